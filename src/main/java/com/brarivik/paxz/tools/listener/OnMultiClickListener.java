/*
 * Filters rapid clicks on a view: a click reaches onMultiClick only if at least one second has
 * passed since the last click it let through.
 */
package com.brarivik.paxz.tools.listener;

import android.view.View;

/**
 * 防止连续点击: 两次点击间隔小于1秒时忽略后一次
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at 0 lets the first click through. Ignored clicks do not reset the timer.
	 */
	private long lastClickTime = 0;

	public abstract void onMultiClick(View v);

	@Override
	public void onClick(View v) {
		long curClickTime = System.currentTimeMillis();
		if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = curClickTime;
			onMultiClick(v);
		}
	}
}
