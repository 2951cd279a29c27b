/*
 * Displays one news article fetched by the id in the launching intent. The article request goes
 * through IOManager to handleTask. On success, the first element of the returned JSON array
 * becomes mNewsDetail, and updateUI fills the title, metadata, four related-title rows, the
 * related list and the WebView body from it. Choosing a related article starts a fresh instance of
 * this page with that id and finishes the current one. Sharing uses the article title, its share
 * URL and a thumbnail of the cover picture loaded in the background. The share button stays
 * disabled until updateUI has run.
 */
package com.altebex.qcxdr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.NewsRecommendAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.NewsDetail;
import com.altebex.qcxdr.model.NewsDetail2;
import com.altebex.qcxdr.utils.EscapeUnescape;
import com.altebex.qcxdr.utils.ShareLogin;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.NoScorllListView;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MPageInfoView;
import com.raldero.render.view.MTitleBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;

/**
 * 
 * 
 * 新闻详细页
 * 
 * 
 */
public class NewsDetailPage extends BasePage implements IEventHandler, DialogInterface.OnCancelListener, View.OnClickListener {
	public static final String NEWS_ENCODING = "utf-8"; // 新闻编码

	private NoScorllListView mRelatedNewsList;

	private ImageView mBackButton; // title左侧按钮
	private ImageView mShareButton; // title右侧按钮

	private MPageInfoView mPageInfoView;

	private final MPageInfoView.RetryListener mRetryListener = new MPageInfoView.RetryListener() {
		@Override
		public void doRetry() {
			loadDetailData();
		}
	};

