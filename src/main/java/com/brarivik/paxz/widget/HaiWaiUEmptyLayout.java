/*
 * A placeholder view for empty content: a tip text, an optional image and a button, inflated from
 * its own layout. All three constructors inflate and wire the button the same way. The public
 * setters change the tip, or show and hide the button or the whole view.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;

public class HaiWaiUEmptyLayout extends RelativeLayout implements View.OnClickListener {

	private Button seeOtherBtn = null;
	private TextView tipTV = null;
	private ImageView tipIV = null;
	private OnSeeOtherListener onSeeOtherListener = null;

	public interface OnSeeOtherListener {
		public void onSeeOther(View v);
	}

	public HaiWaiUEmptyLayout(Context context) {
		super(context);
		initSubView();
		setListener();
	}

	public HaiWaiUEmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSubView();
		setListener();
	}

	public HaiWaiUEmptyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSubView();
		setListener();
	}

	public void setOnSeeOtherListener(OnSeeOtherListener onSeeOtherListener) {
		this.onSeeOtherListener = onSeeOtherListener;
	}

	private void initSubView() {

		// Passing this as root attaches the inflated layout as children of this RelativeLayout and
		// returns this, so the lookups below search those children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_empty_layout, this);

		seeOtherBtn = (Button) view.findViewById(R.id.haiwaiu_empty_layout_see_other_btn);
		tipTV = (TextView) view.findViewById(R.id.haiwaiu_empty_layout_tip_tv);
		tipIV = (ImageView) view.findViewById(R.id.haiwaiu_empty_layout_tip_iv);
	}

	private void setListener() {
		seeOtherBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.haiwaiu_empty_layout_see_other_btn) {
			if (onSeeOtherListener != null) {
				// The listener receives the whole layout, not the clicked button.
				onSeeOtherListener.onSeeOther(this);
			}
		}

	}

	/**
	 * 设置按钮提示，并且显示按钮
	 * 
	 * @param content
	 *            btn tip
	 */
	public void setBtnTip(String content) {
		// Setting a label also makes the button visible, which undoes hideSeeOtherBtn.
		if (seeOtherBtn != null) {
			seeOtherBtn.setText(content);
			seeOtherBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏按钮，调用setBtnTip可重新显示
	 */
	public void hideSeeOtherBtn() {
		if (seeOtherBtn != null) {
			seeOtherBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * set TipContent
	 * 
	 * @param res
	 */
	public void setTipContentRes(int res) {
		if (tipTV != null)
			tipTV.setText(res);
	}

	/**
	 * setTipContent
	 * 
	 * @param content
	 */
	public void setTipContent(String content) {
		if (tipTV != null)
			tipTV.setText(content);
	}

	/**
	 * setTipImage
	 * 
	 * @param res
	 */
	public void setTipImageRes(int res) {
		if (tipIV != null) {
			tipIV.setImageResource(res);
			// The image is made visible only here, when a resource is supplied; nothing in this
			// class hides it again.
			tipIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show
	 */
	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Hide
	 */
	public void hide() {
		// GONE rather than INVISIBLE, so the layout takes no space while hidden.
		this.setVisibility(View.GONE);
	}

}
