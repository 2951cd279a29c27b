/*
 * A Gallery for paging through album images that adds pan and zoom when the selected child is an
 * MAlbumView. A drag pans a zoomed image before the gallery pages, a double tap toggles zoom, and
 * a two-finger pinch zooms in steps. On release, a zoomed image is pulled back so no gap shows
 * above or below it. onInterceptTouchEvent decides when horizontal drags are taken from children.
 * onTouchEvent tracks zoom state and passes every event on, so Gallery's own gesture handling
 * still calls onScroll and onFling. Bounds are compared against screenWidth and screenHeight,
 * which stay 0 until setScreenWH is called.
 */
package com.altebex.qcxdr.view.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Gallery;

public class MGallery extends Gallery {

	/**
	 * Duration passed to postTranslateDur for the snap-back on release.
	 */
	private static final float DURATION_MS = 100f;
	/**
	 * Largest gap in milliseconds between two ACTION_DOWN events that still counts as a double
	 * tap.
	 */
	private static final int DOUBLE_CLICK_TIME_SPACE = 300;
	/** 无缩放 **/
	static final int NONE = 0;
	/** 缩放 **/
	static final int ZOOM = 1;
	private VelocityTracker velocityTracker;
	private float afterLength;
	private float beforeLength;
	/** 记录当前模式 **/
	private int mode = NONE;
	private long lastClickTime;
	private float touchX = 0f, touchY = 0f;
	/**
	 * Refreshed from getSelectedView() at the start of each scroll or touch event that finds an
	 * MAlbumView.
	 */
	private MAlbumView imageView;
	private int screenWidth, screenHeight;
	// 是否处理ACTION_UP事件
	private boolean handleActionUp = true;

	public MGallery(Context context) {
		super(context);
		initMyGallery(context);
	}

