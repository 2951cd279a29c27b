/*
 * Stand-in for Umeng update's UmengUpdateListener, which no registry serves. It is not the real
 * SDK: it receives the answer of UmengUpdateAgent.update.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param status 0 update, 1 no update, 2 not on wifi while updating only on wifi, 3 time out
	 */
	void onUpdateReturned(int status, UpdateResponse response);
}
