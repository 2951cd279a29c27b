/*
 * Shows a paged, pull-to-refresh list of Information items for one category; subclasses supply the
 * feed URL, the category and the title. Refreshes and load-mores are queued as tasks on the shared
 * IOManager. Their results return through handleTask, which routes them by event name to
 * handleRefresh or handleMore. Those parse the JSON with Gson, fill the shared adapter, and tell
 * the pull-down view whether more pages remain, based on curPageIndex and the pageCount read from
 * the data. The first refresh can be served from the URL cache, and each successful refresh
 * overwrites that cache.
 */
package com.altebex.qcxdr.activity.information;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.NewsDetailPage;
import com.altebex.qcxdr.adapter.InformationAdapter;
import com.altebex.qcxdr.base.AdapterActivity;
import com.altebex.qcxdr.model.Information;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.cache.ConfigCache;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.listview.ScrollOverListView;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public abstract class BaseInformationPage extends AdapterActivity<Information> implements IEventHandler {

    /**
     * Retrying from the page-info error view restarts a full refresh of page 1.
     */
    private MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

        @Override
        public void doRetry() {
            doRefresh();
        }
    };

    protected String title;
    /**
     * Stays true only until the first doRefresh, so the cache is read only for the first load and
     * later refreshes always go to the network.
     */
    private boolean isFirst = true;

    // Task定义
    public static final String EVENT_REFRESH = "do_refresh";
    public static final String EVENT_LOAD_MORE = "do_load_more";
    // 加载更多task所需
    private int curPageIndex = 1;
    /**
     * Must be set before the first data arrives, because it is handed to the adapter only when the
     * adapter is created.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = null;
    /**
     * Total page count, taken from the last positive pagecount in parsed data; it stays 0 until
     * data with one has been parsed.
     */
    private int pageCount = 0;

    private final Gson mGson = new Gson();

    /**
     * Created lazily on the first data; while it is null nothing has been shown, and handleRefresh
     * uses that to choose between the page-info view and a toast.
     */
    InformationAdapter mInformationAdapter;
    private MPageInfoView mPageInfoView;
    private ScrollOverListView listView;
    private PullDownView pullDownView;
    public String informationType;
    public String informationUrl;

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.activity_information_list);
        // The subclass fills the URL, category and title here; this must come before doRefresh,
        // which builds the cache key and the request from them.
        setInformationInfos();
        initListView();
        initPageInfo();
        doRefresh();
    }

    private void initListView() {
        pullDownView = (PullDownView) findViewById(R.id.pulldownview);
        pullDownView.setOnPullDownListener(new PullDownListener());
        listView = pullDownView.getListView();
        pullDownView.enableAutoFetchMore(true, 9);
        listView.setSelector(R.drawable.common_list_item_selector);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.information_item_divider_color)));
        listView.setDividerHeight(AppApplication.dip2px(6));
        listView.setVerticalScrollBarEnabled(false);
        setListView(listView);
        pullDownView.notifyDidDataLoad(false);
    }

    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    private void doRefresh() {
        int loadedPages = curPageIndex;
        curPageIndex = 1;
        String cacheData = "";
        if (isFirst) {
            // The cache key is the URL concatenated with the category, the same key that
            // handleRefresh rewrites on success.
            cacheData = ConfigCache.getUrlCache(informationUrl + informationType);
            isFirst = false;
        }
        if (StringUtils.isNull(cacheData)) {
            // Parameters are built while curPageIndex is 1, so a refresh always asks for page
            // "1_1".
            Task t = new Task(EVENT_REFRESH, informationUrl);
            t.setParameter(getRequestParameters());
            // Paging stays where it was until the refresh succeeds (updateInformationList resets it).
            curPageIndex = loadedPages;
            t.setOwner(this);
            IOManager.getInstance().addTask(t);
        }
        else {
            // A cached response is shown directly, and no network request is queued for it.
            List<Information> mResult = parseJsonData(cacheData);
            updateInformationList(true, mResult);
            mPageInfoView.hideLoadingInfo();
        }

    }

    private void doLoadMore() {
        Task t = new Task(EVENT_LOAD_MORE, informationUrl);
        // The index advances before the parameters are built, so after page 2 the request asks for
        // "3_3"; the failure path in handleMore steps it back.
        curPageIndex++;
        t.setParameter(getRequestParameters());
        t.setOwner(this);
        IOManager.getInstance().addTask(t);
    }

    /**
     * 获取参数
     */
    private RequestParams getRequestParameters() {
        RequestParams mParams = new RequestParams();
        mParams.put("category", informationType);
        // The page is sent as the index twice, joined by an underscore, so index 4 gives "4_4".
        mParams.put("page", curPageIndex + "_" + curPageIndex);
        return mParams;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void updateInformationList(boolean isRefresh, List<Information> mInformations) {

        if (mInformationAdapter == null) {
            mInformationAdapter = new InformationAdapter(this, informationType == "1");
            if (mOnItemClickListener != null) {
                mInformationAdapter.setOnItemClickListener(mOnItemClickListener);
            }
            listView.setAdapter(mInformationAdapter);
        }

        // A refresh replaces the list and restarts paging, while a load-more appends to it.
        if (isRefresh) {
            mInformationAdapter.clearDatas();
            // 重置当前页索引到1
            curPageIndex = 1;
        }

        mInformationAdapter.addDatas(mInformations);
        mInformationAdapter.notifyDataSetChanged();
    }

    private List<Information> parseJsonData(String json) {
        if (!StringUtils.isNull(json)) {
            // The TypeToken keeps the generic element type, so Gson builds Information objects
            // rather than maps.
            Type type = new TypeToken<List<Information>>() {
            }.getType();
            try {
                List<Information> mInformationLists = mGson.fromJson(json, type);
                Iterator<Information> iterator = mInformationLists.iterator();
                while (iterator.hasNext()) {
                    Information item = iterator.next();
                    // Items without an id are dropped, but their pagecount is still read below, so
                    // the last positive pagecount in the array wins.
                    if (StringUtils.isNull(item.id)) {
                        iterator.remove();
                    }
                    if (item.pagecount > 0) {
                        pageCount = item.pagecount;
                    }
                }
                // Null tells both handlers there is nothing usable: empty input, a parse error, an
                // empty array, or an array left empty after filtering.
                if (mInformationLists.size() <= 0) {
                    return null;
                }

                return mInformationLists;
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    // 处理task
    @Override
    public void handleTask(Task task, int operation) {
        // Refresh tasks are matched by their element, and every other task is treated as a
        // load-more.
        if (task.getElement() == EVENT_REFRESH) {
            handleRefresh(task, operation);
        }
        else {
            handleMore(task, operation);
        }

    }

    private void handleRefresh(Task task, int operation) {
        // True until the first list has been shown; before that, progress and errors use the
        // full-page view.
        boolean handlePageInfoView = mInformationAdapter == null ? true : false;
        switch (operation) {
        case IEvent.OP_START: {
            if (handlePageInfoView) {
                // 第一次刷新，显示PageInfo进度条
                mPageInfoView.showLoadingPage();
            }
            break;
        }
        case IEvent.OP_SUCCESS: {
            String result = (String) task.getData();
            List<Information> mResult = parseJsonData(result);
            if (mResult == null) {
                // 异常
                if (handlePageInfoView) {
                    // 第一次显示异常
                    mPageInfoView.showLoadingResult("未获取到信息");
                }
                else {
                    // 非第一次，弹出一个toast异常
                    MToastDialog.showMsg(BaseInformationPage.this, "未获取到信息");
                }
            }
            else {
                // 清空以前数据
                updateInformationList(true, mResult);
                if (handlePageInfoView) {
                    // 第一次刷新显示完成之后，隐藏PageInfo
                    mPageInfoView.hideLoadingInfo();
                }
                // The raw response, not the filtered list, replaces the cached copy under the
                // URL-plus-category key.
                ConfigCache.delUrlCache(informationUrl + informationType);
                ConfigCache.setUrlCache(result, informationUrl + informationType);
            }

            pullDownView.notifyDidRefresh(false);// 刷新完成
            // Load-more is marked finished when the refreshed page already reaches pageCount:
            // curPageIndex 1 with pageCount 1 ends it, while pageCount 5 keeps it open.
            pullDownView.notifyDidLoadMore((curPageIndex < pageCount ? false : true));// 是否还有更多数据
            break;
        }
        case IEvent.OP_FAIL: {
            // A failure leaves the shown list and curPageIndex untouched, because doRefresh
            // restored the index before queuing.
            if (handlePageInfoView) {
                // 第一次显示异常
                mPageInfoView.showLoadingError();
            }
            pullDownView.notifyDidRefresh(false);// 刷新完成
            break;
        }
        default: {
            break;
        }
        }
    }

    private void handleMore(Task task, int operation) {
        switch (operation) {
        case IEvent.OP_SUCCESS: {
            String result = (String) task.getData();
            List<Information> mResult = parseJsonData(result);
            // A parsed page is also dropped when curPageIndex has gone past pageCount, and
            // load-more is marked finished once the last page is shown.
            if (mResult == null || (curPageIndex > pageCount)) {
                pullDownView.notifyDidLoadMore(true);// 加载完成
            }
            else {
                // 追加数据
                updateInformationList(false, mResult);
                // After appending page 5 of 5, the footer reports no more data; page 4 of 5 keeps
                // it open.
                pullDownView.notifyDidLoadMore(curPageIndex >= pageCount);// 加载完成
            }
            break;
        }
        case IEvent.OP_FAIL: {
            MToastDialog.showMsg(BaseInformationPage.this, "数据加载失败，请稍后再试.");
            curPageIndex--; // the next load-more asks again for the page that failed
            pullDownView.notifyDidLoadMore(false);// 加载完成
            break;
        }
        default: {
            break;
        }
        }

    }

    // 具体加载数据
    @Override
    protected View getView(int position, View convertView) {
        // Rows come from the adapter, so this relies on the first data having created it.
        return mInformationAdapter.getView(position, convertView, null);
    }

    /**
     * Opens the detail page with this page's title and the tapped item's id.
     */
    @Override
    protected void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
        Information information;
        information = (Information) mInformationAdapter.getItem(position);

        Intent toIntent = new Intent(BaseInformationPage.this, NewsDetailPage.class);
        toIntent.putExtra("news_title", title);
        toIntent.putExtra("newsId", information.id);
        startActivity(toIntent);
    }

    public abstract void setInformationInfos();

    /**
     * Connects the pull-down view's gestures: pulling refreshes page 1, and reaching the end of
     * the list queues the next page.
     */
    private class PullDownListener implements PullDownView.OnPullDownListener {

        @Override
        public void onRefresh() {
            doRefresh();
        }

        @Override
        public void onLoadMore() {
            doLoadMore();
        }

    }

}
