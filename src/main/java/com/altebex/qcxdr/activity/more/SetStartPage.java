/*
 * Lets the user pick one of four start pages (information, models, scrap, picture), stored as 0 to
 * 3 under "start_page" in the "user_config" preferences. Checking and unchecking buttons is done
 * by hand through curSelectIndex. updateStartPage writes the current index and closes the page.
 */
package com.altebex.qcxdr.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.utils.PreferencesUtils;
import com.raldero.render.view.MTitleBarView;

public class SetStartPage extends BasePage{

	private RadioButton mInformation;
	private RadioButton mModels;
	private RadioButton mScrap;
	private RadioButton mPicture;
	
	/**
	 * -1 means nothing is checked yet, so the first changeSelected call skips unchecking.
	 */
	private int curSelectIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_start_page);
		initTitle();
		initRadioButton();
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title is limited to 3/4 of the screen width. For example, 1080 px gives 810 px.
		mTitleBarView
				.initCenterTitle("设置起始页面",
						AppApplication.mScreenWidth * 3 / 4)
				.setTextColor(getResources().getColor(R.color.title_bar));
		
	}
	
	/**初始化单选按钮组
	 */
	private void initRadioButton() {
		mInformation = (RadioButton) findViewById(R.id.rd_information);
		mModels = (RadioButton) findViewById(R.id.rd_models);
		mScrap = (RadioButton) findViewById(R.id.rd_scrap);
		mPicture = (RadioButton) findViewById(R.id.rd_picture);
		// The stored index is applied at start. The default 0 checks the information button on
		// first use.
		changeSelected(PreferencesUtils.getIntPreference(this, "user_config",
				"start_page", 0));
	}

	/**改变单选按钮状态
	 */
	public void changeSelected(View v) {
		// An id not matched by the switch leaves index 0.
		int selectIndex = 0;

		switch (v.getId()) {
			case R.id.rd_information:
				selectIndex = 0;
				break;
			case R.id.rd_models:
				selectIndex = 1;
				break;
			case R.id.rd_scrap:
				selectIndex = 2;
				break;
			case R.id.rd_picture:
				selectIndex = 3;
				break;
		}
		changeSelected(selectIndex);
	}
	
	private void changeSelected(int index) {
		// A repeated index does nothing. Otherwise the old button is unchecked before the new one
		// is checked, so only one stays checked.
		if (index != curSelectIndex) {
			if (curSelectIndex != -1)
				getStartPageButton(curSelectIndex).setChecked(false);
			getStartPageButton(index).setChecked(true);
			curSelectIndex = index;
		}
	}

	/**找到游览特定页面的按钮
	 */
	private RadioButton getStartPageButton(int index) {
		RadioButton mRadioButton = null;
		switch (index) {
			case 0:
			// An index outside 0 to 3 falls back to the information button, while curSelectIndex
			// still keeps that raw index.
			default:
				mRadioButton = mInformation;
				break;
			case 1:
				mRadioButton = mModels;
				break;
			case 2:
				mRadioButton = mScrap;
				break;
			case 3:
				mRadioButton = mPicture;
				break;
		}
		return mRadioButton;
	}
	
	/**更新起始页面
	 */
	public void updateStartPage(View v) {
		// curSelectIndex is saved as it is, then the page closes.
		PreferencesUtils.setIntPreferences(this, "user_config", "start_page", curSelectIndex);
		finish();
	}

}
