/*
 * Lists doctors for a department and routes taps on each row. Tapping the row opens the doctor's
 * detail page, and the text or video button opens a tip dialog with inquiry type "3" or "4". The
 * list is fetched on start and on pull-to-refresh using deptId and doctorId from the Intent, and
 * each result refills the shared doctorInfoList that the adapter displays. route2Appiontment
 * receives the ProfessorEvent posted by the detail page and opens appointment confirmation with
 * the doctor at the event's position. That position must therefore still point at the same doctor
 * as when the row was tapped.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Doctor;
import com.brarivik.hospitalonline.bean.event.ProfessorEvent;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.adapter.ProfessorInquiryAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfessorInquiryActivity extends BaseActivity {


    RecyclerView rvProfessor;
    SmartRefreshLayout refreshLayout;
    TextView tvTitle;
    RelativeLayout rlBack;

    /**
     * Null when the Intent has no "doctor_id" string; passed as is to the list request.
     */
    String doctorId;

    int deptId;

    /**
     * The same list object is handed to the adapter and is only cleared and refilled, never
     * reassigned, so the adapter always sees the current data.
     */
    private List<Doctor> doctorInfoList = new ArrayList<>();
    private ProfessorInquiryAdapter professorInquiryAdapter;
    private UserApi userApi = RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_professor_inquiry;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onBackPressed());
        rvProfessor.setLayoutManager(new LinearLayoutManager(this));
        professorInquiryAdapter = new ProfessorInquiryAdapter(R.layout.item_professor_inquiry, doctorInfoList);
        professorInquiryAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> {
                    // Dispatches on which child view was tapped; any other child id does nothing.
                    switch (view.getId()) {
                        case R.id.ll_professor:
                            ARouter.getInstance()
                                    .build("/activity/professor/detail")
                                    .withInt("professor_id", doctorInfoList.get(position).getDoctor_id())
                                    .withInt("position", position)
                                    .navigation();
                            break;
                        case R.id.ll_professor_text:
                            ARouter.getInstance()
                                    .build("/dialog/professor/tip")
                                    .withString("inquiry_type", "3")
                                    .withInt("position", position)
                                    .navigation();
                            break;
                        case R.id.ll_professor_video:
                            ARouter.getInstance()
                                    .build("/dialog/professor/tip")
                                    .withString("inquiry_type", "4")
                                    .withInt("position", position)
                                    .navigation();
                            break;
                    }
                }
        );
        rvProfessor.setAdapter(professorInquiryAdapter);
        // The lambda parameter shadows the refreshLayout field. A refresh reloads the whole list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getDoctorList();
        });
        // getDoctorList always fetches the full list with no paging, so automatic load-more is
        // turned off.
        refreshLayout.setEnableAutoLoadMore(false);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_professor_list_empty_layout, null, false);
        professorInquiryAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        getDoctorList();
    }

    private void getDoctorList() {
        // Shown before the request starts; onFinish closes it along with the refresh indicators.
        showLoadingDialog();
        userApi.getDoctorsList(deptId, doctorId)
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<List<Doctor>>() {
                    @Override
                    protected void onSuccess(BaseCallModel<List<Doctor>> model) {
                        // On success the contents are replaced, not appended, and the adapter is
                        // told the whole data set changed.
                        if (doctorInfoList != null) {
                            doctorInfoList.clear();
                            doctorInfoList.addAll(model.getData());
                            professorInquiryAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both indicators are finished whether the load came from start or
                        // pull-to-refresh, so neither keeps spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onFail(String res) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Delivered on the main thread. For example, tapping row 2 sends position 2 to the detail
     * page, which posts it back, and doctorInfoList.get(2) is passed as the "doctor_info"
     * parcelable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void route2Appiontment(ProfessorEvent professorEvent) {
        ARouter.getInstance()
                .build("/activity/appointment/confirm")
                .withString("inquiry_type", professorEvent.getInquiry_type())
                .withParcelable("doctor_info", doctorInfoList.get(professorEvent.getPosition()))
                .navigation();
    }
}
