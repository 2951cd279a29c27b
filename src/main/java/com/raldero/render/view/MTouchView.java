/*
 * Image view that the user drags with one finger and pinch-zooms with two, moving itself by
 * calling layout and setFrame on its own bounds. onTouchEvent keeps mode in DRAG, ZOOM or NONE: a
 * down starts a drag, a second pointer more than 10 px away switches to zoom, and any pointer up
 * ends it. On release the bounds are pulled back inside screenW by screenH, and a 500 ms
 * TranslateAnimation slides the view from its old place. screenW and screenH come from the
 * three-argument constructor or setScreenWH.
 */
package com.raldero.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import com.raldero.render.image.SmartImageView;

public class MTouchView extends SmartImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private int mode = NONE;
	private float beforeLength;
	private float afterLength;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	/**
	 * Each zoom step moves every side by 4% of width or height. Example: width 500 gains 20 px per
	 * side, becoming 540.
	 */
	private float scale = 0.04f;
	private int currentWidth;

	private TranslateAnimation trans;

	private int screenW;
	private int screenH;

	private int offsetX, lastRawX;
	private int offsetY, lastRawY;

	public MTouchView(Context context, int screenW, int screenH) {
		super(context);
		setPadding(0, 0, 0, 0);

		this.screenW = screenW;
		this.screenH = screenH;
	}

	public MTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScreenWH(int w, int h) {
		screenW = w;
		screenH = h;
	}

	/**
	 * Needs at least two pointers; both callers run only while a second pointer is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/*
	 * 
	 * （非 Javadoc）
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK removes the pointer index bits, so the POINTER_DOWN and POINTER_UP cases
		// match for any pointer.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			// The first touch records the width that pinching may halve at most.
			if (currentWidth == 0) {
				currentWidth = getWidth();
			}
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			// offsetX and offsetY hold the touch offset inside the view. Example: raw y 300 with
			// top 100 gives offsetY 200.
			offsetX = (int) event.getX();
			offsetY = lastRawY - this.getTop();
			if (event.getPointerCount() == 2) {
				beforeLength = spacing(event);
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				// A step is applied only when the new left is within 88 px and the new top within
				// 85 px of the current ones. Example: lastRawX 400, offsetX 50 and left 340 give
				// 10, so left becomes 350.
				if (Math.abs(lastRawX - offsetX - getLeft()) < 88
						&& Math.abs(lastRawY - offsetY - getTop()) < 85) {
					setPosition(lastRawX - offsetX, lastRawY - offsetY, lastRawX
							+ getWidth() - offsetX, lastRawY - offsetY
							+ getHeight());
				} else {
					// A dropped jump moves the offset, so the next steps follow the finger again.
					offsetX = lastRawX - getLeft();
					offsetY = lastRawY - getTop();
				}
				// Each move uses the raw position stored at the previous event, then stores the
				// current one.
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (mode == ZOOM) {
				// Pointers closer than 10 px are ignored. beforeLength moves only after a step
				// over 5 px, so small changes add up until one triggers.
				if (spacing(event) > 10f) {

					afterLength = spacing(event);
					float gapLength = afterLength - beforeLength;
					// A zero gap leaves the switch at once, still returning true.
					if (gapLength == 0) {
						break;
					} else if (Math.abs(gapLength) > 5f) {
						if (gapLength > 0) {
							setScale(scale, BIGGER);
						} else {
							setScale(scale, SMALLER);
						}
						beforeLength = afterLength;
					}
				}
			}

			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			// A second pointer closer than 10 px keeps the drag.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLength = spacing(event);
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either pointer ends the zoom, and the remaining finger does not drag until
			// the next down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			// 图片移动范围检测

			int distanceX = 0;
			int distanceY = 0;

			// A view no taller than the screen is kept fully inside it. Example: height 600, top
			// 300 and screenH 800 give distanceY 100 and a new top of 200.
			if (this.getHeight() <= screenH) {
				if (this.getTop() < 0) {
					distanceY = this.getTop();
					this.layout(this.getLeft(), 0, this.getRight(),
							this.getHeight());
					// distanceY is the old top relative to the new one. Example: top -40 laid out at 0
					// gives -40.
					distanceY = distanceY - this.getTop();
				} else if (this.getBottom() > screenH) {
					distanceY = this.getHeight() - screenH + this.getTop();
					this.layout(this.getLeft(), screenH - this.getHeight(),
							this.getRight(), screenH);
				}

			} else if (this.getHeight() > screenH) {
				if (this.getTop() < 0 && this.getBottom() < screenH) {
					// A view taller than the screen may not leave a gap. Example: top -500, bottom
					// 700 and screenH 800 give distanceY -100 and a new top of -400.
					distanceY = this.getBottom() - screenH;
					this.layout(this.getLeft(), this.getTop() + screenH
							- this.getBottom(), this.getRight(), screenH);
				} else if (this.getBottom() > screenH && this.getTop() > 0) {
					distanceY = this.getTop();
					this.layout(this.getLeft(), 0, this.getRight(),
							this.getBottom() - this.getTop());
				}

			}
			// Width follows the same rules against screenW.
			if (this.getWidth() <= screenW) {
				if (this.getLeft() < 0) {
					distanceX = this.getLeft();
					this.layout(0, this.getTop(), this.getWidth(),
							this.getBottom());
				} else if (this.getRight() > screenW) {
					distanceX = this.getWidth() - screenW + this.getLeft();
					this.layout(screenW - this.getWidth(), this.getTop(),
							screenW, this.getBottom());
				}

			} else if (this.getWidth() > screenW) {
				if (this.getLeft() < 0 && this.getRight() < screenW) {
					distanceX = this.getRight() - screenW;
					this.layout(screenW - this.getRight() + this.getLeft(),
							this.getTop(), screenW, this.getBottom());
				} else if (this.getRight() > screenW && this.getLeft() > 0) {
					distanceX = this.getLeft();
					this.layout(0, this.getTop(), this.getRight()
							- this.getLeft(), this.getBottom());
				}

			}

			if (distanceX != 0 || distanceY != 0) {
				// The animation starts at the old offset and ends at zero, so the view appears to
				// slide from where it was released.
				trans = new TranslateAnimation(distanceX, 0, distanceY, 0);
				trans.setDuration(500);
				this.startAnimation(trans);

			}
			mode = NONE;
			break;

		}

		return true;
	}

	/*
	 * 缩放 ratio: 缩放的比例 flag：BIGGER为放大，SMALLER为缩小
	 */
	private void setScale(float ratio, int flag) {
		if (flag == BIGGER) {
				// Each side grows by the int-truncated product of size and ratio.
				setFrame(this.getLeft() - (int) (this.getWidth() * ratio), this
						.getTop() - (int) (this.getHeight() * ratio),
						this.getRight() + (int) (this.getWidth() * ratio), this
								.getBottom()
								+ (int) (this.getHeight() * ratio));
		} else if (flag == SMALLER) {
			// Integer division: currentWidth 400 and width 200 give 2, so the shrink is skipped.
			if (currentWidth / this.getWidth() >= 2) {

			} else {
				setFrame(this.getLeft() + (int) (this.getWidth() * ratio), this
						.getTop() + (int) (this.getHeight() * ratio),
						this.getRight() - (int) (this.getWidth() * ratio), this
								.getBottom()
								- (int) (this.getHeight() * ratio));
			}

		}

	}

	/*
	 * 定位图片在canvas中的位置
	 */
	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}
}
