/*
 * Shows the dealers that sell one car model. The model comes in through the intent and fills a
 * list header, and a request keyed by its model ID is queued with IOManager. handleTask parses the
 * JSON answer into Dealer objects, fills the adapter and records each distinct city. changeCity
 * offers those cities, plus a nationwide entry with ID -1, and filters the adapter by the picked
 * city ID. Tapping a dealer offers to dial its phone number.
 */
package com.altebex.qcxdr.activity.models;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.activity.picture.PictureDetailPage2;
import com.altebex.qcxdr.adapter.ModelsDealerAdapter;
import com.altebex.qcxdr.base.AdapterActivity;
import com.altebex.qcxdr.model.Dealer;
import com.altebex.qcxdr.model.ModelBean;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MListDialog;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.listview.PullDownView;
import com.raldero.render.listview.ScrollOverListView;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 经销商页面
 * 
 */
public class ModelsDealerPage extends AdapterActivity<Dealer> implements IEventHandler {

	/** 经销商所在城市名称 */
	private String mCitysName[] = null;
	/** 经销商所在城市可对应的value */
	private String mCitysID[] = null;
	/** 车型信息 */
	private ModelBean mModelBean;
	/** 车系ID */
	private int mSeriesID;
	/** 用于加载经销商数据的等待界面 */
	private MPageInfoView mPageInfoView;
	/** 用于显示经销商数据的列表界面 */
	private ScrollOverListView listView;
	/** 下拉刷新显示列表界面 */
	private PullDownView pullDownView;
	/** 经销商数据适配器 */
	private ModelsDealerAdapter mModelsDealerAdapter;
	/** 当前城市名称 */
	private TextView mCityName;
	/** 该车型经销商所在城市 **/
	private Hashtable<Integer, String> mDealerCitys;
	/**
	 * One Gson instance is reused for every response parsed by parseJsonData.
	 */
	private final Gson mGson = new Gson();

	@Override
	protected void setLayoutView() {
		// The layout must be set first, because initListView and initPageInfo look their views up
		// in it.
		setContentView(R.layout.activity_models_dealer_page);

		// 获取传入进来的车型数据
		mModelBean = getIntent().getParcelableExtra("model_bean");
		// Defaults to -1 when the extra is absent; it is passed on unchecked to the detail and
		// picture pages.
		mSeriesID = getIntent().getIntExtra("series_id", -1);

		// Only the model bean is checked, since the request parameters and the header both
		// dereference it, so the page closes before either is built.
		if (mModelBean == null) {
			MToastDialog.showMsg(this, "页面加载异常");
			finish();
			return;
		}

		// initListView must precede initModelsInfos, which adds the header to the listView field.
		// initPageInfo runs before the request is queued, so mPageInfoView exists when handleTask
		// shows loading.
		initListView();
		initPageInfo();

		// 加载网络数据
		initData(true);

		initModelsInfos();

	}

