/*
 * Fills a grid with car picture albums. Each cell shows the album cover loaded from imagePath, the
 * album name and the album's picture count. Data only grows: addData creates the backing list on
 * first use, then appends each batch and refreshes the view.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Picture;
import com.raldero.render.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**车家图片页面单个item的adapter
 * */
public class PictureCarAdapter extends BaseAdapter{
	
	private LayoutInflater mLayoutInflater = null;
	private List<Picture> mDataList = null;
	/**
	 * Half the screen width by a right shift, for example 1080 >> 1 = 540. It is computed once
	 * when the class is initialised, so it keeps the width read at that moment.
	 */
	public static final int HALF_SCREEN_WIDTH = AppApplication.mScreenWidth >> 1;
	
	public PictureCarAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.picture_car_list_item_page, null);
			// Each cell is a square 30 px smaller than HALF_SCREEN_WIDTH, for example 540 - 30 = 510 px per
			// side. It is set only on inflation, and recycled views keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(HALF_SCREEN_WIDTH - 30, HALF_SCREEN_WIDTH - 30));
		}
		Picture picture = (Picture) getItem(position);
		
		SmartImageView icon = (SmartImageView) convertView.findViewById(R.id.picture_car_icon);
		icon.setImageUrl(picture.imagePath);
		
		TextView pictureText = (TextView) convertView.findViewById(R.id.picture_car_text);
		pictureText.setText(picture.albumName);
		
		TextView pictureNums = (TextView) convertView.findViewById(R.id.picture_car_nums);
		// Example: picNumber 12 gives "共12张图片".
		pictureNums.setText("共" + picture.picNumber + "张图片");
		
		return convertView;
	}

	/**添加数据源
	 * */
	public void addData(List<Picture> carsList) {
		// The adapter owns this list, and addAll copies the batch's references into it, so later
		// changes to the carsList object do not reach the adapter.
		if (mDataList == null) {
			mDataList = new ArrayList<Picture>();
		}
		mDataList.addAll(carsList);
		notifyDataSetChanged();
	}
}
