/*
 * Shows a titled list of strings in a dialog. Picking a row passes that string to the select
 * listener and dismisses, while the cancel button only dismisses. The array is set before display
 * and is wrapped in an inner adapter when onCreateView runs, after the view lookup and before the
 * title is applied. Separate listeners are told about button clicks and about the dialog being
 * cancelled, for example by the back key.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;

import java.lang.ref.WeakReference;

/**
 * 所有选择列表由此类产生
 * 
 */
public class HaiWaiUDialogSelect extends HaiWaiUDialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/********************** global data **********************/
	private ViewGroup parentVG = null;
	/********************** inner data ***********************/
	private Context context = null;
	private String[] contentArr = null;
	private OnDialogSelectListener listener = null;
	private OnDialogCancelClickListener cancelClickListener;
	/**
	 * May be the same object as cancelClickListener or a different one; only its dismissByOutArea
	 * method is called, from onCancel.
	 */
	private OnDialogCancelClickListener dismissByOutAreaListener;

	private String title = null;

	/*********************** subviews ***********************/
	private TextView titleTip = null;
	private Button cancel = null;
	private ListView selectListView = null;

	private DialogSpinnerAdapter adapter = null;

	/**
	 * SpinnerView 选择框中每个列表如何显示
	 * 
	 */
	static class SpinnerView {
		public TextView spinnerTitle;
	}

	/**
	 * OnDialogSelectListener
	 * 
	 */
	public interface OnDialogSelectListener {
		public void selectItem(HaiWaiUDialogSelect dialog, String item);
	}

	/**
	 * OnDialogCancelClickListener
	 * 
	 */
	public interface OnDialogCancelClickListener {
		public void cancelClick(View v);

		public void dismissByOutArea(DialogInterface dialog);
	}

	public HaiWaiUDialogSelect(Context context) {
		super();
		this.context = context;
	}

	public void setContentArr(String[] contentArr) {
		this.contentArr = contentArr;
	}

	public void setOnDialogSelectListener(OnDialogSelectListener selectListener) {
		this.listener = selectListener;
	}

	public void setOnDialogCancelClickListener(OnDialogCancelClickListener cancelListener) {
		this.cancelClickListener = cancelListener;
	}

	public void setOnDismissByOutAreaListener(OnDialogCancelClickListener dismissListener) {
		this.dismissByOutAreaListener = dismissListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// onCancel runs when the dialog is cancelled rather than dismissed in code, so the
		// dismissAllowingStateLoss paths below do not reach this listener.
		super.onCancel(dialog);
		if (dismissByOutAreaListener != null)
			dismissByOutAreaListener.dismissByOutArea(dialog);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCancelable(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// parentVG here is this class's own field, which nothing assigns, so inflate gets a null
		// root and returns the inflated layout itself.
		View view = inflater.inflate(R.layout.dialog_fragment_select, parentVG);

		loadView(view);
		setListener();
		loadContent();

		return view;
	}

	private void setListener() {
		cancel.setOnClickListener(this);
		selectListView.setOnItemClickListener(this);

		// The adapter is rebuilt each time the view is created, so an array set before showing the
		// dialog again is picked up.
		adapter = new DialogSpinnerAdapter(context, contentArr);
		selectListView.setAdapter(adapter);
	}

	private void loadView(View view) {

		titleTip = (TextView) view.findViewById(R.id.dialog_select_title_tv);
		selectListView = (ListView) view.findViewById(R.id.dialog_select_lv);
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
		// Every click routed here reaches the cancel listener first, before the id check.
		if (cancelClickListener != null)
			cancelClickListener.cancelClick(v);
		if (v.getId() == cancel.getId()) {
			this.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A null array or a position past its end skips the listener, but the dialog still
		// dismisses.
		if (contentArr != null && position < contentArr.length) {

			if (listener != null) {
				listener.selectItem(this, contentArr[position]);
			}

		}

		this.dismissAllowingStateLoss();

	}

	private class DialogSpinnerAdapter extends BaseAdapter {

		private WeakReference<Context> context = null;
		private String[] datas = null;

		public DialogSpinnerAdapter(Context context, String[] datas) {
			super();
			this.context = new WeakReference<Context>(context);
			this.datas = datas;
		}

		@Override
		public int getCount() {

			return datas == null ? 0 : datas.length;
		}

		@Override
		public Object getItem(int position) {

			return datas == null ? null : datas[position];
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so callers have to rely on position, as onItemClick does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;

			SpinnerView holder;

			// View recycling: a fresh row stores its TextView in a SpinnerView tag, and a recycled
			// row gets it back from the tag without another lookup.
			if (convertView == null) {
				holder = new SpinnerView();
				view = LayoutInflater.from(context.get()).inflate(R.layout.list_item_spinner_select, parentVG);

				holder.spinnerTitle = (TextView) view.findViewById(R.id.list_item_haiwaiu_select_tv);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SpinnerView) view.getTag();
			}

			// The check is false only for null entries, which leave a recycled row showing its
			// previous text.
			if (datas[position] instanceof String) {

				holder.spinnerTitle.setText(datas[position]);

			}

			return view;
		}
	}
}
