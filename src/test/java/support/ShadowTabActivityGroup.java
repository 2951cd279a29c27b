package support;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * The host's gap, not the app's: Robolectric's ShadowActivityGroup answers getCurrentActivity()
 * from a field only tests set. This answers as the framework does, with the activity the group's
 * LocalActivityManager shows (the tab a tab host shows now).
 */
@Implements(ActivityGroup.class)
public class ShadowTabActivityGroup extends ShadowActivityGroup {

    @Implementation
    @Override
    protected Activity getCurrentActivity() {
        return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
    }
}
