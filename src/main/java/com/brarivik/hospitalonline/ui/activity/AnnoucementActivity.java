/*
 * Shows one CommonMessage passed as the msg_detail extra: initView sets up the title bar and back
 * button, and initData fills the title, time and body, each blanked when missing.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.CommonMessage;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 消息详情：显示一条公告/通知（"msg_detail"）的标题、时间和全文
 */
public class AnnoucementActivity extends BaseActivity {

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_announcement;
    }

    @Override
    protected void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.announcement_title);
        // Taps after the first within one second are dropped, so the page cannot be finished
        // twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        CommonMessage message = getIntent().getParcelableExtra("msg_detail");
        // Without the extra, the three text views keep whatever the layout defines.
        if (message == null) {
            return;
        }
        TextView tvMsgTitle = findViewById(R.id.tv_msg_title);
        TextView tvMsgTime = findViewById(R.id.tv_msg_time);
        TextView tvMsgContent = findViewById(R.id.tv_msg_content);
        tvMsgTitle.setText(message.title == null ? "" : message.title);
        // time is taken as milliseconds since the epoch and formatted in the device's default time
        // zone; Locale.CHINA only fixes the format symbols, and 0 means no time and shows blank.
        tvMsgTime.setText(message.time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.time)));
        tvMsgContent.setText(message.content == null ? "" : message.content);
    }
}
