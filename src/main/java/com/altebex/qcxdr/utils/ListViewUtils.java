package com.altebex.qcxdr.utils;

import android.widget.ListView;

public class ListViewUtils {

	/**
	 * Makes a list inside a scroll view as tall as all its rows and dividers, so it shows them all:
	 * the render library's measure, which its dialogs use too.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		com.raldero.render.dialog.base.Utils.setListViewHeightBasedOnChildren(listView);
	}
}
