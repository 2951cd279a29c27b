/*
 * Lists car models for price quotes, one row per ModelBean. Each row shows the price as formatted
 * by StringUtils.checkPrice, the model name, and a single line built from transmission, fuel
 * consumption, level and guarantee. setData replaces the list by reference and refreshes the view.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.ModelBean;
import com.altebex.qcxdr.utils.StringUtils;

import java.util.List;

/**
 * 车型报价页面的adapter
 * */
public class ModelsListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ModelBean> mModelsList;
	
	public ModelsListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mModelsList == null ? 0 : mModelsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelsList == null && mModelsList.size() != position ? null : mModelsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.activity_models_list_item_page, null);
		}
		
		ModelBean modelBean = mModelsList.get(position);
		TextView priceView = (TextView) convertView.findViewById(R.id.model_price);
		priceView.setText(StringUtils.checkPrice(modelBean.modelPrice));
		
		TextView nameView = (TextView) convertView.findViewById(R.id.model_name);
		nameView.setText(modelBean.modelName);
		
		TextView otherInfoView = (TextView) convertView.findViewById(R.id.model_other_info);
		// Example: transmission "AT", fuelConsumption 7.5, levelName "SUV" and guarantee "3年" give
		// "AT 工信部油耗7.5L/百公里 SUV 3年".
		otherInfoView.setText(modelBean.transmission + " 工信部油耗" + modelBean.fuelConsumption + "L/百公里 " + modelBean.levelName + " " + modelBean.guarantee);
		return convertView;
	}

	public void setData(List<ModelBean> modelsList) {
		this.mModelsList = modelsList;

		notifyDataSetChanged();
	}
}
