package com.altebex.qcxdr.activity.models;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.raldero.render.base.IPinnedHeaderAdapter;
import com.raldero.render.base.IPinnedHeaderListView;

/**
 * A list in letter sections: initSectionIndexer gives each section's name and row count, in row
 * order. The pinned-header list asks it which header to show and how; scrolling the list moves
 * the header along.
 */
public abstract class MyBaseAdapter extends BaseAdapter implements SectionIndexer,
		IPinnedHeaderAdapter, AbsListView.OnScrollListener {

	protected SectionIndexer mIndexer;

	protected void initSectionIndexer(String[] sections, int[] counts) {
		mIndexer = new CountIndexer(sections, counts);
	}

	@Override
	public Object[] getSections() {
		return mIndexer == null ? new Object[0] : mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	/**
	 * Hidden without sections; pushed up on the last row of a section, where the next header
	 * arrives; otherwise shown.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (mIndexer == null || getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		if (section < 0) {
			return PINNED_HEADER_GONE;
		}
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		Object[] sections = getSections();
		if (section >= 0 && section < sections.length) {
			TextView shortName = (TextView) header.findViewById(R.id.shortName);
			shortName.setText(String.valueOf(sections[section]));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof IPinnedHeaderListView) {
			((IPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Sections by their row counts: section i starts after the rows of the sections before it.
	 */
	private static class CountIndexer implements SectionIndexer {
		private final String[] mSections;
		private final int[] mCounts;
		private final int[] mPositions;
		private final int mTotal;

		CountIndexer(String[] sections, int[] counts) {
			mSections = sections;
			mCounts = counts;
			mPositions = new int[counts.length];
			int position = 0;
			for (int i = 0; i < counts.length; i++) {
				mPositions[i] = position;
				position += counts[i];
			}
			mTotal = position;
		}

		@Override
		public Object[] getSections() {
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			if (section < 0 || section >= mPositions.length) {
				return -1;
			}
			return mPositions[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			if (position < 0 || position >= mTotal) {
				return -1;
			}
			for (int i = mPositions.length - 1; i >= 0; i--) {
				if (mCounts[i] > 0 && mPositions[i] <= position) {
					return i;
				}
			}
			return -1;
		}
	}
}
