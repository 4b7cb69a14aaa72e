/*
 * Row of round page dots. setPageNum rebuilds one 6dp dot per page, and setCurrentPage repaints
 * them all so the chosen page is white and the others half-transparent white.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面指示圆点: 当前页为白色, 其他页为半透明
 */
public class HaiWaiUPageControl extends LinearLayout {

	private int currentPage = 0;

	public HaiWaiUPageControl(Context context) {
		this(context, null);
	}

	public HaiWaiUPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setPageNum(int pageNum) {
		removeAllViews();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageNum; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			// Half the dot size on each side gives 6dp between neighbouring dots.
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			addView(dot, lp);
		}
		// The remembered page is kept within the new range. For example, page 4 with 3 pages
		// becomes 2, and 0 pages gives 0 with no dots to paint.
		setCurrentPage(Math.min(currentPage, Math.max(0, pageNum - 1)));
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		// The page is not range-checked; a value outside the children leaves every dot
		// half-transparent.
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == page ? Color.WHITE : 0x80FFFFFF);
			getChildAt(i).setBackground(dot);
		}
	}
}
