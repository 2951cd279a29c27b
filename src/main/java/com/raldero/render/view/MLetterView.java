/*
 * Draws a column of index labels, A to Z unless replaced, each centred in an equal-height slot,
 * and reports the label under a finger whenever it changes. View size and slot height are cached
 * on the first layout, and the Paint is created there too, so drawing relies on layout having run.
 * Touch handling maps y to a slot, stores it in choosePosition and redraws; onDraw then styles
 * that slot as selected.
 */
package com.raldero.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raldero.render.Utils;
import com.raldero.render.base.ILetterChangedListener;

/**********************************
 * 首页城市右边的字母索引列表
 **********************************/

public class MLetterView extends View {
	private static final String BGCOLOR = "#00000000";
	private static final String BFCOLOR = "#00000000";
	private static final String TEXTCOLOR = "#1d56a5";
	private String[] indexIndicator;//索引
	/**
	 * Index of the highlighted label, or -1 when none is.
	 */
	private int choosePosition = -1;//选中
	private boolean showBkg = false;
	private ILetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means not yet measured; onLayout fills these once and does not refresh them.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	private int mSingleHeight = -1;

	/**
	 * Static, so every instance shares it and each constructor overwrites it with 12 sp converted
	 * to pixels.
	 */
	private static float fontSize = 20.0f;

	private Paint paint = null;

	public MLetterView(Context context) {
		super(context);
		indexIndicator = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z" };
		fontSize = Utils.sp2px(context, 12.0f);
	}
	
	public MLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indexIndicator = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z" };
		fontSize = Utils.sp2px(context, 12.0f);
	}

    public MLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indexIndicator = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z" };
        fontSize = Utils.sp2px(context, 12.0f);
    }

	public void updateIndexIndicator(String[] indexIndicator) {
		// Replaces the labels used by both drawing and touch mapping.
		this.indexIndicator = indexIndicator;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mWidth == -1) {
			mWidth = this.getWidth();
		}
		if (mHeight == -1) {
			mHeight = this.getHeight();
		}

		if (mSingleHeight == -1) {
			// Slot height uses the label count at first layout, so 520 px over 26 labels gives 20
			// px.
			mSingleHeight = mHeight / indexIndicator.length;
		}
		if (paint == null) {
			paint = new Paint();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	
		if (showBkg) {
			canvas.drawColor(Color.parseColor(BGCOLOR));
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		for (int i = 0; i < indexIndicator.length; i++) {
			if (showBkg) {
				paint.setColor(Color.parseColor(TEXTCOLOR));
			} else {
				paint.setColor(Color.parseColor(TEXTCOLOR));
			}
			paint.setTextSize(fontSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);

			if (i == choosePosition) {	//选中样式
				paint.setColor(Color.parseColor(TEXTCOLOR));
				paint.setFakeBoldText(true);
			}

			
			float xPos = (mWidth - paint.measureText(indexIndicator[i])) / 2;
			// The baseline sits at the bottom of the slot: with 20 px slots, label C (i = 2) is
			// drawn at y 60.
			float yPos = mSingleHeight * i + mSingleHeight;
			canvas.drawText(indexIndicator[i], xPos, yPos, paint);
			// Reset after each label so the selected label's fake-bold setting does not carry over
			// to the next one.
			paint.reset();

		}
	}

	// 用户触摸事件分发
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoosePosition = choosePosition;
		final ILetterChangedListener listener = onTouchingLetterChangedListener;
		// The slot comes from the fraction of the height: y 130 of 520 px with 26 labels gives
		// 6.5, truncated to 6, label G. Truncation toward zero also maps a y just above the top to
		// slot 0.
		final int curChoosePosition = (int) (y / mHeight * indexIndicator.length);
		switch (action) {
		//手指放下
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// Calls the listener only on a change of slot within range; with no listener set,
			// choosePosition is not updated either.
			if (oldChoosePosition != curChoosePosition && listener != null
					&& curChoosePosition >= 0 && curChoosePosition < indexIndicator.length) {
				listener.onTouchingLetterChanged(indexIndicator[curChoosePosition]);
				choosePosition = curChoosePosition;
				invalidate();
			}
			break;
		//手指离开
		case MotionEvent.ACTION_UP:
			showBkg = false;
			// Clearing the selection lets the same label be reported again on the next touch.
			choosePosition = -1;
			invalidate();
			break;
		//手指在屏幕滑动
		case MotionEvent.ACTION_MOVE:
			if (oldChoosePosition != curChoosePosition && listener != null
					&& curChoosePosition >= 0 && curChoosePosition < indexIndicator.length) {
				listener.onTouchingLetterChanged(indexIndicator[curChoosePosition]);
				choosePosition = curChoosePosition;
				invalidate();

			}
			break;
		default:
			break;
		}
		// Consumes every event, so this view keeps the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			ILetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
