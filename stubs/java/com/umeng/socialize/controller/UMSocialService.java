/*
 * Stand-in for Umeng social's share service, which no registry serves. It is not the real SDK: it
 * has no share panel of its own; openShare hands the content on to Android's own share chooser.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {

	private String mTitle;
	private String mContent;

	UMSocialService() {
	}

	public void setShareTitle(String title) {
		mTitle = title;
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	/**
	 * @param forceLogin the real panel could ask the user to log in first; here there is nothing to
	 *            log in to
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mContent);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
