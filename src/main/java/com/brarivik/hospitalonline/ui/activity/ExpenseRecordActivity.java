/*
 * Shows the paid total and three fee amounts for one month, and lets the user pick any of the last
 * twelve months instead. initView builds the month list and picker, sets month to the current
 * month and wires the clicks; initData then runs the first fetch. Each fetch writes month into the
 * month label, shows the loading dialog, and then fills or blanks the four amount labels from the
 * response. The three fee rows and the orders row open other screens through ARouter, and the fee
 * rows pass the month as the "month" extra.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.ExpenseStatistics;
import com.brarivik.hospitalonline.http.api.OrderApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.SinglePickerDialog;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 费用记录：所选月份已支付的总费用及挂号、药品、检查三项，点开各项查看明细；另有"我的订单"入口
 */
public class ExpenseRecordActivity extends BaseActivity {
    /**
     * Status value sent with the statistics request; the medicine list sends the same "01" literal
     * for its rows.
     */
    private static final String PAID = "01";

    private TextView tvMonth;
    private TextView tvSum;
    private TextView tvAptFee;
    private TextView tvMedicineFee;
    private TextView tvCheckFee;
    /**
     * Filled once in initView and shared by the picker and its confirm handler, so the picker's
     * selected index maps straight to an entry here.
     */
    private final List<String> monthList = new ArrayList<>();
    /**
     * The month on screen, read both by the fetch and by each fee row when it is tapped, so a row
     * opens with whichever month is shown at that moment.
     */
    private String month;
    private SinglePickerDialog monthChooseDialog;
    private OrderApi mOrderApi = RetrofitClient.getInstance().create(OrderApi.class);

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_expense_record;
    }

    @Override
    protected void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvMonth = findViewById(R.id.tv_month);
        tvSum = findViewById(R.id.tv_sum);
        tvAptFee = findViewById(R.id.tv_apt_fee);
        tvMedicineFee = findViewById(R.id.tv_medicine_fee);
        tvCheckFee = findViewById(R.id.tv_check_fee);
        tvTitle.setText(R.string.expense_record_title);
        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // doesn't act twice.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // The last twelve months, newest first, as "yyyy-MM".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the year when stepping back, so starting in January the second entry is
        // December of the previous year.
        for (int i = 0; i < 12; i++) {
            monthList.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        // Index 0 is the current month, so the first fetch covers it.
        month = monthList.get(0);
        monthChooseDialog = new SinglePickerDialog();
        monthChooseDialog.setDataList(monthList);
        monthChooseDialog.setOnPickerDialogClickListener(new BaseDialogFragment.OnPickerDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, int selected) {
                dialog.dismiss();
                // Picker indices follow monthList order: index 0 is the current month and index 11
                // the oldest.
                month = monthList.get(selected);
                getExpenseStatistics();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        RxView.clicks(tvMonth).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                monthChooseDialog.show(getSupportFragmentManager(), "month");
            }
        });

        openOnClick(R.id.rl_apt_expense, "/activity/expense/appointment/list");
        openOnClick(R.id.rl_medicine_expense, "/activity/expense/medicine/list");
        openOnClick(R.id.rl_check_expense, "/activity/expense/check/list");
        RxView.clicks(findViewById(R.id.rl_order_manage)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build("/activity/order/manage").navigation();
            }
        });
    }

    /**
     * month is read when the click arrives, not when the listener is set, so a month picked later
     * carries over to the opened list.
     */
    private void openOnClick(int viewId, final String path) {
        View view = findViewById(viewId);
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ARouter.getInstance().build(path).withString("month", month).navigation();
            }
        });
    }

    @Override
    protected void initData() {
        getExpenseStatistics();
    }

    private void getExpenseStatistics() {
        tvMonth.setText(month);
        showLoadingDialog();
        // The first argument is null, and month is in the "yyyy-MM" form built in initView.
        mOrderApi.getExpenseStatistics(null, PAID, month)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<ExpenseStatistics>() {
                    @Override
                    public void acceptData(ExpenseStatistics statistics) throws Exception {
                        // A null body leaves the amounts from the previous fetch on screen, and
                        // the loading dialog still closes in the completion action.
                        if (statistics == null) {
                            return;
                        }
                        String registerFee = statistics.getRegister_fee();
                        tvSum.setText("￥" + DataUtils.getMoney(statistics.getSum()));
                        // register_fee arrives as a string, unlike the other amounts. Null or
                        // empty counts as 0, and anything else is parsed, so "12.5" becomes 12.5
                        // before formatting.
                        tvAptFee.setText("￥" + DataUtils.getMoney(TextUtils.isEmpty(registerFee) ? 0 : Double.parseDouble(registerFee)));
                        tvMedicineFee.setText("￥" + DataUtils.getMoney(statistics.getDrug_fee()));
                        tvCheckFee.setText("￥" + DataUtils.getMoney(statistics.getCheck_fee()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // On failure all four amounts are blanked, so no figures from another
                        // month sit next to the new month label set at the start of the fetch.
                        tvSum.setText("");
                        tvAptFee.setText("");
                        tvMedicineFee.setText("");
                        tvCheckFee.setText("");
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On success the dialog closes here rather than in acceptData, after the
                        // response has been shown. The error consumer closes it itself because
                        // completion doesn't run after an error.
                        closeLoadingDialog();
                    }
                });
    }
}
