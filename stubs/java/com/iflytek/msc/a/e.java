/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * network check made before a session that talks to the speech service.
 */
package com.iflytek.msc.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.speech.SpeechError;

public class e {
	public static void a(Context context) throws SpeechError {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new SpeechError(1, 30000);
		}
	}
}
