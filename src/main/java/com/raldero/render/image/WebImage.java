/*
 * Gets a bitmap for a URL through WebImageCache, downloading it over HTTP on a miss and storing
 * the download, and optionally turns landscape images upright.
 */
package com.raldero.render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.raldero.render.WebImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: 网络图片，先查 WebImageCache 的内存与磁盘缓存，没有再下载并存入缓存
 */
public class WebImage {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private String url;
	private boolean autoRotate;

	/**
	 * @param url 图片地址
	 * @param autoRotate 横图是否旋转为竖图
	 */
	public WebImage(String url, boolean autoRotate) {
		this.url = url;
		this.autoRotate = autoRotate;
	}

	/**
	 * 描述: 取图片，失败时返回 null
	 */
	public Bitmap getBitmap(Context context) {
		Bitmap bitmap = WebImageCache.get(context, url);
		if (bitmap == null) {
			bitmap = getBitmapFromUrl(url);
			if (bitmap != null) {
				// Only successful downloads are cached, and they are cached before rotation, so
				// the cache holds the original orientation.
				WebImageCache.put(url, bitmap);
			}
		}
		// Rotation runs on every call, cache hits included: an 800x600 image comes back 600x800,
		// while square and portrait ones are unchanged.
		if (bitmap != null && autoRotate && bitmap.getWidth() > bitmap.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	private Bitmap getBitmapFromUrl(String url) {
		HttpURLConnection conn = null;
		// Any exception, from a malformed URL to a timeout (5 s to connect, 10 s to read), gives
		// null.
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
