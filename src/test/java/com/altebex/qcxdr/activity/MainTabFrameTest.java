/*
 * Tests the main tab frame. Each of the six bottom tabs opens its activity, and for five of them
 * an inner first screen. The back key exits only on a second press within two seconds. No server
 * is started here, so list loads fail, and each inner screen is expected to end on its failure
 * view. TestApplication.exits counts exits.
 */
package com.altebex.qcxdr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.forum.ForumMarrowPage;
import com.altebex.qcxdr.activity.forum.ForumPage;
import com.altebex.qcxdr.activity.information.InformationNewsPage;
import com.altebex.qcxdr.activity.information.InformationPage;
import com.altebex.qcxdr.activity.models.ModelsBrandPage;
import com.altebex.qcxdr.activity.models.ModelsPage;
import com.altebex.qcxdr.activity.more.MorePage;
import com.altebex.qcxdr.activity.picture.PictureGirlsPage;
import com.altebex.qcxdr.activity.picture.PicturePage;
import com.altebex.qcxdr.activity.scrap.ScrapVideoPage;
import com.altebex.qcxdr.activity.scrap.ScrapPage;
import com.raldero.io.IOManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.App;
import support.TestApplication;
import support.Waits;

/** Jobs 3 and 4: the six bottom tabs, and leaving the app with back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabFrameTest {

    @Before
    public void setUp() {
        // The exit counter is static, so it is reset before each test.
        TestApplication.exits = 0;
        // No cached answers (a static other tests may have set): the lists must ask the server.
        IOManager.mCacheDataDir = null;
    }

    /** With the stand-in server stopped, every list screen ends on its error view. */
    @Test
    public void eachTabOpensItsFirstScreen() {
        MainTabFrame frame = App.startMainTabFrame(0);
        RadioGroup tabs = (RadioGroup) frame.findViewById(R.id.main_tab);
        // Each pair is a tab's activity and the screen inside it; the last tab has no inner
        // screen.
        Class<?>[][] screens = { { InformationPage.class, InformationNewsPage.class },
                { ModelsPage.class, ModelsBrandPage.class }, { ScrapPage.class, ScrapVideoPage.class },
                { ForumPage.class, ForumMarrowPage.class }, { PicturePage.class, PictureGirlsPage.class },
                { MorePage.class, null } };
        for (int i = 0; i < screens.length; i++) {
            // The tabs are clicked in the order of the RadioGroup's children.
            tabs.getChildAt(i).performClick();
            Activity tab = App.current(frame);
            assertEquals(screens[i][0], tab.getClass());
            if (screens[i][1] == null) {
                continue;
            }
            // The tab activity is an ActivityGroup, and its current child is the first screen.
            Activity screen = App.current((ActivityGroup) tab);
            assertEquals(screens[i][1], screen.getClass());
            // 车型's brand page answers a failed load with its result view, the others with the
            // error view.
            int failed = screen instanceof ModelsBrandPage ? R.id.loadingResult : R.id.loadingError;
            View pageInfo = screen.findViewById(R.id.mPageInfoView);
            // This waits until the load has failed and the failure view is showing.
            Waits.until(() -> pageInfo.findViewById(failed).isShown());
        }
        // The loop ends on the last tab, so the current activity is MorePage.
        MorePage more = (MorePage) App.current(frame);
        assertNotNull(App.findText(more.getWindow().getDecorView(), "清除缓存"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainTabFrame frame = App.startMainTabFrame(0);

        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApplication.exits);

        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, TestApplication.exits);
    }

    @Test
    public void aSecondBackAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        MainTabFrame frame = App.startMainTabFrame(0);

        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Just over two seconds of wall time pass between the presses.
        Thread.sleep(2100);
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(0, TestApplication.exits);
        // Both presses warned and neither exited.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
