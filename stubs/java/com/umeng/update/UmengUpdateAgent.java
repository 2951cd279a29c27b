/*
 * Stand-in for Umeng update's UmengUpdateAgent (an app-store-like update service), which no
 * registry serves. It is not the real SDK and never offers an update: update() looks at the
 * device's network and answers the listener on the main thread with 3 (time out) when there is
 * no network, 2 when only wifi may be used and the device is not on wifi, else 1 (no update).
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener sUpdateListener;
	private static boolean sUpdateOnlyWifi = true;

	public static void update(final Context context) {
		final UpdateResponse response = new UpdateResponse();
		// The check goes by the settings given before update(); it answers later, as a network
		// check would, so a listener set right after update() hears it.
		final int status = status(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sUpdateListener != null) {
					sUpdateListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static int status(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 3;
		} else if (sUpdateOnlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		return 1;
	}

	/** Nothing pops up: no update is ever offered. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** Nothing is ever downloaded, so the listener is never told of an end. */
	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** Shows an offered update; the stand-in never offers one, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
