/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * recording format, 16 kHz in frames of 40 ms.
 */
package com.iflytek.speech;

public class SpeechConfig {

	/** sample rate (Hz) */
	public static int a() {
		return 16000;
	}

	/** frame length (ms) */
	public static int b() {
		return 40;
	}
}
