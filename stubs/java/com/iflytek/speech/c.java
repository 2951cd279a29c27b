/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): what a
 * synthesis session (com.iflytek.msc.c.b) reports to its owner.
 */
package com.iflytek.speech;

import java.util.ArrayList;

public interface c {
	/** audio for the text from beginPos to endPos; percent of the text done */
	void a(ArrayList<byte[]> audio, int percent, int beginPos, int endPos);

	/** the session ended; error is null on success */
	void a(SpeechError error);
}
