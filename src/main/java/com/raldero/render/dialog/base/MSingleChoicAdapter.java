/*
 * Lists items as rows of text with a checkbox, where at most one row is checked. The adapter must
 * be set as the list's item click listener; a click records that row and redraws, so the check
 * moves to it.
 */
package com.raldero.render.dialog.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldero.render.R;

import java.util.List;

/**
 * 描述: 单选列表适配器，点击一行即选中该行
 */
public class MSingleChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private List<T> mObjects;
	private int mSelectorId;
	/**
	 * -1 means nothing is chosen, and no row position matches it.
	 */
	private int mSelectItem = -1;

	/**
	 * @param selectorId 选中标记的选择器
	 */
	public MSingleChoicAdapter(Context context, List<T> objects, int selectorId) {
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
		mSelectorId = selectorId;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choice_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(String.valueOf(mObjects.get(position)));
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		checkBox.setButtonDrawable(mSelectorId);
		// Recycled rows are reset here, so only the chosen position shows checked.
		checkBox.setChecked(position == mSelectItem);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking the chosen row again keeps it chosen; clicks never return the choice to -1.
		mSelectItem = position;
		notifyDataSetChanged();
	}

	/**
	 * 描述: 选中的位置，未选为 -1
	 */
	public int getSelectItem() {
		return mSelectItem;
	}
}
