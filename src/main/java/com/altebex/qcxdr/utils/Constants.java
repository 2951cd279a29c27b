/*
 * Holds one mutable static location string whose starting value is 未知.
 */
package com.altebex.qcxdr.utils;

/**
 * 常量
 * 
 */
public class Constants {
	public static String location = "未知";

}
