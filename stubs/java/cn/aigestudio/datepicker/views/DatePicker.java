// Stand-in for DatePicker (AigeStudio): a title row, a row of weekday names and a MonthView; reports a picked day as "year-month-day" (no zero padding).
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final RelativeLayout rlTitle;
    private final TextView titleText;
    private final LinearLayout llWeek;
    private final MonthView monthView;
    private OnDatePickedListener datePickedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        rlTitle = new RelativeLayout(context);
        titleText = new TextView(context);
        titleText.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTitle.addView(titleText, titleParams);
        addView(rlTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        llWeek = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(0, padding, 0, padding);
            llWeek.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(llWeek, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        monthView = new MonthView(context);
        monthView.setOnDayPickedListener(new MonthView.OnDayPickedListener() {
            @Override
            public void onDayPicked(int year, int month, int day) {
                if (datePickedListener != null) {
                    datePickedListener.onDatePicked(year + "-" + month + "-" + day);
                }
            }
        });
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMode(DPMode mode) {
        monthView.setMode(mode);
    }

    /** Shows the given month (1..12) of the given year. */
    public void setDate(int year, int month) {
        titleText.setText(year + "-" + month);
        monthView.toCurrent(year, month);
    }

    /**
     * In this stub the listener is stored whatever the mode, while the library's DatePicker throws
     * a RuntimeException here unless setMode has already set DPMode.SINGLE.
     */
    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.datePickedListener = listener;
    }

    public RelativeLayout getRlTitle() {
        return rlTitle;
    }

    public LinearLayout getLlWeek() {
        return llWeek;
    }

    public MonthView getMonthView() {
        return monthView;
    }
}
