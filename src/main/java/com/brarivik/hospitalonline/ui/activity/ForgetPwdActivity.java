/*
 * Drives a password-reset screen that keeps four text fields' trimmed values cached as the user
 * types and tints each field and its icon with one of four state colours. When the phone value
 * reaches exactly 11 characters, the server is asked whether it is registered, and the answer
 * decides whether the SMS-code button is enabled. Tapping the SMS button requests a code and
 * starts a 60-second countdown that keeps the button disabled, and the isCounting flag stops the
 * registration check from re-enabling it mid-countdown. Tapping confirm validates every field
 * locally and only then calls the reset API, which on success opens the success page and closes
 * this one.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * description：忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Length of the SMS countdown in seconds, and also the number of interval ticks taken, so the
     * shown value runs from 59 down to 0.
     */
    private static final long MAX_COUNT_TIME = 60L;
    /**
     * View fields below are assigned by ForgetPwdActivity_ViewBinding from layout ids and set back
     * to null by its unbind().
     */
    RelativeLayout rlBack;
    TextView tvTitle;
    ImageView ivPhone;
    MaterialEditText etPhone;
    ImageView ivSmsCode;
    MaterialEditText etSmsCode;
    ImageView ivPwd;
    MaterialEditText etPwd;
    ImageView ivPwdConfirm;
    MaterialEditText etPwdConfirm;
    TextView tvSmsCode;
    Button btnConfirm;
    TextView tvBack;

    /**
     * Colour ints resolved by the binding class and passed to changeInputColor for a field that
     * passed validation, failed it, holds text being edited, or is empty.
     */
    int inputRight;
    int inputWrong;
    int inputIng;
    int inputEmpty;

    /**
     * Trimmed copies of the inputs, kept current by the text-change subscriptions in initView;
     * validation and every API call read these instead of the views.
     */
    private String phone = "";
    private String pwd = "";
    private String smsCode = "";
    private String pwdConfirm = "";
    /**
     * One API proxy per activity, created from the shared Retrofit client.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * Kept so getSmsCode's error handler can dispose the whole SMS click chain, including a
     * running countdown, and build a new one.
     */
    private Disposable smsSubscribe;
    /**
     * True while the SMS countdown is running.
     */
    private boolean isCounting = false;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // The SMS button starts disabled; only a successful registration check enables it.
        tvSmsCode.setEnabled(false);

        RxTextView.textChanges(etPhone).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Each emission replaces the cached phone and retints the field: empty text gets
                // inputEmpty, anything else inputIng.
                phone = charSequence.toString().trim();
                if(phone.length() == 0) {
                    changeInputColor(etPhone, ivPhone, inputEmpty);
                }else {
                    changeInputColor(etPhone, ivPhone, inputIng);
                }
                // Fires on every change that leaves exactly 11 characters, e.g. typing the 11th
                // digit or deleting back from 12 to 11; other lengths start no lookup and leave
                // the button as it was.
                if(phone.length() == 11) {
                    checkPhoneIsRegister();
                }
            }
        });

        RxTextView.textChanges(etSmsCode).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                // Same caching and tinting as the phone field; the code has no length rule here or
                // at confirm, only non-empty.
                smsCode = charSequence.toString().trim();
                if(smsCode.length() == 0) {
                    changeInputColor(etSmsCode, ivSmsCode, inputEmpty);
                }else {
                    changeInputColor(etSmsCode, ivSmsCode, inputIng);
                }
            }
        });

        RxTextView.textChanges(etPwd).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                pwd = charSequence.toString().trim();
                if(pwd.length() == 0) {
                    changeInputColor(etPwd, ivPwd, inputEmpty);
                }else {
                    changeInputColor(etPwd, ivPwd, inputIng);
                }
            }
        });

        RxTextView.textChanges(etPwdConfirm).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                pwdConfirm = charSequence.toString().trim();
                if(pwdConfirm.length() == 0) {
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputEmpty);
                }else {
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputIng);
                }
            }
        });

        // Clicks within one second of a handled click are dropped; flatMap turns each click into
        // an empty stream when a check fails, so resetPwd never runs, or into a single true.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).flatMap(new Function<Object, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                // Moving focus onto the button takes it from the active edit text; turning
                // focusable-in-touch-mode back off keeps later taps acting as clicks instead of
                // first taking focus.
                btnConfirm.setFocusable(true);
                btnConfirm.setFocusableInTouchMode(true);
                btnConfirm.requestFocus();
                btnConfirm.setFocusableInTouchMode(false);
                // Checks run in order phone, code, password, confirmation, match; the first
                // failure toasts, marks that field wrong and stops, while fields already passed
                // are marked right and later ones keep their old tint.
                if(TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showToast(getApplication(), "请输入正确手机号");
                    changeInputColor(etPhone, ivPhone, inputWrong);
                    return Observable.empty();
                }else {
                    changeInputColor(etPhone, ivPhone, inputRight);
                }
                if(TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToast(getApplication(), "请输入验证码");
                    changeInputColor(etSmsCode, ivSmsCode, inputWrong);
                    return Observable.empty();
                }else {
                    changeInputColor(etSmsCode, ivSmsCode, inputRight);
                }
                // The password must be exactly 6 characters after trimming, so "12345" and
                // "1234567" both stop here.
                if(TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                    ToastUtils.showToast(getApplication(), "请输入6位密码");
                    changeInputColor(etPwd, ivPwd, inputWrong);
                    return Observable.empty();
                }else {
                    changeInputColor(etPwd, ivPwd, inputRight);
                }
                if(TextUtils.isEmpty(pwdConfirm) || pwdConfirm.length() != 6) {
                    ToastUtils.showToast(getApplication(), "请输入6位确认密码");
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                    return Observable.empty();
                }else {
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                }
                // Both values are already 6 characters long here, so this only catches differing
                // content, and it marks both password fields wrong.
                if(!pwdConfirm.equals(pwd)) {
                    ToastUtils.showToast(getApplication(), "两次密码输入不一致");
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                    changeInputColor(etPwd, ivPwd, inputWrong);
                    return Observable.empty();
                }else {
                    changeInputColor(etPwd, ivPwd, inputRight);
                    changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                }
                return Observable.just(true);
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only reached through the true emitted when every check passed.
                resetPwd();
            }
        });

        // Wires the SMS button once here; getSmsCode's error handler calls it again after
        // disposing the old chain.
        setSmsCodeSubscribe();

        RxView.clicks(tvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    /**
     * A response code of 0 means unregistered: the phone field is marked wrong and the SMS button
     * is disabled. Any other code enables the button unless a countdown is running. Errors show a
     * toast, and the button keeps its current state.
     */
    private void checkPhoneIsRegister() {
        // The lookup is bound to the activity lifecycle and passed through the shared scheduler
        // and exception transformers before either callback runs.
        mUserApi.checkIsRegister(phone)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseCallModel<Boolean>>() {
                    @Override
                    public void accept(BaseCallModel<Boolean> booleanBaseCallModel) throws Exception {
                        if(booleanBaseCallModel.getCode() == 0) {
                            ToastUtils.showToast(ForgetPwdActivity.this, "当前手机号未注册");
                            changeInputColor(etPhone, ivPhone, inputWrong);
                            tvSmsCode.setEnabled(false);
                        }else if(!isCounting) {
                            tvSmsCode.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(ForgetPwdActivity.this, ((ResponseThrowable) throwable).message);
                        }else {
                            ToastUtils.showToast(ForgetPwdActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    private void setSmsCodeSubscribe() {
        // Chain: throttled click, then phone check (empty on failure, so no countdown and no
        // request), then countdown start plus code request, then ticks handled on the main thread;
        // bindUntilEvent(DESTROY) ends it when the activity is destroyed.
        smsSubscribe = RxView.clicks(tvSmsCode).throttleFirst(1, TimeUnit.SECONDS).flatMap(new Function<Object, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                if(TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showToast(getApplication(), "请输入正确手机号");
                    changeInputColor(etPhone, ivPhone, inputWrong);
                    return Observable.empty();
                }else {
                    return Observable.just(true);
                }
            }
        }).flatMap(new Function<Object, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Object o) throws Exception {
                // The button is disabled before the countdown so taps during it produce no clicks
                // and no second interval; isCounting also blocks checkPhoneIsRegister from
                // enabling it.
                isCounting = true;
                tvSmsCode.setEnabled(false);
                tvSmsCode.setText("剩余 " + MAX_COUNT_TIME + " 秒");
                // The code request runs alongside the countdown; if it fails, getSmsCode cancels
                // the countdown and resets the button.
                getSmsCode();
                // interval emits 0, 1, 2 … one second apart on the io scheduler, and take(60)
                // stops after 60 ticks; the map below turns tick n into 60 - (n + 1), so the first
                // tick after one second gives 59 and the last gives 0.
                return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io()).take(MAX_COUNT_TIME)
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) {
                                return MAX_COUNT_TIME - (aLong + 1);
                            }
                        });
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Zero is the final tick: it clears the counting flag, re-enables the
                        // button and restores its label.
                        if(aLong == 0) {
                            isCounting = false;
                            tvSmsCode.setEnabled(true);
                            tvSmsCode.setText("获取短信验证码");
                        }else {
                            String text = "剩余 " + aLong + " 秒";
                            tvSmsCode.setText(text);
                        }
                    }
                });

    }

    private void resetPwd() {
        // Sends the cached phone, new password, the literal 1 (also passed to getSmsAuthCode) and
        // the SMS code; the loading dialog opens on subscribe and is closed by either the error or
        // the completion callback.
        mUserApi.resetPwd(phone, pwd, 1, smsCode)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("密码重置中...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean o) throws Exception {
                        // The result reaches MyConsumer.acceptData; the success page is opened by
                        // its route and this activity finishes so Back does not return to the
                        // form.
                        ARouter.getInstance().build("/activity/forgetPwd/success").navigation();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        // Message choice: ResponseThrowable.message if present, otherwise
                        // getMessage(), and a fixed fallback when the result is null or empty.
                        String msg = throwable.getMessage();
                        if(throwable instanceof ResponseThrowable) {
                            msg = ((ResponseThrowable) throwable).message;
                        }
                        if(TextUtils.isEmpty(msg)) {
                            msg = "重置失败";
                        }
                        ToastUtils.showToast(ForgetPwdActivity.this, msg);
                        // Only an exact match of this server message marks the SMS-code field
                        // wrong; any other message just toasts.
                        if("短信验证码错误".equals(msg)) {
                            changeInputColor(etSmsCode, ivSmsCode, inputWrong);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Applies one colour to text, underline and icon tint together, so a field and its icon always
     * show the same state.
     */
    private void changeInputColor(MaterialEditText et, ImageView iv, int color) {
        et.setTextColor(color);
        et.setUnderlineColor(color);
        iv.setColorFilter(color);
    }

    /**
     * Requests a code for the cached phone; success needs no action because the countdown already
     * started in setSmsCodeSubscribe.
     */
    private void getSmsCode() {
        mUserApi.getSmsAuthCode(phone, 1)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(ForgetPwdActivity.this, ((ResponseThrowable) throwable).message);
                        }else {
                            ToastUtils.showToast(ForgetPwdActivity.this, throwable.getMessage());
                        }
                        // Disposing the click chain also stops the countdown interval inside it; a
                        // fresh chain is then subscribed so the button responds to clicks again.
                        if(smsSubscribe != null && !smsSubscribe.isDisposed()) {
                            smsSubscribe.dispose();
                        }
                        setSmsCodeSubscribe();
                        // The flag and label are reset by hand because the cancelled countdown
                        // never reaches its zero tick.
                        isCounting = false;
                        tvSmsCode.setEnabled(true);
                        tvSmsCode.setText("获取短信验证码");
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getPageLevel() {
        return 1;
    }
}
