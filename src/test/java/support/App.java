package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.activity.OOBE;
import com.altebex.qcxdr.base.BaseApplication;
import com.dralelix.moxf.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Starting the app's screens the way the app itself does, and finding what they show. */
public final class App {

    private App() {
    }

    /**
     * The app's start as a user goes through it: the launcher, 同意 on the consent dialog, the
     * system's answer to the permission request, OOBE, and MainTabFrame.
     */
    public static MainTabFrame startThroughConsent() {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        return next(next(launcher, OOBE.class), MainTabFrame.class);
    }

    /** MainTabFrame on bottom tab 0..5, as OOBE starts it after setting the tab. */
    public static MainTabFrame startMainTabFrame(int tab) {
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurIndex(tab);
        return Robolectric.buildActivity(MainTabFrame.class).setup().get();
    }

    /** The activity a tab host (MainTabFrame, InformationPage, ...) shows now. */
    public static Activity current(ActivityGroup host) {
        return host.getCurrentActivity();
    }

    /** Starts the activity that {@code from} asked for last, which must be of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The first view of this type under root (root included) that passes the check, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView (or Button) under root whose text is exactly this, or null. */
    public static TextView findText(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.equals(v.getText().toString()));
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        find(root, TextView.class, v -> {
            if (v.isShown() && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
            return false;
        });
        return texts;
    }
}
