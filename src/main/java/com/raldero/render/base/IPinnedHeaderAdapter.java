package com.raldero.render.base;

import android.view.View;

/**
 * 
 * IPinnedHeaderAdapter 设置或获取顶部导航栏相关设置
 */

public interface IPinnedHeaderAdapter {
	
	/**
	 * 描述: 状态
	 * PINNED_HEADER_GONE = 0;
	 * PINNED_HEADER_VISIBLE = 1;
	 * PINNED_HEADER_PUSHED_UP = 2;
	 */
	static final int PINNED_HEADER_GONE = 0;
	static final int PINNED_HEADER_VISIBLE = 1;
	static final int PINNED_HEADER_PUSHED_UP = 2;
	
	/**
	 * 描述: 状态信息
	 * @param position
	 * @return
	 */
	int getPinnedHeaderState(int position);
	
	/**
	 * 描述: 配置header
	 * @param header
	 * @param position
	 * @param alpha
	 */
	void configurePinnedHeader(View header, int position, int alpha);
}
