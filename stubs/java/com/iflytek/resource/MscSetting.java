/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): settings;
 * a_3 keeps each submitted audio frame in the session's output queue.
 */
package com.iflytek.resource;

public class MscSetting {
	public static boolean a_3 = false;
}
