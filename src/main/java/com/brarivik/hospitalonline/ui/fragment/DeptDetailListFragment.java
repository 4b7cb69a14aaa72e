/*
 * Lists the child departments of one department and routes a tap to a screen chosen by deptType.
 * Loading happens in onVisible rather than initData, so the list is fetched again each time the
 * fragment becomes visible. It reads dept_id from the arguments and replaces the adapter's data
 * with the response. Taps on an inactive department show a toast instead of navigating.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DeptChildrenInfo;
import com.brarivik.hospitalonline.http.api.HospitalApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.adapter.DeptChildrenAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.utils.ToastUtils;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class DeptDetailListFragment extends BaseFragment {

    @Autowired(name = "dept_type")
    String deptType;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private DeptChildrenAdapter childrenAdapter;
    /**
     * Read from the arguments on each onVisible call, defaulting to 0 when the key is absent.
     */
    private int deptId ;
    private List<DeptChildrenInfo> mList = new ArrayList<>();
    private HospitalApi hospitalApi = RetrofitClient.getInstance().create(HospitalApi.class);

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_dept_detail_list_layout;
    }


    @Override
    protected void initView() {
        // Created without data; rows arrive only through setNewData after a successful fetch.
        childrenAdapter = new DeptChildrenAdapter(R.layout.view_dept_children_item_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(childrenAdapter);
        childrenAdapter.setOnItemClickListener((adapter,view,position)->{
            // Reads the tapped row from the adapter's own data rather than from mList.
            DeptChildrenInfo data = (DeptChildrenInfo) adapter.getData().get(position);
            if(data == null){
                return ;
            }
            // Only an is_effective value of exactly "N" blocks navigation; any other value,
            // including null, falls through.
            if("N".equals(data.getIs_effective())){
                ToastUtils.showToast(getContext(),"当前科室暂未上线，敬请期待");
                return;
            }
            // When deptType is empty or is neither "dept_children" nor "dept_professor", a tap
            // does nothing. Both routes pass the tapped department's id as "dept_id".
            if(!TextUtils.isEmpty(deptType)){
                if(deptType.equals("dept_children")){
                    ARouter.getInstance().build("/activity/appointment/outpatient/list")
                            .withInt("dept_id",data.getDept_id())
                            .navigation();
                }
                if(deptType.equals("dept_professor")){
                    ARouter.getInstance().build("/activity/professor/inquiry")
                            .withInt("dept_id",data.getDept_id())
                            .navigation();
                }
            }
        });
    }

    /**
     * Left empty because loading is done in onVisible.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Bundle arguments = getArguments();
        // Without arguments no request is sent and the list keeps whatever it showed before.
        if(arguments != null){
            deptId = arguments.getInt("dept_id", 0);
            hospitalApi.getDeptChildrenList(deptId)
                    .compose(bindToLifecycle())
                    .compose(SchedulersUtils.applySchedulers())
                    .subscribe(new HttpResultObserver<List<DeptChildrenInfo>>() {
                        @Override
                        protected void onSuccess(BaseCallModel<List<DeptChildrenInfo>> data) {
                            // Clearing before addAll keeps repeated onVisible calls from stacking
                            // duplicate rows.
                            mList.clear();
                            mList.addAll(data.getData());
                            childrenAdapter.setNewData(mList);
                        }

                        @Override
                        protected void onFail(String message) {
                        }
                    });
        }
    }
}
