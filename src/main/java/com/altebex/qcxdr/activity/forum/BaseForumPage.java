/*
 * Shared forum list screen that loads posts as JSON, parses them with Gson into Forum objects and
 * shows them through a ForumAdapter in a pull-to-refresh list. Refresh and load-more each queue a
 * Task on IOManager. Results come back through handleTask, which routes them by the task's element
 * to handleRefresh or handleMore. Both of those feed updateForumList, the only place the page
 * counter changes for good. The first refresh may be served from ConfigCache instead of the
 * network, and each successful network refresh rewrites that cache. Subclasses supply
 * setForumInfos, which runs before the first refresh.
 */
package com.altebex.qcxdr.activity.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.ForumAdapter;
import com.altebex.qcxdr.base.AdapterActivity;
import com.altebex.qcxdr.model.Forum;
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
import java.util.List;

/**
 * 论坛
 * 
 * 
 */
public abstract class BaseForumPage extends AdapterActivity<Forum> implements IEventHandler {
    /**
     * forumUrl followed by forumType is the cache key for the first page, so each subclass keeps
     * its own cached list.
     */
    public String forumUrl = "http://bbs.forum.example/3g/indexapp.php";
    /**
     * Sent as request parameter m and appended to the cache key; it stays null when a subclass
     * leaves it unset.
     */
    public String forumType;
    /**
     * Task element names; handleTask sends any element other than EVENT_REFRESH to the load-more
     * path.
     */
    public static final String EVENT_REFRESH = "do_refresh";
    public static final String EVENT_LOAD_MORE = "do_load_more";

    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private MPageInfoView mPageInfoView;
    private ForumAdapter mForumAdapter;

