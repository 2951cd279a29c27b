/*
 * Feeds a letter-grouped brand list into a list view and lets a letter sidebar jump through it.
 * setSectionAdapter stores the brands, counts the runs of equal letters, and fillSections records
 * each group's letter, first row and row count for initSectionIndexer and onTouchingLetterChanged.
 * getView draws a letter header on the first row of each group and a divider only between rows
 * that share a first character, and it stores each row's position in its tag for the shared click
 * listener. A letter change scrolls the parent list to the group's first row and briefly shows a
 * floating letter overlay window, which removeOverlay takes down.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Brand;
import com.raldero.render.base.ILetterChangedListener;
import com.raldero.render.base.IPinnedHeaderListView;
import com.raldero.render.image.SmartImageView;

import java.util.HashMap;
import java.util.List;

public class BrandAdapter extends MyBaseAdapter implements ILetterChangedListener {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<Brand> mBrandList;

	/**
	 * Set by initParams; while null, letter touches are ignored.
	 */
	private IPinnedHeaderListView parent;
	/**
	 * A floating TextView added as its own window on the first setSectionAdapter; it stays null
	 * until then.
	 */
	private TextView overlay;
	private OverlayHider overlayHider;
	private Handler handler;
	/**
	 * When false, onTouchingLetterChanged does nothing even if a parent is set.
	 */
	private boolean monitorLetterScrollAction = true;

	/**
	 * Maps a letter to the first row of that letter's run and is rebuilt by each fillSections; a
	 * letter found in two separate runs keeps the later start.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] mSections;
	/**
	 * mCounts[k] is the number of rows in group mSections[k]; both arrays have mSectionCounts
	 * entries.
	 */
	private int[] mCounts;
	private int mSectionCounts;
	
	private View.OnClickListener mOnClickListener = null;

	public BrandAdapter(Context c) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return (mBrandList == null) ? 0 : mBrandList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mBrandList == null) ? null : mBrandList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the header, divider, tag and listener are set on every path below
		// and nothing carries over from the row's previous position.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.activity_brand_list_item_page, null);
		}
		View mView = convertView.findViewById(R.id.list_item_parent);
		// The click listener reads the row position back from this tag.
		mView.setTag(position);
		mView.setOnClickListener(mOnClickListener);
		LinearLayout titleView = (LinearLayout) convertView
				.findViewById(R.id.title);
		View line = convertView.findViewById(R.id.line);
		// 初始化ListView的Item数据
		Brand brand = mBrandList.get(position);
		// Position 0 always starts a group, so its header always shows. Its divider shows only if
		// row 1 has the same first character: letters A, A give a divider, and A, B give none.
		if (position == 0) {
			setShortName(titleView, brand.getLetter());
			line.setVisibility(getCount() > 1 && mBrandList.get(1).getLetter().charAt(0)
					== brand.getLetter().charAt(0) ? View.VISIBLE : View.GONE);
		} else {
			// Headers and dividers compare only the first character of the letter, while sections
			// compare the whole letter string.
			char preShortName = mBrandList.get(position - 1).getLetter()
					.charAt(0);
			char curShortName = brand.getLetter().charAt(0);
			if (curShortName != preShortName) {
				setShortName(titleView, brand.getLetter());
			} else {
				titleView.setVisibility(View.GONE);
			}
			
			// The last row has no row below it, so it never gets a divider.
			if (position == (getCount() - 1)) {
				line.setVisibility(View.GONE);
			} else {
				char nextShortName = mBrandList.get(position + 1).getLetter()
						.charAt(0);
				if (curShortName != nextShortName) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
			}
		}

		SmartImageView mSmartImageView = (SmartImageView) convertView
				.findViewById(R.id.smart_image);
		String imagePath = brand.getLogo();
		mSmartImageView.setImageUrl(imagePath, R.drawable.default_icon);

		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		nameView.setText(brand.getBrandName1());

		return convertView;
	}

	/**
	 * Makes the header block visible and writes the letter into its shortName text.
	 */
	private void setShortName(LinearLayout titleView, String shortName) {
		titleView.setVisibility(View.VISIBLE);
		TextView shortNameView = (TextView) titleView
				.findViewById(R.id.shortName);
		shortNameView.setText(shortName);
	}

	/**
	 * Order matters: updateTotalCount fills mSections and mCounts, and initSectionIndexer needs
	 * both. The first call adds the overlay window. A null list is ignored.
	 */
	public void setSectionAdapter(List<Brand> brands) {
		if (brands != null) {
			// mBrandList must be assigned before updateTotalCount, because fillSections reads
			// mBrandList and not its argument.
			this.mBrandList = brands;
			if (overlay == null) {
				initOverlay();
			}
			updateTotalCount(brands);
			initSectionIndexer(mSections, mCounts);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the rows without rebuilding sections, so the letter index and counts still describe
	 * the list from the last setSectionAdapter.
	 */
	public void setData(List<Brand> brands) {
		if (brands != null) {
			this.mBrandList = brands;
			notifyDataSetChanged();
		}
	}

	/**
	 * Counts runs of adjacent equal letters, not distinct letters, so the list must already be
	 * grouped for each letter to form one section; A, A, B, C, C, C gives 3. An empty list gives 0
	 * and empty arrays.
	 */
	private synchronized void updateTotalCount(final List<Brand> beans) {
		mSectionCounts = 0;
		String currentSection = null;
		final int size = beans.size();
		for (int i = 0; i < size; i++) {
			final Brand item = beans.get(i);
			if (!isTheSame(currentSection, item.getLetter())) {
				mSectionCounts++;
				currentSection = item.getLetter();
			}
		}
		fillSections();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 while mIndexer is null, that is, before any section data is indexed.
		return (mIndexer == null) ? -1 : mIndexer.getPositionForSection(section);
	}

	private boolean isTheSame(String previousSection, String newSection) {
		// This equality check accepts null: two nulls match, so rows with null letters group
		// together.
		return (previousSection == null) ? newSection == null : previousSection
				.equals(newSection);
	}

	/**
	 * Trace for A, A, B, C, C, C: row 0 opens A and the counter is 1 with no reset. Row 2 opens B
	 * with the counter at 3, so mCounts[0] = 3 - 1 = 2. Row 3 opens C and stores mCounts[1] = 1.
	 * The last row sets mCounts[2] = 2 + 1 = 3, which gives [2, 1, 3].
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];

		alphaIndexer = new HashMap<String, Integer>();

		final int count = mBrandList.size();
		int newSectionCounts = 0;
		int currentSectionIndex = 0;
		String previousSection = null;

		for (int i = 0; i < count; i++) {
			newSectionCounts++;
			final Brand currentItem = mBrandList.get(i);
			final String currentSection = currentItem.getLetter();

			if (!isTheSame(previousSection, currentSection)) {
				alphaIndexer.put(currentSection, i);
				mSections[currentSectionIndex] = currentSection;
				previousSection = currentSection;
				// For the first group, the counter has already counted the row that opens the next
				// group, so that row is subtracted. A later group's counter restarts at 0 after
				// its own first row, so counting the new group's first row makes up for it.
				if (currentSectionIndex == 1) {
					mCounts[0] = newSectionCounts - 1;
				} else if (currentSectionIndex != 0) {
					mCounts[currentSectionIndex - 1] = newSectionCounts;
				}
				newSectionCounts = (i != 0) ? 0 : newSectionCounts;
				currentSectionIndex++;
			}
			if (i == count - 1) {
				// The last row closes its group, also a group of that row alone. The +1 adds back
				// the group's first row, which was not counted after the reset; the first group was
				// never reset, so it needs none.
				mCounts[currentSectionIndex - 1] = (currentSectionIndex == 1) ? newSectionCounts
						: newSectionCounts + 1;
			}
		}
	}

	/**
	 * A single instance is reused so that removeCallbacks can cancel a pending hide.
	 */
	private class OverlayHider implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private void initOverlay() {
		// The overlay starts INVISIBLE, so the window exists but shows no letter until the first
		// touch.
		overlay = (TextView) mLayoutInflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// It can't take focus or touches, so keys and touches reach the list beneath it.
		// wrap_content sizes it to the letter.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay lives in the window manager and not in a layout, so it goes away only
		// through removeOverlay, which ModelsBrandPage calls in onDestroy.
		windowManager.addView(overlay, lp);
	}

	public void removeOverlay() {
		// the overlay only exists once section data has been set
		if (overlay == null) {
			return;
		}
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(overlay);
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		if (parent != null && monitorLetterScrollAction) {
			// Only setSectionAdapter builds alphaIndexer. A letter with no brand gives null and
			// changes nothing.
			Integer position = alphaIndexer.get(letter);
			if (position != null) {
				parent.setSpecifiedSection(position);
				overlay.setText(letter);
				overlay.setVisibility(View.VISIBLE);
				// Created lazily, bound to the looper of the thread that delivers the first letter
				// change.
				if (handler == null) {
					handler = new Handler();
				}
				if (overlayHider == null) {
					overlayHider = new OverlayHider();
				}
				// Cancelling the pending hide restarts the 1500 ms timer, so the letter stays
				// visible until 1.5 s after the last change.
				handler.removeCallbacks(overlayHider);
				handler.postDelayed(overlayHider, 1500);
			}
		}
	}

	/**
	 * Must be called with a parent before letter touches can scroll the list; ModelsBrandPage
	 * calls it after each load.
	 */
	public void initParams(IPinnedHeaderListView parent,
			boolean monitorLetterScrollAction) {
		this.parent = parent;
		this.monitorLetterScrollAction = monitorLetterScrollAction;
	}
	
	/**
	 * getView applies it to each row the next time that row is bound, so rows already on screen
	 * keep the old listener until they are redrawn.
	 */
	public void updateOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

}
