/*
 * Login screen. Two text fields keep phone and pwd current as the user types, and the login button
 * validates them and calls the user API. A successful response is stored in shared preferences and
 * the local database before PaxzUtils.loginPaxz is called. The loading dialog shown on subscribe
 * is closed either by the API error handler or by login2Main when a LoginEvent arrives on the main
 * thread; login2Main then opens the main screen or shows a failure toast. The view fields and the
 * four color ints are package-visible so the view binding can fill them, and they must be set
 * before initView uses them.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    //region 控件
    MaterialEditText etPhone, etPwd;
    Button btnLogin;
    TextView tvToRegister, tvForgetPwd;
    ImageView ivPhone, ivPwd;

    TextView tvTitle;
    View rlBack;
    //endregion

    private String phone, pwd;
    /**
     * Color ints written by the binding from the input_* color resources; each is passed to
     * changeInputColor to recolor a field.
     */
    int inputRight;
    int inputWrong;
    int inputIng;
    int inputEmpty;

    /**
     * Created when the activity is constructed, from RetrofitClient's instance.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    private void login() {
        // The third argument is a fixed 1. The dialog shown on subscribe is not closed on success
        // here; it stays up until login2Main handles the LoginEvent.
        mUserApi.login(phone, pwd, 1)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoadingDialog("登录中...");
                    }
                })
                .subscribe(new MyConsumer<Patient>() {
                    @Override
                    public void acceptData(Patient patient) throws Exception {
                        // Both the patient id and the entered phone are saved; initData reads the
                        // phone back to prefill the field on the next visit.
                        SPUtils.put(getApplication(), "patient_id",patient.getPatient_id());
                        SPUtils.put(getApplication(),"phone",phone);
                        DBUtils.savePatient(patient);
                        // The password is set on the patient after the database save, for the
                        // object handed to loginPaxz.
                        patient.setLogin_passwd(pwd);
                        PaxzUtils.loginPaxz(LoginActivity.this, patient, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Logger.d(e);

                        // A ResponseThrowable supplies its message field for the toast; any other
                        // throwable shows its getMessage().
                        if (e instanceof ResponseThrowable) {
                            ToastUtils.showToast(LoginActivity.this,((ResponseThrowable)e).message);
                        } else {
                            ToastUtils.showToast(LoginActivity.this,e.getMessage());
                        }
                        closeLoadingDialog();
                        // Both fields are marked wrong on any failure, network errors included.
                        changeInputColor(etPhone, ivPhone, inputWrong);
                        changeInputColor(etPwd, ivPwd, inputWrong);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login2Main(LoginEvent loginEvent) {
        closeLoadingDialog();
        if (loginEvent.isSuccess()) {
            ARouter.getInstance().build("/activity/main").navigation();
            finish();
        } else {
            ToastUtils.showToast(LoginActivity.this, "登录失败");
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        rlBack.setVisibility(View.GONE);

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so phone and
        // pwd start as the fields' initial text rather than null.
        RxTextView.textChanges(etPhone).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                phone = charSequence.toString().trim();
                if (phone.length() == 0) {
                    changeInputColor(etPhone, ivPhone, inputEmpty);
                } else {
                    changeInputColor(etPhone, ivPhone, inputIng);
                }
            }
        });

        RxTextView.textChanges(etPwd).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                pwd = charSequence.toString().trim();
                if (pwd.length() == 0) {
                    changeInputColor(etPwd, ivPwd, inputEmpty);
                } else {
                    changeInputColor(etPwd, ivPwd, inputIng);
                }
            }
        });

        // throttleFirst passes the first tap and drops any further taps for one second, so a
        // double tap starts only one request.
        RxView.clicks(btnLogin).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Object o) throws Exception {
                        //获取焦点，避免输入法保留
                        btnLogin.setFocusable(true);
                        // Touch-mode focusability is switched on just long enough to take focus,
                        // then off again, so later taps on the button click at once instead of
                        // first taking focus.
                        btnLogin.setFocusableInTouchMode(true);
                        btnLogin.requestFocus();
                        btnLogin.setFocusableInTouchMode(false);

                        // Lengths are counted after trimming, so the phone must be exactly 11
                        // characters and the password exactly 6. For example, a 10-character phone
                        // shows the phone toast, marks the phone wrong and returns an empty
                        // Observable, so login() is not called. The password is checked only once
                        // the phone passes.
                        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                            changeInputColor(etPhone, ivPhone, inputRight);

                            if (!TextUtils.isEmpty(pwd) && pwd.length() == 6) {
                                changeInputColor(etPwd, ivPwd, inputRight);
                                return Observable.just(true);
                            } else {
                                ToastUtils.showToast(getApplication(), "请输入6位密码");
                                changeInputColor(etPwd, ivPwd, inputWrong);
                                return Observable.empty();
                            }
                        } else {
                            ToastUtils.showToast(getApplication(), "请输入正确手机号");
                            changeInputColor(etPhone, ivPhone, inputWrong);
                            return Observable.empty();
                        }
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        login();
                    }
                });

        // The register and forgot-password links use the same one-second throttle and only
        // navigate by route.
        RxView.clicks(tvToRegister).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        ARouter.getInstance().build("/activity/register").navigation();
                    }
                });

        RxView.clicks(tvForgetPwd).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        ARouter.getInstance().build("/activity/forgetPwd").navigation();
                    }
                });
    }

    @Override
    protected void initData() {
        // Prefills the phone saved by an earlier successful login and moves focus to the password
        // field.
        if(!"".equals(SPUtils.getString(getApplication(),"phone"))){
            phone = SPUtils.getString(getApplication(),"phone");
            etPhone.setText(phone);
            etPwd.requestFocus();
        }
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One color is applied to the field's text, its underline and the icon's tint.
     */
    private void changeInputColor(MaterialEditText met, ImageView iv, int color) {
        met.setTextColor(color);
        met.setUnderlineColor(color);
        iv.setColorFilter(color);
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }
}
