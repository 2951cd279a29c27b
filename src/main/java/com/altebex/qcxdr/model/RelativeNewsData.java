/*
 * One related news entry: ID, title, cover picture, creation time and URL.
 */
package com.altebex.qcxdr.model;

public class RelativeNewsData {
	public String Coverpic;
	public String CreateTime;
	public String ID;
	public String RelativeNewsUrl;
	public String Title;
}
