/*
 * Holds the state and drawing order for a ruler with fractional values. Subclasses draw a base
 * line, ticks and a pointer, and convert a value to a scroll distance in scrollToScale. Content is
 * laid out at mScaleMargin pixels per unit, so its total width follows the range, and a Scroller
 * moves the view's scroll offset. Subclasses set their own fields in initVar, which every
 * constructor reaches through init.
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
 * 刻度尺基类(血糖, 数值带小数): 子类负责绘制底线、刻度和指针, 以及把刻度换算为滚动距离.
 * 内容按 mScaleMargin 像素一个单位排开, 通过 Scroller 滚动.
 */
public abstract class BaseXtScaleView extends View {

	protected int mMin = 0;					//最小刻度
	protected float mMax = 35;				//最大刻度
	protected int mScaleMargin;				//每个单位的像素宽度
	protected int mScaleHeight;				//短刻度线高度
	protected int mScaleMaxHeight;			//长刻度线高度
	protected int mRectWidth;				//内容总宽度
	protected int mRectHeight;				//内容高度
	protected int mScaleScrollViewRange;	//控件可见宽度
	protected int mTempScale;				//上次滑动时的整数刻度
	protected int mScrollLastX;				//上次触摸的x
	protected float mCountScale;			//当前刻度
	protected float mMidCountScale;			//未滚动时中间位置的刻度

	protected Scroller mScroller;
	protected OnScrollListener mScrollListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnScrollListener {
		void onScaleScroll(float scale);
	}

	public BaseXtScaleView(Context context) {
		this(context, null);
	}

	public BaseXtScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseXtScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initVar runs inside the base constructor, before any subclass field initializers, so a
		// subclass field that has an initializer would overwrite what initVar set.
		init();
	}

	public BaseXtScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// 子类用 BigDecimal 除以 mScaleMargin(不带舍入), 故取 100 像素, 商总是有限小数
		mScaleMargin = 100;
		mScaleHeight = ToolsContext.dip2px(getContext(), 10);
		mScroller = new Scroller(getContext());
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setTextAlign(Paint.Align.CENTER);
		initVar();
	}

	protected abstract void initVar();

	protected abstract void onDrawLine(Canvas canvas, Paint paint);

	protected abstract void onDrawScale(Canvas canvas, Paint paint);

	protected abstract void onDrawPointer(Canvas canvas, Paint paint);

	/**
	 * 滚动到指定刻度
	 */
	public abstract void scrollToScale(float scale);

	public void setCurScale(float scale) {
		// Values outside the range are ignored rather than clamped.
		if (scale >= mMin && scale <= mMax) {
			scrollToScale(scale);
			postInvalidate();
		}
	}

	public void setmMin(int min) {
		this.mMin = min;
		// With the defaults of 0 to 35 and 100 pixels per unit, the content is 3500 pixels wide.
		mRectWidth = (int) ((mMax - mMin) * mScaleMargin);
		invalidate();
	}

	public void setmMax(float max) {
		this.mMax = max;
		mRectWidth = (int) ((mMax - mMin) * mScaleMargin);
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mScrollListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.GRAY);
		onDrawLine(canvas, paint);
		onDrawScale(canvas, paint);
		onDrawPointer(canvas, paint);
	}

	/**
	 * 在当前终点基础上平滑滚动
	 */
	public void smoothScrollBy(int dx, int dy) {
		// Starting from the final position rather than the current one lets calls stack. Two calls
		// with dx 100 during a running animation end 200 pixels past its previous end.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Unlike BaseScaleView, both axes follow the scroller here.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
