/*
 * Edits an existing patient's ID card number and hospital card number, then saves them through the
 * user API. The Regular passed to setRegularInfo prefills both fields; the ID field is locked when
 * the record is marked real. Text watchers keep two string fields current, and confirm checks
 * their lengths before calling saveRegularInfo. A successful save posts an event carrying the
 * returned record. Completion hides the keyboard and closes the dialog, while an error only shows
 * a toast and leaves it open. Delete and skip both just hide the keyboard and dismiss.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.event.FixRegularInfoEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class FixNotFirstPatientDialog extends BaseDialogFragment {

    ImageView ivDelete;
    MaterialEditText etIdcard;
    MaterialEditText etHospitalCardNo;
    TextView tvConfirm;
    TextView tvPass;

    /**
     * The API instance is created from the shared Retrofit client when the dialog is constructed.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    /**
     * setRegularInfo must be called before the dialog's views are set up, since initView reads
     * this without a null check.
     */
    private Regular regular;
    /**
     * These two hold the trimmed current text of the inputs; they are the values that are
     * validated and saved.
     */
    private String regular_cardno;
    private String regular_certid;

    @Override
    public int getLayout() {
        return R.layout.view_fix_regular_info;
    }

    @Override
    public void initView() {
        // Transparent window background so only the layout's own shape is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

        if (!TextUtils.isEmpty(regular.getRegular_certid())) {
            etIdcard.setText(regular.getRegular_certid());
            // Puts the cursor at the end of the prefilled text.
            etIdcard.setSelection(regular.getRegular_certid().length());
            // Is_real "1" locks the ID number while still showing it.
            if ("1".equals(regular.getIs_real())) {
                etIdcard.setEnabled(false);
            }
        }
        if (!TextUtils.isEmpty(regular.getRegular_cardno())) {
            etHospitalCardNo.setText(regular.getRegular_cardno());
            etHospitalCardNo.setSelection(regular.getRegular_cardno().length());
        }

        // textChanges emits the current text on subscribe, so a prefilled value is copied here
        // before any edit.
        RxTextView.textChanges(etIdcard).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular_certid = charSequence.toString().trim();
            }
        });
        RxTextView.textChanges(etHospitalCardNo).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular_cardno = charSequence.toString().trim();
            }
        });
        RxView.clicks(tvConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        // Accepts only 15 or 18 characters after trimming; for example, 17
                        // characters fails with a toast.
                        if (TextUtils.isEmpty(regular_certid) || (regular_certid.length() != 15 && regular_certid.length() != 18)) {
                            ToastUtils.showToast(getContext(), "请输入正确身份证号");
                            // An empty source inside flatMap drops this click, so subscribe never
                            // sees it and nothing is saved.
                            return Observable.empty();
                        }
                        // The hospital card number must be exactly 10 characters.
                        if (TextUtils.isEmpty(regular_cardno) || regular_cardno.length() != 10) {
                            ToastUtils.showToast(getContext(), "请输入10位有效就诊卡号");
                            return Observable.empty();
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // 绑定信息
                        saveRegularInfo();
                    }
                });
        RxView.clicks(ivDelete).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Hides the keyboard first, while rootView still has a window token.
                hideInput();
                dismiss();
            }
        });
        RxView.clicks(tvPass).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                hideInput();
                dismiss();
            }
        });

    }

    /**
     * 保存就诊人信息
     */
    private void saveRegularInfo() {

        // The upload keys are copied into the image fields, so the request carries the stored
        // keys.
        regular.setCert_front(regular.getCert_front_key());
        regular.setCert_back(regular.getCert_back_key());
        // The method type is set to "1" and is_first to "0" on this path, along with the edited
        // numbers.
        regular.setMethod_type("1");
        regular.setRegular_certid(regular_certid);
        regular.setRegular_cardno(regular_cardno);
        regular.setIs_first("0");
        mUserApi.saveRegular(regular)
                .compose(((BaseActivity) getActivity()).bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Regular>() {
                    @Override
                    public void acceptData(Regular regular) throws Exception {
                        // Listeners on the default EventBus receive the record returned by the
                        // server, not the one sent.
                        FixRegularInfoEvent fixRegularInfoEvent = new FixRegularInfoEvent(regular);
                        EventBus.getDefault().post(fixRegularInfoEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        Logger.d(t);
                        // A ResponseThrowable carries a message meant for the user; any other
                        // error shows its raw message.
                        if (t instanceof ResponseThrowable) {
                            ToastUtils.showToast(getContext(), ((ResponseThrowable) t).message);
                        } else {
                            ToastUtils.showToast(getContext(), t.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Dismissal happens only on completion, so an error leaves the dialog open
                        // for a retry.
                        hideInput();
                        dismiss();
                    }
                });
    }

    public void setRegularInfo(Regular regular) {
        this.regular = regular;
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootView comes from the base class; if it is null, the keyboard is left alone.
        if (rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }
}
