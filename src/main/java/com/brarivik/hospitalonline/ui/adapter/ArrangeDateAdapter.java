/*
 * Shows a horizontal strip of schedule dates. Each cell holds a Chinese weekday abbreviation and a
 * month-day date. The cell whose ArrangeDate is checked is drawn with the primary-color background
 * and white text. Every other cell gets a white background and black text. Selection lives in each
 * ArrangeDate's checked flag, so the caller must update those flags and refresh the list to move
 * the highlight.
 */
package com.brarivik.hospitalonline.ui.adapter;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.ArrangeDate;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ArrangeDateAdapter extends BaseQuickAdapter<ArrangeDate, CommonViewHolder> {

    /**
     * Month and day only, for example 03-07.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * Background and text colors for the unchecked and checked states. White is used both as the
     * normal background and as the selected text color.
     */
    @BindColor(R.color.white)
    int bgNormalColor;
    @BindColor(R.color.colorPrimary)
    int bgSelectedColor;
    @BindColor(R.color.text_color_black)
    int textNormalColor;
    @BindColor(R.color.white)
    int textSelectedColor;

    public ArrangeDateAdapter(int layoutResId, List<ArrangeDate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, ArrangeDate arrangeDate) {
        // Loads the four color fields from resources before they are applied below.
        ButterKnife.bind(this,helper.itemView);
        Calendar calendar = arrangeDate.getCalendar();
        String day_of_week = "";
        // Maps Calendar.DAY_OF_WEEK to 周一 through 周日 (Monday to Sunday). All seven values are
        // covered, so the empty default never survives.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                day_of_week = "周一";
                break;
            case Calendar.TUESDAY:
                day_of_week = "周二";
                break;
            case Calendar.WEDNESDAY:
                day_of_week = "周三";
                break;
            case Calendar.THURSDAY:
                day_of_week = "周四";
                break;
            case Calendar.FRIDAY:
                day_of_week = "周五";
                break;
            case Calendar.SATURDAY:
                day_of_week = "周六";
                break;
            case Calendar.SUNDAY:
                day_of_week = "周日";
                break;
        }

        String day_of_month = sdf.format(calendar.getTime());
        // The weekday and the date share one color choice, so both flip together when the checked
        // flag changes.
        helper.setText(R.id.tv_day_of_week, day_of_week)
                .setTextColor(R.id.tv_day_of_week, arrangeDate.isChecked() ? textSelectedColor : textNormalColor)
                .setText(R.id.tv_day_of_month, day_of_month)
                .setTextColor(R.id.tv_day_of_month, arrangeDate.isChecked() ? textSelectedColor : textNormalColor);
        // The whole cell's background follows the same checked flag as the text.
        helper.itemView.setBackgroundColor(arrangeDate.isChecked() ? bgSelectedColor : bgNormalColor);
    }
}
