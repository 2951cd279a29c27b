package com.raldero.io.utils;

/**
 * Names for the cache files.
 */
public class StringUtils {

	/**
	 * A URL as one file name: every character that may not stand in a path segment becomes "+",
	 * e.g. "http://a.example/b.do?c=1" gives "http+++a.example+b.do+c+1".
	 */
	public static String replaceUrlWithPlus(String url) {
		if (url == null) {
			return null;
		}
		return url.replaceAll("[^A-Za-z0-9._\\-]", "+");
	}
}
