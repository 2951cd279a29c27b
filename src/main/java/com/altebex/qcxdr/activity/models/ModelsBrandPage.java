/*
 * A screen that lists car brands by letter and has a side drawer for the chosen brand's series.
 * onResume loads brands only while the adapter is empty, using a cached response if one exists and
 * otherwise queuing a network task. Either way, the parsed list reaches mUIHandler, which fills
 * BrandAdapter, shows the list and connects the letter sidebar. Tapping a brand loads its series
 * into the drawer's CarsView and opens the drawer, and tapping a series starts ModelsListPage with
 * the series id and name. Back closes an open drawer first, and onDestroy removes the adapter's
 * overlay window.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Brand;
import com.altebex.qcxdr.model.Series;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.MScrollerLinearLayout;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.cache.ConfigCache;
import com.raldero.render.listview.PinnedHeaderListView;
import com.raldero.render.view.MLetterView;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ModelsBrandPage extends BasePage implements IEventHandler {
	
    /**
     * Integer math divides first, so on a 1080 px wide screen the width is 1080 / 40 * 29 = 27 *
     * 29 = 783 px, and any remainder is dropped. Being static, it is computed once from
     * mScreenWidth when the class initializes.
     */
    public final static int DRAWER_WIDTH = AppApplication.mScreenWidth / 40 * 29;

	private BrandAdapter mBrandAdapter;
	private PinnedHeaderListView mBrandList;
	private RelativeLayout mBrandListParent;

	private CarsView mCarsView;

	private MPageInfoView mPageInfoView;

	private MScrollerLinearLayout mSlidingDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_brand);
		initUI();
		initPageInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty adapter triggers a load, so returning to the page keeps the loaded list,
		// and a load that left the list empty is tried again on the next resume.
		if (mBrandAdapter != null && mBrandAdapter.getCount() <= 0) {
			initData();
		}
	}

	private void initUI() {
		// The adapter inflates rows and adds its overlay window through the context from
		// getParent(), so this page needs a parent activity.
		mBrandAdapter = new BrandAdapter(getParent());
		mBrandListParent = (RelativeLayout) findViewById(R.id.brandListParent);
		mBrandList = (PinnedHeaderListView) findViewById(R.id.brandList);
		mBrandList.setDividerHeight(0);
		mBrandList.setAdapter(mBrandAdapter);
		// Set before any row is bound, so every row gets this listener.
		mBrandAdapter.updateOnClickListener(mBrandListClickListener);
		mBrandList.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.activity_brand_list_short_header, mBrandList, false));
		mBrandList.setOnScrollListener(mBrandAdapter);
		mBrandList.setVerticalScrollBarEnabled(false);
		
		mSlidingDrawer = new MScrollerLinearLayout(this);
		mSlidingDrawer.setScrollerListener(new MScrollerLinearLayout.MScrollerListener() {

			@Override
			public void onOpened() {
				
			}

			@Override
			public void onClosed() {
				if (mClickedBrandView != null) {
					mClickedBrandView.setBackgroundColor(getResources().getColor(android.R.color.white));
				}
			}
		});
		// The drawer is added to the same RelativeLayout as the brand list, DRAWER_WIDTH wide and
		// full height.
		mBrandListParent.addView(mSlidingDrawer, new ViewGroup.LayoutParams(DRAWER_WIDTH, ViewGroup.LayoutParams.FILL_PARENT));
		
		mCarsView = new CarsView(this);
		mCarsView.setOnItemClickListener(mCarsListItemClickListener);
		mSlidingDrawer.addView(mCarsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
	}

	private void initData() {
		/**
		 * 获取缓存信息
		 */
		String cacheData = ConfigCache
				.getUrlCache("http://api.cardata.example/mobile/downBrandInfo.do");
		// Any cached response skips the network; nothing here checks its age.
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, "http://api.cardata.example/mobile/downBrandInfo.do");
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			List<Brand> mResult = parseJsonData(cacheData);
			Message msg = new Message();
			msg.obj = mResult;
			msg.what = 999;
			// The cached path sends the same message as a network success, so both share one
			// display path.
			mUIHandler.sendMessage(msg);
		}
	}

	private List<Brand> parseJsonData(String json) {
		List<Brand> list = null;
		if (!StringUtils.isNull(json)) {
			try {
				List<Brand> mBrandLists;
				Type type = new TypeToken<List<Brand>>() {
				}.getType();
				mBrandLists = mGson.fromJson(json, type);
				// A null result is neither cached nor shown; the page shows its result panel.
				list = mBrandLists.size() > 0 ? mBrandLists : null;
			} catch (Exception e) {
			}
		}
		return list;
	}

	private Gson mGson = new Gson();

	private void showLetterList() {
		// Letter tracking is enabled only after data has arrived, so alphaIndexer exists before
		// any letter touch is handled.
		mBrandAdapter.initParams(mBrandList, true);
		final MLetterView letterListView = (MLetterView) findViewById(R.id.mLetterListView);
		// The sidebar is 20 dp wide and three fifths of the screen height (1920 / 5 * 3 = 1152
		// px), pinned to the right edge and centered vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				AppApplication.dip2px(20), AppApplication.mScreenHeight
						/ 5 * 3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		letterListView.setLayoutParams(lp);
		letterListView.setVisibility(View.VISIBLE);
		letterListView.setOnTouchingLetterChangedListener(mBrandAdapter);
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
					List<Brand> mResult = parseJsonData(data);
					if (mResult != null) {
						// Only a response that parses to a non-empty list is cached, so a bad
						// reply never overwrites the stored one.
						ConfigCache.setUrlCache(data,
								"http://api.cardata.example/mobile/downBrandInfo.do");
					}
					Message msg = new Message();
					msg.obj = mResult;
					msg.what = 999;
					mUIHandler.sendMessage(msg);
				}
				break;
			case IEvent.OP_FAIL:
			case IEvent.OP_EXCEPTION:
				mPageInfoView.showLoadingResult();
				break;
			}
			if (task.isCanceled()) {
			}
		}
	}
	
	private final Handler mUIHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case 999:
				if (msg.obj == null) {
					mPageInfoView.showLoadingResult();
					break;
				}
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
				}
				// Builds the letter index before showLetterList wires the sidebar to it.
				mBrandAdapter.setSectionAdapter((List<Brand>) msg.obj);
				mBrandListParent.setVisibility(View.VISIBLE);
				
				showLetterList();
				break;
			}
		}
	};
	
	private View mClickedBrandView = null;
	private View.OnClickListener mBrandListClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag holds the row position stored by BrandAdapter.getView.
			int position = (Integer) v.getTag();
			Brand brand = (Brand) mBrandAdapter.getItem(position);
			// CarsView hides its list while loading, so the drawer may open on an empty panel that
			// fills when the response arrives.
			mCarsView.getData(brand.getBrandId());
			
			// change() is called here only when the drawer is closed, so a tap while it is open
			// reloads the series without closing it.
			if (!mSlidingDrawer.isOpened()) {
				mSlidingDrawer.change();
			}
			
			// Only one brand row stays highlighted: the previous row is reset before the new one
			// is marked.
			if (mClickedBrandView != null) {
				mClickedBrandView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
			mClickedBrandView = v;
			mClickedBrandView.setBackgroundColor(getResources().getColor(R.color.white));
		}
	};
	
	private final AdapterView.OnItemClickListener mCarsListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the item from the tapped list's own adapter, which CarsView sets to a
			// SlidingCarsAdapter.
			Series mSeries = (Series) parent.getAdapter().getItem(position);
			// 进入车型参数总页面
			Intent intent = new Intent(ModelsBrandPage.this, ModelsListPage.class);
			intent.putExtra("series_id", mSeries.seriesId);
			intent.putExtra("series_name", mSeries.seriesName);
			startActivity(intent);
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key fall through to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mSlidingDrawer.isOpened()) {
				mSlidingDrawer.change();
				return true;
			} 
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Closes the drawer if it is open. Returns true only if it was open.
	 */
	public boolean closeSlidingDrawer() {
		// The null check lets this be called before onCreate has built the drawer.
		if (mSlidingDrawer != null && mSlidingDrawer.isOpened()) {
			mSlidingDrawer.change();
			return true;
		} 
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBrandAdapter != null) {
			// Removes the window that BrandAdapter added; if no brand data was ever shown, it does
			// nothing.
			mBrandAdapter.removeOverlay();
		}
	}
}
