package com.raldero.io.utils;

/**
 * Queue priorities of tasks and the HTTP request types of the io library.
 */
public class C {
	
	/**
	 * 低级优先级
	 */
	public static final int LOW_PRIORITY = 100;
	
	/**
	 * 中级优先级
	 */
	public static final int MEDIUM_PRIORITY = 200;
	
	/**
	 * 高级优先级
	 */
	public static final int HIGH_PRIORITY = 300;
	
	/**
	 * 默认优先级
	 */
	public static final int DEFAULT_PRIORITY = LOW_PRIORITY;
	
	/**
	 * http 请求方式get
	 */
	public static final String HTTP_GET = "get";
	
	/**
	 * http 请求方式post
	 */
	public static final String HTTP_POST = "post";

}
