/*
 * Dialog settings for the cache-clearing wait: a fixed tip, a progress indicator, no positive
 * button, and the dialog cannot be cancelled.
 */
package com.altebex.qcxdr.parameters;

import android.content.Context;

import com.raldero.render.dialog.MDialogParameters;

public class MClearCacheParameters extends MDialogParameters {
	private static final String CLEAR_TIP = "正在清理缓存,请稍候...";

	public MClearCacheParameters(Context context) {
		super(CLEAR_TIP);
		showPositiveButton = false;
		isCancelable = false;
		isShowProgress = true;
	}
}
