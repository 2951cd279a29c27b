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
	 * One params object is shared by all rows: full width, a third of the screen height. For
	 * example, 1920 px gives 640 px.
	 */
	private final RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppApplication.mScreenHeight * 1 / 3);
	private LayoutInflater mLayoutInflater = null;
	private List<Picture> mpictures;
	private View.OnClickListener mItemClickListener = null;
	
	public PictureGirlsAdapter(Context context, View.OnClickListener itemClickListener) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mItemClickListener = itemClickListener;
	}
	
	/**清空数据源
	 * */
	public void clearDatas() {
		// Empties and drops the list without notifying. clear() also empties the list the caller
		// passed to setDatas. The next addDatas then stores its argument through setDatas.
		if (mpictures != null) {
			mpictures.clear();
			mpictures = null;
		}
	}
	
	/**添加数据源
	 * */
	public void addDatas(List<Picture> datas) {
		// The first batch is kept by reference. Later batches are appended into that list.
		if (mpictures == null) {
			setDatas(datas);
		} else {
		    mpictures.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	/**重置数据源
	 * */
	public void setDatas(List<Picture> datas) {
	    mpictures = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mpictures == null ? 0 : mpictures.size();
	}

	@Override
	public Object getItem(int position) {
		return mpictures == null ? null : mpictures.get(position);
	}
	
	/**获取指定位置的数据项
	 * */
	public Picture getSpecialItem(int position) {
        return mpictures == null ? null : mpictures.get(position);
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
		SmartImageView mCCFVideoIcon = (SmartImageView) convertView.findViewById(R.id.ccf_video_item_icon);
		RelativeLayout rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
		rl_img.setLayoutParams(mParams);
		TextView mCCFVideoTitle = (TextView) convertView.findViewById(R.id.ccf_video_item_title);
		TextView tv_pic_count = (TextView) convertView.findViewById(R.id.tv_pic_count);

		// Every row shares one click listener. The position stored as an Integer tag on the
		// image's parent is what tells rows apart.
		Picture mpicture = mpictures.get(position);

		((View)mCCFVideoIcon.getParent()).setTag(position);

		((View)mCCFVideoIcon.getParent()).setOnClickListener(mItemClickListener);

		if (!StringUtils.isNull(mpicture.imagePath)) {
		    mCCFVideoIcon.setImageUrl(mpicture.imagePath, R.drawable.default_icon);
		}
		if (!StringUtils.isNull(mpicture.albumName)) {
		    mCCFVideoTitle.setText(mpicture.albumName);
		} else {
		    mCCFVideoTitle.setText("");
		}
		// The count shows as "共N张", for example 12 gives "共12张".
		tv_pic_count.setText("共"+mpicture.picNumber+"张");

		return convertView;
	}
}
