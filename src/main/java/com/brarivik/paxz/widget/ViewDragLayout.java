/*
 * Vertical LinearLayout that can take over downward drags from its children. While the intercept
 * flag is set, a downward move beyond the touch slop is claimed. Every child is then shifted by
 * half the finger movement and animated back to 0 on release. When the flag is clear, touches go
 * to the children as usual.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可上下拖动的容器: 允许拦截时(例如内部列表为空或已滚到顶部)由本布局处理竖直拖动,
 * 内容随手指下移, 松手后回弹; 不允许拦截时触摸事件交给内部列表.
 */
public class ViewDragLayout extends LinearLayout {

	private boolean shouldInterceptTouchEvent = false;
	private final int touchSlop;
	private float downY;
	private float lastY;

	public ViewDragLayout(Context context) {
		this(context, null);
	}

	public ViewDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShouldInterceptTouchEvent(boolean intercept) {
		setShouldInterceptTouchEvent(intercept, false);
	}

	/**
	 * @param intercept   是否由本布局处理竖直拖动
	 * @param resetOffset 同时把已拖动的位移复位
	 */
	public void setShouldInterceptTouchEvent(boolean intercept, boolean resetOffset) {
		this.shouldInterceptTouchEvent = intercept;
		if (resetOffset) {
			// Moves the children back to 0 at once, without animation.
			offsetContent(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				lastY = downY;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward move from the touch-down point counts; upward drags never start
				// one.
				if (shouldInterceptTouchEvent && ev.getY() - downY > touchSlop) {
					lastY = ev.getY();
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Returning the flag here means touches that no child consumes are handled only
				// when dragging is allowed.
				return shouldInterceptTouchEvent;
			case MotionEvent.ACTION_MOVE:
				// The first child's offset stands for all children, since offsetContent gives
				// every child the same value. For example, a 40px finger move adds 20px, never
				// going below 0.
				float current = getChildCount() > 0 ? getChildAt(0).getTranslationY() : 0;
				// 阻尼: 位移为手指移动的一半
				offsetContent(Math.max(0, current + (event.getY() - lastY) / 2));
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < getChildCount(); i++) {
					// Release or cancel slides every child back to 0 over 200ms.
					getChildAt(i).animate().translationY(0).setDuration(200).start();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void offsetContent(float offset) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setTranslationY(offset);
		}
	}
}
