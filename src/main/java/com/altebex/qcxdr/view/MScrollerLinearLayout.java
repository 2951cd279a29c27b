package com.altebex.qcxdr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer that slides in from its parent's right edge and out again. change() opens a closed
 * drawer and closes an open one; isOpened() answers at once, and the listener hears the end of
 * each slide.
 */
public class MScrollerLinearLayout extends LinearLayout {

	private static final int DURATION = 300;

	private boolean mOpened = false;
	private MScrollerListener mScrollerListener;

	public MScrollerLinearLayout(Context context) {
		super(context);
		init();
	}

	public MScrollerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setClickable(true);
		setVisibility(INVISIBLE);
	}

	public void setScrollerListener(MScrollerListener listener) {
		mScrollerListener = listener;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void change() {
		mOpened = !mOpened;
		int parentWidth = ((View) getParent()).getWidth();
		if (mOpened) {
			setTranslationX(parentWidth);
			setVisibility(VISIBLE);
		}
		animate().translationX(mOpened ? parentWidth - getWidth() : parentWidth).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!mOpened) {
							setVisibility(INVISIBLE);
						}
						if (mScrollerListener != null) {
							if (mOpened) {
								mScrollerListener.onOpened();
							} else {
								mScrollerListener.onClosed();
							}
						}
					}
				});
	}

	public interface MScrollerListener {
		void onOpened();

		void onClosed();
	}
}
