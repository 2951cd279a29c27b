package com.raldero.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network into IOManager.mNetWorkState: 0 none, 1 wifi, 2 mobile (any other
 * connected network counts as mobile).
 */
public class NetworkUtils {

	public static void updateNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			IOManager.mNetWorkState = 0;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			IOManager.mNetWorkState = 1;
		} else {
			IOManager.mNetWorkState = 2;
		}
	}
}
