/*
 * Red unread-count badge TextView, styled entirely in the constructor: white centered 11sp text,
 * an 18dp minimum size and 4dp horizontal padding.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆角数字角标(未读数)
 */
public class HaiWaiUNumberBadge extends TextView {

	public HaiWaiUNumberBadge(Context context) {
		this(context, null);
	}

	public HaiWaiUNumberBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// The radius is half the 18dp minimum height, so one digit shows as a circle and longer
		// text stretches into a pill.
		bg.setCornerRadius(9 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
	}
}
