/*
 * Collects two manual readings and a measurement time, then posts them to the bloodOxygen
 * addRecord endpoint. The first reading is on a 0–100 ruler (xyVal), the pulse is on a 0–200 ruler
 * (pulseVal), and the time is picked in ActivityDateTime. The rulers and the arrow buttons both
 * write into xyVal and pulseVal, which are what handleCommit reads. On confirm, handleCommit
 * checks the ranges, the time text and that the time is not in the future, then uploadRecord
 * starts a TaskWebAsync. The activity's listener callbacks, filtered by task tag, show a progress
 * dialog, run the POST and hand the result to uploadRecordComplete, which opens the detail screen
 * on success.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelUserXueYangRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.xueyang.ActivityXueYangRecordDetail;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.BaseScaleView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HorizontalScaleScrollView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityInputXueYangRecord extends BaseActivityFullScreen implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener {

	private String TAG = this.getClass().getSimpleName();

	private HorizontalScaleScrollView xyScaleScrollView;
	private HorizontalScaleScrollView pulseScaleScrollView;
	private TextView xyValTV;
	private TextView pulseValTV;
	private ImageView xyLeftIV;
	private ImageView xyRightIV;
	private ImageView pulseLeftIV;
	private ImageView pulseRightIV;
	private TextView confirmBtn;
	private TextView timeTV;
	private LinearLayout selectDateLL;

	/**
	 * Current readings, kept in step with the rulers by the scroll listeners and the arrow
	 * buttons. xyMaxVal and pulseMaxVal are both the ruler maxima and the upper stops for the
	 * right arrows.
	 */
	private int xyVal = 0;
	private int pulseVal = 0;
	private int xyMaxVal = 100;
	private int pulseMaxVal = 200;



	@Override
	protected void logd(String msg) {
		// Every message is prefixed with mj- and the simple class name, under the class name as
		// tag.
		Log.d(TAG, "mj-"+TAG + " -- " + msg);
	}

	@Override
	protected void loge(String msg) {
		Log.e(TAG, "mj-"+TAG + " -- " + msg);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	/**
	 * The extras in bundle are copied onto the intent only when bundle is non-null.
	 */
	public static void jumpTo(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, ActivityInputXueYangRecord.class);
		if (bundle != null) intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public void initView() {

		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		xyValTV = (TextView) findViewById(R.id.fragment_xueyang_measure_manual_xy_val);
		pulseValTV = (TextView) findViewById(R.id.fragment_xueyang_measure_manual_pulse_val);
		xyScaleScrollView = (HorizontalScaleScrollView) findViewById(R.id.fragment_xueyang_measure_manual_xy_horizontalScale);
		pulseScaleScrollView = (HorizontalScaleScrollView) findViewById(R.id.fragment_xueyang_measure_manual_pulse_horizontalScale);
		xyLeftIV = findViewById(R.id.fragment_xueyang_measure_manual_xy_left);
		xyRightIV = findViewById(R.id.fragment_xueyang_measure_manual_xy_right);
		pulseLeftIV = findViewById(R.id.fragment_xueyang_measure_manual_pulse_left);
		pulseRightIV = findViewById(R.id.fragment_xueyang_measure_manual_pulse_right);

		xyScaleScrollView.setmMin(0);
		xyScaleScrollView.setmMax(xyMaxVal);

		pulseScaleScrollView.setmMin(0);
		pulseScaleScrollView.setmMax(pulseMaxVal);

		confirmBtn = findViewById(R.id.fragment_xueyang_measure_manual_confirm_btn);
		timeTV = findViewById(R.id.fragment_xueyang_measure_manual_time);
		selectDateLL = findViewById(R.id.fragment_xueyang_measure_manual_select_date);
	}


	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		xyScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
			@Override
			public void onScaleScroll(float scale) {
				// The scale is truncated, not rounded, so a ruler position of 95.9 reads as 95.
				xyVal = (int) scale;
				xyValTV.setText("" + xyVal);
			}
		});

		pulseScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
			@Override
			public void onScaleScroll(float scale) {
				pulseVal = (int) scale;
				pulseValTV.setText("" + pulseVal);
			}
		});

		xyLeftIV.setOnClickListener(this);
		xyRightIV.setOnClickListener(this);

		pulseLeftIV.setOnClickListener(this);
		pulseRightIV.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		selectDateLL.setOnClickListener(this);


		// Sets the starting ruler positions of 95 and 70 after a 100 ms pause on a worker thread.
		// The views themselves are changed on the UI thread through runOnUiThread, since views may
		// only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						xyScaleScrollView.setCurScale(95);
						pulseScaleScrollView.setCurScale(70);
					}
				});

			}
		}).start();
	}

	@Override
	public void loadContent() {

		appTitleView.setTitleText("血氧手动录入");

		String date = ToolsTimeFormat.convertDateToString("yyyy-MM", new Date());
		String year = date.split("-")[0];
		String month = date.split("-")[1];

	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_input_xueyang;
	}

	@Override
	public void onLeftBtnClick(View v) {
		closeCurrentActivity(null);
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: first the value range 0–100,
	 * then the pulse range 0–200, then a non-empty time text, then a time no later than now.
	 */
	private void handleCommit() {
		if (xyVal > 100 || xyVal < 0) {
			showToast("请输入正确的血氧值!");
			return;
		}

		if (pulseVal > 200 || pulseVal < 0) {
			showToast("请输入正确的脉搏率!");
			return;
		}


		if ("".equals(timeTV.getText().toString())) {
			showToast("请选择日期");
			return;
		}

		// The time text is parsed with a seconds pattern, so :00 is appended first; a text ending
		// in 08:30 is parsed as 08:30:00. getTime turns the result into epoch milliseconds, which
		// are sent as the measure time.
		Long time = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm:ss", timeTV.getText().toString()+":00").getTime();
		if (time > System.currentTimeMillis()) {
			showToast("选择的测量时间不能大于当前时间!");
			return;
		}
		uploadRecord( xyVal+"",pulseVal+"", time+"");


	}

	/**
	 * Returns -1 for null. It also returns -1 when the text is not an integer, after logging the
	 * parse error.
	 */
	public int str2Int(String val) {
		int valInt = -1;
		if (val == null) {
			return valInt;
		}

		try {
			valInt = Integer.valueOf(val);
		} catch (Exception e) {
			loge("str2Int - " + e.getMessage());
		}

		return valInt;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.fragment_xueyang_measure_manual_xy_left) {
			// Each arrow tap moves the value by 1, clamped at 0 and at the matching maximum, and
			// moves the ruler to match.
			if (xyVal > 0) {
				xyVal = xyVal - 1;
				xyScaleScrollView.setCurScale(xyVal);
			}
		} else if (vid == R.id.fragment_xueyang_measure_manual_xy_right) {
			if (xyVal < xyMaxVal) {
				xyVal = xyVal + 1;
				xyScaleScrollView.setCurScale(xyVal);
			}

		} else if (vid == R.id.fragment_xueyang_measure_manual_pulse_left) {
			if (pulseVal > 0) {
				pulseVal = pulseVal - 1;
				pulseScaleScrollView.setCurScale(pulseVal);
			}

		} else if (vid == R.id.fragment_xueyang_measure_manual_pulse_right) {
			if (pulseVal < pulseMaxVal) {
				pulseVal = pulseVal + 1;
				pulseScaleScrollView.setCurScale(pulseVal);
			}

		} else if (vid == R.id.fragment_xueyang_measure_manual_confirm_btn) {
			handleCommit();
		} else if (vid == R.id.fragment_xueyang_measure_manual_select_date) {
			toSelectDate();
		}
	}

	private void toSelectDate() {
		Intent intent = new Intent(this, ActivityDateTime.class);
		// Request code 100 is the one onActivityResult matches to read back the chosen date.
		startIntentForResult(intent, 100, null);
	}




	//上传数据
	public final String TASK_TAG_UPLOAD_XUEYANG_RECORD = "TASK_TAG_UPLOAD_XUEYANG_RECORD";
	/**
	 * Filled with the submitted values just before the request is sent, and passed to the detail
	 * screen on success. It always holds the values of the most recent attempt.
	 */
	ModelUserXueYangRecord uploadRecord = new ModelUserXueYangRecord();
	public void uploadRecord(String xueyang, String mailv, String uploadtime) {
		uploadRecord.setBloodData(xueyang);
		uploadRecord.setBpm(mailv);
		uploadRecord.setUploadtime(uploadtime);

		Map<String, String> params = new HashMap();
		params.put("userId", obtainUserId());
		params.put("bloodData", xueyang);
		params.put("bpm", mailv);
		params.put("measureTime", uploadtime);
		// The current time in milliseconds serves as a client-side record id, and type is always
		// sent as 0.
		params.put("appRecordId", String.valueOf(System.currentTimeMillis()));
		params.put("type", "0");

		String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/addRecord.do";

		// Every listener callback below compares against this tag to recognise the upload.
		TaskWebAsync taskWebAsync = new TaskWebAsync(url, TASK_TAG_UPLOAD_XUEYANG_RECORD, params);
		taskWebAsync.setOnTaskListener(this);
		taskWebAsync.execute(0);
	}
	//上传完成
	private void uploadRecordComplete(Object resultObj) {
		try {
			// The dialog is closed before anything else, so it goes away on every outcome,
			// including the exception path.
			closeProgressDialog();
			// A null or unsuccessful response shows a failure toast and stops. If the data is not
			// a JSONObject, the cast throws and the catch below only logs it.
			ModelWebResp resp = (ModelWebResp) resultObj;
			if (null == resp || !resp.isSuccess()) {
				showToast("提交失败");
				return;
			}
			int recordId = ((JSONObject)resp.getData()).getIntValue("recordId");
			showToast("提交成功");

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", this.uploadRecord);
			ActivityXueYangRecordDetail.jumpTo(this, bundle);
		} catch (Exception e) {
			loge("uploadRecordComplete" + e.getMessage());
		}
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
			showProgressDialog("正在提交…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
		if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
			// Sends the params as a POST and parses the reply into the base response object; a
			// task with any other tag gets null.
			return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object resultObj) {
		if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
			uploadRecordComplete(resultObj);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 100 with non-null data changes the time text.
		// Cancelling the picker leaves the previous time in place.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data == null) return;
			String selectDate = data.getStringExtra("date");
			timeTV.setText(selectDate);
		}
	}
}
