/*
 * TimePickerDialog subclass whose only change is an empty onStop, so the framework's stop handling
 * is skipped.
 */
package com.brarivik.paxz.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * TimePickerDialog 部分修改源代码
 * 
 */
public class HaiWaiUDialogTimePicker extends TimePickerDialog {

	/**
	 * Both constructors pass their arguments straight to TimePickerDialog; this one also takes a
	 * theme resource.
	 */
	public HaiWaiUDialogTimePicker(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minute, is24HourView);

	}

	public HaiWaiUDialogTimePicker(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	/**
	 * 空实现，不调用 super.onStop()
	 */
	@Override
	protected void onStop() {
	}

}
