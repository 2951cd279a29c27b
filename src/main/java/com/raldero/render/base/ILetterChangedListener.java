package com.raldero.render.base;

/**
 * 描述: 字母索引变化监听接口
 */

public interface ILetterChangedListener {
	
	/**
	 * 描述: 字母索引变化监听接口 
	 * @param text
	 */
	public void onTouchingLetterChanged(String text);
}
