/*
 * Tests ModelsDealerDetailsPage, opened from the first model row of series 101 in ModelsListPage,
 * together with its dealer sub-page and its parameters sub-page, against the local PortalServer.
 * openTheModel fills the shared details, dealers and list fields and waits until the dealer list
 * has rows, so every test starts with dealers loaded. dealerCount and dealer read dealer rows
 * through the list's adapter and skip its header and footer rows. call taps a dealer, confirms the
 * dialog and returns the dial intent's number. The city filter is checked through the in-page city
 * dialog, through the ModelsChooseAddressPage result, and directly on the adapter.
 */
package com.altebex.qcxdr.activity.models;

import static com.altebex.qcxdr.activity.models.ModelsListPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.picture.PictureDetailPage2;
import com.altebex.qcxdr.adapter.ModelsDealerAdapter;
import com.altebex.qcxdr.model.Dealer;
import com.altebex.qcxdr.model.ModelBean;
import com.altebex.qcxdr.model.ModelsDetail;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import portal.PortalServer;
import support.App;
import support.Waits;

/** 车型 tab: a model's page, its dealers and its parameters. */
@RunWith(RobolectricTestRunner.class)
public class ModelsDealerDetailsPageTest {

    private ModelsDealerDetailsPage details;
    private ModelsDealerPage dealers;
    /**
     * The first ListView in the dealer page's window. Its adapter also counts header rows, which
     * dealerCount and dealer skip.
     */
    private ListView list;

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** The first model of 奥迪A4L (10101, 30.60万), opened from its series' model list. */
    @Before
    public void openTheModel() {
        ModelsListPage models = ModelsListPageTest.open(101, "奥迪A4L");
        ListView rows = (ListView) models.findViewById(R.id.mModelsList);
        // Position 0 is the series header row, so position 1 is the first model.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        details = App.next(models, ModelsDealerDetailsPage.class);
        dealers = (ModelsDealerPage) App.current(details);
        // ModelsDealerPage is the sub-page that details currently shows.
        list = App.find(dealers.getWindow().getDecorView(), ListView.class, v -> true);
        // Dealers load asynchronously. dealerCount returns 0 until the adapter is set.
        Waits.until(() -> dealerCount() > 0);
    }

    @Test
    public void dealersWithPriceAndAddressAndAPhoneToCall() {
        assertEquals(5, dealerCount());
        View first = dealer(0);
        assertEquals("北京运通博奥汽车销售服务有限公司", text(first, R.id.dealer_name));
        assertEquals("28.80万", text(first, R.id.dealer_price));
        assertEquals("地址: 北京市朝阳区东四环北路6号", text(first, R.id.dealer_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.dealer_phone).getVisibility());
        // A dealer without a phone keeps its icon's space but hides the icon (INVISIBLE, not
        // GONE).
        assertEquals("no phone, no icon", View.INVISIBLE, dealer(4).findViewById(R.id.dealer_phone).getVisibility());

        assertEquals("tel:010-84523366", call(0));
        // Dealer 2 has no sale phone, so the dial intent carries its service phone.
        assertEquals("without a sale phone, the service phone", "tel:021-64887700", call(2));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Position 5 is dealer 4 behind one header row. A dealer without a phone opens no dialog,
        // so the count of shown dialogs stays the same.
        list.performItemClick(dealer(4), 5, 5);
        assertEquals("a dealer without a phone asks nothing", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theCityInThePageAndTheChooseCityPageNarrowTheDealers() {
        dealers.findViewById(R.id.models_list_cityname).performClick();
        ListView cities = App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, v -> true);
        assertEquals("全国", cities.getAdapter().getItem(0));
        // 全国 sits at position 0, with four cities after it.
        assertEquals(1 + 4, cities.getCount());
        // Picking 上海 leaves one dealer and writes the city into the page's city label.
        cities.performItemClick(null, position(cities, "上海"), 0);
        assertEquals("上海", text(dealers.getWindow().getDecorView(), R.id.models_list_cityname));
        assertEquals(1, dealerCount());
        assertEquals("上海永达奥迪汽车销售服务有限公司", text(dealer(0), R.id.dealer_name));

        details.findViewById(R.id.tv_location).performClick();
        // tv_location starts ModelsChooseAddressPage for a result. Robolectric does not run it, so
        // the test builds that activity from the captured intent.
        ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ModelsChooseAddressPage.class.getName(), asked.intent.getComponent().getClassName());
        ModelsChooseAddressPage choose = Robolectric.buildActivity(ModelsChooseAddressPage.class, asked.intent).setup().get();
        App.findText(choose.getWindow().getDecorView(), "广州").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // receiveResult delivers the chosen page's result intent to details' onActivityResult.
        // This is what moves the location label and the dealer list to 广州.
        shadowOf(details).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        assertEquals("广州", text(details.getWindow().getDecorView(), R.id.tv_location));
        assertEquals(1, dealerCount());
        assertEquals("广州骏佳奥迪汽车销售服务有限公司", text(dealer(0), R.id.dealer_name));
    }

    /** A model without dealers says so, and keeps saying so whatever city is chosen. */
    @Test
    public void aModelWithoutDealersKeepsSayingSoWhenACityIsChosen() {
        ModelBean model = details.getIntent().getParcelableExtra("model_bean");
        // Model id 99999 has no dealers on the server. The changed bean goes into a copy of the
        // details intent.
        model.modelId = 99999;
        Intent intent = new Intent(details.getIntent()).putExtra("model_bean", model);
        ModelsDealerDetailsPage page = Robolectric.buildActivity(ModelsDealerDetailsPage.class, intent).setup().get();
        ModelsDealerPage empty = (ModelsDealerPage) App.current(page);
        View result = empty.findViewById(R.id.loadingResult);
        Waits.until(result::isShown);

        // Both city pickers are used while no dealers are loaded. The 全部 choice in
        // ModelsChooseAddressPage still returns a result.
        empty.findViewById(R.id.models_list_cityname).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        ModelsChooseAddressPage choose = Robolectric.buildActivity(ModelsChooseAddressPage.class, asked.intent).setup().get();
        App.findText(choose.getWindow().getDecorView(), "全部").performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // After the city choices, the empty-result panel is still shown with its message.
        assertTrue(result.isShown());
        assertEquals("未获取到信息", text(empty.getWindow().getDecorView(), R.id.loading_page_result));
    }

