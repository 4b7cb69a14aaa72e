/*
 * Reuses the whole paging screen and changes only the title, the order type sent with each
 * request, and the adapter that binds each row.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Order;
import com.brarivik.hospitalonline.ui.adapter.CheckExpenseListAdapter;

import java.util.List;

/**
 * 检查费用明细：某月（"month"，yyyy-MM，可缺省）已支付的检查订单
 */
public class CheckExpenseListActivity extends AptExpenseListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.expense_check_list_title;
    }

    /**
     * 订单类型：03 检查
     */
    @Override
    protected String getOrderType() {
        return "03";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<Order> orders) {
        // Uses the same row layout as the appointment list, bound by a different adapter.
        return new CheckExpenseListAdapter(R.layout.item_apt_expense_list, orders);
    }
}
