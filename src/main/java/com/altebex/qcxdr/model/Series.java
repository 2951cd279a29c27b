package com.altebex.qcxdr.model;

/**
 * companyId: 车系所属公司Id companyName: 车系所属公司名称
 * guidePriceFor4S: 4S报价 imagePath: 车系图片URL
 */
public class Series {
	public int seriesId;
	public String seriesName;
	public String imagePath;
	public int companyId;
	public String companyName;
	public String guidePriceFor4S;
	public String seriesEnglish;
	public String seriesLetter;
}
