/*
 * A custom title bar that inflates its layout into itself and offers setters for the title text
 * and image, the left and right buttons, the bottom line and the background. Each constructor
 * calls initSubView and then setListener, so the child fields are filled before any setter or
 * click handler uses them. Clicks on the two buttons go through onClick to a single
 * OnTitleViewClick callback.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiUAppTitleView extends LinearLayout implements View.OnClickListener{

	private TextView titleTV = null;
	private ImageView titleIV = null;
	private RelativeLayout titleLayout = null;
	private TextView leftBtn = null;
	private TextView rightBtn = null;
	
	private View bottomLineV = null;
	
	public static interface OnTitleViewClick{
		void onLeftBtnClick(View view);
		void onRightBtnClick(View view);
	}
	/**
	 * At most one listener is held at a time. While it is null, button clicks are received but
	 * nothing is reported.
	 */
	private OnTitleViewClick onTitleViewClick = null;
	
	
	public HaiWaiUAppTitleView(Context context) {
		super(context);
		initSubView();
		setListener();
	}
	public HaiWaiUAppTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSubView();
		setListener();
	}
	public HaiWaiUAppTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSubView();
		setListener();
	}
	
	private void initSubView(){
		// Passing this as the root attaches the inflated children to this LinearLayout. The
		// returned view is therefore this view, and the lookups below search the inflated
		// children.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_haiwaiu_app_title, this);
		titleLayout = (RelativeLayout) v.findViewById(R.id.haiwaiu_app_title_layout);
		leftBtn = (TextView) v.findViewById(R.id.haiwaiu_app_title_left_btn);
		rightBtn = (TextView) v.findViewById(R.id.haiwaiu_app_title_right_btn);
		titleTV = (TextView) v.findViewById(R.id.haiwaiu_app_title_tv);
		titleIV = (ImageView) v.findViewById(R.id.haiwaiu_app_title_iv);
		bottomLineV = v.findViewById(R.id.haiwaiu_app_bottom_line_v);
	}
	
	/**
	 * Must run after initSubView, because it uses leftBtn and rightBtn directly. Both buttons get
	 * this view as their listener, so their clicks arrive in onClick.
	 */
	public void setListener(){
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	public void setTitleText(String title){
		if (titleTV!=null) {
			titleTV.setText(title);
		}
	}
	public void setTitleText(int resId){
		if(titleTV!=null){
			titleTV.setText(resId);
		}
	}
	
	public void hideLeftBtn(){
		if (leftBtn!=null) {
			// INVISIBLE keeps the button's layout space, unlike the GONE used by hideTitleImage
			// and hideTitleText.
			leftBtn.setVisibility(View.INVISIBLE);
		}
	}
	public void hideRightBtn(){
		if (rightBtn!=null) {
			rightBtn.setVisibility(View.INVISIBLE);
		}
	}
	public void showRightBtn(){
		if(rightBtn!=null){
			rightBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This overload also makes the right button visible, undoing hideRightBtn. The int overload
	 * below leaves visibility unchanged.
	 */
	public void setBtnText(String leftBtnName, String rightBtnName){
		if(leftBtn!=null){
			leftBtn.setText(leftBtnName);
		}
		if(rightBtn!=null){
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(rightBtnName);
		}
	}
	public void setBtnText(int leftBtnResId, int rightBtnResId){
		if(leftBtn!=null){
			leftBtn.setText(leftBtnResId);
		}
		if(rightBtn!=null){
			rightBtn.setText(rightBtnResId);
		}
	}
	
	
	
	public void hideBottomLineV(){
		if(bottomLineV!=null){
			bottomLineV.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Uses the white background colour resource with black title text, and clears the left
	 * button's text. setAlphaStyle does the same with the alpha background colour and white text.
	 */
	public void setWhiteStyle(){
		titleLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_app_title_white));
		titleTV.setTextColor(Color.rgb(0x0, 0x0, 0x0));
		leftBtn.setText("");
	}
	
	public void setAlphaStyle(){
		titleLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_app_title_alpha));
		titleTV.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		leftBtn.setText("");
	}
	
	public void hideTitleImage(){
		if(titleIV!=null){
			titleIV.setVisibility(View.GONE);
		}
	}
	public void setBackgroudnColor(int color){
		if(titleLayout!=null){
			titleLayout.setBackgroundColor(color);
		}
	}
	
	public void setBackgroundRes(int resId){
		if(titleLayout!=null){
			titleLayout.setBackgroundResource(resId);
		}
	}
	
	public void hideTitleText(){
		if(titleTV!=null){
			titleTV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.haiwaiu_app_title_left_btn) {
			if (onTitleViewClick!=null) {
				onTitleViewClick.onLeftBtnClick(this);
			}
		} else if (id == R.id.haiwaiu_app_title_right_btn) {
			if (onTitleViewClick!=null) {
				onTitleViewClick.onRightBtnClick(this);
			}
		}
	}
	public void setRightBtnImageRes(int imageRes){
		if(rightBtn!=null){
			rightBtn.setText(" ");
			// setCompoundDrawables draws with the drawable's own bounds, so setBounds must come
			// first. Here the icon is a square whose side comes from ToolsContext.dip2px for 24
			// dp, placed at the button's right.
			Drawable image = getResources().getDrawable(imageRes);
			int imageWidth = ToolsContext.dip2px(getContext(), 24.0F);
			image.setBounds(new Rect(0, 0, imageWidth, imageWidth));
			rightBtn.setCompoundDrawables(null, null, image, null);
			rightBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightBtnText(String text){
		if(rightBtn!=null){
			rightBtn.setText(text);
			rightBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces any earlier listener. Passing null stops the callbacks.
	 */
	public void setOnTitleViewClick(OnTitleViewClick listener){
		onTitleViewClick = listener;
	}
	public TextView getTitleTV() {
		return titleTV;
	}
	
	public TextView getLeftBtn(){
		return leftBtn;
	}
	public TextView getRightBtn(){
		return rightBtn;
	}
	
}
