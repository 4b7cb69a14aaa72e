/*
 * A four-wheel picker for an appointment: year, month, day and a time-of-day slot, offering today
 * and later only. Scrolling the year rebuilds months and days, scrolling the month rebuilds days,
 * and each scroll ends in configLast. configLast picks today's remaining slots, or the full
 * three-slot list for any other day. Each wheel's current index is looked up in the list that
 * backs it. Confirm joins the four selections into one string for the listener, and without a
 * listener both buttons just dismiss.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.widget.TextView;

import butterknife.BindView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.DateUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderTimeDialog extends BaseDialogFragment {

    @BindView(R.id.cpv_year)
    EasyPickerView cpvYear;
    @BindView(R.id.cpv_month)
    EasyPickerView cpvMonth;
    @BindView(R.id.cpv_day)
    EasyPickerView cpvDay;
    @BindView(R.id.cpv_am_pm)
    EasyPickerView cpvAmPm;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Each list backs one wheel by index, so a list must be replaced together with setDataList on
     * its wheel, or reads by getCurIndex go stale.
     */
    private List<String> yearList;
    private List<String> monthList;
    private ArrayList<String> dayList;
    /**
     * timeList is reused and cleared in place, while the other lists are replaced with new
     * instances.
     */
    private ArrayList<String> timeList;

    @Override
    public int getLayout() {
        return R.layout.view_time_picker;
    }

    protected OnOrderTimePickDialogClickListener onOrderTimePickDialogClickListener;

    public void setOnOrderTimePickDialogClickListener(OnOrderTimePickDialogClickListener onOrderTimePickDialogClickListener) {
        this.onOrderTimePickDialogClickListener = onOrderTimePickDialogClickListener;
    }

    @Override
    public void initView() {
        // Months and days are built before the year wheel has data. This works because their
        // scroll listeners read yearList only when a wheel later moves.
        Calendar calendar = Calendar.getInstance();
        // 设置月份
        configMonth(calendar.get(Calendar.YEAR));
        // 设置日期
        configDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        //年
        configYear();
        // Starts with today's slots, since the first day on offer is today.
        configAmOrPm(true);
        RxView.clicks(tvConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onOrderTimePickDialogClickListener != null) {
                    // The day and the slot are joined with no separator, so the result is
                    // year-MM-dd followed directly by the slot label. The listener, not this code,
                    // decides whether to dismiss.
                    String dateStr = yearList.get(cpvYear.getCurIndex()) + "-" + monthList.get(cpvMonth.getCurIndex())
                            + "-" + dayList.get(cpvDay.getCurIndex())
                            + timeList.get(cpvAmPm.getCurIndex());
                    onOrderTimePickDialogClickListener.onConfirmClick(getDialog(), dateStr);
                } else {
                    dismiss();
                }
            }
        });

        RxView.clicks(tvCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (onOrderTimePickDialogClickListener != null) {
                    onOrderTimePickDialogClickListener.onCancelClick(getDialog());
                } else {
                    dismiss();
                }
            }
        });
    }

    private void configYear() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        //最近三年
        yearList = new ArrayList<>();
        // Offers three years: the current year and the next two, e.g. year Y gives Y, Y+1 and Y+2.
        for (int i = 0; i <= 2; i++) {
            String date = String.valueOf(year + i);
            yearList.add(date);
        }
        cpvYear.setDataList(yearList);
        cpvYear.computeScroll();
        cpvYear.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                // A new year rebuilds the month list, then the day list for the month shown in
                // that year, then refreshes the slots.
                int year1 = Integer.valueOf(yearList.get(curIndex));
                configMonth(year1);
                configDay(year1, Integer.valueOf(monthList.get(cpvMonth.getCurIndex())));
                configLast();
            }

            @Override
            public void onScrollFinished(int curIndex) {
                // Repeats the rebuild done while scrolling, so the month and day lists match the
                // year where the wheel stops.
                int year1 = Integer.valueOf(yearList.get(curIndex));
                configMonth(year1);
                configDay(year1, Integer.valueOf(monthList.get(cpvMonth.getCurIndex())));
                configLast();
            }
        });
    }

    private void configMonth(int year) {
        //当前时间的月份
        monthList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in the current year the list starts at month + 1. For
        // example, month index 8 gives 09 through 12.
        int month = calendar.get(Calendar.MONTH);
        if (year == calendar.get(Calendar.YEAR)) {
            for (int i = month + 1; i <= 12; i++) {
                String date = String.valueOf(i);
                // Pads to two digits so the values later parse with the yyyy-MM-dd pattern in
                // configLast.
                if (i < 10) {
                    date = "0" + date;
                }
                monthList.add(date);
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                String date = String.valueOf(i);
                if (i < 10) {
                    date = "0" + date;
                }
                monthList.add(date);
            }
        }
        cpvMonth.setDataList(monthList);
        // Each call replaces the month wheel's listener, which always reads the month from the
        // newly built list.
        cpvMonth.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                int year = Integer.valueOf(yearList.get(cpvYear.getCurIndex()));
                int month = Integer.valueOf(monthList.get(curIndex));
                configDay(year, month);
                configLast();
            }

            @Override
            public void onScrollFinished(int curIndex) {
                int year = Integer.valueOf(yearList.get(cpvYear.getCurIndex()));
                int month = Integer.valueOf(monthList.get(curIndex));
                configDay(year, month);
                configLast();
            }
        });
    }

    private void configDay(int year, int month) {
        //当前时间
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        dayList = new ArrayList<>();
        //是当前同一个月:需要获取小于当月最大值，大于当前时间
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1) {
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = today; i <= maxDay; i++) {
                String date = String.valueOf(i);
                if (i < 10) {
                    date = "0" + date;
                }
                dayList.add(date);
            }
        } else {//不是同一个月:只用获取小于等于当月最大值
            // Clearing and setting the first of the chosen month makes getActualMaximum use that
            // month and year, e.g. February in a leap year gives 29.
            calendar.clear();
            calendar.set(year, month - 1, 1);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= maxDay; i++) {
                String date = String.valueOf(i);
                if (i < 10) {
                    date = "0" + date;
                }
                dayList.add(date);
            }
        }
        cpvDay.setDataList(dayList);
        // A day change can only move between today and another day, so it refreshes the slots and
        // nothing else.
        cpvDay.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                configLast();
            }

            @Override
            public void onScrollFinished(int curIndex) {
                configLast();
            }
        });
    }

    //更新时间显示
    private void configAmOrPm(boolean isToday) {
        if (timeList == null) {
            timeList = new ArrayList<>();
        }
        // For today, the list runs from the index DataUtils.getAMOrPM returns for the current time
        // up to 3, and the int overload turns each index into a label.
        if (isToday) {
            timeList.clear();
            int amOrPM = DataUtils.getAMOrPM(Calendar.getInstance().getTime());
            for (int i = amOrPM; i <= 3; i++) {
                timeList.add(DataUtils.getAMOrPM(i));
            }
        } else {
            // Returns early when the list already holds three entries and leaves the wheel's data
            // as it is.
            if (timeList.size() == 3) {
                return;
            }
            timeList.clear();
            timeList.add("上午");
            timeList.add("下午");
            timeList.add("夜间");
        }
        cpvAmPm.setDataList(timeList);
    }

    @SuppressLint("SimpleDateFormat")
    private void configLast() {
        // Rebuilds the selected date from the three wheels to decide which slot list to show. A
        // parse failure is only printed and leaves the slots unchanged.
        try {
            String year1 = yearList.get(cpvYear.getCurIndex());
            String month1 = monthList.get(cpvMonth.getCurIndex());
            String day1 = dayList.get(cpvDay.getCurIndex());
            //拼接时间
            String totalDate = year1 + "-" + month1 + "-" + day1;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date parse = simpleDateFormat.parse(totalDate);
            configAmOrPm(DateUtils.isToday(parse.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * onConfirmClick receives the joined date-and-slot string. Neither callback is followed by a
     * dismiss in this class.
     */
    public interface OnOrderTimePickDialogClickListener {
        void onCancelClick(Dialog dialog);

        void onConfirmClick(Dialog dialog, String time);
    }
}
