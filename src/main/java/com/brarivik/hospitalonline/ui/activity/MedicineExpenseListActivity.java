/*
 * Lists one month's paid prescriptions ten at a time, reading the month from the "month" extra
 * that the expense record screen passes. initData shows the loading dialog and fetches page 1.
 * Pull-to-refresh goes through reload, which starts again from page 1, and load-more fetches the
 * next page. Each response appends to the shared list, decides whether more can be loaded and
 * toggles the empty view. finishLoading closes the dialog and stops both refresh animations on
 * completion or error.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.http.api.PrescriptionApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.MedicineExpenseListAdapter;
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
 * 药品费用明细：某月（"month"，yyyy-MM）已支付的处方及其药品
 */
public class MedicineExpenseListActivity extends BaseActivity {
    /**
     * Page size sent with each request, and the most rows one page can add.
     */
    private static final int ROWS = 10;

    private RefreshLayout refreshLayout;
    private View llNoData;
    private final List<Prescription> expenseList = new ArrayList<>();
    private MedicineExpenseListAdapter expenseListAdapter;
    private PrescriptionApi mPrescriptionApi = RetrofitClient.getInstance().create(PrescriptionApi.class);
    /**
     * Next page to ask for; it moves on only when a page brings rows.
     */
    private int page = 1;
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
        // Null when the activity is opened without the extra, and then sent as null.
        month = getIntent().getStringExtra("month");
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rv = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        llNoData = findViewById(R.id.ll_no_data);
        tvTitle.setText(R.string.expense_medicine_list_title);
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        expenseListAdapter = new MedicineExpenseListAdapter(R.layout.item_medicine_expense_list, expenseList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(expenseListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
        // Load-more runs only when the user pulls up at the bottom, not on merely reaching it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getExpenseList();
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getExpenseList();
    }

    /**
     * Clears the list and tells the adapter before the request, so old rows disappear at once and
     * the new page 1 is not appended after them.
     */
    private void reload() {
        page = 1;
        expenseList.clear();
        expenseListAdapter.notifyDataSetChanged();
        getExpenseList();
    }

    private void getExpenseList() {
        // Uses the same null first argument and "01" status as the statistics request on the
        // expense record screen.
        mPrescriptionApi.getPrescriptionExpenseList(null, month, "01", page, ROWS)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ListResp<Prescription>>() {
                    @Override
                    public void acceptData(ListResp<Prescription> listResp) throws Exception {
                        // An empty or missing page leaves page unchanged, so the next load-more
                        // asks for the same page again.
                        if (listResp != null && listResp.getRows() != null && listResp.getRows().size() > 0) {
                            page++;
                            expenseList.addAll(listResp.getRows());
                        }
                        // Load-more stays on while fewer rows are held than the server total. With
                        // a total of 23 it is on after 10 and 20 rows and off at 23, and a null
                        // response turns it off.
                        refreshLayout.setEnableLoadMore(listResp != null && expenseList.size() < listResp.getTotal());
                        llNoData.setVisibility(expenseList.isEmpty() ? View.VISIBLE : View.GONE);
                        expenseListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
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
     * Runs from both the error and completion callbacks, because acceptData doesn't stop the
     * loading indicators. The empty view is set again here because the error path skips
     * acceptData.
     */
    private void finishLoading() {
        closeLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        llNoData.setVisibility(expenseList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
