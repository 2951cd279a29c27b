/*
 * Tests that OOBE reads start_page from the user_config preferences, chooses the tab that opens
 * with it, finishes itself and starts MainTabFrame. The table below checks each saved value
 * against the expected tab index: 3 opens tab 4, and 7 and -1 fall back to tab 0.
 */
package com.altebex.qcxdr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioGroup;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.picture.PicturePage;
import com.altebex.qcxdr.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.App;

/** The start page saved by SetStartPage decides the tab that opens. */
@RunWith(RobolectricTestRunner.class)
public class OOBETest {

    private static void saveStartPage(int startPage) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_config", Context.MODE_PRIVATE).edit()
                .putInt("start_page", startPage).commit();
    }

    @Test
    public void savedPicturesOpenThePictureTab() {
        saveStartPage(3);

        OOBE oobe = Robolectric.buildActivity(OOBE.class).setup().get();
        assertTrue(oobe.isFinishing());
        MainTabFrame frame = App.next(oobe, MainTabFrame.class);

        assertEquals(R.id.rd_picture, ((RadioGroup) frame.findViewById(R.id.main_tab)).getCheckedRadioButtonId());
        assertTrue(App.current(frame) instanceof PicturePage);
    }

    @Test
    public void eachStartPageChoosesItsTabAndAnUnknownOneTheFirst() {
        // Each pair is a saved start_page value and the tab index expected for it.
        int[][] startPageToTab = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 4 }, { 7, 0 }, { -1, 0 } };
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int[] pair : startPageToTab) {
            saveStartPage(pair[0]);
            // Setting 5, which no case expects, before each create means a value left over from
            // the previous case cannot pass.
            app.setCurIndex(5);
            // Only onCreate runs, which is enough to set the current index.
            Robolectric.buildActivity(OOBE.class).create();
            assertEquals("start page " + pair[0], pair[1], app.getCurIndex());
        }
    }
}
