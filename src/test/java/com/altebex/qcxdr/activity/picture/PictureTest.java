/*
 * Drives the picture tab of the main tab frame through Robolectric against the local PortalServer,
 * covering the album lists, an album's photo pager and the grid page. Each test opens the tab,
 * waits for the server's answers to fill the views, then reads back both what the views show and
 * which requests reached the server. The server runs for the whole class, and its request log is
 * cleared before each test so that asked() sees only that test's requests. IOManager.mCacheDataDir
 * is a static shared with other test classes, so setUp resets it, and only the cache test points
 * it at a folder. The main looper is idled by hand because the clock moves only when a test tells
 * it to.
 */
package com.altebex.qcxdr.activity.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.view.gallery.MAlbumView;
import com.altebex.qcxdr.view.gallery.MGallery;
import com.raldero.io.IOManager;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.listview.PullDownView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import support.App;
import support.Views;
import support.Waits;

/** The 图片 tab: the 美女 and 爱车 album lists, an album's photos, and the type-0 grid. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Rule
    public TemporaryFolder cacheFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Clears the log first, so that counting requests per path starts at zero in every test.
        PortalServer.clearRequests();
        // No cached answers (a static other tests may have set): the lists must ask the server.
        IOManager.mCacheDataDir = null;
    }

    /**
     * Opens the tab bar at index 4 and returns the page that the frame currently hosts, which is
     * the tab's own activity group page.
     */
    private static PicturePage openTab() {
        MainTabFrame frame = App.startMainTabFrame(4);
        return (PicturePage) App.current(frame);
    }

    /**
     * Collects the query part of every logged request that contains path, in arrival order, so a
     * test can compare them against a list such as ["type=0"]. For a request with no '?', indexOf
     * gives -1, and adding 1 makes substring start at 0, so the whole request string is kept.
     */
    private static List<String> asked(String path) {
        List<String> asked = new ArrayList<String>();
        for (String request : PortalServer.requests()) {
            if (request.contains(path)) {
                asked.add(request.substring(request.indexOf('?') + 1));
            }
        }
        return asked;
    }

    /**
     * Counts only the rows of the wrapped adapter, so the pull-down header and the footer do not
     * count. It gives 0 while the list has no adapter yet, which lets Waits.until poll this before
     * the first load.
     */
    private static int rows(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * An image counts as shown only once its drawable is a BitmapDrawable that holds a bitmap, so
     * a placeholder of any other drawable type still reads as not loaded.
     */
    private static boolean showsImage(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever falls due, such as posted
     * scrolls, footer updates and header animations.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }


    /** 美女 first, then 爱车's own albums, each with cover, name and count; refresh, no more. */
    @Test
    public void eachTabListsItsAlbumsAndTheCarsListRefreshes() {
        PicturePage picture = openTab();
        Activity girls = App.current(picture);
        assertEquals(PictureGirlsPage.class, girls.getClass());
        // Waits for the album list to finish loading before reading its first album's name and
        // count.
        Waits.until(() -> App.texts(decor(girls)).size() == 12);
        assertEquals(Arrays.asList("北京车展 展台模特（一）", "共4张图"), App.texts(decor(girls)).subList(0, 2));
        SmartImageView girlsCover = Views.find(decor(girls), SmartImageView.class);
        Waits.until(() -> showsImage(girlsCover));

        // Clears the log so that the cars list's request can be checked on its own.
        PortalServer.clearRequests();
        picture.findViewById(R.id.tab_car).performClick();
        PictureCarsNewPage cars = (PictureCarsNewPage) App.current(picture);
        PullDownView pullDown = (PullDownView) cars.findViewById(R.id.pulldownview);
        ListView list = pullDown.getListView();
        Waits.until(() -> rows(list) == 12);
        // One request with type=0 returned all 12 rows at once.
        assertEquals(Arrays.asList("type=0"), asked("/downEventAlbumList.do"));
        assertEquals(Arrays.asList("共4张", "紧凑型轿车 2014款 外观"), App.texts(list).subList(0, 2));
        SmartImageView carsCover = Views.find(list, SmartImageView.class);
        Waits.until(() -> showsImage(carsCover));

        // The whole list came at once: at its end there is no more to load.
        list.setSelection(11);
        // Gives the list time to react to reaching its last row, so the footer can change its
        // text.
        idle(1000);
        assertEquals(cars.getString(com.raldero.render.R.string.app_list_footer_more_over),
                ((TextView) cars.findViewById(com.raldero.render.R.id.pulldown_footer_text)).getText().toString());
        assertEquals(12, rows(list));
        // Reaching the end sent no second request, because the footer already said there is no
        // more.
        assertEquals(1, asked("/downEventAlbumList.do").size());

        // Goes back to the first row before pulling down, so the gesture starts from the top of
        // the list.
        list.setSelection(0);
        idle(1000);
        Views.pullDown(list);
        // The pull-down refresh sends exactly one more request for the same list.
        Waits.until(() -> asked("/downEventAlbumList.do").size() == 2);
        idle(1000);
        // The refresh replaces the rows instead of appending to them, so the count stays at 12 and
        // does not reach 24.
        assertEquals(12, rows(list));
        // The header has closed again.
        assertEquals(0, pullDown.getChildAt(0).getLayoutParams().height);
    }

    /** 爱车 keeps its own cache: offline, the next start shows both lists from theirs. */
    @Test
    public void eachListStartsFromItsOwnCache() throws Exception {
        // The cache folder that the app makes on mounted storage, which the host has not.
        IOManager.mCacheDataDir = cacheFolder.getRoot().getAbsolutePath();
        // The first run happens with the server up, so each list loads once and stores its answer
        // in the cache folder.
        PicturePage picture = openTab();
        Waits.until(() -> App.texts(decor(App.current(picture))).size() == 12);
        picture.findViewById(R.id.tab_car).performClick();
        ListView list = ((PullDownView) App.current(picture).findViewById(R.id.pulldownview)).getListView();
        Waits.until(() -> rows(list) == 12);

        // The network goes: the app hears it from the system, and then serves its caches.
        Application app = RuntimeEnvironment.getApplication();
        // Clears the active network and announces the change, so the app's own network state
        // follows the system. Stopping the server then makes any request that does go out fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PortalServer.stop();
        try {
            PicturePage again = openTab();
            Waits.until(() -> App.texts(decor(App.current(again))).size() == 12);
            assertEquals("北京车展 展台模特（一）", App.texts(decor(App.current(again))).get(0));
            again.findViewById(R.id.tab_car).performClick();
            Activity cars = App.current(again);
            Waits.until(() -> rows(((PullDownView) cars.findViewById(R.id.pulldownview)).getListView()) == 12);
            // With the list filled from the cache, the page's info view stays hidden.
            assertFalse(cars.findViewById(R.id.mPageInfoView).isShown());
        } finally {
            // Restarts the server even if an assertion failed, because stopServer and the later
            // tests in this class expect it to be running.
            PortalServer.start();
        }
    }

    /** Each list shows the error view while the server is gone; retry loads it. */
    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoads() throws Exception {
        // Stops the server before the tab opens, so both lists' first loads fail.
        PortalServer.stop();
        try {
            PicturePage picture = openTab();
            Activity girls = App.current(picture);
            View girlsError = girls.findViewById(R.id.loadingError);
            Waits.until(girlsError::isShown);
            picture.findViewById(R.id.tab_car).performClick();
            Activity cars = App.current(picture);
            View carsError = cars.findViewById(R.id.loadingError);
            Waits.until(carsError::isShown);

            // Brings the server back before the retry click, so the repeated request can succeed.
            PortalServer.start();
            carsError.performClick();
            Waits.until(() -> rows(((PullDownView) cars.findViewById(R.id.pulldownview)).getListView()) == 12);
            assertFalse(cars.findViewById(R.id.mPageInfoView).isShown());
            // Switching back must bring up the same girls activity instance, which still holds the
            // error view that is clicked next.
            picture.findViewById(R.id.tab_cars).performClick();
            assertSame(girls, App.current(picture));
            girlsError.performClick();
            Waits.until(() -> App.texts(decor(girls)).size() == 12);
            assertFalse(girls.findViewById(R.id.mPageInfoView).isShown());
        } finally {
            PortalServer.start();
        }
    }

    /**
     * Runs the gallery's scroll to its end: it posts itself again at once until the clock has
     * moved on, which the host's clock does only when told.
     */
    private static void animate() {
        // At 5 ms per step, the cap of 1000 steps allows up to 5 s of clock time. The final
        // assertion fails if the scroll is still posting tasks after that.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    private static void touch(View view, long time, int action, float x) {
        // Sends a single-pointer event at height 200 with no meta state. Down time and event time
        // are both time, so a test builds a gesture by spacing these times out.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200, 0));
    }

    /** An album's photos one at a time, swiped, with "i/n" and the name; zoom in and out. */
    @Test
    public void anAlbumShowsItsPhotosSwipedAndZoomed() {
        PicturePage picture = openTab();
        Activity girls = App.current(picture);
        Waits.until(() -> App.texts(decor(girls)).size() == 12);
        ((View) App.findText(decor(girls), "上海车展 礼仪小姐").getParent()).performClick();
        PictureDetailPage page = App.next(girls, PictureDetailPage.class);
        TextView count = (TextView) page.findViewById(R.id.picture_item_count);
        Waits.until(() -> "1/4".equals(count.getText().toString()));
        assertEquals("上海车展 礼仪小姐", ((TextView) page.findViewById(R.id.picture_detail_info)).getText().toString());
        // Opening the album asked for its photos once, by the album's id.
        assertEquals(Arrays.asList("albumId=3009"), asked("/downEventAlbumPhotoList.do"));

        MGallery gallery = (MGallery) page.findViewById(R.id.big_picture_gallery);
        Waits.until(() -> showsImage((MAlbumView) gallery.getSelectedView()));
        // The host's clock starts near 0, where MGallery would take a first tap for the second
        // of a double tap.
        idle(1000);
        long t = SystemClock.uptimeMillis();
        // Moves the finger from x 300 to 50 within 30 ms, a leftward swipe that pages to the next
        // photo, so the counter reads 2/4 once the scroll has run.
        touch(gallery, t, MotionEvent.ACTION_DOWN, 300);
        touch(gallery, t + 10, MotionEvent.ACTION_MOVE, 200);
        touch(gallery, t + 20, MotionEvent.ACTION_MOVE, 100);
        touch(gallery, t + 30, MotionEvent.ACTION_UP, 50);
        animate();
        assertEquals("2/4", count.getText().toString());

        MAlbumView photo = (MAlbumView) gallery.getSelectedView();
        Waits.until(() -> showsImage(photo));
        t = SystemClock.uptimeMillis();
        // Two taps at the same point, 100 ms apart, form a double tap that zooms the photo to
        // mMaxZoom.
        touch(gallery, t, MotionEvent.ACTION_DOWN, 150);
        touch(gallery, t + 50, MotionEvent.ACTION_UP, 150);
        touch(gallery, t + 100, MotionEvent.ACTION_DOWN, 150);
        touch(gallery, t + 150, MotionEvent.ACTION_UP, 150);
        assertEquals(photo.mMaxZoom, photo.getScale(), 0.01f);
        // The second pair starts 850 ms after the last up event, so its first tap is not read as
        // the second half of the earlier double tap. This double tap brings the scale back to 1.
        t += 1000;
        touch(gallery, t, MotionEvent.ACTION_DOWN, 150);
        touch(gallery, t + 50, MotionEvent.ACTION_UP, 150);
        touch(gallery, t + 100, MotionEvent.ACTION_DOWN, 150);
        touch(gallery, t + 150, MotionEvent.ACTION_UP, 150);
        assertEquals(1f, photo.getScale(), 0.01f);
    }

    /** The type-0 grid, which nothing in the app starts, pages on in tens. */
    @Test
    public void theCarGridShowsTenAlbumsAndPagesOnWhenPulledUp() {
        // Builds the grid page directly, since no other screen opens it.
        PictureCarPage page = Robolectric.buildActivity(PictureCarPage.class).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        // The grid shows 10 albums even though one request returned 12.
        Waits.until(() -> grid.getCount() == 10);
        assertEquals(Arrays.asList("type=0"), asked("/downEventAlbumList.do"));
        // Lets the grid lay out its cells before their texts are read.
        idle(100);
        assertEquals(Arrays.asList("紧凑型轿车 2014款 外观", "共4张图片"), App.texts(grid).subList(0, 2));

        View pullView = page.findViewById(R.id.picture_car_pull_refresh_view);
        // Pulling up on the last visible cell reveals the remaining 2 of the 12 albums already
        // held, so the count becomes 10 + 2 = 12.
        grid.setSelection(9);
        idle(100);
        Views.drag(pullView, 400, 300, 100);
        idle(1000);
        assertEquals(12, grid.getCount());
        grid.setSelection(11);
        idle(100);
        // A second pull-up at row 11 adds nothing, and the single logged request shows that
        // neither pull-up went to the server.
        Views.drag(pullView, 400, 300, 100);
        idle(1000);
        assertEquals(12, grid.getCount());
        assertEquals(1, asked("/downEventAlbumList.do").size());
    }

}
