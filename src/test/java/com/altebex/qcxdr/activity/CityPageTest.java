/*
 * Robolectric tests of CityPage against PortalServer. They check the city list with its section
 * headers, the pinned header and the letter bar; that the letter overlay goes away with the page;
 * and that a malformed answer is not cached and its retry asks the server again.
 * IOManager.mCacheDataDir is static and other tests change it, so each test sets it first. The
 * full list is 7 hot-city rows and 16 lettered rows.
 */
package com.altebex.qcxdr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.CityAdapter;
import com.raldero.io.IOManager;
import com.raldero.io.base.Task;
import com.raldero.render.view.MLetterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import support.App;
import support.Waits;

/** CityPage, which nothing starts, when started. */
@RunWith(RobolectricTestRunner.class)
public class CityPageTest {

    /** The letter bar's letters, as CityPage gives them. */
    private static final List<String> INDEX = Arrays.asList("热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void hotCitiesThenAToZWithTheLetterBar() {
        // With no cache directory, the list has to come from the server.
        IOManager.mCacheDataDir = null;
        CityPage page = Robolectric.buildActivity(CityPage.class).setup().get();
        assertNotNull(App.findText(page.getWindow().getDecorView(), "选择城市"));
        ListView list = (ListView) page.findViewById(R.id.cityList);
        Waits.until(() -> list.getChildCount() > 0);
        // 7 hot-city rows and 16 rows under letters.
        assertEquals(7 + 16, list.getCount());
        // Only the first row of a section shows its header, so the second row has none.
        assertRow(list.getChildAt(0), "热门城市", "北京");
        assertRow(list.getChildAt(1), null, "重庆");
        // getView is called directly because these rows may not be on screen; row 7 opens the A
        // section and row 8 the B section.
        assertRow(list.getAdapter().getView(7, null, list), "A", "鞍山");
        assertRow(list.getAdapter().getView(8, null, list), "B", "北京");
        // The list's private pinned header is read by reflection; at the top it shows the
        // hot-cities section.
        View pinned = ReflectionHelpers.getField(list, "mHeaderView");
        assertEquals("热门城市", ((TextView) pinned.findViewById(R.id.shortName)).getText().toString());

        MLetterView letters = (MLetterView) page.findViewById(R.id.MyLetterListView01);
        assertTrue(letters.isShown());
        touch(letters, "C");
        // Touching "C" selects row 9, which comes right after B's row at 8, and the pinned header
        // follows it.
        assertEquals(9, list.getFirstVisiblePosition());
        assertEquals("C", ((TextView) pinned.findViewById(R.id.shortName)).getText().toString());
        touch(letters, "热");
        // The first letter brings the list back to its top row.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    /** A second delivery of the cities adds no letter overlay, and the page's end removes it. */
    @Test
    public void theLetterOverlayGoesWithThePage() {
        IOManager.mCacheDataDir = null;
        ActivityController<CityPage> controller = Robolectric.buildActivity(CityPage.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.cityList);
        Waits.until(() -> list.getChildCount() > 0);
        CityAdapter cities = (CityAdapter) list.getAdapter();
        // The same cities are delivered a second time, to check that this adds no second overlay.
        cities.setSectionAdapter(cities.getData());
        controller.destroy();
        WindowManager windows = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // No TextView is left among the views added to the window after the activity is destroyed.
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .filter(v -> v instanceof TextView).count());
    }

    /** A malformed answer is not cached and shows the panel, whose retry asks the server again. */
    @Test
    public void aMalformedAnswerIsNotCachedAndTheRetryAsksAgain() throws Exception {
        // A fresh temporary cache directory turns caching on for this test only.
        IOManager.mCacheDataDir = Files.createTempDirectory("cache").toString();
        int online = IOManager.mNetWorkState;
        // The network state is set to 0 only while the page is built, and is put back right after.
        IOManager.mNetWorkState = 0;
        CityPage page = Robolectric.buildActivity(CityPage.class).setup().get();
        IOManager.mNetWorkState = online;
        // An HTML body is fed in as the task's answer in place of the expected data.
        page.handleTask(new Task(page, "<html>busy</html>"), 3);
        // Posted main-thread work runs, so the panel for the failed answer can show.
        ShadowLooper.idleMainLooper();
        View result = page.findViewById(R.id.loadingResult);
        assertTrue(result.isShown());
        result.performClick();
        ListView list = (ListView) page.findViewById(R.id.cityList);
        // The retry reaches the server, and the full list of 23 rows loads.
        Waits.until(() -> list.getCount() == 7 + 16);
    }

    private static void touch(MLetterView letters, String letter) {
        // The y of the middle of the letter's slot. For example, at a height of 270, "C" has index
        // 3, giving 270 * 3.5 / 27 = 35.
        float y = letters.getHeight() * (INDEX.indexOf(letter) + 0.5f) / INDEX.size();
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // The list's jump is posted, so the looper runs before the callers check the position.
        ShadowLooper.idleMainLooper();
    }

    /** A row: its section header (null: none shown) and its city. */
    private static void assertRow(View row, String header, String city) {
        // The section title is visible exactly when a header is expected.
        assertEquals(header != null, row.findViewById(R.id.title).getVisibility() == View.VISIBLE);
        if (header != null) {
            assertEquals(header, ((TextView) row.findViewById(R.id.shortName)).getText().toString());
        }
        assertEquals(city, ((TextView) row.findViewById(R.id.commonTitleName)).getText().toString());
    }
}
