/*
 * A ListView that draws one extra view, the pinned header, over its top rows. onMeasure and
 * onLayout size the header and place it at the top. configureHeaderView then asks the adapter for
 * a state for the first visible position, and uses it to hide, show or push up and fade the
 * header. This only happens when the adapter implements IPinnedHeaderAdapter. The header is never
 * added as a child, so dispatchDraw draws it by hand after the rows, and only while
 * mHeaderViewVisible is set.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raldero.render.base.IPinnedHeaderAdapter;
import com.raldero.render.base.IPinnedHeaderListView;

/**
 * 描述: 顶部固定分组标题的列表；标题的内容与状态由 IPinnedHeaderAdapter 给出
 */
public class PinnedHeaderListView extends ListView implements IPinnedHeaderListView {
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private IPinnedHeaderAdapter mAdapter;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// The header's size comes from onMeasure and its place from onLayout, so a new header
		// needs a fresh layout pass before it can show.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// With any other adapter, mAdapter is null and configureHeaderView returns at once, so the
		// header's visibility no longer changes.
		mAdapter = adapter instanceof IPinnedHeaderAdapter ? (IPinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it only gets a size because it is measured
			// here with the list's own specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Rows may have moved in this layout, so the header state is worked out again for the
			// current first row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 描述: 跳到指定行
	 * @param section 行的位置
	 */
	@Override
	public void setSpecifiedSection(int section) {
		setSelection(section);
	}

	/**
	 * 描述: 按首个可见行的状态显示、隐藏或上推顶部标题
	 * @param position 首个可见行
	 */
	@Override
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case IPinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case IPinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case IPinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no child row, bottom equals the header height, which gives y = 0 and full
			// alpha.
			int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
			// For example, with a header 40 px high and a first row whose bottom is at 30, y =
			// -10, so the header slides 10 px up; a bottom at 40 or more gives y = 0.
			int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
			// Alpha shrinks with the visible part of the header: 255 * (40 - 10) / 40 = 191 in the
			// example above. A zero height would divide by zero, so it falls back to 255.
			int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			// The header is laid out again only when its offset changed, to avoid a layout on
			// every scroll step.
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		if (mHeaderViewVisible) {
			// 标题文字已变：按新内容重新测量，在原位置重新布局
			int top = mHeaderView.getTop();
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			// The top set by the cases above is kept, so a pushed-up header stays where it was
			// put.
			mHeaderView.layout(0, top, mHeaderViewWidth, top + mHeaderViewHeight);
		}
		// The redraw is needed in the GONE case too, so that a header that was shown disappears.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is drawn after the rows so that it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
