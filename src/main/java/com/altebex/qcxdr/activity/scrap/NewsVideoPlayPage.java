/*
 * Shows a web page whose address arrives in the "newsurl" extra inside a WebView, with a loading
 * overlay over it and a title taken from the "news_title" extra or a default. onCreate finishes at
 * once when the address is null or empty; otherwise it builds the title, then the views, then the
 * WebView, in that order. The chrome client passes full-screen video requests to showCustomView
 * and hideCustomView, which swap the page's view for the video's view and share customView,
 * customViewCallback and isFullVideo. The back key first leaves full screen, then walks back
 * through the WebView history, and only then closes the screen.
 */
package com.altebex.qcxdr.activity.scrap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MTitleBarView;

/**
 * 类名称：NewsVideoPlayPage<br>
 */
public class NewsVideoPlayPage extends BasePage implements DialogInterface.OnCancelListener, View.OnClickListener  {
	// webview for our purposes
	private WebView mWebView;
	private MTitleBarView mTitleBarView;

	private String newsURL;
	
	private String mTitle;
	
	private LinearLayout ll_loading;
	
	private ImageView title_bar_left_menu;
	
	/**
	 * Both are set together by showCustomView while a video view is in the layout; hideCustomView
	 * uses customView's parent to put the WebView back, then clears both.
	 */
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	
	/**
	 * True exactly between showCustomView and hideCustomView; onKeyDown checks it before any other
	 * key handling.
	 */
	private boolean isFullVideo = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail);
		Intent intent = getIntent();
		newsURL = intent.getStringExtra("newsurl");
		mTitle = intent.getStringExtra("news_title");
		
		// Returning here skips all view setup, so the WebView and overlay fields stay null for
		// this instance; onDestroy checks mWebView for that reason.
		if(StringUtils.isNull(newsURL)){
			MToastDialog.showMsg(this, "地址异常,暂无法加载");
			finish();
			return;
		}
				
		initTitle();
		// initViews has to run before initWebView, because initWebView and the client callbacks
		// show and hide ll_loading.
		initViews();
		initWebView();
	}
	
	private void initTitle(){
		mTitleBarView = (MTitleBarView)findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.color.transparent_color);
		mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle)?"新闻详情":mTitle)
		.setTextColor(getResources().getColor(R.color.white));
	}

	private void initViews() {
		ll_loading = (LinearLayout) this.findViewById(R.id.ll_loading);
		
		title_bar_left_menu = (ImageView)findViewById(R.id.title_bar_left_menu);
		
		title_bar_left_menu.setOnClickListener(this);
	}

	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.mDetailContent);
		mWebView.setWebViewClient(detailsClient);
		mWebView.setWebChromeClient(chromeClient);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginsEnabled(true);
		
		mWebView.loadUrl(newsURL);
		
		// The overlay stays up until onPageFinished hides it after a load without an error, or
		// onReceivedError hides it.
		ll_loading.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a video is full screen, every key, not only back, closes it and is consumed.
		if(isFullVideo){
			//如果正在播放全屏的视频
			hideCustomView();
			return true;
		}else{
			// Back steps through the WebView's own history while there is one; at the first page,
			// or for any other key, the default handling runs.
			if ((mWebView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
				mWebView.goBack();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}

		
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWebView!=null) {
			// Cancelling a dialog this activity listens to stops the current load and drops the
			// overlay.
			mWebView.stopLoading();
			
		}
		ll_loading.setVisibility(View.GONE);
	}
	
	private final WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			
			showCustomView(view,callback);
		}
		
		@Override
		public void onHideCustomView() {
			hideCustomView();
			
		}
		
	};
	
	/**
	 * Set when the page fails, so its onPageFinished neither hides the loader nor scrolls to the
	 * top; the next navigation clears it.
	 */
	private boolean isErrorPage = false;
	private final WebViewClient detailsClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same WebView, and returning true tells the WebView the
			// navigation was handled here; the error flag is reset so the new page can hide the
			// overlay.
			isErrorPage = false;
			mWebView.loadUrl(url);
			ll_loading.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished also fires for a failed load, so the flag keeps an error page from
			// being scrolled to the top.
			if (!isErrorPage) {
				mWebView.scrollTo(0, 0);
				ll_loading.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isErrorPage = true;
			ll_loading.setVisibility(View.GONE);
		}
	};
	

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        //如果一个视图已经存在，那么立刻终止
        if (customViewCallback != null) {
        	callback.onCustomViewHidden();
            return;
        }
        
        // The custom view takes the WebView's place in the same parent; hideCustomView swaps them
        // back through customView's parent.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        // The WebView is removed before the video view is added to the same parent, so the two
        // never sit there together.
        parent.removeView(mWebView);
        parent.addView(view);
        customView = view;
        customViewCallback = callback;
        
        isFullVideo  = true;
	}

	/**
	 * 隐藏视频全屏
	 */
	private void hideCustomView() {
        // Does nothing when no video view is shown.
        if (customView != null) {
            if (customViewCallback != null) {
            	//隐藏的时候调用onCustomViewHidden方法
            	customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            // The WebView returns to the same parent the video view was in.
            parent.addView(mWebView);
            customView = null;
            
            isFullVideo  = false;
            mTitleBarView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button closes this screen.
		case R.id.title_bar_left_menu:
			finish();
			break;

		default:
			break;
		}
		
	}

}
