/*
 * Shows a message dialog with a title, body text and a single confirm button. Each setter stores
 * its value and, once the view exists, also writes it into the matching view, so text can be set
 * before or after display. loadContent applies the stored values when the view is first built.
 */
package com.brarivik.paxz.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.R;

/**
 * Dialog toast
 * 
 */
public class HaiWaiUDialogToast extends HaiWaiUDialogFragment implements View.OnClickListener {

	/********************* global data ****************/
	private String title = null;
	private String content = null;
	private String ensureTip = null;
	/********************* sub views ******************/
	private TextView titleTip = null;
	private TextView contentTip = null;
	private Button ensure = null;
	/********************* 内部数据 ********************/
	private OnDialogToastListener listener = null;

	/**
	 * @param content
	 *            content 内容
	 */
	public void setContent(String content) {
		this.content = content;

		// Before onCreateView runs, contentTip is null, so only the field is updated here.
		if (contentTip != null) {
			contentTip.setText(this.content);
		}

	}

	/**
	 * @param title
	 *            title 标题
	 */
	public void setTitle(String title) {

		this.title = title;

		if (titleTip != null) {
			titleTip.setText(title);
		}
	}

	/**
	 * @param ensureTip
	 *            ensureTip 按钮显示文字
	 */
	public void setEnsureTip(String ensureTip) {
		this.ensureTip = ensureTip;
		if (ensure != null) {
			ensure.setText(ensureTip);
		}
	}

	/**
	 * OnDialogToastListener
	 * 
	 */
	public interface OnDialogToastListener {

		/**
		 * Fires only from the confirm button, after dismissal has been requested.
		 */
		public void onEnsureBtnClick(HaiWaiUDialogToast dialog);

	}

	/**
	 * @param listener
	 *            listener set OnDialogToastListener
	 */
	public void setOnDialogToastListener(OnDialogToastListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_fragment_toast, parentVG);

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

		ensure.setOnClickListener(this);
	}

	/**
	 * loadView
	 * 
	 * @param view
	 *            view
	 */
	private void loadView(View view) {

		titleTip = (TextView) view.findViewById(R.id.dialog_toast_title_textview);
		contentTip = (TextView) view.findViewById(R.id.dialog_toast_content_textview);
		ensure = (Button) view.findViewById(R.id.dialog_toast_ensure_btn);
	}

	/**
	 * loadContent
	 * 
	 */
	private void loadContent() {
		if (ensureTip != null) {
			ensure.setText(ensureTip);
		}

		// Title and content are applied even when null, which leaves those views empty, whereas
		// the button keeps its layout text unless ensureTip was set.
		titleTip.setText(this.title);
		contentTip.setText(this.content);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ensure.getId()) {
			// Dismisses first, then notifies; the listener is optional, and the click still closes
			// the dialog without one.
			this.dismissAllowingStateLoss();

			if (listener != null) {
				listener.onEnsureBtnClick(this);
			}
		}

	}

}
