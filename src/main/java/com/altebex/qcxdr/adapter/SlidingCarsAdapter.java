/*
 * Backs a list of car series in which rows of the same company are grouped under one company
 * header. setData copies the given series into the adapter's own list and refreshes the view.
 * getView then compares each row's companyId with its neighbours to decide whether the row shows
 * the company header and whether it shows the divider line. The header and divider depend on the
 * rows before and after, so the list must already be ordered with each company's series next to
 * each other.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Series;
import com.raldero.render.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手风琴截栏里车型子页面的适配器类
 */
public class SlidingCarsAdapter extends BaseAdapter{

	/**
	 * Stays null until the first setData call; until then getCount returns 0, so getView is not
	 * asked for any row.
	 */
	private List<Series> mDataList;
	private LayoutInflater mLayoutInflater;
	
	public SlidingCarsAdapter(Context context){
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
		if(convertView == null){
			// Recycled views keep the header and divider visibility from their previous row, which
			// is why every branch below sets both explicitly.
			convertView = mLayoutInflater.inflate(R.layout.silding_car_list_item_page, null);
		}
		
		Series series = mDataList.get(position);
		
		SmartImageView imageView = (SmartImageView)convertView.findViewById(R.id.image);
		imageView.setImageUrl(series.imagePath, R.drawable.default_icon);
		
		TextView companyPriceView = (TextView)convertView.findViewById(R.id.companyPrice);
		companyPriceView.setText(series.guidePriceFor4S);
		
		LinearLayout titleView = (LinearLayout)convertView.findViewById(R.id.title);
		View line = convertView.findViewById(R.id.line);
		
		// Row 0 has no previous row to compare with, so it always shows its company header; its
		// divider shows only when the next row is of the same company.
		if (position == 0) {
			// 第一个
			setCompanyName(titleView, series.companyName);
			// The size check protects the get(1) lookup on a one-row list. With companies [A, A,
			// B], row 0 shows its divider; with [A, B], it hides it.
			line.setVisibility(getCount() > 1 && mDataList.get(1).companyId == series.companyId
					? View.VISIBLE : View.GONE);
		} else {
			// A header shows only where the company changes. With companies [A, A, B], rows 0 and
			// 2 show headers and row 1 hides its header.
			int preCompanyID = mDataList.get(position - 1).companyId;
			int curCompanyID = series.companyId;
			if (preCompanyID != curCompanyID) {
				// 与前面的不一样，显示
				setCompanyName(titleView, series.companyName);
			} else {
				titleView.setVisibility(View.GONE);
			}

			// The last row has no following row to compare with, so its divider is always hidden.
			if (position == getCount() - 1) {
				// 最后一个车型，不显示线
				line.setVisibility(View.GONE);
			} else {
				int nextCompanyID = mDataList.get(position + 1).companyId;
				if (nextCompanyID != curCompanyID) {
					// 与后面条目的ID不一样，不显示分割线
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
			}
		}
		
		TextView nameView = (TextView)convertView.findViewById(R.id.name); 
		nameView.setText(series.seriesName);
		return convertView;
	}
	
	/**
	 * 设置显示的厂商名称
	 * @param titleView
	 * @param companyName
	 */
	private void setCompanyName(LinearLayout titleView,String companyName){
		titleView.setVisibility(View.VISIBLE);
		TextView companyNameView = (TextView) titleView
				.findViewById(R.id.companyName);
		companyNameView.setText(companyName);
	}

	/**
	 * Reuses one list that it clears and refills, so later changes to carsList do not reach the
	 * adapter. Passing null leaves an empty list and an empty view.
	 */
	public void setData(List<Series> carsList) {
		if (mDataList == null) {
			mDataList = new ArrayList<Series>();
		} else {
			mDataList.clear();
		}
		if (carsList != null) {
			mDataList.addAll(carsList);
		}
		notifyDataSetChanged();
	}

}
