/*
 * Lists bookable outpatient slots for one day in one of two modes chosen by isTeam: a doctor's
 * schedule through DoctorArrangeAdapter, or a department's time slots through
 * OutpatientListAdapter. initView loads the current patient and builds only the adapter for the
 * chosen mode, so the other adapter stays null. initData then issues the matching first request.
 * Tapping a slot opens appointment confirmation when the patient's isreal value is "1"; otherwise
 * it opens the real-name screen with the patient attached. Load-more is disabled, and only
 * pull-to-refresh reloads.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DiagnoseTime;
import com.brarivik.hospitalonline.bean.DoctorArrange;
import com.brarivik.hospitalonline.bean.DoctorArrangeDate;
import com.brarivik.hospitalonline.bean.OutpatientArrange;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.ArrangeApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.DoctorArrangeAdapter;
import com.brarivik.hospitalonline.ui.adapter.OutpatientListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OutPatientListFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    /**
     * The department id for slot requests; it is used only when isTeam is false.
     */
    @Autowired(name = "dept_id")
    int deptId;
    /**
     * The day sent with both kinds of request; its arguments key is the field name itself,
     * "arrange_day".
     */
    @Autowired
    String arrange_day;
    /**
     * The doctor id for schedule requests; it is used only when isTeam is true.
     */
    @Autowired(name = "doctor_id")
    int doctorId;
    /**
     * Picks the mode in both initView and initData. The two must agree, because each mode's
     * request touches only its own adapter.
     */
    @Autowired(name = "is_team")
    boolean isTeam;

    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
    private ArrangeApi mArrangeApi = RetrofitClient.getInstance().create(ArrangeApi.class);

    private OutpatientListAdapter outpatientListAdapter;
    private DoctorArrangeAdapter doctorArrangeAdapter;

    /**
     * The current patient, looked up by the stored patient_id. Both click handlers read it to
     * choose between booking and the real-name screen.
     */
    private Patient patient;
    /**
     * Department-mode rows; only slots that report isAvailable are added.
     */
    private List<DiagnoseTime> diagnoseTimeList = new ArrayList<>();
    /**
     * Team-mode rows, replaced as a whole on every response.
     */
    private List<DoctorArrangeDate> arrangeList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_outpatient_list;
    }

    @Override
    protected void initView() {
        // The patient is loaded before the adapters are built, so the click handlers have it;
        // onResume repeats the same lookup.
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(getActivity(), "patient_id"));
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (isTeam) {
            initTeam();
        } else {
            initDept();
        }
        // Load-more is off in both modes, because neither request is paged.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Builds department mode: rows come from diagnoseTimeList, and a refresh clears the list and
     * then fetches again.
     */
    private void initDept() {
        outpatientListAdapter = new OutpatientListAdapter(R.layout.item_outpatient_arrange, diagnoseTimeList);
        outpatientListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiagnoseTime diagnoseTime = diagnoseTimeList.get(position);
                // Taps on unavailable slots are ignored.
                if (!diagnoseTime.isAvailable()) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_appointment:
                        // Only an isreal value of exactly "1" allows booking. Any other value,
                        // including null, shows a toast and routes to the real-name screen with
                        // the patient passed as a parcelable.
                        if ("1".equals(patient.getIsreal())) {
                            ARouter.getInstance()
                                    .build("/activity/appointment/confirm")
                                    .withInt("arrange_info_id", diagnoseTime.getArrange_info_id())
                                    .navigation();
                        } else {
                            ToastUtils.showToast(getActivity(), "请先上传身份证进行实名认证再预约");
                            ARouter.getInstance()
                                    .build("/activity/real/name")
                                    .withString("real_type", "0")
                                    .withParcelable("patient_info", patient)
                                    .navigation();
                        }
                        break;
                }
            }
        });
        rv.setAdapter(outpatientListAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing before the fetch is required, because getDiagnoseTimeList appends
                // rather than replaces.
                diagnoseTimeList.clear();
                outpatientListAdapter.notifyDataSetChanged();
                getDiagnoseTimeList();
            }
        });
    }

    /**
     * Builds team mode: a schedule list that has an empty view for days with no entries. A refresh
     * only fetches again, because the response replaces the list.
     */
    private void initTeam() {
        doctorArrangeAdapter = new DoctorArrangeAdapter(R.layout.item_doctor_arrange, arrangeList);
        doctorArrangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if ("1".equals(patient.getIsreal())) {
                    DoctorArrangeDate arrangeDate = arrangeList.get(position);
                    ARouter.getInstance()
                            .build("/activity/appointment/confirm")
                            .withInt("arrange_info_id", arrangeDate.getArrange_info_id())
                            .navigation();
                } else {
                    ToastUtils.showToast(getActivity(), "请先上传身份证进行实名认证再预约");
                    ARouter.getInstance()
                            .build("/activity/real/name")
                            .withString("real_type", "0")
                            .withParcelable("patient_info", patient)
                            .navigation();
                }
            }
        });
        rv.setAdapter(doctorArrangeAdapter);
        doctorArrangeAdapter.bindToRecyclerView(rv);
        // The view the adapter shows while arrangeList is empty; its title and body text are set
        // here.
        View mNoDoctorArrange = LayoutInflater.from(getContext()).inflate(R.layout.view_no_doctor_arrange, null);
        TextView tv_title = mNoDoctorArrange.findViewById(R.id.tv_title);
        tv_title.setText("暂无排班");
        TextView tv_content = mNoDoctorArrange.findViewById(R.id.tv_content);
        tv_content.setText("您关注的医生还没有任何排班");
        doctorArrangeAdapter.setEmptyView(mNoDoctorArrange);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDoctorArrangeList();
            }
        });
    }

    @Override
    protected void initData() {
        if (isTeam) {
            getDoctorArrangeList();
        } else {
            getDiagnoseTimeList();
        }
    }

    private void getDoctorArrangeList() {
        // Requests the doctor's schedule for arrange_day, with the fixed third argument "2".
        mArrangeApi.getDoctorArrange(doctorId, arrange_day, "2")
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<DoctorArrange>() {
                               @Override
                               public void acceptData(DoctorArrange doctorArrange) throws Exception {
                                   // clear followed by addAll replaces the contents in place, so
                                   // the adapter keeps the same list object.
                                   arrangeList.clear();
                                   arrangeList.addAll(doctorArrange.getArrange_list());
                                   doctorArrangeAdapter.notifyDataSetChanged();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // The error path does not complete, so the refresh indicator is
                                   // finished here as well.
                                   refreshLayout.finishRefresh();
                               }
                           }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                refreshLayout.finishRefresh();
                            }
                        });
    }

    private void getDiagnoseTimeList() {
        // Requests the department's slots for arrange_day; the response also carries the
        // registration fee, which is handed to the adapter.
        mAppointmentApi.getOutPatientPreConfirmInfo(deptId, arrange_day)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<OutpatientArrange>() {
                               @Override
                               public void acceptData(OutpatientArrange outpatientArrange) throws Exception {
                                   List<DiagnoseTime> list = outpatientArrange.getDiagnose_times();
                                   // Appends only the available slots. For example, three slots
                                   // with isAvailable values of true, false and true add two rows.
                                   for (int i = 0; i < list.size(); i++) {
                                       DiagnoseTime diagnoseTime = list.get(i);
                                       if (diagnoseTime.isAvailable()) {
                                           diagnoseTimeList.add(list.get(i));
                                       }
                                   }
                                   outpatientListAdapter.setFee(outpatientArrange.getRegistration_fee());
                                   outpatientListAdapter.notifyDataSetChanged();
                                   // With no available slots the list is hidden and llNoData is
                                   // shown; otherwise the reverse happens.
                                   refreshLayout.setVisibility(diagnoseTimeList.size() == 0 ? View.GONE :
                                           View.VISIBLE);
                                   llNoData.setVisibility(diagnoseTimeList.size() == 0 ? View.VISIBLE : View.GONE);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Logger.d(throwable);
                                   refreshLayout.finishRefresh();
                               }
                           }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                refreshLayout.finishRefresh();
                            }
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the patient on every resume, so a change to the stored patient made on another
        // screen is used on the next tap.
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(getActivity(), "patient_id"));
    }
}
