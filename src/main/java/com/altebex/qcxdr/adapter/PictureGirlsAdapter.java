/*
 * Lists car show picture albums. Each row shows a cover image one third of the screen high, the
 * album name and a picture count. All rows share one click listener, which finds the row from the
 * Integer position tag on the cover's parent and can turn it back into the item with
 * getSpecialItem. setDatas adopts the given list by reference, and addDatas appends to it once a
 * list exists.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Picture;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.List;

/**车展美女页面的adapter
 * */
public class PictureGirlsAdapter extends BaseAdapter {
	
	/**
	 * Integer math multiplies before dividing, so a 1920 px screen gives 1920 * 1 / 3 = 640. This
	 * one params object is shared by every row's image layout.
	 */
	private final RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppApplication.mScreenHeight * 1 / 3);
	private LayoutInflater mLayoutInflater = null;
	private List<Picture> mPictures;
	private View.OnClickListener mItemClickListener = null;
	
	public PictureGirlsAdapter(Context context, View.OnClickListener itemClickListener) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mItemClickListener = itemClickListener;
	}
	
	/**清空数据源
	 * */
	public void clearDatas() {
		// The held list is the caller's object from setDatas, so clearing it also empties that
		// list before the reference is dropped.
		if (mPictures != null) {
			mPictures.clear();
			mPictures = null;
		}
	}
	
	/**添加数据源
	 * */
	public void addDatas(List<Picture> datas) {
		// The first call adopts the given list. Later calls append into it, which also grows the
		// list object first passed in.
		if (mPictures == null) {
			setDatas(datas);
		} else {
		    mPictures.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	/**重置数据源
	 * */
	public void setDatas(List<Picture> datas) {
	    mPictures = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mPictures == null ? 0 : mPictures.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictures == null ? null : mPictures.get(position);
	}
	
	/**获取指定位置的数据项
	 * */
	public Picture getSpecialItem(int position) {
        // Typed form of getItem, for the shared click listener to turn a row's Integer tag back
        // into its Picture.
        return mPictures == null ? null : mPictures.get(position);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.pic_girls_list_item, null);
		}
		SmartImageView coverView = (SmartImageView) convertView.findViewById(R.id.ccf_video_item_icon);
		RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img);
		imageLayout.setLayoutParams(mParams);
		TextView titleView = (TextView) convertView.findViewById(R.id.ccf_video_item_title);
		TextView picCountView = (TextView) convertView.findViewById(R.id.tv_pic_count);

		// The tag and listener below are set on every bind, because a recycled row now stands for
		// a new position.
		Picture picture = mPictures.get(position);

		((View)coverView.getParent()).setTag(position);

		((View)coverView.getParent()).setOnClickListener(mItemClickListener);

		if (!StringUtils.isNull(picture.imagePath)) {
		    coverView.setImageUrl(picture.imagePath, R.drawable.default_icon);
		}
		// An empty album name sets "", so a recycled row does not keep the previous album's title.
		if (!StringUtils.isNull(picture.albumName)) {
		    titleView.setText(picture.albumName);
		} else {
		    titleView.setText("");
		}
		// Example: picNumber 8 gives "共8张".
		picCountView.setText("共"+picture.picNumber+"张");

		return convertView;
	}
}
