/*
 * Horizontal ruler on BaseScaleView. Value mMin sits at the view's center when scrollX is 0, and
 * each integer step is mScaleMargin pixels further right. Dragging changes scrollX within the
 * value range. The pointer drawn at the view's center reports the value beneath it through
 * notifyScale. On release, scrollToScale starts a Scroller animation to the nearest whole value.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 水平整数刻度尺: 控件中间指针下的刻度为当前值, 每10个刻度一条长线并标注数值.
 * 拖动滚动, 松手后对齐到最近的整数刻度.
 */
public class HorizontalScaleScrollView extends BaseScaleView {

	private int lastX;

	public HorizontalScaleScrollView(Context context) {
		super(context);
	}

	public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content, the height is three long tick heights, leaving room for the tick and
		// its label.
		int height = resolveSize(mScaleMaxHeight * 3, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	/**
	 * 刻度value在内容中的x坐标(刻度mMin位于控件中间)
	 */
	private float obtainScaleX(int value) {
		// Example: width 400, mMin 0 and mScaleMargin 10 put value 0 at x 200 and value 5 at x
		// 250.
		return getWidth() / 2f + (value - mMin) * mScaleMargin;
	}

	@Override
	protected void onDrawScale(Canvas canvas, Paint paint) {
		int bottom = getHeight();
		canvas.drawLine(obtainScaleX(mMin), bottom, obtainScaleX(mMax), bottom, paint);
		for (int value = mMin; value <= mMax; value++) {
			float x = obtainScaleX(value);
			// Every value divisible by 10, including 0 and negatives such as -10, gets a long tick
			// and a label 1.3 long-tick heights above the bottom.
			if (value % 10 == 0) {
				canvas.drawLine(x, bottom, x, bottom - mScaleMaxHeight, paint);
				canvas.drawText(String.valueOf(value), x, bottom - mScaleMaxHeight * 1.3f, paint);
			} else {
				canvas.drawLine(x, bottom, x, bottom - mScaleHeight, paint);
			}
		}
	}

	@Override
	protected void onDrawPointer(Canvas canvas, Paint paint) {
		paint.setColor(Color.RED);
		// The canvas is in content coordinates, so the view center is scrollX plus half the width.
		float pointerX = getScrollX() + getWidth() / 2f;
		canvas.drawLine(pointerX, getHeight(), pointerX, getHeight() - mScaleMaxHeight - mScaleHeight, paint);
		// Example: mMin 0, mScaleMargin 10 and scrollX 125 give 12.5, which rounds to 13.
		notifyScale(Math.round(mMin + (float) getScrollX() / mScaleMargin));
	}

	@Override
	protected void scrollToScale(float scale) {
		// For scale 13 with mMin 0 and margin 10, targetX is 130, so from scrollX 125 the scroller
		// moves by 5.
		int targetX = Math.round((scale - mMin) * mScaleMargin);
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0);
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				// Stops parents such as a ScrollView from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				lastX = x;
				return true;
			case MotionEvent.ACTION_MOVE:
				int maxX = (mMax - mMin) * mScaleMargin;
				// Moving the finger left raises scrollX, and so the value. The result is clamped
				// to 0..(mMax−mMin)·mScaleMargin, so the pointer never passes either end.
				int newX = Math.max(0, Math.min(maxX, getScrollX() + lastX - x));
				scrollTo(newX, 0);
				lastX = x;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release snaps to the nearest integer using the same rounding as the pointer.
				scrollToScale(Math.round(mMin + (float) getScrollX() / mScaleMargin));
				return true;
		}
		return super.onTouchEvent(event);
	}
}
