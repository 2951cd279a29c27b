/*
 * Provides the base "About" screen, which shows a logo, the installed version name, a
 * check-for-updates action and a back button. onCreate calls the subclass's initVersionInfo before
 * initUI, so the fields a subclass sets there (about_logo and mLayoutBG) are ready when the layout
 * is filled. Tapping the check text shows a toast and starts a manual update check through
 * BasePage.
 */
package com.altebex.qcxdr.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MTitleBarView;

public abstract class BaseAboutPage extends BasePage implements
		View.OnClickListener {

	private ImageView mBackButton;
	protected String about_version_info;
	protected int about_logo;
	protected int mLayoutBG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initUI, because initUI reads about_logo and mLayoutBG as soon as it
		// builds the screen.
		initVersionInfo();
		initUI();
	}

	public abstract void initVersionInfo();

	public void initUI() {
		setContentView(R.layout.activity_about);

		// 设置顶部标题
		initTitle();

		// 设置LOGO
		ImageView versionLogo = (ImageView) findViewById(R.id.about_logo_img);
		// about_logo is a drawable resource id, and the subclass must set it in initVersionInfo.
		versionLogo.setImageResource(about_logo);

		// 设置版本信息
		TextView buildInfo = (TextView) findViewById(R.id.tv_version);
		buildInfo.setText("当前版本 " + getVersion());

		// 设置检测新版本的处理事件
		TextView mCheckNewVersion = (TextView) findViewById(R.id.check_new_version);
		mCheckNewVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MToastDialog.showMsg(BaseAboutPage.this, "正在检测新版本...");
				// Starts a manual check, so the outcome is reported through mManualUpdateListener,
				// including the no-update and timeout messages.
				initManualUpdate();
			}
		});

		// A value of 0 means no background was chosen, so the layout keeps the background it
		// already has.
		if(mLayoutBG!=0){
			RelativeLayout layout=(RelativeLayout)findViewById(R.id.layout_about);
			layout.setBackgroundDrawable(getResources().getDrawable(mLayoutBG));
		}
		
		mBackButton = (ImageView) findViewById(R.id.title_bar_left_menu);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * 初始化页面顶部标题
	 */
	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.color.white);
		mTitleBarView.initCenterTitle(R.string.about_title).setTextColor(
				getResources().getColor(R.color.common_title_color));
	}

	/**
	 * 得到当前应用的版本信息
	 */
	private String getVersion() {
		// This text is returned when the package lookup fails, so the label never shows a null
		// version.
		String version = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		PackageInfo packinfo;
		try {
			packinfo = pm.getPackageInfo(getPackageName(), 0);
			version = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back arrow in the title bar closes this screen.
		case R.id.title_bar_left_menu:
			finish();
			break;
		default:
			break;
		}
	}
}
