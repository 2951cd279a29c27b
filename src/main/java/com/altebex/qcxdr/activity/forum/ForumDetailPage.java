/*
 * Shows one forum post in a WebView. The url, title, time and view count come from the intent
 * extras that BaseForumPage sets: the last three fill the header, and the url is loaded. A
 * progress dialog is shown for each load and dismissed when the page finishes or fails.
 * isErrorPage stops onPageFinished from acting after a failure. The back key walks web history
 * only while the previous entry is not the starting url, and finishing clears the WebView cache,
 * history and session cookies.
 */
package com.altebex.qcxdr.activity.forum;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.utils.MyWebChromeClient;

public class ForumDetailPage extends BasePage implements DialogInterface.OnCancelListener {

    private WebView mWebView;
    private String url;
    private String title;
    private String times;
    private String count;

    private boolean isErrorPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        init();
    }
    private void init() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        times = getIntent().getStringExtra("times");
        count = getIntent().getStringExtra("count");
        initTitle();
        initWebView();
    }
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.mDetailContent);
        WebSettings ws = mWebView.getSettings();
        // Pages are always fetched from the network, and passwords and form data are not stored.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSavePassword(false);
        ws.setSaveFormData(false);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setPluginsEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(detailsClient);
        showProgress("", "正在加载数据...");
        mWebView.loadUrl(url);
    }
    private final WebViewClient detailsClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open in this same WebView. The error flag is reset so that the new page's
            // finish is handled. The progress dialog here can be cancelled, and onCancel then
            // stops the load.
            isErrorPage = false;
            mWebView.loadUrl(url);
            showProgress(ForumDetailPage.this, "", "正在加载数据...", ForumDetailPage.this);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipped for a page whose load failed, since onReceivedError has already dismissed the
            // progress.
            if(!isErrorPage){
                mWebView.scrollTo(0, 0);
                dismissProgress();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            isErrorPage = true;
            dismissProgress();
        }
    };
    @Override
    public void finish() {
        super.finish();
        if(mWebView != null){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // createInstance comes first because CookieSyncManager.getInstance needs an existing
            // instance.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: after following links A to B to C, back from C returns to B. Back from B falls
        // through to the default handling, because the previous entry is the starting url A.
        if(mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            WebBackForwardList history = mWebView.copyBackForwardList();
            if(history.getCurrentIndex() > 0){
                String historyUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                if(!historyUrl.contains(url)){
                    mWebView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initTitle() {
        TextView mTitle = (TextView) findViewById(R.id.forum_title);
        mTitle.setText(title);

        TextView mTime = (TextView) findViewById(R.id.forum_time);
        mTime.setText(times);

        TextView mCount = (TextView) findViewById(R.id.forum_count);
        mCount.setText(count + " 浏览");
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if(mWebView != null){
            // Cancelling the progress dialog stops the current load as well as closing the dialog.
            mWebView.stopLoading();
        }
        dismissProgress();
    }
}
