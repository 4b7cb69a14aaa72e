/*
 * Vertical A–Z plus "#" index bar. Its height is split into 27 equal slots, one letter each.
 * Touching or sliding over a slot highlights it and reports its letter once per change, and
 * releasing clears the highlight.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 好友列表右侧的字母索引条: 触摸或滑过某个字母时通知该字母
 */
public class SlideBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener onTouchAssortListener;
	private int touchIndex = -1;

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String assortStr);
	}

	public SlideBar(Context context) {
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.onTouchAssortListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchIndex ? 0xFF45C01A : Color.GRAY);
			// The baseline sits half the free space above the slot bottom, centering text of the
			// paint's size. For example, a 20px slot with 12px text puts letter i's baseline at
			// 20·(i+1) − 4.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 540 and y 100 give 100/540·27 = 5.0, which is slot 5, "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Positions outside the bar are ignored, and repeating the current slot sends
				// nothing, so sliding within one letter reports it only once.
				if (index >= 0 && index < LETTERS.length && index != touchIndex) {
					touchIndex = index;
					if (onTouchAssortListener != null) {
						onTouchAssortListener.onTouchAssortListener(LETTERS[index]);
					}
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset to -1 so the next touch reports its letter again even if it is the same
				// one.
				touchIndex = -1;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
