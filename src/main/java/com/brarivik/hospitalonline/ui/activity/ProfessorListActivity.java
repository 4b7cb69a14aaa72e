/*
 * Shows a department list beside a vertical pager holding one detail fragment per department, and
 * a search box that swaps in a list of matching results. initData fetches the departments once and
 * fills deptList, chooseDeptAdapter and fragments in the same order, so list position N and pager
 * page N refer to the same department. Text typed in etSearch is sent to getSearchDept once it has
 * been unchanged for 600 ms. A reply whose query no longer matches the box is dropped, and an
 * empty box brings back the department view. A tap outside the focused EditText hides the soft
 * keyboard.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Dept;
import com.brarivik.hospitalonline.http.api.HospitalApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.adapter.ChooseDeptAdapter;
import com.brarivik.hospitalonline.ui.adapter.ProfessorSearchItemAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.component.VerticalViewPager;
import com.brarivik.hospitalonline.ui.fragment.DeptDetailListFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 问诊 -- 科室列表
 */
public class ProfessorListActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_professor)
    LinearLayout llProfessor;
    @BindView(R.id.recycler_professor)
    RecyclerView recyclerProfessor;
    @BindView(R.id.recycler_search)
    RecyclerView recyclerSearch;
    @BindView(R.id.viewPager)
    VerticalViewPager viewPager;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Created in initView and given the fragments list once the department request succeeds.
     */
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Holds one DeptDetailListFragment per entry of deptList, in the same order, so a department's
     * list position is also its pager index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Backs chooseDeptAdapter; the highlighted row is kept as the select flag on each Dept object.
     */
    private List<Dept> deptList = new ArrayList<>();
    private ChooseDeptAdapter chooseDeptAdapter;
    ProfessorSearchItemAdapter itemAdapter;
    /**
     * A single list reused by every search: it is cleared, refilled and passed to itemAdapter
     * again.
     */
    List<Dept> searchList = new ArrayList<>();
    private HospitalApi mHospitalApi = RetrofitClient.getInstance().create(HospitalApi.class);
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);

    @Override
    protected int getContentLayout() {
        return R.layout.activity_professor_list_layout;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText("问诊咨询");
        // throttleFirst ignores any further click within 1 second of the first, so a double tap
        // calls finish only once.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            finish();
        });
        chooseDeptAdapter = new ChooseDeptAdapter(R.layout.item_choose_dept);
        chooseDeptAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Sets the flag on the clicked row and clears it on every other row, so exactly one
            // row is selected; clicking position 2 of 4 gives false, false, true, false.
            for (int i = 0; i < deptList.size(); i++) {
                deptList.get(i).setSelect(i == position);

            }
            // Same index as the list because the fragments were created in deptList order.
            viewPager.setCurrentItem(position);
            // Redraws every row, not only the clicked one, because the row that was selected
            // before must lose its highlight.
            chooseDeptAdapter.notifyDataSetChanged();
        });
        recyclerProfessor.setLayoutManager(new LinearLayoutManager(this));
        recyclerProfessor.setAdapter(chooseDeptAdapter);

        //viewpager
        pagerAdapter= new BaseFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        itemAdapter = new ProfessorSearchItemAdapter(R.layout.view_professor_search_item_layout);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        recyclerSearch.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<Dept> list = adapter.getData();
            // Guards against a click position beyond the adapter's current data.
            if(list.size() > position){
                Dept dept = list.get(position);
                if(dept != null){
                    // The department id is always passed, while doctor_id is null when the id is
                    // zero or negative; 0 becomes null and 15 becomes "15".
                    ARouter.getInstance().build("/activity/professor/inquiry")
                            .withInt("dept_id", dept.getDept_id())
                            .withString("doctor_id", dept.getDoctor_id() <= 0 ? null : String.valueOf(dept.getDoctor_id()))
                            .navigation();
                }
            }
        });
        // The adapter shows this view when a search returns no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_professor_search_empty_layout, null, false);
        itemAdapter.setEmptyView(emptyView);

        // setText("") also fires textChanges, so after the debounce the empty-text branch runs and
        // resets the same views again.
        RxView.clicks(ivDelete).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            etSearch.setText("");
            llSearch.setVisibility(View.GONE);
            llProfessor.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
        });
        // RxBinding emits the current text on subscribe, so the empty field first passes through
        // the else branch and shows the department view. After that, a query goes out only when
        // the text has stayed unchanged for 600 ms.
        RxTextView.textChanges(etSearch)
                .debounce(600, TimeUnit.MILLISECONDS)
                .compose(SchedulersUtils.<CharSequence>applySchedulers())
                .subscribe(charSequence -> {
                    String value = String.valueOf(charSequence);
                    // The delete icon is visible only while the box holds text.
                    ivDelete.setVisibility(!TextUtils.isEmpty(value) && value.length() > 0 ? View.VISIBLE : View.GONE);
                    if(!TextUtils.isEmpty(value)){
                        // bindToLifecycle ties the request to this activity's lifecycle, so a
                        // reply arriving after it closes is not delivered.
                        mUserApi.getSearchDept(value)
                                .compose(SchedulersUtils.applySchedulers())
                                .compose(bindToLifecycle())
                                .subscribe(new HttpResultObserver<List<Dept>>() {
                                    @Override
                                    protected void onSuccess(BaseCallModel<List<Dept>> response) {
                                        // Drops a stale reply: if "ab" was sent and the user has
                                        // since typed "abc", the result for "ab" is ignored.
                                        if(!value.equals(etSearch.getText().toString())) return;
                                        if(searchList != null){
                                            searchList.clear();
                                            searchList.addAll(response.getData());
                                        }
                                        // Hands over the same searchList instance each time, after
                                        // its contents have been replaced.
                                        itemAdapter.setNewData(searchList);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        // Uses the same stale-query check, so the panels switch
                                        // only for the query still shown in the box.
                                        if(!value.equals(etSearch.getText().toString())) return;
                                        // The result panel is revealed here rather than in
                                        // onSuccess.
                                        llProfessor.setVisibility(View.GONE);
                                        llSearch.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    protected void onFail(String errMsg) {

                                    }
                                });
                    } else {
                        // Empty text shows the department view again without any request.
                        llSearch.setVisibility(View.GONE);
                        llProfessor.setVisibility(View.VISIBLE);
                        ivDelete.setVisibility(View.GONE);
                    }

                });
    }

    @Override
    protected void initData() {
        // getDeptList uses chooseDeptAdapter and pagerAdapter, which initView creates.
        getDeptList();
    }

    private void getDeptList(){
        // Closed again in onFinish.
        showLoadingDialog();
        mHospitalApi.getSecondDeptList()
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<List<Dept>>() {
                    @Override
                    protected void onSuccess(BaseCallModel<List<Dept>> response) {
                        // A null or empty reply leaves the list, the pager and the fragments
                        // empty.
                        if(response.getData() != null && response.getData().size() > 0){
                            // Appends to deptList; the only call to getDeptList is in initData, so
                            // nothing is duplicated.
                            deptList.addAll(response.getData());
                            // Preselects the first row to match pager item 0, which is set below.
                            deptList.get(0).setSelect(true);
                            chooseDeptAdapter.setNewData(deptList);
                            for (int i = 0; i < deptList.size(); i++) {
                                // ARouter returns a fragment instance for this path; each instance
                                // is given the fixed type "dept_professor" and its department's
                                // id.
                                DeptDetailListFragment fragment = (DeptDetailListFragment) ARouter.getInstance().build("/fragment/dept/detail/list")
                                        .withString("dept_type", "dept_professor")
                                        .withInt("dept_id", deptList.get(i).getDept_id())
                                        .navigation();
                                fragments.add(fragment);
                            }
                            pagerAdapter.setFragments(fragments);
                            pagerAdapter.notifyDataSetChanged();
                            // Keeps every page alive; with 8 departments, all 8 fragments stay
                            // built while the user switches between them.
                            viewPager.setOffscreenPageLimit(fragments.size());
                            viewPager.setCurrentItem(0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }

                    @Override
                    protected void onFail(String errMsg) {

                    }
                });
    }

    /**
     * 按下时若点击位置在当前获得焦点的输入框之外，则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press checks the keyboard, and the event still goes through super so the tapped
        // view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its rectangle in the
     * window.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the field's edge counts as
            // outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