    private MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
        @Override
        public void doRetry() {
            doRefresh();
        }
    };

    /**
     * Only the first refresh may read the cached list; doRefresh clears this flag on that call
     * whether or not anything was cached.
     */
    private boolean isFirst = true;
    private final Gson mGson = new Gson();
    /**
     * Index of the last page shown, starting at 1; a refresh requests page 1 and a load-more
     * requests the next page.
     */
    private int curPageIndex = 1;

    /**
     * 设置界面子元素信息
     */
    public abstract void setForumInfos();

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.activity_forum_list);
        // Runs before doRefresh so that forumType is already set when it is used in the cache key
        // and the request parameters.
        setForumInfos();
        initListView();
        initPageInfo();
        doRefresh();
    }

    private void initListView() {
        pullDownView = (PullDownView) findViewById(R.id.pulldownview);
        pullDownView.setOnPullDownListener(new PullDownListener());
        // 获取ListView对象
        listView = pullDownView.getListView();
        pullDownView.enableAutoFetchMore(true, 9);
        // 设置属性
        listView.setSelector(R.drawable.common_list_item_selector);
        setListView(listView);
        pullDownView.notifyDidDataLoad(false);
    }

    private void initPageInfo() {
        mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
        mPageInfoView.setRetryListener(mRetryListener);
    }

    @Override
    protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Extras are read back under the same keys by ForumDetailPage.
        Forum mForum = (Forum) mForumAdapter.getItem(position);
        Intent intent = new Intent(this, ForumDetailPage.class);
        intent.putExtra("url", mForum.turl);
        intent.putExtra("title", mForum.subject);
        intent.putExtra("times", mForum.times);
        intent.putExtra("count", mForum.views);
        startActivity(intent);
    }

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

    // 刷新操作
    private void doRefresh() {
        // Example: with two pages shown, curPageIndex is briefly 1 so the task carries p=1, then
        // it is set back to 2.
        int loadedPages = curPageIndex;
        curPageIndex = 1;
        String cacheData = "";
        if(isFirst){
            cacheData = ConfigCache.getUrlCache(forumUrl + forumType);
            isFirst = false;
        }
        // Empty when this is not the first refresh or nothing is cached, and then the network is
        // used.
        if(StringUtils.isNull(cacheData)){
            Task t = new Task(EVENT_REFRESH, forumUrl);
            t.setParameter(this.getRequestParameters());
            // Paging stays where it was until the refresh succeeds (updateForumList resets it).
            curPageIndex = loadedPages;
            t.setOwner(this);
            IOManager.getInstance().addTask(t);
        }else{
            List<Forum> mResult = parseJsonData(cacheData);
            updateForumList(true, mResult);
            // No task events arrive for cached data, so the loading view is hidden here directly.
            mPageInfoView.hideLoadingInfo();
        }
    }

    /**
     * 重写任务事件
     */
    @Override
    public void handleTask(Task task, int operation) {
        if(task.getElement() == EVENT_REFRESH){
            handleRefresh(task, operation);
        }else{
            handleMore(task, operation);
        }
    }

    private void handleRefresh(Task task, int operation) {
        boolean handlePageInfoView = false;
        // No adapter means no list has been shown yet, so status goes to the full-page info view
        // rather than a toast.
        if(mForumAdapter == null) handlePageInfoView = true;
        switch (operation) {
            case IEvent.OP_START:
                if(handlePageInfoView){
                    mPageInfoView.showLoadingPage();
                }
                break;
            case IEvent.OP_SUCCESS:
                String result = (String)task.getData();
                List<Forum> mResult = parseJsonData(result);
                // null covers an empty body, an empty array and JSON that fails to parse.
                if(mResult == null){
                    if(handlePageInfoView){
                        mPageInfoView.showLoadingResult("未获取到信息");
                    }else{
                        MToastDialog.showMsg(this, "未获取到信息");
                    }
                }else{
                    updateForumList(true, mResult);
                    if(handlePageInfoView){
                        mPageInfoView.hideLoadingInfo();
                    }
                    // The cache is replaced only after a non-empty, parsable response, so a failed
                    // refresh keeps the old cached copy.
                    ConfigCache.delUrlCache(forumUrl + forumType);
                    ConfigCache.setUrlCache(result, forumUrl + forumType);
                }
                // Both the success and the failure branch tell the pull-down view that the refresh
                // has ended.
                pullDownView.notifyDidRefresh(false);
                break;
            case IEvent.OP_FAIL:
                if(handlePageInfoView){
                    mPageInfoView.showLoadingError();
                }
                pullDownView.notifyDidRefresh(false);
                break;
            default:
                break;
        }
    }

    private void handleMore(Task task, int operation) {
        switch (operation) {
            case IEvent.OP_SUCCESS:
                String result = (String)task.getData();
                List<Forum> mResult = parseJsonData(result);
                if(mResult == null){
                    // An empty or unparsable page passes true and leaves curPageIndex unchanged; a
                    // loaded page passes false.
                    pullDownView.notifyDidLoadMore(true);
                }else{
                    updateForumList(false, mResult);
                    pullDownView.notifyDidLoadMore(false);
                }
                break;
            case IEvent.OP_FAIL:
                // The page counter is not advanced on failure, so the next attempt asks for the
                // same page again.
                MToastDialog.showMsg(this, "数据加载失败，请稍后再试.");
                pullDownView.notifyDidLoadMore(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected View getView(int position, View convertView) {
        return mForumAdapter.getView(position, convertView, null);
    }

    // 更新列表数据
    private void updateForumList(boolean isRefresh, List<Forum> mForums) {
        // The adapter is created with the first data, and handleRefresh checks for it to choose
        // between the info view and a toast.
        if(mForumAdapter == null){
            mForumAdapter = new ForumAdapter(this);
            listView.setAdapter(mForumAdapter);
        }
        // Example: after a refresh curPageIndex is 1, and two successful load-mores then bring it
        // to 3.
        if(isRefresh){
            mForumAdapter.clearDatas();
            curPageIndex = 1;
        }else{
            curPageIndex++;
        }
        mForumAdapter.addDatas(mForums);
        mForumAdapter.notifyDataSetChanged();
    }

    // 解析类对象
    private List<Forum> parseJsonData(String json) {
        // Returns null, never an empty list, for null or empty input, an empty array or any
        // exception during parsing.
        List<Forum> list = null;
        if(StringUtils.isNull(json))
            return list;
        try {
            Type type = new TypeToken<List<Forum>>() {
            }.getType();
            List<Forum> mForumLists = mGson.fromJson(json, type);
            if(mForumLists.size() > 0)
                list = mForumLists;
        } catch (Exception ex) {
            list = null;
        }
        return list;
    }

    // 给当前的Task传递参数
    private RequestParams getRequestParameters() {
        RequestParams mParams = new RequestParams();
        // E.g. the second page of ForumScrapPage sends p=2 and m=c. Without a forumType, m is left
        // out.
        mParams.put("p", "" + curPageIndex);
        if(!StringUtils.isNull(forumType)){
            mParams.put("m", forumType);
        }
        return mParams;
    }

    // 加载下一页数据
    private void doLoadMore() {
        Task t = new Task(EVENT_LOAD_MORE, forumUrl);
        // Example: with curPageIndex 2 the request carries p=3, then the counter goes back to 2.
        curPageIndex++;
        t.setParameter(this.getRequestParameters());
        // the page index only advances once the page has actually loaded
        curPageIndex--;
        t.setOwner(this);
        IOManager.getInstance().addTask(t);
    }
}
