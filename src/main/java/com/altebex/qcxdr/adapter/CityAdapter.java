/*
 * Shows a city list grouped by Letter, drawing a header above the first row of each run of equal
 * first characters. Touches on a letter index scroll the parent list to that letter's first row
 * and briefly show the letter in an overlay window. setSectionAdapter does the full setup: it
 * stores the list, adds the overlay once, and rebuilds section names, per-section counts and
 * alphaIndexer, then passes the sections and counts to the inherited initSectionIndexer. setData
 * only swaps the list and keeps the sections built for an earlier one. Headers compare only the
 * first character of Letter, while sections compare whole Letter strings.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.models.MyBaseAdapter;
import com.altebex.qcxdr.model.City;
import com.raldero.render.base.ILetterChangedListener;
import com.raldero.render.base.IPinnedHeaderListView;

import java.util.HashMap;
import java.util.List;

/**
 * @Title: CityAdapter.java
 * @Package com.altebex.qcxdr.adapter
 * @Description: 城市适配器
 */
public class CityAdapter extends MyBaseAdapter implements
        ILetterChangedListener {

    private LayoutInflater mLayoutInflater;
    private List<City> mCityList;
    /**
     * The letter overlay, null until the first setSectionAdapter call adds it to the window.
     */
    private TextView overlay;

    /**
     * A single Runnable is reused so that removeCallbacks can cancel the pending hide.
     */
    private OverlayHider overlayHider;

    /**
     * Created on the first letter touch, so it posts to the thread that handles those touches.
     */
    private Handler handler;

    // 计算各个Item的数量
    private int mSectionCounts = 1;
    // 数量
    private int[] mCounts;
    /**
     * Section names in list order; the slot after the last run stays null, and its entry in
     * mCounts stays 0.
     */
    private String[] mSections;
    // 字母索引
    private HashMap<String, Integer> alphaIndexer;

    /**
     * Kept to reach the WindowManager when adding and removing the overlay.
     */
    private Context mContext;

    public CityAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCityList == null ? null : mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.city_list_item, null);
        }
        // Rows are only requested below getCount, so the list is non-null here.
        City city = mCityList.get(position);

        TextView cityNameView = (TextView) convertView
                .findViewById(R.id.commonTitleName);
        cityNameView.setText(city.cityName);

        LinearLayout titleView = (LinearLayout) convertView
                .findViewById(R.id.title);

        // The first row always gets a header. Later rows get one only when their first character
        // differs from the previous row's: previous "B", current "C" shows "C", while equal
        // characters hide the header. Hiding also clears a header left on a recycled row.
        if (position == 0) {
            setShortName(titleView, city.Letter);
        } else {
            String shortName = mCityList.get(position - 1).Letter;
            // charAt(0) needs a non-empty Letter on every row; an empty string throws here.
            char preShortName = shortName.charAt(0);
            char curShortName = city.Letter.charAt(0);
            if (curShortName != preShortName) {
                setShortName(titleView, city.Letter);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void setShortName(LinearLayout titleView, String shortName) {
        titleView.setVisibility(View.VISIBLE);
        TextView shortNameView = (TextView) titleView
                .findViewById(R.id.shortName);
        // The hot-cities group uses the Letter "热" and shows a longer title in its header.
        if (shortName.equals("热")) {
            shortNameView.setText("热门城市");
        } else {
            shortNameView.setText(shortName);
        }
    }

    /**
     * Order matters here. mCityList must be set before updateTotalCount, which reads items from
     * it. Sections and counts must be filled before initSectionIndexer uses them. The first call
     * inflates the overlay and adds it to the window; removeOverlay takes it away.
     */
    public void setSectionAdapter(List<City> cities) {
        if (cities != null) {
            mCityList = cities;

            // 初始化 悬浮框
            if (overlay == null) {
                initOverlay();
            }

            updateTotalCount(cities);

            // At this point mSections and mCounts describe the list just stored, including their
            // trailing empty slot.
            initSectionIndexer(mSections, mCounts);

            this.notifyDataSetChanged();
        }
    }

    // 设置数据
    public void setData(List<City> cities) {
        // Unlike setSectionAdapter, this leaves the sections, counts and alphaIndexer of the
        // earlier list as they were, and a null list is ignored.
        if (cities != null) {
            this.mCityList = cities;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<City> getData() {
        return mCityList;
    }

    /**
     * Counts runs of equal Letter among adjacent rows, adding onto mSectionCounts. That field
     * starts again at 1 on each call. For example, letters A,A,B give 3, so the section arrays
     * get one slot more than there are runs.
     */
    private synchronized void updateTotalCount(List<City> cities) {
        mSectionCounts = 1;
        int size = cities.size();
        String currentSection = null;
        for (int i = 0; i < size; i++) {
            City item = mCityList.get(i);
            if (!isTheSame(currentSection, item.Letter)) {
                ++mSectionCounts;
                currentSection = item.Letter;
            }
        }
        // fillSections sizes its arrays from mSectionCounts, so it must run after the count above.
        fillSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 while the inherited mIndexer has not been built by initSectionIndexer.
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    private boolean isTheSame(String previousSection, String newSection) {
        // A null-safe equality test: two nulls count as the same section.
        return previousSection == null ? newSection == null : previousSection
                .equals(newSection);
    }

    // 计算各个区域数量
    private void fillSections() {
        // Trace for the letters A,A,B,C,C: mSections becomes A,B,C,null and mCounts becomes
        // 2,1,2,0.
        int newSectionIndex = 0, newSectionCounts = 0;
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        // Maps each section name to the index of its first row. A Letter that starts a second run
        // later in the list is overwritten with the later start.
        alphaIndexer = new HashMap<String, Integer>();
        final int count = mCityList.size();

        String previousSection = null;
        for (int i = 0; i < count; i++) {
            ++newSectionCounts;
            City currentItem = mCityList.get(i);
            // 获取索引
            String currentSection = currentItem.Letter;
            if (!isTheSame(previousSection, currentSection)) {
                // 分类放入
                alphaIndexer.put(currentSection, i);

                mSections[newSectionIndex] = currentSection;
                previousSection = currentSection;

                // The first section's counter was not reset at row 0, so by now it includes the
                // opening row of the next section, and the -1 removes it. Later counters restart
                // at 0 after their opening row, so the next opening row takes that row's place.
                if (newSectionIndex == 1) {
                    mCounts[0] = newSectionCounts - 1;
                } else if (newSectionIndex != 0) {
                    mCounts[newSectionIndex - 1] = newSectionCounts;
                }

                // Row 0 keeps its count of 1, which feeds the -1 above.
                if (i != 0) {
                    newSectionCounts = 0;
                }

                ++newSectionIndex;
            }
            // The last row closes its section, also a section of that row alone. The +1 adds back
            // the section's first row; the first section was never reset, so it needs none.
            if (i == count - 1) {
                mCounts[newSectionIndex - 1] = (newSectionIndex == 1) ? newSectionCounts
                        : newSectionCounts + 1;
            }
        }
    }

    /**
     * 初始化浮动View
     */
    private void initOverlay() {
        // Built invisible; it is shown only while letters are being touched.
        overlay = (TextView) mLayoutInflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);

        // The overlay window takes neither focus nor touches, so input goes to the views beneath
        // it, and TRANSLUCENT allows a see-through background.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Runs once per adapter, because setSectionAdapter calls initOverlay only while overlay is
        // null.
        windowManager.addView(overlay, lp);
    }

    /**
     * Removes the overlay that setSectionAdapter added, before the owning window goes away.
     */
    public void removeOverlay() {
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(overlay);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Letter touches do nothing until initParams has supplied the parent list, or while
        // monitoring is switched off.
        if (parent != null && monitorLetterScrollAction) {
            Integer sectionPosition = null;
            if (s.equals("热")) {
                sectionPosition = alphaIndexer.get("热门城市");
            } else {
                sectionPosition = alphaIndexer.get(s);
            }

            // A letter with no section in the list is ignored, with no scroll and no overlay.
            if (sectionPosition != null) {
                // alphaIndexer holds the row index of the section's first row, and that index is
                // what goes to setSpecifiedSection.
                parent.setSpecifiedSection(sectionPosition);

                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);

                if (handler == null) {
                    handler = new Handler();
                }
                if (overlayHider == null) {
                    overlayHider = new OverlayHider();
                }

                // Removing the pending hide first restarts the timer, so the overlay stays up
                // while letters keep changing and hides 1500 ms after the last change.
                handler.removeCallbacks(overlayHider);
                handler.postDelayed(overlayHider, 1500);
            }
        }
    }

    /**
     * Runs on the handler's thread 1500 ms after the last letter touch and hides the overlay.
     */
    private class OverlayHider implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    private IPinnedHeaderListView parent;
    /**
     * Defaults to true, so supplying the parent is enough to enable letter touches.
     */
    private boolean monitorLetterScrollAction = true;

    /**
     * Must be called before letter touches have any effect; passing false switches them off.
     */
    public void initParams(IPinnedHeaderListView parent,
                           boolean monitorLetterScrollAction) {
        this.parent = parent;
        this.monitorLetterScrollAction = monitorLetterScrollAction;
    }
}
