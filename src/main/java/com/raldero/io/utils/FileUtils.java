/*
 * Reads a whole file into a String and writes a String to a file, both as UTF-8; each closes its
 * stream in a finally block, even when reading or writing throws.
 */
package com.raldero.io.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of the cache, read and written as UTF-8.
 */
public class FileUtils {

	private static final String CHARSET = "UTF-8";

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads 4096-byte chunks until end of stream, and decodes only after all bytes are
			// gathered, so a character split across chunks still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String text) throws IOException {
		// Opening without append replaces any existing content.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(CHARSET));
		} finally {
			out.close();
		}
	}
}
