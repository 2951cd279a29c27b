/*
 * Hosts two tabs on one screen for the model passed in as "model_bean": a dealer list and a model
 * detail page, each run as an embedded activity by LocalActivityManager. Radio buttons in
 * models_tabs pick the tab. setContainerView starts that tab's activity with the extras it needs
 * and places the activity's window in the container. The location label opens a city chooser,
 * which is filled with the cities read from the live dealer tab. A city returned by the chooser
 * switches back to the dealer tab and tells it to reload for that city. initTab fills mTabIds and
 * mTabActivitys, and the two lists must stay index-aligned.
 */
package com.altebex.qcxdr.activity.models;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.ModelBean;
import com.altebex.qcxdr.utils.Constants;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MTitleBarView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelsDealerDetailsPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private LocalActivityManager localActivityManager = null; // 管理Activity
    private RadioGroup mainTab = null;
    // 用来放置每个RadioButton点击后所要显示的Activity
    private LinearLayout mainTabContainer = null;
    /**
     * mTabActivitys and mTabIds are parallel lists: the radio id at index i selects the activity
     * at index i. Keep both in the same order.
     */
    private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>(); // 所有的标签页
    private List<Integer> mTabIds = new ArrayList<Integer>();
    private ImageView title_bar_left_menu;
    private TextView tv_location;
    private static final int GETCITY = 0;
    ArrayList<String> cityName;// 城市名称集合
    ArrayList<String> cityId;// 城市Id集合
    /**
     * These defaults hold until the chooser returns a city. checkedCityId is sent back to the
     * chooser on every launch.
     */
    private String checkedCityId = "-1";
    private String checkedCityName = "未知";

    // tab页面所需参数
    private ModelBean mModelBean;// 车型
    /**
     * This is -1 when the intent carries no "series_id".
     */
    private int mSeriesID;// 车系ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_dealer_details_page);
        mainTab = (RadioGroup) findViewById(R.id.models_tabs);
        mainTab.setOnCheckedChangeListener(this);
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        initViews();
        initTitle();
        initIntent();
        // initIntent runs before initTab because the first tab's intent carries mModelBean and
        // mSeriesID.
        initTab();
    }

    /**
     * 初始化导航
     */
    private void initTitle() {
        MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.color.white);
        mTitleBarView
                .initCenterTitle(getResources().getString(R.string.model_details),
                        AppApplication.mScreenWidth * 2 / 3)
                .setTextColor(getResources().getColor(R.color.common_title_color));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        title_bar_left_menu = (ImageView) findViewById(R.id.title_bar_left_menu);
        title_bar_left_menu.setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);
        // The label starts with Constants.location and later shows the name of the chosen city.
        tv_location.setText(Constants.location);
        tv_location.setOnClickListener(this);
    }

    /**
     * 初始化标签
     */
    private void initTab() {
        mTabActivitys.add(ModelsDealerPage.class);
        mTabActivitys.add(ModelsDetailPage.class);
        mTabIds.add(R.id.tab_reviews);
        mTabIds.add(R.id.tab_params);
        // The dealer tab is started directly here, without going through onCheckedChanged.
        setContainerView(0, mTabActivitys.get(0)); // 设置中部的显示页面
    }

    /**
     * 初始化意图获取的数据
     */
    private void initIntent() {
        mModelBean = getIntent().getParcelableExtra("model_bean");
        mSeriesID = getIntent().getIntExtra("series_id", -1);

        if (mModelBean == null) {
            MToastDialog.showMsg(this, "页面加载异常");
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The keyboard is hidden for the outgoing tab's focused view, because setContainerView
        // removes that view from the container next.
        if (mainTabContainer.getFocusedChild() != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // checkedId must be one of the ids in mTabIds. Any other id gives -1, and get(-1)
        // throws.
        int index = mTabIds.indexOf(checkedId);
        setContainerView(index, mTabActivitys.get(index));
        // The indicator under the selected tab is shown and the other one is hidden. INVISIBLE
        // keeps its layout space, so the tab bar does not shift.
        switch (index) {
            case 0:
                findViewById(R.id.lin_tab_reviews).setVisibility(View.VISIBLE);
                findViewById(R.id.lin_tab_params).setVisibility(View.INVISIBLE);
                break;
            case 1:
                findViewById(R.id.lin_tab_reviews).setVisibility(View.INVISIBLE);
                findViewById(R.id.lin_tab_params).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 重设布局容器
     *
     * @param index
     * @param activity
     */
    private void setContainerView(int index, Class<?> activity) {
        // Cities are read while the outgoing tab is still current. When the detail tab is current,
        // collectDealerCitys leaves the lists untouched, so the last dealer-tab snapshot survives
        // the switch for onClick to use. On the very first call the manager is still null, so
        // nothing is read.
        collectDealerCitys();
        mainTabContainer.removeAllViews();
        Intent mainTabIntent = new Intent(this, activity);
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关键的一句，将新的activity置为栈顶
        if (activity.equals(ModelsDealerPage.class)) {
            mainTabIntent.putExtra("series_id", mSeriesID);
            mainTabIntent.putExtra("model_bean", mModelBean);
        } else if (activity.equals(ModelsDetailPage.class)) {
            mainTabIntent.putExtra("model_name", mModelBean.modelName);
            // The numeric model id is sent as a string; for example, modelId 42 becomes "42".
            mainTabIntent.putExtra("model_id", mModelBean.modelId + "");
            mainTabIntent.putExtra("series_id", mSeriesID);
            mainTabIntent.putExtra("model_price", mModelBean.modelPrice);
            mainTabIntent.putExtra("model_name", mModelBean.modelName);
        }
        // The manager is fetched on the first tab start. Until then collectDealerCitys() does
        // nothing.
        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        // Each tab's activity runs under the id "tab" plus its index. Its decor view is added to
        // the container at full size and given focus so it receives input.
        Window subActivityWindow = localActivityManager.startActivity("tab" + index,
                mainTabIntent);
        View childActWindowView = subActivityWindow.getDecorView();
        mainTabContainer.addView(childActWindowView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        childActWindowView.setFocusable(true);
        childActWindowView.requestFocus();
        childActWindowView.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_menu:
                finish();
                break;
            case R.id.tv_location:
                // 调到城市列表
                collectDealerCitys();
                Intent intent = new Intent(this, ModelsChooseAddressPage.class);
                intent.putStringArrayListExtra("cityName", cityName);
                intent.putStringArrayListExtra("cityId", cityId);
                intent.putExtra("checkedCityId", checkedCityId);
                // The chosen city comes back in onActivityResult under request code GETCITY.
                startActivityForResult(intent, GETCITY);
                break;
            default:
                break;
        }
    }

    /**
     * 获取城市列表
     */
    private void collectDealerCitys() {
        if (localActivityManager != null) {
            Activity activity = localActivityManager.getCurrentActivity();
            if (activity != null
                    && activity.getClass().getSimpleName()
                    .equals(ModelsDealerPage.class.getSimpleName())) {
                cityName = new ArrayList<String>();// 城市名称集合
                cityId = new ArrayList<String>();// 城市Id集合
                ModelsDealerPage modelsDealerPage = (ModelsDealerPage) activity;
                // Hashtable iteration order is not defined. Each step fills cityId and cityName
                // from the same entry, so the two lists stay aligned index by index.
                Hashtable<Integer, String> dealerCitys = modelsDealerPage.getDealerCitys();
                if (dealerCitys != null) {
                    Iterator<?> iter = dealerCitys.entrySet().iterator();
                    while (iter.hasNext()) {
                        @SuppressWarnings("unchecked")
                        Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
                        Object key = entry.getKey();
                        Object val = entry.getValue();
                        // Integer keys are sent as strings; for example, 110 becomes "110".
                        cityId.add(key.toString());
                        cityName.add(val.toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GETCITY:// 获取了城市
                    if (data != null) {
                        checkedCityId = data.getStringExtra("checkedCityId");
                        checkedCityName = data.getStringExtra("checkedCityName");
                        checkedCityName = TextUtils.isEmpty(checkedCityName) ? "未知"
                                : checkedCityName;
                        tv_location.setText(checkedCityName);
                        // check() fires onCheckedChanged only when the selection actually changes.
                        // The setContainerView call after it therefore also covers the case where
                        // the dealer tab was already checked and no event fires.
                        mainTab.check(R.id.tab_reviews);
                        setContainerView(0, mTabActivitys.get(0)); // 设置中部的显示页面
                        // This must follow setContainerView, so that the current activity is the
                        // dealer page; otherwise updateDealerPage does nothing.
                        updateDealerPage(checkedCityId);// 通知下一级更新
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通知经销商页面按所选城市更新
     */
    private void updateDealerPage(String cityId) {
        // The manager is non-null here, because setContainerView has already run at least once
        // before any city can be chosen.
        Activity activity = localActivityManager.getCurrentActivity();
        if (activity != null
                && activity.getClass().getSimpleName()
                .equals(ModelsDealerPage.class.getSimpleName())) {
            ModelsDealerPage modelsDealerPage = (ModelsDealerPage) activity;
            modelsDealerPage.updateResult(cityId);
        }
    }
}
