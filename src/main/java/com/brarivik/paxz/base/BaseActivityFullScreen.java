/*
 * Full-screen base that sets the layout from getContentLayout, then runs recoverData, initView,
 * loadContent and setListener in that order; each is empty here, so subclasses override only what
 * they need.
 */
package com.brarivik.paxz.base;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;

/**
 * 无TitleView Activity 基类
 */
public abstract class BaseActivityFullScreen extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayout());
		recoverData(savedInstanceState);
		initView();
		loadContent();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes the status bar translucent again on every resume.
		StatusBarUtil.setTranslucent(this, 0);
	}

	protected abstract int getContentLayout();

	@Override
	public void initView() {
	}

	@Override
	public void loadContent() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}
}
