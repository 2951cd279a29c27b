/*
 * Shows one of two bundled HTML pages under a small title bar. The whole view tree is built in
 * code and attached straight to the window's decor view instead of through setContentView. The int
 * extra "type" picks the page. A value of 0, which is also used when the extra is absent, gives
 * the user agreement, and any other value gives the privacy policy. The return label finishes the
 * activity. Two helpers change a view's height and make the status bar transparent or translucent,
 * depending on platform level.
 */
package com.dralelix.moxf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UserAgreeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View decorView = this.getWindow().getDecorView();
		int type = this.getIntent().getIntExtra("type", 0);

		// The layout is attached only when the decor view is a ViewGroup; otherwise the activity
		// shows nothing.
		if(decorView instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) decorView;
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Because the content goes into the decor view itself, top padding equal to the status
			// bar height keeps the title bar from sitting under the status bar.
			linearLayout.setPadding(0, PdUtil.getStatusHeight(this), 0, 0);
			linearLayout.setLayoutParams(fillParams);

            // Top --------------------------------------------------------------
			RelativeLayout titleBar = new RelativeLayout(this);
			RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PdUtil.dp2px(this, 48));
			titleBar.setLayoutParams(titleBarParams);
			TextView titleView = new TextView(this);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			titleView.setLayoutParams(titleParams);
			titleView.setTextColor(Color.BLACK);
			titleView.setTextSize(20);

			TextView tvReturn = new TextView(this);
			RelativeLayout.LayoutParams returnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			returnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tvReturn.setLayoutParams(returnParams);
			tvReturn.setPadding(PdUtil.dp2px(this, 15), 0, 0, 0);
			tvReturn.setText("返回");
			tvReturn.setTextColor(Color.GRAY);
			tvReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserAgreeActivity.this.finish();
				}
			});

			// The return label is added after the title, so it is drawn above it wherever the two
			// overlap.
			titleBar.addView(titleView);
			titleBar.addView(tvReturn);

			// 显示Web内容 --------------------------------------------------------
			WebView  webView = new WebView(this);
			// fillParams is the same instance given to the outer layout, so changing it changes
			// both views.
			webView.setLayoutParams(fillParams);

			linearLayout.addView(titleBar);
			linearLayout.addView(webView);

			viewGroup.addView(linearLayout);
			// The title is set after the tree is attached; any type other than 0 falls to the
			// privacy policy.
			if(type == 0){
				titleView.setText("用户协议");
				webView.loadUrl("file:///android_asset/yhxy.html");
			}else {
				titleView.setText("隐私政策");
				webView.loadUrl("file:///android_asset/yszc.html");
			}
		}

	}

	/**
	 * 设置控件的高度
	 */
	public void setViewHeight(View view, int height) {
		// Edits the existing layout params in place, so the view must already have params.
		// setLayoutParams then re-applies them to trigger a new layout.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/***
	 * 设置当前窗口为沉浸式全屏效果，不自动适配其他控件
	 */
	private void fullScreen(Activity activity) {
		// Below API 19 nothing changes. From API 21 the layout extends under a transparent status
		// bar with stable insets. On API 19 and 20, the translucent-status flag is OR-ed into the
		// current window flags instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//5.0及以上
				Window window = activity.getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				//4.4到5.0
				Window window = activity.getWindow();
				WindowManager.LayoutParams localLayoutParams = window.getAttributes();
				localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
				window.setAttributes(localLayoutParams);
			}
		}
	}
}
