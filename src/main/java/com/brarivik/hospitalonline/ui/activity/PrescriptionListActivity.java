/*
 * Lists the user's prescriptions ten at a time and opens a prescription's detail screen by its id
 * when a row is tapped. initData shows the loading dialog and fetches page 1. Pull-to-refresh and
 * every return through onRestart go through reload, which clears the list and starts again from
 * page 1, while load-more asks for the next page. Each response appends to the shared list, keeps
 * load-more on only while fewer rows are held than the server total, and toggles the empty view.
 * finishLoading closes the dialog and stops both refresh animations.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.bean.Prescription;
import com.brarivik.hospitalonline.http.api.PrescriptionApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.PrescriptionListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * 我的处方：分页列出处方，点开进入处方详情（自取或配送、支付）
 */
public class PrescriptionListActivity extends BaseActivity {
    /**
     * Rows requested per page, and the most one page can add.
     */
    private static final int ROWS = 10;

    private RefreshLayout refreshLayout;
    private View llNoData;
    /**
     * Shared by the adapter and the click handler, so a tapped position indexes straight into the
     * row shown on screen.
     */
    private final List<Prescription> prescriptionList = new ArrayList<>();
    private PrescriptionListAdapter prescriptionListAdapter;
    private PrescriptionApi mPrescriptionApi = RetrofitClient.getInstance().create(PrescriptionApi.class);
    /**
     * One-based page number, advanced only after a page brings rows.
     */
    private int page = 1;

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
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rv = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        llNoData = findViewById(R.id.ll_no_data);
        tvTitle.setText(R.string.prescription_list_title);
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        prescriptionListAdapter = new PrescriptionListAdapter(R.layout.item_prescription_list, prescriptionList);
        prescriptionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id comes from the tapped row's Prescription and is passed as the int extra
                // "prescription_id".
                ARouter.getInstance().build("/activity/prescription/detail")
                        .withInt("prescription_id", prescriptionList.get(position).getPrescription_id())
                        .navigation();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(prescriptionListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });
        // Load-more waits for the user to pull up at the bottom instead of starting on its own.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPrescriptionList();
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getPrescriptionList();
    }

    /**
     * Coming back from a detail (possibly paid) shows the statuses as they are now.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart does not run on first start, so initData still makes the first fetch and only
        // returns to this screen trigger this reload. No loading dialog is shown on this path.
        reload();
    }

    private void reload() {
        // Resetting page, clearing the list and notifying the adapter before the request keeps the
        // old rows from staying on screen or having the new page 1 appended to them.
        page = 1;
        prescriptionList.clear();
        prescriptionListAdapter.notifyDataSetChanged();
        getPrescriptionList();
    }

    private void getPrescriptionList() {
        mPrescriptionApi.getPrescriptionList(page, ROWS)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ListResp<Prescription>>() {
                    @Override
                    public void acceptData(ListResp<Prescription> listResp) throws Exception {
                        // A page with no rows leaves page where it was, so another load-more
                        // repeats the same request.
                        if (listResp != null && listResp.getRows() != null && listResp.getRows().size() > 0) {
                            page++;
                            prescriptionList.addAll(listResp.getRows());
                        }
                        // With a total of 15 and ROWS 10, load-more is on after the first page (10
                        // < 15) and off after the second (15). A null response switches it off.
                        refreshLayout.setEnableLoadMore(listResp != null && prescriptionList.size() < listResp.getTotal());
                        llNoData.setVisibility(prescriptionList.isEmpty() ? View.VISIBLE : View.GONE);
                        prescriptionListAdapter.notifyDataSetChanged();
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
     * Called from both the error and completion callbacks. The empty view is set here too because
     * acceptData doesn't run on error.
     */
    private void finishLoading() {
        closeLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        llNoData.setVisibility(prescriptionList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
