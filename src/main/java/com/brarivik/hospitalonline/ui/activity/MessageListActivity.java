/*
 * Shows a message list screen whose title comes from a type code and whose body is a fragment from
 * the router path "/fragment/msg/list", with the same type passed on as "msg_type". Both initView
 * and initData read type, so it must be set before either runs.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述：消息
 */
public class MessageListActivity extends BaseActivity {
    RelativeLayout rlBack;
    TextView tvTitle;

    String type;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        // A null or empty type, or any code other than "0" to "3", leaves the title unchanged.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    tvTitle.setText("咨询消息");
                    break;
                case "1":
                    tvTitle.setText("报告消息");
                    break;
                case "2":
                    tvTitle.setText("公告消息");
                    break;
                case "3":
                    tvTitle.setText("系统消息");
                    break;
            }
        }
        // throttleFirst drops taps within one second of an accepted one, so a double tap calls
        // finish only once.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        // The navigation result is cast to BaseFragment, so the route must resolve to one.
        BaseFragment messageFragment = (BaseFragment) ARouter.getInstance().build("/fragment/msg/list").withString("msg_type", type).navigation();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_content, messageFragment);
        ft.commit();
    }

}
