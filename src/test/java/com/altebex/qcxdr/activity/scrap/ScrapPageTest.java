/*
 * Drives the 拆车坊 tab through Robolectric against PortalServer, covering the paged article and
 * video lists, the video detail page, and the WebView players. The list tests check both the rows
 * shown and each request's page and count parameters, which asked() pulls from the server log. The
 * detail and player tests start their activities directly with intent extras. They then read the
 * views, the started intents, the toasts and the shadow WebView's history. Each test gets its own
 * cache folder and a cleared request log, and the server stays up until the class ends.
 */
package com.altebex.qcxdr.activity.scrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.NewsDetailPage;
import com.altebex.qcxdr.model.InformationForCCF;
import com.raldero.io.IOManager;
import com.raldero.io.cache.ConfigCache;
import com.raldero.render.listview.PullDownView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer;
import support.App;
import support.Views;
import support.Waits;

/** The 拆车坊 tab against the stand-in server: its article and video lists, the video page, the player. */
@RunWith(RobolectricTestRunner.class)
public class ScrapPageTest {

    @Rule
    public TemporaryFolder cache = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // A cache of their own: the lists keep their first page there.
        IOManager.mCacheDataDir = cache.getRoot().getAbsolutePath();
        // Starts the server before every test and clears its log, so each test counts only its own
        // requests.
        PortalServer.start();
        PortalServer.clearRequests();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** The values of parameter {@code name} in the requests for {@code path} so far, in order. */
    private static List<String> asked(String path, String name) {
        // The group takes everything after name= up to the next '&'. For a request ending in
        // ?page=2&count=10 and the name "page", it adds "2". A matching request that lacks the
        // parameter adds "", so the list keeps one entry per request.
        List<String> values = new ArrayList<String>();
        Pattern value = Pattern.compile("[?&]" + name + "=([^&]*)");
        for (String request : PortalServer.requests()) {
            if (request.contains(path)) {
                Matcher m = value.matcher(request);
                values.add(m.find() ? m.group(1) : "");
            }
        }
        return values;
    }

    private static ListView list(Activity page) {
        return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
    }

