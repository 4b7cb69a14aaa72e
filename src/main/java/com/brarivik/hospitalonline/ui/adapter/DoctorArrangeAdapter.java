/*
 * Shows a doctor's schedule slots. Each row has the date in Chinese year/month/day form with a
 * period label from DataUtils.getAMOrPM, the booked and remaining ticket counts, and the
 * registration fee. The appointment button is registered as a child click target.
 */
package com.brarivik.hospitalonline.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DoctorArrangeDate;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DoctorArrangeAdapter extends BaseQuickAdapter<DoctorArrangeDate, CommonViewHolder> {

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public DoctorArrangeAdapter(int layoutResId, List<DoctorArrangeDate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, DoctorArrangeDate date) {
        // The arrange-day timestamp goes through DataUtils.getMillsTime before it is formatted.
        String time = sdf.format(DataUtils.getMillsTime(date.getArrange_day_timestamp()));
        // Remaining tickets are max minus used. With max 20 and used 5, this gives "5人预约 / 剩余15个号"
        // ("5 booked / 15 left").
        String ticket_info = date.getUsed_tick() + "人预约 / 剩余" + (date.getMax_tick() - date.getUsed_tick()) + "个号";
        // The leading "" turns the getMoney result into a String for setText.
        helper.setText(R.id.tv_time, time + " / " + DataUtils.getAMOrPM(date.getPeriod_id()))
                .setText(R.id.tv_ticket_info, ticket_info)
                .setText(R.id.tv_fee, "" + DataUtils.getMoney(date.getRegistration_fee()))
                .addOnClickListener(R.id.tv_appointment);
    }
}
