/*
 * Pays for one order. It loads the order's fee and closing time, shows a countdown to that time,
 * and lets the user pick Alipay (payType 1) or WeChat (payType 2), plus an address for delivery
 * orders ("02"). Confirming requests signed pay info from the server and hands it to the chosen
 * SDK. Payment is confirmed by polling the server every second, started either by an Alipay result
 * of "9000" or by a PayNotifyEvent. The first paid result posts PaySuccessEvent, opens a success
 * screen chosen by orderType and finishes. orderId, overdue_time, payType, chooseAddress and
 * payHandled are shared across these callbacks.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Address;
import com.brarivik.hospitalonline.bean.AliPayResult;
import com.brarivik.hospitalonline.bean.ChooseAddressEvent;
import com.brarivik.hospitalonline.bean.OrderInfo;
import com.brarivik.hospitalonline.bean.PayInfo;
import com.brarivik.hospitalonline.bean.PayResult;
import com.brarivik.hospitalonline.bean.event.PayNotifyEvent;
import com.brarivik.hospitalonline.bean.event.PaySuccessEvent;
import com.brarivik.hospitalonline.http.api.OrderApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.hospitalonline.utils.WechatUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import butterknife.BindView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity {

    /**
     * what value for the message the Alipay worker thread sends to mHandler.
     */
    private static final int SDK_PAY_FLAG = 0;

    @Autowired(name = "appointment_id")
    String aptId;
    @Autowired(name = "prescription_id")
    int prescriptionId;//处方id
    /**
     * May be null from the intent; getOrderFee replaces it with the id the server returns.
     */
    @Autowired(name = "order_id")
    String orderId;
    @Autowired(name = "order_type")
    String orderType;

    //配送方式，02为配送
    @Autowired(name = "delivery_method")
    String deliveryMethod;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.ll_wechat_pay)
    RelativeLayout rlWechatPay;
    @BindView(R.id.ll_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.iv_wechat_pay)
    ImageView ivWechatPay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_overdue_time)
    TextView tvOverdueTime;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    private OrderApi mOrderApi = RetrofitClient.getInstance().create(OrderApi.class);

    /**
     * Closing time in epoch seconds, since startCountDownTime subtracts currentTimeMillis / 1000
     * from it; stays 0 until order info arrives.
     */
    private long overdue_time;
    /**
     * 0 means nothing is chosen yet, 1 Alipay, 2 WeChat; confirm refuses to proceed while it is 0.
     */
    private int payType;
    private Address chooseAddress;
    /**
     * The running countdown; startCountDownTime disposes it before starting another, so at most
     * one timer updates the label.
     */
    private Disposable countDownDisposable;
    /**
     * Polling keeps running after success, so this flag makes the toast, event, navigation and
     * finish happen only once.
     */
    private boolean payHandled;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pay;
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // Only delivery orders show the address row. Tapping it opens the address list with
        // touch_enable true, and the chosen address comes back through ChooseAddressEvent.
        if ("02".equals(deliveryMethod)) {
            rlAddress.setVisibility(View.VISIBLE);
            RxView.clicks(rlAddress)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ARouter.getInstance()
                                    .build("/activity/address/list")
                                    .withBoolean("touch_enable", true)
                                    .navigation(PayActivity.this);
                        }
                    });
        } else {
            rlAddress.setVisibility(View.GONE);
        }

        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });

        // These two rows have no throttle, since a tap only records the method and toggles the two
        // selection icons.
        RxView.clicks(rlAlipay)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 1;
                        ivAlipay.setSelected(true);
                        ivWechatPay.setSelected(false);
                    }
                });
        RxView.clicks(rlWechatPay)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 2;
                        ivAlipay.setSelected(false);
                        ivWechatPay.setSelected(true);
                    }
                });

        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Confirming needs a payment method and, for delivery orders, a chosen
                        // address.
                        if (payType == 0) {
                            ToastUtils.showToast(PayActivity.this, "请选择支付方式");
                            return;
                        }

                        if ("02".equals(deliveryMethod)) { //配送
                            if (chooseAddress == null) {
                                ToastUtils.showToast(PayActivity.this, "请选择收货地址");
                                return;
                            }
                        }

                        // Both requests start together. getOrderFee refreshes the fee and restarts
                        // the countdown, while getPayInfo sends the orderId as it stands at this
                        // moment.
                        getOrderFee();
                        getPayInfo();
                    }
                });
    }


    private void getPayInfo() {
        // The address id is sent as null when no address has been chosen, which is the case for
        // non-delivery orders.
        mOrderApi.getPayInfo(payType, orderId, aptId, chooseAddress == null ? null : chooseAddress.getId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("获取支付信息...");
                    }
                })
                .subscribe(new MyConsumer<PayInfo>() {
                               @Override
                               public void acceptData(final PayInfo payInfo) throws Exception {
                                   // payType is read when the response arrives, so it uses
                                   // whichever method is selected at that moment.
                                   switch (payType) {
                                       case 1:
                                           // payV2 blocks until the Alipay flow ends, so it runs
                                           // on its own thread and sends the result map to
                                           // mHandler rather than touching views.
                                           Runnable payRunnable = new Runnable() {
                                               @Override
                                               public void run() {
                                                   PayTask task = new PayTask(PayActivity.this);
                                                   Map<String, String> result = task.payV2(payInfo.getSign(), true);
                                                   Message msg = new Message();
                                                   msg.what = SDK_PAY_FLAG;
                                                   msg.obj = result;
                                                   mHandler.sendMessage(msg);
                                               }
                                           };
                                           Thread payThread = new Thread(payRunnable);
                                           payThread.start();
                                           break;
                                       case 2:
                                           // The WeChat branch only starts the payment here;
                                           // nothing in this method polls for its result.
                                           WechatUtils.pay(PayActivity.this, payInfo, orderId);
                                           break;
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.d(throwable);
                                if (throwable instanceof ResponseThrowable) {
                                    ToastUtils.showToast(PayActivity.this, ((ResponseThrowable) throwable).message);
                                } else {
                                    ToastUtils.showToast(PayActivity.this, throwable.getMessage());
                                }

                                // The dialog closes on error here and on completion in the Action
                                // below.
                                closeLoadingDialog();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                closeLoadingDialog();
                            }
                        });
    }

    @Override
    protected void initData() {
        // Loads the fee and closing time, which also starts the first countdown.
        getOrderFee();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The countdown subscribes with bindToLifecycle, so one started in onResume ends at
        // onPause. Resuming restarts it from the absolute closing time, which recomputes the
        // remaining seconds. On the first resume overdue_time is still 0, so the order-info
        // response starts it instead.
        if (overdue_time > 0)
            startCountDownTime(overdue_time);
    }

    private void getOrderFee() {
        mOrderApi.getOrderInfo(orderId, aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("加载中...");
                    }
                }).subscribe(new MyConsumer<OrderInfo>() {
                                 @Override
                                 public void acceptData(OrderInfo orderInfo) throws Exception {
                                     // Only the first load closes the dialog. On the refresh
                                     // started by confirm, overdue_time is already set, so the
                                     // dialog is left for getPayInfo's callbacks to close.
                                     if (overdue_time == 0)
                                         closeLoadingDialog();

                                     tvFee.setText(DataUtils.getMoney(orderInfo.getPay_value()));
                                     // From here on, pay info and pay-result requests use the
                                     // server's order id.
                                     orderId = orderInfo.getOrder_id();
                                     overdue_time = orderInfo.getOverdue_time();
                                     startCountDownTime(overdue_time);
                                 }
                             },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(PayActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(PayActivity.this, throwable.getMessage());
                        }

                        closeLoadingDialog();
                    }
                });
    }

    private void startCountDownTime(final long endTime) {
        if (countDownDisposable != null)
            countDownDisposable.dispose();
        // Remaining whole seconds; for example, endTime 1000 and a current time of 400 s give 600.
        final long timeSeconds = endTime - System.currentTimeMillis() / 1000;
        // A closing time that is now or already in the past hides the confirm button without
        // starting a timer.
        if (timeSeconds <= 0) {
            ToastUtils.showToast(this, "当前订单已过期，无法支付");
            btnConfirm.setVisibility(View.GONE);
            return;
        }

        String time;
        // More than one day shows whole days only, so 90000 s shows 1 day. Otherwise it shows
        // hours, minutes and seconds, so 3725 s shows 1 h 2 min 5 s and exactly 86400 shows 24 h 0
        // min 0 s.
        if (timeSeconds > 24 * 60 * 60) {
            time = "剩" + timeSeconds / (24 * 60 * 60) + "天自动关闭";
        } else
            time = "剩" + timeSeconds / (60 * 60) + "小时" +
                    timeSeconds % (60 * 60) / 60 + "分" +
                    timeSeconds % 60 + "秒自动关闭";


        tvOverdueTime.setText(time);
        // take(timeSeconds) stops after that many ticks, and the map turns tick n into timeSeconds
        // - (n + 1). For timeSeconds 3 the ticks 0, 1, 2 become 2, 1, 0, so the last tick reports
        // 0.
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(timeSeconds)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return timeSeconds - (aLong + 1); //剩余秒数，从timeSeconds-1到0
                    }
                })
                .compose(PayActivity.this.<Long>bindToLifecycle())
                .compose(RxUtils.<Long>schedulersTransformer())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Reaching 0 means the order has just closed, so confirm is hidden the
                        // same way as for an already-expired order.
                        if (aLong == 0) {
                            ToastUtils.showToast(PayActivity.this, "当前订单已过期，无法支付");
                            btnConfirm.setVisibility(View.GONE);
                        } else {
                            String time;
                            if (aLong > 24 * 60 * 60) {
                                time = "剩" + aLong / (24 * 60 * 60) + "天自动关闭";
                            } else
                                time = "剩" + aLong / (60 * 60) + "小时" +
                                        aLong % (60 * 60) / 60 + "分" +
                                        aLong % 60 + "秒自动关闭";
                            tvOverdueTime.setText(time);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payNotify(PayNotifyEvent payNotifyEvent) {
        showLoadingDialog("获取支付结果...");
        startGetPayResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseAddress(ChooseAddressEvent chooseAddressEvent) {
        // The event's address must be non-null. Consignee, phone, zone and street fall back to
        // empty text.
        chooseAddress = chooseAddressEvent.address;
        tvName.setText(chooseAddress.getConsignee() == null ? "" : chooseAddress.getConsignee());
        tvPhone.setText(chooseAddress.getPhone() == null ? "" : chooseAddress.getPhone());
        String address = (chooseAddress.getZonesStr() == null ? "" : chooseAddress.getZonesStr()) + (chooseAddress.getStreet() == null ? "" : chooseAddress.getStreet());
        tvAddress.setText(address);
    }

    /**
     * Created when the activity object is constructed, so it handles messages on that thread's
     * looper. That lets the worker thread's Alipay result update the UI here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 on the worker thread.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showLoadingDialog("获取支付结果...");
                        startGetPayResult();
                    } else {
                        // Any status other than "9000" shows the SDK's memo and starts no polling.
                        ToastUtils.showToast(PayActivity.this, payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 每隔一秒查询一次支付结果
     */
    private void startGetPayResult() {
        // Ticks every second until the activity is destroyed, and each tick sends a new pay-result
        // request. finish after success ends it by destroying the activity.
        Observable.interval(1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtils.i("查询支付结果");
                        getPayResult();
                    }
                });
    }

    private void getPayResult() {
        // The appointment id is sent only when there is no order id; otherwise it is sent as null.
        mOrderApi.getPayResult(orderId, orderId == null ? aptId : null)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<PayResult>() {
                               @Override
                               public void acceptData(PayResult payResult) throws Exception {
                                   if (payResult.isPay_status() && !payHandled) {
                                       payHandled = true;
                                       ToastUtils.showToast(PayActivity.this, "支付成功");
                                       EventBus.getDefault().post(new PaySuccessEvent(orderId));

                                       // orderType "01" opens the appointment success screen with
                                       // aptId, and "02" opens the prescription one with
                                       // prescriptionId. Any other type only finishes.
                                       if ("01".equals(orderType)) {
                                           ARouter.getInstance()
                                                   .build("/activity/appointment/success")
                                                   .withString("appointment_id", aptId)
                                                   .navigation();
                                       } else if ("02".equals(orderType)) {
                                           ARouter.getInstance()
                                                   .build("/activity/prescription/pay/success")
                                                   .withInt("prescription_id", prescriptionId)
                                                   .navigation();
                                       }

                                       finish();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Poll failures only log and toast; the interval keeps firing, so
                                // the next tick retries.
                                Logger.d(throwable);
                                if (throwable instanceof ResponseThrowable) {
                                    ToastUtils.showToast(PayActivity.this, ((ResponseThrowable) throwable).message);
                                } else {
                                    ToastUtils.showToast(PayActivity.this, throwable.getMessage());
                                }
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
