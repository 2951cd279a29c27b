package com.altebex.qcxdr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.raldero.io.IOManager;
import com.raldero.render.view.MLetterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import support.App;
import support.Waits;

/** Issue 7 job 7: CityPage, which nothing starts, when started. */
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
        IOManager.mCacheDataDir = null;
        CityPage page = Robolectric.buildActivity(CityPage.class).setup().get();
        assertNotNull(App.findText(page.getWindow().getDecorView(), "选择城市"));
        ListView list = (ListView) page.findViewById(R.id.cityList);
        Waits.until(() -> list.getChildCount() > 0);
        assertEquals(7 + 16, list.getCount());
        assertRow(list.getChildAt(0), "热门城市", "北京");
        assertRow(list.getChildAt(1), null, "重庆");
        assertRow(list.getAdapter().getView(7, null, list), "A", "鞍山");
        assertRow(list.getAdapter().getView(8, null, list), "B", "北京");
        View pinned = ReflectionHelpers.getField(list, "mHeaderView");
        assertEquals("热门城市", ((TextView) pinned.findViewById(R.id.shortName)).getText().toString());

        MLetterView letters = (MLetterView) page.findViewById(R.id.MyLetterListView01);
        assertTrue(letters.isShown());
        touch(letters, "C");
        assertEquals(9, list.getFirstVisiblePosition());
        assertEquals("C", ((TextView) pinned.findViewById(R.id.shortName)).getText().toString());
        touch(letters, "热");
        assertEquals(0, list.getFirstVisiblePosition());
    }

    private static void touch(MLetterView letters, String letter) {
        float y = letters.getHeight() * (INDEX.indexOf(letter) + 0.5f) / INDEX.size();
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A row: its section header (null: none shown) and its city. */
    private static void assertRow(View row, String header, String city) {
        assertEquals(header != null, row.findViewById(R.id.title).getVisibility() == View.VISIBLE);
        if (header != null) {
            assertEquals(header, ((TextView) row.findViewById(R.id.shortName)).getText().toString());
        }
        assertEquals(city, ((TextView) row.findViewById(R.id.commonTitleName)).getText().toString());
    }
}
