package com.altebex.qcxdr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when its content reaches the bottom (once each time it
 * gets there), when it is back at the top, and the direction of every other scroll.
 */
public class LazyScrollView extends ScrollView {

	private View mView;
	private OnScrollListener mOnScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取滚动的内容视图
	 */
	public View getView() {
		mView = getChildAt(0);
		return mView;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null || mView == null) {
			return;
		}
		int bottom = mView.getMeasuredHeight() - getHeight();
		if (t >= bottom) {
			if (oldt < bottom) {
				mOnScrollListener.onBottom();
			}
		} else if (t == 0) {
			mOnScrollListener.onTop();
		} else {
			mOnScrollListener.onScroll(t > oldt ? 1 : -1);
		}
	}

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		/**
		 * @param direction 1 towards the bottom, -1 towards the top
		 */
		void onScroll(int direction);
	}
}
