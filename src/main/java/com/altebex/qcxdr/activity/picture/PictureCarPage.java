/*
 * Shows a grid of picture albums requested with type 0. The whole list is fetched once and
 * revealed ten at a time. onCreate wires the views and calls initData, which on its first run
 * serves the list from the URL cache under the key ending in "-0" and otherwise queues a network
 * Task whose result arrives in handleTask. A good answer is parsed, written back to that cache key
 * and handed to updatePictureList, which keeps it in mPictures and appends the page in
 * current_page through addImage. Each footer pull then moves current_page on by one and appends
 * the next slice, and tapping a cell opens PictureDetailPage with that picture.
 */
package com.altebex.qcxdr.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.PictureCarAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Picture;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.PullToRefreshView;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.cache.ConfigCache;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 车系图库
 * 
 */
public class PictureCarPage extends BasePage implements IEventHandler,
		PullToRefreshView.OnFooterRefreshListener {
	private GridView mGridView;
	private MPageInfoView mPageInfoView;
	private PictureCarAdapter mPicCarAdapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Zero-based index of the last page handed to the adapter; only onFooterRefresh advances it
	 * and nothing resets it.
	 */
	private int current_page = 0;
	/**
	 * Page size: each call to addImage appends at most this many pictures.
	 */
	private int count = 10;
	/**
	 * Lets the page-info view run initData again after a failed or empty load.
	 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			initData();
		}
	};
	private boolean isFirst = true;// 标识是否是初次加载数据

	private List<Picture> mPictures = new ArrayList<Picture>();// 数据源

	/** GridView 项点击监听 */
	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position is used directly as an index into mPictures, so this relies on the
			// grid holding the pictures in list order from index 0, as addImage appends
			// consecutive slices.
			Intent toIntent = new Intent(PictureCarPage.this, PictureDetailPage.class);
			toIntent.putExtra("picture_list", mPictures.get(position));
			startActivity(toIntent);
		}
	};

	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_car);
		initUI();
		initPageInfo();
		initData();
	}

	/**
	 * 初始化UI数据
	 */
	private void initUI() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.picture_car_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * 初始化页面状态View提示
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	/**
	 * 进入页面加载数据，初次优先读取缓存
	 */
	private void initData() {
		// An empty cacheData sends the request; only the first call fills it from the cache, so
		// every later call, such as a retry, goes to the network.
		String cacheData = "";
		String requrl = "http://api.album-service.example/mobile/downEventAlbumList.do";
		if (isFirst) {
			cacheData = ConfigCache.getUrlCache(requrl + "-0");
			isFirst = false;
		}
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, requrl);
			RequestParams params = getRequestParams();
			t.setParameter(params);
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			// A cache hit renders at once and queues no Task, so handleTask does not run for this
			// load and mPageInfoView stays set.
			updatePictureList(parseJsonData(cacheData));
			mPageInfoView.hideLoadingInfo();
		}

	}

	/**
	 * 获取图库信息的URL参数
	 * 
	 * @return 请求参数
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("type", "0");
		return params;
	}

	/**
	 * 更新图库数据源
	 * 
	 * @param pictures
	 *            数据源
	 */
	private void updatePictureList(List<Picture> pictures) {
		// A null list, from an empty or unreadable answer, keeps the pictures already held.
		if (pictures != null)
			this.mPictures = pictures;
		// The adapter is created and attached once; later calls only append to it.
		if (mPicCarAdapter == null) {
			mPicCarAdapter = new PictureCarAdapter(this);
			mGridView.setAdapter(mPicCarAdapter);
		}
		// Appends the page current_page points at, which is page 0 (items 0 to 9) on the first
		// load.
		addImage(current_page, count);
	}

	/**
	 * GridView 按页加载图片
	 * 
	 * @param current_page
	 *            页码
	 * @param count
	 *            每页数量
	 */
	private void addImage(int current_page, int count) {
		int imagecount = mPictures.size();
		// The page spans [current_page*count, (current_page+1)*count), clipped to the list size.
		int start = current_page * count;
		int end = count * (current_page + 1);
		if (end > imagecount)
			end = imagecount;
		// With 25 pictures and count 10, page 2 gives start 20 and an end clipped from 30 to 25,
		// adding five items; page 3 gives start 30 and end 25 and returns. When start equals end
		// an empty slice is still passed to addData.
		if (start > end)
			return;
		mPicCarAdapter.addData(mPictures.subList(start, end));
	}

	/**
	 * 根据图片地址创建ImageView
	 * 
	 * @return 加载该图片的ImageView
	 */
	public ImageView getImageview(String imageUrl) {
		// Builds a SmartImageView that loads imageUrl, wrapping its content in width and filling
		// its parent's height, with 2-pixel padding and a border drawable behind it.
		SmartImageView imageView = new SmartImageView(
				this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(2, 2, 2, 2);
		imageView.setBackgroundResource(R.drawable.image_border);
		imageView.setImageUrl(imageUrl);
		return imageView;
	}

	/**
	 * JSON解析返回Picture数据对象
	 * 
	 * @param jsonStr
	 *            JSON数据
	 * @return Picture data
	 */
	private List<Picture> parseJsonData(String jsonStr) {
		List<Picture> pictures = null;
		// Returns null for an empty string, an empty list or any failure; a null result from Gson
		// makes size() throw, which is caught, so it also yields null. Callers treat null as no
		// data.
		if (StringUtils.isNull(jsonStr))
			return pictures;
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

	@Override
	public void handleTask(Task task, final int operation) {
		// mPageInfoView is null-checked in every branch because the first successful load releases
		// it.
		switch (operation) {
		case IEvent.OP_START:
			if (mPageInfoView != null)
				mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			List<Picture> mResult = parseJsonData(result);
			if (mResult == null) {
				if (mPageInfoView != null)
					mPageInfoView.showLoadingResult("未获取到信息");
			} else {
				// The fresh answer replaces the cached copy under the same key initData reads, so
				// the next first load of this page can start from it.
				ConfigCache.delUrlCache("http://api.album-service.example/mobile/downEventAlbumList.do" + "-0");
				ConfigCache.setUrlCache(result, "http://api.album-service.example/mobile/downEventAlbumList.do"
						+ "-0");
				updatePictureList(mResult);
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
					// Dropping the reference after the first success means later start,
					// empty-result and failure events no longer touch the page-info view.
					mPageInfoView = null;
				}
			}
			break;
		case IEvent.OP_FAIL:
			if (mPageInfoView != null)
				mPageInfoView.showLoadingError();
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 500 ms the footer is closed and the next page appended; current_page is advanced
		// even when no pictures remain, so a pull past the end adds nothing.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				addImage(++current_page, count);
			}
		}, 500);
	}
}
