/*
 * Plain news item record that NewsVideoDetail also reuses for its related-video list.
 */
package com.altebex.qcxdr.model;

public class InformationForCCF {
	public String time;	
	public String url;
	public String njson;
	public String id;
	public String title;
	public String covimg;//封面大图带LOGO
	public String abs;
}
