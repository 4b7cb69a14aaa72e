/*
 * Shows a paged list of orders filtered by orderType and payStatus, and lets the user pay or
 * cancel an order from its row. initData fetches the first page. Pull-to-refresh resets page to 1
 * and clears orderList before fetching, while pull-up fetches the next page into the same list.
 * orderList is shared by the adapter and every callback, so each change to it is followed by an
 * adapter notify call. Cancelling runs from the dialog to cancelOrder to cancelSuccess, which
 * rewrites the row's pay status locally instead of refetching; payNotify updates a row the same
 * way when a PaySuccessEvent is received.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Order;
import com.brarivik.hospitalonline.bean.OrderList;
import com.brarivik.hospitalonline.bean.event.PaySuccessEvent;
import com.brarivik.hospitalonline.http.api.OrderApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.OrderListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Passed unchanged to every getOrderList request together with payStatus.
     */
    @Autowired(name = "order_type")
    String orderType;
    @Autowired(name = "pay_status")
    String payStatus;

    /**
     * The next page to request, starting at 1. It is incremented only after a page comes back
     * non-empty and is reset to 1 by pull-to-refresh; for example, after two non-empty pages it is
     * 3.
     */
    private int page = 1;
    /**
     * The page size sent with every request.
     */
    private int rows = 10;

    private OrderApi mOrderApi = RetrofitClient.getInstance().create(OrderApi.class);

    private OrderListAdapter orderListAdapter;
    /**
     * The adapter is built on this same list, so a change to it without a notify call leaves the
     * RecyclerView stale.
     */
    private List<Order> orderList = new ArrayList<>();
    private Disposable getPayResultDisposable;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        orderListAdapter = new OrderListAdapter(R.layout.item_order_list, orderList);
        // Row child clicks are dispatched by view id. The pay button routes to the pay screen with
        // the order's ids and type, and the cancel button asks for confirmation first.
        orderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes orderList directly because the adapter was built on that
                // list.
                final Order order = orderList.get(position);
                switch (view.getId()) {
                    case R.id.tv_pay:
                        ARouter.getInstance().build("/activity/pay")
                                .withString("appointment_id", order.getApt_id())
                                .withString("order_id", order.getOrder_id())
                                .withString("order_type", order.getOrder_type())
                                .navigation();
                        break;

                    case R.id.tv_cancel:
                        showCancelDialog(order.getOrder_id());
                        break;
                }
            }
        });
        rv.setAdapter(orderListAdapter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The order of these steps matters. The page goes back to 1 and the list is
                // cleared and notified before the fetch, so the first page is not appended after
                // stale rows.
                page = 1;
                orderList.clear();
                orderListAdapter.notifyDataSetChanged();
                getOrderList();
            }
        });
        //不允许自动触发上拉加载
        refreshLayout.setEnableAutoLoadMore(false);
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page, which the last non-empty response already advanced, so
                // the next page is appended.
                getOrderList();
            }
        });
    }

    /**
     * The cancel goes ahead only from the confirm button; both buttons dismiss the dialog.
     */
    private void showCancelDialog(final String orderId) {
        NoticeDialog.builder()
                .setNotice("您确定要取消此次预约吗")
                .showDialog(getFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        cancelOrder(orderId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the cancel request tied to the fragment lifecycle. A loading dialog is shown on
     * subscribe and closed on error or completion, and a true result updates the row locally
     * through cancelSuccess.
     */
    private void cancelOrder(final String orderId) {
        mOrderApi.cancelOrder(orderId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getBaseActivity().showLoadingDialog("取消订单...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean b) throws Exception {
                        // Only a true result changes the row; false leaves the list untouched and
                        // only shows a failure toast.
                        if (b) {
                            ToastUtils.showToast(getContext(), "取消成功");
                            cancelSuccess(orderId);
                        } else {
                            ToastUtils.showToast(getContext(), "取消失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);
                        // ResponseThrowable carries its own message field, so that message is
                        // shown instead of getMessage.
                        if (e instanceof ResponseThrowable) {
                            ToastUtils.showToast(getContext(), ((ResponseThrowable) e).message);
                        } else {
                            ToastUtils.showToast(getContext(), e.getMessage());
                        }
                        // The loading dialog is closed here as well as in the completion action,
                        // because an error ends the stream without completing it.
                        getBaseActivity().closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getBaseActivity().closeLoadingDialog();
                    }
                });
    }

    @Override
    protected void initData() {
        getOrderList();
    }

    /**
     * Requests page number page with rows items for the current filters. Success appends rows and
     * advances the page, and both error and completion end whichever refresh or load-more
     * animation is running.
     */
    private void getOrderList() {
        mOrderApi.getOrderList(orderType, payStatus, page, rows)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<OrderList>() {
                               @Override
                               public void acceptData(OrderList orderList) throws Exception {
                                   // Missing or empty rows neither advance page nor change the
                                   // list, so the next pull-up asks for the same page again.
                                   if (orderList != null && orderList.getRows() != null &&
                                           orderList.getRows().size() > 0) {
                                       page++;
                                       // OrderListFragment.this is needed because the callback
                                       // parameter shadows the field of the same name.
                                       OrderListFragment.this.orderList.addAll(orderList.getRows());
                                       orderListAdapter.notifyDataSetChanged();
                                   }
                                   // Load-more is turned off once the local count equals the
                                   // server total. For example, with a total of 23 and rows of 10,
                                   // the list holds 23 after pages 1 to 3 and pull-up is disabled;
                                   // at 10 or 20 it stays enabled.
                                   if (orderList != null && OrderListFragment.this.orderList.size() == orderList
                                           .getTotal()) {
                                       refreshLayout.setEnableLoadMore(false);
                                       ToastUtils.showToast(getContext(), "所有订单已经加载完毕");
                                   } else {
                                       refreshLayout.setEnableLoadMore(true);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Logger.d(throwable);
                                   // An error ends the stream without completion, so both
                                   // indicators are finished here too.
                                   refreshLayout.finishRefresh();
                                   refreshLayout.finishLoadMore();
                               }
                           }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        });
    }

    /**
     * Finds the first row whose order id equals the event's id, sets its pay status to "01" and
     * redraws only that row; if no row matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payNotify(PaySuccessEvent paySuccessEvent) {
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            if (order.getOrder_id().equals(paySuccessEvent.getOrderId())) {
                order.setPay_status("01");
                orderListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Rewrites only the first matching row: "00" becomes "02" and "01" becomes "03". Any other
     * value is left as it is, but the row is still redrawn.
     */
    private void cancelSuccess(String orderId) {
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            if (order.getOrder_id().equals(orderId)) {
                if ("00".equals(order.getPay_status())) {
                    order.setPay_status("02");
                } else if ("01".equals(order.getPay_status())) {
                    order.setPay_status("03");
                }
                orderListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
