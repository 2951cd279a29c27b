/*
 * Shows a list of recommended apps that it downloads as JSON, and opens an app's link in a browser
 * when tapped. onCreate sets the layout, lets the subclass fill its public fields in initInfo,
 * builds the views, and then queues a network Task. The IOManager reports back through handleTask,
 * which parses the list, removes the entry whose progId matches this app, and attaches the
 * adapter. The adapter and the click listener both index the same mRecommendList, so a tapped
 * position selects the row that was drawn.
 */
package com.altebex.qcxdr.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class BaseHotRecommendPage extends BasePage implements
		IEventHandler, View.OnClickListener {

	public abstract void initInfo();

	private ListView mListView;
	private ArrayList<RecommendInfo> mRecommendList;
	private ImageView mBackButton;
	public int mListItemSingleBG = 0;
	public int mListItemTopBG = 0;
	public int mListItemMiddleBG = 0;
	public int mListItemBottomBG = 0;
	public int mLayoutBG = 0;
	/**
	 * Any downloaded entry with this progId is removed from the list; the default 0 removes
	 * entries whose progId is 0.
	 */
	public int progId = 0;
	public String title = "热门推荐应用";
	public String mBackString = "返回";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		// initInfo runs after setContentView and before initView, so the title, progId and
		// mLayoutBG chosen by the subclass are in place when the views read them.
		initInfo();
		initView();
		initData();
	}

	private void initView() {
		// 顶部标题
		initTitle();

		// 加载状态视图
		initPageInfo();
		mListView = (ListView) findViewById(R.id.hot_recommend_listview);

		if (mLayoutBG != 0) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_recommend);
			layout.setBackgroundDrawable(getResources().getDrawable(mLayoutBG));
		}
		mBackButton = (ImageView) findViewById(R.id.title_bar_left_menu);
		mBackButton.setOnClickListener(this);
	}

	private void initData() {
		if (mIOManager == null) {
			mIOManager = IOManager.getInstance();
		}

		Task task = new Task(this,
				"http://api.tool.example/mobile/downMobileClientProgramInfo.do?type=2");
		// The page is both the Task's event handler and its owner, so the result comes back to
		// handleTask.
		task.setOwner(this);
		mIOManager.addTask(task);
	}

	private IOManager mIOManager = null;

	@Override
	public void handleTask(Task task, int operation) {
		if (task != null) {
			if (operation == IEvent.OP_SUCCESS) {
				String content = task.getData().toString();
				mPageInfoView.hideLoadingInfo();
				mRecommendList = parseRecommendInfo(content);
				// Gson returns null for empty content; in that case the list is never set and the
				// loading view stays hidden with nothing shown.
				if (mRecommendList != null) {

					// The i-- after remove makes the loop look at the element that shifted into
					// slot i. For ids [5, 7, 5] with progId 5, removing index 0 leaves [7, 5]; the
					// loop then checks 7 and keeps it, then removes the last 5.
					for (int i = 0; i < mRecommendList.size(); i++) {
						if (mRecommendList.get(i).progId == progId)
							mRecommendList.remove(i--);
					}

					// If every entry was filtered out, or none came back, a message is shown
					// instead of an empty list.
					if (mRecommendList.size() > 0) {
						mListView.setAdapter(new RecommendAdapter());
						mListView.setOnItemClickListener(mItemClickListener);
					} else {
						mPageInfoView.showLoadingResult("未获取推荐应用");
					}
				}
			} else if (operation != IEvent.OP_FINISH) {
				mPageInfoView.showLoadingPage();
			}

		}
	}

	/**
	 * The TypeToken keeps the element type, so Gson builds RecommendInfo objects rather than maps.
	 * The method is protected so a subclass can parse a different format.
	 */
	protected ArrayList<RecommendInfo> parseRecommendInfo(String content) {
		Type type = new TypeToken<ArrayList<RecommendInfo>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(content, type);
	}

	private MPageInfoView mPageInfoView;

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
	}

	private MTitleBarView mTitleBarView;

	private void initTitle() {
		mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.color.white);
		// The title width is limited to three quarters of the screen, for example 810 px on a
		// screen 1080 px wide.
		mTitleBarView
				.initCenterTitle(title, AppApplication.mScreenWidth * 3 / 4)
				.setTextColor(
						getResources().getColor(R.color.common_title_color));
	}

	class RecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRecommendList == null ? 0 : mRecommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecommendList == null ? null : mRecommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The adapter reads mRecommendList directly, so positions match the filtered list the
			// click listener also uses.
			RecommendInfo info = mRecommendList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseHotRecommendPage.this)
						.inflate(R.layout.about_list_item, null);
			}

			SmartImageView mImageView = (SmartImageView) convertView
					.findViewById(R.id.about_item_icon);
			TextView mName = (TextView) convertView
					.findViewById(R.id.about_item_name);
			TextView mInfo = (TextView) convertView
					.findViewById(R.id.about_item_introduction);
			// No fallback image is given here, unlike the call that passes a default drawable.
			mImageView.setImageUrl(info.iconSrc);
			mName.setText(info.name);
			mInfo.setText(info.introduction);
			return convertView;
		}
	}

	/**
	 * Gson fills these fields from the JSON keys of the same names; only progId, name, iconSrc,
	 * introduction and link are read here.
	 */
	public class RecommendInfo {
		public int progId;
		public String name;
		public String iconSrc;
		public int type;
		public String introduction;
		public String link;
		public int sort;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			jumpToBrowser(mRecommendList.get(position).link);
		}

	};

	/**
	 * 跳转到浏览器
	 * 
	 * @param url
	 */
	public void jumpToBrowser(String url) {
		Intent intent = new Intent();
		// This is the standard view action, so the system picks an app able to open the link's
		// URI, usually a browser.
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left_menu:
			finish();
			break;
		default:
			break;
		}
	}

}
