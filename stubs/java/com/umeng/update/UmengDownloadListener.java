/*
 * Stand-in for Umeng update's UmengDownloadListener, which no registry serves. It is not the real
 * SDK: it would hear the end of an update's download (1 success, 2 failure); the stand-in never
 * offers an update, so nothing is ever downloaded.
 */
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadEnd(int result);
}
