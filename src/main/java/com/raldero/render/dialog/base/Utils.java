/*
 * Sizes a ListView to the full height of its rows, so a dialog shows every row without the list
 * scrolling.
 */
package com.raldero.render.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 描述: 对话框中列表的工具方法
 */
public class Utils {

	/**
	 * 描述: 按各行的高度设置 ListView 的高度，使其在对话框中完整显示
	 * @param listView 已设置 adapter 的列表
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured without constraints.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 48 px with a 1 px divider give 144 + 2 =
		// 146.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
