/*
 * Fetches one video news record by the "newsId" extra from a JSON feed and fills in its title,
 * meta data, cover image and recommended-video list, with buttons to share and to play. onCreate
 * checks the id, wires the title-bar buttons with share disabled and hides the content, then
 * starts loadDetailData. The IOManager task reports back through handleTask. On success the first
 * element of the JSON array is parsed with Gson into mNewsDetail and updateUI runs; on failure the
 * page shows an error whose retry calls loadDetailData again. loadImage keeps a small cover
 * thumbnail in shareImg for sharing, and tapping a recommended item replaces this page with a new
 * one for that item's id.
 */
package com.altebex.qcxdr.activity.scrap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.CCFVideoAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.InformationForCCF;
import com.altebex.qcxdr.model.NewsVideoDetail;
import com.altebex.qcxdr.utils.EscapeUnescape;
import com.altebex.qcxdr.utils.ListViewUtils;
import com.altebex.qcxdr.utils.ShareLogin;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.image.SmartImageView;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;

/**
 * 视频详情
 * 
 * */
public class NewsVideoDetailPage2 extends BasePage implements IEventHandler, View.OnClickListener {

	/** 数据接口URL */
	private static final String VIDEO_DETAIL_URL = "http://feed.example/m/videonewsjson.do?id=";

	/** 新闻编码 */
	public static final String NEWS_ENCODING = "utf-8";

	/** 加载状态视图 */
	private MPageInfoView mPageInfoView;
	/**
	 * The title comes from the "news_title" extra and is used when the record's own title is
	 * empty.
	 */
	private String mTitle;
	private String newsId;

	/**
	 * This stays null until a parse succeeds. toOpenPlay and the share branch of onClick check it
	 * before use.
	 */
	private NewsVideoDetail mNewsDetail;
	/**
	 * The adapter is created on the first updateUI call and kept after that.
	 */
	private CCFVideoAdapter mCCFVideoAdapter;

	private ImageView title_bar_right_menu;
	private ImageView title_bar_left_menu;

	/** 分享平台登陆对象 */
	private ShareLogin mShareLogin;

	/** 新闻内容视图 */
	private View newsContent;

	/** 分享的图片 */
	private Bitmap shareImg;

