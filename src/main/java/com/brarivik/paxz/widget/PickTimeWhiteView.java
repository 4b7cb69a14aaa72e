/*
 * White-text variant of PickTimeView for dark backgrounds. It overrides the two color hooks and
 * sends selections to its own listener type, which receives the view typed as PickTimeWhiteView.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 白色文字的时间滚轮选择控件(深色背景上使用)
 */
public class PickTimeWhiteView extends PickTimeView {

	private onSelectedChangeListener listener;

	public interface onSelectedChangeListener {
		void onSelected(PickTimeWhiteView view, long timeMillis);
	}

	public PickTimeWhiteView(Context context) {
		super(context);
	}

	public PickTimeWhiteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectedChangeListener(onSelectedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected int obtainSelectedTextColor() {
		return Color.WHITE;
	}

	@Override
	protected int obtainNormalTextColor() {
		return 0x99FFFFFF;
	}

	/**
	 * Because notifySelected is overridden, only a listener set through this class's overload gets
	 * callbacks; one set through the base overload does not.
	 */
	@Override
	protected void notifySelected(long timeMillis) {
		if (listener != null) {
			listener.onSelected(this, timeMillis);
		}
	}
}
