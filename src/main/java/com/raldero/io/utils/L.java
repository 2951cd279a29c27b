package com.raldero.io.utils;

import android.util.Log;

/**
 * Log switch of the io library: debug and error lines go to android.util.Log while their flag is on.
 */
public class L {

	public static boolean DEBUG = true;

	public static boolean ERROR = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ERROR) {
			Log.e(tag, msg, tr);
		}
	}
}
