/*
 * Builds the message centre's four rows each time the screen resumes. One chat row comes from the
 * NeteaseUtils unread count, and three rows come from the server's latest report, notice and
 * system messages. After the server request, showMessages rebuilds the whole list from scratch,
 * with the statistics on success and with null on error, so the four rows appear either way.
 * Tapping a row opens the message list screen with the row's type as the "msg_type" extra.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.CommonMessage;
import com.brarivik.hospitalonline.bean.ServerMsg;
import com.brarivik.hospitalonline.bean.ServerMsgStatistics;
import com.brarivik.hospitalonline.http.api.CommentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.MsgListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.NeteaseUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 消息中心：问诊、报告、公告、系统四类消息，各显示最新一条和未读数，点击进入该类消息列表
 */
public class MessageActivity extends BaseActivity {
    /**
     * Rebuilt from empty on each showMessages call, with the chat row at position 0 and then the
     * three server rows in the order they are added.
     */
    private final List<CommonMessage> msgList = new ArrayList<>();
    private MsgListAdapter msgListAdapter;
    private CommentApi mCommentApi = RetrofitClient.getInstance().create(CommentApi.class);

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView rv = findViewById(R.id.rv);
        tvTitle.setText(R.string.msg_center_title);
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        msgListAdapter = new MsgListAdapter(R.layout.item_msg_list, msgList);
        msgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's type may be the server's info_type rather than the slot's default
                // type; see toMessage.
                ARouter.getInstance().build("/activity/message/list")
                        .withString("msg_type", msgList.get(position).type)
                        .navigation();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(msgListAdapter);
    }

    /**
     * Left empty because onResume does the first load.
     */
    @Override
    protected void initData() {
    }

    /**
     * Counts change while the lists are read, so they are fetched again each time the centre shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMsgStatistics();
    }

    private void getMsgStatistics() {
        mCommentApi.getServerInformation()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ServerMsgStatistics>() {
                    @Override
                    public void acceptData(ServerMsgStatistics statistics) throws Exception {
                        showMessages(statistics);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        showMessages(null);
                    }
                });
    }

    private void showMessages(ServerMsgStatistics statistics) {
        // Clearing first keeps the list at four rows however often the screen resumes.
        msgList.clear();
        CommonMessage contact = new CommonMessage();
        contact.type = "0";
        contact.title = getString(R.string.msg_type_contact);
        contact.iconResId = R.drawable.ic_dialog_info;
        contact.unReadCount = NeteaseUtils.getUnReadCount();
        // The chat row has no server message, so it shows the current time.
        contact.time = System.currentTimeMillis();
        msgList.add(contact);
        // If the statistics object or one of its parts is null, the row still appears with its
        // default type and title but with no content, time or count.
        msgList.add(toMessage("1", statistics == null ? null : statistics.getReport_info()));
        msgList.add(toMessage("2", statistics == null ? null : statistics.getNotice_info()));
        msgList.add(toMessage("3", statistics == null ? null : statistics.getSystem_info()));
        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * The row opens the list of the message's own type when the server names one.
     */
    private CommonMessage toMessage(String type, ServerMsg serverMsg) {
        CommonMessage message = new CommonMessage();
        // Falls back to the slot's type only when the server message or its info_type is null, so
        // type is never null here and typeTitle's switch can take it. For example, a report slot
        // whose message has info_type "2" gets the notice title and opens the "2" list.
        message.type = serverMsg != null && serverMsg.getInfo_type() != null ? serverMsg.getInfo_type() : type;
        message.title = typeTitle(message.type);
        message.iconResId = R.drawable.ic_menu_info_details;
        if (serverMsg != null) {
            message.id = serverMsg.getInformation_id();
            message.content = serverMsg.getInfo_text();
            message.time = serverMsg.getInsert_time();
            // These fields stay at their defaults when serverMsg is null.
            message.unReadCount = serverMsg.getUnread();
        }
        return message;
    }

    /**
     * Any type other than "1" or "2", including "3", gets the system title.
     */
    private String typeTitle(String type) {
        switch (type) {
            case "1":
                return getString(R.string.msg_type_report);
            case "2":
                return getString(R.string.msg_type_notice);
            default:
                return getString(R.string.msg_type_system);
        }
    }
}
