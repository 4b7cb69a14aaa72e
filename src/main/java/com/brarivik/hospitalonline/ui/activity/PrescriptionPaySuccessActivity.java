/*
 * Shows the outcome of a prescription payment: initView reads the prescription id from the intent
 * and wires the back and detail rows, then initData fetches that prescription and fills in its
 * number, amount paid and delivery method. The id is the one state the methods share, and both the
 * fetch and the detail click use it after initView has read it. A loading dialog covers the fetch
 * and is closed when it completes or fails.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.PrescriptionDetail;
import com.brarivik.hospitalonline.http.api.PrescriptionApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 处方支付结果：显示已支付处方的编号、金额和取药方式，可进入处方详情
 */
public class PrescriptionPaySuccessActivity extends BaseActivity {
    private int prescriptionId;
    private TextView tvPrescriptionNo;
    private TextView tvFee;
    private TextView tvDelivery;
    private PrescriptionApi mPrescriptionApi = RetrofitClient.getInstance().create(PrescriptionApi.class);

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_prescription_pay_success;
    }

    @Override
    protected void initView() {
        // A missing extra yields 0, which initData treats as no prescription, so the three fields
        // keep whatever the layout sets.
        prescriptionId = getIntent().getIntExtra("prescription_id", 0);
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPayResult = findViewById(R.id.tv_pay_result);
        tvPrescriptionNo = findViewById(R.id.tv_prescription_no);
        tvFee = findViewById(R.id.tv_fee);
        tvDelivery = findViewById(R.id.tv_delivery);
        tvTitle.setText(R.string.prescription_pay_success_title);
        tvPayResult.setText(R.string.prescription_pay_success);
        // throttleFirst passes the first click and ignores further clicks for one second, so a
        // quick double tap acts only once.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(findViewById(R.id.rl_to_detail)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The detail page gets the same prescription id; finishing here removes this page,
                // so going back from the details does not return to the payment result.
                ARouter.getInstance().build("/activity/prescription/detail").withInt("prescription_id", prescriptionId).navigation();
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Ids of zero or below never reach the server, and no loading dialog is shown for them.
        if (prescriptionId <= 0) {
            return;
        }
        showLoadingDialog();
        mPrescriptionApi.getPrescriptionDetail(prescriptionId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<PrescriptionDetail>() {
                    @Override
                    public void acceptData(PrescriptionDetail detail) throws Exception {
                        // A null prescription number or delivery method prints only the label;
                        // DataUtils.getDeliveryType maps the delivery method to display text only
                        // when it is present.
                        tvPrescriptionNo.setText("处方编号：" + (detail.getPrescription_number() == null ? "" : detail.getPrescription_number()));
                        tvFee.setText("支付金额：￥" + detail.getPay_value());
                        tvDelivery.setText("取药方式：" + (detail.getDelivery_method() == null ? "" : DataUtils.getDeliveryType(detail.getDelivery_method())));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The dialog must be closed here too, because after an error the
                        // completion action below does not run.
                        Logger.d(throwable);
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }
}
