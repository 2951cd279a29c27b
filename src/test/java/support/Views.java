package support;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Finds views by class in a view tree, and drags a finger over them. */
public final class Views {

    private Views() {
    }

    /** The n-th view (from 0, depth first) of the class in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type, int n) {
        int[] left = {n};
        return type.cast(find(root, type, left));
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, 0);
    }

    private static View find(View view, Class<?> type, int[] left) {
        if (type.isInstance(view) && left[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn over the view through the heights given (x = 100), 20 ms a step. */
    public static void drag(View view, int... ys) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 20, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** A tap on the footer (更多) of the page's PullDownView. */
    public static void tapFooter(Activity page) {
        ((View) page.findViewById(com.raldero.render.R.id.pulldown_footer_text).getParent()).performClick();
    }

    /** A pull down the list, far enough to refresh it. */
    public static void pullDown(View list) {
        drag(list, 100, 200, 300, 400);
    }
}
