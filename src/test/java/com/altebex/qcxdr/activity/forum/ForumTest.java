/*
 * Tests the forum tab against PortalServer. They cover paging, load more and refresh on the two
 * boards; failed loads, load mores and refreshes; and a thread's page with back navigation in its
 * WebView. The server records every request, and asked() keeps the query strings of the
 * thread-list requests, so tests can assert which pages were fetched. Before each test, requests
 * are cleared and caching is off. Tests that stop the server start it again in finally, so later
 * tests find it running.
 */
package com.altebex.qcxdr.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.raldero.io.IOManager;
import com.raldero.render.listview.PullDownView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import support.App;
import support.Views;
import support.Waits;

/** The 论坛 tab: the 精华 and 灌水 thread lists, and a thread's page. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Before
    public void setUp() {
        // Each test asserts only its own requests.
        PortalServer.clearRequests();
        // No cached answers (a static other tests may have set): the lists must ask the server.
        IOManager.mCacheDataDir = null;
    }

    private static ForumPage openTab() {
        // Tab index 3 is the forum tab.
        MainTabFrame frame = App.startMainTabFrame(3);
        return (ForumPage) App.current(frame);
    }

    private static ListView list(BaseForumPage page) {
        return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
    }

    private static int rows(ListView list) {
        // The list's adapter is a HeaderViewListAdapter because of the PullDownView footer; only
        // the wrapped rows are counted, and a list with no adapter yet counts 0.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    /** The thread lists asked for, e.g. "p=2" or "p=1&m=c". */
    private static List<String> asked() {
        List<String> asked = new ArrayList<String>();
        for (String request : PortalServer.requests()) {
            if (request.contains("/3g/indexapp.php?")) {
                // Only the query string is kept, for example "p=2&m=c".
                asked.add(request.substring(request.indexOf('?') + 1));
            }
        }
        return asked;
    }

    private static String footer(BaseForumPage page) {
        // The footer text view belongs to the render library, so it comes from that library's R.
        return ((TextView) page.findViewById(com.raldero.render.R.id.pulldown_footer_text)).getText().toString();
    }


    /** Each board's list loads, loads more until an empty page, and refreshes. */
    @Test
    public void eachBoardLoadsMoreUntilAnEmptyPageAndRefreshes() {
        ForumPage forum = openTab();
        BaseForumPage marrow = (BaseForumPage) App.current(forum);
        assertEquals(ForumMarrowPage.class, marrow.getClass());
        ListView list = list(marrow);
        String noMore = marrow.getString(com.raldero.render.R.string.app_list_footer_more_over);
        // The no-more footer appears only once the automatic load more has reached the server's
        // empty page, so by then p=1 to p=3 have all been asked.
        Waits.until(() -> noMore.equals(footer(marrow)));
        assertEquals(Arrays.asList("p=1", "p=2", "p=3"), asked());
        assertEquals(12, rows(list));
        List<String> texts = App.texts(list);
        assertEquals("【用车心得】高速跑了三万公里，说说这台车的油耗", texts.get(0));
        assertEquals("5821", texts.get(1));

        PortalServer.clearRequests();
        // The list is scrolled to the top so the pull reaches the header; the refresh starts again
        // from p=1 and ends on the same 12 rows, none twice.
        list.setSelection(0);
        Views.pullDown(list);
        Waits.until(() -> asked().size() == 3 && noMore.equals(footer(marrow)));
        assertEquals(Arrays.asList("p=1", "p=2", "p=3"), asked());
        assertEquals(12, rows(list));

        PortalServer.clearRequests();
        // The other board sends the extra m=c parameter with each page.
        forum.findViewById(R.id.tab_scrap).performClick();
        BaseForumPage scrap = (BaseForumPage) App.current(forum);
        assertEquals(ForumScrapPage.class, scrap.getClass());
        Waits.until(() -> noMore.equals(footer(scrap)));
        assertEquals(Arrays.asList("p=1&m=c", "p=2&m=c", "p=3&m=c"), asked());
        assertEquals(11, rows(list(scrap)));
        assertEquals("周末去哪儿？约几个车友郊外烧烤", App.texts(list(scrap)).get(0));
    }

    /** The error view while the server is gone; retry loads the list. */
    @Test
    public void aFailedLoadShowsTheErrorViewAndRetryLoads() throws Exception {
        // With the server down, the first load fails.
        PortalServer.stop();
        try {
            BaseForumPage marrow = (BaseForumPage) App.current(openTab());
            View error = marrow.findViewById(R.id.loadingError);
            Waits.until(error::isShown);
            PortalServer.start();
            error.performClick();
            Waits.until(() -> rows(list(marrow)) == 12);
            // After a successful retry, the page info panel is hidden.
            assertFalse(marrow.findViewById(R.id.mPageInfoView).isShown());
        } finally {
            PortalServer.start();
        }
    }

    /** A load-more that fails waits for the user: nothing more is asked until the footer is tapped. */
    @Test
    public void aFailedLoadMoreWaitsForTheUser() throws Exception {
        // A fresh cache directory lets the first open store page 1.
        IOManager.mCacheDataDir = Files.createTempDirectory("cache").toString();
        BaseForumPage cached = (BaseForumPage) App.current(openTab());
        String noMore = cached.getString(com.raldero.render.R.string.app_list_footer_more_over);
        Waits.until(() -> noMore.equals(footer(cached)));
        PortalServer.stop();
        try {
            int toasts = ShadowToast.shownToastCount();
            // Page 1 from the cache; page 2 fails.
            BaseForumPage marrow = (BaseForumPage) App.current(openTab());
            Waits.untilRunning(() -> ShadowToast.shownToastCount() > toasts);
            // At the end of the list, for a second with layouts running: nothing more is asked.
            list(marrow).setSelection(rows(list(marrow)) - 1);
            long end = System.currentTimeMillis() + 1000;
            Waits.untilRunning(() -> System.currentTimeMillis() > end);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());

            PortalServer.start();
            PortalServer.clearRequests();
            // A footer tap calls loadMore directly, without the scroll check that kept automatic
            // load more from repeating.
            Views.tapFooter(marrow);
            Waits.until(() -> noMore.equals(footer(marrow)));
            // Paging goes on from page 2, so page 1 is not asked again.
            assertEquals(Arrays.asList("p=2", "p=3"), asked());
            assertEquals(12, rows(list(marrow)));
        } finally {
            PortalServer.start();
        }
    }

    /** A refresh that fails leaves paging where it was: the next load-more shows no row twice. */
    @Test
    public void aFailedRefreshLeavesPagingWhereItWas() throws Exception {
        BaseForumPage marrow = (BaseForumPage) App.current(openTab());
        ListView list = list(marrow);
        String noMore = marrow.getString(com.raldero.render.R.string.app_list_footer_more_over);
        Waits.until(() -> noMore.equals(footer(marrow)));
        PortalServer.stop();
        try {
            list.setSelection(0);
            Views.pullDown(list);
            // This waits for the failed refresh to change the footer, then idles so its handling
            // finishes.
            Waits.until(() -> !noMore.equals(footer(marrow)));
            Waits.idleFor(500);

            PortalServer.start();
            PortalServer.clearRequests();
            Views.tapFooter(marrow);
            Waits.until(() -> noMore.equals(footer(marrow)));
            // Only p=3 is asked, so the failed refresh did not reset paging, and the rows stay at
            // 12 with none repeated.
            assertEquals(Arrays.asList("p=3"), asked());
            assertEquals(12, rows(list));
        } finally {
            PortalServer.start();
        }
    }

    /** A tap on a link in the page. */
    private static void follow(WebView web, String url) {
        // The page must take the link itself. The entry is then pushed by hand, because the shadow
        // WebView keeps no history of its own.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(web).pushEntryToHistory(url);
        ShadowLooper.idleMainLooper();
    }

    private static void back(ForumDetailPage page) {
        // Both down and up are sent, as a real key press would send them.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A thread opens its page; back walks the pages opened inside it, then closes. */
    @Test
    public void aThreadOpensItsPageAndBackWalksItsLinksBeforeClosing() {
        BaseForumPage marrow = (BaseForumPage) App.current(openTab());
        ListView list = list(marrow);
        Waits.until(() -> rows(list) > 0);
        // The second row of the list opens the thread asserted below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ForumDetailPage page = App.next(marrow, ForumDetailPage.class);

        assertEquals("自驾川藏线十五天，沿途路况与补给全记录",
                ((TextView) page.findViewById(R.id.forum_title)).getText().toString());
        assertEquals("2014-05-11 21:07", ((TextView) page.findViewById(R.id.forum_time)).getText().toString());
        assertEquals("12406 浏览", ((TextView) page.findViewById(R.id.forum_count)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.mDetailContent);
        ShadowWebView shadow = shadowOf(web);
        String thread = "http://bbs.autoportal.example/thread-10228-1-1.html";
        assertEquals(thread, shadow.getLastLoadedUrl());
        // The host's WebView fetches nothing and keeps no history of its own: each page that
        // shows is entered in its history here, and its loads report success.
        shadow.pushEntryToHistory(thread);
        // The thread page's load is reported as successful.
        shadow.performSuccessfulPageLoadClientCallbacks();
        follow(web, "http://bbs.autoportal.example/next.html");
        follow(web, "http://bbs.autoportal.example/next2.html");

        // The first back returns to the previous link, and the page stays open.
        back(page);
        assertEquals("http://bbs.autoportal.example/next.html", web.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        // The second back finishes the page.
        assertTrue(page.isFinishing());
    }

    /** A link followed after a page that failed to load ends its loading dialog when it loads. */
    @Test
    public void aLinkAfterAFailedPageEndsItsLoadingDialog() {
        BaseForumPage marrow = (BaseForumPage) App.current(openTab());
        ListView list = list(marrow);
        Waits.until(() -> rows(list) > 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ForumDetailPage page = App.next(marrow, ForumDetailPage.class);
        WebView web = (WebView) page.findViewById(R.id.mDetailContent);
        // An error with code -2 is reported for the thread's URL, and a successful load follows.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        follow(web, "http://bbs.autoportal.example/next.html");
        // The link's load must close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
