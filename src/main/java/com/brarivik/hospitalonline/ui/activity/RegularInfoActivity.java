/*
 * Shows a form for creating or editing one Regular record and saving it through UserApi. initView
 * fills the form from the injected regular, or from a fresh one when none was passed. It then
 * subscribes text-change and click streams that write each edit straight back into that same
 * object, so regular is the single shared state. A save tap is checked inside a flatMap, and only
 * a passing check reaches saveRegularInfo, which posts a RefreshRegularListEvent and closes the
 * screen on success. When this activity receives that event, it replaces regular and runs initView
 * again.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.bean.event.RefreshRegularListEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;
import com.brarivik.hospitalonline.ui.dialog.SinglePickerDialog;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.orhanobut.logger.Logger;

import butterknife.BindView;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegularInfoActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    CustomKeyboardEditText etIdcard;

    @BindView(R.id.et_phone)
    EditText etPhone;

    /**
     * Gray given to the unselected sex or marital-status label when a loaded record is shown.
     */
    int normalColor = Color.parseColor("#666666");
    int selectColor;
    @BindView(R.id.iv_male)
    ImageView ivMale;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.iv_female)
    ImageView ivFemale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.tv_nation)
    TextView tvNation;
    @BindView(R.id.et_cert_no)
    EditText etCertNo;

    @BindView(R.id.iv_married)
    ImageView ivMarried;
    @BindView(R.id.tv_married)
    TextView tvMarried;
    @BindView(R.id.iv_spinsterhood)
    ImageView ivSpinsterhood;
    @BindView(R.id.tv_spinsterhood)
    TextView tvSpinsterhood;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.et_emergency_contact)
    EditText etEmergencyContact;
    @BindView(R.id.et_emergency_contact_phone)
    EditText etEmergencyContactPhone;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.rl_male)
    RelativeLayout rlMale;
    @BindView(R.id.rl_female)
    RelativeLayout rlFemale;
    @BindView(R.id.rl_nation)
    RelativeLayout rlNation;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.rl_married)
    RelativeLayout rlMarried;
    @BindView(R.id.rl_spinsterhood)
    RelativeLayout rlSpinsterhood;
    @BindView(R.id.rl_real_name)
    RelativeLayout rlRealName;
    @BindView(R.id.tv_real_state)
    TextView tvRealState;

    /**
     * The record the whole screen edits. ARouter sets it from the regular_info extra,
     * refreshRegularInfo replaces it, and initView creates it empty when null. Every text and
     * click handler writes into this object rather than the views being read at save time.
     */
    @Autowired(name = "regular_info")
    Regular regular;

    /**
     * Built by createNationChooseDialog during initView; the nation row click shows it only when
     * non-null.
     */
    private SinglePickerDialog nationChooseDialog;

    /**
     * Retrofit proxy created with the activity instance and used only by saveRegularInfo.
     */
    private UserApi mUserApi=RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_regular_info;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // With no record passed, a blank Regular is marked with method_type 0 and the activity
        // title is kept. A passed record is marked 1 and its fields are copied into the views.
        if(regular==null){
            regular=new Regular();
            regular.setMethod_type("0");
            // getTitle gives the activity label, used as the heading for a new record.
            tvTitle.setText(getTitle());
        }else{
            regular.setMethod_type("1");
            tvTitle.setText(regular.getRegular_name());
            // Each field maps null to an empty string and then moves the cursor to the end of the
            // text. For example, a three-character name gives setSelection(3), and null gives 0.
            etName.setText(regular.getRegular_name()==null?"":regular.getRegular_name());
            etName.setSelection(regular.getRegular_name()==null?0:regular.getRegular_name().length());

            etIdcard.setText(regular.getRegular_certid()==null?"":regular.getRegular_certid());
            etIdcard.setSelection(regular.getRegular_certid()==null?0:regular.getRegular_certid().length());

            etPhone.setText(regular.getRegular_phone()==null?"":regular.getRegular_phone());
            etPhone.setSelection(regular.getRegular_phone()==null?0:regular.getRegular_phone().length());

            etCertNo.setText(regular.getRegular_cardno()==null?"":regular.getRegular_cardno());
            etCertNo.setSelection(regular.getRegular_cardno()==null?0:regular.getRegular_cardno().length());

            tvNation.setText(regular.getNation_name()==null?"":regular.getNation_name());

            etAddressDetail.setText(regular.getAddress()==null?"":regular.getAddress());
            etAddressDetail.setSelection(regular.getAddress()==null?0:regular.getAddress().length());

            etEmergencyContact.setText(regular.getEmgc_contact_name()==null?"":regular.getEmgc_contact_name());
            etEmergencyContact.setSelection(regular.getEmgc_contact_name()==null?0:regular.getEmgc_contact_name().length());

            etEmergencyContactPhone.setText(regular.getEmgc_contact_phone()==null?"":regular.getEmgc_contact_phone());
            etEmergencyContactPhone.setSelection(regular.getEmgc_contact_phone()==null?0:regular.getEmgc_contact_phone().length());

            // Only the exact strings 男 and 女 select an option; any other non-empty value changes
            // neither icon.
            if(!TextUtils.isEmpty(regular.getSex())) {
                switch (regular.getSex()){
                    case "男":
                        ivMale.setSelected(true);
                        tvMale.setTextColor(selectColor);
                        ivFemale.setSelected(false);
                        tvFemale.setTextColor(normalColor);
                        break;
                    case "女":
                        ivMale.setSelected(false);
                        tvMale.setTextColor(normalColor);
                        ivFemale.setSelected(true);
                        tvFemale.setTextColor(selectColor);
                        break;
                }
            }

            // Same pattern for marital status: 已婚 selects the married option, 未婚 the other, and
            // any other value changes nothing.
            if(!TextUtils.isEmpty(regular.getIs_marriaged())) {
                switch (regular.getIs_marriaged()){
                    case "已婚":
                        ivMarried.setSelected(true);
                        tvMarried.setTextColor(selectColor);
                        ivSpinsterhood.setSelected(false);
                        tvSpinsterhood.setTextColor(normalColor);
                        break;
                    case "未婚":
                        ivMarried.setSelected(false);
                        tvMarried.setTextColor(normalColor);
                        ivSpinsterhood.setSelected(true);
                        tvSpinsterhood.setTextColor(selectColor);
                        break;
                }
            }
        }

        // Any is_real other than the string 1, including null, shows the red unverified prompt; 1
        // shows the blue verified label. This runs for both new and loaded records.
        if(!"1".equals(regular.getIs_real())) {
            tvRealState.setTextColor(Color.RED);
            tvRealState.setText("未实名认证，点击认证");
        }else{
            tvRealState.setTextColor(Color.BLUE);
            tvRealState.setText("已实名认证，点击查看");
        }

        // Creates the picker before the nation row's click handler below can show it.
        createNationChooseDialog();

        //返回键
        RxView.clicks(rlBack).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                RegularInfoActivity.this.onBackPressed();
            }
        });

        // Each textChanges stream emits the view's current text on subscribe and then every edit.
        // So the prefilled values above are written back trimmed right away, and a blank form sets
        // these fields to empty strings rather than leaving them null.
        RxTextView.textChanges(etName).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setRegular_name(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etIdcard).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setRegular_certid(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etPhone).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setRegular_phone(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etCertNo).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setRegular_cardno(charSequence.toString().trim());
            }
        });
        // tvNation is not typed into: its text changes through the prefill above or the nation
        // picker, and this subscription carries that text into nation_name.
        RxTextView.textChanges(tvNation).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setNation_name(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etAddressDetail).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setAddress(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etEmergencyContact).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setEmgc_contact_name(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etEmergencyContactPhone).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                regular.setEmgc_contact_phone(charSequence.toString().trim());
            }
        });
        // throttleFirst passes the first tap and drops any others within 500 ms.
        RxView.clicks(rlMale).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMale.setSelected(true);
                ivFemale.setSelected(false);
                regular.setSex("男");
            }
        });
        RxView.clicks(rlFemale).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMale.setSelected(false);
                ivFemale.setSelected(true);
                regular.setSex("女");
            }
        });
        // Marital-status taps store 已婚 or 未婚, the same strings initView matches when loading a
        // record.
        RxView.clicks(rlMarried).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMarried.setSelected(true);
                ivSpinsterhood.setSelected(false);
                regular.setIs_marriaged("已婚");
            }
        });
        RxView.clicks(rlSpinsterhood).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ivMarried.setSelected(false);
                ivSpinsterhood.setSelected(true);
                regular.setIs_marriaged("未婚");
            }
        });
        // Shows the picker built by createNationChooseDialog; the choice comes back through
        // tvNation's text stream.
        RxView.clicks(rlNation).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(nationChooseDialog!=null){
                    nationChooseDialog.show(getSupportFragmentManager(), null);
                }
            }
        });
        // Opens the real-name screen with real_type 1 and the current regular, which already holds
        // every edit made so far because the handlers keep it up to date.
        RxView.clicks(rlRealName).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/real/name")
                        .withString("real_type", "1")
                        .withParcelable("regular_info", regular)
                        .navigation();
            }
        });

        // Taps are throttled to one per second and then checked in flatMap. A failing check shows
        // a toast and returns Observable.empty(), which emits nothing for that tap but keeps the
        // click stream subscribed, so the next tap is checked again. Only Observable.just(true)
        // reaches saveRegularInfo.
        RxView.clicks(btnSave)
                .throttleFirst(1,TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        //姓名校验
                        if(TextUtils.isEmpty(regular.getRegular_name())){
                            ToastUtils.showToast(RegularInfoActivity.this,"请输入姓名");
                            return Observable.empty();
                        }
                        //手机号校验
                        String phone=regular.getRegular_phone();
                        // Phone must be exactly 11 characters; a 10-character number, for example,
                        // is rejected with the enter-phone prompt. Only the length is checked.
                        if(TextUtils.isEmpty(phone) || phone.length()!=11){
                            ToastUtils.showToast(RegularInfoActivity.this,"请输入手机号");
                            return Observable.empty();
                        }
                        //身份证号校验
                        String certid=regular.getRegular_certid();
                        // ID number must be 15 or 18 characters long; 16 characters fails.
                        if(TextUtils.isEmpty(certid) || !(certid.length()==15 || certid.length()==18)){
                            ToastUtils.showToast(RegularInfoActivity.this,"请输入正确身份证号");
                            return Observable.empty();
                        }
                        //就诊卡号校验
                        String cardno=regular.getRegular_cardno();
                        // Card number is optional: empty passes, otherwise it must be exactly 10
                        // characters.
                        if(!TextUtils.isEmpty(cardno) && cardno.length()!=10){
                            ToastUtils.showToast(RegularInfoActivity.this,"请输入10位有效就诊卡号");
                            return Observable.empty();
                        }
                        //是否首就诊
                        if(TextUtils.isEmpty(cardno)){
                            regular.setIs_first("1");
                        }else if(cardno.length()==10){
                            regular.setIs_first("0");
                        }
                        //未实名认证且已填写就诊卡号时需要身份证头像面和国徽面
                        if(!"1".equals(regular.getIs_real()) && !TextUtils.isEmpty(regular.getRegular_cardno())) {
                            if (TextUtils.isEmpty(regular.getCert_front())) {
                                ToastUtils.showToast(RegularInfoActivity.this, "请选择身份证头像面");
                                return Observable.empty();
                            }
                            if (TextUtils.isEmpty(regular.getCert_back())) {
                                ToastUtils.showToast(RegularInfoActivity.this, "请选择身份证国徽面");
                                return Observable.empty();
                            }
                        }

                        //这里使用cert_front_key和cert_back_key
                        if(!StringUtil.isEmpty(regular.getCert_front_key()) && !StringUtil.isEmpty(regular.getCert_back_key())) {
                            regular.setCert_front(regular.getCert_front_key());
                            regular.setCert_back(regular.getCert_back_key());
                        }

                        return Observable.just(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        saveRegularInfo();
                    }
                });

        //已上传身份证照片
        if(!TextUtils.isEmpty(regular.getCert_front())){
            etIdcard.setEnabled(false);//不可编辑
            rlMale.setClickable(false);
            rlFemale.setClickable(false);
            rlNation.setClickable(false);//民族不可点击
        }

    }


    /**
     * Sends regular to UserApi.saveRegular after overwriting cert_front and cert_back with their
     * key fields, whatever those hold. The request is bound to the activity lifecycle and passed
     * through the shared scheduler and exception transformers. A loading dialog opens on
     * subscribe.
     */
    private void saveRegularInfo(){
        //这里将key重新赋值
        regular.setCert_front(regular.getCert_front_key());
        regular.setCert_back(regular.getCert_back_key());

        mUserApi.saveRegular(regular).compose(this.bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())    // 异常变换

                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("保存中...");
                    }
                })
                .subscribe(new MyConsumer<Regular>(){
                    @Override
                    public void acceptData(Regular data) throws Exception {
                        // On success the event carries the local regular, not the returned data,
                        // so listeners receive the values as edited here. The screen then closes.
                        ToastUtils.showToast(RegularInfoActivity.this,"保存成功");
                        EventBus.getDefault().post(new RefreshRegularListEvent(regular));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // A ResponseThrowable shows its own message field, and any other error
                        // shows getMessage(). The loading dialog is closed here and in the
                        // completion action, since either one ends the request.
                        Logger.d(t);
                        if (t instanceof ResponseThrowable) {
                            ToastUtils.showToast(RegularInfoActivity.this, ((ResponseThrowable) t).message);
                        }else{
                            ToastUtils.showToast(RegularInfoActivity.this, t.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });

    }


    /**
     * Loads the nation names from DataUtils into a single-choice picker. Confirming sets tvNation
     * to the name at the chosen index, and cancelling only dismisses.
     */
    private void createNationChooseDialog() {
        final List<String> nationList = DataUtils.getNationList(this);
        nationChooseDialog = new SinglePickerDialog();
        nationChooseDialog.setOnPickerDialogClickListener(new BaseDialogFragment.OnPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int position) {
                tvNation.setText(nationList.get(position));
                dialog.dismiss();
            }
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        nationChooseDialog.setDataList(nationList);
    }


    /**
     * Runs on the main thread for each RefreshRegularListEvent delivered to this activity. It
     * swaps in the event's record and reruns initView, which fills the form from it and marks it
     * with method_type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRegularInfo(RefreshRegularListEvent event) {
        regular = event.getRegular();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideInput();
        finish();
    }


    @Override
    protected int getPageLevel() {
        return 2;
    }
}
