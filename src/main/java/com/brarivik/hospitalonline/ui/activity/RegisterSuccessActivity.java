/*
 * Lets a newly registered user sign in with one tap: the phone number and password passed in the
 * intent are sent to the login call, and only the phone is shown. A successful reply is stored
 * locally and handed to PaxzUtils.loginPaxz. A LoginEvent received in login2Main then closes the
 * loading dialog and either opens the main page or reports failure. Both the title-bar back row
 * and the system back key lead to the login page instead of the previous screen.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.event.LoginEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册成功：用刚注册的手机号和密码（"user_phone"、"user_pwd"）直接登录进入主页，返回则回到登录页
 */
public class RegisterSuccessActivity extends BaseActivity {
    private String phone;
    private String pwd;
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initView() {
        // Either extra may be absent and is then null; the phone label shows an empty string in
        // that case, while login sends whatever was read.
        phone = getIntent().getStringExtra("user_phone");
        pwd = getIntent().getStringExtra("user_pwd");
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPhone = findViewById(R.id.tv_phone);
        Button btnLogin = findViewById(R.id.btn_login);
        tvTitle.setText(R.string.register_success_title);
        tvPhone.setText(phone == null ? "" : phone);
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Routed through onBackPressed so the back row and the system back key behave the
                // same.
                onBackPressed();
            }
        });
        RxView.clicks(btnLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                login();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void login() {
        showLoadingDialog("登录中...");
        mUserApi.login(phone, pwd, 1)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Patient>() {
                    @Override
                    public void acceptData(Patient patient) throws Exception {
                        // The patient id and phone go to preferences and the patient to the
                        // database before the second login starts.
                        SPUtils.put(getApplication(), "patient_id", patient.getPatient_id());
                        SPUtils.put(getApplication(), "phone", phone);
                        DBUtils.savePatient(patient);
                        patient.setLogin_passwd(pwd);
                        // No completion handler closes the loading dialog after a successful
                        // reply, so it stays up until login2Main runs.
                        PaxzUtils.loginPaxz(RegisterSuccessActivity.this, patient, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);
                        closeLoadingDialog();
                        // A ResponseThrowable shows its own message; any other failure shows a
                        // generic text.
                        ToastUtils.showToast(RegisterSuccessActivity.this,
                                e instanceof ResponseThrowable ? ((ResponseThrowable) e).message : "登录失败");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login2Main(LoginEvent loginEvent) {
        closeLoadingDialog();
        // On success this page finishes after opening the main page, so back from there does not
        // return here; on failure the user stays and can tap login again.
        if (loginEvent.isSuccess()) {
            ARouter.getInstance().build("/activity/main").navigation();
            finish();
        } else {
            ToastUtils.showToast(this, "登录失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the login page explicitly and finishes, rather than returning to whichever page
        // started this one.
        ARouter.getInstance().build("/activity/login").navigation();
        finish();
    }
}
