/*
 * Confirmation screen for a completed booking. It loads the appointment by aptId and fills the
 * fee, booking number, department and doctor, plus a time line whose content depends on the
 * category. initView wires the back and detail taps, initData starts the single request, and a
 * loading dialog covers that request from subscription until it ends in an error or completes. The
 * detail tap opens the detail route with the same id and closes this screen.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Appointment;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppointmentSuccessActivity extends BaseActivity {

    RelativeLayout rlBack;
    TextView tvTitle;
    RelativeLayout rlToDetail;
    TextView tvFee;//费用
    TextView tvAptId;//预约单号
    TextView tvAptTime;//预约时间
    TextView tvDept;//科室、医生
    TextView tvPayResult;//号源详情
    TextView tvAptTimeLeft;
    LinearLayout llVideoTip;

    /**
     * Filled from the "appointment_id" extra and passed unchanged to both the request and the
     * detail screen, so a missing extra means null in both places.
     */
    String aptId;

    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
    private Appointment apt;//当前预约对象
    /**
     * sdf formats the visit day, and sdf2 formats the payment moment down to seconds; both use the
     * default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_appointment_success;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Sends the back button through onBackPressed, so a tap here and the
                        // system back key behave the same.
                        onBackPressed();
                    }
                });

        RxView.clicks(rlToDetail)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Calling finish after navigating removes this screen from the back stack,
                        // so going back from the detail screen does not return here.
                        ARouter.getInstance().build("/activity/appointment/detail")
                                .withString("appointment_id", aptId)
                                .navigation();
                        finish();
                    }
                });
    }

    @Override
    protected void initData() {
        getAppointmentInfo();
    }

    private void getAppointmentInfo() {
        // doOnSubscribe shows the dialog when the request starts, and the error consumer and the
        // completion action each close it.
        mAppointmentApi.getAppointmentInfo(aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("预约信息获取中...");
                    }
                })
                .subscribe(new MyConsumer<List<Appointment>>() {
                               @Override
                               public void acceptData(List<Appointment> appointmentList) throws Exception {
                                   // Only the first element is used; an empty list makes get(0)
                                   // throw IndexOutOfBoundsException.
                                   apt = appointmentList.get(0);
                                   tvFee.setText(DataUtils.getMoney(apt.getPay_value()));
                                   tvAptId.setText(apt.getApt_id() == null ? "" : apt.getApt_id());
                                   // Shows "department / doctor" when both are present, just the
                                   // department when the doctor is null, and empty text when the
                                   // department is null even if a doctor is known.
                                   tvDept.setText(apt.getDept_name() == null ? ""
                                           : apt.getDept_name() + (apt.getDoctor_name() == null ? "" : " / " + apt.getDoctor_name()));
                                   // Categories "3" and "4" switch the label to the order-payment
                                   // time and show pay_time; every other category shows the visit
                                   // time. getCategory must not be null, since equals is called on
                                   // it.
                                   if (apt.getCategory().equals("3") || apt.getCategory().equals("4")) {
                                       tvPayResult.setText("您已成功预约 " + apt.getCategory_str());
                                       tvAptTimeLeft.setText("订单支付时间：");
                                       String orderPayTime = sdf2.format(DataUtils.getMillsTime(apt.getPay_time()));
                                       tvAptTime.setText(orderPayTime);
                                   } else {
                                       tvPayResult.setText("您已成功挂号 " + apt.getCategory_str());
                                       StringBuilder sb = new StringBuilder();
                                       String aptTime = "";
                                       // Category "1" builds the visit day, a carriage return, the
                                       // half-day text from getAMOrPM, the time_travel value and
                                       // the queue number. Other categories use " / " after the
                                       // day and omit time_travel. For example, apt_seq 12 appends
                                       // "12号", while 0 appends nothing.
                                       if (apt.getCategory().equals("1")) {
                                           sb.append(sdf.format(DataUtils.getMillsTime(apt.getApt_diagnose_time())))
                                                   .append(" \r ")
                                                   .append(DataUtils.getAMOrPM(apt.getPeriod_id()))
                                                   .append(" ")
                                                   .append(apt.getTime_travel() == null ? "" : apt.getTime_travel())
                                                   .append(" ")
                                                   .append(apt.getApt_seq() == 0 ? "" : (apt.getApt_seq() + "号"));
                                           aptTime = sb.toString();
                                       } else {
                                           sb.append(sdf.format(DataUtils.getMillsTime(apt.getApt_diagnose_time())))
                                                   .append(" / ")
                                                   .append(DataUtils.getAMOrPM(apt.getPeriod_id()))
                                                   .append(" ")
                                                   .append(apt.getApt_seq() == 0 ? "" : (apt.getApt_seq() + "号"));
                                           aptTime = sb.toString();
                                       }

                                       tvAptTime.setText(aptTime);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Logger.d(throwable);
                                   // A ResponseThrowable carries its own message field, which is
                                   // shown instead of getMessage.
                                   if (throwable instanceof ResponseThrowable) {
                                       ToastUtils.showToast(AppointmentSuccessActivity.this, ((ResponseThrowable) throwable).message);
                                   } else {
                                       ToastUtils.showToast(AppointmentSuccessActivity.this, throwable.getMessage());
                                   }
                                   closeLoadingDialog();
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   closeLoadingDialog();
                               }
                           }
                );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
