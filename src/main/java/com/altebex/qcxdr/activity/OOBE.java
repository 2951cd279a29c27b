package com.altebex.qcxdr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BaseApplication;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.utils.PreferencesUtils;

/**
 * 启动页: checks for an update, opens MainTabFrame on the start page chosen in SetStartPage, and
 * closes.
 */
public class OOBE extends BasePage {

	/**
	 * The tab of each start page SetStartPage saves: 0 资讯, 1 车型, 2 拆车坊, 3 图片.
	 */
	private static final int[] START_PAGE_TABS = { 0, 1, 2, 4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oobe);
		initUpdate();

		int startPage = PreferencesUtils.getIntPreference(this, "user_config", "start_page", 0);
		// Like SetStartPage, a start page out of range stands for 资讯.
		int tab = startPage >= 0 && startPage < START_PAGE_TABS.length ? START_PAGE_TABS[startPage] : 0;
		((BaseApplication) getApplication()).setCurIndex(tab);

		startActivity(new Intent(this, MainTabFrame.class));
		finish();
	}
}
