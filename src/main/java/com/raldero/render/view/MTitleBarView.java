package com.raldero.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldero.render.R;

/**
 * Title bar with a centre title and left and right buttons. Until init runs, the init methods
 * return null.
 */
public class MTitleBarView extends RelativeLayout {
    private Context mContext;
    private TextView mCenterTitle;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    
    public MTitleBarView(Context context) {
        super(context);
        mContext = context;
    }

    public MTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    /**
     * A backResID of -1 keeps the layout's own background. Each call inflates and attaches another
     * copy of the bar.
     */
    public void init(int backResID) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View container = mInflater.inflate(R.layout.common_title_bar_page, this);
        if (backResID != -1) {
            container.setBackgroundResource(backResID);
        }
        mCenterTitle = (TextView) container.findViewById(R.id.common_center_title);
        mLeftBtn = (TextView) container.findViewById(R.id.common_left_button);
        mRightBtn = (TextView) container.findViewById(R.id.common_right_button);
    }
    
    /**
     * handles view of a center title
     * @param resId string resource id, passed to initCenterTitle(String title, int maxWidth), should be R.string.xxx
     */
    public TextView initCenterTitle(int resId) {
        // getString throws Resources.NotFoundException if resId is not a string resource.
        return initCenterTitle(mContext.getString(resId), 0);
    }
    
    /**
     * handles view of a center title, passed to initCenterTitle(String title, int maxWidth), [maxWidth] is set to zero
     * @param title title displayed in center of title bar
     */
    public TextView initCenterTitle(String title) {
        return initCenterTitle(title, 0);
    }
    
    /**
     * handles view of a center title, 
     * supports setting a maximum width of a center title, 
     * if maxWidth set to > 0, layout of left and right button will be GONE
     * @param title title displayed in center of title bar
     * @param maxWidth maximum width of center title 
     */
    public TextView initCenterTitle(String title, int maxWidth) {
        
        // Null before init.
        if (mCenterTitle == null)
            return null;
        
        if (mCenterTitle.getVisibility() != View.VISIBLE) {
            mCenterTitle.setVisibility(View.VISIBLE);
        }
        // A null title keeps the current text but still makes the title visible.
        if (title != null) {
        	// A maxWidth of zero or less leaves the existing maximum width alone.
        	if(maxWidth > 0){
        		mCenterTitle.setMaxWidth(maxWidth);
        	}
            mCenterTitle.setText(title);
        }
        
        // This hides the buttons' parent views, not just the buttons. It happens even when title
        // is null.
        if (maxWidth > 0) {
            ((View) mLeftBtn.getParent()).setVisibility(GONE);
            ((View) mRightBtn.getParent()).setVisibility(GONE);
        }

        return mCenterTitle;
    }

    /**
     * handles view of a left button
     * @param resId string resource id, passed to initLeftButton(String title, int backgroundResId, OnClickListener mClickListener), 
     * should be R.string.xxx
     * @param backgroundResId background resource id of left button
     * @param mClickListener onclick event listener of left button
     */
    public TextView initLeftButton(int resId, int backgroundResId, OnClickListener mClickListener) {
        // Same lookup rule as the title: resId must be a string resource.
        return initLeftButton(mContext.getString(resId), backgroundResId, mClickListener);
    }
    
    public TextView initLeftButton(int resId, OnClickListener mClickListener) {
        return initLeftButton(mContext.getString(resId), -1, mClickListener);
    }
    
    /**
     * handles view of a left button, passed to initLeftButton(String title, int backgroundResId, OnClickListener mClickListener), 
     * set [backgroundResId] to -1
     * @param title title of left button
     * @param mClickListener onclick event listener of left button
     */
    public TextView initLeftButton(String title, OnClickListener mClickListener) {
        return initLeftButton(title, -1, mClickListener);
    }
    
    /**
     * handles view of a left button
     * @param title title of left button
     * @param backgroundResId background resource id of left button
     * @param mClickListener onclick event listener of left button
     */
    public TextView initLeftButton(String title, int backgroundResId, OnClickListener mClickListener) {
        // Null before init.
        if (mLeftBtn == null)
            return null;
        
        if (mLeftBtn.getVisibility() != View.VISIBLE) {
            mLeftBtn.setVisibility(View.VISIBLE);
        }
        // A null title shows as empty text.
        mLeftBtn.setText(title);
        // A null listener keeps any listener set earlier rather than clearing it.
        if (mClickListener != null) {
            mLeftBtn.setOnClickListener(mClickListener);
        }
        // -1 keeps the current background.
        if (backgroundResId != -1) {
            mLeftBtn.setBackgroundResource(backgroundResId);
        }
        return mLeftBtn;
    }
    
    /**
     * handles view of a right button
     * @param resId string resource id, passed to <code>initRightButton(String title, int backgroundResId, OnClickListener mClickListener)</code>, 
     * should be R.string.xxx, background set to -1
     * @param mClickListener onclick event listener of right button
     */
    public TextView initRightButton(int resId, OnClickListener mClickListener) {
        return initRightButton(mContext.getString(resId), -1, mClickListener);
    }
    
    public TextView initRightButton(int resId, int backgroundResId, OnClickListener mClickListener) {
        return initRightButton(mContext.getString(resId), backgroundResId, mClickListener);
    }

    /**
     * handles view of a right button
     * @param title title of right button
     * @param backgroundResId background resource id of right button
     * @param mClickListener onclick event listener of right button
     */
    public TextView initRightButton(String title, int backgroundResId, OnClickListener mClickListener) {
        // Null before init, as with the other elements.
        if (mRightBtn == null)
            return null;
        if (mRightBtn.getVisibility() != View.VISIBLE) {
            mRightBtn.setVisibility(View.VISIBLE);
        }
        mRightBtn.setText(title);
        // A null listener leaves the earlier listener in place.
        if (mClickListener != null) {
            mRightBtn.setOnClickListener(mClickListener);
        }
        // -1 keeps the current background.
        if (backgroundResId != -1) {
            mRightBtn.setBackgroundResource(backgroundResId);
        }
        return mRightBtn;
    }
}
