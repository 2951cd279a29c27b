/*
 * Caches response text as one file per URL in the directory held by IOManager.mCacheDataDir, with
 * the file name built from the URL by StringUtils.replaceUrlWithPlus. setUrlCache writes an entry,
 * and getUrlCache reads it back only while the file is fresh enough for the network state in
 * IOManager.mNetWorkState. check runs that lookup for a task and, on a hit, swaps the task's URL
 * data for the cached text. delUrlCache and removeAllCache delete one entry or every file in the
 * directory.
 */
package com.raldero.io.cache;

import android.os.Environment;

import com.raldero.io.IOManager;
import com.raldero.io.base.Task;
import com.raldero.io.utils.FileUtils;
import com.raldero.io.utils.L;
import com.raldero.io.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class ConfigCache {

	/**
	 * On wifi a cached entry is served for up to 15 minutes.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 15 * 60 * 1000;// 毫秒

	/**
	 * On mobile data a cached entry is served for up to an hour.
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60 * 60 * 1000;// 毫秒

	private static final String TAG = ConfigCache.class.getName();
	/**
	 * 获取缓存的url内容
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlCache(String url) {
		if (url == null) {
			return null;
		} else {
			String data = null;
			File cacheFile = new File(IOManager.mCacheDataDir + "/"
					+ StringUtils.replaceUrlWithPlus(url));
			// Age is measured from the file's modification time, so rewriting an entry restarts
			// its lifetime.
			if (cacheFile.exists() && cacheFile.isFile()) {
				long expiredTime = System.currentTimeMillis()
						- cacheFile.lastModified();
				L.d(TAG, cacheFile.getAbsolutePath() + " expiredTime:"
						+ (expiredTime / 60000L) + "min");
				// 网络状态：0 无网络，1 wifi，2 移动网络
				if (IOManager.mNetWorkState != 0
						&& expiredTime < 0) {
					return null;
				}
				if (IOManager.mNetWorkState == 1
						&& expiredTime > CONFIG_CACHE_WIFI_TIMEOUT) {
					return null;
				}
				if (IOManager.mNetWorkState == 2
						&& expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
					return null;
				}
				try {
					data = FileUtils.readTextFile(cacheFile);
				} catch (Exception e) {
					L.d(TAG, "getUrlCache " + url + " data failed!");
				}
			}
			return data;
		}
	}

	/**
	 * 缓存的url的内容
	 * 
	 * @param data
	 * @param url
	 */
	public static void setUrlCache(String data, String url) {
		if (IOManager.mCacheDataDir != null) {
			File dir = new File(IOManager.mCacheDataDir);
			// The directory is only created when external storage is mounted. A failed write is
			// logged and swallowed, and the caller is not told.
			if (!dir.exists()
					&& android.os.Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
				dir.mkdirs();
			}
			File cacheFile = new File(IOManager.mCacheDataDir + "/"
					+ StringUtils.replaceUrlWithPlus(url));
			try {
				FileUtils.writeTextFile(cacheFile, data);
			} catch (IOException e) {
				L.d(TAG, "setUrlCache " + url + " data failed!");
			}
		}
	}

	/**
	 * 删除url对应缓存内容
	 * 
	 * @param url
	 */
	public static File delUrlCache(String url) {
		if (url == null) {
			return null;
		} else {
			File cacheFile = new File(IOManager.mCacheDataDir + "/"
					+ StringUtils.replaceUrlWithPlus(url));
			// The File is returned whether or not an entry existed or was deleted.
			if (cacheFile.exists() && cacheFile.isFile()) {
				cacheFile.delete();
			}
			return cacheFile;
		}
	}

	/**
	 * 清除所有缓存 文件夹下的所有缓存文件删除
	 */
	public static void removeAllCache() {
		File cacheDataFile = new File(IOManager.mCacheDataDir);
		if (cacheDataFile.exists() && cacheDataFile.isFile()) {
			cacheDataFile.delete();
		} else if (cacheDataFile.isDirectory()) {
			File[] cacheFiles = cacheDataFile.listFiles();
			if (cacheFiles != null) {
				for (File cacheFile : cacheFiles) {
					if (cacheFile.isFile()) {
						cacheFile.delete(); // 删除目录下的文件
					}
				}
			}
		}
	}
	
	/**
	 * 查询缓存中是否存在相应的缓存 是否需要刷新
	 * 
	 * @param task
	 * @return
	 */
	public static boolean check(Task task) {
		// 检查缓存
		String url = (String) task.getData();
		String cacheData = getUrlCache(url);
		// On a miss the task keeps its URL as data.
		if (cacheData == null) {
			return false;
		} else {
			task.setData(cacheData);
			return true;
		}
		
	}
	
}
