package com.dralelix.moxf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * The app's start: the privacy consent. 同意 asks for the permissions the app wants, then opens
 * the app (Global.mainClassName) and closes; 不同意 closes it.
 */
public class LaunchActivity extends Activity implements DialogCallBack {

	private static final int REQUEST_PERMISSIONS = 1;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new CheckPrivacyDialog(this).showAlert(this);
	}

	@Override
	public void onCancel() {
		mDialog.dismiss();
		finish();
	}

	@Override
	public void onOk() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(Global.PERMISSIONS, REQUEST_PERMISSIONS);
		} else {
			startMain();
		}
	}

	/**
	 * The app opens whether or not the permissions were granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSIONS) {
			startMain();
		}
	}

	private void startMain() {
		Intent intent = new Intent();
		intent.setClassName(this, Global.mainClassName);
		startActivity(intent);
		finish();
	}
}
