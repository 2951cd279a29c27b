/*
 * Provides the base Activity for the app's pages. It hides the soft keyboard on creation and
 * reports resume and pause to Umeng analytics. It also wraps Umeng update checks: the automatic
 * and manual paths share the same setup and differ only in the listener they register. The
 * automatic listener reacts only when an update is available, while the manual one also reports
 * "no update", "no Wi-Fi" and timeout results as toasts. A single progressDialog field backs the
 * showProgress and dismissProgress helpers.
 */
package com.altebex.qcxdr.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.altebex.qcxdr.R;
import com.raldero.render.dialog.MToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class BasePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏软键盘
		hideInputMethod(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume report is paired with onPause below, so the analytics session for this
		// page is timed correctly.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void hideInputMethod(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * 自动升级提示
	 */
	public UmengUpdateListener mAutoUpdateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int state, UpdateResponse response) {
			// Passing false means only the "update available" case shows anything; the other
			// results stay silent.
			showUpdateInfo(false, state, response);
		}
	};

	/**
	 * 手动升级提示
	 */
	public UmengUpdateListener mManualUpdateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int state, UpdateResponse response) {
			showUpdateInfo(true, state, response);
		}
	};

	public UmengDownloadListener mDownloadListener = new UmengDownloadListener() {
		@Override
		public void OnDownloadEnd(int result) {
			// Only results 1 and 2 show a toast; any other result code passes without a message.
			if (result == 1) {
				MToastDialog.showMsg(BasePage.this,
						getString(R.string.download_sucess));
			} else if (result == 2) {
				MToastDialog.showMsg(BasePage.this,
						getString(R.string.download_fail));
			}

		}
	};

	/**
	 * 手动升级
	 */
	public void initManualUpdate() {
		initUpdateInfo();
		UmengUpdateAgent.setUpdateListener(mManualUpdateListener);
	}

	/**
	 * 自动升级
	 */
	protected void initUpdate() {
		initUpdateInfo();
		UmengUpdateAgent.setUpdateListener(mAutoUpdateListener);
	}

	private void initUpdateInfo() {
		// 关闭默认升级提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// 下载监听
		UmengUpdateAgent.setOnDownloadListener(mDownloadListener);
		// 不限于wifi下更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 检查新版本
		UmengUpdateAgent.update(this);
		
	}

	/**
	 * 该函数接收检测是否存在新版本的回调
	 * 
	 * @param autoview
	 *            是否显示无更新、非wifi、超时的提示
	 * @param updateStatus
	 *            0=有更新, 1=没有可以更新, 2=非wifi, 3=超时
	 * @param updateInfo
	 */
	private void showUpdateInfo(boolean autoview, int updateStatus,
			UpdateResponse updateInfo) {
		// Status 0 always opens the update dialog, whichever listener received it; codes outside 0
		// to 3 are ignored.
		switch (updateStatus) {
		case 0: // has update
			// 有更新
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);
			break;
		case 1: // has no update
			if (autoview) {
				MToastDialog.showMsg(this, getString(R.string.latest_version));
			}
			break;
		case 2: // none wifi
			if (autoview) {
				MToastDialog.showMsg(this,
						getString(R.string.no_wifi_only_update_wifi));
			}
			break;
		case 3: // time out
			if (autoview) {
				MToastDialog.showMsg(this, getString(R.string.update_time_out));
			}
			break;
		default:
			break;
		}
	}

	/******
	 * 进度条
	 * 
	 */
	private ProgressDialog progressDialog;

	protected void showProgress() {
		// This is the default title and message used when a caller gives none.
		showProgress("Please wait", "progressing");
	}

	protected void showProgress(String title, String message) {
		showProgress(null, title, message, null);
	}

	protected void showProgress(Context context, String message) {
		showProgress(context, "", message, null);
	}

	protected void showProgress(Context context, String title,
			String message, DialogInterface.OnCancelListener cancelListener) {
		// A null context falls back to this activity.
		progressDialog = ProgressDialog.show(context == null ? this
				: context, title, message);

		progressDialog.setCanceledOnTouchOutside(false);
		// Without a cancel listener the dialog cannot be dismissed by the back key. With one, back
		// cancels the dialog and calls the listener. Touches outside the dialog never close it.
		if (cancelListener == null) {
			progressDialog.setCancelable(false);
		} else {
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(cancelListener);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			try {
				// Any exception from dismiss is swallowed, and the field is cleared either way, so
				// a second call does nothing.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}
}
