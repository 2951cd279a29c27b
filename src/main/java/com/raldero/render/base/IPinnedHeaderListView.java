package com.raldero.render.base;

/**
 * 
 * IPinnedHeaderListView 设置或获取相关设置
 */

public interface IPinnedHeaderListView {

	/**
	 * 描述: 指定区域
	 * @param section
	 */
	void setSpecifiedSection(int section);

	/**
	 * 描述: 配置HeaderView
	 * @param position
	 */
	void configureHeaderView(int position);

}
