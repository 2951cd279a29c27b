/*
 * Stand-in for Umeng social's WXCallbackActivity, which no registry serves. It is not the real
 * SDK: the real one receives WeChat's answer to a share or login; this stand-in has no WeChat to
 * answer, so it takes the intent it is started with and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
