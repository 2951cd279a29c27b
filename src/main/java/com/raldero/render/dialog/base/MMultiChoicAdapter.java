/*
 * Lists items as rows of text with a checkbox, keeping one boolean per row for whether it is
 * checked. The adapter must also be set as the list's item click listener for clicks to reach it;
 * each click toggles a row and redraws the list from the array.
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
 * 描述: 多选列表适配器，点击一行即切换该行的选中状态
 */
public class MMultiChoicAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private List<T> mObjects;
	private boolean[] mSelectItems;
	private int mSelectorId;

	/**
	 * @param selectItems 各行初始的选中状态，null 为都不选
	 * @param selectorId 选中标记的选择器
	 */
	public MMultiChoicAdapter(Context context, List<T> objects, boolean[] selectItems, int selectorId) {
		mInflater = LayoutInflater.from(context);
		mObjects = objects;
		// The array is sized from the list at construction; a shorter initial array leaves the
		// remaining rows false, and a longer one is cut to fit.
		mSelectItems = new boolean[objects.size()];
		if (selectItems != null) {
			System.arraycopy(selectItems, 0, mSelectItems, 0, Math.min(selectItems.length, mSelectItems.length));
		}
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
		// Text and checked state are set on every call because a recycled row still shows an
		// earlier item's state; a null item shows as "null".
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		checkBox.setButtonDrawable(mSelectorId);
		checkBox.setChecked(mSelectItems[position]);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips only the clicked row; the others keep their state.
		mSelectItems[position] = !mSelectItems[position];
		notifyDataSetChanged();
	}

	/**
	 * 描述: 各行的选中状态
	 */
	public boolean[] getSelectItem() {
		// Returns the adapter's own array, so later clicks keep changing it.
		return mSelectItems;
	}
}
