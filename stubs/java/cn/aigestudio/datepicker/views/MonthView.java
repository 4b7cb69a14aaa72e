// Stand-in for DatePicker (AigeStudio): one month as a grid of days (weeks start on Sunday); a tap picks a day, a horizontal swipe or prevMonth/nextMonth turns the month and reports the new month and year.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;

public class MonthView extends View {

    public interface OnDateChangeListener {
        void onMonthChange(int month);

        void onYearChange(int year);
    }

    interface OnDayPickedListener {
        void onDayPicked(int year, int month, int day);
    }

    private static final int ROWS = 6;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year;
    private int month;
    private int pickedYear, pickedMonth, pickedDay;
    private DPMode mode = DPMode.SINGLE;
    private float downX = Float.NaN, downY = Float.NaN;
    private OnDateChangeListener dateChangeListener;
    private OnDayPickedListener dayPickedListener;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        selectedPaint.setColor(Color.rgb(64, 158, 255));
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    void setOnDayPickedListener(OnDayPickedListener listener) {
        this.dayPickedListener = listener;
    }

    void setMode(DPMode mode) {
        this.mode = mode;
    }

    /** Shows the given month (1..12) of the given year. */
    public void toCurrent(int year, int month) {
        show(year, month);
    }

    public void prevMonth() {
        show(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void nextMonth() {
        show(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    private void show(int newYear, int newMonth) {
        boolean yearChanged = newYear != year;
        boolean monthChanged = newMonth != month;
        year = newYear;
        month = newMonth;
        if (dateChangeListener != null) {
            if (monthChanged) {
                dateChangeListener.onMonthChange(month);
            }
            if (yearChanged) {
                dateChangeListener.onYearChange(year);
            }
        }
        invalidate();
    }

    private Calendar firstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / 7;
        setMeasuredDimension(width, height);
    }

    /**
     * Only the day numbers and the picked day's circle are drawn here, while the library's month
     * view also draws lunar dates and festivals.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Calendar first = firstOfMonth();
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW;
            float cy = (cell / 7 + 0.5f) * cellH;
            boolean picked = year == pickedYear && month == pickedMonth && day == pickedDay;
            if (picked) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, selectedPaint);
            }
            textPaint.setColor(picked ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = Float.isNaN(downX) ? 0 : event.getX() - downX;
                float dy = Float.isNaN(downY) ? 0 : event.getY() - downY;
                downX = downY = Float.NaN;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        prevMonth();
                    } else {
                        nextMonth();
                    }
                } else if (Math.abs(dx) < getWidth() / 14f && Math.abs(dy) < getHeight() / 12f) {
                    pickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Every mode except NONE, MULTIPLE included, keeps a single picked day here, and each new pick
     * replaces the last one, while the library's MULTIPLE mode collects several days.
     */
    private void pickAt(float x, float y) {
        if (mode == DPMode.NONE || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) ROWS));
        Calendar first = firstOfMonth();
        int day = row * 7 + col - (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
        if (col < 0 || col > 6 || day < 1 || day > first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
        invalidate();
        if (dayPickedListener != null) {
            dayPickedListener.onDayPicked(year, month, day);
        }
    }
}
