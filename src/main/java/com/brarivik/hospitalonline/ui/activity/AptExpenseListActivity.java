/*
 * Pages through expense orders of one type for the month in the month extra, appending up to ROWS
 * items per request to a list the adapter shows. Pull-to-refresh resets to page 1 and clears the
 * list. Load-more, enabled only while fewer rows are held than the reported total, requests the
 * next page. Title, order type and adapter come from overridable hooks, so a subclass can reuse
 * the paging for another order type. Success and failure both end in finishLoading, which stops
 * every indicator.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Order;
import com.brarivik.hospitalonline.bean.OrderList;
import com.brarivik.hospitalonline.http.api.OrderApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.AptExpenseListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 挂号费用明细：某月（"month"，yyyy-MM）已支付的挂号/问诊订单
 */
public class AptExpenseListActivity extends BaseActivity {
    private static final int ROWS = 10;

    private RefreshLayout refreshLayout;
    private View llNoData;
    private final List<Order> expenseList = new ArrayList<>();
    private RecyclerView.Adapter<?> expenseListAdapter;
    private OrderApi mOrderApi = RetrofitClient.getInstance().create(OrderApi.class);
    /**
     * The 1-based number of the next page to fetch.
     */
    private int page = 1;
    /**
     * Passed through as read; null when the extra is absent.
     */
    private String month;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void initView() {
        month = getIntent().getStringExtra("month");
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rv = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        llNoData = findViewById(R.id.ll_no_data);
        tvTitle.setText(getTitleRes());
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        // This hook runs inside initView, so an override must not rely on state that a subclass
        // sets up later.
        expenseListAdapter = createAdapter(expenseList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(expenseListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
        // Load-more then starts only when the user pulls at the bottom, not when scrolling reaches
        // the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getExpenseList();
            }
        });
    }

    protected int getTitleRes() {
        return R.string.expense_apt_list_title;
    }

    /**
     * 订单类型：01 挂号/问诊
     */
    protected String getOrderType() {
        return "01";
    }

    protected RecyclerView.Adapter<?> createAdapter(List<Order> orders) {
        return new AptExpenseListAdapter(R.layout.item_apt_expense_list, orders);
    }

    @Override
    protected void initData() {
        // Only the first load shows the dialog; refresh and load-more rely on the layout's own
        // indicators.
        showLoadingDialog();
        getExpenseList();
    }

    private void reload() {
        page = 1;
        // Clearing and notifying before the request keeps refreshed rows from being appended to
        // stale ones.
        expenseList.clear();
        expenseListAdapter.notifyDataSetChanged();
        getExpenseList();
    }

    private void getExpenseList() {
        mOrderApi.getExpenseList(getOrderType(), null, "01", month, page, ROWS)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<OrderList>() {
                    @Override
                    public void acceptData(OrderList listResp) throws Exception {
                        // Empty or null pages leave page unchanged, so the next load-more asks for
                        // the same page again.
                        if (listResp != null && listResp.getRows() != null && listResp.getRows().size() > 0) {
                            page++;
                            expenseList.addAll(listResp.getRows());
                        }
                        // E.g. with a total of 23 and ROWS of 10: after pages 1 and 2 the list
                        // holds 10 and then 20 rows and load-more stays on, and after page 3 it
                        // holds 23 and load-more turns off; a null reply turns it off too.
                        refreshLayout.setEnableLoadMore(listResp != null && expenseList.size() < listResp.getTotal());
                        llNoData.setVisibility(expenseList.isEmpty() ? View.VISIBLE : View.GONE);
                        expenseListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // page is unchanged on error, so the next attempt retries the same page.
                        finishLoading();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        finishLoading();
                    }
                });
    }

    /**
     * Closes the dialog and both the refresh and load-more indicators, whichever one started the
     * request, and recomputes the empty view because the error path skips acceptData.
     */
    private void finishLoading() {
        closeLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        llNoData.setVisibility(expenseList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
