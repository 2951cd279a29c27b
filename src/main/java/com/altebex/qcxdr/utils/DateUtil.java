/*
 * Time helpers: getTime turns a millisecond timestamp into a relative Chinese label. The other two
 * methods share one yyyy-MM-dd HH:mm:ss formatter.
 */
package com.altebex.qcxdr.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final SimpleDateFormat mSimpleDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(long givenTime) {
		String timeStr;
		givenTime = givenTime / 1000;
		// 当前时间与给定时间的秒数差值
		long currentTime = getCurrentTime() / 1000;
		long time = currentTime - givenTime;

		// Both times are cut to whole seconds first. A gap under 600 s, or a future time, gives
		// 刚刚, and a gap of 2592000 s (30 days) or more gives a date. For example, 7200 s gives
		// 7200/3600 = 2 小时前.
		if (time < 0 || time < 600) {
			timeStr = "刚刚";
		} else if (time >= 600 && time < 3600) {
			timeStr = (time / 60) + "分钟前";
		} else if (time >= 3600 && time < 86400) {
			timeStr = (time / 3600) + "小时前";
		} else if (time >= 86400 && time < 604800) {
			timeStr = (time / 86400) + "天前";
		} else if (time >= 604800 && time < 2592000) {
			timeStr = (time / 604800) + "周前";
		} else {
			// 超过30天显示日期
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// givenTime is in seconds at this point, so it is multiplied back to milliseconds. Any
			// sub-second part is already lost.
			timeStr = dateFormat.format(givenTime * 1000);
		}
		return timeStr;
	}

	/**
	 * 将毫秒时间戳格式化为日期时间
	 */
	public static String getTheTime(String timeSpan) {
		// Throws NumberFormatException when timeSpan is not a decimal number.
		Long ltimeSpan = Long.valueOf(timeSpan);// 把字符串转化为长整型
		return mSimpleDate.format(new Date(ltimeSpan));
	}

	public static String getSpecialTime(String timeSpan) {
		return mSimpleDate.format(new Date(timeSpan));
	}

}
