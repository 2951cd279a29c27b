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
import com.altebex.qcxdr.model.InformationForCCF;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.List;

/**
 * 报废视频列表的adapter
 */

public class ScrapVideoAdapter extends BaseAdapter {

	/**
	 * The height is a third of the screen, for example 1920 px gives 640. The
	 * same params object is set on every row.
	 */
	private final RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppApplication.mScreenHeight * 1 / 3);
	private LayoutInflater mLayoutInflater = null;
	private List<InformationForCCF> mInformationCCFs;
	private View.OnClickListener mItemClickListener = null;

	/**
	 * 构造函数
	 * @param context
	 *            上下文语境
	 * @param itemClickListener
	 *            列表的item监听事件
	 */
	public ScrapVideoAdapter(Context context, View.OnClickListener itemClickListener) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mItemClickListener = itemClickListener;
	}

	/**
	 * 清空数据源
	 */
	public void clearDatas() {
		// Empties and drops the list without notifying. clear() also empties the list the caller
		// passed to setDatas. The next addDatas then stores its argument through setDatas.
		if (mInformationCCFs != null) {
			mInformationCCFs.clear();
			mInformationCCFs = null;
		}
	}

	/**
	 * 添加数据源
	 * @param datas
	 *            要追加的数据
	 */
	public void addDatas(List<InformationForCCF> datas) {
		// The first batch is kept by reference. Later batches are appended into that list.
		if (mInformationCCFs == null) {
			setDatas(datas);
		} else {
			mInformationCCFs.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 重置数据源
	 * @param datas
	 *            新的数据
	 */
	public void setDatas(List<InformationForCCF> datas) {
		mInformationCCFs = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInformationCCFs == null ? 0 : mInformationCCFs.size();
	}

	@Override
	public Object getItem(int position) {
		return mInformationCCFs == null ? null : mInformationCCFs.get(position);
	}

	/**
	 * 获取指定位置的数据项
	 * @param position
	 *            数据项的index
	 * @return 数据项，无数据源时为null
	 */
	public InformationForCCF getSpecialItem(int position) {
		return mInformationCCFs == null ? null : mInformationCCFs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.scrap_video_list_item, null);
		}
		SmartImageView coverView = (SmartImageView) convertView.findViewById(R.id.ccf_video_item_icon);
		RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img);
		// Applied on every bind, so recycled rows also keep the one-third height.
		imageLayout.setLayoutParams(mParams);
		TextView titleView = (TextView) convertView.findViewById(R.id.ccf_video_item_title);

		// Every row shares one click listener. The position stored as an Integer tag on the
		// image's parent is what identifies the row, and getSpecialItem turns it back into the
		// item.
		InformationForCCF information = mInformationCCFs.get(position);

		((View) coverView.getParent()).setTag(position);

		((View) coverView.getParent()).setOnClickListener(mItemClickListener);

		if (!StringUtils.isNull(information.covimg)) {
			coverView.setImageUrl(information.covimg, R.drawable.default_icon);
		}
		if (!StringUtils.isNull(information.title)) {
			titleView.setText(information.title);
		} else {
			titleView.setText("");
		}

		return convertView;
	}
}
