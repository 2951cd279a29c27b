/*
 * A vertical LinearLayout that adds pull-to-refresh and load-more to a ScrollOverListView. Above
 * the list sits a header whose height follows the finger. The list reports touches, and these
 * drive a state machine of pull, release, refreshing and done, which sets the header's arrow,
 * spinner and text. Releasing past the header's full height calls onRefresh, and the header stays
 * open until notifyDidRefresh. Load more starts from a footer tap or, when enabled, from scrolling
 * near the end. The owner must answer each onRefresh or onLoadMore with the matching notify call,
 * because only those calls clear mState and mLoadingMore.
 */
package com.raldero.render.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.render.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述: 下拉刷新、加载更多的列表容器：头部在列表上方随下拉展开，底部为列表的 footer
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener,
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Header states: mState starts at STATE_DONE, and only a pull at the top moves it on.
	 */
	private static final int STATE_PULL_TO_REFRESH = 0;
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;
	/**
	 * Delay between animation frames; each frame moves the header by at most mAutoIncremental
	 * pixels.
	 */
	private static final int ANIMATION_STEP_MS = 10;

	private ScrollOverListView mListView;
	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderLoading;
	private TextView mHeaderText;
	private TextView mHeaderDate;
	private View mFooterView;
	private View mFooterLoading;
	private TextView mFooterText;

	/**
	 * The pull height at which release starts a refresh, and the height the header holds while
	 * refreshing.
	 */
	private int mHeaderViewHeight;
	/**
	 * Finger travel that is ignored before the header starts to grow, so small moves at the top
	 * still scroll the list.
	 */
	private int mMoveDeviation;
	private int mAutoIncremental;
	/**
	 * Finger travel summed since the last ACTION_DOWN, and never less than 0.
	 */
	private int mPullDistance;
	private int mState = STATE_DONE;

	private boolean mEnablePullDown = true;
	private boolean mEnableLoadMore = true;
	private boolean mEnableAutoFetchMore = false;
	/**
	 * How many rows before the end onScroll starts a load more.
	 */
	private int mAutoFetchIndex;
	private boolean mLoadingMore = false;
	private boolean mNoMore = false;
	/** 上次加载更多开始时的行数：行数未变（加载失败）时，等用户再滑动才自动加载 */
	private int mLoadMoreCount = -1;

	private OnPullDownListener mOnPullDownListener;

	/**
	 * 描述: 下拉刷新与加载更多的监听
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		mMoveDeviation = getResources().getDimensionPixelSize(R.dimen.pulldown_move_deviation);
		mAutoIncremental = getResources().getDimensionPixelSize(R.dimen.pulldown_auto_incremental);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderLoading = mHeaderView.findViewById(R.id.pulldown_header_loading);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		// The header starts at height 0, which keeps it hidden until a pull. Its height is only
		// ever changed through its layout params.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mFooterView = inflater.inflate(R.layout.pulldown_footer, mListView, false);
		mFooterLoading = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterView.setOnClickListener(this);
		// The footer is a list footer, so it scrolls with the rows. It is added as not selectable;
		// taps reach it through its own click listener.
		mListView.addFooterView(mFooterView, null, false);
		updateFooter();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/**
	 * 描述: 滑到离末尾 index 行以内时自动加载更多
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	/** 关闭时去掉底部“更多” */
	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		// The footer count check keeps the footer from being added a second time when load more is
		// enabled again.
		if (enable && mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooterView, null, false);
		} else if (!enable) {
			mListView.removeFooterView(mFooterView);
		}
	}

	/** 首次数据已显示 */
	public void notifyDidDataLoad(boolean isNoMore) {
		mNoMore = isNoMore;
		updateFooter();
	}

	/** 刷新完成，收起头部 */
	public void notifyDidRefresh(boolean isNoMore) {
		mNoMore = isNoMore;
		// This clears the block on automatic load more, so the first scroll near the end after a
		// refresh can load again.
		mLoadMoreCount = -1;
		if (mState == STATE_REFRESHING) {
			// The update time is set only when a pulled refresh was running, not when this is
			// called in another state.
			mHeaderDate.setText(getResources().getString(R.string.app_list_header_refresh_last_update)
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		setState(STATE_DONE);
		animateHeaderTo(0);
		updateFooter();
	}

	/** 加载更多完成 */
	public void notifyDidLoadMore(boolean isNoMore) {
		mLoadingMore = false;
		mNoMore = isNoMore;
		updateFooter();
	}

	private void loadMore() {
		// A load more is refused while one is running, after no-more was reported, when load more
		// is off or during a refresh. This stops two requests from overlapping.
		if (mOnPullDownListener == null || mLoadingMore || mNoMore || !mEnableLoadMore
				|| mState == STATE_REFRESHING) {
			return;
		}
		mLoadingMore = true;
		// The count includes header and footer views, the same basis as the totalItemCount that
		// onScroll compares against it.
		mLoadMoreCount = mListView.getCount();
		updateFooter();
		mOnPullDownListener.onLoadMore();
	}

	private void updateFooter() {
		mFooterLoading.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		mFooterText.setText(mLoadingMore ? R.string.app_list_footer_more_ing
				: mNoMore ? R.string.app_list_footer_more_over : R.string.app_list_footer_more);
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// A new drag by the user lifts the block that mLoadMoreCount set, so a load more that
			// left the count unchanged is retried by scrolling.
			mLoadMoreCount = -1;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer views are taken out of the count: a list holding only the footer
		// starts no load.
		int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
		// For example, with 21 rows plus the footer (total 22), first visible 15, 5 visible and
		// index 2, 15 + 5 + 2 = 22 >= 22 starts a load, unless 22 is the count recorded by the
		// last load more.
		if (mEnableAutoFetchMore && dataCount > 0 && firstVisibleItem + visibleItemCount + mAutoFetchIndex >= totalItemCount
				&& totalItemCount != mLoadMoreCount) {
			loadMore();
		}
	}

	@Override
	public void onMotionDown(MotionEvent ev) {
		mPullDistance = 0;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (!mEnablePullDown || mState == STATE_REFRESHING) {
			return false;
		}
		// A move up takes away from the pull, but the sum is never below 0, so pulling down again
		// starts from the top.
		mPullDistance = Math.max(0, mPullDistance + delta);
		// Past the deviation, the header grows at half the finger's speed. For example, deviation
		// 20 and a pull of 100 give a height of 40.
		int height = Math.max(0, mPullDistance - mMoveDeviation) / 2;
		// With no pull and a closed header, returning false lets the list scroll normally, for
		// example on a move up at the top.
		if (height == 0 && getHeaderHeight() == 0) {
			return false;
		}
		// The finger now sets the height, so any animation still running is stopped and cannot
		// fight it.
		removeCallbacks(mHeaderAnimation);
		setHeaderHeight(height);
		setState(height >= mHeaderViewHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		// Returning false leaves the up event to the list when no header is showing.
		if (mState == STATE_REFRESHING || getHeaderHeight() == 0) {
			return false;
		}
		// Without a listener, a release past the threshold only closes the header.
		if (mState == STATE_RELEASE_TO_REFRESH && mOnPullDownListener != null) {
			setState(STATE_REFRESHING);
			animateHeaderTo(mHeaderViewHeight);
			mOnPullDownListener.onRefresh();
		} else {
			setState(STATE_DONE);
			animateHeaderTo(0);
		}
		return true;
	}

	private void setState(int state) {
		mState = state;
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow is turned over to mark that releasing now will refresh.
		mHeaderArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
		mHeaderLoading.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setText(state == STATE_REFRESHING ? R.string.app_list_header_refreshing
				: state == STATE_RELEASE_TO_REFRESH ? R.string.app_list_header_refresh_up
				: R.string.app_list_header_refresh_down);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		params.height = height;
		mHeaderView.setLayoutParams(params);
	}

	/** 头部高度逐步变为 target */
	private void animateHeaderTo(int target) {
		mHeaderTarget = target;
		// Pending frames are removed first so that only one animation runs; the new target takes
		// over at once.
		removeCallbacks(mHeaderAnimation);
		post(mHeaderAnimation);
	}

	private int mHeaderTarget;
	private final Runnable mHeaderAnimation = new Runnable() {
		@Override
		public void run() {
			int height = getHeaderHeight();
			if (height != mHeaderTarget) {
				int step = Math.min(mAutoIncremental, Math.abs(mHeaderTarget - height));
				setHeaderHeight(height + (mHeaderTarget > height ? step : -step));
				postDelayed(this, ANIMATION_STEP_MS);
			}
		}
	};
}
