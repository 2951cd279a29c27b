package com.altebex.qcxdr.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享: fills the share service with a page's title, text and address; mController.openShare then
 * opens the share panel.
 */
public class ShareLogin {

	public static UMSocialService mController = UMServiceFactory.getUMSocialService(C.DESCRIPTOR);

	private static ShareLogin sInstance;

	private ShareLogin() {
	}

	public static synchronized ShareLogin getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new ShareLogin();
		}
		return sInstance;
	}

	/**
	 * The text shared is the content followed by the address. The picture goes nowhere: the share
	 * service takes text only.
	 */
	public void setShareContent(String title, String content, String url, Activity activity, Bitmap bitmap) {
		mController.setShareTitle(title);
		mController.setShareContent(StringUtils.isNull(url) ? content : content + " " + url);
	}
}
