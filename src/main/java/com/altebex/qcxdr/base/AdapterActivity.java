package com.altebex.qcxdr.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list page: onCreate hands the page to setLayoutView, and the list given to setListView passes
 * its item clicks to onItemClick, with the list's own position.
 */
public abstract class AdapterActivity<T> extends BasePage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutView();
	}

	/**
	 * 设置页面布局并初始化列表
	 */
	protected abstract void setLayoutView();

	protected void setListView(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterActivity.this.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * 列表项视图
	 */
	protected abstract View getView(int position, View convertView);

	protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
