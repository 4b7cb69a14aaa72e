/*
 * Renders prescription summaries with a status badge. The badge text comes from
 * DataUtils.getPrescriptionStatus. Its colour and background come from the pay status, and for pay
 * status "01" also from the prescription status. The four colour fields are loaded by
 * PrescriptionListAdapter_ViewBinding as each row is bound, and one date formatter is shared by
 * all rows.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PrescriptionListAdapter extends BaseQuickAdapter<Prescription, CommonViewHolder> {

    @BindColor(R.color.text_color_red)
    int red;

    @BindColor(R.color.text_color_blue)
    int blue;

    @BindColor(R.color.text_color_light_gray)
    int gray;

    @BindColor(R.color.text_color_green)
    int green;

    /**
     * Prints the date only, with no time, using unit characters.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public PrescriptionListAdapter(int layoutResId, @Nullable List<Prescription> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Prescription item) {
        // Loads red, blue, gray and green, which the switch below uses.
        ButterKnife.bind(this, helper.itemView);
        // Both codes are read once and feed both the badge text and the badge colour.
        String pay_status = item.getPay_status();
        String status = item.getStatus();

        // The doctor info line is "title / department". The issue time is passed to
        // format(Object), which accepts either a Date or a millisecond Number.
        helper.setText(R.id.tv_prescription_no, item.getPrescription_number())
                .setText(R.id.tv_doctor_name, item.getDoctor_name())
                .setText(R.id.tv_regular_info, item.getPatient_name())
                .setText(R.id.tv_status, DataUtils.getPrescriptionStatus(status, pay_status, item.getDelivery_method()))
                .setText(R.id.tv_doctor_info, item.getPositional_title() + " / " + item.getDept_name())
                .setText(R.id.tv_create_time, sdf.format(item.getIssue_time()));

        // The badge colour and background are set on the view itself rather than through the
        // helper.
        TextView tvStatus = helper.getView(R.id.tv_status);

        // Pay status "00" is red and "02" is grey. Under "01", the prescription status picks the
        // colour: "00" blue, "01" green, "03" and any other code grey. Any other pay status sets
        // nothing, so a recycled row keeps its earlier badge colour and background.
        switch (pay_status) {
            case "00":
                tvStatus.setTextColor(red);
                tvStatus.setBackgroundResource(R.drawable.shape_bg_light_red);
                break;
            case "01":
                switch (status) {
                    case "00":
                        tvStatus.setTextColor(blue);
                        tvStatus.setBackgroundResource(R.drawable.shape_bg_order_pay);
                        break;
                    case "01":
                        tvStatus.setTextColor(green);
                        tvStatus.setBackgroundResource(R.drawable.shape_bg_light_green);
                        break;
                    case "03":
                    default:
                        tvStatus.setTextColor(gray);
                        tvStatus.setBackgroundResource(R.drawable.shape_bg_light_gray);
                        break;
                }

                break;
            case "02":
                tvStatus.setTextColor(gray);
                tvStatus.setBackgroundResource(R.drawable.shape_bg_light_gray);
                break;

        }

    }
}
