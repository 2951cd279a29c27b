/*
 * Shows the models of one car series. It reads the series id from the launching intent, sends a
 * request through IOManager, and gets progress callbacks in handleTask. A successful response is
 * parsed by Gson into mModelsResult. That result fills a list header (image, picture count, name,
 * level, price range, drive, guarantee) and the adapter rows. mPageInfoView covers the list with
 * loading, empty and error states, and its retry listener sends the same request again. Tapping a
 * row opens the dealer details page with the series id and the chosen ModelBean.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.picture.PictureDetailPage2;
import com.altebex.qcxdr.adapter.ModelsListAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.ModelBean;
import com.altebex.qcxdr.model.ModelsResult;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 车型车款列表
 *
 */
public class ModelsListPage extends BasePage implements IEventHandler, View.OnClickListener {

    private ListView mModelsList;
    private MPageInfoView mPageInfoView;
    private ModelsResult mModelsResult;
    private ModelsListAdapter mModelsListAdapter;
    /**
     * Series id taken from the intent. -1 means the extra was missing, and onCreate then closes
     * the page.
     */
    private int mSeriesID;
    private String mSeriesName;

    private ImageView title_bar_left_menu;

    private final AdapterView.OnItemClickListener mModelsListItemClickListener = new AdapterView.OnItemClickListener() {

        // Positions include the header that updateModelsList adds, so row 1 is adapter item 0. The
        // header is added as non-selectable, so only model rows reach this listener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳过列表头
            if (position >= 1)
                position = position - 1;

            ModelBean modelBean = (ModelBean) mModelsListAdapter.getItem(position);
            Intent intent = new Intent(ModelsListPage.this, ModelsDealerDetailsPage.class);
            intent.putExtra("series_id", mSeriesID);
            // putExtra only accepts an object that is Serializable or Parcelable, so ModelBean
            // must implement one of them.
            intent.putExtra("model_bean", modelBean);
            startActivity(intent);
        }
    };
    /**
     * A retry sends the same request again, and handleTask then drives the page states just as it
     * does on the first load.
     */
    private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

        @Override
        public void doRetry() {
            initData();
        }

    };

    /**
     * One Gson instance is kept and reused for every response this page parses.
     */
    private final Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_list_page);
        mSeriesID = getIntent().getIntExtra("series_id", -1);
        mSeriesName = getIntent().getStringExtra("series_name");
        // Without a valid id the request has nothing to ask for, so the page shows an error toast
        // and closes before any views are set up.
        if (mSeriesID == -1) {
            MToastDialog.showMsg(this, "页面加载异常");
            finish();
            return;
        }
        // initPageInfo must run before initData, because handleTask uses mPageInfoView from the
        // first callback on.
        initTitle();
        initListView();
        initPageInfo();
        initData();
        initViews();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.color.white);
        mTitleBarView.initCenterTitle(mSeriesName).setTextColor(
                getResources().getColor(R.color.common_title_color));
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mModelsList = (ListView) findViewById(R.id.mModelsList);
        mModelsList.setSelector(R.drawable.common_list_item_selector);
        mModelsList.setDivider(new ColorDrawable(getResources().getColor(
                R.color.information_item_divider_color)));
        mModelsList.setDividerHeight(AppApplication.dip2px(6));
        // Header and footer get no divider, so the 6dp gap only appears between model rows.
        mModelsList.setHeaderDividersEnabled(false);
        mModelsList.setFooterDividersEnabled(false);
        mModelsList.setVerticalScrollBarEnabled(false);
        mModelsList.setOnItemClickListener(mModelsListItemClickListener);
    }

    private void initViews() {
        title_bar_left_menu = (ImageView) findViewById(R.id.title_bar_left_menu);
        title_bar_left_menu.setOnClickListener(this);
    }

    /**
     * 加载页面布局
     */
    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    /**
     * 网络请求数据
     */
    private void initData() {
        // The task names this activity as its handler, so the outcome arrives in handleTask as
        // OP_START, OP_SUCCESS or OP_FAIL.
        Task t = new Task(this, "http://auto.api.example/public/companyModelJsonForApp/load.do");
        t.setParameter(getRequestParams());
        t.setOwner(this); // 设置任务的主人为this
        IOManager.getInstance().addTask(t); // 提交任务需要执行
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The only parameter is the series id, sent as a string under the key "id".
        params.put("id", String.valueOf(mSeriesID));
        return params;
    }

    /**
     * 更新信息
     */
    private void updateModelsList() {
        // The adapter is created on the first update and reused after that.
        if (mModelsListAdapter == null) {
            mModelsListAdapter = new ModelsListAdapter(this);
            mModelsList.setAdapter(mModelsListAdapter);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params, and the ListView
        // supplies its own when the header is added.
        View header = inflater.inflate(R.layout.models_list_page_header, null);

        RelativeLayout rl_icon = (RelativeLayout) header.findViewById(R.id.rl_icon);
        // Height is 19/32 of the screen width. For example, 1080 px gives 1080*19/32 = 641 px,
        // because integer division drops the .25. LinearLayout params are used, so rl_icon is
        // expected to sit in a LinearLayout.
        rl_icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppApplication.mScreenWidth * 19 / 32));

        SmartImageView mIcon = (SmartImageView) header.findViewById(R.id.models_list_icon);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mIcon.setImageUrl(mModelsResult.imagepath, R.drawable.default_icon);

        TextView tv_pic_count = (TextView) header.findViewById(R.id.tv_pic_count);
        tv_pic_count.setText("共" + mModelsResult.picCount + "张");

        TextView tv_brand = (TextView) header.findViewById(R.id.tv_brand);
        tv_brand.setText(mModelsResult.seriesName);

        TextView tvlevelName = (TextView) header.findViewById(R.id.levelName);
        String levelName = TextUtils.isEmpty(mModelsResult.levelName) ? "" : mModelsResult.levelName;
        tvlevelName.setText(levelName);

        TextView modelPrice = (TextView) header.findViewById(R.id.modelPrice);
        // Both values are joined as they are stored. For example, minPrice 10.5 and maxPrice 15.8
        // become "10.5-15.8万".
        String price = mModelsResult.minPrice+"-"+mModelsResult.maxPrice+"万";
        modelPrice.setText(price);

        TextView modelDriver = (TextView) header.findViewById(R.id.driver);
        String drive = TextUtils.isEmpty(mModelsResult.drive) ? "" : mModelsResult.drive;
        modelDriver.setText(drive);

        TextView guaranteeView = (TextView) header.findViewById(R.id.guarantee);
        String guarantee = TextUtils.isEmpty(mModelsResult.guarantee) ? "" : mModelsResult.guarantee;
        guaranteeView.setText(guarantee);

        // With no models, the tv_sale label is hidden from the header.
        if (mModelsResult.modelList == null || mModelsResult.modelList.size() == 0) {
            TextView tv_sale = (TextView) header.findViewById(R.id.tv_sale);
            tv_sale.setVisibility(View.GONE);
        }

        // Passing false makes the header non-selectable, which the item click listener depends on.
        // A header is added on every call of this method.
        mModelsList.addHeaderView(header, null, false);

        mModelsListAdapter.setData(mModelsResult.modelList);
        mModelsListAdapter.notifyDataSetChanged();
    }

    /**
     * 解析json数据
     *
     * @param jsonStr json数据
     */
    private void parseJsonData(String jsonStr) {
        // JSON is parsed only when StringUtils.isNull rejects the string. If parsing fails, the
        // error is logged and mModelsResult keeps its previous value, which is null on the first
        // load, so handleTask shows the empty message.
        if (!StringUtils.isNull(jsonStr)) {
            try {
                // ModelsResult is not generic, so this TypeToken type is the same as
                // ModelsResult.class.
                Type type = new TypeToken<ModelsResult>() {
                }.getType();
                mModelsResult = mGson.fromJson(jsonStr, type);
            } catch (Exception e) {
                Log.e("ModelsListPage", e.getMessage());
            }
        }

    }

    @Override
    public void handleTask(Task task, int operation) {
        switch (operation) {
            case IEvent.OP_START:

                // 开启加载进度条
                mPageInfoView.showLoadingPage();
                break;
            case IEvent.OP_SUCCESS:
                // The task data is taken to be the raw JSON response body.
                String result = (String) task.getData();
                parseJsonData(result);
                // A null result means the body was empty or could not be parsed.
                if (mModelsResult == null) {
                    mPageInfoView.showLoadingResult("未获取到信息");
                } else {
                    updateModelsList();
                    mPageInfoView.hideLoadingInfo();
                }
                break;
            case IEvent.OP_FAIL:
                mPageInfoView.showLoadingError();
                break;
            default:
                break;
        }
    }

    /**
     * 查看相应的图片信息
     */
    public void toPicInfo(View v) {
        // This expects mModelsResult to be loaded, because the title comes from it. The series id
        // is sent as a string under "seriesId", unlike the int "series_id" given to the dealer
        // page.
        Intent toIntent = new Intent(this, PictureDetailPage2.class);
        toIntent.putExtra("seriesId", String.valueOf(mSeriesID));
        toIntent.putExtra("title", mModelsResult.seriesName);
        startActivity(toIntent);
    }

    @Override
    public void onClick(View view) {
        // Only the left title-bar icon, registered in initViews, is handled here, and it closes
        // the page.
        switch (view.getId()) {
            case R.id.title_bar_left_menu:
                finish();
                break;
            default:
                break;
        }
    }
}
