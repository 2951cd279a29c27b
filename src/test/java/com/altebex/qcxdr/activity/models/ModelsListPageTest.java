/*
 * Tests ModelsListPage for one series: the header row with picture count, name, price range,
 * level, drive and warranty, the model rows beneath it, and its links to a model's dealer page and
 * to the series pictures. The package-private helpers open and text are also used by the other
 * models tests, which start a series page through open and read row texts through text.
 */
package com.altebex.qcxdr.activity.models;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.picture.PictureDetailPage2;
import com.altebex.qcxdr.model.ModelBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;
import support.App;
import support.Waits;

/** 车型 tab: a series' model list, and its pictures link. */
@RunWith(RobolectricTestRunner.class)
public class ModelsListPageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /** The model list of a series, as the brand drawer and the condition results start it. */
    static ModelsListPage open(int seriesId, String seriesName) {
        // The page reads the series to show from the series_id and series_name extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelsListPage.class)
                .putExtra("series_id", seriesId).putExtra("series_name", seriesName);
        ModelsListPage page = Robolectric.buildActivity(ModelsListPage.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.mModelsList);
        // More than one child means the header and at least one model row are laid out.
        Waits.until(() -> list.getChildCount() > 1);
        return page;
    }

    @Test
    public void headerAndModelsAndAModelOpensItsPage() {
        ModelsListPage page = open(101, "奥迪A4L");
        ListView list = (ListView) page.findViewById(R.id.mModelsList);
        View header = list.getChildAt(0);
        assertEquals("共9张", text(header, R.id.tv_pic_count));
        assertEquals("奥迪A4L", text(header, R.id.tv_brand));
        assertEquals("30.60-48.80万", text(header, R.id.modelPrice));
        assertEquals("中型车", text(header, R.id.levelName));
        assertEquals("前置前驱", text(header, R.id.driver));
        assertEquals("3年或10万公里", text(header, R.id.guarantee));
        // One header row plus three models.
        assertEquals(1 + 3, list.getCount());
        // Position 2 is the second model, whose id 10102 is checked after the click.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("33.00万", text(row, R.id.model_price));
        assertEquals("2014款 35 TFSI 自动舒适型", text(row, R.id.model_name));
        // The line joins gearbox, fuel use, level and warranty, separated by spaces.
        assertEquals("8挡CVT 工信部油耗6.9L/百公里 中型车 3年或10万公里", text(row, R.id.model_other_info));

        list.performItemClick(row, 2, 2);
        ModelsDealerDetailsPage details = App.next(page, ModelsDealerDetailsPage.class);
        ModelBean model = details.getIntent().getParcelableExtra("model_bean");
        assertEquals(10102, model.modelId);
        assertEquals(101, details.getIntent().getIntExtra("series_id", -1));
    }

    @Test
    public void thePicturesLinkOpensTheSeriesPictures() {
        ModelsListPage page = open(102, "奥迪Q5");
        ListView list = (ListView) page.findViewById(R.id.mModelsList);
        // The rl_icon view in the header row opens the series pictures. seriesId is passed as a
        // string.
        list.getChildAt(0).findViewById(R.id.rl_icon).performClick();
        PictureDetailPage2 pictures = App.next(page, PictureDetailPage2.class);
        assertEquals("102", pictures.getIntent().getStringExtra("seriesId"));
        TextView count = (TextView) pictures.findViewById(R.id.picture_item_count);
        // The counter reads 1/5 once the series' pictures have loaded.
        Waits.until(() -> "1/5".equals(count.getText().toString()));
        assertEquals("奥迪Q5", text(pictures.getWindow().getDecorView(), R.id.picture_detail_info));
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
