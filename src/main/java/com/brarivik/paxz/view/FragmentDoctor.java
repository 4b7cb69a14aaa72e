/*
 * Shows the signed-in user's collected doctors in a pull-to-refresh list, which is loaded once
 * when the fragment is first both visible and laid out, and is filtered by a radio group. The
 * first query and the pull refresh both post the user id to the same endpoint through
 * TaskWebAsync. The task's tag decides how onTaskExecute and onTaskFinished treat the response.
 * Each completion handler refills allDoctorArray, shows or hides the empty view and calls
 * updateDoctorAdapter, which rebuilds, sorts and displays filterDoctorArray. Coming back from the
 * search or scan screen with result code 200 runs the query again.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterDoctor;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelDoctorWithServer;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDoctor extends BaseLazyFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, HaiWaiUEmptyLayout.OnSeeOtherListener, HaiWaiULoadingListView.OnRefreshListener {
    private AdapterDoctor doctorAdapter;
    private HaiWaiULoadingListView doctorLV;
    private RadioGroup filterRG;
    private RelativeLayout searchLayout;
    public static final String TAG = "FragmentDoctor";
    public final String TASK_TAG_QUERY_DOCTOR = "TASK_TAG_QUERY_DOCTOR";
    public final String TASK_TAG_REFRESH_DOCTOR = "TASK_TAG_REFRESH_DOCTOR";
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    /**
     * Holds the raw response items as Object. Only the ModelDoctorWithServer entries are carried
     * into filterDoctorArray.
     */
    private List<Object> allDoctorArray = new ArrayList();
    /**
     * The list the adapter displays and onItemClick indexes into. It is cleared and refilled in
     * place, so it stays the same instance the adapter was built with.
     */
    private List<ModelDoctorWithServer> filterDoctorArray = new ArrayList();

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void initTitle() {
        this.title = "医生";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates straight into parentVG, the container held by the base class.
        View view = inflater.inflate(R.layout.fragment_doctor, this.parentVG);
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        // Views and listeners are ready by now, which queryDoctor's callbacks need. Setting this
        // flag only at this point lets the following lazyLoad start the query right away if the
        // fragment is already visible.
        this.isViewPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 comes back from the QR scan screen and 100 from doctor search. Results for 102
        // (doctor detail) trigger no reload.
        if (requestCode == 101 && resultCode == 200) {
            queryDoctor();
        } else if (requestCode == 100 && resultCode == 200) {
            queryDoctor();
        }
    }

    @Override
    public void recoverData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        this.appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
        this.doctorLV = (HaiWaiULoadingListView) view.findViewById(R.id.fragment_doctor_lv);
        this.loadFailLayout = (HaiWaiULoadFailLayout) view.findViewById(R.id.fragment_doctor_load_fail_layout);
        this.emptyLayout = (HaiWaiUEmptyLayout) view.findViewById(R.id.fragment_doctor_empty_layout);
        this.filterRG = (RadioGroup) view.findViewById(R.id.fragment_doctor_filter_rg);
        this.searchLayout = (RelativeLayout) view.findViewById(R.id.fragment_doctor_search_layout);
    }

    @Override
    public void setListener() {
        this.appTitleView.setOnTitleViewClick(this);
        this.doctorLV.setOnRefreshListener(this);
        this.doctorLV.setOnItemClickListener(this);
        this.loadFailLayout.setOnReloadListener(this);
        this.emptyLayout.setOnSeeOtherListener(this);
        this.searchLayout.setOnClickListener(this);
        this.filterRG.setOnCheckedChangeListener(this);
    }

    @Override
    public void loadContent() {
        this.appTitleView.hideLeftBtn();
        this.appTitleView.setRightBtnImageRes(R.mipmap.icon_scan);
        this.appTitleView.setTitleText(this.title);
        this.emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        this.emptyLayout.setTipContent("暂无收藏医生");
        this.loadFailLayout.setNoNetText("请检查网络状态");
        this.doctorLV.setDividerHeight(1);
        // The list has no paging: the footer is removed and onFooterRefresh does nothing.
        this.doctorLV.removeFootView();
    }

    @Override
    public void lazyLoad() {
        // The base-class flags make this load happen once. Later reloads come through refresh,
        // reload, see-other or onActivityResult, which call queryDoctor directly.
        if (this.isVisible && this.isViewPrepared && !this.hasLoadData) {
            this.hasLoadData = true;
            queryDoctor();
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
    }

    @Override
    public void onRightBtnClick(View view) {
        if (view.getId() == R.id.paxz_app_title) {
            enterQRCode();
        }
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView loadingListView) {
        if (loadingListView.getId() == R.id.fragment_doctor_lv) {
            refreshDoctor();
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView loadingListView) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_doctor_search_layout) {
            enterDoctorSearch();
        }
    }

    @Override
    public void onReload(View relaodView) {
        if (relaodView.getId() == R.id.fragment_doctor_load_fail_layout) {
            queryDoctor();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.fragment_doctor_filter_rg) {
            // updateDoctorAdapter declares Exception, and any failure here is swallowed. In that
            // case the list keeps whatever it last showed.
            try {
                updateDoctorAdapter();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions beyond the filtered list are ignored, so a tap outside it opens nothing.
        if (position < this.filterDoctorArray.size() && (this.filterDoctorArray.get(position) instanceof ModelDoctorWithServer)) {
            enterDoctorDetail(this.filterDoctorArray.get(position));
        }
    }

    @Override
    public void onSeeOther(View seeOtherView) {
        if (seeOtherView.getId() == R.id.fragment_doctor_empty_layout) {
            queryDoctor();
        }
    }

    private void enterDoctorSearch() {
        startIntentForResult(new Intent(getActivity(), ActivityDoctorSearch.class), 100, null);
    }

    private void enterQRCode() {
        startIntentForResult(new Intent(getActivity(), ActivityQRCode.class), 101, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
    }

    private void enterDoctorDetail(ModelDoctorWithServer doctor) {
        Intent intent = new Intent(getActivity(), ActivityDoctorDetail.class);
        // The detail screen receives only the doctor id, under the key "doctorId".
        intent.putExtra("doctorId", doctor.getDoctorId());
        startIntentForResult(intent, 102, null);
    }

    public void queryDoctor() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(application().getUser_2().getId()));
        // The tag string matches TASK_TAG_QUERY_DOCTOR. The tag routes the task to the loading and
        // load-fail handling and to queryDoctorComplete.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/real/queryMobileUserCollectDoctorList.do", "TASK_TAG_QUERY_DOCTOR", paramsMap);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void queryDoctorComplete(Object result) {
        try {
            this.loadFailLayout.loadingSuccess();
            ModelWebResp resp = (ModelWebResp) result;
            showToast(resp.getResultMessage());
            // On SUCC with a result object that is not a List, allDoctorArray keeps its previous
            // contents, and the empty view and filter reflect that old data.
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List) {
                    this.allDoctorArray.clear();
                    List<Object> doctorArray = (List) resp.getResultObject();
                    addObjectArrayToList(this.allDoctorArray, doctorArray);
                }
                if (this.allDoctorArray.size() <= 0) {
                    this.emptyLayout.show();
                } else {
                    this.emptyLayout.hide();
                }
                updateDoctorAdapter();
                return;
            }
            // Any state other than SUCC shows the load-fail layout. Its reload callback runs
            // queryDoctor again.
            this.loadFailLayout.loadingFail();
        } catch (Exception e) {
        }
    }

    public void refreshDoctor() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(application().getUser_2().getId()));
        // Same request as queryDoctor, but the refresh tag routes the result to
        // refreshDoctorComplete and adds a delay in onTaskExecute.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/real/queryMobileUserCollectDoctorList.do", "TASK_TAG_REFRESH_DOCTOR", paramsMap);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void refreshDoctorComplete(Object result) {
        try {
            // The header is completed first, so the pull spinner stops even if the cast or
            // anything after it throws.
            this.doctorLV.headerRefreshComplete();
            ModelWebResp resp = (ModelWebResp) result;
            showToast(resp.getResultMessage());
            // Unlike the first query, a refresh that is not SUCC shows no load-fail layout. The
            // current list stays on screen.
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof List) {
                    this.allDoctorArray.clear();
                    List<Object> doctorArray = (List) resp.getResultObject();
                    addObjectArrayToList(this.allDoctorArray, doctorArray);
                }
                if (this.allDoctorArray.size() <= 0) {
                    this.emptyLayout.show();
                } else {
                    this.emptyLayout.hide();
                }
                updateDoctorAdapter();
            }
        } catch (Exception e) {
        }
    }

    private void updateDoctorAdapter() throws Exception {
        // The collect button keeps every doctor. Any other checked id, including -1 when nothing
        // is checked, keeps only doctors whose isServing() is true.
        String filter = this.filterRG.getCheckedRadioButtonId() == R.id.fragment_doctor_filter_collect_rb ? "COLLECT" : "SERVER";
        this.filterDoctorArray.clear();
        for (Object item : this.allDoctorArray) {
            if (item instanceof ModelDoctorWithServer) {
                ModelDoctorWithServer doctor = (ModelDoctorWithServer) item;
                if ("SERVER".equals(filter)) {
                    if (doctor.isServing()) {
                        this.filterDoctorArray.add(doctor);
                    }
                } else {
                    this.filterDoctorArray.add(doctor);
                }
            }
        }
        // Sorting runs after filtering, so only the displayed subset is ordered.
        Collections.sort(this.filterDoctorArray, new ComparatorDoctor());
        // The adapter is created on the first call with the list itself. Later calls pass the same
        // refilled list to refreshData.
        if (this.doctorAdapter == null) {
            this.doctorAdapter = new AdapterDoctor(getActivity(), this.filterDoctorArray);
            this.doctorLV.setAdapter(this.doctorAdapter);
            return;
        }
        this.doctorAdapter.refreshData(this.filterDoctorArray);
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Only the first query drives the loading state of loadFailLayout. A pull refresh relies
        // on the list header instead.
        if ("TASK_TAG_QUERY_DOCTOR".equals(task.getTag())) {
            this.loadFailLayout.loadingBegin();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> map) {
        if ("TASK_TAG_QUERY_DOCTOR".equals(task.getTag())) {
            return WebHttpAnalyse.analyseQueryDoctorRespData(WebHttpRequest.sendPostWebRequest(url, map));
        }
        if ("TASK_TAG_REFRESH_DOCTOR".equals(task.getTag())) {
            // Parsing is shared with the query path. Only the refresh adds the pause below before
            // returning.
            Object object = WebHttpAnalyse.analyseQueryDoctorRespData(WebHttpRequest.sendPostWebRequest(url, map));
            try {
                // Holds the result for 800 ms, so the header refresh completes no sooner than that
                // after the response arrives. An interrupt simply ends the wait early.
                Thread.sleep(800L);
            } catch (InterruptedException e) {
            }
            return object;
        }
        // Tasks with other tags produce null, and onTaskFinished ignores them as well.
        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if ("TASK_TAG_QUERY_DOCTOR".equals(task.getTag())) {
            queryDoctorComplete(result);
        } else if ("TASK_TAG_REFRESH_DOCTOR".equals(task.getTag())) {
            refreshDoctorComplete(result);
        }
    }

    // Newest follow time first; doctors without a follow time come before all others.
    private class ComparatorDoctor implements Comparator<ModelDoctorWithServer> {
        private ComparatorDoctor() {
        }

        @Override
        public int compare(ModelDoctorWithServer doctor1, ModelDoctorWithServer doctor2) {
            long doctor1Time = doctor1.getFollowTime() == null ? Long.MAX_VALUE : doctor1.getFollowTime().getTime();
            long doctor2Time = doctor2.getFollowTime() == null ? Long.MAX_VALUE : doctor2.getFollowTime().getTime();
            // Arguments are swapped to give descending order. For follow times 1000 and 2000,
            // compare returns Long.compare(2000, 1000) > 0, so the 2000 doctor sorts first. A null
            // follow time maps to Long.MAX_VALUE, and two nulls compare as equal.
            return Long.compare(doctor2Time, doctor1Time);
        }
    }
}
