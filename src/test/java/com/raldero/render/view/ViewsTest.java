/*
 * Builds the render library's views in a fresh activity and drives them with direct calls and
 * MotionEvents, checking layout positions, visibility and the listener calls recorded in calls.
 * host() gives each view a fixed size in a FrameLayout root and idles the looper, so layout has
 * run before a test reads positions. The side-menu pager tests use pager() and settle(), which
 * advance the looper clock and call computeScroll so the scroller reaches its end without drawing.
 * SectionAdapter feeds PinnedHeaderListView rows in lettered sections and updates the header from
 * onScroll.
 */
package com.raldero.render.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldero.render.R;
import com.raldero.render.base.IPinnedHeaderAdapter;
import com.raldero.render.listview.PinnedHeaderListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's views, hosted in an activity and driven by touches and calls as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The exact width and height fix the measured positions in the assertions; setContentView
     * replaces any earlier content, and idle runs the layout it queues.
     */
    private void host(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Single-pointer event with down time equal to event time; tests that need a time gap between
     * events build them with explicit times instead.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void titleBarShowsTitleAndButtonsAndHidesTheButtonsForAWideTitle() {
        MTitleBarView bar = new MTitleBarView(activity);
        // Before hosting and init, initCenterTitle returns null instead of the title view.
        assertNull(bar.initCenterTitle("车型"));
        host(bar, 480, 60);
        bar.init(-1);
        assertEquals("车型", bar.initCenterTitle("车型").getText().toString());
        TextView left = bar.initLeftButton("返回", v -> calls.add("back"));
        TextView right = bar.initRightButton("分享", -1, null);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("分享", right.getText().toString());
        left.performClick();
        assertEquals(Arrays.asList("back"), calls);

        // With 200 passed for the title, both button containers are set GONE, hiding the buttons
        // for a wide title.
        bar.initCenterTitle("一个很长很长的标题", 200);
        assertEquals(View.GONE, ((View) left.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) right.getParent()).getVisibility());
    }

    @Test
    public void pageInfoShowsOnePanelAtATimeAndRetriesOnError() {
        MPageInfoView info = new MPageInfoView(activity);
        host(info, 480, 800);
        View loading = info.findViewById(R.id.loadingPage);
        View result = info.findViewById(R.id.loadingResult);
        View error = info.findViewById(R.id.loadingError);
        info.setRetryListener(() -> calls.add("retry"));

        // Each show call leaves exactly one of the three panels VISIBLE and the other two GONE;
        // the lists below are in loading, result, error order.
        info.showLoadingPage("正在加载车型");
        assertEquals("正在加载车型", ((TextView) info.findViewById(R.id.tv_load_info)).getText().toString());
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(loading.getVisibility(), result.getVisibility(), error.getVisibility()));
        info.showLoadingResult("未获取到信息");
        assertEquals("未获取到信息", ((TextView) info.findViewById(R.id.loading_page_result)).getText().toString());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE),
                Arrays.asList(loading.getVisibility(), result.getVisibility(), error.getVisibility()));
        info.showLoadingError();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE),
                Arrays.asList(loading.getVisibility(), result.getVisibility(), error.getVisibility()));
        // A click on the error panel reaches the retry listener.
        error.performClick();
        assertEquals(Arrays.asList("retry"), calls);

        // hideLoadingInfo hides the whole view, and showLoadingPage() without text makes it
        // visible again.
        info.hideLoadingInfo();
        assertEquals(View.GONE, info.getVisibility());
        info.showLoadingPage();
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    /** Each panel is opaque, so that it covers what lies under it in the page. */
    @Test
    public void pageInfoPanelsCoverWhatLiesUnderThem() {
        MPageInfoView info = new MPageInfoView(activity);
        for (int id : new int[] {R.id.loadingPage, R.id.loadingResult, R.id.loadingError}) {
            // The cast expects a ColorDrawable background; an alpha of 255 is fully opaque.
            assertEquals(255, ((ColorDrawable) info.findViewById(id).getBackground()).getAlpha());
        }
    }

    @Test
    public void letterViewReportsEachNewLetterUnderTheFinger() {
        MLetterView letters = new MLetterView(activity);
        letters.setOnTouchingLetterChangedListener(calls::add);
        host(letters, 30, 520);
        // On a 30 by 520 strip the down at y 265 reports N, the small move to 270 reports nothing
        // new, the move to 515 reports Z, and the move to 600, below the strip, adds nothing.
        // After the up, a new down at 515 reports Z again, so a fresh touch reports its letter
        // even when it repeats the last one.
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 265));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 270));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 515));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 600));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 600));
        letters.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 515));
        assertEquals(Arrays.asList("N", "Z", "Z"), calls);
    }

    /** Rows of 40 px in sections of five, "A" to "F"; the pinned header shows the section. */
    static class SectionAdapter extends BaseAdapter implements IPinnedHeaderAdapter, AbsListView.OnScrollListener {
        static String section(int position) {
            // Integer division groups rows in fives: row 12 gives 12 / 5 = 2 and 'A' + 2 = 'C';
            // rows 0 to 29 span A to F.
            return String.valueOf((char) ('A' + position / 5));
        }

        @Override
        public int getCount() {
            return 30;
        }

        @Override
        public Object getItem(int position) {
            // Section letter plus row, e.g. "C12" for row 12.
            return section(position) + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; every row gets a fixed 40 px height,
            // which the scrolling assertions depend on.
            TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            row.setText((String) getItem(position));
            return row;
        }

        @Override
        public int getPinnedHeaderState(int position) {
            // The last row of each section (4, 9, 14, ...) asks for the pushed-up header, so the
            // next section's first row can push the header off; all other rows keep it fully
            // visible.
            return position % 5 == 4 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
        }

        /**
         * The alpha argument is not used; only the section letter is set.
         */
        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            ((TextView) header).setText(section(position));
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Each scroll makes the list place and label its header for the first visible row; the
         * cast needs the list to be a PinnedHeaderListView.
         */
        @Override
        public void onScroll(AbsListView view, int first, int visible, int total) {
            ((PinnedHeaderListView) view).configureHeaderView(first);
        }
    }

    @Test
    public void pinnedHeaderListJumpsToARowAndKeepsItsSectionOnTopPushedUpByTheNext() {
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        SectionAdapter adapter = new SectionAdapter();
        list.setAdapter(adapter);
        TextView header = new TextView(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        list.setPinnedHeaderView(header);
        list.setOnScrollListener(adapter);
        // 400 px high with 40 px rows, so ten rows show at a time.
        host(list, 480, 400);
        assertEquals("A", header.getText().toString());

        // Row 12 is in section C and is not its last row, so the header shows C at top 0.
        list.setSpecifiedSection(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getFirstVisiblePosition());
        assertEquals("C", header.getText().toString());
        assertEquals(0, header.getTop());

        // Row 14 is the last of section C. After scrolling 10 px it still starts the list, at top
        // -10, and ends at 30, where row 15, the first of D, begins. The 40 px header is pushed up
        // to end there too, at top 30 - 40 = -10, and still shows C.
        list.setSpecifiedSection(14);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", header.getText().toString());
        assertEquals(-10, header.getTop());
    }

    /** A header whose text sits in a wrap_content TextView, as the app's: measured for each letter. */
    @Test
    public void pinnedHeaderTextIsMeasuredAnewForItsSection() {
        PinnedHeaderListView list = new PinnedHeaderListView(activity);
        SectionAdapter adapter = new SectionAdapter() {
            @Override
            public void configurePinnedHeader(View header, int position, int alpha) {
                // The header is a LinearLayout here, so its first child, the TextView, is what
                // gets the section letter.
                super.configurePinnedHeader(((ViewGroup) header).getChildAt(0), position, alpha);
            }
        };
        LinearLayout header = new LinearLayout(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        TextView letter = new TextView(activity);
        header.addView(letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setPinnedHeaderView(header);
        list.setOnScrollListener(adapter);
        host(list, 480, 400);
        // the rows come after the list is shown, as the app's do from the server
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", letter.getText().toString());
        assertTrue(letter.getWidth() > 0);
    }

    @Test
    public void sideMenuPagerOpensAndClosesTheMenuByCallDragAndTap() {
        GHorizontalScroll pager = pager();
        // Closed, the pager scrolls 300 px to show the content; open, it scrolls to 0 to show the
        // menu.
        assertEquals(300, pager.getScrollX());
        assertFalse(pager.menuShowed());

        pager.changeMenuState();
        settle(pager);
        assertEquals(0, pager.getScrollX());
        assertTrue(pager.menuShowed());

        // With the menu open the content starts at x 300, so a down at x 350 lands on the content;
        // the pager intercepts it and settles back to 300, closing the menu.
        assertTrue(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 350, 100)));
        settle(pager);
        assertEquals(300, pager.getScrollX());
        assertFalse(pager.menuShowed());

        long t = SystemClock.uptimeMillis();
        // Dragging right from x 100 to 300 moves the scroll by 200: 300 - 200 = 100. Releasing
        // there settles the menu open.
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertEquals(100, pager.getScrollX());
        pager.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 300, 100, 0));
        settle(pager);
        assertEquals(0, pager.getScrollX());
        assertTrue(pager.menuShowed());
    }

    @Test
    public void sideMenuPagerKnowsTheMenuClosedWhenADragStopsRightAtTheContent() {
        GHorizontalScroll pager = pager();
        pager.changeMenuState();
        settle(pager);
        long t = SystemClock.uptimeMillis();
        // A drag from 350 to 0 would scroll to 0 + 350 = 350, which is held at 300; the pager is
        // at 300 and reports the menu closed right after the up, with no settling.
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 100, 0));
        assertEquals(300, pager.getScrollX());
        assertFalse(pager.menuShowed());
    }

    @Test
    public void sideMenuPagerLeavesASlowStartToTheContentAndFlingsOnceItTakesTheDrag() {
        GHorizontalScroll pager = new GHorizontalScroll(activity);
        pager.addView(new View(activity));
        View content = new View(activity);
        content.setOnTouchListener((v, e) -> calls.add(MotionEvent.actionToString(e.getAction())));
        pager.addView(content);
        // Here init comes before host, on a 1080 by 800 pager.
        pager.init(activity, 1080, 800);
        host(pager, 1080, 800);
        settle(pager);
        long t = SystemClock.uptimeMillis();
        // Events are 20 ms apart. The moves to 255 and 260 are small and still go to the content.
        // The jump to 480 makes the pager take the drag, and the content then gets ACTION_CANCEL
        // instead of more moves, as a ViewGroup sends when it starts intercepting. The up at 600
        // ends with the menu shown at scroll 500.
        int[] xs = {250, 255, 260, 480, 490, 560, 600};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 20, 0));
        }
        assertEquals(Arrays.asList("ACTION_DOWN", "ACTION_MOVE", "ACTION_MOVE", "ACTION_CANCEL"), calls);
        assertEquals(500, pager.getScrollX());
        assertTrue(pager.menuShowed());
    }

    /** A 400 x 800 side-menu pager, menu and content, settled on the content. */
    private GHorizontalScroll pager() {
        GHorizontalScroll pager = new GHorizontalScroll(activity);
        pager.addView(new View(activity));
        pager.addView(new View(activity));
        host(pager, 400, 800);
        // init follows host with the same 400 by 800 size the view was given.
        pager.init(activity, 400, 800);
        settle(pager);
        return pager;
    }

    /** Lets the pager's scroller run to its end, as drawing would. */
    private static void settle(GHorizontalScroll pager) {
        // 50 rounds of 100 ms give the scroller five seconds of looper time; computeScroll is
        // called by hand since nothing is drawn.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pager.computeScroll();
        }
    }

    @Test
    public void touchImageFollowsTheFingerGrowsOnAPinchAndSlidesBackOnRelease() {
        // A 400 by 800 image hosted in a 200 by 200 frame.
        MTouchView image = new MTouchView(activity, 400, 800);
        host(image, 200, 200);
        image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The first move, 40 px to the left, leaves the view in place; the next move puts its left
        // edge at -40.
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 100));
        assertEquals(0, image.getLeft());
        image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 100));
        assertEquals(-40, image.getLeft());
        // On release the view returns to its laid-out bounds, 0 to 200.
        image.onTouchEvent(touch(MotionEvent.ACTION_UP, 40, 100));
        assertEquals(0, image.getLeft());
        assertEquals(200, image.getRight());

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // PointerProperties ids start at 0, so the second pointer needs id 1 to be distinct.
        ids[1].id = 1;
        // ACTION_POINTER_DOWN with index 1 in the index bits marks the second pointer as going
        // down, with the fingers 100 px apart (50 each side of x 100). Spreading them to 160 px
        // widens the view from 200 to 216, 8 px on each side, so the left edge moves to -8.
        image.onTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 50));
        image.onTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, ids, 80));
        assertEquals(-8, image.getLeft());
        assertEquals(216, image.getWidth());
    }

    @Test
    public void touchImageFollowsTheFingerAgainAfterAJumpItDrops() {
        MTouchView image = new MTouchView(activity, 400, 800);
        host(image, 200, 200);
        image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The jump from 120 to 300 is dropped, and the view follows the later moves again, ending
        // with its left edge at 40.
        for (int x : new int[] {110, 120, 300, 310, 320, 330}) {
            image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 100));
        }
        assertEquals(40, image.getLeft());
    }

    /**
     * Two pointers, ids 0 and 1, placed spread px to each side of x 100 at y 100; the remaining
     * obtain arguments leave meta state, buttons, device, edge flags, source and flags at 0 and
     * both precisions at 1.
     */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] ids, float spread) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = 100 - spread;
        b.x = 100 + spread;
        a.y = b.y = 100;
        return MotionEvent.obtain(t, t, action, 2, ids, new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
