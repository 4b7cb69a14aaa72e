/*
 * Shows the doctors the current user follows, grouped by department. A department list in rv and a
 * doctor list in doctorRecycler both come from resultObject: department row i corresponds to group
 * i, and selecting it loads that group's doctors. getDoctorList fetches the groups for the user's
 * id, builds one Dept per group, selects the first group and shows the empty view when there are
 * none. The fetch runs from onResume while nothing has loaded yet and again on each
 * GetDoctorListEvent.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.bean.PaxzDoctorParentInfo;
import com.brarivik.hospitalonline.bean.event.GetDoctorListEvent;
import com.brarivik.hospitalonline.http.config.PaxzBaseCallModel;
import com.brarivik.hospitalonline.ui.adapter.FocusDeptItemAdapter;
import com.brarivik.hospitalonline.ui.adapter.FocusDoctorListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FocusOnDoctorListFragment extends BaseFragment {


    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.doctor_recycler)
    RecyclerView doctorRecycler;
    @BindView(R.id.include_empty)
    RelativeLayout includeEmpty;
    @BindView(R.id.rl_to_scan)
    RelativeLayout rlToScan;


    private FocusDeptItemAdapter deptItemAdapter;
    private FocusDoctorListAdapter doctorListAdapter;


    private List<Dept> deptList = new ArrayList<>();
    private List<PaxzDoctorInfo> doctorInfos = new ArrayList<>();
    /**
     * Groups from the last response whose trans state was "SUCC"; null until then. Both click
     * handlers and selectDoctor index into it by position.
     */
    private List<PaxzDoctorParentInfo> resultObject;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_focus_on_doctor_list;
    }

    @Override
    protected void initView() {
        rlBack.setVisibility(View.GONE);
        tvTitle.setText("慢病管理团队");

        //初始化科室
        deptItemAdapter = new FocusDeptItemAdapter(R.layout.item_choose_dept);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(deptItemAdapter);
        // Marks only the tapped department as selected, swaps in that department's doctors, then
        // redraws the department list so the highlight moves.
        deptItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            List data = adapter.getData();
            //修改选择的值
            for(int i = 0;i < data.size();i ++){
                Dept dept = (Dept) data.get(i);
                dept.setSelect(i == position);
            }
            selectDoctor(position);
            deptItemAdapter.notifyDataSetChanged();
        });

        //初始化医生列表
        doctorListAdapter = new FocusDoctorListAdapter(R.layout.view_focus_doctor_item_layout);
        doctorRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        doctorRecycler.setAdapter(doctorListAdapter);
        // The size check ignores a position beyond the current data.
        doctorListAdapter.setOnItemClickListener((adapter, view, position) -> {
                List<PaxzDoctorInfo> data = adapter.getData();
                if(data.size() > position){
                    PaxzDoctorInfo paxzDoctorInfo = data.get(position);
                    // Opens the doctor screen with both ids taken from the record, is_team set to
                    // true and hide_arrange set to false.
                    ARouter.getInstance().build("/activity/lentivirus/doctor")
                            .withBoolean("is_team",true)
                            .withInt("doctor_id",paxzDoctorInfo.getNet_hospital_doc_id())
                            .withInt("paxz_doctor_id",paxzDoctorInfo.getDoctor_id())
                            .withBoolean("hide_arrange",false)
                            .navigation();
                }
        });

        // throttleFirst drops any further taps within one second of the first, so a quick double
        // tap opens the scan screen only once.
        RxView.clicks(rlToScan).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe((o)->{
                    ARouter.getInstance().build("/activity/scan").navigation();
                });


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while nothing has loaded, so returning to this fragment does not reload
        // existing data; GetDoctorListEvent forces a reload.
        if(resultObject == null || resultObject.size() == 0){
            getDoctorList();
        }
    }

    /**
     * 收到刷新医生列表事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDoctorEvent(GetDoctorListEvent event){
        getDoctorList();
    }


    private void getDoctorList() {
        PaxzUtils.getPaxzApi().getFocusOnDoctorList(getBaseActivity().getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe((PaxzBaseCallModel<List<PaxzDoctorParentInfo>> model) -> {
                    // Any other trans state is ignored, leaving both lists as they were.
                    if ("SUCC".equals(model.getTransStates())) {
                        // deptList is rebuilt from scratch on each success; each Dept gets only
                        // its name, in the same order as resultObject.
                        deptList.clear();
                        resultObject = model.getResultObject();
                        for (int i = 0; i < resultObject.size(); i++) {
                            PaxzDoctorParentInfo paxzDoctorParentInfo = resultObject.get(i);
                            Dept dept = new Dept();
                            dept.setDept_name(paxzDoctorParentInfo.getDept_name());
                            deptList.add(dept);
                        }
                        // The first department is preselected to match the selectDoctor(0) call
                        // below.
                        if (deptList.size() > 0) {
                            deptList.get(0).setSelect(true);
                        }
                        // The empty view becomes visible when the response holds no groups.
                        includeEmpty.setVisibility(deptList != null && deptList.size() > 0 ? View.GONE : View.VISIBLE);
                        deptItemAdapter.setNewData(deptList);
                        selectDoctor(0);
                    }
                }, e -> {
                    Logger.d(e);
                }, () -> {});

    }




    /**
     * 选择对应的科室医生
     * @param position
     */
    private void selectDoctor(int position) {
        // Cleared first, so a position with no group, e.g. position 3 when resultObject has 3
        // groups, leaves the doctor list empty.
        doctorInfos.clear();
        if(resultObject != null && resultObject.size() > position){
            PaxzDoctorParentInfo doctorParentInfo = resultObject.get(position);
            doctorInfos.addAll(doctorParentInfo.getDept_info());
            doctorListAdapter.setNewData(doctorInfos);
        }

        // Called even when setNewData was skipped, so the cleared doctor list is still redrawn.
        doctorListAdapter.notifyDataSetChanged();

    }



}
