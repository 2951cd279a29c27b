package com.altebex.qcxdr.utils;

import java.text.DecimalFormat;

public class StringUtils {

	/**
	 * 字符串是否为空: null, blank, or the text "null" in any case after trimming.
	 */
	public static boolean isNull(String str) {
		if (str == null) {
			return true;
		}
		str = str.trim().toLowerCase();
		return "".equals(str) || "null".equals(str);
	}

	/**
	 * 价格显示: a price in 万元, e.g. "12.5" gives "12.5万"; no price or "0" gives "暂无报价".
	 */
	public static String checkPrice(String price) {
		if (isNull(price) || "0".equals(price.trim())) {
			return C.PRICE_EMPTY;
		}
		return price.trim() + C.WAN;
	}

	/**
	 * 缓存大小: bytes with one decimal in B, KB, MB or GB, e.g. 0 gives "0.0 B" and 1536 gives
	 * "1.5 KB".
	 */
	public static String getCacheSize(long size) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.0").format(value) + " " + units[unit];
	}
}