	/** 失败刷新按钮监听 */
	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			// 重新拉取新闻
			loadDetailData();
		}
	};

	/**
	 * This handler lets updateUI post the scroll reset onto the main thread's message queue.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Each row's tag must hold its position as an Integer. Finishing first means the new page
	 * replaces this one instead of stacking on it.
	 */
	private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			Object position = v.getTag();

			InformationForCCF video = mCCFVideoAdapter.getSpecialItem((Integer) position);
			Intent toIntent = new Intent(NewsVideoDetailPage2.this, NewsVideoDetailPage2.class);
			// The chosen item's id goes under "newsId", the key onCreate reads, and the title is
			// fixed for all such pages.
			toIntent.putExtra("newsId", video.id);
			toIntent.putExtra("news_title", "拆车坊-视频");
			startActivity(toIntent);
		}

	};

	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_video_detail2);

		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("news_title");

		// Without an id the page finishes before any listener is wired or any load starts.
		if (StringUtils.isNull(newsId)) {
			MToastDialog.showMsg(NewsVideoDetailPage2.this, "数据异常,暂无法加载");
			finish();
		} else {
			title_bar_left_menu = (ImageView) findViewById(R.id.title_bar_left_menu);
			title_bar_left_menu.setOnClickListener(this);

			title_bar_right_menu = (ImageView) findViewById(R.id.title_bar_right_menu);
			title_bar_right_menu.setOnClickListener(this);
			// Share stays disabled until updateUI has data to share.
			title_bar_right_menu.setEnabled(false);

			newsContent = findViewById(R.id.news_detail_content);
			((ScrollView) newsContent.getParent()).scrollTo(1, 1);
			// The content stays invisible until handleTask gets a result. It is made visible on
			// success even when parsing produced nothing.
			newsContent.setVisibility(View.INVISIBLE);

			initTitle();
			initPageInfo();

			loadDetailData();
		}
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.color.white);
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle) ? "新闻详情" : mTitle,
				AppApplication.mScreenWidth * 2 / 3);
		mTitleView.setTextColor(getResources().getColor(R.color.common_title_color));

	}

	/**
	 * 初始化加载页
	 */
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {

		// Sharing is enabled only here, once mNewsDetail is known to be non-null.
		title_bar_right_menu.setEnabled(true);
		// The same cover URL feeds both the share thumbnail and the SmartImageView below.
		loadImage(mNewsDetail.covimg);

		TextView newsDetailTitle = (TextView) findViewById(R.id.news_detail_title);
		newsDetailTitle.setText(mNewsDetail.title);

		TextView newsDetailCTime = (TextView) findViewById(R.id.news_detail_ctime);
		newsDetailCTime.setText(mNewsDetail.time);

		TextView newsDetailMedia = (TextView) findViewById(R.id.news_detail_media);
		newsDetailMedia.setText(mNewsDetail.media);

		TextView newsDetailAuthor = (TextView) findViewById(R.id.news_detail_author);
		newsDetailAuthor.setText(mNewsDetail.author);

		SmartImageView videoIcon = (SmartImageView) findViewById(R.id.news_detail_video_pic);
		videoIcon.setImageUrl(mNewsDetail.covimg);

		// The cover spans the full screen width at a 500:315 ratio. For example, a width of 1080
		// gives 1080*315/500 = 680 with integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppApplication.mScreenWidth, AppApplication.mScreenWidth * 315 / 500);
		videoIcon.setLayoutParams(params);

		TextView newsDetailLittitle = (TextView) findViewById(R.id.news_detail_littitle);
		newsDetailLittitle.setText(mNewsDetail.littitle);

		ListView recommendVideos = (ListView) findViewById(R.id.recommend_videos);
		recommendVideos.setSelector(android.R.color.transparent);
		recommendVideos.setDividerHeight(0);
		// The list is not focusable, so it does not take focus from the surrounding scroll view.
		recommendVideos.setFocusable(false);

		if (mCCFVideoAdapter == null) {
			mCCFVideoAdapter = new CCFVideoAdapter(this, mItemClickListener);
			recommendVideos.setAdapter(mCCFVideoAdapter);
		}
		// The adapter is refreshed with the record's recommended videos each time updateUI runs.
		mCCFVideoAdapter.addDatas(mNewsDetail.rnewscon);
		mCCFVideoAdapter.notifyDataSetChanged();

		ListViewUtils.setListViewHeightBasedOnChildren(recommendVideos);

		Runnable scrollViewRunable = new Runnable() {
			@Override
			public void run() {
				((ScrollView) newsContent.getParent()).scrollTo(1, 1);
			}
		};
		// The scroll is posted instead of run now, so it runs after the view changes above have
		// been handled by the main thread.
		mHandler.post(scrollViewRunable);

	}

	/**
	 * 播放视频
	 * 
	 * @param v
	 */
	public void toOpenPlay(View v) {
		// Before the details load, tapping play does nothing.
		if (mNewsDetail != null) {
			Intent toIntent = new Intent(NewsVideoDetailPage2.this, NewsVideoPlayPage.class);
			toIntent.putExtra("news_title", mNewsDetail.title);
			toIntent.putExtra("newsurl", mNewsDetail.vurl);
			startActivity(toIntent);
		}
	}

	/**
	 * 加载新闻详情
	 */
	private void loadDetailData() {
		// The id is appended to the base URL as it is. Passing this as the handler routes start,
		// success and failure to handleTask.
		Task t = new Task(this, VIDEO_DETAIL_URL + newsId);
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parseJsonData(String json) {

		// For empty input, or if parsing throws, mNewsDetail keeps its previous value, which is
		// null on a first load. Only the array's first element is read, so "[{a},{b}]" yields a.
		if (!StringUtils.isNull(json)) {
			try {

				JSONArray jsonArray = new JSONArray(json);
				mNewsDetail = mGson.fromJson(jsonArray.get(0).toString(), NewsVideoDetail.class);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		// Each operation here is one of the task's lifecycle events, and each one changes the
		// loading view accordingly.
		case IEvent.OP_START:
			// 加载开始
			mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			// 数据加载完成
			String result = (String) task.getData();
			parseJsonData(result);
			// A result that parsed to nothing shows a message instead of the filled-in layout.
			if (mNewsDetail == null) {
				mPageInfoView.showLoadingResult("未获取到信息");
			} else {
				updateUI();
				mPageInfoView.hideLoadingInfo();
			}
			newsContent.setVisibility(View.VISIBLE);
			break;
		// A failed load shows the error page, whose retry button calls loadDetailData again.
		case IEvent.OP_FAIL:
			// 加载失败
			mPageInfoView.showLoadingError();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left_menu:
			finish();
			break;
		case R.id.title_bar_right_menu:
			// 分享
			String share_title = "";
			String share_content = "";
			String share_url = "";

			// Without details the share gets empty strings. The title is unescaped, or falls back
			// to mTitle when empty. When url is non-empty, shareUrl is what gets shared.
			if (mNewsDetail != null) {

				if (!mNewsDetail.title.equals("")) {
					share_title = EscapeUnescape.unescape(mNewsDetail.title);
				} else {
					share_title = mTitle;
				}

				if (!mNewsDetail.url.equals("")) {
					share_url = mNewsDetail.shareUrl;
				}

				if (!mNewsDetail.littitle.equals("")) {
					share_content = mNewsDetail.littitle;
				}

			}

			mShareLogin = ShareLogin.getInstance(this);
			// shareImg is null until loadImage's callback has run, so an early share goes out
			// without an image.
			mShareLogin.setShareContent(share_title, share_content, share_url, this, shareImg);

			ShareLogin.mController.openShare(this, false);
			break;
		default:
			break;
		}

	}

	/**
	 * 加载图片
	 * 
	 * @param imgUrl
	 */
	private void loadImage(String imgUrl) {
		// The cover is decoded near 60x60 in RGB_565, which uses two bytes per pixel instead of
		// four. It is cached in memory and on disk.
		ImageSize mImageSize = new ImageSize(60, 60);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().loadImage(imgUrl, mImageSize, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				shareImg = loadedImage;

				// extractThumbnail scales and centre-crops the bitmap to exactly 100x100, and the
				// result replaces the loaded bitmap.
				shareImg = ThumbnailUtils.extractThumbnail(shareImg, 100, 100);
			}
		});
	}
}
