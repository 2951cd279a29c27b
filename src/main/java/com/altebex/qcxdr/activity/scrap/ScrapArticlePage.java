/*
 * Lists article entries fetched as JSON, page by page, from a fixed endpoint and parsed with Gson
 * into InformationForCCF items for a pull-down list backed by CCFNewsAdapter. loadData answers its
 * first call from the URL cache when an entry exists; otherwise it queues a Task on IOManager,
 * whose start, fail and success events come back through handleTask. curPageIndex ties these
 * together: a refresh resets it to 1, each list update raises it by one, and the next request asks
 * for that page. Before the adapter exists, progress and errors show in MPageInfoView; afterwards
 * they go to toasts and the pull-down view.
 */
package com.altebex.qcxdr.activity.scrap;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.NewsDetailPage;
import com.altebex.qcxdr.adapter.CCFNewsAdapter;
import com.altebex.qcxdr.base.AdapterActivity;
import com.altebex.qcxdr.model.InformationForCCF;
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

public class ScrapArticlePage extends AdapterActivity<InformationForCCF> implements IEventHandler{
	
	private CCFNewsAdapter mCCFNewsAdapter;
	
	private ScrollOverListView listView;
	
	private PullDownView pullDownView;
	
	private MPageInfoView mPageInfoView;
	/**
	 * Retry from the error view repeats loadData with the current page number.
	 */
	private MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			loadData();
		}
	};
	
	/**
	 * Only the first loadData call looks in the cache; every later call goes to the network.
	 */
	private boolean isFirst = true;
	
	/**
	 * One-based page sent as the "page" parameter; page 1 clears the list and rewrites the cache.
	 */
	private int curPageIndex = 1;
	
	private final Gson mGson;
	
	public ScrapArticlePage(){
		mGson = new Gson();
	}
	
	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_information_list);
		initListView();
		initPageInfo();
		loadData();
	}

	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.setOnPullDownListener(new PullDownListener());
		listView = pullDownView.getListView();
		pullDownView.enableAutoFetchMore(true, 9);

		listView.setSelector(R.drawable.common_list_item_selector);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.information_item_divider_color)));// item分割线颜色
		listView.setDividerHeight(AppApplication.dip2px(6));
		listView.setVerticalScrollBarEnabled(false);
		setListView(listView);
		
		pullDownView.notifyDidDataLoad(false);
	}
	
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}
	
	private void loadData() {
		String url_ccf_news = "http://sitemap.carnews.example/m/ccfnewsjson.do";
		String cacheData = "";
		
		// For example, on the first call a cached page-1 response is parsed and shown with no
		// request, and updateInformationCCFList moves curPageIndex to 2, so the next scroll
		// fetches page 2.
		if (isFirst) {
			cacheData = ConfigCache.getUrlCache(url_ccf_news);
			isFirst = false;
		}

		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, url_ccf_news);
			t.setParameter(getRequestParameters());
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} 
		else{
			List<InformationForCCF> mResult = parseJsonData(cacheData);
			updateInformationCCFList(mResult);
			mPageInfoView.hideLoadingInfo();
		}
	}
	
	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		// Ten items are requested per page.
		mParams.put("count", String.valueOf(10));
		mParams.put("page", String.valueOf(curPageIndex));
		return mParams;
	}

	private void updateInformationCCFList(List<InformationForCCF> mInformationCCFs) {
		
		if (mCCFNewsAdapter == null) {
			mCCFNewsAdapter = new CCFNewsAdapter(this);
			listView.setAdapter(mCCFNewsAdapter);
		}
		
		// A page-1 result replaces the list instead of adding to it; the counter is raised after
		// this check, so a refresh ends with curPageIndex at 2.
		if(curPageIndex == 1){
			mCCFNewsAdapter.clearDatas();
		}
		
		curPageIndex ++;
		mCCFNewsAdapter.addDatas(mInformationCCFs);
		mCCFNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns null for empty input, for JSON Gson cannot read into the list type, and when no item
	 * with an id remains; otherwise it returns the parsed list without items whose id is null or
	 * empty, so three items with one blank id give two.
	 */
	private List<InformationForCCF> parseJsonData(String json) {
		List<InformationForCCF> list = null;
		if (!StringUtils.isNull(json)) {
			try {
				Type type = new TypeToken<List<InformationForCCF>>(){}.getType();
				List<InformationForCCF> mInformationLists = mGson.fromJson(json, type);
				// 去掉没有id的条目
				for(Iterator<InformationForCCF> it = mInformationLists.iterator(); it.hasNext();){
					InformationForCCF item = it.next();
					if(StringUtils.isNull(item.id)){
						it.remove();
					}
				}
				
				if(mInformationLists.size() <= 0){
					mInformationLists = null;
				}
				
				list = mInformationLists;
			} catch (Exception e) {

			}
		}
		return list;
	}
	
	@Override
	public void handleTask(Task task, int operation) {
		// The page info view handles status only until the first list update creates the adapter.
		boolean handlePageInfoView = false;
		if(mCCFNewsAdapter == null)
			handlePageInfoView = true;
		
		switch (operation) {
		case IEvent.OP_FAIL:// 请求失败
			if (handlePageInfoView) {
				mPageInfoView.showLoadingError();
			} else {
				MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
				pullDownView.notifyDidLoadMore(true);
			}
			pullDownView.notifyDidRefresh(false);
			break;
		case IEvent.OP_SUCCESS:// 返回数据
			String result = (String)task.getData();
			List<InformationForCCF> mResult = parseJsonData(result);
			if (mResult == null) {
				if (handlePageInfoView) {
					mPageInfoView.showLoadingResult("未获取到信息");
				} else {
					MToastDialog.showMsg(this, "未获取到信息");
				}
			}else{
				// Only a page-1 response is cached, replacing the earlier entry; this check runs
				// before updateInformationCCFList raises curPageIndex.
				if(curPageIndex == 1){
					ConfigCache.delUrlCache("http://sitemap.carnews.example/m/ccfnewsjson.do");
					ConfigCache.setUrlCache(result, "http://sitemap.carnews.example/m/ccfnewsjson.do");
				}
				updateInformationCCFList(mResult);
				if(handlePageInfoView){
					mPageInfoView.hideLoadingInfo();
				}
			}
			
			pullDownView.notifyDidRefresh(false);
			// Passes true when this response yielded no usable items.
			pullDownView.notifyDidLoadMore((mResult == null || mResult.size() <= 0));
			break;
		case IEvent.OP_START:// 开始请求
			if (handlePageInfoView) {
				mPageInfoView.showLoadingPage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected View getView(int position, View convertView) {
		// Rows come straight from the adapter, which updateInformationCCFList creates on the first
		// result.
		return mCCFNewsAdapter.getView(position, convertView, null);
	}

	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The position indexes the adapter's items, and the tapped item's id goes to
		// NewsDetailPage as "newsId".
		InformationForCCF article = (InformationForCCF)mCCFNewsAdapter.getItem(position);
		Intent toIntent = new Intent(ScrapArticlePage.this, NewsDetailPage.class);
		toIntent.putExtra("news_title", "拆车坊-文章");
		toIntent.putExtra("newsId", article.id);
		startActivity(toIntent);
	}
	
	private class PullDownListener implements PullDownView.OnPullDownListener {

		@Override
		public void onRefresh() {
			// A refresh restarts at page 1, so its result clears the list and replaces the cached
			// response.
			curPageIndex = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
	}

}
