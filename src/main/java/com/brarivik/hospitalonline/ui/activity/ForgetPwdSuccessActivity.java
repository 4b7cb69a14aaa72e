/*
 * Shows the password-reset success screen: the title is set from the activity title, and both the
 * back area and the back-to-login area just close this activity, with clicks throttled to one per
 * second.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * description：忘记密码成功页面
 */
public class ForgetPwdSuccessActivity extends BaseActivity {

    RelativeLayout rlBack;
    TextView tvTitle;
    RelativeLayout rlBackToLogin;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_forget_pwd_success;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        // ForgetPwdActivity finished itself when opening this page, so finishing here returns past
        // it to the screen that opened the reset form.
        RxView.clicks(rlBackToLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getPageLevel() {
        return 2;
    }
}
