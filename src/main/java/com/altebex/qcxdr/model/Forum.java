package com.altebex.qcxdr.model;

/**
 * 论坛
 * 
 * 
 */
public class Forum {
	public String tid;// 帖子id
	public String subject;// 标题
	/**
	 * Views and replies stay strings, so parse them before doing any arithmetic.
	 */
	public String views;// 浏览量
	public String times;// 回复
	public String turl;// 帖子url
	
}
