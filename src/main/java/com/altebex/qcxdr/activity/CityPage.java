/*
 * Shows a city list with pinned section headers and a side letter index, fed from cached data or
 * from a network request. initData tries the URL cache first; on a miss it queues a task that
 * IOManager reports back through handleTask as start, progress, success or failure. Both the
 * cached path and the success path parse with parseJsonData and post message 999 to mUIHandler.
 * The handler either shows the load-result view for a null list, or reveals the list, sets up the
 * letter index and hands the cities to the adapter. The retry listener simply reruns initData.
 */
package com.altebex.qcxdr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.CityAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.City;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.cache.ConfigCache;
import com.raldero.render.listview.PinnedHeaderListView;
import com.raldero.render.view.MLetterView;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市列表控制器
 */

public class CityPage extends BasePage implements IEventHandler {
    private RelativeLayout mCityListParent;
    private PinnedHeaderListView mCityList;
    private CityAdapter mCityAdapter;
    /**
     * Side index entries passed to MLetterView; the leading non-letter entry sits before A–Z,
     * matching the hot cities that parseJsonData places at the head of the list.
     */
    private static final String INDEX[] = new String[]{
            "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    private MPageInfoView mPageInfoView;

    private final Handler mUIHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // 999 is the only message code, sent by both initData and handleTask; obj holds
                // the parsed city list, or null when parsing produced nothing.
                case 999:
                    if (msg.obj == null) {
                        mPageInfoView.showLoadingResult();
                        break;
                    }
                    if (mPageInfoView != null) {
                        mPageInfoView.hideLoadingInfo();
                    }
                    mCityListParent.setVisibility(View.VISIBLE);
                    // Binds the adapter to the list and shows the index bar before the data
                    // arrives in setSectionAdapter.
                    showLetterList();
                    mCityAdapter.setSectionAdapter((List<City>) msg.obj);
                    break;
            }
        }
    };
    private Gson mGson = new Gson();


    /**
     * initUI and initPageInfo must run before initData, because handleTask and the handler both
     * use mPageInfoView, mCityListParent and mCityAdapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_page);
        initTitle();
        initUI();
        initPageInfo();
        initData();

    }

    private void initTitle() {
        MTitleBarView mTitleBarView = (MTitleBarView) this.findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.drawable.title_bar_bg);
        mTitleBarView.initCenterTitle("选择城市").setTextColor(getResources().getColor(R.color.title_bar));
    }

    private void initUI() {
        mCityAdapter = new CityAdapter(this);
        mCityListParent = (RelativeLayout) findViewById(R.id.cityListParent);
        mCityList = (PinnedHeaderListView) findViewById(R.id.cityList);
        mCityList.setAdapter(mCityAdapter);
        mCityList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.activity_brand_list_short_header, mCityList, false));
        mCityList.setOnScrollListener(mCityAdapter);
        mCityList.setVerticalScrollBarEnabled(false);
        mCityList.setOnItemClickListener(mCityListItemClickListener);
    }

    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    private MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
        @Override
        public void doRetry() {
            // Rerunning initData checks the cache again, so a response cached since the failure is
            // used without a new request.
            initData();
        }
    };

    private final static String CITY_URL = "http://dealer.autoportal.example/api/GetCityInfo.ashx?Hot=1";

    private void initData() {
        // The cache is keyed by CITY_URL and written only in handleTask after a successful parse.
        String cacheData = ConfigCache.getUrlCache(CITY_URL);
        if (StringUtils.isNull(cacheData)) {

            // With this page as handler, IOManager reports the request's progress and result to
            // handleTask.
            Task t = new Task(this, CITY_URL);
            t.setOwner(this);
            IOManager.getInstance().addTask(t);

        } else {
            // Even cached data goes through the handler message, so both paths share one UI update
            // in handleMessage.
            List<City> mResult = parseJsonData(cacheData);
            Message msg = new Message();
            msg.obj = mResult;
            msg.what = 999;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Expects an object holding a "hotcity" and a "general" array; returns null for blank input,
     * for any exception (such as a missing key) and when both arrays are empty. Example: 3 hot and
     * 20 general cities give 23 entries, with the first three relabelled as hot cities.
     */
    private List<City> parseJsonData(String jsonStr) {
        List<City> list = null;
        if (!StringUtils.isNull(jsonStr)) {


            // The anonymous TypeToken captures the generic List<City> type for Gson, and the same
            // type is reused for both arrays.
            Type type = new TypeToken<List<City>>() {

            }.getType();
            List<City> mCityLists = new ArrayList<City>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray hotcity = json.getJSONArray("hotcity");

                List<City> mHotCitys = mGson.fromJson(hotcity.toString(), type);
                for (City temp : mHotCitys) {
                    // Overwriting Letter groups every hot city under one section heading, ahead of
                    // the general cities, which keep their own Letter values.
                    temp.Letter = "热门城市";
                }
                mCityLists.addAll(mHotCitys);

                JSONArray generalcity = json.getJSONArray("general");
                List<City> mGeneralCitys = mGson.fromJson(generalcity.toString(), type);
                mCityLists.addAll(mGeneralCitys);
                if (mCityLists.size() > 0) {
                    list = mCityLists;
                }
            } catch (Exception e) {

            }

        }
        return list;
    }

    @Override
    public void handleTask(Task task, int operation) {
        if (task != null) {
            switch (operation) {
                case IEvent.OP_START:
                case IEvent.OP_ING:
                    mPageInfoView.showLoadingPage();
                    break;
                case IEvent.OP_SUCCESS:
                    String data = task.getData().toString();
                    if (!StringUtils.isNull(data)) {
                        List<City> mResult = parseJsonData(data);
                        // Only data that parsed to a list is cached; a null result is still posted
                        // so the UI shows the result view.
                        if (mResult != null) {
                            ConfigCache.setUrlCache(data, CITY_URL);
                        }
                        Message msg = new Message();
                        msg.obj = mResult;
                        msg.what = 999;
                        mUIHandler.sendMessage(msg);
                    }
                    break;
                // Failure and exception both end on the result view, from which the retry listener
                // can restart loading.
                case IEvent.OP_FAIL:
                case IEvent.OP_EXCEPTION:
                    mPageInfoView.showLoadingResult();
                    break;
            }

            if (task.isCanceled()) {

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCityAdapter.removeOverlay();
    }

    private void showLetterList() {
        // Connects the adapter to the list view, then shows the index bar with INDEX and routes
        // letter touches to the adapter.
        mCityAdapter.initParams(mCityList, true);
        MLetterView mLetterView = (MLetterView) findViewById(R.id.MyLetterListView01);
        mLetterView.updateIndexIndicator(INDEX);
        mLetterView.setVisibility(View.VISIBLE);
        mLetterView.setOnTouchingLetterChangedListener(mCityAdapter);
    }

    private AdapterView.OnItemClickListener mCityListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    };

}
