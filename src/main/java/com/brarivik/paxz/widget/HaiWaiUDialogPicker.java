/*
 * Shows a scrolling picker over a list of strings and reports the item under the wheel when the
 * bottom button is pressed. setDataList must be called before display with a non-null list, and it
 * also primes selectedItem with the first entry. Each scroll callback replaces selectedItem with
 * the entry at the reported index, and the button click passes that value to the listener and
 * dismisses.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.R;

import java.util.ArrayList;

public class HaiWaiUDialogPicker extends HaiWaiUDialogFragment implements View.OnClickListener,
		EasyPickerView.OnScrollChangedListener {

	private Context context = null;
	private ArrayList<String> dataList;
	/**
	 * Stays "0" only when the list given to setDataList is empty.
	 */
	private String selectedItem = "0";

	private OnDialogPickerListener listener = null;
	private OnDialogCancelClickListener cancelClickListener;

	private String title = null;

	private TextView titleTip = null;
	private Button cancel = null;
	private EasyPickerView pickerView;

	public HaiWaiUDialogPicker(Context context) {
		super();
		this.context = context;
	}

	public interface OnDialogPickerListener {
		public void selectItem(HaiWaiUDialogPicker dialog, String item);
	}

	public interface OnDialogCancelClickListener {
		public void cancelClick(View v);

		public void dismissByOutArea(DialogInterface dialog);
	}

	public void setOnDialogPickerListener(OnDialogPickerListener selectListener) {
		this.listener = selectListener;
	}

	public void setOnDialogCancelClickListener(OnDialogCancelClickListener cancelListener) {
		this.cancelClickListener = cancelListener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
		if (dataList.size() != 0)
			this.selectedItem = this.dataList.get(0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allows the dialog to be cancelled, not only closed by its button.
		super.setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_fragment_picker, parentVG);

		loadView(view);
		setListener();
		loadContent();

		return view;
	}

	private void setListener() {
		cancel.setOnClickListener(this);
		// The same list reference goes to the picker, so the indices it reports line up with
		// dataList in onScrollChanged and onScrollFinished.
		pickerView.setDataList(dataList);
		pickerView.setOnScrollChangedListener(this);

	}

	private void loadView(View view) {

		titleTip = (TextView) view.findViewById(R.id.dialog_select_title_tv);
		pickerView = (EasyPickerView) view.findViewById(R.id.select_piker);
		cancel = (Button) view.findViewById(R.id.dialog_select_cancel_btn);

	}

	private void loadContent() {

		if (this.title != null) {

			titleTip.setText(this.title);

		} else {
			titleTip.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The cancel listener is told about every click routed here, before the id check.
		if (cancelClickListener != null)
			cancelClickListener.cancelClick(v);
		// Despite its name, this button confirms: it sends the current selectedItem to the
		// listener and then dismisses.
		if (v.getId() == cancel.getId()) {
			if (listener != null) {
				listener.selectItem(this, this.selectedItem);
			}

			this.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onScrollChanged(int curIndex) {
		selectedItem = dataList.get(curIndex);
	}

	@Override
	public void onScrollFinished(int currentItem) {
		selectedItem = dataList.get(currentItem);
	}

}
