/*
 * Shows a year/month/day birthday picker built on three scroll pickers. Years cover the last 100
 * years up to the current one, and months are zero-padded 01..12. The day list is rebuilt whenever
 * the year or month picker stops scrolling, so its length matches that month. Confirm joins the
 * three selected strings into a "yyyy-MM-dd" style date and passes it to the dialog's own
 * listener. Cancel goes to that listener too; with no listener set, either button just dismisses.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BirthdayPickerDialog extends BaseDialogFragment {

    /**
     * The picker views and buttons are assigned by the view binding before initView runs.
     */
    EasyPickerView cpvYear;
    EasyPickerView cpvMonth;
    EasyPickerView cpvDay;
    TextView tvCancel;
    TextView tvConfirm;
    private List<String> yearList;
    private List<String> monthList;
    private ArrayList<String> dayList;
    /**
     * Separate from the base class listener, because confirm must also deliver the chosen date.
     */
    protected OnBirthdayPickerDialogClickListener onBirthdayPickerDialogClickListener;

    @Override
    public int getLayout() {
        return R.layout.view_birthday_picker_dialog;
    }

    @Override
    public void initView() {
        // Year and month lists must exist before any scroll callback runs, because each callback
        // reads the other picker's list.
        configYear();
        configMonth();
        RxView.clicks(tvConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onBirthdayPickerDialogClickListener != null) {
                    // Every index is taken from the picker's current position. dayList is filled
                    // only by configDay, after a year or month scroll has finished.
                    String date = yearList.get(cpvYear.getCurIndex()) + "-"
                            + monthList.get(cpvMonth.getCurIndex()) + "-"
                            + dayList.get(cpvDay.getCurIndex());
                    onBirthdayPickerDialogClickListener.onConfirmClick(getDialog(), date);
                } else {
                    dismiss();
                }
            }
        });
        RxView.clicks(tvCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onBirthdayPickerDialogClickListener != null) {
                    onBirthdayPickerDialogClickListener.onCancelClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });
        // Starts the year picker on index 70, which holds startYear + 71, i.e. 29 years before the
        // current year.
        cpvYear.moveTo(70);
    }

    private void configYear() {
        Calendar calendar = Calendar.getInstance();
        // With current year Y, startYear is Y-100 and the loop adds Y-99 through Y, 100 entries in
        // ascending order.
        final int startYear = calendar.get(Calendar.YEAR) - 100;
        yearList = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            String year = String.valueOf(startYear + i);
            yearList.add(year);
        }
        cpvYear.setDataList(yearList);
        // Calls the view's scroll step directly after the data changes, so the new list is laid
        // out at once.
        cpvYear.computeScroll();
        cpvYear.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                // Reads the month currently shown, so a year change keeps the month and only
                // resizes the days, for example February in a leap year.
                int month = Integer.valueOf(monthList.get(cpvMonth.getCurIndex()));
                int year = Integer.valueOf(yearList.get(curIndex));
                configDay(year, month);
            }
        });
    }

    private void configMonth() {
        monthList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String month = String.valueOf(i);
            // Pads to two digits so the confirmed date reads like 1990-03-07; Integer.valueOf
            // still parses "03" as 3.
            if (i < 10) {
                month = "0" + month;
            }
            monthList.add(month);
        }
        cpvMonth.setDataList(monthList);
        cpvMonth.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {

            }

            @Override
            public void onScrollFinished(int curIndex) {
                // Mirror of the year callback: keeps the selected year and rebuilds the days for
                // the new month.
                Integer year = Integer.valueOf(yearList.get(cpvYear.getCurIndex()));
                int month = Integer.valueOf(monthList.get(curIndex));
                configDay(year, month);
            }
        });
    }

    private void configDay(int year, int month) {
        // A new list is built on every call and handed to the day picker, replacing the previous
        // list.
        dayList = new ArrayList<>();

        Calendar time = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Day is pinned to 1 so that today's
        // date, for example the 31st, cannot roll the month over before the maximum is read.
        time.set(year, month - 1, 1);
        // getActualMaximum gives 28, 29, 30 or 31, for example 29 for February of a leap year and
        // 30 for April.
        int maxDate = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= maxDate; i++) {
            String day = String.valueOf(i);
            if (i < 10) {
                day = "0" + day;
            }
            dayList.add(day);
        }
        cpvDay.setDataList(dayList);
    }

    public void setOnBirthdayPickerDialogClickListener(OnBirthdayPickerDialogClickListener onBirthdayPickerDialogClickListener) {
        this.onBirthdayPickerDialogClickListener = onBirthdayPickerDialogClickListener;
    }

    /**
     * onConfirmClick receives the joined year-month-day string built in initView.
     */
    public interface OnBirthdayPickerDialogClickListener {
        void onCancelClick(Dialog dialog);

        void onConfirmClick(Dialog dialog, String date);
    }

}
