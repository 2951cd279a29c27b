/*
 * Draws a horizontal row of equal circles, one per count, centred in the view, with the circle at
 * the selected index in the selected colour. Sizes and colours come from the FlowIndicator
 * styleable; setCount remeasures and redraws, setSelection only redraws.
 */
package com.altebex.qcxdr.view.focus;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.altebex.qcxdr.R;

/**
 * 轮播指示点: a row of count dots, the selected one in its own colour.
 */
public class FlowIndicator extends View {

	private int count;
	private float space;
	private float radius;
	private int selectedColor;
	private int normalColor;
	private int selected = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		space = a.getDimension(R.styleable.FlowIndicator_space, 9);
		// An explicit point_radius wins; otherwise half of point_size is used, so the default size
		// 8 gives radius 4.
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius,
				a.getDimension(R.styleable.FlowIndicator_point_size, 8) / 2);
		selectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xff888888);
		a.recycle();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSelection(int index) {
		selected = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content width is count diameters plus count-1 gaps; e.g. 3 dots, radius 4 and space 9
		// give 24 + 18 = 42 px plus padding, and zero dots give zero.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * space);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowWidth = count * 2 * radius + Math.max(0, count - 1) * space;
		// The row is centred on the full view width, so padding changes the measured size but not
		// where the dots sit; x starts at the first dot's centre.
		float x = (getWidth() - rowWidth) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// A selected index outside 0 to count-1 leaves every dot in the normal colour.
			mPaint.setColor(i == selected ? selectedColor : normalColor);
			canvas.drawCircle(x, y, radius, mPaint);
			x += 2 * radius + space;
		}
	}
}
