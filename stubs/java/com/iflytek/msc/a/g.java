/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): the
 * SDK's log.
 */
package com.iflytek.msc.a;

import android.util.Log;

public class g {
	public static void a(String msg) {
		Log.d("MSC", msg);
	}
}
