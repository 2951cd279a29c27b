/*
 * Robolectric tests that open the main tab frame on tab 1 against the local portal server and
 * check the brand list, its pinned letter header, the letter bar, the series drawer and back-key
 * handling, plus the caching of a malformed answer. The server starts once for the class and stops
 * after the last test. Before each test the cache directory is cleared, the frame is opened and
 * the test waits until the brand list has rows, so every test begins on a loaded list. Private
 * helpers read view texts by id and send touches and back keys.
 */
package com.altebex.qcxdr.activity.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.view.MScrollerLinearLayout;
import com.raldero.io.IOManager;
import com.raldero.io.base.Task;
import com.raldero.render.view.MLetterView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;

import portal.PortalServer;
import support.App;
import support.TestApplication;
import support.Waits;

/** 车型 tab: the brand list A-Z, and a brand's series in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class ModelsBrandPageTest {

    private MainTabFrame frame;
    private ModelsBrandPage brands;
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Before
    public void openTheTab() {
        // With no cache directory the brand list has nothing cached to fall back on.
        IOManager.mCacheDataDir = null;
        // This static counter outlives a test, so it is reset before each one.
        TestApplication.exits = 0;
        frame = App.startMainTabFrame(1);
        // The frame's current page is the ModelsPage, and that page's current child is the brand
        // page.
        brands = (ModelsBrandPage) App.current((ModelsPage) App.current(frame));
        list = (ListView) brands.findViewById(R.id.brandList);
        // The list has children only once the server's answer is bound, and every test relies on
        // this wait.
        Waits.until(() -> list.getChildCount() > 0);
    }

    @Test
    public void brandsByLetterWithPinnedHeaderAndLetterBar() {
        assertEquals(12, list.getCount());
        // A letter header shows only on the first row of its section, so 阿斯顿·马丁 under A has none.
        assertRow(list.getChildAt(0), "A", "奥迪");
        assertRow(list.getChildAt(1), null, "阿斯顿·马丁");
        assertRow(list.getChildAt(2), "B", "宝马");
        // The pinned header is a private field of the list, read by reflection.
        View pinned = ReflectionHelpers.getField(list, "mHeaderView");
        assertEquals("A", text(pinned, R.id.shortName));

        MLetterView letters = (MLetterView) brands.findViewById(R.id.mLetterListView);
        assertTrue(letters.isShown());
        touch(letters, "C");
        // The bar has no brand under C, so the touch leaves the first visible row at position 0.
        assertEquals("no brand under C: the list stays", 0, list.getFirstVisiblePosition());
        touch(letters, "B");
        // B's section starts at row 2, after A's two brands.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("B", text(pinned, R.id.shortName));
    }

    /** The pinned header shows the letter of the section at the top, measured anew for it. */
    @Test
    public void thePinnedHeaderShowsTheLetterOfTheSectionAtTheTop() {
        View pinned = ReflectionHelpers.getField(list, "mHeaderView");
        list.setSelection(2);
        // Idling lets the list lay out again, so the pinned header is rebound and measured for B;
        // a width above zero shows it was measured.
        ShadowLooper.idleMainLooper();
        TextView letter = (TextView) pinned.findViewById(R.id.shortName);
        assertEquals("B", letter.getText().toString());
        assertTrue(letter.getWidth() > 0);
    }

    @Test
    public void aBrandOpensItsSeriesByMakerAndBackClosesTheDrawerFirst() {
        // Row 0 is 奥迪, so the drawer asks the server for brandId=1.
        list.getChildAt(0).findViewById(R.id.list_item_parent).performClick();
        MScrollerLinearLayout drawer = App.find(brands.getWindow().getDecorView(), MScrollerLinearLayout.class, v -> true);
        assertTrue(drawer.isOpened());
        ListView cars = (ListView) drawer.findViewById(R.id.carsList);
        // The maker header shows only where the maker changes, so 奥迪Q5 sits under the maker of the
        // row above it.
        Waits.until(() -> cars.isShown() && cars.getChildCount() == 3);
        assertTrue(PortalServer.requests().toString(), PortalServer.requests().stream()
                .anyMatch(r -> r.contains("/mobile/downSeriesInfo.do?brandId=1")));
        assertSeries(cars.getChildAt(0), "一汽-大众奥迪", "奥迪A4L", "28.50-48.00万");
        assertSeries(cars.getChildAt(1), null, "奥迪Q5", "36.88-50.43万");
        assertSeries(cars.getChildAt(2), "奥迪(进口)", "奥迪A7", "73.70-74.00万");

        // The first back only closes the drawer; the second, with the drawer closed, shows the
        // exit prompt.
        back();
        assertFalse(drawer.isOpened());
        assertEquals("the first back only closes the drawer", 0, ShadowToast.shownToastCount());
        back();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

        cars.performItemClick(cars.getChildAt(2), 2, 2);
        // The clicked series row starts ModelsListPage with its id and name as extras.
        Intent models = shadowOf(brands).getNextStartedActivity();
        assertEquals(ModelsListPage.class.getName(), models.getComponent().getClassName());
        assertEquals(103, models.getIntExtra("series_id", -1));
        assertEquals("奥迪A7", models.getStringExtra("series_name"));
    }

    /** Z, the last letter, has one brand, which is in Z's section. */
    @Test
    public void theLastLetterWithOneBrandHasItsSection() {
        BrandAdapter adapter = (BrandAdapter) list.getAdapter();
        // Position 11 is the last of the 12 rows, and its section index must map to Z.
        assertEquals("Z", adapter.getSections()[adapter.getSectionForPosition(11)]);
    }

    /** A malformed answer is not cached but shows the panel; the tab opened again asks the server. */
    @Test
    public void aMalformedAnswerIsNotCachedSoTheNextOpenAsksAgain() throws Exception {
        IOManager.mCacheDataDir = Files.createTempDirectory("cache").toString();
        int online = IOManager.mNetWorkState;
        // The network state field is zeroed only while this second tab opens and is restored right
        // after.
        IOManager.mNetWorkState = 0;
        ModelsBrandPage empty = openAgain();
        IOManager.mNetWorkState = online;
        // A body that is not brand data is handed to the page as a finished task with id 3.
        empty.handleTask(new Task(empty, "<html>busy</html>"), 3);
        ShadowLooper.idleMainLooper();
        assertTrue(empty.findViewById(R.id.loadingResult).isShown());
        // Nothing was cached before this test, so reaching 12 brands here takes a fresh server
        // answer.
        ListView again = (ListView) openAgain().findViewById(R.id.brandList);
        Waits.until(() -> again.getCount() == 12);
    }

    private static ModelsBrandPage openAgain() {
        return (ModelsBrandPage) App.current((ModelsPage) App.current(App.startMainTabFrame(1)));
    }

    private void back() {
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void touch(MLetterView letters, String letter) {
        // The bar's height is split into 26 equal slots from A, and y is the middle of the
        // letter's slot; for a height of 260, B gives 260 × 1.5 / 26 = 15.
        float y = letters.getHeight() * ((letter.charAt(0) - 'A') + 0.5f) / 26;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Idling runs whatever the touch queued on the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A row: its letter header (null: none shown) and its name. */
    private static void assertRow(View row, String letter, String name) {
        // The header area must be shown exactly when a letter is expected.
        assertEquals(letter != null, row.findViewById(R.id.title).isShown());
        if (letter != null) {
            assertEquals(letter, text(row, R.id.shortName));
        }
        assertEquals(name, text(row, R.id.name));
    }

    /** A drawer row: its maker header (null: none shown), its name and its 4S price. */
    private static void assertSeries(View row, String maker, String name, String price) {
        assertEquals(maker != null, row.findViewById(R.id.title).isShown());
        if (maker != null) {
            assertEquals(maker, text(row, R.id.companyName));
        }
        assertEquals(name, text(row, R.id.name));
        assertEquals(price, text(row, R.id.companyPrice));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
