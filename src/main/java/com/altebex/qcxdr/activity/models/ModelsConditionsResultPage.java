/*
 * Shows the car series that match a price filter and a level filter passed in the starting intent,
 * and opens a series' model list when a row is tapped. onCreate sets up the title bar, the
 * page-info view and the list, then initIntent reads the two filters and calls loadData, which
 * queues a request with IOManager. The response arrives in handleTask as start, success or fail.
 * Whether the adapter exists yet decides between full-page loading and error states and lighter
 * in-place messages. The retry button on the page-info view sends the same request again.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.ConditionCarsAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.ConditionSeries;
import com.altebex.qcxdr.model.Series;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModelsConditionsResultPage extends BasePage implements IEventHandler, View.OnClickListener {
    private ConditionCarsAdapter mConditionCarsAdapter;
    private ListView mModelsList;
    private MPageInfoView mPageInfoView;
    private ImageView title_bar_left_menu;
    private String priceId = null;
    private String levelId = null;
    private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
        @Override
        public void doRetry() {
            // Retry reuses the stored priceId and levelId, so it repeats the original query.
            loadData();
        }
    };

    private final AdapterView.OnItemClickListener mCarsListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Series mSeries = (Series) parent.getAdapter().getItem(position);
            Intent intent = new Intent(ModelsConditionsResultPage.this, ModelsListPage.class);
            // The tapped series' id and name go to ModelsListPage as "series_id" and
            // "series_name".
            intent.putExtra("series_id", mSeries.seriesId);
            intent.putExtra("series_name", mSeries.seriesName);
            startActivity(intent);
        }
    };

    private final Gson mGson = new Gson();
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_conditions_result_page);
        initTitle();
        initViews();
        initPageInfo();
        initListView();
        // initIntent comes last because the request it starts is handled by handleTask and
        // updateSeriesList, which use mPageInfoView and mModelsList, so both must already be set.
        initIntent();
    }

    private void initTitle() {
        MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.color.white);
        mTitleBarView.initCenterTitle("选车结果").setTextColor(getResources().getColor(R.color.common_title_color));
    }

    private void initViews() {
        title_bar_left_menu = (ImageView) findViewById(R.id.title_bar_left_menu);
        title_bar_left_menu.setOnClickListener(this);
    }

    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    private void initIntent() {
        priceId = getIntent().getStringExtra("priceId");
        levelId = getIntent().getStringExtra("levelId");
        loadData();
    }

    /**
     * 初始化车系列表
     */
    private void initListView() {
        mModelsList = (ListView) findViewById(R.id.carsList);
        mModelsList.setSelector(R.drawable.common_list_item_selector);
        mModelsList.setVerticalScrollBarEnabled(false);
        mModelsList.setOnItemClickListener(mCarsListItemClickListener);
    }

    /**
     * 加载车系列表
     */
    private void loadData() {
        // The request is queued here, not run here; its progress and response come back through
        // handleTask, which this page implements as IEventHandler.
        Task t = new Task(this, "http://api.tool.autoinfo.example/mobile/downSeriesInfo.do");
        t.setParameter(getRequestParams());
        t.setOwner(this);
        IOManager.getInstance().addTask(t);
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // A filter for which StringUtils.isNull is true is left out of the request entirely. For
        // example, priceId "3" with a null levelId sends only priceInterval=3.
        if (!StringUtils.isNull(priceId)) {
            params.put("priceInterval", priceId);
        }
        if (!StringUtils.isNull(levelId)) {
            params.put("level", levelId);
        }
        return params;
    }

    /**
     * 更新车系列表
     */
    private void updateSeriesList(List<ConditionSeries> mConditionSeries) {
        // The adapter is created on the first non-empty result, and the list is shown only then.
        // From that point handleTask treats the page as having data on screen.
        if (mConditionCarsAdapter == null) {
            mConditionCarsAdapter = new ConditionCarsAdapter(this);
            mModelsList.setAdapter(mConditionCarsAdapter);
            mModelsList.setVisibility(View.VISIBLE);
        }
        // Each successful response replaces the adapter's whole data set; rows are not appended.
        mConditionCarsAdapter.setData(mConditionSeries);
        mConditionCarsAdapter.notifyDataSetChanged();
    }

    /**
     *  解析返回的json数据源
     */
    private List<ConditionSeries> parseJsonData(String jsonStr) {
        // Returns null for null or empty input, for any parse exception, and for an empty array,
        // so callers need only a null check. A JSON body of "null" makes Gson return null, and the
        // size() call then throws; that exception is caught, so null is returned.
        if (!StringUtils.isNull(jsonStr)) {
            try {
                Type type = new TypeToken<List<ConditionSeries>>() {
                }.getType();
                List<ConditionSeries> mConditionSeries = mGson.fromJson(jsonStr, type);
                return mConditionSeries.size() > 0 ? mConditionSeries : null;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public void handleTask(Task task, int operation) {
        // This stays true until a non-empty result has created the adapter. For example, a retry
        // after an empty first response still shows the full loading page.
        boolean showLoading = mConditionCarsAdapter == null;

        switch (operation) {
            case IEvent.OP_START:// 任务开始
                if (showLoading) {
                    mPageInfoView.showLoadingPage();
                } else {
                    mPageInfoView.showLoadingResult("正在获取新数据...");
                }
                isLoading = true;
                break;
            case IEvent.OP_SUCCESS:
                String result = (String) task.getData();
                List<ConditionSeries> mConditionSeries =  parseJsonData(result);
                if (mConditionSeries != null && !mConditionSeries.isEmpty()) {
                    updateSeriesList(mConditionSeries);
                    mPageInfoView.hideLoadingInfo();
                } else {
                    // An empty or unparsable response leaves any list already on screen and only
                    // shows this message.
                    mPageInfoView.showLoadingResult("未获取到对应数据");
                }
                isLoading = false;
                break;
            case IEvent.OP_FAIL:
                if (showLoading) {
                    mPageInfoView.showLoadingError();
                } else {
                    // Once a list is on screen, a failure shows a toast and keeps the old list
                    // instead of replacing it with the error page.
                    MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
                }
                isLoading = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_menu:
                finish();
                break;

            default:
                break;
        }
    }

}
