/*
 * Slides a row of two children sideways so either a menu panel or a content panel fills the view.
 * The menu is three quarters of the screen wide and sits left of a full-width content panel, so
 * scrollX 0 shows the menu and scrollX equal to the menu width shows the content. Drags move the
 * row within those bounds, and on release snapToScreen animates to one end through the Scroller,
 * which computeScroll steps each frame. init must run before any touch or draw, since it sets the
 * widths and creates the Scroller.
 */
package com.raldero.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class GHorizontalScroll extends ViewGroup {

	public static final int MENU_PAGE = 0;
	public static final int CONTENT_PAGE = 1;
	private float mLastMotionX;
	private Scroller scroller;
	/**
	 * Holds the page the last snap headed to; it changes when an animation starts, not when it
	 * ends.
	 */
	private int currentPage = CONTENT_PAGE;
	private int[] childWidths = new int[2];

	private static final int SNAP_VELOCITY = 1200;
	private VelocityTracker velocityTracker;
	private boolean intercept = false;

	public GHorizontalScroll(Context context) {
		super(context);
	}

	public GHorizontalScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, int screenWidth, int screenHeight) {
		// With a 1080 px screen the menu is 810 px wide, so the content page sits at scrollX 810.
		childWidths[MENU_PAGE] = screenWidth * 3 / 4;
		childWidths[CONTENT_PAGE] = screenWidth;
		scroller = new Scroller(context);
		snapToScreen(CONTENT_PAGE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				// Widths come from childWidths by child index rather than from measurement, and
				// index i is used even when an earlier child is GONE.
				final int childWidth = childWidths[i];
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are swallowed while a snap is animating, so a drag cannot fight the Scroller.
		if (!scroller.isFinished()) {
			return true;
		}
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward the content page.
			int deltaX = (int) (mLastMotionX - x);
			if (isCanMove(deltaX)) {
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				scrollBy(deltaX, 0);
			}
			// Clamps scrollX to the range 0 to menu width, since one large delta can overshoot
			// even after isCanMove allows it.
			if (getScrollX() < 0) {
				scrollTo(0, 0);
			}
			if (getScrollX() > childWidths[MENU_PAGE]) {
				scrollTo(childWidths[MENU_PAGE], 0);
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// A fast rightward fling opens the menu and a fast leftward one shows the content;
			// slower releases go to the nearer end.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(MENU_PAGE);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(CONTENT_PAGE);
			} else {
				snapToDestination();
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		return true;
	}

	private float lastInterceptX;
	private float lastInterceptY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scroller.isFinished()) {
			return intercept;
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}
			this.lastInterceptX = ev.getX();
			this.lastInterceptY = ev.getY();
			mLastMotionX = ev.getX();
			// With the menu open, a press right of it lands on the visible strip of content; that
			// press is taken and closes the menu.
			if (currentPage == MENU_PAGE && mLastMotionX > childWidths[MENU_PAGE]) {
				intercept = true;
				changeMenuState();
			} else {
				intercept = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			float offsetX = currentX - this.lastInterceptX;
			float offsetY = currentY - this.lastInterceptY;
			// Takes the gesture only once horizontal travel beats vertical travel and exceeds 200
			// px from the down point.
			if (Math.abs(offsetX) - Math.abs(offsetY) > 0
					&& Math.abs(offsetX) > 200) {
				intercept = true;
				lastInterceptX = 0;
				lastInterceptY = 0;
			} else {
				intercept = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The children kept the whole gesture, so its velocity is not needed.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			lastInterceptX = 0;
			lastInterceptY = 0;
			break;
		}
		return intercept;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Returns false when pushing past an end: at scrollX 0 with a rightward finger, or at the menu
	 * width with a leftward finger.
	 */
	private boolean isCanMove(int deltaX) {
		if ((getScrollX() <= 0 && deltaX <= 0)
				|| (getScrollX() >= childWidths[MENU_PAGE] && deltaX > 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Scrolls only when not already at the target, and sets currentPage either way. The
	 * duration is twice the distance in ms, so 810 px takes 1620 ms.
	 */
	private void snapToScreen(int whichScreen) {
		if ((whichScreen == MENU_PAGE && getScrollX() != 0)
				|| (whichScreen == CONTENT_PAGE && getScrollX() != childWidths[MENU_PAGE])) {
			int deltaX = 0;
			if (whichScreen == MENU_PAGE) {
				// From scrollX 300 with an 810 px menu, the content target needs +510 px over 1020
				// ms.
				deltaX = 0 - getScrollX();
			} else {
				deltaX = childWidths[MENU_PAGE] - getScrollX();
			}
			scroller.startScroll(getScrollX(), 0, deltaX, 0,
					Math.abs(deltaX) * 2);
			invalidate();
		}
		currentPage = whichScreen;
	}

	private void snapToDestination() {
		// Splits at half the menu width: with an 810 px menu, scrollX 300 snaps to the menu and
		// 500 to the content.
		if (getScrollX() < childWidths[MENU_PAGE] / 2) {
			snapToScreen(MENU_PAGE);
		} else {
			snapToScreen(CONTENT_PAGE);
		}
	}

	public void changeMenuState() {
		// Toggles on currentPage, which already holds the target of a snap still in progress.
		if (currentPage == MENU_PAGE) {
			snapToScreen(CONTENT_PAGE);
		} else {
			snapToScreen(MENU_PAGE);
		}
	}

	public boolean menuShowed() {
		return currentPage == MENU_PAGE;
	}
}
