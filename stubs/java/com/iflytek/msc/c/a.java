/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): one
 * session with the speech synthesis service. Here the service runs in the app and speaks each
 * character of the text as a 100 ms tone (16 kHz, 16-bit PCM) whose pitch follows the character.
 */
package com.iflytek.msc.c;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class a {
	private static final int RATE = 16000;
	private static final int CHAR_MILLIS = 100;

	private static String loginParams = null;

	private String encoding;
	private String text;
	private int next;
	private int position;
	private int upflow;
	private int downflow;

	/** logs in to the service */
	public static synchronized void a(Context context, String params) {
		loginParams = params == null ? "" : params;
	}

	/** begins a session; false until logged in */
	public synchronized boolean a(Context context, String params, String encoding) {
		this.encoding = encoding;
		return loginParams != null;
	}

	/** puts the text, in the session's encoding */
	public synchronized void a(byte[] data) throws UnsupportedEncodingException {
		upflow += data.length;
		text = new String(data, encoding);
		next = 0;
		position = 0;
	}

	/** whether all audio was fetched */
	public synchronized boolean d() {
		return text != null && next >= text.length();
	}

	/** the audio of the next character, or null */
	public synchronized byte[] b() throws UnsupportedEncodingException {
		if (text == null || next >= text.length()) {
			return null;
		}
		char ch = text.charAt(next++);
		position += String.valueOf(ch).getBytes(encoding).length;
		double hz = 200 + ch % 600;
		byte[] pcm = new byte[RATE * CHAR_MILLIS / 1000 * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		downflow += pcm.length;
		return pcm;
	}

	/** how far into the text (bytes) the fetched audio reaches */
	public synchronized int c() {
		return position;
	}

	/** a counter of the session: "upflow\0" or "downflow\0" (bytes) */
	public synchronized int b(String name) {
		return name.startsWith("upflow") ? upflow : name.startsWith("downflow") ? downflow : 0;
	}

	/** ends the session with a hint */
	public synchronized void a(String hint) {
		com.iflytek.msc.a.g.a("session end: " + hint);
	}
}
