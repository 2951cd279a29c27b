/*
 * Drives the 条件选车 screen of the main tab frame under Robolectric against the local PortalServer.
 * The tests cover choosing conditions, the result list that sure opens, the empty and
 * failed-reload states, and ModelsConditionPage on its own with its price and level dialogs. The
 * server starts once per class and is started again before each test, so the next test still has a
 * server after one stops it. Each test begins in openTheTab, which opens tab index 1, clicks
 * tab_condition and keeps the page in the conditions field. The tap, sure and assertChosen helpers
 * all act on that field.
 */
package com.altebex.qcxdr.activity.models;

import static com.altebex.qcxdr.activity.models.ModelsListPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.MainTabFrame;
import com.raldero.io.IOManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import portal.PortalServer;
import support.App;
import support.Waits;

/** 车型 tab: 条件选车, its results, and ModelsConditionPage. */
@RunWith(RobolectricTestRunner.class)
public class ModelsConditionsTest {

    /**
     * Set in openTheTab to the page that the tab_condition click brings up. The helpers look up
     * their views in this page's window.
     */
    private ModelsConditionsPage conditions;

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Before
    public void openTheTab() throws Exception {
        PortalServer.start();
        // A static field, so it is reset before each test to keep a value set by an earlier test
        // in the same JVM from carrying over.
        IOManager.mCacheDataDir = null;
        MainTabFrame frame = App.startMainTabFrame(1);
        ModelsPage models = (ModelsPage) App.current(frame);
        models.findViewById(R.id.tab_condition).performClick();
        conditions = (ModelsConditionsPage) App.current(models);
        // Runs the work posted during the tab switch, so the condition buttons are laid out before
        // the first tap.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void oneChoiceAGridAndTappingAgainClearsIt() {
        // With nothing chosen, sure shows a toast and opens nothing. This is the first of the two
        // toasts counted at the end.
        sure();
        assertEquals("请至少选择一个条件", ShadowToast.getTextOfLatestToast());

        tap("8万以下");
        tap("8-12万");
        // The price row allows one choice: picking 8-12万 unchooses 8万以下. SUV from the level row
        // then stays chosen alongside it.
        assertChosen("8万以下", false);
        assertChosen("8-12万", true);
        tap("SUV");
        assertChosen("8-12万", true);
        assertChosen("SUV", true);
        // Tapping a chosen condition again unchooses it, so after these two taps nothing is chosen
        // and sure toasts a second time.
        tap("8-12万");
        tap("SUV");
        assertChosen("8-12万", false);
        assertChosen("SUV", false);
        sure();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void sureOpensTheResultsAndAResultItsModels() {
        tap("8万以下");
        sure();
        ModelsConditionsResultPage results = App.next(conditions, ModelsConditionsResultPage.class);
        ListView list = (ListView) results.findViewById(R.id.carsList);
        // The rows arrive from the server asynchronously, so the test waits for them before
        // counting.
        Waits.until(() -> list.getChildCount() > 0);
        assertEquals(3, list.getCount());
        assertEquals("飞度", text(list.getChildAt(0), R.id.name));
        assertEquals("小型车", text(list.getChildAt(0), R.id.condition_level));
        assertEquals("7.38-9.98万", text(list.getChildAt(0), R.id.condition_price));
        assertEquals("比亚迪F0", text(list.getChildAt(1), R.id.name));

        // Position 1 is 比亚迪F0, so ModelsListPage is started with that series' id, 601.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent models = shadowOf(results).getNextStartedActivity();
        assertEquals(ModelsListPage.class.getName(), models.getComponent().getClassName());
        assertEquals(601, models.getIntExtra("series_id", -1));
    }

    @Test
    public void noMatchSaysSo() {
        tap("8万以下");
        tap("客车");
        sure();
        ModelsConditionsResultPage results = App.next(conditions, ModelsConditionsResultPage.class);
        TextView result = (TextView) results.findViewById(R.id.loading_page_result);
        Waits.until(result::isShown);
        // The query shows how the choices are sent: 8万以下 goes out as priceInterval=2 and 客车 as
        // level=12.
        assertTrue(PortalServer.requests().stream().anyMatch(r -> r.contains("/mobile/downSeriesInfo.do?")
                && r.contains("priceInterval=2") && r.contains("level=12")));
        assertEquals("未获取到对应数据", result.getText().toString());
    }

    /** Mended: the error toast went to getParent(), null for this page, which is not in a tab. */
    @Test
    public void aFailedReloadOfTheResultsShowsAToast() {
        tap("SUV");
        sure();
        ModelsConditionsResultPage results = App.next(conditions, ModelsConditionsResultPage.class);
        ListView list = (ListView) results.findViewById(R.id.carsList);
        Waits.until(() -> list.getChildCount() > 0);
        // Stopping the server makes the reload fail. openTheTab starts it again for the next test.
        PortalServer.stop();
        // the page info view's panel asks for the list again
        results.findViewById(R.id.loadingResult).performClick();
        Waits.until(() -> "网络或数据异常,请稍候尝试...".equals(ShadowToast.getTextOfLatestToast()));
        // A failed reload leaves the rows that were already loaded on screen.
        assertTrue("the list stays", list.isShown());
    }

    @Test
    public void modelsConditionPageReloadsWithTheChosenPriceAndLevel() {
        // Built on its own, outside the tab frame.
        ModelsConditionPage page = Robolectric.buildActivity(ModelsConditionPage.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.carsList);

        TextView price = App.findText(page.getWindow().getDecorView(), "价格");
        TextView level = App.findText(page.getWindow().getDecorView(), "级别");
        // Clicking the label opens a list dialog, and choose picks from it. The label then shows
        // the chosen item.
        price.performClick();
        choose("8万以下");
        Waits.until(() -> list.getCount() == 3);
        assertEquals("8万以下", price.getText().toString());

        level.performClick();
        choose("微型车");
        assertEquals("微型车", level.getText().toString());
        // Adding 微型车 to 8万以下 narrows the three series to one.
        Waits.until(() -> list.getCount() == 1);
        assertEquals("比亚迪F0", text(list.getChildAt(0), R.id.name));
        List<String> asked = PortalServer.requests().stream().filter(r -> r.contains("/mobile/downSeriesInfo.do"))
                .collect(Collectors.toList());
        // The last downSeriesInfo request carries both filters: priceInterval=2 for 8万以下 and
        // level=9 for 微型车.
        String last = asked.get(asked.size() - 1);
        assertTrue(last, last.contains("priceInterval=2") && last.contains("level=9"));
    }

    /** A search with no match after one with results: its message covers the rows beneath. */
    @Test
    public void noMatchAfterResultsCoversTheEarlierRows() {
        ModelsConditionPage page = Robolectric.buildActivity(ModelsConditionPage.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.carsList);
        App.findText(page.getWindow().getDecorView(), "价格").performClick();
        choose("18-25万");
        Waits.until(() -> list.getChildCount() > 0);
        App.findText(page.getWindow().getDecorView(), "级别").performClick();
        choose("概念车");
        View panel = page.findViewById(R.id.loadingResult);
        Waits.until(panel::isShown);
        assertTrue("the rows stay beneath", list.isShown());
        // An alpha of 255 is a fully opaque background, so the earlier rows, still shown, do not
        // show through the message panel.
        assertEquals(255, ((ColorDrawable) panel.getBackground()).getAlpha());
    }

    /** Picks an item of the list dialog shown last. */
    private static void choose(String item) {
        // Takes the first ListView in the latest dialog's window. performItemClick is given a null
        // view because only the position is needed to reach the item listener.
        ListView items = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, v -> true);
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // An item that is not in the dialog fails the test with that item's name.
        throw new AssertionError(item);
    }

    private void tap(String condition) {
        App.findText(conditions.getWindow().getDecorView(), condition).performClick();
        // Idling applies the work the click posted, such as colour changes, before the next
        // assertion reads the buttons.
        ShadowLooper.idleMainLooper();
    }

    private void sure() {
        conditions.findViewById(R.id.btn_sure).performClick();
    }

    /** A chosen condition shows in white on its chosen background. */
    private void assertChosen(String condition, boolean chosen) {
        TextView button = App.findText(conditions.getWindow().getDecorView(), condition);
        // An unchosen condition is drawn in #666666. The condition's name is the message if the
        // assertion fails.
        assertEquals(condition, chosen ? Color.WHITE : Color.parseColor("#666666"), button.getCurrentTextColor());
    }
}
