/*
 * Hosts a PullDownView as the activity's content over a 30-row ArrayAdapter and drives it as a
 * user would: drags on its list pull the header, and setSelection reaches the end. After each step
 * the main looper is idled for two seconds. The test then checks the listener calls recorded in
 * calls, the header's height, and the header and footer texts from the resources. Setup turns
 * auto-fetch on and reports the first load done before any listener is attached.
 */
package com.raldero.render.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldero.render.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Views;

/** The pull-down list as the app's pages use it: pull to refresh, load more near the end. */
@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

    private Activity activity;
    private PullDownView view;
    /**
     * Appended in order by the listener, so each assertion also checks that refresh or load more
     * ran exactly as many times as listed.
     */
    private final List<String> calls = new ArrayList<String>();
    private final List<String> rows = new ArrayList<String>();
    private final PullDownView.OnPullDownListener listener = new PullDownView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            calls.add("refresh");
        }

        @Override
        public void onLoadMore() {
            calls.add("more");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullDownView(activity);
        activity.setContentView(view);
        for (int i = 0; i < 30; i++) {
            rows.add("第" + i + "条");
        }
        view.getListView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // Auto-fetch and the first-load report are done here, before any listener, and the second
        // test checks that setting the listener afterwards records nothing by itself.
        view.enableAutoFetchMore(true, 9);
        view.notifyDidDataLoad(false);
        idle();
    }

    private static void idle() {
        // idleFor advances the paused looper's clock by two seconds, so posts the view delays run
        // too; a plain idle() runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }


    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes child 0 as the header: 0 px tall when closed and the pulldown_headerview_height
     * dimension while refreshing.
     */
    private int headerHeight() {
        return view.getChildAt(0).getHeight();
    }

    @Test
    public void pullingFarEnoughRefreshesAndTheHeaderClosesWhenDone() {
        view.setOnPullDownListener(listener);
        // A drag of 60 px in all is too short: the header stays closed and no refresh is called.
        Views.drag(view.getListView(), 100, 130, 160);
        idle();
        assertEquals(0, headerHeight());
        assertTrue(calls.isEmpty());

        // A 300 px drag calls onRefresh once and keeps the header open at full height with the
        // refreshing text.
        Views.drag(view.getListView(), 100, 200, 300, 400);
        idle();
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(activity.getString(R.string.app_list_header_refreshing), text(R.id.pulldown_header_text));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height), headerHeight());

        // Reporting the refresh done closes the header and puts the last-update label at the start
        // of the date text.
        view.notifyDidRefresh(false);
        idle();
        assertEquals(0, headerHeight());
        assertTrue(text(R.id.pulldown_header_date).startsWith(activity.getString(R.string.app_list_header_refresh_last_update)));
    }

    @Test
    public void loadsMoreByItselfNearTheEndOnceUntilToldAndThenNoMore() {
        view.setOnPullDownListener(listener);
        assertTrue(calls.isEmpty());
        view.getListView().setSelection(20);
        idle();
        // After these two selections near the end, onLoadMore has run once and the footer shows
        // the loading text.
        view.getListView().setSelection(22);
        idle();
        assertEquals(Arrays.asList("more"), calls);
        assertEquals(activity.getString(R.string.app_list_footer_more_ing), text(R.id.pulldown_footer_text));

        // After notifyDidLoadMore(true), moving further down calls nothing more and the footer
        // shows the no-more text.
        view.notifyDidLoadMore(true);
        view.getListView().setSelection(25);
        idle();
        assertEquals(Arrays.asList("more"), calls);
        assertEquals(activity.getString(R.string.app_list_footer_more_over), text(R.id.pulldown_footer_text));
    }

    @Test
    public void worksWithNoListenerAndWithPullDownAndLoadMoreOff() {
        // With no listener set, reaching the end and a long drag go through without a call and
        // leave the header closed.
        view.getListView().setSelection(25);
        idle();
        Views.drag(view.getListView(), 100, 200, 300, 400);
        idle();
        assertEquals(0, headerHeight());

        // With pull-down and load-more off, the same drag and a jump to the last row record
        // nothing even with the listener set, and the list has no footer view.
        view.enablePullDown(false);
        view.enableLoadMore(false);
        view.setOnPullDownListener(listener);
        view.getListView().setSelection(0);
        idle();
        Views.drag(view.getListView(), 100, 200, 300, 400);
        view.getListView().setSelection(29);
        idle();
        assertTrue(calls.isEmpty());
        assertEquals(0, view.getListView().getFooterViewsCount());
    }
}
