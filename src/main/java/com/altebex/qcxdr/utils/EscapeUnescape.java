package com.altebex.qcxdr.utils;

/**
 * JavaScript's unescape: "%XX" and "%uXXXX" become the characters they stand for; anything else,
 * a lone "%" included, stays as it is.
 */
public class EscapeUnescape {

	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%') {
				if (i + 5 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
					out.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				if (i + 2 < src.length() && isHex(src, i + 1, 2)) {
					out.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static boolean isHex(String s, int start, int count) {
		for (int i = start; i < start + count; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
