package com.altebex.qcxdr.model;

import java.io.Serializable;

/**
 * 图集: one album of the picture lists.
 */
public class Picture implements Serializable {
	private static final long serialVersionUID = 1L;
	public String albumId;// 图集ID
	public String albumName;// 图集名称
	public String imagePath;// 封面图片地址
	public int picNumber;// 图片数量
}
