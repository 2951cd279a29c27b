/*
 * Result for one car series: its name, price range, picture count, level and drive data, and its
 * list of ModelBean models.
 */
package com.altebex.qcxdr.model;

import java.util.List;

public class ModelsResult {
	public String minPrice;
	public String maxPrice;
	public String picCount;
	public String seriesName; // 车系名
	public String imagepath;// 图片地址	
	public String levelName;// 级别名称 String
	public String drive;//驱动方式
	public String guarantee;
	public List<ModelBean> modelList; //返回车款
}
