/*
 * Hosts two child activities, the video list and the article list, and embeds whichever tab is
 * checked into one container through the ActivityGroup's LocalActivityManager. mTabActivitys and
 * mTabIndex are parallel lists: the same position pairs a radio button id with an activity class,
 * and it also names the embedded activity "tab" plus that position. The video tab is shown at
 * startup, and each check change swaps the container's content and the two indicator views.
 */
package com.altebex.qcxdr.activity.scrap;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.altebex.qcxdr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：ScrapPage<br>
 * 内容摘要：拆车坊页面
 */
public class ScrapPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private LocalActivityManager localActivityManager = null;

	// 底部选项卡
	private RadioGroup mainTab = null;
	private LinearLayout mainTabContainer = null;

	private Intent mainTabIntent = null;

	/**
	 * Both lists must grow together and in the same order, since a position found in mTabIndex is
	 * used to read mTabActivitys.
	 */
	private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
	private List<Integer> mTabIndex = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置内容视图 **/
		setContentView(R.layout.activity_scrap);
		/** 初始化主选项卡 **/
		mainTab = (RadioGroup) findViewById(R.id.scrap_tabs);
		/** 为选项卡加入监听事件 **/
		mainTab.setOnCheckedChangeListener(this);
		/** 获取内容视图容器 **/
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
		/** 初始化选项卡中的视图 **/
		initTab();
	}

	/** 初始化选项卡中的视图 **/
	private void initTab() {
		// 每添加一个tab视图，都需要在mTabActivitys添加一个class对象，在mTabIndex添加一个tabID
		mTabActivitys.add(ScrapVideoPage.class);
		mTabActivitys.add(ScrapArticlePage.class);
		mTabIndex.add(R.id.tab_video);//视频页面
		mTabIndex.add(R.id.tab_article);//文章页面
		setContainerView(0, mTabActivitys.get(0));
	}

	/**
	 * checkedId must be one of the ids in mTabIndex; indexOf gives -1 for any other, and reading
	 * position -1 of mTabActivitys throws. The soft keyboard of any focused child is hidden before
	 * that child's view is swapped out.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 当添加新视图时，先隐藏键盘，再加载新视图
		if (mainTabContainer.getFocusedChild() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mainTabContainer.getFocusedChild()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 先查找需要显示的activity是属于哪个tab，然后根据对应的Index来加载这个tab
		int index = mTabIndex.indexOf(checkedId);
		// 设置新的容器视图
		setContainerView(index, mTabActivitys.get(index));

		// Toggles the two tab indicators.
		switch (index) {
		case 0:
			findViewById(R.id.lin_tab_video).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_tab_article).setVisibility(View.INVISIBLE);
			break;
		case 1:
			findViewById(R.id.lin_tab_video).setVisibility(View.INVISIBLE);
			findViewById(R.id.lin_tab_article).setVisibility(View.VISIBLE);
			break;		
		default:
			break;
		}
	}

	/** 设置选项卡容器视图 **/
	private void setContainerView(int index, Class<?> activity) {
		// Only one tab's view is in the container at a time.
		mainTabContainer.removeAllViews();
		mainTabIntent = new Intent(this, activity);
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		// The id "tab" plus the index is fixed for each tab, so switching back asks the manager
		// for that tab's embedded activity under the same id again.
		View childView = localActivityManager.startActivity(
				"tab" + index, mainTabIntent).getDecorView();
		mainTabContainer.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Focus moves to the new view so that key input reaches the embedded activity.
		childView.setFocusable(true);
		childView.requestFocus();
		childView.requestFocusFromTouch();
	}

}
