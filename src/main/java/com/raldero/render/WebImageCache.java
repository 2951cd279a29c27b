/*
 * Caches bitmaps by URL at two levels: a map of soft references in memory and PNG files in one
 * directory. get checks memory, then disk, and moves a disk hit into memory; put writes both. The
 * directory comes from updateCachePath or, failing that, from initCachePath, which get and
 * clearCache call first.
 */
package com.raldero.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 网络图片缓存，内存中一份，磁盘上一份（以 URL 为文件名）
 */
public class WebImageCache {
	/** 磁盘缓存目录；未设置时为应用自己的缓存目录下的 web_image_cache */
	private static String diskCachePath = null;

	/**
	 * Soft references let the garbage collector drop bitmaps under memory pressure; get then falls
	 * back to the disk copy.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private static void initCachePath(Context context) {
		// Only fills an unset path, so a directory chosen by updateCachePath is kept.
		if (diskCachePath == null) {
			diskCachePath = new File(context.getCacheDir(), "web_image_cache").getAbsolutePath();
		}
	}

	/**
	 * 描述: 把磁盘缓存放到外部存储下的目录
	 * @param relativeDir 相对外部存储根目录的路径
	 * @param appName 应用名（relativeDir 中已含，不另用）
	 */
	public static void updateCachePath(String relativeDir, String appName) {
		// relativeDir is appended as is, so it needs its own leading separator.
		diskCachePath = Environment.getExternalStorageDirectory().getPath() + relativeDir;
	}

	public static Bitmap get(Context context, String url) {
		initCachePath(context);
		SoftReference<Bitmap> ref = memoryCache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			File file = getFile(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
			}
		}
		return bitmap;
	}

	public static void put(String url, Bitmap bitmap) {
		memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
		File dir = new File(diskCachePath);
		// If the directory cannot be made, the bitmap stays in memory only.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile(url));
			// PNG is lossless, so the quality value 100 does not change the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static File getFile(String url) {
		// Every character other than a letter, digit, dot, underscore or dash becomes "+", so the
		// whole URL makes one file name.
		return new File(diskCachePath, url.replaceAll("[^a-zA-Z0-9._-]", "+"));
	}

	/**
	 * 描述: 清除内存与磁盘缓存
	 * @return 全部删除成功为 true
	 */
	public static boolean clearCache(Context context) {
		initCachePath(context);
		memoryCache.clear();
		boolean result = true;
		File[] files = new File(diskCachePath).listFiles();
		if (files != null) {
			// Only entries directly in the directory are deleted; one failed delete makes the
			// result false while the rest are still tried.
			for (File file : files) {
				result &= file.delete();
			}
		}
		return result;
	}

	/**
	 * 描述: 磁盘缓存大小（字节）
	 */
	public static long getConfigCacheSize() {
		long size = 0;
		// Before any path is set this reports 0.
		File[] files = diskCachePath == null ? null : new File(diskCachePath).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}
}
