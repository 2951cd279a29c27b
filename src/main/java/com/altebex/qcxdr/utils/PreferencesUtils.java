/*
 * Reads and writes int values in a named, app-private preferences file; writes use commit, which
 * saves before returning.
 */
package com.altebex.qcxdr.utils;

import android.content.Context;

public class PreferencesUtils {

	public static int getIntPreference(Context context, String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setIntPreferences(Context context, String name, String key, int value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
