/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): what a
 * recognition session (com.iflytek.msc.b.d) reports to its owner.
 */
package com.iflytek.speech;

import java.util.ArrayList;

public interface i {
	/** recording has begun */
	void b();

	/** the volume of one recorded frame */
	void a(byte[] data, int volume);

	/** the speaker stopped (end point found) */
	void a();

	void a(ArrayList<RecognizerResult> results, boolean isLast);

	/** cancelled by the owner */
	void c();

	/** the session ended; error is null on success */
	void a(SpeechError error);
}
