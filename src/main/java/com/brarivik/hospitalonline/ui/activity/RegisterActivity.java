/*
 * Drives a phone-number registration screen: it mirrors four input fields into string fields,
 * colours each field by its state, asks the server about the number once it reaches 11 characters,
 * runs a 60-second SMS-code countdown, and submits phone, password and code once every check
 * passes. initView wires all listeners to bound views and colour ints, so it relies on binding
 * having happened first. The SMS label's enabled state is written by the phone check, the
 * countdown and the SMS error path, with isCounting keeping the phone check from re-enabling it
 * mid-countdown. A successful register call hands phone and password to the success route and
 * closes this screen.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.AgreementDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import butterknife.BindColor;
import butterknife.BindView;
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
 * 类    名：RegisterActivity
 * 用    途：注册界面
 */

@Route(path = "/activity/register/index")
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    MaterialEditText etPhone;
    @BindView(R.id.et_pwd)
    MaterialEditText etPwd;
    @BindView(R.id.et_pwd_confirm)
    MaterialEditText etPwdConfirm;
    @BindView(R.id.et_sms_code)
    MaterialEditText etSmsCode;
    @BindView(R.id.tv_sms_code)
    TextView tvSmsCode;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_pwd)
    ImageView ivPwd;
    @BindView(R.id.iv_pwd_confirm)
    ImageView ivPwdConfirm;
    @BindView(R.id.iv_sms_code)
    ImageView ivSmsCode;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    /**
     * These four strings hold the trimmed current text of their fields, updated by the text-change
     * consumers in initView; they start empty so validation sees an empty string rather than null
     * before any emission.
     */
    private String phone = "";
    private String pwd = "";
    private String smsCode = "";
    private String pwdConfirm = "";

    private Disposable smsSubscribe;//短信验证码订阅者
    /**
     * True while the SMS countdown is running.
     */
    private boolean isCounting = false;
    private static final long MAX_COUNT_TIME = 60;//短信验证码倒计时总时长
    /**
     * One API instance per activity, shared by the phone check, the SMS request and the register
     * request.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    /**
     * 输入框无内容时的颜色
     */
    @BindColor(R.color.black_33)
    int inputEmpty;
    /**
     * 输入框输入时的颜色
     */
    @BindColor(R.color.gray_cc)
    int inputIng;
    /**
     * 输入框正确输入时的颜色
     */
    @BindColor(R.color.green_4b)

    int inputRight;
    /**
     * 输入框错误输入时的颜色
     */
    @BindColor(R.color.red_d9)
    int inputWrong;
    /**
     * 蓝色
     */
    @BindColor(R.color.blue_1b)
    int blue;
    /**
     * 透明色
     */
    @BindColor(R.color.transparent)
    int transparent;

    /**
     * 画蓝色协议字体
     */
    private UnderlineSpan mNoUnderlineSpan = new UnderlineSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read at draw time, so it uses the value bound into blue; turning
            // underline off yields coloured text without the line an UnderlineSpan normally draws.
            ds.setColor(blue);
            ds.setUnderlineText(false);
        }
    };

    /**
     * 是否同意医院互联网协议
     */
    private boolean isAgreement;
    /**
     * 医院互联网协议弹窗是否正在展示
     */
    private boolean showAgreementDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        //设置输入监听
        RxTextView.textChanges(etPhone)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // RxTextView emits the current text on subscribe, so each field gets its
                        // empty or typing colour as soon as initView runs, not only after the
                        // first keystroke.
                        phone = charSequence.toString().trim();
                        if (phone.length() == 0) {
                            changeInputColor(etPhone, ivPhone, inputEmpty);
                        } else {
                            changeInputColor(etPhone, ivPhone, inputIng);
                        }
                        // The server check fires each time the trimmed text becomes exactly 11
                        // characters, e.g. typing the 11th digit or deleting back from 12; a 10-
                        // or 12-character value sends nothing.
                        if (phone.length() == 11) {
                            checkPhoneIsRegister();
                        }
                    }
                });
        RxTextView.textChanges(etSmsCode)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        smsCode = charSequence.toString().trim();
                        if (smsCode.length() == 0) {
                            changeInputColor(etSmsCode, ivSmsCode, inputEmpty);
                        } else {
                            changeInputColor(etSmsCode, ivSmsCode, inputIng);
                        }
                    }
                });
        RxTextView.textChanges(etPwd)
                .subscribe(new Consumer<CharSequence>() {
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
        RxTextView.textChanges(etPwdConfirm)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        pwdConfirm = charSequence.toString().trim();
                        if (pwdConfirm.length() == 0) {
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputEmpty);
                        } else {
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputIng);
                        }
                    }
                });
        //设置点击监听事件
        //点击了注册按钮
        RxView.clicks(btnRegister).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    // Each failed check returns Observable.empty() to swallow the click, so
                    // register runs only when Observable.just(true) is reached; throttleFirst also
                    // drops further clicks within one second of an accepted one.
                    @Override
                    public ObservableSource<Boolean> apply(Object o) {
                        //让注册按钮获取焦点，使输入框失去焦点
                        btnRegister.setFocusable(true);
                        // Focus-in-touch-mode must be on for requestFocus to succeed while the
                        // screen is being touched; switching it off again keeps later taps on the
                        // button from being spent on gaining focus instead of clicking.
                        btnRegister.setFocusableInTouchMode(true);
                        btnRegister.requestFocus();
                        btnRegister.setFocusableInTouchMode(false);
                        // Agreement is checked before any field, so with the box unchecked no
                        // field colour changes on a register click.
                        if (!isAgreement) {//是否同意协议
                            ToastUtils.showToast(getApplication(), "请先阅读并同意《互联网医院协议》");
                            return Observable.empty();
                        }
                        if (TextUtils.isEmpty(phone) || phone.length() != 11) {//手机号
                            ToastUtils.showToast(getApplication(), "请输入正确手机号");
                            changeInputColor(etPhone, ivPhone, inputWrong);
                            return Observable.empty();
                        }
                        // Fields turn green one by one as their check passes, so on failure
                        // earlier fields are green and the failing one red; e.g. a valid phone
                        // with an empty code leaves the phone green, the code red and the password
                        // colours untouched.
                        changeInputColor(etPhone, ivPhone, inputRight);
                        if (TextUtils.isEmpty(smsCode)) {//验证码
                            ToastUtils.showToast(getApplication(), "请输入验证码");
                            changeInputColor(etSmsCode, ivSmsCode, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etSmsCode, ivSmsCode, inputRight);
                        // The length must be exactly 6 after trimming; both 5 and 7 characters are
                        // rejected.
                        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {//密码
                            ToastUtils.showToast(getApplication(), "请输入6位密码");
                            changeInputColor(etPwd, ivPwd, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwd, ivPwd, inputRight);
                        if (TextUtils.isEmpty(pwdConfirm) || pwdConfirm.length() != 6) {//确认密码
                            ToastUtils.showToast(getApplication(), "请输入6位确认密码");
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                        // A mismatch marks both password fields red, even though each just passed
                        // its length check and was set green.
                        if (!pwdConfirm.equals(pwd)) {//密码比较
                            ToastUtils.showToast(getApplication(), "两次密码输入不一致");
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                            changeInputColor(etPwd, ivPwd, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwd, ivPwd, inputRight);
                        changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                        return Observable.just(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //注册
                        register();
                    }
                });
        //点击获取验证码事件，获取验证码的操作放在 “getSmsCode” 方法中
        setSmsCodeSubscribe();
        //回退
        RxView.clicks(tvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        // Both the back text and the back layout close the screen, each with its own one-second
        // throttle.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        //医院互联网协议
        initServiceAgreement();
        RxView.clicks(ivAgreement).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Unchecking happens directly, but checking only happens through the dialog's
                // confirm button, which sets isAgreement and the selected state.
                if (isAgreement) {//取消同意按钮
                    isAgreement = false;
                    ivAgreement.setSelected(false);
                } else {//展示协议
                    showAgreementDialog();
                }
            }
        });
    }

    /**
     * 检查手机号是否被注册
     */
    private void checkPhoneIsRegister() {
        // Because every 11-character value triggers a new request, several checks can be in flight
        // at once; each response applies its own result to the SMS label and phone colour.
        mUserApi.checkIsRegister(phone)//检查是否已注册
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())//设置线程
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseCallModel<Boolean>>() {
                    @Override
                    public void accept(BaseCallModel<Boolean> booleanBaseCallModel) throws Exception {
                        // Code 0 is taken as "not yet registered" and enables the SMS label unless
                        // a countdown is running. Any other code disables it.
                        if (booleanBaseCallModel.getCode() == 0) {
                            if (!isCounting) {
                                tvSmsCode.setEnabled(true);
                            }
                        } else {
                            ToastUtils.showToast(RegisterActivity.this, "当前手机号已注册");
                            changeInputColor(etPhone, ivPhone, inputWrong);
                            tvSmsCode.setEnabled(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors show a toast, and the SMS label keeps its previous enabled state.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegisterActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RegisterActivity.this, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * 展示医院互联网协议弹窗
     */
    private void showAgreementDialog() {
        // The flag stops the icon and the clickable span from opening a second dialog while one is
        // showing; confirm and cancel both clear it.
        if (showAgreementDialog) {
            return;
        }
        showAgreementDialog = true;
        AgreementDialog.builder()
                .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        dialog.dismiss();
                        ivAgreement.setSelected(true);
                        isAgreement = true;
                        showAgreementDialog = false;
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        // Cancel leaves isAgreement unchanged, so an unchecked box stays
                        // unchecked.
                        showAgreementDialog = false;
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 初始化医院互联网协议
     */
    private void initServiceAgreement() {
        // The span covers characters 7 to 15 of the label text (end 16 exclusive), so the text
        // must be at least 16 characters long or setSpan throws; changing the string means
        // adjusting these offsets.
        String text = tvAgreement.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementDialog();
            }
        }, 7, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //协议文字设为蓝色且不带下划线
        builder.setSpan(mNoUnderlineSpan, 7, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the pressed background on the linked text.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(transparent);
        tvAgreement.setText(builder);
    }

    /**
     * 设置获取短信验证码的点击监听
     */
    private void setSmsCodeSubscribe() {
        // The chain is kept in smsSubscribe so getSmsCode can dispose and rebuild it after a
        // failed request; disposing it also stops any countdown running inside it.
        smsSubscribe = RxView.clicks(tvSmsCode).throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) {
                        if (TextUtils.isEmpty(phone) || phone.length() != 11) {//手机号
                            ToastUtils.showToast(getApplication(), "请输入正确手机号");
                            changeInputColor(etPhone, ivPhone, inputWrong);
                            return Observable.empty();
                        }
                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object o) {
                        // The request and the countdown start together, so the timer runs while
                        // the request is pending; the label is disabled at once so a disabled view
                        // stops further clicks from starting a second interval through flatMap.
                        isCounting = true;
                        tvSmsCode.setEnabled(false);
                        tvSmsCode.setText("剩余 " + MAX_COUNT_TIME + " 秒");
                        //获取验证码
                        getSmsCode();
                        // interval emits 0, 1, 2 and so on once per second on an io thread; take
                        // stops after 60 values and the map turns n into 60 - (n + 1), so the
                        // label reads 59 after one second and the final value 0 arrives after 60
                        // seconds.
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(MAX_COUNT_TIME)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) {
                                        return MAX_COUNT_TIME - (aLong + 1);
                                    }
                                });
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))//当Activity执行onDestroy时就会执行中断
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // observeOn moves the ticks from the io thread to the main thread, which
                    // Android requires before touching the label.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Zero is the last tick: it clears isCounting and restores the label so a
                        // new code can be requested.
                        if (aLong == 0) {
                            isCounting = false;
                            tvSmsCode.setEnabled(true);
                            tvSmsCode.setText("获取短信验证码");
                        } else {
                            String time = "剩余 " + aLong + " 秒";
                            tvSmsCode.setText(time);
                        }
                    }
                });
    }

    /**
     * Applies one colour to text, underline and icon tint, so a field's state (empty, typing,
     * valid, invalid) shows the same way on all three.
     */
    private void changeInputColor(MaterialEditText editText, ImageView imageView, int color) {
        editText.setTextColor(color);
        editText.setUnderlineColor(color);
        imageView.setColorFilter(color);
    }

    /**
     * 注册
     */
    private void register() {
        // Sends phone, password and SMS code; the loading dialog opens on subscribe and is closed
        // in both the error consumer and the completion action.
        mUserApi.register(phone, pwd, smsCode)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())//设置线程
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("注册中...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean aBoolean) throws Exception {
                        // Success passes phone and password on to the success route, then finishes
                        // this activity so it leaves the back stack.
                        ARouter.getInstance().build("/activity/register/success")
                                .withString("user_phone", phone)
                                .withString("user_pwd", pwd)
                                .navigation();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        // The message comes from ResponseThrowable when available, else from the
                        // exception, and falls back to a default failure text when empty; e.g. a
                        // plain exception with a null message shows the default.
                        String error = throwable.getMessage();
                        if (throwable instanceof ResponseThrowable) {
                            error = ((ResponseThrowable) throwable).message;
                        }
                        if (TextUtils.isEmpty(error)) {
                            error = "注册失败";
                        }
                        ToastUtils.showToast(RegisterActivity.this, error);
                        // Exact server message texts decide which field turns red; any other
                        // message only shows the toast.
                        if ("短信验证码错误".equals(error)) {
                            changeInputColor(etSmsCode, ivSmsCode, inputWrong);
                        } else if ("该手机号已注册".equals(error)) {
                            changeInputColor(etPhone, ivPhone, inputWrong);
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
     * 获取短信验证码
     */
    private void getSmsCode() {
        // Called from the countdown chain as the countdown starts; success changes nothing visible
        // because the countdown is already running.
        mUserApi.getSmsAuthCode(phone)//获取验证码
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())//设置线程
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegisterActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(RegisterActivity.this, throwable.getMessage());
                        }
                        //重置验证码按钮
                        if (smsSubscribe != null && !smsSubscribe.isDisposed()) {
                            smsSubscribe.dispose();
                        }
                        setSmsCodeSubscribe();
                        isCounting = false;
                        tvSmsCode.setEnabled(true);
                        tvSmsCode.setText("获取短信验证码");
                    }
                });
    }
}
