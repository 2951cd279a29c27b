/*
 * Shows two child activities as tabs inside one container view and switches between them when the
 * radio group selection changes. onCreate wires the RadioGroup listener and the container, then
 * initTab fills two parallel lists (activity classes and radio button IDs) and shows the first
 * tab. onCheckedChanged maps the checked ID to a tab index, hides the soft keyboard, replaces the
 * container's content through setContainerView and toggles two indicator views to match.
 */
package com.altebex.qcxdr.activity.picture;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.altebex.qcxdr.R;

import java.util.ArrayList;
import java.util.List;

public class PicturePage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	/** 管理Activity */
	private LocalActivityManager localActivityManager = null;
	/** 主标签 */
	private RadioGroup mainTab = null;

	/** 主Tab容器 */
	private LinearLayout mainTabContainer = null;

	/** 当前标签页的Intent */
	private Intent mainTabIntent = null;

	/** 各标签对应的Activity Class */
	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();

	/** 各标签的控件ID */
	private List<Integer> mTabIndex = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_picture);
		mainTab = (RadioGroup) findViewById(R.id.picture_tabs);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);

		initTab();
	}

	/**
	 * mTabActivitys and mTabIndex are parallel lists, so position i in each belongs to the same
	 * tab. Adding a tab needs an entry in both, in the same order.
	 */
	private void initTab() {
		mTabActivitys.add(PictureGirlsPage.class); // 美女
		mTabActivitys.add(PictureCarsNewPage.class); // 爱车

		mTabIndex.add(R.id.tab_cars);
		mTabIndex.add(R.id.tab_car);

		setContainerView(0, mTabActivitys.get(0));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The keyboard is hidden while the old child still has focus, because the window token is
		// taken from that focused child before setContainerView removes it.
		if (mainTabContainer.getFocusedChild() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 获取选择的序号
		int index = mTabIndex.indexOf(checkedId);

		// The index comes from indexOf on mTabIndex, so only IDs registered in initTab map to a
		// tab. For example, R.id.tab_car gives 1 and PictureCarsNewPage.
		setContainerView(index, mTabActivitys.get(index));
		switch (index) {
		case 0:
			findViewById(R.id.lin_tab_cars).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_tab_car).setVisibility(View.INVISIBLE);
			break;
		case 1:
			findViewById(R.id.lin_tab_cars).setVisibility(View.INVISIBLE);
			findViewById(R.id.lin_tab_car).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置当前显示Activity
	 * 
	 * @param index
	 *            标签序号
	 * @param activity
	 *            Activity对象
	 */
	private void setContainerView(int index, Class<?> activity) {
		// Clearing first keeps exactly one child decor view in the container.
		mainTabContainer.removeAllViews();// 先清理管理的view
		mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The manager is fetched lazily on first use and then kept for later tab switches.
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		// Each tab is registered under its own id, e.g. index 1 gives "tab1". With SINGLE_TOP and
		// CLEAR_TOP set, LocalActivityManager can reuse the activity already running under that id
		// instead of creating a new one.
		View childView = localActivityManager.startActivity("tab" + index, mainTabIntent).getDecorView();
		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Focus is moved to the new child so that key and touch input go to the tab that is now
		// shown.
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}
}
