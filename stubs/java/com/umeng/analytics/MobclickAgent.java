/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves. It
 * is not the real SDK: it sends nothing anywhere; it writes each page session (with its length)
 * and each event to the log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> sResumed = new HashMap<String, Long>();

	public static void onResume(Context context) {
		synchronized (sResumed) {
			sResumed.put(context.getClass().getName(), SystemClock.elapsedRealtime());
		}
	}

	public static void onPause(Context context) {
		String page = context.getClass().getName();
		Long start;
		synchronized (sResumed) {
			start = sResumed.remove(page);
		}
		if (start != null) {
			Log.i(TAG, "session " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "event " + eventId + " " + map);
	}
}
