/*
 * Shows a paged, pull-to-refresh list of appointment records. initData shows a loading dialog and
 * requests the first page: by apt_type through getApptList when that argument is non-empty,
 * otherwise by aptStatus through getAptList. Each successful response appends its rows to
 * appointmentList, advances page and turns load-more on or off by comparing the loaded count with
 * the server total. Refresh resets page and the list before fetching again, while load-more simply
 * requests the current page. Main-thread EventBus handlers remove or patch individual records when
 * cancel, pay or comment events arrive.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AppointmentRecord;
import com.brarivik.hospitalonline.bean.ListResp;
import com.brarivik.hospitalonline.bean.event.CancelAptSuccessEvent;
import com.brarivik.hospitalonline.bean.event.CommentSuccessEvent;
import com.brarivik.hospitalonline.bean.event.PaySuccessEvent;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.AppointmentListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import butterknife.BindView;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppointmentListFragment extends BaseFragment {


    /**
     * Filled from the "apt_status" argument; it is only sent as the filter when apt_type is empty.
     */
    @Autowired(name = "apt_status")
    String aptStatus;

    /**
     * A non-empty value switches every fetch in this class to the getApptList endpoint.
     */
    @Autowired(name = "apt_type")
    String apt_type;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;


    /**
     * One-based number of the next page to request. It advances only after a response with at
     * least one row, so a failed or empty fetch asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size sent with every request; the load-more check at the end of each response depends
     * on it only through the running list size.
     */
    private int rows = 10;
    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
    /**
     * Accumulated rows across all loaded pages; the click handler, the event handlers and the
     * fetch callbacks all index into it and then notify the adapter.
     */
    private List<AppointmentRecord> appointmentList = new ArrayList<>();
    private AppointmentListAdapter appointmentListAdapter;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_appointment_list;
    }

    @Override
    protected void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given appointmentList; later changes mutate that list and then call the
        // adapter's notify methods.
        appointmentListAdapter = new AppointmentListAdapter(R.layout.item_appointment_list, appointmentList);
        appointmentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position is used directly as an index into appointmentList, so the adapter rows
                // must stay in the same order as this list.
                AppointmentRecord aptRecord = appointmentList.get(position);
                ARouter.getInstance().build("/activity/appointment/detail")
                        .withString("appointment_id", aptRecord.getApt_id())
                        .withInt("doctor_id", aptRecord.getDoctor_id())
                        .navigation();
            }
        });
        rv.setAdapter(appointmentListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page and list are reset before the fetch so that page 1 replaces the old rows
                // instead of being appended after them; notifying first clears the stale rows from
                // the view right away.
                page = 1;
                appointmentList.clear();
                appointmentListAdapter.notifyDataSetChanged();
                // Same endpoint choice as initData, so a refresh reloads the same kind of list.
                if (!TextUtils.isEmpty(apt_type)) {
                    getAppointmentList(apt_type);
                } else {
                    getAppointmentList();
                }

            }
        });
        // With auto load-more off, the next page is fetched only when the user pulls up, not when
        // the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(apt_type)) {
                    getAppointmentList(apt_type);
                } else {
                    getAppointmentList();
                }

            }
        });
    }

    private void showCancelDialog(String aptId) {
        NoticeDialog.builder()
                .setNotice("您确定要取消此次预约吗")
                .showDialog(getFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    @Override
    protected void initData() {
        // The dialog is closed by the completion or the error callback of the fetch, whichever
        // runs.
        getBaseActivity().showLoadingDialog("加载中...");
        if (!TextUtils.isEmpty(apt_type)) {
            getAppointmentList(apt_type);
        } else {
            getAppointmentList();
        }
    }


    /**
     * Fetches the current page filtered by aptStatus. bindToLifecycle ties the subscription to the
     * fragment's lifecycle, then the schedulers and exception transformers run before the
     * subscriber receives the response.
     */
    private void getAppointmentList() {
        mAppointmentApi.getAptList(aptStatus, page, rows)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ListResp<AppointmentRecord>>() {
                    @Override
                    public void acceptData(ListResp<AppointmentRecord> appointmentRecordListResp) throws Exception {
                        // A null response or an empty rows list leaves page and appointmentList
                        // unchanged.
                        if (appointmentRecordListResp != null
                                && appointmentRecordListResp.getRows() != null
                                && appointmentRecordListResp.getRows().size() > 0) {
                            page++;
                            appointmentList.addAll(appointmentRecordListResp.getRows());
                            appointmentListAdapter.notifyDataSetChanged();
                        }
                        // Load-more is disabled once the loaded count equals the total. Example
                        // with 10 rows per page and total 23: the sizes after each load are 10, 20
                        // and 23, so the third response disables it and leaves page at 4. A null
                        // response falls into the else branch and keeps load-more enabled.
                        if (appointmentRecordListResp != null && appointmentList.size() == appointmentRecordListResp.getTotal()) {
                            refreshLayout.setEnableLoadMore(false);
                            ToastUtils.showToast(getContext(), "所有预约已经加载完毕");
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the completion action does not run, so this path must close the
                        // loading dialog and stop both the refresh and the load-more indicators
                        // itself.
                        Logger.d(throwable);
                        getBaseActivity().closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Success path cleanup; it runs after acceptData and mirrors the error
                        // handler so neither indicator stays spinning.
                        getBaseActivity().closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }




    /**
     * Same paging and cleanup logic as the no-argument version, but it queries getApptList by
     * type; the parameter shadows the apt_type field.
     */
    private void getAppointmentList(String apt_type) {
        mAppointmentApi.getApptList(apt_type, page, rows)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ListResp<AppointmentRecord>>() {
                    @Override
                    public void acceptData(ListResp<AppointmentRecord> appointmentRecordListResp) throws Exception {
                        if (appointmentRecordListResp != null
                                && appointmentRecordListResp.getRows() != null
                                && appointmentRecordListResp.getRows().size() > 0) {
                            page++;
                            appointmentList.addAll(appointmentRecordListResp.getRows());
                            appointmentListAdapter.notifyDataSetChanged();
                        }
                        if (appointmentRecordListResp != null && appointmentList.size() == appointmentRecordListResp.getTotal()) {
                            refreshLayout.setEnableLoadMore(false);
                            ToastUtils.showToast(getContext(), "所有预约已经加载完毕");
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        getBaseActivity().closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getBaseActivity().closeLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Runs on the main thread because it changes the list that backs the adapter. It removes the
     * first record whose apt_id equals the event id; the break stops the loop right after the
     * removal, so later indexes are never read against the shortened list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSuccess(CancelAptSuccessEvent cancelAptSuccessEvent) {
        String aptId = cancelAptSuccessEvent.aptId;
        for (int i = 0; i < appointmentList.size(); i++) {
            AppointmentRecord appointmentRecord = appointmentList.get(i);
            if (appointmentRecord.getApt_id().equals(aptId)) {
                appointmentList.remove(i);
                appointmentListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccessEvent paySuccessEvent) {
        for (int i = 0; i < appointmentList.size(); i++) {
            AppointmentRecord appointmentRecord = appointmentList.get(i);
            if (appointmentRecord.getOrder_id().equals(paySuccessEvent.getOrderId())) {
                appointmentRecord.setPay_status("01");
                appointmentRecord.setStatus("01");
                appointmentRecord.setStatus_str("待就诊");
                appointmentListAdapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentSuccess(CommentSuccessEvent commentSuccessEvent) {
        for (int i = 0; i < appointmentList.size(); i++) {
            AppointmentRecord appointmentRecord = appointmentList.get(i);
            if (appointmentRecord.getApt_id().equals(commentSuccessEvent.aptId)) {
                appointmentRecord.setPay_status("01");
                appointmentRecord.setStatus("05");
                appointmentRecord.setStatus_str("已评价");
                appointmentListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


}
