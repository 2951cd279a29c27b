package support;

import android.content.Context;

import com.altebex.qcxdr.AppApplication;

/**
 * The app as the tests run it (robolectric.properties): AppApplication, except that exitApp, which
 * would end the test JVM with System.exit, only counts the calls.
 */
public class TestApplication extends AppApplication {

    public static int exits = 0;

    @Override
    public void exitApp(Context context) {
        exits++;
    }
}
