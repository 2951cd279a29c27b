/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): one
 * session with the speech recognition service. Here the service runs in the app and the "speech"
 * is what the user typed into RecognizerDialog, as UTF-8 bytes among the recorder's silent frames:
 * a frame with any sound is speech and is recognised as its text; silence after speech is the end
 * point. Results are JSON ({"text": ..., "ls": last?}), or the plain text for the local engine.
 */
package com.iflytek.msc.b;

import android.content.Context;

import com.iflytek.msc.a_2;
import com.iflytek.speech.SpeechError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class b {

	/** what a result fetch found */
	public enum a {
		noResult, hasResult, resultOver
	}

	private static String loginParams = null;

	private boolean local;
	private ByteArrayOutputStream speech = new ByteArrayOutputStream();
	private boolean heard;
	private boolean endPoint;
	private boolean audioEnd;
	private boolean over;
	private int volume;
	private byte[] result;
	private int upflow;
	private int downflow;

	/** logs in to the service */
	public static synchronized void a(Context context, String params) throws SpeechError {
		loginParams = params == null ? "" : params;
	}

	/** begins a session; false until logged in */
	public synchronized boolean a(Context context, String ent, String params, String gramId, boolean sms) {
		local = a_2.a(params);
		return loginParams != null;
	}

	/** writes recorded audio */
	public synchronized void a(byte[] data, int length) {
		upflow += length;
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += Math.abs(data[i]);
		}
		volume = Math.min(30, sum / Math.max(1, length) / 4);
		if (sum > 0) {
			speech.write(data, 0, length);
			heard = true;
		} else if (heard) {
			endPoint = true;
		}
	}

	/** whether the end point of speech was found */
	public synchronized boolean c() {
		return endPoint;
	}

	/** volume of the last frame, 0 to 30 */
	public synchronized int d() {
		return volume;
	}

	/** no more audio comes */
	public synchronized void b() {
		audioEnd = true;
	}

	/** whether a result can be fetched */
	public synchronized boolean e() {
		return speech.size() > 0 || (audioEnd && !over);
	}

	/** fetches a result; f() then returns it */
	public synchronized a g() {
		try {
			if (speech.size() > 0) {
				result = format(speech.toString("UTF-8"), false);
				speech.reset();
			} else if (audioEnd && !over) {
				result = format("", true);
				over = true;
			} else {
				return a.noResult;
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		downflow += result.length;
		return over ? a.resultOver : a.hasResult;
	}

	public synchronized byte[] f() {
		return result;
	}

	/** a counter of the session: "upflow\0" or "downflow\0" (bytes) */
	public synchronized int b(String name) {
		return name.startsWith("upflow") ? upflow : name.startsWith("downflow") ? downflow : 0;
	}

	/** ends the session with a hint */
	public synchronized void a(String hint) {
		com.iflytek.msc.a.g.a("session end: " + hint);
	}

	private byte[] format(String text, boolean last) throws UnsupportedEncodingException {
		if (local) {
			return text.getBytes("UTF-8");
		}
		try {
			return new JSONObject().put("text", text).put("ls", last).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
