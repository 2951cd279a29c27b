/*
 * Tests the 更多 tab, tab index 5 of the main tab frame, against the local PortalServer: the image
 * cache size and clearing, the saved start page, the about page with its update check, the hot app
 * list, the market rating link and the user centre. A row is tapped by finding the text view with
 * its word and clicking that view's parent row. The start page choice is kept in the user_config
 * shared preferences under start_page. Update check answers are read from toasts after the main
 * looper has run.
 */
package com.altebex.qcxdr.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.activity.OOBE;
import com.altebex.qcxdr.activity.scrap.ScrapPage;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.base.Task;
import com.raldero.render.WebImageCache;
import com.raldero.render.image.SmartImageView;
import com.umeng.update.UmengUpdateAgent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.PortalServer;
import support.App;
import support.Views;
import support.Waits;

/** The 更多 tab: cache, start page, about and update, hot apps, market and user centre. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    private static MorePage openTab() {
        // 5 is the tab index of 更多.
        MainTabFrame frame = App.startMainTabFrame(5);
        return (MorePage) App.current(frame);
    }

    /** Taps the row of 更多 that holds this word. */
    private static void tap(MorePage more, String word) {
        ((View) App.findText(more.getWindow().getDecorView(), word).getParent()).performClick();
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The image cache's size, and 清除缓存 with its progress dialog. */
    @Test
    public void showsTheImageCacheSizeAndClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means the size measured after loading one image comes from that image
        // alone.
        WebImageCache.clearCache(app);
        SmartImageView image = new SmartImageView(app);
        image.setImageUrl("http://img.autoportal.example/app/icon/201.png");
        // Waits until the image has been downloaded and decoded into a bitmap, which puts it in
        // the cache.
        Waits.until(() -> image.getDrawable() instanceof BitmapDrawable);
        long size = WebImageCache.getConfigCacheSize();
        assertTrue(size > 0);

        MorePage more = openTab();
        TextView shown = (TextView) more.findViewById(R.id.tv_cache_size);
        // The page shows the size formatted through StringUtils.getCacheSize.
        Waits.until(() -> StringUtils.getCacheSize(size).equals(text(shown)));

        tap(more, "清除缓存");
        // The progress dialog is showing while the cache is cleared and is dismissed when clearing
        // is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // 0.0 B is how an empty cache is shown.
        Waits.until(() -> "0.0 B".equals(text(shown)));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(0, WebImageCache.getConfigCacheSize());
    }

    /** SetStartPage shows the saved choice, saves another, and the next start opens it. */
    @Test
    public void theChosenStartPageIsSavedAndOpensNextTime() {
        Application app = RuntimeEnvironment.getApplication();
        // A saved value of 1 preselects rd_models. commit writes it synchronously, before the page
        // reads it.
        app.getSharedPreferences("user_config", Context.MODE_PRIVATE).edit().putInt("start_page", 1).commit();
        MorePage more = openTab();
        tap(more, "设置启动页");
        SetStartPage page = App.next(more, SetStartPage.class);
        RadioButton models = (RadioButton) page.findViewById(R.id.rd_models);
        RadioButton scrap = (RadioButton) page.findViewById(R.id.rd_scrap);
        assertTrue(models.isChecked());

        scrap.performClick();
        assertTrue(scrap.isChecked());
        assertFalse(models.isChecked());
        App.findText(page.getWindow().getDecorView(), "确定").performClick();
        assertTrue(page.isFinishing());
        // Choosing rd_scrap saves 2.
        assertEquals(2, app.getSharedPreferences("user_config", Context.MODE_PRIVATE).getInt("start_page", -1));

        // A fresh start through OOBE opens MainTabFrame on ScrapPage, following the saved value of
        // 2.
        OOBE oobe = Robolectric.buildActivity(OOBE.class).setup().get();
        assertTrue(App.current(App.next(oobe, MainTabFrame.class)) instanceof ScrapPage);
    }

    /** 关于 shows the version; 检查新版本 answers through the update stand-in. */
    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        MorePage more = openTab();
        tap(more, "关于");
        AboutPage about = App.next(more, AboutPage.class);
        assertEquals("当前版本 4.3", text(about.findViewById(R.id.tv_version)));

        View check = about.findViewById(R.id.check_new_version);
        check.performClick();
        // The first toast appears on the click itself. The answer comes only after the looper has
        // run.
        assertEquals("正在检测新版本...", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check ends in the timeout toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        check.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("检查更新超时", ShadowToast.getTextOfLatestToast());
    }

    /** 热门推荐 lists the apps but this one; tapping one opens its link. */
    @Test
    public void hotRecommendListsTheOtherAppsAndOpensTheirLinks() {
        MorePage more = openTab();
        tap(more, "热门推荐");
        HotRecommendPage page = App.next(more, HotRecommendPage.class);
        ListView list = (ListView) page.findViewById(R.id.hot_recommend_listview);
        Waits.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Five apps are listed. App.texts gives each row's name followed by its description.
        assertEquals(5, list.getAdapter().getCount());
        List<String> texts = App.texts(list);
        assertEquals("违章查询", texts.get(0));
        assertEquals("输入车牌号，随时查询交通违章记录", texts.get(1));
        assertEquals("附近加油站", texts.get(2));
        // This app's own entry, 汽车资讯, is left out of the list.
        assertFalse(texts.contains("汽车资讯"));
        SmartImageView icon = Views.find(list, SmartImageView.class);
        Waits.until(() -> icon.getDrawable() instanceof BitmapDrawable);

        // Position 1 is 附近加油站. Its link is opened with ACTION_VIEW.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://m.autoportal.example/app/207.html"), opened.getData());
    }

    /** Every entry of this app (204) is dropped, also one right after another. */
    @Test
    public void hotRecommendDropsEachEntryOfThisApp() {
        MorePage more = openTab();
        tap(more, "热门推荐");
        HotRecommendPage page = App.next(more, HotRecommendPage.class);
        ListView list = (ListView) page.findViewById(R.id.hot_recommend_listview);
        Waits.until(() -> list.getAdapter() != null);
        Task task = new Task(page);
        // Four entries, two of them for 204 one right after the other. Handling them as task 3
        // leaves the two other apps.
        task.setData("[{progId:204,name:'a'},{progId:204,name:'b'},{progId:3201,name:'c'},{progId:3202,name:'d'}]");
        page.handleTask(task, 3);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** 评分 opens this app's market page, or says that no market is installed; 用户中心. */
    @Test
    public void rateOpensTheMarketOrSaysThereIsNoneAndUserCentreSpeaks() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves fails, so the first
        // 评分 tap finds no market and shows a toast.
        shadowOf(app).checkActivities(true);
        MorePage more = openTab();
        tap(more, "评分");
        assertEquals("未安装对应市场", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.altebex.qcxdr"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Registers a resolver for the market details intent, so the second tap starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        tap(more, "评分");
        assertEquals(market.getData(), shadowOf(more).getNextStartedActivity().getData());

        tap(more, "用户中心");
        // 用户中心 only shows a toast.
        assertEquals("个人中心是否可删掉,有没有登录没有任何用途", ShadowToast.getTextOfLatestToast());
    }

    /** 检查新版本 on mobile data is not held for wifi: the check starts after wifi-only is lifted. */
    @Test
    public void theUpdateCheckOnMobileDataIsNotHeldForWifi() {
        UmengUpdateAgent.setUpdateOnlyWifi(true); // the agent's own default, as on a fresh start
        MorePage more = openTab();
        ConnectivityManager cm = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile data network, not wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        tap(more, "关于");
        App.next(more, AboutPage.class).findViewById(R.id.check_new_version).performClick();
        ShadowLooper.idleMainLooper();
        // The check still answers, even though wifi-only was set before the tab opened.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
