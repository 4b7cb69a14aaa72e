/*
 * Renders each AppointmentRecord as a list row. The row shows the visit date and period, the
 * booking date, a status badge, the doctor or department, the patient, and a category icon with
 * its label. The badge's text and background colors are picked from the status code. The icon is
 * picked from the category code. Color fields are refreshed by ButterKnife at the start of every
 * convert call, before the badge switch reads them.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AppointmentRecord;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AppointmentListAdapter extends BaseQuickAdapter<AppointmentRecord, CommonViewHolder> {

    /**
     * Badge text colors. Each is paired in the status switch with a matching light background
     * drawable.
     */
    @BindColor(R.color.red)
    int red;
    @BindColor(R.color.orange)
    int orange;
    @BindColor(R.color.light_gray)
    int gray;
    @BindColor(R.color.green)
    int green;
    @BindColor(R.color.blue_253CF8)
    int blue;

    /**
     * Formats the booking date as year-month-day with dashes. The visit date uses the Chinese
     * year/month/day form in aptTimeSdf.
     */
    SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat aptTimeSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public AppointmentListAdapter(int layoutResId, List<AppointmentRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, AppointmentRecord record) {
        // Loads the five badge colors. Without this step they stay 0 (transparent) when the switch
        // applies them.
        ButterKnife.bind(this, helper.itemView);
        String status = record.getStatus();
        String status_str = record.getStatus_str();
        // Shortens the 患者主动退款 ("patient-initiated refund") status text to 退款 ("refund"). Other
        // texts are shown unchanged.
        if ("患者主动退款".equals(status_str)) {
            status_str = "退款";
        }
        // A null period name drops the " / period" suffix. When the doctor name is null, the
        // department name takes its place and the doctor-info line is hidden. Otherwise that line
        // reads "title / department".
        helper.setText(R.id.tv_apt_time, aptTimeSdf.format(record.getAppointment_diagnose_time()) +
                (record.getPeriod_name() == null ? "" : " / " + record.getPeriod_name()))
                .setText(R.id.tv_time, timeSdf.format(record.getAppointment_time()))
                .setText(R.id.tv_apt_status, status_str)
                .setText(R.id.tv_doctor_name, record.getDoctor_name() == null ? record.getDept_name()
                        : record.getDoctor_name())
                .setVisible(R.id.tv_doctor_info, record.getDoctor_name() != null)
                .setText(R.id.tv_doctor_info, record.getDoctor_name() == null ? "" :
                        (record.getPositional_title() + " / " + record.getDept_name()))
                .setText(R.id.tv_regular_info, record.getPatient_name());
        TextView tv_apt_status = helper.getView(R.id.tv_apt_status);
        // Status must be non-null, since switching on a null String throws. Codes 00 and 08 give
        // red, 01 blue, 02 orange, and 03, 05 and 07 green. Any other code gives gray.
        switch (status) {
            case "00":
            case "08":
                tv_apt_status.setTextColor(red);
                tv_apt_status.setBackgroundResource(R.drawable.shape_bg_light_red);
                break;
            case "01":
                tv_apt_status.setTextColor(blue);
                tv_apt_status.setBackgroundResource(R.drawable.shape_bg_light_blue);
                break;
            case "02":
                tv_apt_status.setTextColor(orange);
                tv_apt_status.setBackgroundResource(R.drawable.shape_bg_light_orange);
                break;
            case "03":
            case "05":
            case "07":
                tv_apt_status.setTextColor(green);
                tv_apt_status.setBackgroundResource(R.drawable.shape_bg_light_green);
                break;
            default:
                tv_apt_status.setTextColor(gray);
                tv_apt_status.setBackgroundResource(R.drawable.shape_bg_light_gray);
                break;
        }

        ImageView iv_apt_type = helper.getView(R.id.iv_apt_type);
        String category_str = record.getCategory_str();
        String category = record.getCategory();
        helper.setText(R.id.tv_apt_type, category_str == null ? "" : category_str);
        // Codes "0" to "4" each load their own round icon. Any other code loads no icon. The
        // category must be non-null, for the same reason as status.
        switch (category) {
            case "0":
                ImageUtils.load(mContext, R.drawable.icon_round_zhuanjia, iv_apt_type, null);
                break;
            case "1":
                ImageUtils.load(mContext, R.drawable.icon_round_zhuanke, iv_apt_type, null);
                break;
            case "2":
                ImageUtils.load(mContext, R.drawable.icon_round_tuandui, iv_apt_type, null);
                break;
            case "3":
                ImageUtils.load(mContext, R.drawable.icon_round_text, iv_apt_type, null);
                break;
            case "4":
                ImageUtils.load(mContext, R.drawable.icon_round_audio, iv_apt_type, null);
                break;
        }
    }
}
