package com.altebex.qcxdr.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.raldero.render.image.SmartImageView;

/**
 * 相册大图: a photo from a URL, fitted into the view and centred, which MGallery zooms (between the
 * fitted size and mMaxZoom times it) and moves.
 */
public class MAlbumView extends SmartImageView {

	private static final float MIN_ZOOM = 1.0f;

	/** 最大缩放倍数 */
	public float mMaxZoom = 3.0f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final Handler mHandler = new Handler();
	private Bitmap mBitmap;
	private int mImageWidth;
	private int mImageHeight;

	public MAlbumView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		mSuppMatrix.reset();
		setBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			setBaseMatrix();
		}
	}

	/**
	 * 适配视图: the whole photo, as large as the view allows, in the middle.
	 */
	private void setBaseMatrix() {
		if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		float scale = Math.min(getWidth() / w, getHeight() / h);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		mImageWidth = (int) (w * scale);
		mImageHeight = (int) (h * scale);
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** 当前缩放倍数, 1 at the fitted size */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** The photo's width at the fitted size. */
	public int getImageWidth() {
		return mImageWidth;
	}

	/** The photo's height at the fitted size. */
	public int getImageHeight() {
		return mImageHeight;
	}

	public void zoomIn(float rate) {
		zoomTo(Math.min(getScale() * rate, mMaxZoom));
	}

	public void zoomOut(float rate) {
		zoomTo(Math.max(getScale() / rate, MIN_ZOOM));
	}

	private void zoomTo(float scale) {
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
		center();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Keeps a photo smaller than the view in its middle, and leaves no gap at the edges of one
	 * larger than the view.
	 */
	private void center() {
		if (mBitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		mSuppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
				centerDelta(rect.top, rect.bottom, getHeight()));
	}

	private static float centerDelta(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Moves the photo by dy over durationMs milliseconds.
	 */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			private float moved = 0;

			@Override
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				float target = dy * t / durationMs;
				postTranslate(0, target - moved);
				moved = target;
				if (t < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}
}
