/*
 * Fills a check-expense row from an Order. The formatting matches AptExpenseListAdapter: diagnose
 * time as year-month-day hour:minute, "department / doctor", and the paid amount.
 */
package com.brarivik.hospitalonline.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Order;
import com.brarivik.hospitalonline.ui.base.CommonViewHolder;
import com.brarivik.hospitalonline.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CheckExpenseListAdapter extends BaseQuickAdapter<Order, CommonViewHolder> {

    /**
     * Reused for every row. The pattern gives minutes, not seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CheckExpenseListAdapter(int layoutResId, List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CommonViewHolder helper, Order order) {
        // A null department or doctor name becomes empty, so a row with neither reads " / ". The
        // time value goes through DataUtils.getMillsTime before format.
        helper.setText(R.id.tv_time, sdf.format(DataUtils.getMillsTime(order.getApt_diagnose_time_int())))
                .setText(R.id.tv_doctor_info, (order.getDept_name() == null ? "" : order.getDept_name()) +
                        " / " + (order.getDoctor_name() == null ? "" : order.getDoctor_name()))
                .setText(R.id.tv_fee, DataUtils.getMoney(order.getPay_value()));
    }
}
