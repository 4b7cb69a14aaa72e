/*
 * Binds each Order into one list row through BaseQuickAdapter's convert callback. DataUtils turns
 * the order type, pay status, fee and appointment time into display values. The pay and cancel
 * buttons are registered as child click targets, so taps reach the adapter's child-click listener.
 * Which of those buttons is visible depends only on the pay status string.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Order;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends BaseQuickAdapter<Order, CommonViewHolder> {

    /**
     * One formatter is shared by every row. It prints year, month and day with unit characters,
     * then a 24-hour time with seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());

    public OrderListAdapter(int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Order item) {
        // With no doctor name, the department fills the name line and the info line is blank;
        // otherwise the info line reads "title / department". Pay status "00" shows both pay and
        // cancel, "01" shows only cancel, and any other value hides both.
        helper.setText(R.id.tv_order_type, DataUtils.getOrderTypeStr(item.getOrder_type()))
                .setText(R.id.tv_pay_status, DataUtils.getPayStatusStr(item.getPay_status()))
                .setText(R.id.tv_order_id, item.getOrder_id())
                .setText(R.id.tv_doctor_name, item.getDoctor_name() == null ? item.getDept_name() : item.getDoctor_name())
                .setText(R.id.tv_doctor_info, item.getDoctor_name() == null ? "" : item.getPositional_title() + " / " + item.getDept_name())
                .setText(R.id.tv_apt_time, sdf.format(DataUtils.getMillsTime(item.getApt_diagnose_time_int())))
                .setText(R.id.tv_regular_name, item.getRegular_name())
                .setText(R.id.tv_fee, DataUtils.getMoney(item.getPay_value()))
                .addOnClickListener(R.id.tv_pay)
                .addOnClickListener(R.id.tv_cancel)
                .setVisible(R.id.tv_pay, "00".equals(item.getPay_status()))
                .setVisible(R.id.tv_cancel, "01".equals(item.getPay_status()) || "00".equals(item.getPay_status()));

    }
}
