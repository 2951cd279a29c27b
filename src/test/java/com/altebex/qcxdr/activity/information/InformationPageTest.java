package com.altebex.qcxdr.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.NewsDetailPage;
import com.altebex.qcxdr.adapter.InformationAdapter;
import com.altebex.qcxdr.adapter.NewsRecommendAdapter;
import com.altebex.qcxdr.model.Information;
import com.altebex.qcxdr.model.RelativeNewsData;
import com.altebex.qcxdr.view.focus.AutoGallery;
import com.altebex.qcxdr.view.focus.AutoScrollContainer;
import com.altebex.qcxdr.view.focus.FlowIndicator;
import com.raldero.io.IOManager;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.listview.PullDownView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer;
import support.App;
import support.Views;
import support.Waits;

/** The 资讯 tab against the stand-in server: its three lists, the carousel and the article page. */
@RunWith(RobolectricTestRunner.class)
public class InformationPageTest {

    private InformationPage information;
    private InformationNewsPage news;

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // No cached answers: every list asks the server.
        IOManager.mCacheDataDir = null;
        PortalServer.start();
        PortalServer.clearRequests();
    }

    /** The carousel's timer runs until it is stopped: stop it, so that it moves nothing later. */
    @After
    public void stopCarousel() {
        AutoScrollContainer carousel = news == null ? null
                : Views.find(news.getWindow().getDecorView(), AutoScrollContainer.class);
        if (carousel != null) {
            carousel.stopTimer();
        }
    }

    /** 资讯 as the bottom tab opens it, on 新闻. */
    private void openNews() {
        information = (InformationPage) App.current(App.startMainTabFrame(0));
        news = (InformationNewsPage) App.current(information);
    }

    /** The pages of category {@code category} asked for so far, in order. */
    private static List<String> pagesAsked(String category) {
        List<String> pages = new ArrayList<String>();
        Pattern page = Pattern.compile("[?&]page=([^&]*)");
        for (String request : PortalServer.requests()) {
            if (request.contains("/data/getDataIntoJson.do") && request.contains("category=" + category)) {
                Matcher m = page.matcher(request);
                pages.add(m.find() ? m.group(1) : "");
            }
        }
        return pages;
    }

    private static ListView list(Activity page) {
        return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
    }

    /** The titles the list holds, the carousel row left out. */
    private static List<String> titles(Activity page) {
        ListView list = list(page);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Information) {
                titles.add(((Information) item).title);
            }
        }
        return titles;
    }

    private static boolean shown(Activity page, int id) {
        return page.findViewById(R.id.mPageInfoView).findViewById(id).isShown();
    }

    private static String footer(Activity page) {
        return ((TextView) page.findViewById(R.id.pulldown_footer_text)).getText().toString();
    }



    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * 资讯 opens on 新闻: the loading view while the server keeps it waiting, the error view
     * when it fails, then retry; each page is asked for once up to the last; pull to refresh starts
     * again from page 1; 导购 and 评测 list their own category.
     */
    @Test
    public void theThreeListsLoadPageByPageRefreshAndRetry() throws Exception {
        PortalServer.stop();
        // A server that takes the request and never answers, then goes away.
        try (ServerSocket silent = new ServerSocket(80, 10, InetAddress.getByName("127.0.0.1"))) {
            openNews();
            Waits.idleFor(300);
            assertTrue(shown(news, R.id.loadingPage));
        }
        Waits.until(() -> shown(news, R.id.loadingError));

        PortalServer.start();
        news.findViewById(R.id.loadingError).performClick();
        Waits.untilRunning(() -> titles(news).size() == 9 && footer(news).equals("已全部加载"));
        assertFalse(news.findViewById(R.id.mPageInfoView).isShown());
        assertEquals(Arrays.asList("1_1", "2_2", "3_3"), pagesAsked("1"));
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", titles(news).get(0));
        assertEquals("夏季用车：空调使用的五个建议", titles(news).get(8));

        PortalServer.clearRequests();
        Views.pullDown(list(news));
        Waits.untilRunning(() -> pagesAsked("1").size() == 3 && titles(news).size() == 9 && footer(news).equals("已全部加载"));
        assertEquals(Arrays.asList("1_1", "2_2", "3_3"), pagesAsked("1"));

        information.findViewById(R.id.tab_shopping).performClick();
        InformationShoppingPage shopping = (InformationShoppingPage) App.current(information);
        Waits.untilRunning(() -> titles(shopping).size() == 3 && footer(shopping).equals("已全部加载"));
        assertEquals(Arrays.asList("1_1"), pagesAsked("3"));
        assertEquals("十万元预算家用车推荐", titles(shopping).get(0));

        information.findViewById(R.id.tab_evaluation).performClick();
        InformationEvaluationPage evaluation = (InformationEvaluationPage) App.current(information);
        Waits.untilRunning(() -> titles(evaluation).size() == 5 && footer(evaluation).equals("已全部加载"));
        assertEquals(Arrays.asList("1_1", "2_2"), pagesAsked("2"));
        assertEquals("城市SUV对比评测：空间与油耗谁更出色", titles(evaluation).get(0));
    }

    /** A load-more that failed is asked for again by the next one, and every item shows once. */
    @Test
    public void theNextLoadMoreAsksAgainForThePageThatFailed() throws Exception {
        IOManager.mCacheDataDir = Files.createTempDirectory("cache").toString();
        openNews();
        Waits.untilRunning(() -> footer(news).equals("已全部加载"));
        stopCarousel();
        PortalServer.stop();
        // Page 1 from the cache; page 2 fails.
        openNews();
        Waits.untilRunning(() -> "数据加载失败，请稍后再试.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, titles(news).size());

        PortalServer.start();
        PortalServer.clearRequests();
        Views.tapFooter(news);
        Waits.untilRunning(() -> footer(news).equals("已全部加载"));
        assertEquals(Arrays.asList("2_2", "3_3"), pagesAsked("1"));
        assertEquals(9, titles(news).size());
    }

    /** A refresh that fails leaves paging where it was: the next load-more shows no row twice. */
    @Test
    public void aFailedRefreshLeavesPagingWhereItWas() throws Exception {
        openNews();
        Waits.untilRunning(() -> titles(news).size() == 9 && footer(news).equals("已全部加载"));
        PortalServer.stop();
        try {
            Views.pullDown(list(news));
            Waits.untilRunning(() -> !footer(news).equals("已全部加载"));
            // The header folds back; a load-more that the list starts on the way fails as well.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Waits.untilRunning(() -> footer(news).equals("更多"));

            PortalServer.start();
            PortalServer.clearRequests();
            Views.tapFooter(news);
            Waits.untilRunning(() -> footer(news).equals("已全部加载"));
            assertEquals(Arrays.asList("4_4"), pagesAsked("1"));
            assertEquals(9, titles(news).size());
        } finally {
            PortalServer.start();
        }
    }

    /**
     * The carousel on 新闻 shows the focus feed's images with a dot each, moves on by itself,
     * and opens an article page for an article's address, the browser for any other.
     */
    @Test
    public void theCarouselAdvancesAndOpensArticlesOrTheBrowser() {
        openNews();
        Waits.until(() -> Views.find(news.getWindow().getDecorView(), AutoGallery.class) != null);
        AutoGallery gallery = Views.find(news.getWindow().getDecorView(), AutoGallery.class);
        FlowIndicator dots = Views.find(news.getWindow().getDecorView(), FlowIndicator.class);
        int first = gallery.getSelectedItemPosition();
        assertEquals("http://img.autoportal.example/focus/1001.jpg",
                ((Information) gallery.getAdapter().getItem(first)).coverpic);
        assertEquals(4, (int) ReflectionHelpers.getField(dots, "count"));

        Waits.until(() -> gallery.getSelectedItemPosition() == first + 1);
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "selected"));

        gallery.performItemClick(gallery.getAdapter().getView(first, null, gallery), first, first);
        NewsDetailPage detail = App.next(news, NewsDetailPage.class);
        assertEquals("1001", detail.getIntent().getStringExtra("newsId"));

        gallery.performItemClick(gallery.getAdapter().getView(first + 2, null, gallery), first + 2, first + 2);
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.autoportal.example/special/chezhan.html", browser.getDataString());
    }

    /**
     * A list row opens its article: title, time, author, body and the related articles,
     * each of which opens its own; share hands title and address to the chooser. An unknown id
     * says so; no id at all closes the page.
     */
    @Test
    public void theArticlePageShowsItsArticleRelatedArticlesAndShares() {
        openNews();
        ListView list = list(news);
        // Row 0 is the carousel once it has come.
        Waits.until(() -> Views.find(list, AutoGallery.class) != null && list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailPage detail = App.next(news, NewsDetailPage.class);
        Waits.until(() -> !text(detail, R.id.news_detail_title).isEmpty());
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", text(detail, R.id.news_detail_title));
        assertEquals("2014-06-12 10:30", text(detail, R.id.news_detail_ctime));
        assertEquals("王磊", text(detail, R.id.news_detail_author));
        WebView body = (WebView) detail.findViewById(R.id.mDetailContent);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.startsWith("<p>新款紧凑型SUV今日正式上市"));
        assertEquals("北京车展：十款值得关注的新车", text(detail, R.id.news_relative_new2_title));
        assertEquals("十万元预算家用车推荐", text(detail, R.id.news_relative_new4_title));

        detail.findViewById(R.id.title_bar_right_menu).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起 http://m.autoportal.example/share/1001.html",
                send.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.news_relative_new2_title).performClick();
        assertTrue(detail.isFinishing());
        NewsDetailPage related = App.next(detail, NewsDetailPage.class);
        assertEquals("1004", related.getIntent().getStringExtra("newsId"));
        Waits.until(() -> !text(related, R.id.news_detail_title).isEmpty());
        ListView relatedList = (ListView) related.findViewById(R.id.lv_news_relative_new);
        assertEquals(4, relatedList.getAdapter().getCount());
        assertEquals("城市SUV对比评测：空间与油耗谁更出色", ((RelativeNewsData) relatedList.getAdapter().getItem(3)).Title);
        relatedList.performItemClick(relatedList.getAdapter().getView(3, null, relatedList), 3, 3);
        assertEquals("1101", App.next(related, NewsDetailPage.class).getIntent().getStringExtra("newsId"));

        NewsDetailPage unknown = Robolectric.buildActivity(NewsDetailPage.class,
                new Intent().putExtra("newsId", "9999")).setup().get();
        Waits.until(() -> shown(unknown, R.id.loadingResult));
        assertEquals("未获取到信息", text(unknown, R.id.loading_page_result));

        NewsDetailPage none = Robolectric.buildActivity(NewsDetailPage.class).setup().get();
        assertEquals("数据异常,暂无法加载", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** An article with fewer than four related articles shows them and leaves the other rows empty. */
    @Test
    public void anArticleWithFewerRelatedArticlesLeavesTheOtherRowsEmpty() {
        NewsDetailPage detail = Robolectric.buildActivity(NewsDetailPage.class,
                new Intent().putExtra("newsId", "1006")).setup().get();
        Waits.until(() -> !text(detail, R.id.news_detail_title).isEmpty());
        assertEquals("多家车企宣布下调部分车型指导价", text(detail, R.id.news_relative_new2_title));
        assertEquals("", text(detail, R.id.news_relative_new3_title));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_news_relative_new)).getAdapter().getCount());
    }

    /** A link followed after a page that failed to load ends its loading dialog when it loads. */
    @Test
    public void aLinkAfterAFailedPageEndsItsLoadingDialog() {
        NewsDetailPage detail = Robolectric.buildActivity(NewsDetailPage.class,
                new Intent().putExtra("newsId", "1001")).setup().get();
        Waits.until(() -> !text(detail, R.id.news_detail_title).isEmpty());
        WebView body = (WebView) detail.findViewById(R.id.mDetailContent);
        WebViewClient client = shadowOf(body).getWebViewClient();
        client.onReceivedError(body, -2, "failed", "http://m.autoportal.example/news/1.html");
        client.shouldOverrideUrlLoading(body, "http://m.autoportal.example/news/1002.html");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(body, "http://m.autoportal.example/news/1002.html");
        assertFalse(loading.isShowing());
    }

    /** A row bound anew to an article without cover no longer shows the earlier article's cover. */
    @Test
    public void aRowReboundToAnArticleWithoutCoverDropsTheOldCover() {
        RelativeNewsData related = new RelativeNewsData();
        related.Coverpic = "http://img.autoportal.example/news/1002.jpg";
        Application app = RuntimeEnvironment.getApplication();
        assertARowReboundDropsItsCover(new NewsRecommendAdapter(app, Arrays.asList(related, new RelativeNewsData())));
        Information listed = new Information();
        listed.coverpic = "http://img.autoportal.example/news/1003.jpg";
        InformationAdapter list = new InformationAdapter(app);
        list.setDatas(new ArrayList<Information>(Arrays.asList(listed, new Information())));
        assertARowReboundDropsItsCover(list);
    }

    private static void assertARowReboundDropsItsCover(BaseAdapter adapter) {
        View row = adapter.getView(0, null, null);
        ImageView icon = Views.find(row, SmartImageView.class);
        Drawable loading = icon.getDrawable();
        Waits.until(() -> icon.getDrawable() != loading);
        Drawable cover = icon.getDrawable();
        assertSame(row, adapter.getView(1, row, null));
        assertNotSame(cover, icon.getDrawable());
    }

    /** The carousel's timer starts again after a stop, as on a pause and a resume. */
    @Test
    public void theCarouselStartsAgainAfterAStop() {
        openNews();
        Waits.until(() -> Views.find(news.getWindow().getDecorView(), AutoScrollContainer.class) != null);
        AutoScrollContainer carousel = Views.find(news.getWindow().getDecorView(), AutoScrollContainer.class);
        AutoGallery gallery = Views.find(carousel, AutoGallery.class);
        carousel.stopTimer();
        int first = gallery.getSelectedItemPosition();
        carousel.startTimer(100);
        Waits.until(() -> gallery.getSelectedItemPosition() > first);
    }

    /** A focus answer asked for rows that a refresh then cleared is dropped: one carousel row. */
    @Test
    public void aFocusAnswerForClearedRowsIsDropped() {
        openNews();
        Waits.until(() -> Views.find(news.getWindow().getDecorView(), AutoScrollContainer.class) != null);
        InformationAdapter adapter = new InformationAdapter(news, true);
        adapter.setDatas(new ArrayList<Information>(Arrays.asList(new Information())));
        adapter.clearDatas();
        adapter.setDatas(new ArrayList<Information>(Arrays.asList(new Information())));
        Waits.until(() -> adapter.getCount() == 2);
        Waits.idleFor(1000);
        assertEquals(2, adapter.getCount());
    }
}
