/*
 * Shows the full details of one heart-rate assessment record. onCreate reads the summary record
 * and user id from the intent, and loadContent then starts a web task that posts userId and
 * appEcgId to the detail URL. onTaskExecute sends the request and parses the JSON reply.
 * onTaskFinished keeps the parsed detail, fills the text views through showView, and asks
 * HeartRateApi to query the parent user's assessment list again. The report button opens
 * ActivityPDF with the summary record's pdf URL, and the back key removes known fragments by tag
 * before it closes the activity.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateConfig;
import com.brarivik.paxz.api.HeartRateTool;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelHeartAssess;
import com.brarivik.paxz.model.ModelHeartAssessDetail;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.view.ActivityPDF;
import com.brarivik.paxz.view.FragmentPicBrowser;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHeartAssessmentDetail extends BaseActivity implements TaskWebAsync.OnWebAsyncTaskListener,
		TaskWebFileAsync.OnWebFileAsyncTaskListener, HaiWaiULoadingListView.OnRefreshListener, View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		HaiWaiUDialogSelect.OnDialogSelectListener {

	private TextView mPacemakerIndTV;
	private TextView mBodyDescTV;
	private TextView mEcgReportTimeTV;
	private TextView mEmergencyTV;
	private TextView mDiagnosisTV;
	private TextView muploadTimeTV;
	private TextView lookReportBT;
	private TextView mNameTV;
	


	/**
	 * Summary record passed in by the caller under "model_heart_assess". It supplies appEcgId for
	 * the query, the upload time and the PDF URL, so getAssessDetail and lookEcgReport both depend
	 * on it.
	 */
	private ModelHeartAssess mModelAssess = null;
	/**
	 * Set only in onTaskFinished, so it stays null until a detail query returns a
	 * ModelHeartAssessDetail, and showView does nothing while it is null.
	 */
	private ModelHeartAssessDetail mModelAssessDetail;
	private String mUserID;


	@Override
	public void initTitle() {
		title = "心电评估消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The extras are read before loadContent runs, because getAssessDetail puts both
		// mModelAssess and mUserID into the request.
		mModelAssess = (ModelHeartAssess) getIntent().getSerializableExtra("model_heart_assess");
		mUserID = getIntent().getStringExtra("userId");
		setContentView(R.layout.activity_app_heartrate_detail);
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment tags are checked in a fixed order, and only the first one found is removed.
		// Back is always consumed: if no tagged fragment is found, the activity closes. Any other
		// key returns false so that default handling still applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findFragmentByTag("FragmentEntityMall") != null) {
				removeFragment(findFragmentByTag("FragmentEntityMall"), new int[] {
						R.anim.no_anim, R.anim.fragment_disappear_to_right,

				});
				return true;
			} else if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
				removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
				return true;
			} else if (findFragmentByTag("FragmentXinzhangRecord") != null) {
				removeFragment(findFragmentByTag("FragmentXinzhangRecord"), new int[] {
						R.anim.no_anim, R.anim.fragment_disappear_to_right,

				});
				return true;
			} else {
				closeCurrentActivity(null);
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {

		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		mPacemakerIndTV = (TextView) findViewById(R.id.activity_app_heartrate_detail_pacemaker_ind);
		mBodyDescTV = (TextView) findViewById(R.id.activity_app_heartrate_assess_detail_bodydesc_tv);
		mDiagnosisTV = (TextView) findViewById(R.id.activity_app_heartrate_assess_detail_diagnosis_tv);
		muploadTimeTV = (TextView) findViewById(R.id.activity_app_heartrate_detail_assess_uploadtime_tv);
		mEcgReportTimeTV = (TextView) findViewById(R.id.activity_app_heartrate_detail_assess_ecg_report_time_tv);

		lookReportBT = (TextView) findViewById(R.id.activity_app_heartrate_detail_look_btn);
		mNameTV = (TextView) findViewById(R.id.activity_app_heartrate_detail_myname);
		lookReportBT.setOnClickListener(this);

	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		getAssessDetail();
	}

	private void showView() {
		if (mModelAssessDetail != null) {
			mNameTV.setText(mModelAssessDetail.getUser_name());
			// Only the exact string "0" shows 是; any other value, including null, shows 否.
			mPacemakerIndTV.setText("0".equals(mModelAssessDetail.getImplanted_pacemaker()) ? "是" : "否");
			// A null or zero-length status shows 暂无 instead of an empty label.
			mBodyDescTV.setText((mModelAssessDetail.getNormal_pre_status() == null || mModelAssessDetail
					.getNormal_pre_status().length() == 0) ? "暂无" : mModelAssessDetail.getNormal_pre_status());
			mDiagnosisTV.setText(mModelAssessDetail.getEcg_diagnosis_detail());
			// The upload time comes from the summary record passed in the intent, not from the
			// fetched detail.
			muploadTimeTV.setText("上传时间: " + HeartRateTool.date2Date(mModelAssess.getUploadtime())); // 上传时间
			String diagnosis_result_time = HeartRateTool.date2Date(mModelAssessDetail.getDiagnosis_result_time());

			// If the formatted assessment time is null or empty, the label is cleared rather than
			// showing the "评估时间: " prefix alone.
			if (diagnosis_result_time != null && diagnosis_result_time.length() > 0) {
				mEcgReportTimeTV.setText("评估时间: " + diagnosis_result_time);
			} else {
				mEcgReportTimeTV.setText("");
			}
			

			lookReportBT.setOnClickListener(this);

		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		switch (v.getId()) {
		case R.id.paxz_app_title:
			closeCurrentActivity(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		switch (v.getId()) {
		case R.id.paxz_app_title:

			break;
		default:
			break;
		}
	}

	@Override
	public void selectItem(HaiWaiUDialogSelect dialog, String value) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_app_heartrate_detail_look_btn:
			lookEcgReport();
			break;
		}
	}

	private void lookEcgReport() {
		// The URL is taken from the summary record. When it is null or empty, a toast appears and
		// no activity is started.
		String pdfURL = mModelAssess.getPdf_url();
		if (TextUtils.isEmpty(pdfURL)) {
			showToast("暂无报告");
			return;
		}
		Intent intentPDF = new Intent(this, ActivityPDF.class);
		intentPDF.putExtra("pdf_url", pdfURL);
		startActivity(intentPDF);
	}

	/**
	 * Tag that both task callbacks compare against, so that only this query's results are handled.
	 */
	public final String TASK_TAG_QUERY_HEARTRATE_DETAIL = "TASK_TAG_QUERY_HEARTRATE_DETAIL";

	public void getAssessDetail() {
		Map<String, String> argsList = new HashMap<String, String>();
		argsList.put("userId", mUserID);
		// appEcgId from the summary record identifies which assessment the server returns.
		argsList.put("appEcgId", mModelAssess.getAppEcgid());
		TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_HEARTRATE_DETAIL,
				TASK_TAG_QUERY_HEARTRATE_DETAIL, argsList);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> argsList) {
		// Only the task carrying the detail tag sends the POST and parses the reply; any other
		// task yields null.
		if (TASK_TAG_QUERY_HEARTRATE_DETAIL.equals(task.getTag())) {
			String resultJson = WebHttpRequest.sendPostWebRequest(url, argsList);
			return WebHttpAnalyse.getAssessDetail(resultJson);
		}
		return null;
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {

	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object bean) {
		if (TASK_TAG_QUERY_HEARTRATE_DETAIL.equals(task.getTag())) {
			ModelResponse resopnse = (ModelResponse) bean;
			// If the response is null, has null data, or holds a different data type, the views
			// keep their current content.
			if (resopnse != null && resopnse.getData() != null) {
				if (resopnse.getData() instanceof ModelHeartAssessDetail) {
					mModelAssessDetail = (ModelHeartAssessDetail) resopnse.getData();
					showView();
				}
			}
			// The list is queried again after every detail query finishes, whether or not the
			// detail was shown.
			HeartRateApi.getInstance().queryAssessList(HeartRateApi.getInstance().getParentUserId());
		}

	}

	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView view) {

	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView view) {

	}

	@Override
	public void onUIUpdate(TaskWebFileAsync task, String message) {

	}

	@Override
	public void onFileTaskStart(TaskWebFileAsync task) {

	}

	@Override
	public void onFileTaskCancel(TaskWebFileAsync task) {

	}

	@Override
	public Object onFileTaskExecute(TaskWebFileAsync task, String url, String userID, Map<String, String> header, List<?> files) {

		return null;
	}

	@Override
	public void onFileTaskFinished(TaskWebFileAsync task, Object bean) {

	}

	// ============================= Fragment Manage ====================
	// ================================================================
	// ============================= Fragment Manage ====================

	public void showPicBrowserFragment(String[] picArray) {

		// The fragment is added under its class simple name, so addFragment ignores repeat calls
		// while one is already attached.
		FragmentPicBrowser fragPic = new FragmentPicBrowser();
		fragPic.setFragmentType("心电图报告", 1);
		fragPic.picArray = picArray;
		addFragment(fragPic, FragmentPicBrowser.class.getSimpleName(), R.id.activity_app_heartrate_detail_content, null);
	}

	@Override
	public void addFragment(Fragment frag, String tag, int containerViewId, int[] animIds) {
		// A fragment is added only when none with the same tag exists. Custom animations are
		// applied only when exactly two ids are given. commitAllowingStateLoss lets the commit run
		// after state has been saved instead of throwing.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragTran = fm.beginTransaction();
			if (animIds != null && animIds.length == 2) {
				fragTran.setCustomAnimations(animIds[0], animIds[1]);
			}
			fragTran.add(containerViewId, frag, tag);
			fragTran.commitAllowingStateLoss();
		}

	}
}
