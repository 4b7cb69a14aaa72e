/*
 * Shows a mode chooser with two image options and a close icon. A click on any of them first
 * notifies the listener, with the string "hand" or "stick" for the options or through closeClick
 * for the icon, and then dismisses the dialog in every case.
 */
package com.brarivik.paxz.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarivik.paxz.R;

public class HaiWaiUDialogXDSelectMode extends HaiWaiUDialogFragment implements View.OnClickListener {

	public static final String TAG = "HaiWaiUDialogXDSelectMode";

    /**
     * Optional; when it is null, clicks still close the dialog.
     */
    private OnDialogXDModeListener listener = null;

    private View closeIV;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setOnDialogListener(OnDialogXDModeListener listener) {
		this.listener = listener;
	}

	/**
	 * OnDialogXDModeListener
	 *
	 */
	public interface OnDialogXDModeListener {
        public void closeClick( HaiWaiUDialogXDSelectMode dialog, View v);
		public void onDialogXDMode(HaiWaiUDialogXDSelectMode dialog, String type);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_xd_select_mode, parentVG);

		loadView(view);
		setListener();
		loadContent();

		return view;
	}

	/**
	 * setListener
	 *
	 */
	private void setListener() {

		// handIV and stickIV are declared further down the class, and loadView must run first so
		// these references are set.
		handIV.setOnClickListener(this);
		stickIV.setOnClickListener(this);
        closeIV.setOnClickListener(this);
	}

	/**
	 * loadView
	 *
	 * @param view
	 *            view
	 */
	private void loadView(View view) {

		handIV = (ImageView) view.findViewById(R.id.dialog_xd_select_mode_hand);
		stickIV = (ImageView) view.findViewById(R.id.dialog_xd_select_mode_stick);
		closeIV = view.findViewById(R.id.iv_close);
	}

	/**
	 * loadContent
	 *
	 */
	private void loadContent() {
	}

	private ImageView handIV = null;
	private ImageView stickIV = null;

	@Override
	public void onClick(View v) {

		if (v.getId() == handIV.getId()) {
			if (listener != null) {
				listener.onDialogXDMode(this, "hand");
			}
		} else if (v.getId() == stickIV.getId()) {

			if (listener != null) {
				listener.onDialogXDMode(this, "stick");
			}
		} else if (v.getId() == R.id.iv_close) {

			if (listener != null) {
				listener.closeClick(this, v);
			}
		}

		// Reached for every click, including those where no listener is set.
		this.dismissAllowingStateLoss();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
}
