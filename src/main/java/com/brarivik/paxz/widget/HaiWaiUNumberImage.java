/*
 * Vertical icon widget: a FrameLayout holds the image with a count badge laid over it, and an
 * optional title sits below. The badge and title start hidden. setNum controls the badge's
 * visibility, and setTitleText reveals the title. The select and unselect methods only swap the
 * title color between two fixed values.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带数字角标的图标, 可在图标下方显示标题(底部导航栏、列表项头像)
 */
public class HaiWaiUNumberImage extends LinearLayout {

	private static final int COLOR_TITLE_SELECTED = 0xFF45C01A;
	private static final int COLOR_TITLE_UNSELECTED = 0xFF999999;

	private final ImageView imageIV;
	private final HaiWaiUNumberBadge badgeTV;
	private final TextView titleTV;

	public HaiWaiUNumberImage(Context context) {
		this(context, null);
	}

	public HaiWaiUNumberImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		// The image fills this frame and the badge is stacked above it, so the badge overlaps the
		// icon instead of taking its own row.
		FrameLayout imageLayout = new FrameLayout(context);
		imageIV = new ImageView(context);
		imageIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLayout.addView(imageIV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		badgeTV = new HaiWaiUNumberBadge(context);
		badgeTV.setVisibility(GONE);
		imageLayout.addView(badgeTV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		// Height 0 with weight 1 gives the icon frame all the height the title leaves free.
		addView(imageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		titleTV = new TextView(context);
		titleTV.setTextSize(11);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setTextColor(COLOR_TITLE_UNSELECTED);
		titleTV.setVisibility(GONE);
		addView(titleTV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 角标放在图标右上角
	 */
	public void setBadgePositionTopRight() {
		// Only the gravity changes; the badge keeps its wrap_content size and the frame it sits
		// in.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badgeTV.getLayoutParams();
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		badgeTV.setLayoutParams(lp);
	}

	public void setImgSrcRes(int resId) {
		imageIV.setImageResource(resId);
	}

	public void setImgBgRes(int resId) {
		imageIV.setBackgroundResource(resId);
	}

	/**
	 * 设置角标数字, 为空或"0"时隐藏角标
	 */
	public void setNum(String num) {
		// Null, blank and "0" all hide the badge, and the check trims first, so " 0 " also hides
		// it.
		if (num == null || num.trim().length() == 0 || "0".equals(num.trim())) {
			badgeTV.setVisibility(GONE);
		} else {
			// The untrimmed text is shown, so "12" appears as "12" and " 5" keeps its leading
			// space.
			badgeTV.setText(num);
			badgeTV.setVisibility(VISIBLE);
		}
	}

	public void setTitleText(String title) {
		// The title stays GONE until the first call, so a widget that never gets a title puts all
		// its height into the icon.
		titleTV.setText(title);
		titleTV.setVisibility(View.VISIBLE);
	}

	public void showSelectedTitleColor() {
		titleTV.setTextColor(COLOR_TITLE_SELECTED);
	}

	public void showUnSelectedTitleColor() {
		titleTV.setTextColor(COLOR_TITLE_UNSELECTED);
	}
}