	/**
	 * 经销商头部信息
	 */
	private void initModelsInfos() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.models_dealer_page_header, null);
		SmartImageView mIcon = (SmartImageView) header.findViewById(R.id.models_list_icon);
		mIcon.setImageUrl(mModelBean.imagePath, R.drawable.default_icon);
		TextView tv_brand = (TextView) header.findViewById(R.id.tv_brand);
		tv_brand.setText(mModelBean.modelName);
		TextView levelName = (TextView) header.findViewById(R.id.levelName);
		levelName.setText(mModelBean.levelName);
		TextView modelPrice = (TextView) header.findViewById(R.id.modelPrice);
		// The unit is appended to the raw value, so a price of 12.5 shows as "12.5万".
		String price = mModelBean.modelPrice + "万";
		modelPrice.setText(price);
		TextView modelDriver = (TextView) header.findViewById(R.id.driver);
		modelDriver.setText(mModelBean.transmission);
		TextView guaranteeView = (TextView) header.findViewById(R.id.guarantee);
		guaranteeView.setText(mModelBean.guarantee);
		// Kept in a field so the city dialog's click listener can show the chosen city here.
		mCityName = (TextView) header.findViewById(R.id.models_list_cityname);
		// The header is not selectable, but it still takes list position 0, which onItemClick
		// subtracts.
		listView.addHeaderView(header, null, false);
	}

	/**
	 * 初始化下拉刷新列表
	 */
	private void initListView() {
		pullDownView = (PullDownView) findViewById(R.id.mDealerList);
		listView = pullDownView.getListView();

		// 自动加载更多初始化
		pullDownView.enableAutoFetchMore(true, 9);

		// 设置列表点击区域的背景
		listView.setSelector(R.drawable.common_list_item_selector);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.information_item_divider_color)));
		listView.setDividerHeight(AppApplication.dip2px(6));

		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// 设置不显示滚动条
		listView.setVerticalScrollBarEnabled(false);
		setListView(listView);

		// Pull-down refresh is off, so data reloads only through the retry listener or changes
		// through the city filter.
		pullDownView.enablePullDown(false);
		pullDownView.notifyDidDataLoad(false);

	}

	/**
	 * 跳转到车型详情
	 * 
	 * @param v
	 */
	public void toModelsDetail(View v) {
		Intent toIntent = new Intent(this, ModelsDetailPage.class);
		toIntent.putExtra("model_name", mModelBean.modelName);
		// The model ID goes as a String, while the series ID goes as the int read in
		// setLayoutView.
		toIntent.putExtra("model_id", String.valueOf(mModelBean.modelId));
		toIntent.putExtra("series_id", mSeriesID);
		toIntent.putExtra("model_price", mModelBean.modelPrice);
		toIntent.putExtra("model_name", mModelBean.modelName);
		startActivity(toIntent);

	}

	/**
	 * 切换城市
	 * 
	 * @param v
	 */
	public void changeCity(View v) {
		// Nothing happens until a successful load has created the city map.
		if (mDealerCitys != null) {
			// The name and ID arrays are built only on the first open and reused on every later
			// open.
			if (mCitysName == null) {
				Iterator<?> iter = mDealerCitys.entrySet().iterator();
				StringBuffer sBufferName = new StringBuffer();
				StringBuffer sBufferID = new StringBuffer();
				// Index 0 is the nationwide entry with ID -1. Each map entry then adds its name
				// and key at the same index, so {10:"A", 20:"B"} gives "全国,A,B" and "-1,10,20",
				// and dialog position 2 means city 20.
				sBufferName.append("全国");
				sBufferID.append("-1");
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					sBufferName.append(",");
					sBufferName.append(val);
					sBufferID.append(",");
					sBufferID.append(key);
				}

				String cityNames = sBufferName.toString();
				if (StringUtils.isNull(cityNames)) {
					return;
				}
				mCitysName = cityNames.split(",");

				String cityIDs = sBufferID.toString();
				if (StringUtils.isNull(cityIDs)) {
					return;
				}
				mCitysID = cityIDs.split(",");

			}

			MListDialog cityDialog = new MListDialog(this, mCityClickListener);
			cityDialog.initListView(mCitysName, R.drawable.city_selector_bg, -1);
			cityDialog.show();
		}

	}

	/**
	 * The clicked position indexes both arrays, so the name shown and the ID filtered by always
	 * come from the same entry.
	 */
	private final AdapterView.OnItemClickListener mCityClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 更新城市名称
			mCityName.setText(mCitysName[position]);
			// 根据城市更新经销商列表
			updateResult(mCitysID[position]);

		}
	};

	/**
	 * 初始化页面加载信息
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			// Passing true drops the adapter, so the retried load is again reported on the
			// full-page view.
			initData(true);
		}
	};

	/**
	 * 初始化数据
	 * 
	 * @param update
	 *            是否清空原有数据
	 */
	private void initData(boolean update) {
		// 获取新的数据时清空原有的数据
		if (update) {
			// With the adapter set to null, handleTask treats the next response as a first load.
			if (mModelsDealerAdapter != null) {
				mModelsDealerAdapter.clearDatas();
				mModelsDealerAdapter = null;
			}
		}
		Task t = new Task(this, "http://dealer.carsite.example/API/GetDealersBySeriesIDOrModelID.ashx");
		t.setParameter(getRequestParams());
		// This page implements IEventHandler; the task's start, success and failure are handled by
		// handleTask below.
		t.setOwner(this);
		IOManager.getInstance().addTask(t);

	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Only the model ID is sent; there is no paging or city parameter, so one response holds
		// every dealer.
		params.put("modelId", String.valueOf(mModelBean.modelId));

		return params;
	}

	private void updateDealerList(List<Dealer> mDealers) {
		// The adapter is created lazily on the first non-empty result and attached to the list.
		if (mModelsDealerAdapter == null) {
			mModelsDealerAdapter = new ModelsDealerAdapter(this);
			listView.setAdapter(mModelsDealerAdapter);
		}
		// 清空原有数据列表
		mModelsDealerAdapter.clearDatas();
		mModelsDealerAdapter.addDatas(mDealers);
		// 更新数据
		mModelsDealerAdapter.notifyDataSetChanged();
		// 更新城市信息
		updateDealerCitys(mDealers);
	}

	private void updateDealerCitys(List<Dealer> mDealers) {
		if (mDealerCitys == null) {
			// Clearing keeps the same map instance that getDealerCitys hands out.
			mDealerCitys = new Hashtable<Integer, String>();
		} else {
			mDealerCitys.clear();
		}
		// Only the first name seen for each CityID is kept: dealers (5,"X"), (5,"X"), (7,"Y") give
		// {5:"X", 7:"Y"}.
		for (Dealer mDealer : mDealers) {
			if (!mDealerCitys.containsKey(mDealer.CityID)) {
				mDealerCitys.put(mDealer.CityID, mDealer.CityName);
			}
		}
	}

	/**
	 * Null, an empty string, malformed JSON (whose exception is swallowed) and an empty array all
	 * return null, which handleTask treats as "no information".
	 */
	private List<Dealer> parseJsonData(String jsonStr) {
		List<Dealer> mDealers = null;
		if (!StringUtils.isNull(jsonStr)) {
			try {
				Type type = new TypeToken<List<Dealer>>() {
				}.getType();
				mDealers = mGson.fromJson(jsonStr, type);
				if (mDealers.size() <= 0) {
					mDealers = null;
				}

			} catch (Exception e) {
			}
		}

		return mDealers;
	}

	@Override
	public void handleTask(Task task, int operation) {
		// The adapter is null only before the first successful load or after initData(true) drops
		// it, so only then are loading and errors shown on the full-page view; otherwise only an
		// empty answer shows, in a toast.
		boolean handlePageInfoView = mModelsDealerAdapter == null;
		switch (operation) {
		case IEvent.OP_START:
			// 显示数据加载界面
			if (handlePageInfoView) {
				mPageInfoView.showLoadingPage();
			}
			break;
		case IEvent.OP_SUCCESS:
			// 读取数据
			String result = (String) task.getData();
			List<Dealer> mResult = parseJsonData(result);
			if (mResult == null) {
				if (handlePageInfoView) {
					mPageInfoView.showLoadingResult("未获取到信息");
				} else {
					MToastDialog.showMsg(this, "未获取到信息");
				}
			} else {
				updateDealerList(mResult);
				if (handlePageInfoView) {
					mPageInfoView.hideLoadingInfo();
				}
			}
			// The refresh indicator stops and load-more is turned off whether or not data arrived.
			pullDownView.notifyDidRefresh(false);
			pullDownView.enableLoadMore(false);
			break;
		case IEvent.OP_FAIL:
		case IEvent.OP_EXCEPTION:
			if (handlePageInfoView) {
				mPageInfoView.showLoadingError();
			}
			// When a list is already shown, a failure keeps it as is and shows no message.
			pullDownView.notifyDidRefresh(false);
			break;
		default:
			break;

		}

	}

	@Override
	protected View getView(int position, View convertView) {
		return mModelsDealerAdapter.getView(position, convertView, null);
	}

	@Override
	protected void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		/** 减去一个HeaderView的位置 **/
		final int itemIndex = (position >= 1) ? position - 1 : position;
		Dealer dealer = (Dealer) mModelsDealerAdapter.getItem(itemIndex);
		final String dealerPhone = dealer.getPhone();
		// Dealers without a phone number get no dialog.
		if (!StringUtils.isNull(dealerPhone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("要电话联系此经销商吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL only opens the dialer with the number filled in. If no app
					// handles it, startActivity throws, and the toast is shown instead.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealerPhone));
					try {
						ModelsDealerPage.this.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(ModelsDealerPage.this, "抱歉,经销商电话未收录...",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	/**
	 * 车型图片
	 */
	public void toPicInfo(View v) {
		Intent toIntent = new Intent(this, PictureDetailPage2.class);
		// Here the series ID is sent as a String under "seriesId", unlike the int extra sent to
		// the detail page.
		toIntent.putExtra("seriesId", String.valueOf(mSeriesID));
		toIntent.putExtra("title", mModelBean.modelName);
		startActivity(toIntent);
	}

	/**
	 * Returns the live map, which is null before the first successful load.
	 */
	public Hashtable<Integer, String> getDealerCitys() {
		return mDealerCitys;
	}

	/**
	 * Ignored before the adapter exists. The ID is either a city-map key or "-1", which
	 * Integer.parseInt turns into the nationwide value.
	 */
	public void updateResult(String cityId) {
		if (mModelsDealerAdapter != null) {
			mModelsDealerAdapter.updateDealerList(Integer.parseInt(cityId));
		}
	}

}
