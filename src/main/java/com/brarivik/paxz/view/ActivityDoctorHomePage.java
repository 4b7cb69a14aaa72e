/*
 * Shows one doctor's profile page. The doctor id comes from the saved state or the launching
 * intent, and one POST request fetches the doctor's details, which then fill the header and five
 * text sections. onCreate runs recoverData, initView, setListener and loadContent in that order,
 * so the id is set before the query reads it and the views are found before any listener or result
 * touches them. The request goes through TaskWebAsync callbacks matched on
 * TASK_TAG_QUERY_DOCTOR_DETAIL: onTaskStart shows loading, onTaskExecute posts and parses, and
 * onTaskFinished hands the parsed object to queryDoctorDetailComplete.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelDoctor;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ActivityDoctorHomePage extends BaseActivity implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiULoadFailLayout.OnReloadListener {

    /**
     * Id of the doctor whose page is shown; it is sent as the doctorId request parameter and
     * written to the saved state, so a recreated activity queries the same doctor.
     */
    public String doctorId = null;

    private LinearLayout doctorInfoLayout = null;
    private ImageView doctorHeadImgIV = null;
    private TextView doctorRealNameTV = null;
    private TextView doctorJobTV = null;
    private TextView doctorAuthStateTV = null;
    private TextView doctorHospitalTV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private TextView goodAtDiseaseTV = null;
    private TextView briefIntroductionTV = null;
    private TextView workExperienceTV = null;
    private TextView personalHonorTV = null;
    private TextView workTimeTV = null;

    @Override
    public void initTitle() {
        // Stored on the base class and only applied to the title view in loadContent, once
        // initView has found appTitleView.
        super.title = "医生主页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_doctor_homepage);

        // Must run first, because queryDoctorDetail, reached from loadContent, puts doctorId into
        // the request.
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same key that recoverData reads back, so a recreated page gets its id
            // without the launching intent.
            outState.putString("doctorId", doctorId);
        }
    }

    @Override
    public void initView() {
        super.appTitleView = (HaiWaiUAppTitleView) this.findViewById(R.id.paxz_app_title);
        doctorInfoLayout = (LinearLayout) this.findViewById(R.id.activity_doctor_homepage_doctor_info_layout);
        doctorHeadImgIV = (ImageView) this.findViewById(R.id.activity_doctor_homepage_doctor_head_img_iv);
        doctorRealNameTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_doctor_real_name_tv);
        doctorJobTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_doctor_job_tv);
        doctorAuthStateTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_doctor_auth_state_tv);
        doctorHospitalTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_doctor_hospital_tv);
        loadFailLayout = (HaiWaiULoadFailLayout) this.findViewById(R.id.activity_doctor_homepage_load_fail_layout);
        goodAtDiseaseTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_good_at_disease_tv);
        briefIntroductionTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_brief_introduction_tv);
        workExperienceTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_work_experience_tv);
        personalHonorTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_personal_honor_tv);
        workTimeTV = (TextView) this.findViewById(R.id.activity_doctor_homepage_work_time_tv);
    }

    @Override
    public void setListener() {
        doctorInfoLayout.setOnClickListener(this);
        // Ties the fail layout to onReload, which repeats the same detail query.
        loadFailLayout.setOnReloadListener(this);
        super.appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        super.appTitleView.setTitleText(super.title);
        queryDoctorDetail();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        // A saved state takes precedence over the intent, and when restoring, a null id is not
        // checked again.
        if (savedInstanceState != null) {
            doctorId = savedInstanceState.getString("doctorId");
        } else {
            if (this.getIntent() != null) {
                doctorId = this.getIntent().getStringExtra("doctorId");
            }

            // Without an id there is nothing to query, so the user gets a toast and the base class
            // is asked to close the page.
            if (doctorId == null) {
                super.showToast("缺少医生信息");
                super.closeCurrentActivity(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_doctor_homepage_edit_good_at_disease_btn://擅长疾病

                break;
            case R.id.activity_doctor_homepage_edit_brief_introduction_btn://简介

                break;
            case R.id.activity_doctor_homepage_edit_work_experience_btn://工作经历

                break;
            case R.id.activity_doctor_homepage_edit_personal_honor_btn://个人荣誉

                break;
            case R.id.activity_doctor_homepage_edit_work_time_btn://坐诊时间

                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {

    }

    @Override
    public void onLeftBtnClick(View view) {
        // Only the shared title view's id closes the page; any other view id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.paxz_app_title:
                super.closeCurrentActivity(null);
                break;
        }
    }

    @Override
    public void onReload(View view) {
        // Only the fail layout with this page's id starts a new query.
        switch (view.getId()) {
            case R.id.activity_doctor_homepage_load_fail_layout:
                queryDoctorDetail();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page through the base class and consumes the event; other keys return
        // false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.closeCurrentActivity(null);
            return true;
        }
        return false;
    }

    /**
     * Every task callback compares this tag with taskAsync.getTag() to decide whether a task
     * belongs to the detail query.
     */
    public final String TASK_TAG_QUERY_DOCTOR_DETAIL = "TASK_TAG_QUERY_DOCTOR_DETAIL";

    public void queryDoctorDetail() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // doctorId is put as it is; HashMap accepts a null value.
        paramsMap.put("doctorId", doctorId);

        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL +
                "/mobile/doctor/queryMobileDoctorDetailByDoctorId.do", TASK_TAG_QUERY_DOCTOR_DETAIL, paramsMap);
        // The listener is set before execute, so the task's start callback already reaches this
        // activity.
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskAsync) {

    }

    @Override
    public void onTaskStart(TaskWebAsync taskAsync) {
        if (TASK_TAG_QUERY_DOCTOR_DETAIL.equals(taskAsync.getTag())) {
            // Puts the fail layout into its loading state; queryDoctorDetailComplete later ends it
            // with loadingSuccess or loadingFail.
            loadFailLayout.loadingBegin();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync taskAsync, String webUrl, Map<String, String> paramsMap) {
        if (TASK_TAG_QUERY_DOCTOR_DETAIL.equals(taskAsync.getTag())) {
            // The raw response string goes straight to the parser, and the parsed ModelWebResp is
            // returned as this task's result.
            String webResult = WebHttpRequest.sendPostWebRequest(webUrl, paramsMap);
            return WebHttpAnalyse.analyseQueryDoctorDetailRespData(webResult);
        }
        // A task with any other tag yields null.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync taskAsync, Object returnO) {
        if (TASK_TAG_QUERY_DOCTOR_DETAIL.equals(taskAsync.getTag())) {
            queryDoctorDetailComplete(returnO);
        }
    }

    /**
     * Only a "SUCC" response carrying a ModelDoctor fills the page. A non-SUCC state or any other
     * result type puts the server's message on the fail layout. A null result throws when read and
     * the catch switches the layout to its fail state so it can be reloaded.
     */
    private void queryDoctorDetailComplete(Object returnO) {
        try {
            // Called first, so the loading state ends before any branch; the branches below switch
            // to the fail state when needed.
            loadFailLayout.loadingSuccess();

            ModelWebResp resp = (ModelWebResp) returnO;
            if ("SUCC".equals(resp.getTransStates())) {
                if (resp.getResultObject() instanceof ModelDoctor) {
                    ModelDoctor doctor = (ModelDoctor) resp.getResultObject();

                    // A valid head image URL is loaded through the shared ImageLoader; otherwise
                    // the bundled default head icon is set.
                    if (ToolsDataValidate.isValidStr(doctor.getHeadImg()))
                        ImageLoader.getInstance().displayImage(doctor.getHeadImg(), doctorHeadImgIV);
                    else
                        doctorHeadImgIV.setImageResource(R.mipmap.icon_user_head);

                    doctorRealNameTV.setText(doctor.getRealName());
                    doctorJobTV.setText(doctor.getHospitalJob());
                    doctorAuthStateTV.setText(doctor.getAuthState());

                    // The hospital name and the team each fall back to their own placeholder, so
                    // the line always reads name | team; for example, a known hospital with no
                    // team shows the name, a bar, and the no-team placeholder.
                    String hospitalName = doctor.getHospitalName();
                    if (!ToolsDataValidate.isValidStr(hospitalName))
                        hospitalName = "暂无医院";

                    String hospitalKeShi = doctor.getHospitalTeam();
                    if (!ToolsDataValidate.isValidStr(hospitalKeShi))
                        hospitalKeShi = "暂无科室";

                    doctorHospitalTV.setText(hospitalName + " | " + hospitalKeShi);

                    // All five text sections follow one rule: the server's text when isValidStr
                    // accepts it, otherwise the same no-information placeholder.
                    if (ToolsDataValidate.isValidStr(doctor.getGoodAtDisease()))
                        goodAtDiseaseTV.setText(doctor.getGoodAtDisease());
                    else
                        goodAtDiseaseTV.setText("暂无信息");

                    if (ToolsDataValidate.isValidStr(doctor.getBriefIntroduction()))
                        briefIntroductionTV.setText(doctor.getBriefIntroduction());
                    else
                        briefIntroductionTV.setText("暂无信息");

                    if (ToolsDataValidate.isValidStr(doctor.getWorkExperience()))
                        workExperienceTV.setText(doctor.getWorkExperience());
                    else
                        workExperienceTV.setText("暂无信息");

                    if (ToolsDataValidate.isValidStr(doctor.getPersonalHonor()))
                        personalHonorTV.setText(doctor.getPersonalHonor());
                    else
                        personalHonorTV.setText("暂无信息");

                    if (ToolsDataValidate.isValidStr(doctor.getWorkTime()))
                        workTimeTV.setText(doctor.getWorkTime());
                    else
                        workTimeTV.setText("暂无信息");
                } else {
                    loadFailLayout.setNoNetText(resp.getResultMessage());
                    loadFailLayout.loadingFail();
                }
            } else {
                loadFailLayout.setNoNetText(resp.getResultMessage());
                loadFailLayout.loadingFail();
            }

        } catch (Exception e) {
            // Only the state changes here; whatever text the fail layout already had stays.
            loadFailLayout.loadingFail();
        }
    }

}
