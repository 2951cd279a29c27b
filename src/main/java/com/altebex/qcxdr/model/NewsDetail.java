package com.altebex.qcxdr.model;

import java.util.List;

/**
 * 新闻的内容定义
 * 
 * 
 */
public class NewsDetail {
	public String RelativeNews;
	/**
	 * Parsed list of related news. NewsDetail2.getNewsDetail builds it from JSON text that arrives
	 * as a string in that field.
	 */
	public List<RelativeNewsData> RelativeNewsData;
	public String Coverpic;
	public String ShareUrl;
	public String Pid;
	public String Pname;
	public String ID;
	public String Url;
	public String Title;
	public String RelativeNewsUrl;
	public String CreateTime;
	public String Author;
	public String ContentNew;
}
