/*
 * Adds pull-up-to-load-more to the AdapterView that is this layout's first child. After inflation
 * it adds a footer, keeps it one footer height below its own bottom edge, and reveals it by
 * scrolling the whole layout up. A gesture goes from onInterceptTouchEvent, which takes it once
 * the list is at its end and the finger rises, to onTouchEvent, which drags and releases. The
 * mRefreshing flag links the listener call to onFooterRefreshComplete, which must run before
 * another pull can start.
 */
package com.altebex.qcxdr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altebex.qcxdr.R;

/**
 * Holds a list or grid (its child in the layout) and a footer below it: pulling up at the end of
 * the list shows the footer; letting go once the whole footer shows asks the listener for more,
 * until onFooterRefreshComplete hides the footer again.
 */
public class PullToRefreshView extends LinearLayout {

	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	/**
	 * Natural height of the footer, measured once in onFinishInflate; it is both the release
	 * threshold and the resting scroll while loading.
	 */
	private int mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	/**
	 * Raw Y of the last ACTION_DOWN; the pull distance is measured from there, not from the
	 * previous move.
	 */
	private float mLastMotionY;
	private boolean mRefreshing = false;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be an AdapterView or this cast throws; the footer is added after
		// it, so it becomes the second child.
		mAdapterView = (AdapterView<?>) getChildAt(0);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// Zero specs are UNSPECIFIED in both directions, which gives the footer's own preferred
		// height.
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addView(mFooterView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measure the footer at this view's full width and exactly its natural height so
		// onLayout can place it just below.
		mFooterView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mFooterViewHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The footer waits just below the visible area, shown by scrolling this view up.
		mFooterView.layout(0, b - t, r - l, b - t + mFooterViewHeight);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Take over the gesture only when no load is running, the finger has risen more than 5
			// px above the down point, and the list shows its last row.
			return !mRefreshing && e.getRawY() - mLastMotionY < -5 && isAtEnd();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While loading, every touch that reaches this view is consumed and does nothing until
		// onFooterRefreshComplete.
		if (mRefreshing) {
			return true;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's upward travel, never negative; e.g. with a 60 px footer, rising
			// 150 px gives 75, which is at least 60, so the release label shows.
			int pulled = (int) Math.max(0, (mLastMotionY - e.getRawY()) / 2);
			// The drag stops at twice the footer height.
			scrollTo(0, Math.min(pulled, mFooterViewHeight * 2));
			mFooterTextView.setText(getScrollY() >= mFooterViewHeight ? R.string.pull_to_refresh_footer_release_label
					: R.string.pull_to_refresh_footer_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener a full pull just springs back.
			if (getScrollY() >= mFooterViewHeight && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				// Snap back to show exactly the footer while the listener loads.
				scrollTo(0, mFooterViewHeight);
				mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
				mFooterProgressBar.setVisibility(View.VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return true;
	}

	/**
	 * 是否已滑到列表底部
	 */
	private boolean isAtEnd() {
		// An empty or absent list counts as being at its end, so pulling works even with no rows.
		if (mAdapterView == null || mAdapterView.getCount() == 0) {
			return true;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// At the end means the last item is the last visible position and its bottom edge is not
		// below the list's own height.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1 && last != null
				&& last.getBottom() <= mAdapterView.getHeight();
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		scrollTo(0, 0);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
