/*
 * Hosts the bottom-tab pages inside an ActivityGroup. Each checked radio button is mapped by
 * BaseApplication to an index and an activity class. That activity is started in the local
 * activity manager under the id "tab" plus index, and its decor view replaces the container's
 * contents. initTab restores the selection kept in the application when the frame is created. Back
 * key presses never reach the embedded pages. They first try to close the drawer of the brand page
 * nested in the models page, and otherwise fall through to a press-twice exit.
 */
package com.altebex.qcxdr.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.models.ModelsBrandPage;
import com.altebex.qcxdr.activity.models.ModelsPage;
import com.altebex.qcxdr.base.BaseApplication;
import com.raldero.render.dialog.MToastDialog;

/**
 * 
 *顶部容器视图控制器   包含底部菜单
 *
 */
public class MainTabFrame extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private LocalActivityManager localActivityManager = null;

	private RadioGroup mainTab = null;
	private LinearLayout mainTabContainer = null;
	private Intent mainTabIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_frame);

		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);

		initTab();
	}

	/**
	 *  描述：初始化底部菜单栏数据
	 */
	private void initTab() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		int curIndex = baseApplication.getCurIndex();  //  获取当前选中项的索引
		int tabSize = baseApplication.getTabActivitys().size();
		RadioButton child; // 菜单子view对象
		// Assumes the group's first tabSize children are RadioButtons in the same order as the
		// application's tab list.
		for (int i = 0; i < tabSize; i++) {
			child = (RadioButton) mainTab.getChildAt(i);
			if (i == curIndex) {
				child.setChecked(true);
			}
		}

		// The bounds check guards the list lookup; an out-of-range saved index leaves the
		// container empty.
		if (curIndex >= 0 && curIndex <= tabSize - 1) {
			setContainerView(curIndex, baseApplication.getTabActivitys().get(curIndex));
		}
	}

	
	/**
	 * 底部按钮单击事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 点击切换时收起软键盘
		if (mainTabContainer.getFocusedChild() != null) {
			// Hides the keyboard using the window token of whichever page view has focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		BaseApplication baseApplication = (BaseApplication) getApplication();
		// The application translates the checked button id into a list index, so ids and list
		// order must agree.
		int curIndex = baseApplication.getTabIndexPosition(checkedId);
		setContainerView(curIndex, baseApplication.getTabActivitys().get(curIndex));
		// Called for its effect of asking the brand page to close its drawer when tabs switch; the
		// returned flag is discarded here.
		isModelsBrandOpen();
	}

	
	/**
	 *  描述：显示当前View
	 * 			并销毁之前的View
	 * @param index 底部按钮位置
	 * @param intentClass  当前点击的对应Activity   类
	 */
	private void setContainerView(int index, Class<?> intentClass) {
		// Clearing first keeps exactly one tab page in the container at a time.
		mainTabContainer.removeAllViews();
		mainTabIntent = new Intent(this, intentClass);
		// 加上2个flag，使在不同的tab间切换时，保持历史记录
		// Intent.FLAG_ACTIVITY_CLEAR_TOP 表示在该Task中查找有无参数中对应的Activity
		// 如果
		// 有，则在该Activity上的所有Activity将被destory,该activity接收到一个onNewIntent的回调。
		// 如果没有 将该启动Acitivty
		// Intent.FLAG_ACTIVITY_SINGLE_TOP: 单击状态下栈顶，使用Activity的onNewIntent方法来处理，而不产生新的Activity实例。　
		mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Fetched on first display; isModelsBrandOpen reads this field, so it depends on a tab
		// having been shown.
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}

		// getLocalActivityManager()
		// 这个方法是获取在Activity中获取LocalActivityManager的方法
		// 因为在Group中，如果想要嵌入一个Activity，则需要用到这个LocalActivityManager
		// 来管理这些嵌入的Activity
		View view = localActivityManager.startActivity("tab" + index, mainTabIntent).getDecorView();
		// Because each tab keeps a fixed id and the intent carries the clear-top and single-top
		// flags, returning to a tab reuses its existing activity.
		mainTabContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Moves focus into the newly shown page.
		view.setFocusable(true);
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	/**
	 * 描述：按返回键退出程序 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Every back key-down is consumed here; other keys, and the back key-up, go through normal
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			// 车型品牌界面的抽屉未打开时才退出
			if (!isModelsBrandOpen()) {
				exitApp();
			}

		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private long exitTime;

	private void exitApp() {
		// exitTime starts at 0, so the first press always shows the toast. Example: a press at t
		// then another at t+1500 ms exits; a second press at t+2500 ms shows the toast again and
		// resets the timer.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MToastDialog.showMsg(getApplicationContext(), "再按一次退出");
			exitTime = System.currentTimeMillis();
		} else {
			AppApplication.instance.exitApp(null);
		}
	}

	/**
	 *  描述：判断当前车型页面状态
	 * @return boolean
	 */
	private boolean isModelsBrandOpen() {
		// Matches by simple class name and walks two levels: the current tab activity, then, if
		// that is ModelsPage, its own current activity. Only a ModelsBrandPage yields
		// closeSlidingDrawer's result; every other case returns false.
		boolean isOpen = false;
		Activity currentActivity = localActivityManager.getCurrentActivity();
		if (currentActivity != null) {
			if (currentActivity.getClass().getSimpleName().equals(ModelsPage.class.getSimpleName())) {
				ModelsPage modelsPage = (ModelsPage) currentActivity;
				currentActivity = modelsPage.getCurrentActivity();
				if (currentActivity.getClass().getSimpleName().equals(ModelsBrandPage.class.getSimpleName())) {
					ModelsBrandPage brandPage = (ModelsBrandPage) currentActivity;
					isOpen = brandPage.closeSlidingDrawer();
				}
			}
		}
		return isOpen;
	}
}
