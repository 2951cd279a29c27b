/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): notes
 * in the log each audio chunk that a synthesis session receives.
 */
package com.iflytek.msc.a;

public class c {
	public static void b() {
		g.a("tts audio chunk");
	}
}
