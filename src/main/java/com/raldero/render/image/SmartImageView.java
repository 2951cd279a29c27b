/*
 * Loads images from URLs into an ImageView on a fixed pool of three threads shared by every
 * instance. Each task pairs SmartImageTask with WebImage. All setImageUrl overloads funnel into
 * the four-argument setImage. The single-fallback variant also uses the fallback as the loading
 * image. isValidUrl records the new URL and rejects repeats, and a new URL cancels the view's
 * previous task before a fresh one is queued. On completion the bitmap is optionally scaled to
 * mScalingDimensions wide and shown; otherwise the fallback resource is shown. cancelAllTasks
 * replaces the shared pool.
 */
package com.raldero.render.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

	private static final int LOADING_THREADS = 3;
	/**
	 * The pool is static and shared by all views. cancelAllTasks swaps it for a new one.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	private SmartImageTask currentTask;
	private String mUrl;
	/**
	 * Any value other than -1 is used as the target width in pixels when scaling a loaded bitmap.
	 */
	private int mScalingDimensions = -1; // 为-1则不需要拉伸

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImage(url);
	}

	public void setImageUrl(String url, final Integer fallbackResource) {
		setImage(url, fallbackResource);
	}

	public void setImageUrl(String url, final Integer fallbackResource, final Integer loadingResource) {
		setImage(url, fallbackResource, loadingResource);
	}

	/**
	 * 
	 * @param url
	 * @param fallbackResource
	 *            加载失败时要显示的图片资源
	 * @param loadingResource
	 *            加载过程中显示的图片资源
	 * @param autoRotate
	 *            是否需要自动旋转图片
	 */
	public void setImageUrl(String url, final Integer fallbackResource, final Integer loadingResource,
			boolean autoRotate) {
		setImage(url, autoRotate, fallbackResource, loadingResource);
	}

	/*
	 * 新的url是否能加载
	 */
	private boolean isValidUrl(String newUrl) {
		// This check also stores newUrl in mUrl. For example, "a" then "a" gives true then false,
		// so a URL that failed will not be fetched again on the same view.
		boolean valid = false;
		// 防止重复加载
		if (newUrl != null && !newUrl.equals("") && !newUrl.equals(mUrl)) {
			mUrl = newUrl;
			valid = true;
		}
		return valid;
	}

	public void setScalingDimensions(int dimensions) {
		this.mScalingDimensions = dimensions;
	}

	private void setImage(String url) {
		setImage(url, null, null);
	}

	private void setImage(String url, final Integer fallbackResource) {
		// The fallback doubles as the loading image in this overload.
		setImage(url, fallbackResource, fallbackResource);
	}

	private void setImage(String url, final Integer fallbackResource, final Integer loadingResource) {
		setImage(url, false, fallbackResource, loadingResource);
	}

	/**
	 * 如果图片同地址不重新加载，如果加载未完成的在从新加载是就取消加载
	 * 
	 * @param url
	 * @param autoRotate
	 *            是否需要自动旋转图片
	 * @param fallbackResource
	 * @param loadingResource
	 */
	private void setImage(String url, boolean autoRotate, final Integer fallbackResource, final Integer loadingResource) {
		// 地址变化或为空时显示加载中图片
		if ((mUrl == null || !mUrl.equals(url) || isNull(url)) && loadingResource != null) {
			setImageResource(loadingResource);
		}

		// A repeat or empty URL stops here, after the loading image has possibly been shown.
		if (isValidUrl(url)) {
			if (currentTask != null) {
				// Only the latest request is kept in currentTask, and the previous task is
				// cancelled before the new one is created.
				currentTask.cancel();
				currentTask = null;
			}

			// mUrl was just set to url by isValidUrl.
			currentTask = new SmartImageTask(getContext(), new WebImage(mUrl, autoRotate));
			currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
				@Override
				public void onComplete(Bitmap bitmap) {
					if (bitmap != null) {
						if (mScalingDimensions != -1) {
							// Only the width changes here, because the bitmap's own height is
							// passed as the target height.
							bitmap = zoomBitmap(bitmap, mScalingDimensions, bitmap.getHeight());
						}
						setImageBitmap(bitmap);
					} else {
						if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				}
			});

			// 多线程加载
			threadPool.execute(currentTask);
		}
	}

	/**
	 * 停止加载线程
	 */
	public static void cancelAllTasks() {
		// shutdownNow interrupts running loads and drops queued ones. The new pool lets later
		// setImage calls run again.
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}

	/**
	 * 字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	private boolean isNull(String str) {
		// A trimmed, lower-cased check means "  NULL " counts as empty as well as null and "".
		if (str != null) {
			str = str.trim().toLowerCase();
			if ("null".equals(str) || "".equals(str)) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 图片缩放
	 * 
	 * @param bitmap
	 * @param w
	 *            目标宽度
	 * @param h
	 *            目标高度
	 * @return
	 */
	private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// For example, a 300x600 bitmap with w=150 and h=600 gives scales of 0.5 and 1.0. It
			// takes the else branch, which crops 300/3*2 = 200 rows and outputs 150x200.
			float scaleWidth = (float) w / width;
			float scaleHeight = (float) h / height;
			matrix.postScale(scaleWidth, scaleHeight);
			if (width > height) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width / 3 * 2, matrix, true);
			}
		} catch (Exception | OutOfMemoryError e) {
			// 缩放失败时返回原图
		}
		return bitmap;
	}
}
