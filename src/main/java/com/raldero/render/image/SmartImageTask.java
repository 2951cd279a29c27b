/*
 * Fetches one WebImage on whatever thread runs it, then hands the bitmap to an OnCompleteHandler,
 * whose handleMessage calls onComplete on the handler's own thread. The handler must be set before
 * run, or no callback is sent; cancel suppresses the callback.
 */
package com.raldero.render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 描述: 在线程池中取一张 WebImage，取完在创建 OnCompleteHandler 的线程（UI 线程）上回调
 */
public class SmartImageTask implements Runnable {
	private static final int BITMAP_READY = 0;

	private boolean cancelled = false;
	private OnCompleteHandler onCompleteHandler;
	private WebImage image;
	private Context context;

	public static abstract class OnCompleteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			onComplete((Bitmap) msg.obj);
		}

		public abstract void onComplete(Bitmap bitmap);
	}

	public SmartImageTask(Context context, WebImage image) {
		this.image = image;
		this.context = context;
	}

	@Override
	public void run() {
		// The flag is checked before the fetch and again after it, so a cancel during a download
		// drops the result.
		if (image != null && !cancelled) {
			Bitmap bitmap = image.getBitmap(context);
			if (!cancelled && onCompleteHandler != null) {
				// A failed fetch still calls back, with a null bitmap.
				onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, bitmap));
			}
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	/** 取消后不再回调 */
	public void cancel() {
		cancelled = true;
	}
}
