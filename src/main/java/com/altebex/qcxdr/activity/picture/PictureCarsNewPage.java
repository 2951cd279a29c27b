/*
 * Shows the type-0 picture album list in a pull-down list whose rows PictureGirlsAdapter builds.
 * setLayoutView sets up the list and page-info views and calls loadData. On its first call
 * loadData reads the whole list from the URL cache; otherwise it queues a network Task that
 * handleTask answers. updatePicturesList creates the adapter on first use, clears it when
 * curPageIndex is 1 and appends the parsed pictures, so a pull-down refresh, which resets
 * curPageIndex, replaces the list. Row clicks reach PictureDetailPage through mItemClickListener.
 */
package com.altebex.qcxdr.activity.picture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.PictureGirlsAdapter;
import com.altebex.qcxdr.base.AdapterActivity;
import com.altebex.qcxdr.model.Picture;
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

public class PictureCarsNewPage extends AdapterActivity<Picture> implements
		IEventHandler {

	private MPageInfoView mPageInfoView;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private PictureGirlsAdapter mPictureGirlsAdapter;
	private MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			loadData();
		}
	};

	private boolean isFirst = true;
	/**
	 * The value 1 means the next update replaces the list; updatePicturesList raises it after each
	 * update and onRefresh sets it back.
	 */
	private int curPageIndex = 1;
	private final Gson mGson = new Gson();

	/** 列表项点击回调接口 */
	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag is cast to Integer and passed to getSpecialItem, so this
			// relies on the adapter tagging each row with that position.
			Object position = v.getTag();
			Picture album = mPictureGirlsAdapter
					.getSpecialItem((Integer) position);
			Intent toIntent = new Intent(PictureCarsNewPage.this,
					PictureDetailPage.class);
			toIntent.putExtra("picture_list", album);
			startActivity(toIntent);
		}
	};

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_information_list);
		initListView();
		initPageInfo();
		loadData();
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.pulldownview);
		pullDownView.setOnPullDownListener(new PullDownListener());
		listView = pullDownView.getListView();
		pullDownView.enableAutoFetchMore(true, 9);
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		setListView(listView);
		pullDownView.notifyDidDataLoad(false);
	}

	/**
	 * 初始化页面状态View提示
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	/**
	 * 加载图片列表数据
	 */
	private void loadData() {
		String cacheData = "";
		String requrl = "http://api.album-service.example/mobile/downEventAlbumList.do";
		if (isFirst) {
			// Only the first call reads the cache. Retries and refreshes always send a network
			// request.
			cacheData = ConfigCache.getUrlCache(requrl);
			isFirst = false;
		}
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, requrl);
			RequestParams params = getRequestParameters();
			t.setParameter(params);
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			// A cache hit renders at once without queueing a Task, so handleTask does not run for
			// this load and mPageInfoView is not released.
			List<Picture> mResult = parseJsonData(cacheData);
			updatePicturesList(mResult);
			mPageInfoView.hideLoadingInfo();
		}

	}

	/**
	 * 图片列表URL参数信息
	 * 
	 * @return RequestParams 参数对象
	 */
	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		mParams.put("type", "0");
		return mParams;
	}

	/**
	 * 更新图片数据列表
	 * 
	 * @param pictures
	 *            数据源
	 */
	private void updatePicturesList(List<Picture> pictures) {
		// Creating the adapter here also ends the full-page loading and error handling in
		// handleTask, which checks whether the adapter exists.
		if (mPictureGirlsAdapter == null) {
			mPictureGirlsAdapter = new PictureGirlsAdapter(this,
					mItemClickListener);
			listView.setAdapter(mPictureGirlsAdapter);
		}
		// Page 1 means a first load or a refresh, so existing rows are cleared before the new ones
		// are added; after the increment, further updates without a refresh append instead.
		if (curPageIndex == 1) {
			mPictureGirlsAdapter.clearDatas();
		}
		curPageIndex++;
		mPictureGirlsAdapter.addDatas(pictures);
		mPictureGirlsAdapter.notifyDataSetChanged();
	}

	/**
	 * JSON解析返回List<Picture> 对象
	 * 
	 * @param jsonStr
	 *            JSON数据
	 * @return List<Picture>
	 */
	private List<Picture> parseJsonData(String jsonStr) {
		List<Picture> pictures = null;
		if (StringUtils.isNull(jsonStr))
			return null;
		try {
			Type type = new TypeToken<List<Picture>>() {
			}.getType();
			pictures = mGson.fromJson(jsonStr, type);
			if (pictures.size() <= 0)
				pictures = null;
		} catch (Exception e) {
			pictures = null;
		}
		return pictures;
	}

	/**
	 * IEventHandler 接口回调
	 */
	@Override
	public void handleTask(Task task, final int operation) {
		// True only until the first update creates the adapter; up to then the loading state and
		// errors go to the full-page view, and afterwards a failure shows a toast instead.
		boolean handlePageInfoView = (mPictureGirlsAdapter == null);
		switch (operation) {
		case IEvent.OP_START:
			if (handlePageInfoView)
				mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			List<Picture> mResult = parseJsonData(result);
			if (mResult == null) {
				if (mPageInfoView != null)
					mPageInfoView.showLoadingResult("未获取到信息");
			} else {
				// The answer replaces the cache entry under the bare URL key, the same key
				// loadData reads on its first call.
				ConfigCache.delUrlCache("http://api.album-service.example/mobile/downEventAlbumList.do");
				ConfigCache.setUrlCache(result,
						"http://api.album-service.example/mobile/downEventAlbumList.do");
				updatePicturesList(mResult);
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
					mPageInfoView = null;
				}
			}
			// The refresh indicator is closed whether or not the answer held any pictures.
			pullDownView.notifyDidRefresh(false);
			break;
		case IEvent.OP_FAIL:
			// The same handlePageInfoView test as OP_START decides between the full-page error and
			// a toast.
			if (handlePageInfoView) {
				mPageInfoView.showLoadingError();
			} else {
				MToastDialog.showMsg(this, "网络或数据异常,请稍候尝试...");
				pullDownView.notifyDidLoadMore(true);
			}
			pullDownView.notifyDidRefresh(false);
			break;
		}
	}

	/**
	 * Left empty: row taps go through mItemClickListener, which is passed to the adapter.
	 */
	@Override
	protected void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
	}

	@Override
	protected View getView(int position, View convertView) {
		// Delegates with no parent view, so it must only run after updatePicturesList has created
		// mPictureGirlsAdapter.
		return mPictureGirlsAdapter.getView(position, convertView, null);
	}

	/**
	 * 列表上拉、下拉回调接口
	 * 
	 */
	private class PullDownListener implements PullDownView.OnPullDownListener {
		@Override
		public void onRefresh() {
			// Resetting to 1 makes the next successful update clear the list before adding;
			// loadData goes to the network because isFirst is already false.
			curPageIndex = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			// The whole list comes in one answer, so there is never more to load.
			pullDownView.notifyDidLoadMore(true);
		}
	}
}
