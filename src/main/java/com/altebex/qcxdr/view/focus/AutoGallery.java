package com.altebex.qcxdr.view.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 轮播图: an endless gallery over a list of setImageLength items. It starts in the middle of its
 * positions, on one that shows the first item, so it can be swiped either way.
 */
public class AutoGallery extends Gallery {

	private int mLength = 0;

	public AutoGallery(Context context) {
		super(context);
	}

	public AutoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageLength(int length) {
		mLength = length;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		if (mLength > 0 && adapter.getCount() > mLength) {
			int middle = adapter.getCount() / 2;
			setSelection(middle - middle % mLength, false);
		}
	}
}
