package com.altebex.qcxdr.model;

public class Picture2 {
	public String picId;
	public String imagePath;// 列表图片地址 String
	public String albumName;// 图片分类 String
	public String bigImagePath; //大图地址
}
