/*
 * A ListView that passes its touch stream to one OnScrollOverListener. On down it resets the
 * listener. Moves made while the first row is fully shown are offered to the listener, and if it
 * takes one, the list does not see that move. When the listener takes an up or cancel, the list
 * gets an ACTION_CANCEL in its place, so its own gesture ends without acting on the release.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 描述: 能报告“在顶部继续下拉”的列表，供 PullDownView 做下拉刷新
 */
public class ScrollOverListView extends ListView {
	private int mLastY;
	private OnScrollOverListener mOnScrollOverListener;

	/**
	 * 描述: 顶部下拉的监听
	 */
	public interface OnScrollOverListener {
		/**
		 * 手指按下
		 */
		void onMotionDown(MotionEvent ev);

		/**
		 * 列表在顶部时手指移动
		 * @param delta 本次向下移动的距离，向上为负
		 * @return true 则由监听处理，列表不滚动
		 */
		boolean onListViewTopAndPullDown(int delta);

		/**
		 * 手指抬起
		 * @return true 则由监听处理
		 */
		boolean onMotionUp(MotionEvent ev);
	}

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	/** 第一行完整显示在顶部 */
	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first row must be at position 0 with
		// its top not above the list padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw Y is in screen coordinates, so when the list moves on screen, as when a header above
		// it grows, the delta does not change.
		int y = (int) ev.getRawY();
		if (mOnScrollOverListener != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				mOnScrollOverListener.onMotionDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// mLastY is updated on every move, even when not at the top, so each delta covers
				// only the last step.
				int delta = y - mLastY;
				mLastY = y;
				if (isAtTop() && mOnScrollOverListener.onListViewTopAndPullDown(delta)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mOnScrollOverListener.onMotionUp(ev)) {
					// A copy becomes the cancel, so the original event is left as it was; the copy
					// is recycled after use.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
