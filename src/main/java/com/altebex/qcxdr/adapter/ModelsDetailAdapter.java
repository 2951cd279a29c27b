/*
 * Shows a car model's details as a list of ModelsDetail entries. An entry with an empty key is a
 * section header that shows its value. An entry with a key is shown as a key and value row. Each
 * bind switches one recycled view between the header container and the detail container, so both
 * branches set both visibilities. setData replaces the list by reference and refreshes the view.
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
import com.altebex.qcxdr.model.ModelsDetail;
import com.altebex.qcxdr.utils.StringUtils;

import java.util.List;

/**
 * 车型报价详细界面的adapter
 */
public class ModelsDetailAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	private List<ModelsDetail> mModelsDetailList = null;
	
	public ModelsDetailAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mModelsDetailList == null ? 0 : mModelsDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mModelsDetailList == null ? null : mModelsDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.activity_models_detail_list_item_page, null);
		}
		LinearLayout modelsDetailC = (LinearLayout) convertView.findViewById(R.id.modelsDetailC);
		
		ModelsDetail modelsDetail = mModelsDetailList.get(position);
		// An empty key marks a header row. Its value becomes the header text, or the empty-data
		// tip if the value is also empty.
		if (StringUtils.isNull(modelsDetail.getKey())) {
			convertView.findViewById(R.id.titleC).setVisibility(View.VISIBLE);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			final String valueText = modelsDetail.getValue();
			if (StringUtils.isNull(valueText)) {
				title.setText(R.string.data_empty_tip);
			} else {
				title.setText(valueText);
			}
			modelsDetailC.setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.titleC).setVisibility(View.GONE);
			modelsDetailC.setVisibility(View.VISIBLE);
		}
		
		// The key and value views are filled even for header rows, where their container is GONE.
		TextView keyView = (TextView) convertView.findViewById(R.id.key);
		keyView.setText(modelsDetail.getKey());
		
		TextView valueView = (TextView) convertView.findViewById(R.id.value);
		final String valueText = modelsDetail.getValue();
		// Only the exact text "0" counts as empty. "0" shows the tip, while "0.0" is shown as it
		// is.
		if (StringUtils.isNull(valueText) || valueText.equals("0")) {
			valueView.setText(R.string.data_empty_tip);
		} else {
			valueView.setText(valueText);
		}
		return convertView;
	}

	public void setData(List<ModelsDetail> modelsDetailList) {
		this.mModelsDetailList = modelsDetailList;
		notifyDataSetChanged();
	}
}