	public MGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMyGallery(context);
	}

	public MGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMyGallery(context);
	}

	private void initMyGallery(Context context) {
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	public void setScreenWH(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = this.getSelectedView();
		if(view instanceof MAlbumView){
			imageView = (MAlbumView)view;
		}else{
			return super.onScroll(e1, e2, distanceX, distanceY);
		}			
		if (imageView == null)
			return super.onScroll(e1, e2, distanceX, distanceY);
		float[] value = new float[9];
		Matrix m = imageView.getImageMatrix();
		// 获得matrix的值
		m.getValues(value);

		float scaledWidth = imageView.getScale() * imageView.getImageWidth();
		float scaledHeight = imageView.getScale() * imageView.getImageHeight();
		// An image that fits the screen in either dimension can't be panned vertically, so the
		// vertical part of the drag is dropped.
		if ((int) scaledWidth <= screenWidth || (int) scaledHeight <= screenHeight) {
			distanceY = 0;
		}

		// When the image fits both ways, the drag pages the gallery as usual.
		if ((int) scaledWidth <= screenWidth && (int) scaledHeight <= screenHeight) {
			super.onScroll(e1, e2, distanceX, distanceY);
			return false;
		} else {
			// leftX is the image's left edge, taken from the matrix translation. For example,
			// scale 2 on an 800 px image gives 1600 px; with leftX at -600 the right edge sits at
			// 1000, inside a 1080 px screen, so a further leftward drag pages instead of panning.
			float leftX = value[Matrix.MTRANS_X];
			float rightX = leftX + scaledWidth;
			Rect r = new Rect();
			imageView.getGlobalVisibleRect(r);
	
			// A positive distanceX means the finger moves left. The gallery scrolls if the item
			// isn't yet flush with the left edge or the image's right edge is already visible;
			// otherwise the image itself pans.
			if (distanceX > 0) {
				if (r.left > 0) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					if (rightX < screenWidth) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
	
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}
			} else if (distanceX < 0) {
				// Mirror case for a rightward drag, checking the item's right edge and the image's
				// left edge.
				if (r.right < screenWidth) {
					super.onScroll(e1, e2, distanceX, distanceY);
				} else {
					if (leftX > 0) {
						super.onScroll(e1, e2, distanceX, distanceY);
					} else {
	
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}
			}
			return false;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling that is slow in both axes is ignored, so the drag ends without changing item.
		if (Math.abs(velocityX) < 1200 && Math.abs(velocityY) < 1200) {
			return false;
		}

		int keyCode;
		if (isScrollingLeft(e1, e2)) { // Check if scrolling left
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else { // Otherwise scrolling right
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// Sending a D-pad key moves exactly one item, instead of letting Gallery's own fling skip
		// several.
		onKeyDown(keyCode, null);
		return false;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// A finger moving right means the previous item, so it maps to the D-pad left key; missing
		// events default to that direction.
		return e1 == null || e2 == null || e2.getX() > e1.getX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index bits so that ACTION_POINTER_DOWN matches for any
		// finger.
		int actionType = event.getAction() & MotionEvent.ACTION_MASK;
		View view = this.getSelectedView();
		if(view instanceof MAlbumView){
			imageView = (MAlbumView)view;
		}else{
			return super.onTouchEvent(event);
		}			
		if (imageView == null)
			return super.onTouchEvent(event);

		if (actionType == MotionEvent.ACTION_UP) {
			mode = NONE;
			if (handleActionUp) {
				float scaledWidth = imageView.getScale()
						* imageView.getImageWidth();
				float scaledHeight = imageView.getScale()
						* imageView.getImageHeight();

				if ((int) scaledWidth <= screenWidth
						|| (int) scaledHeight <= screenHeight) {
				} else {
					float[] value = new float[9];
					Matrix m = imageView.getImageMatrix();
					// 获得matrix的值
					m.getValues(value);

					float leftY = value[Matrix.MTRANS_Y];
					float rightY = leftY + scaledHeight;

					// After a release, an image larger than the screen both ways is shifted, with
					// animation, to close any gap at its top or bottom edge. For example, with
					// screenHeight 1920, a 2400 px height and the top at -600, the bottom sits at
					// 1800, so the image moves down 120.
					if (leftY > 0) {
						float dis = -leftY;
						imageView.postTranslateDur(dis, DURATION_MS);
					}

					if (rightY < screenHeight) {
						float dis = screenHeight - rightY;
						imageView.postTranslateDur(dis, DURATION_MS);
					}
				}
			} else {
				handleActionUp = true;
			}
		} else if (actionType == MotionEvent.ACTION_DOWN) {
			if (event.getPointerCount() == 1) {
				if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME_SPACE) {
					Float tag = null;
					// The view's tag holds the zoom state, with null meaning not zoomed. The first
					// double tap zooms in to mMaxZoom and stores it in the tag; the next zooms out
					// and resets the tag to null.
					if (imageView.getTag() == null) {
						tag = imageView.mMaxZoom;
						imageView.zoomIn(tag);
					} else {
						imageView.zoomOut(imageView.mMaxZoom);
					}
					imageView.setTag(tag);
				}
			}

			if (event.getPointerCount() == 2) {
				beforeLength = spacing(event);
			}
			// Updated on every down, so a quick triple tap counts as two double taps.
			lastClickTime = event.getEventTime();

		} else if (actionType == MotionEvent.ACTION_POINTER_DOWN) {
			// A second finger closer than 10 px to the first doesn't start zooming.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLength = spacing(event);
			}

		} else if (actionType == MotionEvent.ACTION_MOVE && mode == ZOOM) {
			float distance = spacing(event);
			if (distance > 10f) {
				afterLength = distance;

				// Each change of more than 5 px in finger spacing applies one 1.1 step and then
				// rebases, so zoom grows step by step with the movement. For example, going from
				// 200 to 212 px gives one zoomIn, and the new base is 212.
				float gapLength = afterLength - beforeLength;
				if (gapLength == 0) {

				} else if (Math.abs(gapLength) > 5f) {
					if (gapLength > 0) {
						imageView.zoomIn(1.1f);
					} else {
						imageView.zoomOut(1.1f);
					}
					beforeLength = afterLength;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private float spacing(MotionEvent event) {
		float f = 10f;
		// Distance between the first two pointers; for example, 30 and 40 px apart gives 50. With
		// only one pointer, getX(1) throws and the 10 px fallback is returned.
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			f = FloatMath.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
		}
		return f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float curX = event.getX();
		float curY = event.getY();
		boolean intercept = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			touchX = curX;
			touchY = curY;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float distanceX = curX - touchX;
			float distanceY = curY - touchY;
			float deltaX = Math.abs(distanceX) - Math.abs(distanceY);
			// Children keep the event unless the drag since ACTION_DOWN is mostly horizontal and
			// longer than 15 px; for example, 20 px right and 5 px down is intercepted.
			if (deltaX > 0f && Math.abs(distanceX) > 15) {
				intercept = true;
			} else {
				intercept = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			touchX = 0f;
			touchY = 0f;
			intercept = false;
			break;
		}
		return intercept;
	}

}