    private static int rows(Activity page) {
        ListView list = list(page);
        // Subtracts the footer views from the adapter's count, so the loading footer is not
        // counted as a row. It gives 0 before an adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String footer(Activity page) {
        return ((TextView) page.findViewById(R.id.pulldown_footer_text)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }



    /**
     * Sends a down and then an up of the back key, the pair the activity needs to treat it as a
     * back press.
     */
    private static void back(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * 拆车坊 opens on 视频 with its two tabs; 文章 loads ten a page until an empty page, pull
     * to refresh asks the server again (the first page is in the cache by then), and a row opens
     * its article.
     */
    @Test
    public void theArticleTabLoadsUntilAnEmptyPageRefreshesAndOpensArticles() {
        // Tab index 2 opens 拆车坊, which starts on its video page.
        ScrapPage scrap = (ScrapPage) App.current(App.startMainTabFrame(2));
        assertEquals(ScrapVideoPage.class, App.current(scrap).getClass());
        assertTrue(scrap.findViewById(R.id.lin_tab_video).isShown());

        scrap.findViewById(R.id.tab_article).performClick();
        ScrapArticlePage articles = (ScrapArticlePage) App.current(scrap);
        assertTrue(scrap.findViewById(R.id.lin_tab_article).isShown());
        assertFalse(scrap.findViewById(R.id.lin_tab_video).isShown());
        // With ten per page, 11 rows means page 1 gave 10, page 2 gave 1 and page 3 was empty.
        // That explains the three requests and the footer saying everything has loaded.
        Waits.untilRunning(() -> rows(articles) == 11 && footer(articles).equals("已全部加载"));
        assertEquals(Arrays.asList("1", "2", "3"), asked("/m/ccfnewsjson.do", "page"));
        assertEquals(Arrays.asList("10", "10", "10"), asked("/m/ccfnewsjson.do", "count"));
        assertEquals("拆解紧凑型SUV：车身结构与用料", ((InformationForCCF) list(articles).getAdapter().getItem(0)).title);

        // The first page's answer is cached under the address without its query, yet the pull-down
        // below still asks the server for all three pages.
        assertNotNull(ConfigCache.getUrlCache("http://sitemap.carnews.example/m/ccfnewsjson.do"));
        PortalServer.clearRequests();
        Views.pullDown(list(articles));
        Waits.untilRunning(() -> asked("/m/ccfnewsjson.do", "page").size() == 3 && rows(articles) == 11
                && footer(articles).equals("已全部加载"));
        assertEquals(Arrays.asList("1", "2", "3"), asked("/m/ccfnewsjson.do", "page"));

        ListView list = list(articles);
        // Clicking the first row opens that article by its id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsDetailPage detail = App.next(articles, NewsDetailPage.class);
        assertEquals("2001", detail.getIntent().getStringExtra("newsId"));
        Waits.until(() -> text(detail, R.id.news_detail_title).equals("拆解紧凑型SUV：车身结构与用料"));
    }

    /** 视频 loads six a page until an empty page; a cover opens its video page. */
    @Test
    public void theVideoTabLoadsMoreAndOpensTheVideoPage() {
        ScrapVideoPage videos = (ScrapVideoPage) App.current((ScrapPage) App.current(App.startMainTabFrame(2)));
        // With six per page, 8 rows come from pages of 6, 2 and 0.
        Waits.untilRunning(() -> rows(videos) == 8 && footer(videos).equals("已全部加载"));
        assertEquals(Arrays.asList("1", "2", "3"), asked("/m/ccvideojson.do", "page"));
        assertEquals(Arrays.asList("6", "6", "6"), asked("/m/ccvideojson.do", "count"));

        View row = list(videos).getChildAt(1);
        assertEquals("视频：中级轿车悬挂拆解", ((TextView) row.findViewById(R.id.ccf_video_item_title)).getText().toString());
        ((View) row.findViewById(R.id.ccf_video_item_icon).getParent()).performClick();
        NewsVideoDetailPage2 video = App.next(videos, NewsVideoDetailPage2.class);
        assertEquals("3002", video.getIntent().getStringExtra("newsId"));
    }

    /**
     * The video page shows the video and its related videos two a row, each opening its
     * own page; 播放 opens the player on the video's address; share hands title and link to the
     * chooser; without an id it says so and closes.
     */
    @Test
    public void theVideoPageShowsTheVideoPlaysSharesAndOpensRelatedVideos() {
        // Built directly with the news id and a title, as a list row would start it.
        NewsVideoDetailPage2 video = Robolectric.buildActivity(NewsVideoDetailPage2.class,
                new Intent().putExtra("newsId", "3001").putExtra("news_title", "拆车坊-视频")).setup().get();
        // The title is empty until the page's data arrives, so the waits and checks below depend
        // on it.
        Waits.until(() -> !text(video, R.id.news_detail_title).isEmpty());
        assertEquals("视频：紧凑型SUV拆解全过程", text(video, R.id.news_detail_title));
        assertEquals("2014-06-12 10:00", text(video, R.id.news_detail_ctime));
        assertEquals("拆车坊视频", text(video, R.id.news_detail_media));
        assertEquals("周强", text(video, R.id.news_detail_author));
        assertEquals("拆车坊用四小时拆完一台紧凑型SUV，带你看清车身每一处用料。", text(video, R.id.news_detail_littitle));
        assertFalse(video.findViewById(R.id.mPageInfoView).isShown());
        ImageView cover = (ImageView) video.findViewById(R.id.news_detail_video_pic);
        Waits.until(() -> cover.getDrawable() instanceof BitmapDrawable);

        // Each related row holds two videos, so the 2 rows hold up to four of them.
        ListView related = (ListView) video.findViewById(R.id.recommend_videos);
        assertEquals(2, related.getAdapter().getCount());
        // Row 1 is built straight from the adapter, so its two titles can be read without laying
        // the list out.
        View row = related.getAdapter().getView(1, null, related);
        assertEquals("视频：MPV座椅拆解", ((TextView) row.findViewById(R.id.ccf_video_item_title1)).getText().toString());
        assertEquals("视频：新能源车电池包拆解", ((TextView) row.findViewById(R.id.ccf_video_item_title2)).getText().toString());

        App.findText(video.getWindow().getDecorView(), "播放").performClick();
        // 播放 starts the player, passing the video's play address as the newsurl extra.
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(NewsVideoPlayPage.class.getName(), play.getComponent().getClassName());
        assertEquals("http://m.autoportal.example/video/play/3001.html", play.getStringExtra("newsurl"));

        video.findViewById(R.id.title_bar_right_menu).performClick();
        // The share button starts a chooser whose wrapped send intent carries the title as the
        // subject and, as the text, the summary followed by a space and the share link.
        Intent send = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("视频：紧凑型SUV拆解全过程", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("拆车坊用四小时拆完一台紧凑型SUV，带你看清车身每一处用料。 http://m.autoportal.example/share/video/3001.html",
                send.getStringExtra(Intent.EXTRA_TEXT));

        ((View) row.findViewById(R.id.ccf_video_item_icon2).getParent()).performClick();
        assertTrue(video.isFinishing());
        NewsVideoDetailPage2 next = App.next(video, NewsVideoDetailPage2.class);
        assertEquals("3005", next.getIntent().getStringExtra("newsId"));
        Waits.until(() -> text(next, R.id.news_detail_title).equals("视频：新能源车电池包拆解"));

        // Without a newsId extra, the page shows a toast and closes during setup.
        NewsVideoDetailPage2 none = Robolectric.buildActivity(NewsVideoDetailPage2.class).setup().get();
        assertEquals("数据异常,暂无法加载", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /**
     * The player, and NewsVideoDetailPage (which nothing starts) the same way, load their
     * address, go back through what they have shown before they close, and close at once without
     * an address.
     */
    @Test
    public void thePlayerLoadsItsAddressAndGoesBackThroughItsHistory() {
        String url = "http://m.autoportal.example/video/play/3001.html";
        Class<?>[] players = { NewsVideoPlayPage.class, NewsVideoDetailPage.class };
        for (Class<?> type : players) {
            Activity player = Robolectric.buildActivity(type.asSubclass(Activity.class),
                    new Intent().putExtra("newsurl", url).putExtra("news_title", "视频")).setup().get();
            // Each class must load the newsurl extra into its WebView as soon as it is set up.
            WebView web = (WebView) player.findViewById(R.id.mDetailContent);
            ShadowWebView shown = shadowOf(web);
            assertEquals(url, shown.getLastLoadedUrl());
            // The host loads no page: the test records each page as shown.
            shown.pushEntryToHistory(url);

            // The client keeps a tapped link inside the same WebView instead of leaving for
            // another app.
            shown.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.autoportal.example/next.html");
            assertEquals("http://m.autoportal.example/next.html", shown.getLastLoadedUrl());
            shown.pushEntryToHistory("http://m.autoportal.example/next.html");
            // The first back press steps the WebView's history back to the first page, and the
            // page stays open. The second press, with no history left, closes it.
            back(player);
            assertEquals(url, web.getUrl());
            assertFalse(player.isFinishing());
            back(player);
            assertTrue(player.isFinishing());

            // Without a newsurl extra, the player shows a toast and closes.
            Activity none = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            assertEquals("地址异常,暂无法加载", ShadowToast.getTextOfLatestToast());
            assertTrue(none.isFinishing());
        }
    }

    /** After a page that failed to load, the next link's page hides the loading sign again. */
    @Test
    public void afterAFailedPageTheNextPageHidesTheLoadingSign() {
        String url = "http://m.autoportal.example/video/play/3001.html";
        String next = "http://m.autoportal.example/next.html";
        for (Class<? extends Activity> type : Arrays.asList(NewsVideoPlayPage.class, NewsVideoDetailPage.class)) {
            Activity player = Robolectric.buildActivity(type, new Intent().putExtra("newsurl", url)).setup().get();
            WebView web = (WebView) player.findViewById(R.id.mDetailContent);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A failed first page must not leave the loading sign up after it finishes.
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", url);
            client.onPageFinished(web, url);
            assertFalse(loading(player));
            // Following a link shows the loading sign again, and that page finishing hides it. The
            // class name in the message tells which of the two classes failed.
            client.shouldOverrideUrlLoading(web, next);
            assertTrue(loading(player));
            client.onPageFinished(web, next);
            assertFalse(type.getSimpleName(), loading(player));
        }
    }

    /** The player's loading sign, or the video page's progress dialog, is up. */
    private static boolean loading(Activity player) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // && binds tighter than ||, so this is the loading view shown, or else a dialog that
        // exists and is showing. A null latest dialog simply counts as not loading.
        return player.findViewById(R.id.ll_loading).isShown() || dialog != null && dialog.isShowing();
    }
}
