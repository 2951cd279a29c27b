/*
 * Shows the web page named by the "newsurl" extra in a WebView with JavaScript enabled and support
 * for full-screen video. onCreate accepts only a non-empty http or https URL; otherwise it shows a
 * toast and finishes before any view is set up. detailsClient keeps followed links in the same
 * WebView behind a progress dialog. It shares isErrorPage between its error and page-finished
 * callbacks. chromeClient's custom-view callbacks swap the WebView for the video view in
 * landscape, and hideCustomView swaps it back in portrait. The back key first leaves full screen,
 * then goes back in WebView history, then falls through to the default handling.
 */
package com.altebex.qcxdr.activity.scrap;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MTitleBarView;

/**
 * 视频详情
 * 
 * */
public class NewsVideoDetailPage extends BasePage implements DialogInterface.OnCancelListener {

	private WebView mWebView;
	/**
	 * This is the full-screen view currently shown in place of mWebView. It is non-null only
	 * between showCustomView and hideCustomView.
	 */
	private View customView = null;
	/**
	 * This callback is told when full screen ends. While it is non-null, showCustomView refuses
	 * any further full-screen view.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	/**
	 * When this is true, onKeyDown sends any key to hideCustomView.
	 */
	private boolean isFullVideo = false; // 是否正在播放视频
	private MTitleBarView mTitleBarView;
	private String mTitle;
	// 新闻URL
	private String newsURL;

	/**
	 * 支持视频全屏播放
	 */
	private final WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();
		}

	};
	/**
	 * onReceivedError sets this and a followed link clears it. onPageFinished reads it to decide
	 * whether to scroll and dismiss progress.
	 */
	private boolean isErrorPage = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail);
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		newsURL = intent.getStringExtra("newsurl");
		mTitle = intent.getStringExtra("news_title");

		if (StringUtils.isNull(newsURL) || !isWebUrl(newsURL)) {
			MToastDialog.showMsg(NewsVideoDetailPage.this, "地址异常,暂无法加载");
			finish();
		} else {
			initTitle();
			initWebView();
		}

	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void initTitle() {
		mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.drawable.title_bar_bg);
		// The title falls back to a default when the extra is missing. Its width is capped at
		// two-thirds of the screen width, e.g. 1080 gives 720.
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle) ? "新闻详情" : mTitle,
				AppApplication.mScreenWidth * 2 / 3);
		mTitleView.setTextColor(getResources().getColor(R.color.title_bar));
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.mDetailContent);
		mWebView.setWebViewClient(detailsClient);
		mWebView.setWebChromeClient(chromeClient);

		WebSettings ws = mWebView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存,不走缓存
		ws.setSupportZoom(true);// 支持缩放
		ws.setBuiltInZoomControls(false);// 不显示内置缩放控件
		ws.setJavaScriptEnabled(true);// 启用js
		// The page cannot read local files through file URLs.
		ws.setAllowFileAccess(false);
		ws.setPluginsEnabled(true);// 安装插件，支持flash播放。

		// Pages receive this fixed tablet browser user agent instead of the WebView default.
		ws.setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 6_0 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10");

		mWebView.loadUrl(newsURL);
		// This activity is passed as the dialog's cancel listener, so cancelling the dialog runs
		// onCancel, which stops the load.
		showProgress(null, "", "正在加载数据...", this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After destroy the field is nulled, so the null checks in onKeyDown and onCancel skip the
		// dead WebView.
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// In full screen every key, not just back, only exits full screen and is reported as
		// handled.
		if (isFullVideo) {
			hideCustomView();
		} else {
			if ((mWebView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.canGoBack())) {
				mWebView.goBack();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	/**
	 * 详情页web视图客户端
	 */
	private final WebViewClient detailsClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The error flag is reset before the new load so that the next page's finish can
			// dismiss its progress dialog.
			isErrorPage = false;
			mWebView.loadUrl(url);
			showProgress(null, "", "正在加载数据...", NewsVideoDetailPage.this);
			// Returning true tells WebView that this client has handled the URL itself by loading
			// it in mWebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Once an error has been received for this page, its finish leaves the scroll and
			// progress alone; the error handler already dismissed the progress.
			if (!isErrorPage) {
				// After each load without an error the page is scrolled back to the top.
				mWebView.scrollTo(0, 0);
				dismissProgress();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The flag stops the onPageFinished that follows from scrolling or dismissing progress
			// a second time.
			isErrorPage = true;
			dismissProgress();
		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWebView != null) {
			mWebView.stopLoading();
		}
		dismissProgress();
	}

	/**
	 * 通过重新计算webview相关属性实现全屏播放视频
	 * 
	 * @param view
	 * @param callback
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// 已有全屏视图时通知新的回调隐藏，不显示新的视图
		if (customViewCallback != null) {
			callback.onCustomViewHidden();
			return;
		}

		// Swaps the WebView out for the video view in the same parent. Remove comes before add;
		// hideCustomView reverses this through customView's parent.
		ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.removeView(mWebView);
        parent.addView(view);
		customView = view;
		customViewCallback = callback;
		isFullVideo = true;
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mTitleBarView.setVisibility(View.GONE);
	}

	/**
	 * 将webview恢复原样
	 */
	private void hideCustomView() {
		// Without a shown custom view this does nothing, so a second call after full screen ends
		// changes nothing.
		if (customView != null) {
			if (customViewCallback != null) {
				// The callback is cleared so that showCustomView will accept a new full-screen
				// view next time.
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}

			// The parent is taken from customView, the same parent that showCustomView took from
			// mWebView.
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
			parent.addView(mWebView);
			customView = null;
			isFullVideo = false;
			// 设置竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mTitleBarView.setVisibility(View.VISIBLE);
		}
	}
}
