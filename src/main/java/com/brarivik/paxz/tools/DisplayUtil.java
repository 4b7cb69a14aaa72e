/*
 * Converts sizes to pixels, either from dp using screen density or from a 540-px-wide design using
 * screen width.
 */
package com.brarivik.paxz.tools;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DisplayUtil {

	/**
	 * 设计稿宽度(px), 图表按此宽度设计
	 */
	private static final float DESIGN_WIDTH = 540f;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 10 dp at density 1.5 gives
		// 15 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按屏幕宽度缩放设计稿上的像素值
	 */
	public static float getScaleValue(Context context, float designPx) {
		// On a 1080-px-wide screen, a design value of 20 becomes 40.
		return designPx * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}
}
