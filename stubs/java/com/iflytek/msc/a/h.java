/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): reads the
 * results of the stand-in speech service (com.iflytek.msc.b.b). The online engine sends JSON,
 * {"text": ..., "ls": last?}; the local engine sends the plain text.
 */
package com.iflytek.msc.a;

import com.iflytek.speech.RecognizerResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class h {
	/** whether the last result read was marked last */
	public static boolean a = false;

	/** the text of a result */
	public static String c(byte[] data, String encoding) throws UnsupportedEncodingException {
		String s = new String(data, encoding);
		try {
			return new JSONObject(s).optString("text");
		} catch (JSONException e) {
			return s;
		}
	}

	/** the last mark of a result */
	public static void a(RecognizerResult result, byte[] data, String encoding) throws UnsupportedEncodingException {
		a = false;
		try {
			a = new JSONObject(new String(data, encoding)).optBoolean("ls");
		} catch (JSONException e) {
		}
	}

	/** a JSON result as a list */
	public static ArrayList<RecognizerResult> a(byte[] data, String encoding) throws UnsupportedEncodingException {
		RecognizerResult result = new RecognizerResult();
		result.text = c(data, encoding);
		a(result, data, encoding);
		ArrayList<RecognizerResult> list = new ArrayList<RecognizerResult>();
		list.add(result);
		return list;
	}

	/** a plain result as a list */
	public static ArrayList<RecognizerResult> b(byte[] data, String encoding) throws UnsupportedEncodingException {
		RecognizerResult result = new RecognizerResult();
		result.text = new String(data, encoding);
		ArrayList<RecognizerResult> list = new ArrayList<RecognizerResult>();
		list.add(result);
		return list;
	}
}
