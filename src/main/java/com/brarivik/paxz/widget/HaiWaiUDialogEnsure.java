/*
 * Shows a yes/no confirmation dialog whose message and button labels are set through setters
 * before display and copied into the views by loadContent during onCreateView. Either button first
 * dismisses the dialog and then calls its own listener, ensure or cancel. Both listeners receive
 * the dialog, so a callback can read back the object attached with setObj.
 */
package com.brarivik.paxz.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.R;

public class HaiWaiUDialogEnsure extends HaiWaiUDialogFragment implements View.OnClickListener {

	public static final String TAG = "HaiWaiUDialogEnsure";

	/*********************** global data *****************/
	private Object obj = null;
	/**
	 * A null content, ensureTip or cancelTip leaves the layout's own text in place rather than
	 * clearing it.
	 */
	private String content = null;
	private String ensureTip = null;
	private String cancelTip = null;
	/*********************** inner obj *****************/
	private OnDialogEnsureListener listener = null;
	private OnDialogEnsureCancelListener cancellistener = null;
	/*********************** sub view *********************/
	private TextView contentTV = null;
	private Button ensure = null;
	private Button cancel = null;

	/**
	 * Opaque payload for the callbacks; the dialog only stores it and hands it back through
	 * getObj.
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEnsureTip(String ensureTip) {
		this.ensureTip = ensureTip;
	}

	public void setCancelTip(String cancelTip) {
		this.cancelTip = cancelTip;
	}

	/**
	 * OnDialogEnsureListener
	 * 
	 */
	public interface OnDialogEnsureListener {
		public void onDialogEnsure(HaiWaiUDialogEnsure dialog);
	}

	public interface OnDialogEnsureCancelListener {
		public void onDialogEnsureCancel(HaiWaiUDialogEnsure dialog);
	}

	public void setOnDialogEnsureListener(OnDialogEnsureListener dialogEnsureListener) {
		this.listener = dialogEnsureListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_fragment_ensure, parentVG);

		loadView(view);
		setListener();
		// Runs after loadView because it writes into the views that call located; setter calls
		// made after this point are not shown.
		loadContent();

		return view;
	}

	/**
	 * setListener
	 * 
	 */
	private void setListener() {

		ensure.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	/**
	 * loadView
	 * 
	 * @param view
	 *            view
	 */
	private void loadView(View view) {

		contentTV = (TextView) view.findViewById(R.id.ensure_dialog_content_tv);
		ensure = (Button) view.findViewById(R.id.ensure_dialog_ensure_btn);
		cancel = (Button) view.findViewById(R.id.ensure_dialog_cancel_btn);

	}

	/**
	 * loadContent
	 * 
	 */
	private void loadContent() {

		if (this.content != null) {
			contentTV.setText(this.content);
		}

		if (this.ensureTip != null) {
			ensure.setText(ensureTip);
		}

		if (this.cancelTip != null) {
			cancel.setText(cancelTip);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ensure.getId()) {
			// The dialog is dismissed with state loss allowed before the listener runs, so
			// anything the callback shows comes after this dialog is already closing.
			this.dismissAllowingStateLoss();
			if (listener != null) {
				listener.onDialogEnsure(this);
			}
		} else if (v.getId() == cancel.getId()) {
			this.dismissAllowingStateLoss();
			if (cancellistener != null) {
				cancellistener.onDialogEnsureCancel(this);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * The cancel listener has its own setter, separate from setOnDialogEnsureListener; either may
	 * stay null, and then that button only dismisses.
	 */
	public void setCancellistener(OnDialogEnsureCancelListener cancellistener) {
		this.cancellistener = cancellistener;
	}

}
