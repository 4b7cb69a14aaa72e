/*
 * Shows one prescription: its pay and pickup state, number, medicine list, total price, delivery
 * choice and the appointment it came from, all fetched from PrescriptionApi by prescriptionId.
 * Each onResume calls getPrescriptionDetail, which runs the detail request and then the
 * appointment request, and sends each response by its data type into the views. The detail
 * response also picks, from pay_status and then status, which state panels are shown, and wires
 * the pay button to the pay screen. chooseDelivery keeps deliveryMethod in step with the
 * highlighted delivery row, and the pay button reads that field at click time. A loading dialog
 * opened in initData is closed when the request chain completes or fails.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Medicine;
import com.brarivik.hospitalonline.bean.PrescriptionAptInfo;
import com.brarivik.hospitalonline.bean.PrescriptionDetail;
import com.brarivik.hospitalonline.http.api.PrescriptionApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.PrescriptionContentAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PrescriptionDetailActivity extends BaseActivity {

    RelativeLayout rlBack;
    TextView tvTitle;
    TextView tvStatus;

    TextView tvPrescriptionNo;
    TextView tvRegularName;
    TextView tvDiagnoseResult;
    TextView tvDoctor;
    TextView tvCreateTime;

    ImageView ivSelfPickup;
    TextView tvSelfPickup;
    RelativeLayout rlSelfPickup;
    ImageView ivExpress;
    TextView tvExpress;
    RelativeLayout rlExpress;
    TextView tvTotalPrice;
    TextView tvPay;
    RecyclerView rv;
    /**
     * Notice block: hidden for every pay status except "00", where the switch in onNext shows it
     * again.
     */
    RelativeLayout rlNotice;
    TextView tvNoticeShipping;

    /**
     * State panels toggled by the pay_status and status switch in onNext: submit for unpaid,
     * pick-self or express for awaiting pickup, finish-by-other or finish-by-self after pickup,
     * and void for both overdue states.
     */
    View viewPrescriptionSubmit;
    View viewPrescriptionPickSelf;
    View viewPrescriptionFinishByOther;
    View viewPrescriptionFinishBySelf;
    View viewPrescriptionExpress;
    View viewPrescriptionVoid;

    /**
     * Reason text inside the void panel, set to the overdue-payment or overdue-pickup message.
     */
    TextView tvVoidReason;
    TextView tvExpressConsignee;
    /**
     * Address line for delivery orders, built from zonesStr followed by street.
     */
    TextView getTvExpressAddress;

    /**
     * Filled from the "prescription_id" intent extra by the generated ARouter injector, which is
     * why it is package-private. It is the argument to both API calls and is passed on to the pay
     * screen.
     */
    int prescriptionId;

    /**
     * Text colors for the selected and unselected delivery rows, filled by the view binding from
     * color resources.
     */
    int selectColor, normalColor;

    /**
     * Created once for each activity instance when the field initializes.
     */
    private PrescriptionApi mPrescriptionApi = RetrofitClient.getInstance().create(PrescriptionApi.class);
    private PrescriptionContentAdapter prescriptionContentAdapter;
    /**
     * Owned here and shared by reference with the adapter. onNext clears and refills this same
     * list before notifying, so assigning a new list object would leave the adapter showing the
     * old one.
     */
    private List<Medicine> medicineList = new ArrayList<>();
    /**
     * The pattern gives a four-digit year, a two-digit month and a two-digit day, each followed by
     * its Chinese unit character.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault());
    /**
     * Delivery code last passed to chooseDelivery: "01" for self pickup, "02" for express. It is
     * null until the first detail response arrives, and is read both by the status switch and when
     * pay is tapped.
     */
    private String deliveryMethod = null;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_prescription_detal;
    }

    @Override
    protected void initView() {
        // getTitle returns the activity's title, so the header text matches it.
        tvTitle.setText(getTitle());

        // throttleFirst lets the first click through and drops any others in the next second, so
        // rapid taps do not call finish repeatedly.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // The adapter receives medicineList itself, which starts empty and is filled in onNext.
        rv.setLayoutManager(new LinearLayoutManager(this));
        prescriptionContentAdapter = new PrescriptionContentAdapter(R.layout.item_prescription_content, medicineList);
        rv.setAdapter(prescriptionContentAdapter);
    }

    @Override
    protected void initData() {
        // Closed by onComplete or onError in getPrescriptionDetail.
        showLoadingDialog("加载中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the state shown is current again after coming back from
        // another screen such as the pay screen.
        getPrescriptionDetail();
    }

    /**
     * Runs both requests for prescriptionId and updates the views as each response arrives.
     */
    private void getPrescriptionDetail() {
        // concat subscribes to the apt request only after the detail request completes. Items
        // therefore arrive detail first, an error in the first means the second never runs, and
        // onComplete fires only after both succeed. Both responses are typed as
        // BaseCallModel<?>, so onNext tells them apart by the runtime type of getData().
        Observable.<BaseCallModel<?>>concat(mPrescriptionApi.getPrescriptionDetail(prescriptionId)
                , mPrescriptionApi.getPrescriptionAptDetail(prescriptionId))
                .compose(this.<BaseCallModel<?>>bindToLifecycle())
                .compose(RxUtils.<BaseCallModel<?>>schedulersTransformer())
                .compose(RxUtils.<BaseCallModel<?>>exceptionTransformer())
                .subscribeWith(new Observer<BaseCallModel<?>>() {
                    // Nothing is kept here. The stream's lifetime is handled by the lifecycle
                    // binding composed above.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseCallModel<?> prescriptionModel) {
                        // Both responses arrive here. Data of any other type, or null data,
                        // matches neither branch and is ignored.
                        Object data = prescriptionModel.getData();
                        if (data instanceof PrescriptionDetail) {
                            final PrescriptionDetail detail = (PrescriptionDetail) data;
                            // The status text comes from DataUtils.getPayStatusStr applied to the
                            // pay_status code.
                            tvStatus.setText(DataUtils.getPayStatusStr(detail.getPay_status()));
                            // A null prescription number becomes empty text.
                            tvPrescriptionNo.setText(detail.getPrescription_number() == null ? "" : detail.getPrescription_number());

                            // Called before the switch below so that deliveryMethod already holds
                            // the server's delivery method when the paid branch checks it. It also
                            // sets which delivery row is highlighted.
                            chooseDelivery(detail.getDelivery_method());
                            // The price is shown as String.valueOf prints it, with no formatting
                            // added here.
                            tvTotalPrice.setText(String.valueOf(detail.getPay_value()));

                            // Clearing and refilling the shared list keeps the adapter's reference
                            // valid. A null getDetail would make addAll throw.
                            medicineList.clear();
                            medicineList.addAll(detail.getDetail());
                            prescriptionContentAdapter.notifyDataSetChanged();

                            // Hides the notice for any status other than "00", a null status
                            // included, because equals is called on the literal. The "00" case
                            // below shows it again.
                            if (!"00".equals(detail.getPay_status())) {
                                rlNotice.setVisibility(View.GONE);
                            }

                            //支付
                            RxView.clicks(tvPay)
                                    .throttleFirst(1, TimeUnit.SECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // deliveryMethod is read when pay is tapped, not when
                                            // the listener is attached, so a row the user picks
                                            // after loading is the one sent. order_type is always
                                            // "02" from this screen.
                                            ARouter.getInstance().build("/activity/pay")
                                                    .withInt("prescription_id", prescriptionId)
                                                    .withString("order_id", detail.getOrder_id())
                                                    .withString("order_type", "02")
                                                    .withString("delivery_method",deliveryMethod)
                                                    .navigation();
                                        }
                                    });

                            // A switch on a String calls hashCode, so a null pay_status throws
                            // here. Codes other than "00", "01" and "02" match no case and leave
                            // the panels as they were.
                            switch (detail.getPay_status()) {
                                // Unpaid: only the submit panel and the notice show, and the two
                                // delivery rows become tappable.
                                case "00":
                                    //待支付
                                    rlNotice.setVisibility(View.VISIBLE);
                                    viewPrescriptionSubmit.setVisibility(View.VISIBLE);
                                    viewPrescriptionPickSelf.setVisibility(View.GONE);
                                    tvNoticeShipping.setVisibility(View.GONE);
                                    viewPrescriptionFinishByOther.setVisibility(View.GONE);
                                    viewPrescriptionFinishBySelf.setVisibility(View.GONE);
                                    viewPrescriptionExpress.setVisibility(View.GONE);
                                    viewPrescriptionVoid.setVisibility(View.GONE);

                                    // Tapping a row changes only the highlight and deliveryMethod.
                                    // Nothing is sent until pay is tapped.
                                    RxView.clicks(rlSelfPickup)
                                            .throttleFirst(1, TimeUnit.SECONDS)
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    chooseDelivery("01");
                                                }
                                            });

                                    RxView.clicks(rlExpress)
                                            .throttleFirst(1, TimeUnit.SECONDS)
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    chooseDelivery("02");
                                                }
                                            });

                                    break;
                                // Paid: the inner switch on status picks the panels. As with the
                                // outer switch, a null status throws and an unknown code changes
                                // nothing.
                                case "01":
                                    //已支付
                                    switch (detail.getStatus()) {
                                        // Awaiting pickup: the panel depends on deliveryMethod,
                                        // which chooseDelivery set from this same response.
                                        case "00":
                                            //待取药
                                            rlNotice.setVisibility(View.GONE);
                                            viewPrescriptionSubmit.setVisibility(View.GONE);
                                            viewPrescriptionFinishByOther.setVisibility(View.GONE);
                                            viewPrescriptionFinishBySelf.setVisibility(View.GONE);
                                            viewPrescriptionVoid.setVisibility(View.GONE);
                                            // If deliveryMethod is neither "01" nor "02", null
                                            // included, neither branch runs, and the pick-self,
                                            // express and shipping-notice views keep their earlier
                                            // visibility.
                                            if ("02".equals(deliveryMethod)) {
                                                //配送，显示送货地址
                                                tvNoticeShipping.setVisibility(View.GONE);
                                                viewPrescriptionPickSelf.setVisibility(View.GONE);
                                                viewPrescriptionExpress.setVisibility(View.VISIBLE);

                                                // Without an address object, the consignee and
                                                // address texts keep whatever they held before.
                                                if (detail.getAddress() != null) {
                                                    String consignee = detail.getAddress().getConsignee();
                                                    tvExpressConsignee.setText(consignee == null ? "" : consignee);

                                                    // Each missing part counts as empty, so zonesStr "A"
                                                    // with a null street gives "A", and the result is
                                                    // never null.
                                                    String address = (detail.getAddress().getZonesStr() == null ? "" : detail.getAddress().getZonesStr()) + (detail.getAddress().getStreet() == null ? "" : detail.getAddress().getStreet());
                                                    getTvExpressAddress.setText(address == null ? "" : address);
                                                }
                                            } else if ("01".equals(deliveryMethod)) {
                                                //自取
                                                tvNoticeShipping.setVisibility(View.VISIBLE);
                                                viewPrescriptionPickSelf.setVisibility(View.VISIBLE);
                                                viewPrescriptionExpress.setVisibility(View.GONE);
                                            }
                                            break;
                                        // Picked up: express orders show the finish-by-other panel
                                        // with the address, and self-pickup orders show the
                                        // finish-by-self panel.
                                        case "01":
                                            //已取药
                                            rlNotice.setVisibility(View.GONE);
                                            viewPrescriptionSubmit.setVisibility(View.GONE);
                                            tvNoticeShipping.setVisibility(View.GONE);
                                            viewPrescriptionPickSelf.setVisibility(View.GONE);
                                            viewPrescriptionExpress.setVisibility(View.GONE);
                                            viewPrescriptionVoid.setVisibility(View.GONE);

                                            if ("02".equals(deliveryMethod)) {
                                                //配送
                                                viewPrescriptionFinishByOther.setVisibility(View.VISIBLE);
                                                viewPrescriptionFinishBySelf.setVisibility(View.GONE);
                                                // Fills the same consignee and address views as the
                                                // awaiting-pickup branch, with the same null
                                                // handling.
                                                if (detail.getAddress() != null) {
                                                    String consignee = detail.getAddress().getConsignee();
                                                    tvExpressConsignee.setText(consignee == null ? "" : consignee);

                                                    String address = (detail.getAddress().getZonesStr() == null ? "" : detail.getAddress().getZonesStr()) + (detail.getAddress().getStreet() == null ? "" : detail.getAddress().getStreet());
                                                    getTvExpressAddress.setText(address == null ? "" : address);
                                                }
                                            } else if ("01".equals(deliveryMethod)) {
                                                //自取
                                                viewPrescriptionFinishByOther.setVisibility(View.GONE);
                                                viewPrescriptionFinishBySelf.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        // Overdue pickup: every panel except void is hidden and
                                        // the reason text is set.
                                        case "03":
                                            //逾期未取药
                                            rlNotice.setVisibility(View.GONE);
                                            viewPrescriptionSubmit.setVisibility(View.GONE);
                                            tvNoticeShipping.setVisibility(View.GONE);
                                            viewPrescriptionPickSelf.setVisibility(View.GONE);
                                            viewPrescriptionFinishByOther.setVisibility(View.GONE);
                                            viewPrescriptionFinishBySelf.setVisibility(View.GONE);
                                            viewPrescriptionExpress.setVisibility(View.GONE);

                                            viewPrescriptionVoid.setVisibility(View.VISIBLE);
                                            tvVoidReason.setText("逾期未取药");
                                            break;
                                    }
                                    break;
                                // Overdue payment: the same panel layout as overdue pickup, with
                                // its own reason text.
                                case "02":
                                    //逾期未支付
                                    rlNotice.setVisibility(View.GONE);
                                    viewPrescriptionSubmit.setVisibility(View.GONE);
                                    tvNoticeShipping.setVisibility(View.GONE);
                                    viewPrescriptionPickSelf.setVisibility(View.GONE);
                                    viewPrescriptionFinishByOther.setVisibility(View.GONE);
                                    viewPrescriptionFinishBySelf.setVisibility(View.GONE);
                                    viewPrescriptionExpress.setVisibility(View.GONE);

                                    viewPrescriptionVoid.setVisibility(View.VISIBLE);
                                    tvVoidReason.setText("逾期未支付");
                                    break;
                            }
                        } else if (data instanceof PrescriptionAptInfo) {
                            // Appointment fields. Each null value is shown as an empty string.
                            PrescriptionAptInfo aptDetail = (PrescriptionAptInfo) data;
                            tvRegularName.setText(aptDetail.getRegular_name() == null ? "" : aptDetail.getRegular_name());
                            tvDiagnoseResult.setText(aptDetail.getDiagnose_summary() == null ? "" : aptDetail.getDiagnose_summary());
                            String doctorName = aptDetail.getDoctor_name() == null ? "" : aptDetail.getDoctor_name();
                            String deptName = aptDetail.getDept_name() == null ? "" : aptDetail.getDept_name();
                            // Doctor and department are joined by " / ". For example, doctor "X"
                            // with a null department gives "X / ".
                            String name = doctorName + " / " + deptName;
                            tvDoctor.setText(name);

                            // insert_time goes through DataUtils.getMillsTime to a millisecond
                            // value, which sdf then formats.
                            tvCreateTime.setText(sdf.format(DataUtils.getMillsTime(aptDetail.getInsert_time())));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed here as well, because onComplete is not called
                        // after onError.
                        closeLoadingDialog();
                        // ResponseThrowable carries its text in the message field. Other
                        // throwables use getMessage, which may be null.
                        if (e instanceof ResponseThrowable) {
                            ToastUtils.showToast(PrescriptionDetailActivity.this, ((ResponseThrowable) e).message);
                        } else {
                            ToastUtils.showToast(PrescriptionDetailActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after both requests have emitted and completed.
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Highlights the row for the given code and records the code: "01" selects self pickup and
     * "02" selects express. Any other value, null included, leaves the icons and colors unchanged.
     */
    private void chooseDelivery(String delivery) {
        if ("01".equals(delivery)) {
            ivSelfPickup.setSelected(true);
            ivExpress.setSelected(false);
            tvSelfPickup.setTextColor(selectColor);
            tvExpress.setTextColor(normalColor);
        } else if ("02".equals(delivery)) {
            ivSelfPickup.setSelected(false);
            ivExpress.setSelected(true);
            tvSelfPickup.setTextColor(normalColor);
            tvExpress.setTextColor(selectColor);
        }
        // Stored even when the code matched neither branch, so the pay screen receives it exactly
        // as given.
        this.deliveryMethod = delivery;
    }

}
