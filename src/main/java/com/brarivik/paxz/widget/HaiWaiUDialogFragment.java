/*
 * Base dialog fragment: onCreate drops the dialog title and onStart makes the dialog window
 * background transparent, so only the content layout's own background and size show.
 */
package com.brarivik.paxz.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 所有自定义对话框的基类: 无标题、透明背景, 内容布局自己决定大小
 */
public class HaiWaiUDialogFragment extends DialogFragment {

	/**
	 * 子类inflate布局时的父容器(不附加到父容器)
	 */
	protected ViewGroup parentVG = null;

	public HaiWaiUDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog returns null when the fragment is embedded rather than shown as a dialog. The
		// window exists only once the dialog has been created, which is why this runs in onStart.
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			if (window != null) {
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}
}
