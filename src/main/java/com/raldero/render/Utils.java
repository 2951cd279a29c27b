/*
 * Converts sp and dp to pixels with the context's display metrics, and reads the screen height in
 * pixels.
 */
package com.raldero.render;

import android.content.Context;
import android.util.TypedValue;

/**
 * 描述: 尺寸换算与屏幕信息
 */
public class Utils {

	/** sp 转为像素 */
	public static float sp2px(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	/** dp 转为像素 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
