/*
 * Lets the user create or edit one delivery address and send it to the server. An Address injected
 * under "address_info" puts the form in edit mode and prefills it; without one, a blank Address is
 * used. The text fields and the zone picker write straight into that Address as the user edits,
 * and the default row flips its flag. The throttled save button validates the Address before
 * saveAddress submits it. On success the page posts a RefreshAddressListEvent carrying the Address
 * and closes.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.bean.event.RefreshAddressListEvent;
import com.brarivik.hospitalonline.http.api.AddressApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.dialog.ZonesPickerDialog;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AddressInfoActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_zone)
    TextView tvZone;
    @BindView(R.id.rl_zone)
    RelativeLayout rlZone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;
    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.tv_default)
    TextView tvDefault;
    @BindView(R.id.rl_default)
    RelativeLayout rlDefault;
    @BindView(R.id.btn_save)
    Button btnSave;

    //填入的地址实体类
    @Autowired(name = "address_info")
    Address address;

    /**
     * Built once in initView and reused on every tap of the zone row. In this activity, its
     * confirm callback is the only code that sets zone_id and zones.
     */
    private ZonesPickerDialog zonesPickerDialog;
    private AddressApi mAddressApi = RetrofitClient.getInstance().create(AddressApi.class);

    /**
     * Filled by the generated binding with the theme's colorPrimary and used for the label when
     * the address is the default.
     */
    int selectColor;
    int normalColor = Color.parseColor("#666666");

    @Override
    protected int getContentLayout() {
        return R.layout.activity_address_info;
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // A null address means no record was passed in, so a fresh Address is created for
        // saveAddress to submit. Otherwise the title shows the consignee and each field is
        // prefilled, with null values shown as empty text.
        if (address == null) {
            //添加
            address = new Address();
            tvTitle.setText(getTitle());
        } else {
            //修改
            tvTitle.setText(address.getConsignee());
            etName.setText(address.getConsignee() == null ? "" : address.getConsignee());
            etName.setSelection(address.getConsignee() == null ? 0 : address.getConsignee().length());
            etPhone.setText(address.getPhone() == null ? "" : address.getPhone());
            tvZone.setText(address.getZonesStr() == null ? "" : address.getZonesStr());
            etAddressDetail.setText(address.getStreet() == null ? "" : address.getStreet());
            ivDefault.setSelected(address.getIs_default() == 1);
            tvDefault.setText(address.getIs_default() == 1 ? "默认地址" : "设为默认");
            tvDefault.setTextColor(address.getIs_default() == 1 ? selectColor : normalColor);
        }

        createZonesChooseDialog();

        // throttleFirst passes the first click and drops any others within the next second, which
        // guards against double taps.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 退出当前页面
                finish();
            }
        });
        // 添加姓名、手机号监听,和地址精准度,记录
        RxTextView.textChanges(etName).subscribe(new Consumer<CharSequence>() {
            // textChanges emits the current text as soon as it is subscribed, so this runs once
            // straight away. In edit mode it copies the prefilled name back trimmed; in add mode
            // it stores an empty string instead of null.
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                address.setConsignee(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etPhone).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                address.setPhone(charSequence.toString().trim());
            }
        });
        RxTextView.textChanges(etAddressDetail).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                address.setStreet(charSequence.toString().trim());
            }
        });
        // 地区选择
        RxView.clicks(rlZone).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //展示城区选择
                if (zonesPickerDialog != null) {
                    zonesPickerDialog.show(getSupportFragmentManager(), null);
                }
            }
        });
        // 默认选择
        RxView.clicks(rlDefault).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only the values 0 and 1 are toggled; any other value is left as it is, and the
                // views are then redrawn from whatever the flag holds.
                switch (address.getIs_default()) {
                    case 0:
                        address.setIs_default(1);
                        break;
                    case 1:
                        address.setIs_default(0);
                        break;
                }
                ivDefault.setSelected(address.getIs_default() == 1);
                tvDefault.setText(address.getIs_default() == 1 ? "默认地址" : "设为默认");
                tvDefault.setTextColor(address.getIs_default() == 1 ? selectColor : normalColor);
            }
        });
        // 点击确认
        RxView.clicks(btnSave).throttleFirst(1, TimeUnit.SECONDS).flatMap(new Function<Object, ObservableSource<Boolean>>() {
            // Validation runs once per accepted click. The first failing check shows its toast and
            // returns an empty Observable, which emits nothing, so saveAddress is skipped while
            // the click stream stays subscribed for the next tap.
            @Override
            public ObservableSource<Boolean> apply(Object o) throws Exception {
                if (TextUtils.isEmpty(address.getConsignee())) {
                    ToastUtils.showToast(AddressInfoActivity.this, "请输入姓名");
                    return Observable.empty();
                }
                String phone = address.getPhone();
                // The trimmed number must be exactly 11 characters; for example, a 10-digit entry
                // fails here with the same prompt as an empty one.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtils.showToast(AddressInfoActivity.this, "请输入手机号");
                    return Observable.empty();
                }
                // A zone_id of 0 is treated as no zone chosen. In add mode, only the picker's
                // confirm callback assigns it.
                if (address.getZone_id() == 0) {
                    ToastUtils.showToast(AddressInfoActivity.this, "请选择所在地区");
                    return Observable.empty();
                }
                if (TextUtils.isEmpty(address.getStreet())) {
                    ToastUtils.showToast(AddressInfoActivity.this, "请输入详细地址");
                    return Observable.empty();
                }
                return Observable.just(true);
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 保存地址
                saveAddress();
            }
        });
    }

    /**
     * Creates the address when its id is 0 and updates it otherwise, sending the same fields
     * either way. The loading dialog opens on subscribe and closes on error or on completion; a
     * stream ends with at most one of these, so the dialog closes once per finished request.
     * Success shows a toast, posts RefreshAddressListEvent with the address and finishes the page.
     */
    @SuppressLint("CheckResult")
    private void saveAddress() {
        (address.getId() == 0
                //添加地址
                ? mAddressApi.saveAddress(address.getConsignee(), address.getPhone(), address.getStreet(), address.getZone_id(), address.getIs_default())
                //修改地址
                : mAddressApi.updateAddress(address.getId(), address.getConsignee(), address.getPhone(), address.getStreet(), address.getZone_id(), address.getIs_default()))
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("保存中...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean aBoolean) throws Exception {
                        if (address != null) {
                            //刷新地址列表
                            ToastUtils.showToast(AddressInfoActivity.this, "保存成功");
                            EventBus.getDefault().post(new RefreshAddressListEvent(address));
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        closeLoadingDialog();
                        Logger.d(throwable);
                        // A ResponseThrowable carries its own message field, which is shown; any
                        // other error shows getMessage() instead.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(AddressInfoActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(AddressInfoActivity.this, throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    // 省市区选择
    private void createZonesChooseDialog() {
        zonesPickerDialog = new ZonesPickerDialog();
        zonesPickerDialog.setOnZonesPickerDialogClickListener(new ZonesPickerDialog.OnZonesPickerDialogClickListener() {
            // Stores the county's id as zone_id, the value that the save validation and request
            // use. It keeps all three picked levels in a new ZonesBean and then shows
            // address.getZonesStr() in the zone row.
            @Override
            public void onConfirmClick(Dialog dialog, Address.ZonesBean.AreaBean provinceBean, Address.ZonesBean.AreaBean cityBean, Address.ZonesBean.AreaBean countyBean) {
                address.setZone_id(countyBean.getId());
                Address.ZonesBean zones = new Address.ZonesBean();
                zones.setProvince(provinceBean);
                zones.setCity(cityBean);
                zones.setArea(countyBean);
                address.setZones(zones);
                tvZone.setText(address.getZonesStr());
                dialog.dismiss();
            }

            // Cancelling leaves any earlier zone choice in address untouched.
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
