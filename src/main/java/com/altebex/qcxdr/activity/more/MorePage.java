/*
 * A settings screen with links to the market listing, the start-page setting, the about page and
 * the hot-recommend page, plus an image-cache size display and a clear action. Cache work runs on
 * a new thread through run(), which clears the cache or only measures it depending on whether
 * progressDialog exists. The result is posted to mUIHandler, which on the UI thread either updates
 * the size text or reports whether clearing worked.
 */
package com.altebex.qcxdr.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.parameters.MClearCacheParameters;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.WebImageCache;
import com.raldero.render.dialog.MCustomDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MTitleBarView;

public class MorePage extends BasePage implements Runnable {

    private TextView mClearCacheText;
    private TextView mCacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        mClearCacheText = (TextView) findViewById(R.id.clear_cache_text);
        mCacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        initTitle();
    }

    private void initTitle() {
        MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.color.white);
        mTitleBarView.initCenterTitle("更多").setTextColor(getResources().getColor(R.color.common_title_color));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化缓存大小
        new Thread(this).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 初始化缓存大小
        new Thread(this).start();
    }

    /**
     * 跳转应用超市
     */
    public void jmupToMarket(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This is a market URI for this app's own package. startActivity throws when no installed
        // app handles it, and that is caught to show a toast instead.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            MToastDialog.showMsg(this, "未安装对应市场");
        }
    }

    /**
     * 用户中心 user_center
     */
    public void user_center(View v) {
        MToastDialog.showMsg(this, "个人中心是否可删掉,有没有登录没有任何用途");
    }

    /**
     * 设置启动页面
     */
    public void set_start_page(View v) {
        Intent intent = new Intent(this, SetStartPage.class);
        startActivity(intent);
    }

    /**
     * 关于
     */
    public void toAbout(View v) {
        startActivity(new Intent(this, AboutPage.class));
    }

    /**
     * 热门推荐
     */
    public void toHotRecommend(View v) {
        startActivity(new Intent(this, HotRecommendPage.class));
    }

    /**
     * 清除缓存
     */
    public void clear_cache(View v) {
        // The dialog is created lazily. It must be non-null before the thread starts, so that
        // run() takes the clearing branch.
        if (progressDialog == null) {
            progressDialog = new MCustomDialog(this, new MClearCacheParameters(this));
        }
        progressDialog.show();

        new Thread(this).start();

    }

    /**
     * Besides being shown on screen, a non-null value tells run() to clear the cache rather than
     * measure it.
     */
    private MCustomDialog progressDialog;

    @Override
    public void run() {
        // No message code is set. The handler tells the two results apart only by the type of obj.
        Message mMsg = new Message();
        // 有进度框时清除缓存，否则只计算缓存大小
        if (progressDialog != null) {
            mMsg.obj = WebImageCache.clearCache(this);
        } else {
            mMsg.obj = StringUtils.getCacheSize(WebImageCache.getConfigCacheSize());
        }
        mUIHandler.sendMessage(mMsg);
    }

    /**
     * The handler is created with the activity, on the main thread, so handleMessage runs where
     * views can be changed.
     */
    private final Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.obj != null) {
                // A String is size text. Anything else is taken as the Boolean result of clearing.
                if (msg.obj instanceof String) {
                    mCacheSizeText.setText("" + msg.obj);
                } else {
                    boolean clearResult = (Boolean) msg.obj;
                    MToastDialog.showMsg(MorePage.this,
                            clearResult ? getString(R.string.main_more_clear_cache_success) : getString(R.string.main_more_clear_cache_failed));
                    if (clearResult) {
                        // After a successful clear the text is set directly rather than measured
                        // again.
                        mCacheSizeText.setText("0.0 B");
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        // Resetting to null makes later runs of run() measure the cache instead of
                        // clearing it.
                        progressDialog = null;
                    }
                }

            }
        }
    };
}
