/*
 * Shows a list of second-level departments next to a vertical pager with one detail page per
 * department, plus a bottom sheet of appointment rules. getDeptList fills deptList and builds one
 * child fragment per entry in the same order, so a list position and a pager index always name the
 * same department. Tapping a row moves the pager to that index. The arrow click handler and
 * onResume both use bottomSheet, which exists only after initBottom has run from initData.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.annotation.SuppressLint;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.bean.RuleInfo;
import com.brarivik.hospitalonline.http.api.HospitalApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.adapter.ChooseDeptAdapter;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.component.VerticalViewPager;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppointmentDeptListFragment extends BaseFragment {
    @BindView(R.id.tv_rules) TextView tvRules;
    @BindView(R.id.rl_arrow) RelativeLayout rlArrow;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.viewPager) VerticalViewPager viewPager;

    private ChooseDeptAdapter chooseDeptAdapter;
    /**
     * Shared by the list adapter and the page builder: entry i is shown on pager page i, and the
     * row click handler relies on that.
     */
    private List<Dept> deptList = new ArrayList<>();
    /**
     * Created in initBottom; the arrow handler and onResume dereference it without a null check.
     */
    private BottomSheetDialog bottomSheet;
    private HospitalApi mHospitalApi;
    /**
     * Sent to getRules to choose which rule text the sheet loads.
     */
    private String rules_type = "1";//1 专科门诊预约规则
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * One DeptDetailListFragment per department, in deptList order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The API proxy is created when the fragment is constructed, so it exists before any lifecycle
     * callback makes a request.
     */
    public AppointmentDeptListFragment() {
        mHospitalApi = RetrofitClient.getInstance().create(HospitalApi.class);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_appointment_dept_list;
    }

    @Override
    protected void initView() {
        chooseDeptAdapter = new ChooseDeptAdapter(R.layout.item_choose_dept);
        // Single selection: every entry's flag is rewritten so only the tapped one stays set. For
        // example, tapping position 2 of 4 clears 0, 1 and 3. The pager then moves to the same
        // index and the list is redrawn.
        chooseDeptAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < deptList.size(); i++) {
                deptList.get(i).setSelect(i == position);
            }
            viewPager.setCurrentItem(position);
            chooseDeptAdapter.notifyDataSetChanged();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(chooseDeptAdapter);
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // throttleFirst keeps only the first click in each 100 ms window, and the isShowing check
        // skips show when the sheet is already up.
        RxView.clicks(rlArrow)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!bottomSheet.isShowing()) {
                        bottomSheet.show();
                    }
                });
        tvRules.setTextSize(20);
    }

    @Override
    protected void initData() {
        getDeptList();
        initBottom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the rules sheet whenever the fragment returns to the foreground.
        if (bottomSheet.isShowing()) {
            bottomSheet.cancel();
        }
    }

    @SuppressLint("CheckResult")
    private void getDeptList() {
        mHospitalApi.getSecondDeptList()
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<List<Dept>>() {
                    @Override
                    protected void onSuccess(BaseCallModel<List<Dept>> response) {
                        // A null or empty result leaves the screen with no selection and no pages.
                        // Otherwise the first department is preselected to match page 0, which is
                        // set at the end.
                        if (response.getData() != null && response.getData().size() > 0) {
                            deptList.addAll(response.getData());
                            deptList.get(0).setSelect(true);
                            chooseDeptAdapter.setNewData(deptList);

                            for (int i = 0; i < deptList.size(); i++) {
                                // Each page is obtained by route and given this department's id
                                // with the children mode. The cast expects the route to produce a
                                // DeptDetailListFragment.
                                DeptDetailListFragment fragment = (DeptDetailListFragment) ARouter.getInstance()
                                        .build("/fragment/dept/detail/list")
                                        .withString("dept_type", "dept_children")
                                        .withInt("dept_id", deptList.get(i).getDept_id())
                                        .navigation();

                                fragments.add(fragment);
                            }
                            pagerAdapter.setFragments(fragments);
                            pagerAdapter.notifyDataSetChanged();
                            // The offscreen limit equals the page count, so with 5 departments all
                            // 5 pages stay alive and switching does not recreate them.
                            viewPager.setOffscreenPageLimit(fragments.size());
                            viewPager.setCurrentItem(0);
                        }
                    }

                    @Override
                    protected void onFail(String error) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void initBottom() {
        // Inflated without a parent. The sheet's container background is then made transparent so
        // the inflated layout's own background shows.
        View viewBottomRules = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_rules, null, false);
        bottomSheet = new BottomSheetDialog(getActivity());
        bottomSheet.setCancelable(true);
        bottomSheet.setContentView(viewBottomRules);
        bottomSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);

        // This local tvRules is the title inside the sheet; it shadows the bound field of the same
        // name.
        TextView tvRules = viewBottomRules.findViewById(R.id.tv_rules);
        tvRules.setText("专科门诊预约规则");

        RelativeLayout rlDown = viewBottomRules.findViewById(R.id.rl_down);
        TextView tvRuleContent = viewBottomRules.findViewById(R.id.tv_rule_content);
        mHospitalApi.getRules(rules_type)
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<List<RuleInfo>>() {
                    @Override
                    protected void onSuccess(BaseCallModel<List<RuleInfo>> response) {
                        // Only the first rule returned is displayed.
                        tvRuleContent.setText(response.getData().get(0).getRule_text());
                    }

                    @Override
                    protected void onFail(String error) {

                    }
                });
        // The down button closes the sheet; clicks within one second after the first are dropped.
        RxView.clicks(rlDown)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> bottomSheet.dismiss());
    }
}
