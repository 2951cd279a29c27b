package support;

import android.view.View;
import android.view.ViewGroup;

/** Finds views by class in a view tree. */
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
}
