package com.altebex.qcxdr.model;

/**
 * 城市: Letter is the index letter it is listed under ("热门城市" for the hot cities).
 */
public class City {
	public String cityName;
	public String Letter;
}
