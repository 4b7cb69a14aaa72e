/*
 * Shows a one-line text entry dialog. Callers fill the public title, defaultContent and inputType
 * fields before display, and onCreateView then finds the subviews, wires the buttons and copies
 * the fields into the views, in that order because each step uses views the one before it found.
 * Confirming hides the soft keyboard, hands the typed text to the listener and dismisses, while
 * cancelling only dismisses.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.paxz.R;

/**
 * Dialog EditText
 * 
 */
public class HaiWaiUDialogEdit extends HaiWaiUDialogFragment implements View.OnClickListener {

	/********************* global data *************/
	public String title = null;
	/**
	 * Caller-owned value carried along with the dialog; the listener receives the dialog itself,
	 * so it can read this field back.
	 */
	public Object obj = null;
	public String defaultContent = null;
	/**
	 * Applied once in loadContent, so it must be set before the view is created; later changes do
	 * not reach the EditText.
	 */
	public int inputType = InputType.TYPE_CLASS_TEXT;
	/********************* inner data ***************/
	private OnDialogEditEnsureListener listener = null;
	/********************* sub view *****************/
	private TextView titleTip = null;
	private EditText editText = null;
	private Button ensure = null;
	private Button cancel = null;

	/**
	 * OnDialogEditEnsureListener
	 * 
	 */
	public interface OnDialogEditEnsureListener {

		/**
		 * Called only from the confirm button, with the EditText text as it is at the click,
		 * before the dialog is dismissed.
		 */
		public void onDialogEditEnsure(HaiWaiUDialogEdit dialog, String result);

	}

	/**
	 * set OnDialogEditEnsureListener
	 * 
	 * @param listener
	 */
	public void setOnDialogEditEnsureListener(OnDialogEditEnsureListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_fragment_edit, parentVG);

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
		cancel.setOnClickListener(this);
	}

	/**
	 * loadView
	 * 
	 * @param view
	 */
	private void loadView(View view) {

		titleTip = (TextView) view.findViewById(R.id.edittext_dialog_title_tv);
		editText = (EditText) view.findViewById(R.id.edittext_dialog_et);
		ensure = (Button) view.findViewById(R.id.edittext_dialog_ensure_btn);
		cancel = (Button) view.findViewById(R.id.edittext_dialog_cancel_btn);
	}

	/**
	 * loadContent
	 * 
	 */
	private void loadContent() {
		// A null title hides the heading with GONE, so no empty space is left for it.
		if (title != null) {
			titleTip.setVisibility(View.VISIBLE);
			titleTip.setText(title);
		} else {
			titleTip.setVisibility(View.GONE);
		}
		editText.setInputType(inputType);
		editText.setText(defaultContent);
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		if (viewId == R.id.edittext_dialog_ensure_btn) {

			// Hiding the keyboard before dismissal uses the EditText's window token while the view
			// is still attached.
			closeKeyBroad(editText);

			if (listener != null) {
				String result = editText.getText().toString();
				listener.onDialogEditEnsure(this, result);

			}

			this.dismissAllowingStateLoss();

		} else if (viewId == R.id.edittext_dialog_cancel_btn) {

			this.dismissAllowingStateLoss();

		}

	}

	@Override
	public void onDestroyView() {

		// Runs before super so the EditText still belongs to a window and can supply its token.
		closeKeyBroad(editText);
		super.onDestroyView();
	}

	/**
	 * closeKeyBroad
	 * 
	 * @param et
	 */
	public final void closeKeyBroad(EditText et) {

		// Without an attached activity there is no system service to ask, so the call does
		// nothing; a null EditText is ignored the same way.
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null && imm.isActive() && et != null) {

				imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}

	}

}
