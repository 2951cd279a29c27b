/*
 * Fills the rows of the condition search result list with each series' picture, name, level and
 * price. setData hands it the list, and getView binds one series to a recycled or newly inflated
 * row.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.ConditionSeries;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.List;

/**
 * 条件选车结果: the series that match the chosen conditions, each with its picture, name, level and
 * guide price.
 */
public class ConditionCarsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ConditionSeries> mDataList;

	public ConditionCarsAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is only stored; the caller must call notifyDataSetChanged for the list view to
	 * redraw. A null list counts as empty.
	 */
	public void setData(List<ConditionSeries> dataList) {
		mDataList = dataList;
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
		// Rows are reused, so every field of the row is rewritten below, which stops values from
		// an earlier series staying on screen.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.condition_car_list_item_page, null);
		}
		ConditionSeries series = mDataList.get(position);

		SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.image);
		imageView.setImageUrl(series.imagePath, R.drawable.default_icon);

		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		nameView.setText(series.seriesName);

		TextView levelView = (TextView) convertView.findViewById(R.id.condition_level);
		levelView.setText(series.levelName);

		TextView priceView = (TextView) convertView.findViewById(R.id.condition_price);
		// checkPrice turns "12.5" into "12.5万" and a missing or "0" price into its empty-price
		// text.
		priceView.setText(StringUtils.checkPrice(series.guidePrice));
		return convertView;
	}
}
