/*
 * Shows one paged list of messages chosen by the msg_type argument: type "0" loads appointment
 * messages, and any other value loads server notices of that type. Both responses are mapped into
 * CommonMessage rows and handed to addPage, which appends them to msgList, the list the adapter
 * displays, and advances page. Pull-to-refresh resets page and the list, pulling up fetches the
 * next page, and tapping a row either opens the appointment or marks a notice read and opens its
 * full text.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AptMessage;
import com.brarivik.hospitalonline.bean.CommonMessage;
import com.brarivik.hospitalonline.bean.ServerMsg;
import com.brarivik.hospitalonline.http.api.CommentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.MsgListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：msg_type 0 问诊（进行中的预约），1 报告，2 公告，3 系统。点开一条服务器消息即标记已读并显示全文
 */
public class MessageListFragment extends BaseFragment {
    /**
     * Page size sent to the server, and also the row count that decides whether another page may
     * exist.
     */
    private static final int ROWS = 10;

    private RefreshLayout refreshLayout;
    private View llNoData;
    /**
     * The adapter wraps this same list, so every change must be followed by notifyDataSetChanged.
     */
    private final List<CommonMessage> msgList = new ArrayList<>();
    private MsgListAdapter msgListAdapter;
    private CommentApi mCommentApi = RetrofitClient.getInstance().create(CommentApi.class);
    /**
     * Stays null when there are no arguments, and null then goes to the server-notice request like
     * any type other than "0".
     */
    private String type;
    /**
     * 1-based number of the next page to request; it grows only after a non-empty page.
     */
    private int page = 1;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_msg_list;
    }

    @Override
    protected void initView() {
        type = getArguments() == null ? null : getArguments().getString("msg_type");
        // Views are looked up through getView(), so initView relies on the fragment's view already
        // existing.
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        llNoData = getView().findViewById(R.id.ll_no_data);
        RecyclerView rv = getView().findViewById(R.id.rv);
        msgListAdapter = new MsgListAdapter(R.layout.item_msg_list, msgList);
        msgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMessage(msgList.get(position));
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(msgListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the adapter told before the request goes out, so old
                // rows vanish at once and the reply starts again from page 1.
                page = 1;
                msgList.clear();
                msgListAdapter.notifyDataSetChanged();
                getMsgList();
            }
        });
        // With auto load-more off, the next page is fetched only when the user pulls up, not
        // merely on reaching the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMsgList();
            }
        });
    }

    @Override
    protected void initData() {
        getMsgList();
    }

    private void getMsgList() {
        if ("0".equals(type)) {
            // bindToLifecycle ties the subscription to the fragment's lifecycle; the request then
            // runs on io with results on the main thread, and errors are converted to
            // ResponseThrowable.
            mCommentApi.getAptMessageList(page, ROWS)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new MyConsumer<List<AptMessage>>() {
                        @Override
                        public void acceptData(List<AptMessage> list) throws Exception {
                            List<CommonMessage> messages = new ArrayList<>();
                            if (list != null) {
                                for (AptMessage aptMessage : list) {
                                    CommonMessage message = new CommonMessage();
                                    message.type = "0";
                                    message.iconResId = R.drawable.ic_dialog_info;
                                    message.title = aptMessage.getDoctor_name();
                                    message.content = aptMessage.getCategory_str();
                                    // Seconds are scaled to milliseconds; the 1000L literal makes
                                    // the product a long, so e.g. 1,600,000,000 seconds does not
                                    // overflow int.
                                    message.time = aptMessage.getApt_time() * 1000L;
                                    message.aptId = aptMessage.getApt_id();
                                    message.doctorName = aptMessage.getDoctor_name();
                                    // Appointment rows store the doctor id as id, which
                                    // openMessage later sends as doctor_id.
                                    message.id = aptMessage.getDoctor_id();
                                    messages.add(message);
                                }
                            }
                            addPage(messages);
                        }
                    }, errorConsumer, finishAction);
        } else {
            mCommentApi.getServerInformationList(type, page, ROWS)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new MyConsumer<List<ServerMsg>>() {
                        @Override
                        public void acceptData(List<ServerMsg> list) throws Exception {
                            List<CommonMessage> messages = new ArrayList<>();
                            if (list != null) {
                                for (ServerMsg serverMsg : list) {
                                    CommonMessage message = new CommonMessage();
                                    message.id = serverMsg.getInformation_id();
                                    message.type = serverMsg.getInfo_type();
                                    message.iconResId = R.drawable.ic_menu_info_details;
                                    message.title = serverMsg.getInfo_str();
                                    message.content = serverMsg.getInfo_text();
                                    message.time = serverMsg.getInsert_time();
                                    // An if_read of "1" means read; any other value counts as one
                                    // unread, which makes openMessage send the read request.
                                    message.unReadCount = "1".equals(serverMsg.getIf_read()) ? 0 : 1;
                                    message.reportId = serverMsg.getReport_id();
                                    message.reportType = serverMsg.getReport_type();
                                    messages.add(message);
                                }
                            }
                            addPage(messages);
                        }
                    }, errorConsumer, finishAction);
        }
    }

    /**
     * A page shorter than ROWS is the last one.
     */
    private void addPage(List<CommonMessage> messages) {
        msgList.addAll(messages);
        // An empty page leaves page unchanged, so the same page number is requested again next
        // time.
        if (!messages.isEmpty()) {
            page++;
        }
        // e.g. 10 rows keep load-more on, 7 rows turn it off as the last page, and 0 rows also
        // turn it off.
        refreshLayout.setEnableLoadMore(messages.size() >= ROWS);
        // The empty-state view depends on the whole list, not just this page.
        llNoData.setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * RxJava delivers either an error or completion, never both, so finishAction does not run on
     * failure and this consumer has to stop both spinners itself.
     */
    private final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.d(throwable);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            llNoData.setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    private final Action finishAction = new Action() {
        @Override
        public void run() throws Exception {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    };

    private void openMessage(final CommonMessage message) {
        if ("0".equals(type)) {
            // Appointment rows open their detail screen; message.id holds the doctor id set when
            // the row was built.
            ARouter.getInstance().build("/activity/appointment/detail")
                    .withString("appointment_id", message.aptId)
                    .withInt("doctor_id", message.id)
                    .navigation();
            return;
        }
        if (message.unReadCount > 0) {
            // The read request runs alongside navigation rather than before it; on success the
            // row's unread count drops to 0 and the list redraws, while a failure is only logged
            // and the row stays unread.
            mCommentApi.readMsg(message.id)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new MyConsumer<Object>() {
                        @Override
                        public void acceptData(Object o) throws Exception {
                            message.unReadCount = 0;
                            msgListAdapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.d(throwable);
                        }
                    });
        }
        ARouter.getInstance().build("/activity/announcement")
                .withParcelable("msg_detail", message)
                .navigation();
    }
}
