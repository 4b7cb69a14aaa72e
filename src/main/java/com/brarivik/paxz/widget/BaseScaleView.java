/*
 * Holds the shared state and drawing order for an integer ruler view. Subclasses draw the ticks
 * and the pointer and map a scale value to a scroll position. Callers set a value with
 * setCurScale, which clamps it to the range and passes it to scrollToScale. The Scroller animates
 * the horizontal offset in computeScroll, and subclasses report the value under the pointer
 * through notifyScale, which forwards it only when it changes.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.brarivik.paxz.tools.ToolsContext;

/**
 * 整数刻度尺基类(血压、心率、血氧): 子类负责绘制和触摸滚动, 当前刻度变化时通知监听器.
 */
public abstract class BaseScaleView extends View {

	protected int mMin = 0;				//最小刻度
	protected int mMax = 300;			//最大刻度
	protected int mScaleMargin;			//每个刻度的像素宽度
	protected int mScaleHeight;			//短刻度线高度
	protected int mScaleMaxHeight;		//长刻度线高度
	protected float mCountScale;		//当前刻度

	protected Scroller mScroller;
	protected OnScrollListener mScrollListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnScrollListener {
		void onScaleScroll(float scale);
	}

	public BaseScaleView(Context context) {
		this(context, null);
	}

	public BaseScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleMargin = ToolsContext.dip2px(context, 10);
		mScaleHeight = ToolsContext.dip2px(context, 10);
		// Long ticks are twice the short ones: 10 dp short, 20 dp long.
		mScaleMaxHeight = mScaleHeight * 2;
		mScroller = new Scroller(context);
		paint.setStrokeWidth(2);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ToolsContext.dip2px(context, 14));
	}

	protected abstract void onDrawScale(Canvas canvas, Paint paint);

	protected abstract void onDrawPointer(Canvas canvas, Paint paint);

	/**
	 * 滚动到指定刻度
	 */
	protected abstract void scrollToScale(float scale);

	public void setCurScale(float scale) {
		// Out-of-range requests are pinned to the ends; with the default range, 350 becomes 300.
		if (scale < mMin) scale = mMin;
		if (scale > mMax) scale = mMax;
		scrollToScale(scale);
	}

	public void setmMin(int min) {
		this.mMin = min;
		invalidate();
	}

	public void setmMax(int max) {
		this.mMax = max;
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mScrollListener = listener;
	}

	/**
	 * 当前刻度改变时通知
	 */
	protected void notifyScale(float scale) {
		// Repeated reports of the same value reach the listener only once.
		if (scale != mCountScale) {
			mCountScale = scale;
			if (mScrollListener != null) {
				mScrollListener.onScaleScroll(scale);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Resetting the colour on each frame means subclasses always start from gray, whatever
		// colour the previous draw left on the shared paint.
		paint.setColor(Color.GRAY);
		onDrawScale(canvas, paint);
		onDrawPointer(canvas, paint);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Only the horizontal position moves; the vertical offset is held at 0.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
		super.computeScroll();
	}
}