    /** Another installed app's broadcast of the city action chooses nothing. */
    @Test
    public void theChooseCityPageTakesNoCityFromAnotherApp() throws Exception {
        // Opens the page with checkedCityId -1.
        Intent intent = new Intent(details, ModelsChooseAddressPage.class).putExtra("checkedCityId", "-1");
        ModelsChooseAddressPage choose = Robolectric.buildActivity(ModelsChooseAddressPage.class, intent).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "org.other.app";
        // Installing the package lets createPackageContext succeed. The broadcast below is then
        // sent from that other package's context.
        shadowOf(choose.getPackageManager()).installPackage(other);
        Context foreign = choose.createPackageContext("org.other.app", 0);
        foreign.sendBroadcast(new Intent("com.altebex.qcxdr.model.cars.city").putExtra("checkedCityId", "1"));
        ShadowLooper.idleMainLooper();
        // The page would finish on choosing a city, so staying open shows that the broadcast was
        // not acted on.
        assertFalse(choose.isFinishing());
    }

    /** A city filter before any dealers, and dealers cleared under a city filter, show no dealer. */
    @Test
    public void theCityFilterHoldsNoDealerWithoutData() {
        // A fresh adapter that is not attached to the list. Its count is checked directly.
        ModelsDealerAdapter adapter = new ModelsDealerAdapter(dealers);
        // Filtering by city before any data is set gives no rows instead of failing.
        adapter.updateDealerList(2);
        assertEquals(0, adapter.getCount());
        Dealer dealer = new Dealer();
        dealer.CityID = 2;
        // One dealer in city 2 and one left at the default CityID. Filtering on 2 keeps one.
        adapter.setDatas(new ArrayList<Dealer>(Arrays.asList(dealer, new Dealer())));
        adapter.updateDealerList(2);
        assertEquals(1, adapter.getCount());
        // Clearing the data while a city filter is active leaves no rows.
        adapter.clearDatas();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void theParametersBySectionWithTheOptionsInWords() {
        details.findViewById(R.id.tab_params).performClick();
        ModelsDetailPage params = (ModelsDetailPage) App.current(details);
        ListView rows = (ListView) params.findViewById(R.id.modelsDetailList);
        Waits.until(() -> rows.getCount() > 0);
        assertTrue(PortalServer.requests().stream().anyMatch(r -> r.contains("/mobile/downModelDetail.do?")
                && r.contains("seriesId=101") && r.contains("modelId=10101")));
        assertEquals(106 + 11, rows.getCount());
        // getView with a null convertView builds the row fresh, so the row can be checked even if
        // it is not laid out.
        View section = rows.getAdapter().getView(0, null, rows);
        assertEquals("基础参数", text(section, R.id.title));
        assertFalse(section.findViewById(R.id.modelsDetailC).isShown());
        // Option parameters come out in words: 标配, 选配 or 暂无.
        assertParam(rows, "排量(升)", "1.8");
        assertParam(rows, "驱动方式", "前置前驱");
        assertParam(rows, "变速箱类型", "8挡CVT");
        assertParam(rows, "电动天窗", "标配");
        assertParam(rows, "氙气大灯", "选配");
        assertParam(rows, "全景天窗", "暂无");
    }

    @Test
    public void theDealerHeaderPicturesLinkOpensTheSeriesPictures() {
        // The dealer header's icon opens the series pictures. The title is the model's name and
        // seriesId is passed as a string.
        dealers.findViewById(R.id.models_list_icon).performClick();
        PictureDetailPage2 pictures = App.next(dealers, PictureDetailPage2.class);
        assertEquals("101", pictures.getIntent().getStringExtra("seriesId"));
        assertEquals("2014款 35 TFSI 自动标准型", pictures.getIntent().getStringExtra("title"));
    }

    /** Taps a dealer, answers 好 and gives the number the dialer was opened with. */
    private String call(int dealer) {
        // The position is dealer + 1, which assumes exactly one header row; dealer() reads the
        // header count from the list instead.
        list.performItemClick(dealer(dealer), dealer + 1, dealer + 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("要电话联系此经销商吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the dial activity has been started before
        // it is read.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(dealers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /**
     * Returns 0 before the adapter is set. openTheModel's wait depends on this.
     */
    private int dealerCount() {
        // the list's rows less its header
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View dealer(int i) {
        // Reads the row through the adapter with a null convertView, so dealers that are not on
        // screen can be read too.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * Returns the adapter position of the item whose value equals the given text. A missing item
     * fails the test with its name.
     */
    private static int position(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item);
    }

    /**
     * Finds the first row whose ModelsDetail key matches, renders it and checks both the key and
     * the value texts. A missing key fails the test with that key.
     */
    private static void assertParam(ListView rows, String key, String value) {
        for (int i = 0; i < rows.getCount(); i++) {
            ModelsDetail row = (ModelsDetail) rows.getAdapter().getItem(i);
            if (key.equals(row.getKey())) {
                View view = rows.getAdapter().getView(i, null, rows);
                assertEquals(key, text(view, R.id.key));
                assertEquals(value, text(view, R.id.value));
                return;
            }
        }
        throw new AssertionError(key);
    }
}
