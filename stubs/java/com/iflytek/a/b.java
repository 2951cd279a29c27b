/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * recorder. There is no microphone here: it records a quiet room, one silent frame (zeros) of the
 * given rate and length after another, until stopped.
 */
package com.iflytek.a;

import com.iflytek.speech.SpeechError;

public class b {

	/** what the recorder reports */
	public interface a {
		void a(SpeechError e);

		void a(byte[] data, int size);
	}

	private final int frameMillis;
	private final int frameBytes;
	private volatile boolean recording = false;

	/**
	 * @param sampleRate samples a second, 16 bits each
	 * @param frameMillis length of one frame
	 */
	public b(int sampleRate, int frameMillis) {
		this.frameMillis = frameMillis;
		this.frameBytes = sampleRate * 2 * frameMillis / 1000;
	}

	/** starts recording */
	public void a(final a listener) {
		recording = true;
		new Thread("recorder") {
			@Override
			public void run() {
				while (recording) {
					try {
						Thread.sleep(frameMillis);
					} catch (InterruptedException e) {
						listener.a(new SpeechError(e));
						return;
					}
					if (recording) {
						byte[] frame = new byte[frameBytes];
						listener.a(frame, frame.length);
					}
				}
			}
		}.start();
	}

	/** stops recording */
	public void a() {
		recording = false;
	}
}
