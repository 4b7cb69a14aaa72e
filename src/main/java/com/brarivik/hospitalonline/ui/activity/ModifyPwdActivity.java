/*
 * Lets the user change a six-character password. Three text fields are watched as they change, and
 * each is recoloured by whether it is empty. A throttled confirm tap runs ordered checks before
 * calling the user API's modifyPwd. The pwdOld, pwd and pwdConfirm fields are the shared state:
 * the text watchers write trimmed text into them, and the confirm pipeline and modifyPwd read
 * them. The four input colour ints must be filled in before initView, since every recolour passes
 * one of them on. A loading dialog covers the request, and the outcome is shown in a toast.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述：修改密码
 */
public class ModifyPwdActivity extends BaseActivity {

    RelativeLayout rlBack;
    TextView tvTitle;

    ImageView ivPwdOld;
    MaterialEditText etPwdOld;
    ImageView ivPwd;
    MaterialEditText etPwd;
    ImageView ivPwdConfirm;
    MaterialEditText etPwdConfirm;
    Button btnConfirm;

    /**
     * Colour values in the form the text, underline and colour-filter setters take; inputIng marks
     * a field that holds text not yet validated, and inputEmpty marks one with none.
     */
    int inputRight;
    int inputWrong;
    int inputIng;
    int inputEmpty;

    /**
     * Hold the trimmed text of each field. textChanges emits the current text on subscription, so
     * these are refreshed right away, and they never become null.
     */
    private String pwdOld = "", pwd = "", pwdConfirm = "";

    private Disposable smsSubscribe;

    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        RxTextView.textChanges(etPwdOld)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Trimming means a field holding only spaces counts as empty and is
                        // coloured inputEmpty, and surrounding spaces are never sent to the
                        // server.
                        pwdOld = charSequence.toString().trim();
                        if (pwdOld.length() == 0)
                            changeInputColor(etPwdOld, ivPwdOld, inputEmpty);
                        else
                            changeInputColor(etPwdOld, ivPwdOld, inputIng);
                    }
                });
        RxTextView.textChanges(etPwd)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        pwd = charSequence.toString().trim();
                        if (pwd.length() == 0)
                            changeInputColor(etPwd, ivPwd, inputEmpty);
                        else
                            changeInputColor(etPwd, ivPwd, inputIng);
                    }
                });
        RxTextView.textChanges(etPwdConfirm)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        pwdConfirm = charSequence.toString().trim();
                        if (pwdConfirm.length() == 0)
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputEmpty);
                        else
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputIng);
                    }
                });
        // flatMap turns each accepted tap into either one true, when all checks pass, or nothing,
        // so modifyPwd runs only for valid input. The checks run in order and stop at the first
        // failure, which marks the failing field inputWrong.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) {
                        // take focus away from the input fields before validating
                        btnConfirm.setFocusable(true);
                        btnConfirm.setFocusableInTouchMode(true);
                        btnConfirm.requestFocus();
                        // Touch focus is turned off again right after the request, so a later tap
                        // on the button acts as a click instead of only taking focus.
                        btnConfirm.setFocusableInTouchMode(false);
                        // Length must be exactly 6: for example, "12345" and "1234567" both stop
                        // here.
                        if (TextUtils.isEmpty(pwdOld) || pwdOld.length() != 6) {
                            ToastUtils.showToast(getApplication(), "请输入原始密码");
                            changeInputColor(etPwdOld, ivPwdOld, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwdOld, ivPwdOld, inputRight);
                        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                            ToastUtils.showToast(getApplication(), "请输入6位密码");
                            changeInputColor(etPwd, ivPwd, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwd, ivPwd, inputRight);
                        // This runs only after both lengths pass, so equal six-character old and
                        // new values are refused before the confirmation field is checked.
                        if (pwdOld.equals(pwd)) {
                            ToastUtils.showToast(getApplication(), "新密码不能与原始密码相同");
                            changeInputColor(etPwd, ivPwd, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwd, ivPwd, inputRight);
                        if (TextUtils.isEmpty(pwdConfirm) || pwdConfirm.length() != 6) {
                            ToastUtils.showToast(getApplication(), "请输入6位确认密码");
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                        // On a mismatch, both the new and the confirm fields turn inputWrong, as
                        // either could hold the mistake.
                        if (!pwdConfirm.equals(pwd)) {
                            ToastUtils.showToast(getApplication(), "两次密码输入不一致");
                            changeInputColor(etPwdConfirm, ivPwdConfirm, inputWrong);
                            changeInputColor(etPwd, ivPwd, inputWrong);
                            return Observable.empty();
                        }
                        changeInputColor(etPwd, ivPwd, inputRight);
                        changeInputColor(etPwdConfirm, ivPwdConfirm, inputRight);
                        // Reached only when all five checks pass; the subscriber ignores the value
                        // itself.
                        return Observable.just(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aBoolean) throws Exception {
                        modifyPwd();
                    }
                });
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
    }

    /**
     * Sends the old and new passwords. The request is bound to the activity lifecycle and passed
     * through RxUtils' schedulers and exception transformers, and the loading dialog opens when it
     * is subscribed.
     */
    private void modifyPwd() {
        mUserApi.modifyPwd(pwdOld, pwd)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("密码修改中...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean o) throws Exception {
                        // The dialog is not closed here; if the stream then completes, the
                        // completion action closes it.
                        ToastUtils.showToast(ModifyPwdActivity.this, "密码修改成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Closed here because a failed stream never reaches the completion action.
                        closeLoadingDialog();
                        // Error text is chosen in order: the throwable's message, replaced by the
                        // message field for a ResponseThrowable, then a fixed failure text if the
                        // result is null or empty.
                        String errorMsg = e.getMessage();
                        if (e instanceof ResponseThrowable)
                            errorMsg = ((ResponseThrowable) e).message;
                        if (TextUtils.isEmpty(errorMsg))
                            errorMsg = "修改失败";
                        ToastUtils.showToast(ModifyPwdActivity.this, errorMsg);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Applies one colour to the text, the underline and the icon together, so a field and its icon
     * always show the same state.
     */
    private void changeInputColor(MaterialEditText editText, ImageView imageView, int color) {
        editText.setTextColor(color);
        editText.setUnderlineColor(color);
        imageView.setColorFilter(color);
    }

    /**
     * Nothing is loaded here; all work starts from the user input wired up in initView.
     */
    @Override
    protected void initData() {

    }

}
