/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * login parameters of recognition, the init string that RecognizerDialog was given.
 */
package com.iflytek.speech;

public class b {
	public static String a = "";

	public static String b() {
		return a;
	}
}
