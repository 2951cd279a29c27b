/*
 * Builds a two-column waterfall of picture albums requested with type 3, adding each cell by hand
 * instead of through an adapter. initUI creates one vertical LinearLayout per column inside
 * waterfall_container, each half the screen wide. initData reads the cache under the key ending in
 * "-3" only on its first call; otherwise it queues a network Task handled in handleTask, which
 * caches a good answer and passes it to updatePictureList. addImage lays the current page of ten
 * pictures into the columns, and each time the scroll view reports the bottom, onBottom adds the
 * following page. Tapping a cell opens PictureDetailPage with the picture at that cell's index in
 * mPictures.
 */
package com.altebex.qcxdr.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Picture;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.LazyScrollView;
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

public class PictureGirlsPage extends BasePage implements IEventHandler,
		LazyScrollView.OnScrollListener {
	/**
	 * Width of one column in pixels, the screen width divided by column; for example 1080 / 2 =
	 * 540.
	 */
	private int item_width;
	private LinearLayout waterfall_container;
	/**
	 * Load-more hint, hidden by addImage once the shown page reaches past the last picture.
	 */
	private TextView loadMore;
	/**
	 * One vertical layout per column; addBitMapToImage appends cells to these by column index.
	 */
	private ArrayList<LinearLayout> linearLayouts;
	/**
	 * Zero-based index of the last page shown; onBottom raises it and nothing lowers it.
	 */
	private int current_page = 0;
	private int count = 10;
	/**
	 * Number of columns; it sets both item_width and how many column layouts initUI creates.
	 */
	private int column = 2;
	private LazyScrollView lazyScrollView;
	private MPageInfoView mPageInfoView;
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {

		@Override
		public void doRetry() {
			// Runs initData again; isFirst is false by then, so a retry always sends a network
			// request.
			initData();
		}
	};
	private boolean isFirst = true;// 标识是否是初次加载数据

	private List<Picture> mPictures = new ArrayList<Picture>();// 数据源

	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_cars);
		initUI();
		initPageInfo();
		initData();
	}

	/**
	 * 初始化UI数据
	 */
	private void initUI() {
		loadMore = (TextView) findViewById(R.id.loadtext);
		lazyScrollView = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(this);
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		// Integer division drops the leftover pixel of an odd screen width, so the columns may
		// fall one pixel short of the screen.
		item_width = AppApplication.mScreenWidth / column;

		linearLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < column; i++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(itemParam);
			layout.setGravity(Gravity.CENTER);
			linearLayouts.add(layout);
			waterfall_container.addView(layout);
		}
		lazyScrollView.scrollTo(0, 1);
	}

	/**
	 * 初始化页面状态View提示
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String cacheData = "";
		String requrl = "http://api.album-service.example/mobile/downEventAlbumList.do";
		if (isFirst) {
			// The "-3" suffix matches the type sent in getRequestParams and the key handleTask
			// writes.
			cacheData = ConfigCache.getUrlCache(requrl + "-3");
			isFirst = false;
		}
		if (StringUtils.isNull(cacheData)) {
			Task t = new Task(this, requrl);
			RequestParams params = getRequestParams();
			t.setParameter(params);
			t.setOwner(this);
			IOManager.getInstance().addTask(t);
		} else {
			// A cache hit renders the first page at once without a Task, so mPageInfoView is
			// hidden but kept.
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
		params.put("type", "3");
		return params;
	}

	private void updatePictureList(List<Picture> pictures) {
		// A null list keeps the pictures already held; the page shown is whatever current_page
		// holds, page 0 on the first load.
		if (pictures != null)
			this.mPictures = pictures;
		addImage(current_page, count);
	}

	private void addImage(int current_page, int count) {
		// The column counter restarts at 0 on every call; with count 10 and two columns each full
		// page ends in column 1, so the alternation carries on across pages.
		int columnIndex = 0;
		int imagecount = mPictures.size();
		// The page covers [current_page*count, (current_page+1)*count), clipped to the list size.
		for (int i = current_page * count; i < (current_page + 1) * count
				&& i < imagecount; i++) {
			// The global index i is passed along so the cell's tag points back into mPictures.
			addBitMapToImage(mPictures.get(i).imagePath,
					mPictures.get(i).albumName, mPictures.get(i).picNumber, columnIndex,
					i);
			columnIndex++;
			// Items go round-robin into the columns: columnIndex cycles 0,1,0,1 while i stays the global
			// list index.
			if (columnIndex >= column) {
				columnIndex = 0;
			}
		}
		// The load-more text hides once the page end passes the total.
		if ((current_page + 1) * count > imagecount) {
			// With 25 pictures, page 0 checks 10 > 25 and keeps the hint; page 2 adds items 20 to
			// 24, checks 30 > 25 and hides it.
			loadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one cell: a clickable vertical layout holding the picture, its album name and a
	 * picture-count line, appended to the given column, with index stored as its tag for the click
	 * handler.
	 */
	private void addBitMapToImage(final String imageUrl,
			final String imageTitle, final int picCount, int columnIndex, int index) {
		final LinearLayout layout = new LinearLayout(this);
		// Cells are 30 pixels narrower than the column; with item_width 540 the cell is 510 wide.
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				item_width - 30, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.carpic_bg);
		layout.setLayoutParams(itemParam);
		layout.setGravity(Gravity.CENTER);
		layout.setTag(index);
		layout.setClickable(true);

		ImageView imageView = getImageview(imageUrl, item_width - 30);
		// The params set by getImageview are reused and overwritten. With a 510 inner width the
		// division runs first, 510 / 3 = 170, then 170 * 2 = 340 pixels, and 511 also gives 340.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// The image height is two-thirds of the inner width.
		layoutParams.height = (item_width - 30) / 3 * 2;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView);

		TextView picTitleView = new TextView(this);
		picTitleView.setText(imageTitle);
		picTitleView.setGravity(Gravity.CENTER);
		picTitleView.setTextSize(14);
		picTitleView.setTextColor(getResources().getColor(R.color.gray_light));
		layout.addView(picTitleView);

		TextView picCountView = new TextView(this);
		picCountView.setText("共" + picCount + "张图");
		picCountView.setGravity(Gravity.CENTER);
		picCountView.setTextSize(12);
		picCountView.setTextColor(getResources().getColor(R.color.gray_light));
		layout.addView(picCountView);

		// columnIndex comes from addImage, which keeps it between 0 and column - 1.
		linearLayouts.get(columnIndex).addView(layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(PictureGirlsPage.this,
						PictureDetailPage.class);
				// The picture is looked up at tap time, by the stored index into the current
				// mPictures.
				toIntent.putExtra("picture_list",
						mPictures.get((Integer) layout.getTag()));
				startActivity(toIntent);
			}
		});
	}

	/**
	 * Creates a SmartImageView that loads imageUrl, passes imageW to setScalingDimensions, and
	 * sets wrap-content width, match-parent height, 2-pixel padding and a border background;
	 * addBitMapToImage then replaces the width and height.
	 */
	public ImageView getImageview(String imageUrl, int imageW) {
		SmartImageView imageView = new SmartImageView(this);
		imageView.setScalingDimensions(imageW);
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
	 * JSON解析返回List<Picture> 对象
	 * 
	 * @param jsonStr
	 *            JSON数据
	 * @return List<Picture>
	 */
	private List<Picture> parseJsonData(String jsonStr) {
		List<Picture> pictures = null;
		// Returns null for an empty string, an empty list or any failure; a null Gson result makes
		// size() throw, which is caught, so it also yields null.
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

	/**
	 * IEventHandler 接口回调
	 */
	@Override
	public void handleTask(Task task, final int operation) {
		// mPageInfoView is null-checked because the first successful load releases it.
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
				// The answer replaces the "-3" cache entry that initData reads on its first call.
				ConfigCache.delUrlCache("http://api.album-service.example/mobile/downEventAlbumList.do" + "-3");
				ConfigCache.setUrlCache(result, "http://api.album-service.example/mobile/downEventAlbumList.do"
						+ "-3");
				updatePictureList(mResult);
				if (mPageInfoView != null) {
					mPageInfoView.hideLoadingInfo();
					// Releasing the page-info view after the first success stops later start,
					// empty-result and failure events from touching it.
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
	public void onBottom() {
		// Every time the scroll reaches the bottom, the next page is loaded. Past the last item it
		// adds nothing and the load-more text stays hidden. Before the first answer the page
		// stays where it is.
		if (!mPictures.isEmpty())
			addImage(++current_page, count);
	}

	@Override
	public void onTop() {
	}

	@Override
	public void onScroll(int direct) {
	}
}
