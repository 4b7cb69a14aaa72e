/*
 * Searches doctors by the name typed into the search field and lets the user add a result to their
 * collection, each through a server POST. Both requests run through a TaskWebAsync with this
 * activity as listener; the task tag routes onTaskStart, onTaskExecute and onTaskFinished to the
 * query or the collect branch. A query result replaces doctorArray, which feeds a single adapter
 * created on first use, and switches between the empty layout and the list. A successful collect
 * sets hasCollect and reruns the query, and closing the activity then reports result code 200 to
 * the caller.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterDoctorSearch;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelDoctor;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 搜索医生
 */
public class ActivityDoctorSearch extends BaseActivity implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUEmptyLayout.OnSeeOtherListener,
        AdapterDoctorSearch.OnDoctorSearchAdapterListener, HaiWaiUClearEditText.OnEditorActionListener,
        AdapterView.OnItemClickListener {

    // View
    private HaiWaiUClearEditText searchET = null;
    private ListView doctorLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    // Adapter
    private AdapterDoctorSearch doctorSearchAdapter = null;
    // Data
    private List<Object> doctorArray = new ArrayList<>();
    /**
     * Set only after a successful collect and never reset, so any later close of this activity
     * reports result code 200.
     */
    private boolean hasCollect = false;

    // Task - TAG
    public final String TASK_TAG_QUERY_DOCTOR = "TASK_TAG_QUERY_USER";
    public final String TASK_TAG_COLLECT_DOCTOR = "TASK_TAG_COLLECT_DOCTOR";

    @Override
    public void initTitle() {
        title = "搜索医生";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_doctor_search);
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeCurrentActivity so the collect result code is still set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCurrentActivity(null);
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        searchET = (HaiWaiUClearEditText) findViewById(R.id.activity_doctor_search_et);
        doctorLV = (ListView) findViewById(R.id.activity_doctor_search_lv);
        loadFailLayout = (HaiWaiULoadFailLayout) findViewById(R.id.activity_doctor_search_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) findViewById(R.id.activity_doctor_search_empty_layout);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);
        searchET.setOnEditorActionListener(this);
        doctorLV.setOnItemClickListener(this);
    }

    @Override
    public void loadContent() {
        emptyLayout.hideSeeOtherBtn();
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("没有搜索到医生");
        loadFailLayout.setNoNetText("请检查网络状态");
        appTitleView.setTitleText(title);
        appTitleView.setRightBtnText("搜索");
        searchET.setTitleText("姓名：");
        searchET.setContentHint("请输入医生姓名");
        searchET.setContentInputType(InputType.TYPE_CLASS_TEXT);
        searchET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchET.hideBottomLine();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void onSeeOther(View v) {
        // Tapping see-other on the empty layout repeats the search with the current field text.
        switch (v.getId()) {
            case R.id.activity_doctor_search_empty_layout:
                queryDoctor();
                break;
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        switch (v.getId()) {
            case R.id.paxz_app_title:
                closeCurrentActivity(null);
                break;
        }
    }

    @Override
    public void onRightBtnClick(View v) {
        // The right title button, labelled as search in loadContent, runs the same query as the
        // keyboard search action.
        switch (v.getId()) {
            case R.id.paxz_app_title:
                queryDoctor();
                break;
        }
    }

    @Override
    public void onReload(View v) {
        switch (v.getId()) {
            // Reload after a failed load reruns the query with whatever text is in the field now.
            case R.id.activity_doctor_search_load_fail_layout:
                queryDoctor();
                break;
        }
    }

    @Override
    public void closeCurrentActivity(int[] anims) {
        // Setting the result before super closes the activity ensures the caller sees 200 whenever
        // at least one collect succeeded.
        if (hasCollect) {
            setResult(200);
        }
        super.closeCurrentActivity(anims);
    }

    @Override
    public void onCollectBtnClick(ModelDoctor doctor) {
        closeKeyBroad(searchET.obtainContentET());
        collectDoctor(doctor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeKeyBroad(searchET.obtainContentET());
        // doctorArray is typed as Object and may be replaced by a later query, so the position is
        // bounds-checked and only ModelDoctor entries open a detail page.
        if (position < doctorArray.size() && doctorArray.get(position) instanceof ModelDoctor) {
            enterDoctorDetail((ModelDoctor)doctorArray.get(position));
        }
    }

    @Override
    public boolean onEditorAction(View view, TextView v, int actionId, KeyEvent event) {
        if (view.getId() == R.id.activity_doctor_search_et) {
            // IME actions can arrive with a null event, so the search action is checked first and
            // the Enter key is tested only when an event exists. A handled search returns true, so
            // the editor does not replay it as an Enter key press; anything else returns false and
            // keeps the editor's default handling.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                queryDoctor();
                return true;
            }
        }
        return false;
    }

    /**
     * 进入医生详情界面
     *
     * @param doctor - 医生数据
     */
    private void enterDoctorDetail(ModelDoctor doctor) {
        Intent intent = new Intent(this, ActivityDoctorHomePage.class);
        intent.putExtra("doctorId", String.valueOf(doctor.getId()));
        // Opened for result with request code 102.
        startIntentForResult(intent, 102, null);
    }

    /**
     * 查询医生
     */
    public void queryDoctor() {
        String doctorName = searchET.obtainContent();
        // Blank input only shows a toast; no request is sent and the current list stays as it is.
        if (!ToolsDataValidate.isValidStr(doctorName)) {
            showToast("请输入内容");
            return;
        }
        closeKeyBroad(searchET.obtainContentET());
        Map<String, String> params = new HashMap<>();
        // The current user's id from the application object is sent with every query, as it is
        // with the collect request.
        params.put("userId", String.valueOf(this.application().getUser_2().getId()));
        params.put("doctorName", doctorName);
        TaskWebAsync webAsyncTask = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/doctor/queryMobileDoctorList.do", TASK_TAG_QUERY_DOCTOR, params);
        webAsyncTask.setOnTaskListener(this);
        webAsyncTask.execute(0);
    }

    /**
     * 查询医生完成
     * @param object
     */
    private void queryDoctorComplete(Object object) {
        try {
            loadFailLayout.loadingSuccess();
            // A null or non-ModelWebResp result throws here, and the catch below turns that into
            // the load-fail state.
            ModelWebResp respData = (ModelWebResp) object;
            showToast(respData.getResultMessage());
            // Any transStates other than "SUCC" shows the load-fail layout and leaves the list
            // unchanged.
            if ("SUCC".equals(respData.getTransStates())) {
                if (respData.getResultObject() instanceof List) {
                    // The list is cleared only when the response carries a List; otherwise the
                    // earlier results stay and decide whether the empty layout shows.
                    doctorArray.clear();
                    @SuppressWarnings("unchecked")
                    List<Object> datas = (List<Object>) respData.getResultObject();
                    addObjectArrayToList(doctorArray, datas);
                }
                // An empty result shows the empty layout, which was set up in loadContent with the
                // no-doctor tip and without its see-other button.
                if (doctorArray.size() <= 0) {
                    emptyLayout.show();
                } else {
                    emptyLayout.hide();
                }
                updateDoctorAdapter();
            } else {
                loadFailLayout.loadingFail();
            }
        } catch (Exception e) {
            loadFailLayout.loadingFail();
        }
    }

    /**
     * 收藏医生
     *
     * @param doctor     - 医生数据
     */
    public void collectDoctor(ModelDoctor doctor) {
        closeKeyBroad(searchET.obtainContentET());
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(this.application().getUser_2().getId()));
        params.put("doctorId", String.valueOf(doctor.getId()));
        TaskWebAsync webAsyncTask = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/doctor/real/addMobileDoctorToCollect.do", TASK_TAG_COLLECT_DOCTOR, params);
        webAsyncTask.setOnTaskListener(this);
        webAsyncTask.execute(0);
    }

    /**
     * 收藏医生完成
     * @param object
     */
    private void collectDoctorComplete(Object object) {
        try {
            // Closes the progress dialog that onTaskStart opened for the collect task.
            closeProgressDialog();
            ModelWebResp respData = (ModelWebResp) object;
            showToast(respData.getResultMessage());
            if ("SUCC".equals(respData.getTransStates())) {
                // After a successful collect the list is queried again with the current search
                // text; if that field has been cleared, the user gets the input toast instead.
                hasCollect = true;
                queryDoctor();
            }
        } catch (Exception e) {}
    }

    /**
     * 更新医生列表
     */
    private void updateDoctorAdapter() throws Exception {
        // The adapter is built once around doctorArray; later calls hand it the same list through
        // refreshData.
        if (doctorSearchAdapter == null) {
            doctorSearchAdapter = new AdapterDoctorSearch(this, doctorArray);
            doctorSearchAdapter.setOnDoctorSearchAdapterListener(this);
            doctorLV.setAdapter(doctorSearchAdapter);
        } else {
            doctorSearchAdapter.refreshData(doctorArray);
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync webAsyncTask) {
        // The query shows a loading state in the fail layout, while the collect shows a modal
        // progress dialog.
        if (TASK_TAG_QUERY_DOCTOR.equals(webAsyncTask.getTag())) {
            loadFailLayout.loadingBegin();
        } else if (TASK_TAG_COLLECT_DOCTOR.equals(webAsyncTask.getTag())) {
            showProgressDialog("正在处理…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync webAsyncTask, String url, Map<String, String> params) {
        // Both branches POST the same way but parse differently: the query response is parsed as a
        // doctor list and the collect response as a base response.
        if (TASK_TAG_QUERY_DOCTOR.equals(webAsyncTask.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryDoctorListRespData(response);
        } else if (TASK_TAG_COLLECT_DOCTOR.equals(webAsyncTask.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseBaseRespData(response);
        }
        // An unknown tag yields null; onTaskFinished ignores such tasks anyway.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync webAsyncTask, Object result) {
        if (TASK_TAG_QUERY_DOCTOR.equals(webAsyncTask.getTag())) {
            queryDoctorComplete(result);
        } else if (TASK_TAG_COLLECT_DOCTOR.equals(webAsyncTask.getTag())) {
            collectDoctorComplete(result);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync webAsyncTask) {
    }

}
