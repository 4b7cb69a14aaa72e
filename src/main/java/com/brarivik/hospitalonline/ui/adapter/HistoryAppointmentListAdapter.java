/*
 * Shows past appointments with id, date, patient name, and doctor details. Rows with a doctor show
 * the doctor name plus a "title / department" line. Rows without a doctor show the department in
 * the name slot and hide the info line.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AppointmentRecord;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryAppointmentListAdapter extends BaseQuickAdapter<AppointmentRecord, CommonViewHolder> {

    /**
     * Formats the appointment time as a four-digit year and two-digit month and day, each followed
     * by its unit character.
     */
    SimpleDateFormat aptTimeSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public HistoryAppointmentListAdapter(int layoutResId, @Nullable List<AppointmentRecord> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(CommonViewHolder helper, AppointmentRecord item) {
        helper.setText(R.id.tv_apt_id, item.getApt_id())
                .setText(R.id.tv_apt_time, aptTimeSdf.format(item.getAppointment_diagnose_time()))
                .setText(R.id.tv_doctor_name,item.getDoctor_name()==null?item.getDept_name():item.getDoctor_name())
                .setVisible(R.id.tv_doctor_info,item.getDoctor_name()!=null)
                .setText(R.id.tv_doctor_info,item.getDoctor_name()==null?"":item.getPositional_title()+" / "+item.getDept_name())
                .setText(R.id.tv_regular_info,item.getPatient_name());

    }

}