	private String newsId;
	private NewsDetail mNewsDetail; // 内容数据
	private String mTitle;
	/**
	 * Set by onReceivedError and cleared when a link is followed, so onPageFinished can skip
	 * hiding the loading state after a failed load.
	 */
	private boolean isErrorPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
		mTitle = intent.getStringExtra("news_title");
		// Without an id the page finishes straight away and none of the views are set up, leaving
		// mWebView null for onDestroy.
		if (StringUtils.isNull(newsId)) {
			MToastDialog.showMsg(NewsDetailPage.this, "数据异常,暂无法加载");
			finish();
		} else {

			newsContent = findViewById(R.id.news_detail_content);
			mBackButton = (ImageView) findViewById(R.id.title_bar_left_menu);
			mShareButton = (ImageView) findViewById(R.id.title_bar_right_menu);
			mBackButton.setOnClickListener(this);
			mShareButton.setOnClickListener(this);
			mShareButton.setEnabled(false);
			// The content stays hidden until handleTask receives a success, and is shown then even
			// if no detail parsed.
			newsContent.setVisibility(View.INVISIBLE);
			((ScrollView) newsContent.getParent()).scrollTo(1, 1);
			initTitle();
			initPageInfo();
			initViews();
			loadDetailData();
		}
	}

	private void initTitle() {
		MTitleBarView mTitleBarView = (MTitleBarView) this.findViewById(R.id.mTitleBar);
		mTitleBarView.init(R.color.white);
		// The title is limited to two thirds of the screen width and falls back to a default label
		// when the intent carries none.
		TextView mTitleView = mTitleBarView.initCenterTitle(StringUtils.isNull(mTitle) ? "新闻详情" : mTitle, AppApplication.mScreenWidth * 2 / 3);
		mTitleView.setTextColor(getResources().getColor(R.color.common_title_color));
	}

	private void initViews() {
		mRelatedNewsList = (NoScorllListView) findViewById(R.id.lv_news_relative_new);
	}

	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(mRetryListener);
	}

	private void updateUI() {
		mShareButton.setEnabled(true);
		loadImage(mNewsDetail.Coverpic);
		// RelativeNews holds comma-separated ids whose positions match the entries of
		// RelativeNewsUrl, so index i refers to the same article in both arrays.
		mRelativeNewsIDs = mNewsDetail.RelativeNews.split(",");

		String[] relativeNewsLinks = mNewsDetail.RelativeNewsUrl.split(",");
		// Four rows show titles: those with no related article stay empty.
		mRelativeNewsTitles = new String[Math.max(relativeNewsLinks.length, 4)];
		// Each link entry is split on "|" and the part after it is taken as the title. Example:
		// "u1|One,u2" gives titles {"One", null, null, null}. Math.max keeps the array at least
		// four long, so indexes 0–3 below are always in range.
		for (int i = 0; i < relativeNewsLinks.length; i++) {
			String[] urlTitle = relativeNewsLinks[i].split("\\|");
			mRelativeNewsTitles[i] = urlTitle.length > 1 ? urlTitle[1] : null;

		}
		TextView newsDetailTitle = (TextView) findViewById(R.id.news_detail_title);
		newsDetailTitle.setText(EscapeUnescape.unescape(mNewsDetail.Title));
		TextView newsDetailCTime = (TextView) findViewById(R.id.news_detail_ctime);
		newsDetailCTime.setText(mNewsDetail.CreateTime);
		TextView newsDetailAuthor = (TextView) findViewById(R.id.news_detail_author);
		newsDetailAuthor.setText(mNewsDetail.Author);
		TextView newsRelative1 = (TextView) findViewById(R.id.news_relative_new1_title);
		newsRelative1.setText(EscapeUnescape.unescape(mRelativeNewsTitles[0]));
		TextView newsRelative2 = (TextView) findViewById(R.id.news_relative_new2_title);
		newsRelative2.setText(EscapeUnescape.unescape(mRelativeNewsTitles[1]));
		TextView newsRelative3 = (TextView) findViewById(R.id.news_relative_new3_title);
		newsRelative3.setText(EscapeUnescape.unescape(mRelativeNewsTitles[2]));
		TextView newsRelative4 = (TextView) findViewById(R.id.news_relative_new4_title);
		newsRelative4.setText(EscapeUnescape.unescape(mRelativeNewsTitles[3]));
		mWebView = (WebView) findViewById(R.id.mDetailContent);
		mWebView.setWebViewClient(detailsClient);
		WebSettings ws = mWebView.getSettings();
		// The body is loaded without caching and with JavaScript on; zoom is supported, but the
		// built-in controls are hidden.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(false);

		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setDefaultFontSize(22);
		ws.setDefaultTextEncodingName(NEWS_ENCODING); // 设置文本的编码
		// The unescaped HTML body is loaded with a null base URL in the page encoding.
		mWebView.loadDataWithBaseURL(null, EscapeUnescape.unescape(mNewsDetail.ContentNew), "text/html", NEWS_ENCODING, null);

		Runnable scrollViewRunnable = new Runnable() {
			public void run() {
				((ScrollView) newsContent.getParent()).scrollTo(1, 1);
			}
		};
		// Posting the scroll reset runs it after the current UI work instead of immediately.
		mHandler.post(scrollViewRunnable);
		
		@SuppressWarnings("deprecation")
		NewsRecommendAdapter adapter=new NewsRecommendAdapter(this, mNewsDetail.RelativeNewsData);
		mRelatedNewsList.setAdapter(adapter);
		mRelatedNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions index into mRelativeNewsIDs the same way the four title rows do.
				openDetailContent(position);
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView's history before leaving the page.
		if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadDetailData() {

		// The id is appended to the query base; a retry repeats the same request.
		String pageUrl = NEWS_DETAIL_URL + newsId;
		Task t = new Task(this, pageUrl);
		t.setOwner(this);
		IOManager.getInstance().addTask(t);

	}

	private static final String NEWS_DETAIL_URL = "http://wap.tool.autoportal.example/API/GetNewsDetail.ashx?id=";

	private final Handler mHandler = new Handler();
	private final WebViewClient detailsClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links load in the same WebView behind a progress dialog, and onCancel can
			// stop them.
			isErrorPage = false;
			mWebView.loadUrl(url);
			showProgress("", "正在加载数据...");
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Because onPageFinished also fires after an error, the flag keeps the error state
			// visible in that case.
			if (!isErrorPage) {
				mWebView.scrollTo(0, 0);
				dismissProgress();
				mPageInfoView.hideLoadingInfo();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			isErrorPage = true;
			dismissProgress();
		}

	};
	private WebView mWebView;

	private void parseJsonData(String json) {
		if (!StringUtils.isNull(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				// Only the array's first element is used; any exception leaves mNewsDetail as it
				// was, so a first load ends with null and handleTask shows the no-data message.
				mNewsDetail = NewsDetail2.getNewsDetail(jsonArray.get(0).toString());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:
			mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			String result = (String) task.getData();
			parseJsonData(result);

			if (mNewsDetail == null) {
				mPageInfoView.showLoadingResult("未获取到信息");
			} else {
				updateUI();
			}
			newsContent.setVisibility(View.VISIBLE);
			break;
		case IEvent.OP_FAIL:
			mPageInfoView.showLoadingError();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The history and view are cleared before destroy, and the field is nulled so
			// onKeyDown and onCancel skip the dead view.
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * These public methods take a View, the form Android requires for handlers named in XML
	 * onClick; each opens the related row with the matching index.
	 */
	public void toNewDetail1(View v) {
		openDetailContent(0);
	}

	public void toNewDetail2(View v) {
		openDetailContent(1);
	}

	public void toNewDetail3(View v) {
		openDetailContent(2);
	}

	public void toNewDetail4(View v) {
		openDetailContent(3);
	}
	private void openDetailContent(int index) {
		// The index is checked against the id array, which stays null until updateUI runs, so a
		// tap before then does nothing.
		if (mRelativeNewsIDs != null && index < mRelativeNewsIDs.length) {
			Intent toIntent = new Intent(this, NewsDetailPage.class);
			toIntent.putExtra("news_title", mTitle);
			toIntent.putExtra("newsId", mRelativeNewsIDs[index]);
			startActivity(toIntent);
			// Finishing the current page keeps chains of related articles from stacking up on the
			// back stack.
			finish();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling stops any WebView load in progress and dismisses the progress dialog.
		if (mWebView != null) {
			mWebView.stopLoading();
		}
		dismissProgress();
	}

	private ShareLogin mShareLogin;
	private Bitmap shareImg;
	private View newsContent;
	private String[] mRelativeNewsIDs;
	private String[] mRelativeNewsTitles;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			this.finish();

			break;
		case R.id.title_bar_right_menu:

			String shareTitle = "";
			String shareContent = "";
			String shareUrl = "";
			// 分享内容为文章的title以及文章地址
			if (mNewsDetail != null) {
				// An empty article title falls back to the title from the intent, and a blank
				// share URL leaves an empty string.
				if (!mNewsDetail.Title.equals("")) {
					shareTitle = EscapeUnescape.unescape(mNewsDetail.Title);
				} else {
					shareTitle = mTitle;
				}
				shareContent=shareTitle;
				if (!StringUtils.isNull(mNewsDetail.ShareUrl)) {
					shareUrl = mNewsDetail.ShareUrl;
				}

			}

			// shareImg stays null until the cover thumbnail has finished loading, so an early
			// share sends no image.
			mShareLogin = ShareLogin.getInstance(this);
			mShareLogin.setShareContent(shareTitle, shareContent, shareUrl,
					NewsDetailPage.this, shareImg);
			mShareLogin.mController.openShare(NewsDetailPage.this, false); // 打开分享面板
			break;
		}
	}



	private void loadImage(String imgUrl) {
		
		 // The cover is requested at a 50×50 target size in RGB_565, which uses two bytes per
		 // pixel, and is cached in memory and on disk. On completion it is cut to a 100×100
		 // thumbnail for sharing.
		 ImageSize mImageSize = new ImageSize(50, 50);
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 	.cacheInMemory(true)
		 	.cacheOnDisk(true)
		 	.bitmapConfig(Bitmap.Config.RGB_565)
		 	.build();
		 ImageLoader.getInstance().loadImage(imgUrl, mImageSize, options, new SimpleImageLoadingListener(){
		 	@Override
		 	public void onLoadingComplete(String imageUri, View view,
		 			Bitmap loadedImage) {
		 		super.onLoadingComplete(imageUri, view, loadedImage);
		 		shareImg = loadedImage;
				shareImg = ThumbnailUtils.extractThumbnail(shareImg, 100, 100);

		 	}
		 });

		


	}

}
