/*
 * Lets a patient pick one of the next seven days, see the doctors scheduled that day, and open a
 * doctor's schedule, or the real-name screen if the patient is not verified. getArrangeList runs
 * for the chosen day on a date tap, on pull-to-refresh and from initData. It records that day in
 * chooseDay and discards replies for any day that is no longer chosen. patient is reloaded on
 * every resume. The rules bottom sheet built in initBottom opens from the arrow and closes on
 * resume or from its down button.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.annotation.SuppressLint;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Arrange;
import com.brarivik.hospitalonline.bean.ArrangeDate;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.RuleInfo;
import com.brarivik.hospitalonline.http.api.ArrangeApi;
import com.brarivik.hospitalonline.http.api.HospitalApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.ArrangeDateAdapter;
import com.brarivik.hospitalonline.ui.adapter.ChooseDoctorListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.component.CustomLinearLayoutManager;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppointmentDoctorListFragment extends BaseFragment {
    @BindView(R.id.rv_date) RecyclerView rvDate;
    @BindView(R.id.rv_doctor_list) RecyclerView rvDoctorList;
    @BindView(R.id.refreshLayout) RefreshLayout refreshLayout;
    @BindView(R.id.tv_rules) TextView tvRules;
    @BindView(R.id.rl_arrow) RelativeLayout rlArrow;
    @BindView(R.id.ll_no_data) LinearLayout llNoData;

    private ArrangeDateAdapter arrangeDateAdapter;
    /**
     * Seven entries from tomorrow through seven days ahead, built before the adapter; exactly one
     * is checked at a time.
     */
    private List<ArrangeDate> arrangeDateList;
    private ChooseDoctorListAdapter chooseDoctorListAdapter;
    /**
     * Backing list handed to the doctor adapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<Arrange> arrangeList = new ArrayList<>();
    /**
     * Loaded in onResume; the doctor-row click reads its real-name flag.
     */
    private Patient patient;
    private BottomSheetDialog bottomSheet;
    /**
     * Starts at the first date entry and is replaced on each date tap.
     */
    private ArrangeDate chooseDate;
    private ArrangeApi mArrangeApi;
    private HospitalApi mHospitalApi;
    /**
     * Formatted day of the latest request, compared with each reply's day to drop stale results.
     */
    private String chooseDay;
    private String rules_type = "0";//0 专家门诊预约规则
    private boolean showAllInfo;
    /**
     * Compact year-month-day digits, used for both query bounds and the chooseDay key.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public AppointmentDoctorListFragment() {
        mArrangeApi = RetrofitClient.getInstance().create(ArrangeApi.class);
        mHospitalApi = RetrofitClient.getInstance().create(HospitalApi.class);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_appointment_doctor_list;
    }

    @Override
    protected void initView() {
        // Must run before the adapter is built, because the adapter receives arrangeDateList and
        // chooseDate is first set here.
        initArrangeDateList();
        arrangeDateAdapter = new ArrangeDateAdapter(R.layout.item_arrange_date, arrangeDateList);
        arrangeDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection over the seven dates, followed by a fresh request for the
                // tapped day.
                chooseDate = arrangeDateList.get(position);
                for (int i = 0; i < arrangeDateList.size(); i++) {
                    arrangeDateList.get(i).setChecked(i == position);
                }
                arrangeDateAdapter.notifyDataSetChanged();
                getArrangeList();
            }
        });
        rvDate.setAdapter(arrangeDateAdapter);
        rvDate.setNestedScrollingEnabled(false);
        // Horizontal strip with scrolling disabled through the custom manager and nested scrolling
        // turned off, so the seven date cells stay fixed in place.
        CustomLinearLayoutManager dateLinearLayoutManager = new CustomLinearLayoutManager(getContext());
        dateLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateLinearLayoutManager.setScrollEnabled(false);
        rvDate.setLayoutManager(dateLinearLayoutManager);

        chooseDoctorListAdapter = new ChooseDoctorListAdapter(R.layout.item_choose_doctor, arrangeList);
        // A child-view click branches on the patient's flag. "1" opens that doctor's schedule for
        // chooseDay. Any other value shows a toast and opens the real-name screen with the patient
        // passed as a Parcelable.
        chooseDoctorListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if ("1".equals(patient.getIsreal())) {//实名过
                    int doctor_id = arrangeList.get(position).getDoctor_id();
                    ARouter.getInstance().build("/activity/doctor/arrange")
                            .withInt("doctor_id", doctor_id)
                            .withString("arrange_day", chooseDay)
                            .navigation();
                } else {
                    ToastUtils.showToast(getContext(), "请先上传身份证进行实名认证再预约");
                    ARouter.getInstance().build("/activity/real/name")
                            .withString("real_type", "0")
                            .withParcelable("patient_info", patient)
                            .navigation();
                }
            }
        });
        rvDoctorList.setAdapter(chooseDoctorListAdapter);
        rvDoctorList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pull-to-refresh reloads the currently chosen day; the indicator stops in the error or
        // completion callback of getArrangeList.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getArrangeList();
            }
        });

        // Only the first click in each 100 ms window opens the sheet, and only if it is not
        // already showing.
        RxView.clicks(rlArrow)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!bottomSheet.isShowing()) {
                            bottomSheet.show();
                        }
                    }
                });
        tvRules.setTextSize(20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The patient id comes from shared preferences and the record from the local database, so
        // the flag checked on a doctor click is re-read every time the screen resumes.
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(getContext(), "patient_id"));
        // Closes any open rules sheet when the fragment comes back.
        if (bottomSheet.isShowing()) {
            bottomSheet.cancel();
        }
    }

    @Override
    protected void initData() {
        getArrangeList();
        initBottom();
    }

    private void initArrangeDateList() {
        arrangeDateList = new ArrayList<>();
        // i runs from 1 to 7, so today is excluded. Each Calendar is now plus i days, and only i
        // == 1 (tomorrow) starts checked.
        for (int i = 1; i < 8; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, i);
            ArrangeDate arrangeDate = new ArrangeDate();
            arrangeDate.setCalendar(calendar);
            arrangeDate.setChecked(i == 1);
            arrangeDateList.add(arrangeDate);
        }
        chooseDate = arrangeDateList.get(0);
    }

    @SuppressLint("CheckResult")
    private void getArrangeList() {
        // Start and end come from the same date, so each query covers a single day.
        Date time = chooseDate.getCalendar().getTime();
        String start = sdf.format(time);
        String end = sdf.format(time);
        final String day = sdf.format(time);
        // chooseDay is set before the request is sent. If the user taps day A, then day B, and A's
        // reply arrives last, A no longer equals chooseDay (B), so that reply is dropped.
        chooseDay = day;
        mArrangeApi.getArrange(null, start, end, null)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Arrange>>() {
                    @Override
                    public void acceptData(List<Arrange> arranges) throws Exception {
                        // A response for a day that is no longer chosen is ignored.
                        if (!day.equals(chooseDay)) {
                            return;
                        }
                        // The list is refilled in place so the adapter's reference stays valid.
                        arrangeList.clear();
                        arrangeList.addAll(arranges);
                        chooseDoctorListAdapter.notifyDataSetChanged();
                        // The empty-state view shows only when the day has no arrangements.
                        llNoData.setVisibility(arrangeList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // A ResponseThrowable carries its text in the message field; any other
                        // error uses getMessage.
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(getContext(), ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(getContext(), throwable.getMessage());
                        }

                        // RxJava calls either the error callback or the completion callback, never
                        // both, so the refresh indicator is stopped here as well as in the
                        // completion action.
                        refreshLayout.finishRefresh();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Normal end of the request stops the pull-to-refresh indicator.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void initBottom() {
        // Inflated without a parent; the sheet's container background is made transparent below so
        // the layout's own background shows.
        View viewBottomRules = LayoutInflater.from(getActivity())
                .inflate(R.layout.view_bottom_rules, null, false);
        bottomSheet = new BottomSheetDialog(getActivity());
        bottomSheet.setCancelable(true);
        bottomSheet.setContentView(viewBottomRules);
        bottomSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);

        // This local tvRules is the sheet's title; it shadows the bound field of the same name.
        TextView tvRules = viewBottomRules.findViewById(R.id.tv_rules);
        tvRules.setText("专家门诊预约规则");

        RelativeLayout rlDown = viewBottomRules.findViewById(R.id.rl_down);
        final TextView tvRuleContent = viewBottomRules.findViewById(R.id.tv_rule_content);
        // rules_type "0" selects which rule set this sheet shows.
        mHospitalApi.getRules(rules_type)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new MyConsumer<List<RuleInfo>>() {
                    @Override
                    public void acceptData(List<RuleInfo> ruleInfos) throws Exception {
                        // Only the first rule returned is displayed.
                        tvRuleContent.setText(ruleInfos.get(0).getRule_text());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });

        // The down button dismisses the sheet; repeat clicks within one second are ignored.
        RxView.clicks(rlDown)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        bottomSheet.dismiss();
                    }
                });
    }
}
