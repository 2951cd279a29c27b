/*
 * Status overlay that inflates loading_page_info into itself and shows one of three panels: a
 * loading panel with a progress bar and message, a result panel with a tip, or an error panel.
 * Each show method makes the overlay visible and shows that panel alone, while hideLoadingInfo
 * hides the overlay and every panel. Clicking the result or error panel calls the RetryListener if
 * one is set; the loading panel has no click handler.
 */
package com.raldero.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldero.render.R;
import com.raldero.render.Utils;

public class MPageInfoView extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    private LinearLayout mLoadingPage;
    private LinearLayout mLoadingResult;
    private LinearLayout mLoadingError;
    private TextView tv_load_info;
    private TextView mResult;
    private ProgressBar pb_loading;
    private RetryListener mRetryListener; // 失败重试时监听
    
    public MPageInfoView(Context context) {
        super(context);
        // mContext must be set before init, which inflates from it.
        mContext = context;
        init();
    }
    
    public MPageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.loading_page_info, this);
        mLoadingPage = (LinearLayout) view.findViewById(R.id.loadingPage);
        mLoadingResult = (LinearLayout) view.findViewById(R.id.loadingResult); 
        mLoadingResult.setOnClickListener(this);
        tv_load_info = (TextView) view.findViewById(R.id.tv_load_info);
        mResult = (TextView) mLoadingResult.findViewById(R.id.loading_page_result);
        mLoadingError = (LinearLayout) view.findViewById(R.id.loadingError);
        mLoadingError.setOnClickListener(this);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        // Forces the progress bar to a 100 dp square, replacing whatever size the layout file
        // gives it.
        pb_loading.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(getContext(), 100), Utils.dp2px(getContext(), 100)));
        // One LayoutParams object is shared by all three panels: a top margin of a quarter of the
        // screen height, such as 480 px on a 1920 px screen, and centred horizontally.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int marginTop = Utils.getScreenHeight(getContext()) / 4;
        lp.setMargins(0, marginTop, 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mLoadingPage.setLayoutParams(lp);
        mLoadingResult.setLayoutParams(lp);
        mLoadingError.setLayoutParams(lp);
    }
    
    public void hideLoadingInfo() {
        setVisibility(View.GONE);
        mLoadingPage.setVisibility(View.GONE);
        mLoadingResult.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
    }
    
    public void showLoadingPage() {
        // The overlay itself is shown first, since hideLoadingInfo may have set it to GONE.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        mLoadingPage.setVisibility(View.VISIBLE);
        mLoadingResult.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
    }
    
    public void showLoadingPage(String loadInfo) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Sets the message, then shows the same panel state as the overload without text.
        tv_load_info.setText(loadInfo);
        mLoadingPage.setVisibility(View.VISIBLE);
        mLoadingResult.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
    }

    public void showLoadingError() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        mLoadingError.setVisibility(View.VISIBLE);
        mLoadingPage.setVisibility(View.GONE);
        mLoadingResult.setVisibility(View.GONE);
    }
    
    public void showLoadingResult() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        mLoadingResult.setVisibility(View.VISIBLE);
        mLoadingPage.setVisibility(View.GONE);
        mLoadingError.setVisibility(View.GONE);
    }
    
    public void showLoadingResult(String tip) {
        // Sets the tip before delegating, so the new text is in place when the panel appears.
        mResult.setText(tip);
        showLoadingResult();
    }
    
    public void setRetryListener(RetryListener mRetryListener) {
        this.mRetryListener = mRetryListener;
    }
    
    public interface RetryListener {
        void doRetry();
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set; the only click sources are the error and result
        // panels registered in init.
        if ((v == mLoadingError || v == mLoadingResult) && mRetryListener != null) {
            mRetryListener.doRetry();
        }
    }
}
