/*
 * Lists car series filtered by a price band and a vehicle level chosen from two pop-up lists,
 * loading matches from a remote service. No request runs at creation: the first load starts from a
 * dialog choice or the retry callback. choosePrice and chooseLevel open an MListDialog unless a
 * load is running. Picking a new item stores its id in priceId or levelId and calls loadData,
 * which queues a Task whose progress comes back through handleTask. Until the first non-empty
 * result creates the list adapter, handleTask shows loading and error states in mPageInfoView;
 * after that it uses a progress dialog or a toast. Tapping a series opens ModelsListPage.
 */
package com.altebex.qcxdr.activity.models;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.raldero.render.dialog.MListDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModelsConditionPage extends BasePage implements IEventHandler, DialogInterface.OnCancelListener
{
    /**
     * Labels and the ids sent as priceInterval match by index: position 0 sends "1" and position 2
     * sends "3".
     */
    private static final String[] priceNames = {
            "未知", "8万以下", "8-12万", "12-18万", "18-25万", "25-40万", "40-80万", "80万以上"
    };
    private static final String[] priceIDs = {
        "1", "2", "3", "4", "5", "6", "7", "8"
    };

    /**
     * Matches levelIDs by index, but the ids are not in label order: position 0 sends level
     * "100020" and position 7 sends "7".
     */
    private static final String[] levelNames = {"微面", "微型车", "小型车", "紧凑型车",
        "中型车", "中大型车", "豪华车", "SUV", "MPV", "跑车", "概念车", "皮卡", "客车"};
    private static final String[] levelIDs = {"100020", "9", "1", "2", "3", "4", "5", "7", "6",
        "8", "10", "11", "12"};

    /**实体引用或者对象声明*/
    private MPageInfoView mPageInfoView = null;
    /**
     * mConditionPrice and mConditionLevel stay null until the first choosePrice or chooseLevel
     * call, which adopts the clicked view as the label to update.
     */
    private TextView mConditionPrice = null;
    private TextView mConditionLevel = null;
    private ConditionCarsAdapter mConditionCarsAdapter = null;
    private ListView mModelsList = null;


    /**Listener**/
    private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener()
    {

        public void doRetry()
        {
            // Repeats the request with whatever priceId and levelId are currently set.
            loadData();
        }
    };
    private final AdapterView.OnItemClickListener mPriceClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            mConditionPrice.setText(priceNames[position]);
            // The label updates on every pick, but a request is sent only when the id changes; ids
            // come straight from priceIDs, so picking the same row twice compares the same array
            // element and skips the reload.
            if (priceId != priceIDs[position])
            {
                priceId = priceIDs[position];
                loadData();
            }
        }
    };
    private final AdapterView.OnItemClickListener mLevelClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            mConditionLevel.setText(levelNames[position]);
            if (levelId != levelIDs[position])
            {
                levelId = levelIDs[position];
                loadData();
            }
        }
    };
    private final AdapterView.OnItemClickListener mCarsListItemClickListener = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Series mSeries = (Series) parent.getAdapter().getItem(position);
            Intent intent = new Intent(ModelsConditionPage.this, ModelsListPage.class);
            // The series id and name are passed as the series_id and series_name extras for the
            // list page.
            intent.putExtra("series_id", mSeries.seriesId);
            intent.putExtra("series_name", mSeries.seriesName);
            startActivity(intent);
        }
    };

    /**String **/
    private String priceId = null;
    private String levelId = null;
    /**others**/
    private final Gson mGson = new Gson();
    /**
     * Set on OP_START and cleared on success or failure; while it is true the choose methods show
     * a toast instead of a dialog.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_condition_page);

        initPageInfo();
        initListView();
    }


    private void initPageInfo()
    {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    private void initListView()
    {
        mModelsList = (ListView) findViewById(R.id.carsList);
        mModelsList.setSelector(R.drawable.common_list_item_selector);
        mModelsList.setVerticalScrollBarEnabled(false);
        mModelsList.setOnItemClickListener(mCarsListItemClickListener);
    }

    public void choosePrice(View view)
    {
        if (mConditionPrice == null)
        {
            mConditionPrice = (TextView) view;
        }
        if (isLoading)
        {
            MToastDialog.showMsg(this, "正在加载数据中...");
        }else 
        {
            MListDialog priceDialog = new MListDialog(this, mPriceClickListener);
            priceDialog.initListView(priceNames, R.drawable.city_selector_bg, -1);
            priceDialog.show();
        }
    }

    public void chooseLevel(View view)
    {
        if (mConditionLevel == null)
        {
            mConditionLevel = (TextView) view;
        }
        if (isLoading)
        {
            MToastDialog.showMsg(this, "正在加载数据中...");
        }else
        {
            MListDialog levelDialog = new MListDialog(this, mLevelClickListener);
            levelDialog.initListView(levelNames, R.drawable.city_selector_bg, -1);
            levelDialog.show();
        }
    }

    private void loadData()
    {
        Task t = new Task(this, "http://api.example/mobile/downSeriesInfo.do");
        // Parameters are built when the task is queued, so they reflect the ids chosen up to that
        // moment.
        t.setParameter(getRequestParams());
        t.setOwner(this);
        IOManager.getInstance().addTask(t);
    }

    private RequestParams getRequestParams()
    {
        RequestParams params = new RequestParams();
        // With neither filter set the request has no parameters; price position 1 with no level
        // sends only priceInterval "2".
        if (!StringUtils.isNull(priceId))
        {
            params.put("priceInterval", priceId);
        }
        if (!StringUtils.isNull(levelId))
        {
            params.put("level", levelId);
        }
        return params;
    }

    private void updateSeriesList(List<ConditionSeries> mConditionSeries)
    {
        // The adapter is created on the first non-empty result and the list is made visible then;
        // handleTask later treats its existence as a sign that data is on screen.
        if (mConditionCarsAdapter == null)
        {
            mConditionCarsAdapter = new ConditionCarsAdapter(this);
            mModelsList.setAdapter(mConditionCarsAdapter);
            mModelsList.setVisibility(View.VISIBLE);
        }
        mConditionCarsAdapter.setData(mConditionSeries);
        mConditionCarsAdapter.notifyDataSetChanged();
    }

    private List<ConditionSeries> parseJsonData(String jsonStr)
    {
        List<ConditionSeries> mConditionSeries = null;
        // Returns null for input that StringUtils.isNull rejects, for an empty list, or when
        // parsing throws, so callers get either a non-empty list or null.
        if (!StringUtils.isNull(jsonStr))
        {
            try
            {
                Type type = new TypeToken<List<ConditionSeries>>(){}.getType();
                mConditionSeries = mGson.fromJson(jsonStr, type);
                if (mConditionSeries.size() <= 0)
                {
                    mConditionSeries = null;
                }
            } catch (Exception e)
            {
            }
        }
        return mConditionSeries;
    }

    @Override
    public void handleTask(Task task, int operation)
    {
        // Computed on each event: before any successful load, states show in mPageInfoView;
        // afterwards the existing list stays and feedback comes from a dialog or a toast.
        boolean showLoading = (mConditionCarsAdapter == null);
        switch (operation)
        {
            case IEvent.OP_START:
                if (showLoading)
                {// 没有数据,显示页面提示信息
                    mPageInfoView.showLoadingPage();
                } else
                {// 有数据，则显示下载对话框
                    // getParent() is passed as the dialog context, and this page is the cancel
                    // listener, so cancelling only dismisses the dialog without touching the task
                    // or isLoading.
                    showProgress(getParent(), "", "正在获取新数据...", this);
                }
                isLoading = true;
                break;
            case IEvent.OP_SUCCESS:
                String result = (String) task.getData();
                List<ConditionSeries> mConditionSeries = parseJsonData(result); 
                if (mConditionSeries == null || mConditionSeries.isEmpty())
                {
                    // An empty or unparsable result shows a message and leaves any earlier list
                    // data in the adapter unchanged.
                    mPageInfoView.showLoadingResult("未获取到对应数据");
                } else
                {
                    updateSeriesList(mConditionSeries);
                    mPageInfoView.hideLoadingInfo();
                }
                // dismissProgress runs on both outcomes, including the first-load path where no
                // dialog was shown.
                dismissProgress();
                isLoading = false;
                break;
            case IEvent.OP_FAIL:
                if (showLoading)
                {
                    mPageInfoView.showLoadingError();
                } else
                {
                    MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
                }
                dismissProgress();
                isLoading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dismissProgress();
    }

}
