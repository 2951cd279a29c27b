/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * login parameters of synthesis, the same init string as recognition.
 */
package com.iflytek.speech;

public class d {
	public static String a() {
		return b.b();
	}
}
