/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): what
 * RecognizerDialog reports, on the UI thread.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** error is null when recognition ended normally */
	void onEnd(SpeechError error);
}
