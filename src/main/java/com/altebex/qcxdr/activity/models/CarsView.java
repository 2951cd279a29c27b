/*
 * A panel that loads and lists the series of one brand. getData records the brand id, hides the
 * list and queues a network Task, whose progress comes back through handleTask. Loading and
 * failure states go to the page info view, while a successful response is parsed into Series and
 * handed to mUIHandler, which shows the list and fills the adapter. The retry button runs getData
 * again with the last brand id.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.SlidingCarsAdapter;
import com.altebex.qcxdr.model.Series;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CarsView extends LinearLayout implements IEventHandler {

	/**
	 * Because inflate is given this as the root, it returns this view itself, with the cars_view
	 * children attached.
	 */
	private View viewParent;

	private SlidingCarsAdapter mCarsAdapter;
	private ListView mCarsList;

	private MPageInfoView mPageInfoView;

	private String brandId;

	public CarsView(Context context) {
		super(context);
		init(context);
		// Runs after init, because mPageInfoView is one of the children that init inflates.
		initPageInfo();
	}

	public CarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initPageInfo();
	}

	private void init(Context context) {
		viewParent = LayoutInflater.from(context).inflate(R.layout.cars_view,
				this);

		mCarsAdapter = new SlidingCarsAdapter(context);
		mCarsList = (ListView) viewParent.findViewById(R.id.carsList);
		mCarsList.setDividerHeight(0);
		mCarsList.setAdapter(mCarsAdapter);
		mCarsList.setVerticalScrollBarEnabled(false);
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(new MPageInfoView.RetryListener() {

			@Override
			public void doRetry() {
				// Reuses the last brand id, which is null before the first getData call.
				getData(brandId);
			}
		});
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		mCarsList.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Stores the id first so that getRequestParameters and any later retry both use it. The list
	 * stays hidden until a success message reaches mUIHandler.
	 */
	public synchronized void getData(String newBrandId) {
		brandId = newBrandId;

		mCarsList.setVisibility(View.GONE);

		Task t = new Task(this, "http://api.cardata.example/mobile/downSeriesInfo.do");
		t.setParameter(getRequestParameters());
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}

	/**
	 * 获取请求的参数
	 */
	private RequestParams getRequestParameters() {
		RequestParams mParams = new RequestParams();
		mParams.put("brandId", brandId);

		return mParams;
	}

	public String getBrandId() {
		return brandId;
	}

	/**
	 * Returns null for a blank string, for JSON that fails to parse, or for an empty array;
	 * otherwise it returns the parsed list.
	 */
	private List<Series> parseJsonData(String json) {
		List<Series> list = null;
		if (!StringUtils.isNull(json)) {
			try {
				List<Series> mSeries;
				Type type = new TypeToken<List<Series>>() {
				}.getType();
				mSeries = mGson.fromJson(json, type);
				list = mSeries != null && mSeries.size() > 0 ? mSeries : null;
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * Instance field initializers run before the constructor body, so mGson and mUIHandler already
	 * exist when init runs or a callback fires.
	 */
	private final Gson mGson = new Gson();

	@Override
	public void handleTask(Task task, int operation) {
		if (task != null) {
			switch (operation) {
			case IEvent.OP_START:
			case IEvent.OP_ING:
				mPageInfoView.showLoadingPage();
				break;
			case IEvent.OP_SUCCESS:
				// An empty body sends no message, so the list stays hidden.
				String data = task.getData().toString();
				if (!StringUtils.isNull(data)) {
					List<Series> mSeriesResult = parseJsonData(data);
					// The list is sent even when parsing returned null.
					Message msg = new Message();
					msg.obj = mSeriesResult;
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

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this view.
	 */
	private final Handler mUIHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 999:
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
				}
				mCarsList.setVisibility(View.VISIBLE);
				mCarsList.requestFocus();
				// Receives null when parsing failed or the array was empty.
				mCarsAdapter.setData((List<Series>) msg.obj);
				break;
			}
		}
	};
}
