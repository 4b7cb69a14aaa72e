/*
 * Pages appointment records from AppointmentApi.getAptList into a RecyclerView. Pull-to-refresh
 * starts again from page one, and load-more fetches the next page. The page counter, the record
 * list and the refresh layout's load-more switch are state shared by initView's listeners and
 * getAppointmentList. Each fetch that returns rows appends them and advances page, and load-more
 * is turned off once the list size equals the server total. Tapping a row routes to the
 * appointment detail screen with that record's id and doctor id.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AppointmentRecord;
import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.HistoryAppointmentListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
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

public class HistoryAppointmentListActivity extends BaseActivity {

    /**
     * These view fields are assigned by HistoryAppointmentListActivity_ViewBinding and are null
     * after unbind, so they must be bound before initView uses them.
     */
    TextView tvTitle;
    RecyclerView rv;
    RefreshLayout refreshLayout;
    RelativeLayout rlBack;

    private HistoryAppointmentListAdapter appointmentListAdapter;
    /**
     * Next page to request, counting from 1. It only advances when a fetch returns rows and is
     * reset to 1 on refresh. rows is the page size sent with every request.
     */
    int page = 1;
    int rows = 10;

    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);

    /**
     * Records behind the adapter. The item-click handler indexes this list directly with the
     * clicked position, so it must stay in step with what the adapter shows.
     */
    private List<AppointmentRecord> appointmentList = new ArrayList<>();

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // throttleFirst passes only the first back tap in each one-second window, so a quick
        // double tap cannot call finish twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        appointmentListAdapter = new HistoryAppointmentListAdapter(R.layout.item_history_appointment_list, appointmentList);
        appointmentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppointmentRecord aptInfo = appointmentList.get(position);
                ARouter.getInstance().build("/activity/appointment/detail")
                        .withString("appointment_id", aptInfo.getApt_id())
                        .withInt("doctor_id", aptInfo.getDoctor_id()).navigation();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(appointmentListAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // page and the list are reset before the fetch so that the first page replaces the
                // old rows instead of being appended to them. Notifying the adapter right away
                // removes the stale rows while the request runs.
                page = 1;
                appointmentList.clear();
                appointmentListAdapter.notifyDataSetChanged();
                getAppointmentList();
            }
        });
        // Load-more starts only on an explicit pull-up, not automatically when the list is
        // scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getAppointmentList();
            }
        });
    }

    @Override
    protected void initData() {
        // Only the first load shows this dialog; refresh and load-more rely on the layout's own
        // indicators.
        showLoadingDialog("加载中...");
        getAppointmentList();
    }

    private void getAppointmentList() {
        // The request is bound to the activity lifecycle first, and RxUtils' scheduler and
        // exception transformers are applied after that. The "03" argument is passed on every
        // page.
        mAppointmentApi.getAptList("03", page, rows)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ListResp<AppointmentRecord>>() {
                    @Override
                    public void acceptData(ListResp<AppointmentRecord> listResp) throws Exception {
                        // An empty or missing page leaves page unchanged, so the next load-more
                        // asks for the same page again.
                        if (listResp != null && listResp.getRows() != null && listResp.getRows().size() > 0) {
                            page++;
                            appointmentList.addAll(listResp.getRows());
                            appointmentListAdapter.notifyDataSetChanged();
                        }
                        // Example with total 23 and rows 10: loads bring the list to 10, then 20
                        // with load-more still on, then 23. Size now equals total, so load-more is
                        // disabled and a completion toast is shown. If the accumulated size never
                        // equals the total, load-more stays enabled.
                        if (listResp != null && appointmentList.size() == listResp.getTotal()) {
                            refreshLayout.setEnableLoadMore(false);
                            ToastUtils.showToast(HistoryAppointmentListActivity.this, "所有就诊记录已经加载完毕");
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both the error path and the completion path close the dialog and stop
                        // both the refresh and load-more indicators, so whichever gesture started
                        // the request is ended.
                        Logger.d(throwable);

                        closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }


    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_history_appointment_list;
    }
}
