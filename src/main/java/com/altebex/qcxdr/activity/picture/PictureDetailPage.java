/*
 * Shows the photos of one album or series, one per screen in the gallery, with an "i/n" counter
 * and a title. onCreate first calls initRequest, which subclasses override to choose the request
 * address, its parameters and the title. loadData then queues a network task whose events come
 * back to handleTask. A successful, non-empty parse fills mPhotos and gives the gallery a
 * PhotoAdapter; a failure shows an error page whose retry queues the same request again.
 */
package com.altebex.qcxdr.activity.picture;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.AppApplicationApi;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Picture;
import com.altebex.qcxdr.model.Picture2;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.gallery.MAlbumView;
import com.altebex.qcxdr.view.gallery.MGallery;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MPageInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 图集大图: the photos of the album in the extra "picture_list", one at a time in MGallery, with
 * "i/n" and the album's name.
 */
public class PictureDetailPage extends BasePage implements IEventHandler, AdapterView.OnItemSelectedListener {

	/** 图片列表地址 */
	protected String mUrl;
	/** 图片列表参数 */
	protected RequestParams mParams = new RequestParams();
	/** 显示的名称 */
	protected String mTitle;

	private MGallery mGallery;
	private TextView mCountView;
	private TextView mInfoView;
	private MPageInfoView mPageInfoView;
	private List<Picture2> mPhotos;
	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail_page);
		// initRequest must run before anything else here, because it fills mUrl, mParams and
		// mTitle, which the title view and loadData read; on false the page closes before any view
		// is looked up.
		if (!initRequest()) {
			MToastDialog.showMsg(this, "数据异常,暂无法加载");
			finish();
			return;
		}
		mGallery = (MGallery) findViewById(R.id.big_picture_gallery);
		mGallery.setScreenWH(AppApplication.mScreenWidth, AppApplication.mScreenHeight);
		mGallery.setOnItemSelectedListener(this);
		mCountView = (TextView) findViewById(R.id.picture_item_count);
		mInfoView = (TextView) findViewById(R.id.picture_detail_info);
		mInfoView.setText(mTitle);
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
		mPageInfoView.setRetryListener(new MPageInfoView.RetryListener() {
			@Override
			public void doRetry() {
				loadData();
			}
		});
		loadData();
	}

	/**
	 * 图集的图片: the album comes in the extra "picture_list".
	 * 
	 * @return false when there is nothing to show
	 */
	protected boolean initRequest() {
		Picture picture = (Picture) getIntent().getSerializableExtra("picture_list");
		if (picture == null) {
			return false;
		}
		mTitle = picture.albumName;
		// The album id is the only parameter sent, so the reply is that album's photo list.
		mUrl = AppApplicationApi.DOWNEVENTALBUMPHOTOLIST_URL;
		mParams.put(AppApplicationApi.ALBUMID, picture.albumId);
		return true;
	}

	/**
	 * Each call, retries included, queues a fresh Task with the same address and parameters; this
	 * page is its handler and owner, so its start, success and failure all reach handleTask.
	 */
	private void loadData() {
		Task t = new Task(this, mUrl);
		t.setParameter(mParams);
		t.setOwner(this);
		IOManager.getInstance().addTask(t);
	}

	/**
	 * Returns null for blank text, text that fails to parse, a JSON null or an empty array, so the
	 * caller has one case for "no pictures".
	 */
	private List<Picture2> parseJsonData(String json) {
		if (StringUtils.isNull(json)) {
			return null;
		}
		try {
			List<Picture2> photos = mGson.fromJson(json, new TypeToken<List<Picture2>>() {
			}.getType());
			return photos == null || photos.isEmpty() ? null : photos;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void handleTask(Task task, int operation) {
		switch (operation) {
		case IEvent.OP_START:
			mPageInfoView.showLoadingPage();
			break;
		case IEvent.OP_SUCCESS:
			// mPhotos is set before the adapter because the adapter and onItemSelected both read
			// it; when the parse gives null, no adapter is set and the message is shown instead.
			mPhotos = parseJsonData((String) task.getData());
			if (mPhotos == null) {
				mPageInfoView.showLoadingResult("未获取到图片");
			} else {
				mPageInfoView.hideLoadingInfo();
				mGallery.setAdapter(new PhotoAdapter());
			}
			break;
		case IEvent.OP_FAIL:
			mPageInfoView.showLoadingError();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position counts from 0, so the third of 12 photos shows "3/12".
		mCountView.setText((position + 1) + "/" + mPhotos.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call builds a new full-size view.
			MAlbumView imageView = new MAlbumView(PictureDetailPage.this);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			Picture2 photo = mPhotos.get(position);
			// The big image is preferred; when bigImagePath is null, blank or "null", imagePath is
			// loaded instead, with default_icon in place until it arrives.
			imageView.setImageUrl(StringUtils.isNull(photo.bigImagePath) ? photo.imagePath : photo.bigImagePath,
					R.drawable.default_icon);
			return imageView;
		}
	}
}
