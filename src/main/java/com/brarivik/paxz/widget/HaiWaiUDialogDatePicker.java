/*
 * A DatePickerDialog whose stop step is replaced by an empty method; its two constructors pass
 * every argument straight to the platform dialog.
 */
package com.brarivik.paxz.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 不执行父类 onStop 的日期选择对话框
 */
public class HaiWaiUDialogDatePicker extends DatePickerDialog {

    public HaiWaiUDialogDatePicker(Context context, OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public HaiWaiUDialogDatePicker(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    /**
     * When this dialog stops, nothing from DatePickerDialog's own onStop runs; every other
     * lifecycle step keeps the base behaviour.
     */
    @Override
    protected void onStop() {
        // 故意不调用父类实现
    }
}
