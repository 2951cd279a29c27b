/*
 * Stand-in for the iFlytek speech SDK (no registry serves it; this is not the real SDK): reads
 * one value from session parameters written as "key=value,key=value".
 */
package com.iflytek.msc.a;

public class f {

	public static boolean a(String params, String key, boolean def) {
		String value = a(params, key);
		if ("true".equals(value) || "1".equals(value)) {
			return true;
		}
		if ("false".equals(value) || "0".equals(value)) {
			return false;
		}
		return def;
	}

	public static int a(String params, String key, int def) {
		try {
			return Integer.parseInt(a(params, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String a(String params, String key) {
		if (params != null) {
			for (String pair : params.split(",")) {
				if (pair.trim().startsWith(key)) {
					return pair.trim().substring(key.length()).trim();
				}
			}
		}
		return null;
	}
}
