/*
 * Lets the user enter a reading by hand, titled 血压手动录入, and uploads it to the server. Three
 * horizontal scales, each with a pair of arrow buttons, set the integers highVal, lowVal and
 * heartVal, and a separate date-time activity fills the time label. The confirm button checks that
 * time, builds a parameter map and starts a TaskWebAsync tagged TASK_TAG_UPLOAD_XY_RECORD. The
 * fragment acts as that task's listener, posting the request and parsing the reply, and then shows
 * the outcome.
 */
package com.brarivik.paxz.view.xy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityDateTime;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.BaseScaleView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HorizontalScaleScrollView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own listener for title clicks, for view clicks and for the upload task, so
 * each callback tells its sources apart by view id or task tag.
 */
public class FragmentXyMeasureManual extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick, View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener {

    public static final String TAG = "FragmentXyMeasureManual";

    private ScrollView sv;

    private TextView xyHighValTV, xyLowValTV, heartValTV;
    private HorizontalScaleScrollView highScaleScrollView, lowScaleScrollView, heartScaleScrollView;

    private ImageView highLeftIV, highRightIV, lowLeftIV, lowRightIV, heartLeftIV, heartRightIV;
    private TextView confirmBtn;
    private TextView dateTV;
    private LinearLayout selectDateLL;

    /**
     * These hold the last value set by a scale or an arrow button, and commitData sends them
     * unchanged; each stays 0 until its scale reports a position or an arrow changes it.
     */
    private int highVal = 0, lowVal = 0, heartVal = 0;
    private Date nowTime = new Date();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, inflate attaches the layout to parentVG and returns parentVG, so
        // the lookups in initView search that whole container.
        View view = inflater.inflate(R.layout.fragment_xy_measure_manual, parentVG);
        // initView must run before setListener, because setListener dereferences every view field
        // that initView assigns.
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        return view;
    }

    @Override
    public void initView(View contentView) {
        appTitleView = contentView.findViewById(R.id.paxz_app_title);

        xyHighValTV = contentView.findViewById(R.id.fragment_xy_measure_manual_xy_high_val);
        xyLowValTV = contentView.findViewById(R.id.fragment_xy_measure_manual_xy_low_val);
        heartValTV = contentView.findViewById(R.id.fragment_xy_measure_manual_heart_val);

        highScaleScrollView = contentView.findViewById(R.id.fragment_xy_measure_manual_high_horizontalScale);
        lowScaleScrollView = contentView.findViewById(R.id.fragment_xy_measure_manual_low_horizontalScale);
        heartScaleScrollView = contentView.findViewById(R.id.fragment_xy_measure_manual_heart_horizontalScale);

        highLeftIV = contentView.findViewById(R.id.fragment_xy_measure_manual_high_left);
        highRightIV = contentView.findViewById(R.id.fragment_xy_measure_manual_high_right);
        lowLeftIV = contentView.findViewById(R.id.fragment_xy_measure_manual_low_left);
        lowRightIV = contentView.findViewById(R.id.fragment_xy_measure_manual_low_right);
        heartLeftIV = contentView.findViewById(R.id.fragment_xy_measure_manual_heart_left);
        heartRightIV = contentView.findViewById(R.id.fragment_xy_measure_manual_heart_right);

        confirmBtn = contentView.findViewById(R.id.fragment_xy_measure_manual_confirm_btn);

        dateTV = contentView.findViewById(R.id.fragment_xy_measure_manual_time);
        selectDateLL = contentView.findViewById(R.id.fragment_xy_measure_manual_select_date);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);

        highScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(float scale) {
                // The cast truncates toward zero, so a scale position of 119.7 stores and shows
                // 119.
                highVal = (int) scale;
                xyHighValTV.setText(highVal + "");
            }
        });

        lowScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(float scale) {
                lowVal = (int) scale;
                xyLowValTV.setText(lowVal + "");
            }
        });

        heartScaleScrollView.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(float scale) {
                heartVal = (int) scale;
                heartValTV.setText(heartVal + "");
            }
        });

        // The initial positions are applied after roughly 100 ms on a worker thread, and
        // setCurScale is posted back to the UI thread because views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Activity activity = getActivity();
                // If the fragment has been detached during the sleep, getActivity returns null and
                // the default positions are skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Default positions: 120 for the high scale, 80 for the low scale and 60
                        // for heart.
                        highScaleScrollView.setCurScale(120.0f);
                        lowScaleScrollView.setCurScale(80.0f);
                        heartScaleScrollView.setCurScale(60.0f);
                    }
                });
            }
        }).start();

        highLeftIV.setOnClickListener(this);
        highRightIV.setOnClickListener(this);
        lowLeftIV.setOnClickListener(this);
        lowRightIV.setOnClickListener(this);
        heartLeftIV.setOnClickListener(this);
        heartRightIV.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        selectDateLL.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        title = "血压手动录入";
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
    }

    @Override
    public void onLeftBtnClick(View leftView) {
        // The title view passes itself in, so its own id is the one that closes the fragment; any
        // other id does nothing.
        switch (leftView.getId()) {
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View rightView) {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each arrow moves its value by exactly 1 and pushes it back to the scale, so highVal 120
        // becomes 119 after a left tap; no range check is made here.
        if (id == R.id.fragment_xy_measure_manual_high_left) {
            highVal--;
            highScaleScrollView.setCurScale(highVal);
        } else if (id == R.id.fragment_xy_measure_manual_high_right) {
            highVal++;
            highScaleScrollView.setCurScale(highVal);
        } else if (id == R.id.fragment_xy_measure_manual_low_left) {
            lowVal--;
            lowScaleScrollView.setCurScale(lowVal);
        } else if (id == R.id.fragment_xy_measure_manual_low_right) {
            lowVal++;
            lowScaleScrollView.setCurScale(lowVal);
        } else if (id == R.id.fragment_xy_measure_manual_heart_left) {
            heartVal--;
            heartScaleScrollView.setCurScale(heartVal);
        } else if (id == R.id.fragment_xy_measure_manual_heart_right) {
            heartVal++;
            heartScaleScrollView.setCurScale(heartVal);
        } else if (id == R.id.fragment_xy_measure_manual_confirm_btn) {
            // 提交数据
            commitData();
        } else if (id == R.id.fragment_xy_measure_manual_select_date) {
            // 跳转到时间选择页面
            toSelectDate();
        }
    }

    private void toSelectDate() {
        Intent dateIntent = new Intent(getActivity(), ActivityDateTime.class);
        // Request code 100 must match the check in onActivityResult, or the chosen time is never
        // written to dateTV.
        startIntentForResult(dateIntent, 100, null);
    }

    private void commitData() {
        // 检验测量时间
        String date = dateTV.getText().toString();
        // An empty label means no time has been picked yet, so nothing is sent.
        if ("".equals(date)) {
            showToast("请选择记录时间");
            return;
        }
        // The label is expected as yyyy-MM-dd HH:mm; appending ":00" fills the seconds so it
        // matches the parse pattern, and a time later than now is rejected.
        if (Long.valueOf(ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm:ss", date + ":00").getTime()) > System.currentTimeMillis()) {
            showToast("选择的测量时间不能大于当前时间!");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", obtainUserId());
        params.put("measureWay", "SD");// SD:手动录入
        params.put("measureDevice", "");// 测量设备
        // measureTime carries the same seconds-padded string that was validated above.
        params.put("measureTime", date + ":00");
        // lowVal goes out as szyResult, highVal as ssyResult and heartVal as xlResult; swapping
        // these keys would swap the stored values.
        params.put("szyResult", String.valueOf(lowVal));
        params.put("ssyResult", String.valueOf(highVal));
        params.put("xlResult", String.valueOf(heartVal));

        // The tag passed here is what onTaskStart, onTaskExecute and onTaskFinished compare
        // against to recognise this upload.
        TaskWebAsync taskWeb = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xy/record/uploadMobileUserXyRecord.do", TASK_TAG_UPLOAD_XY_RECORD, params);
        taskWeb.setOnTaskListener(this);
        taskWeb.execute(0);
    }

    /**
     * This is an instance field declared after its first use, which is fine because it is set when
     * the fragment is constructed, before any click can run.
     */
    public final String TASK_TAG_UPLOAD_XY_RECORD = "TASK_TAG_UPLOAD_XY_RECORD";

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(task.getTag())) {
            // Opens the dialog that uploadXyRecordComplete later closes.
            showProgressDialog("上传记录…");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String interfaceUrl, Map<String, String> params) {
        Object obj = null;
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(task.getTag())) {
            // The request is a POST of params to interfaceUrl, and the raw reply is passed to the
            // parser; obj stays null for any other tag.
            String respData = WebHttpRequest.sendPostWebRequest(interfaceUrl, params);
            obj = WebHttpAnalyse.analyseUploadUserXyRecordRespData(respData);
        }

        return obj;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(task.getTag())) {
            // The raw result is handed over without any check; uploadXyRecordComplete deals with
            // null or unexpected types.
            uploadXyRecordComplete(result);
        }
    }

    /**
     * closeProgressDialog runs first, so the dialog is gone even when a later cast or call throws.
     * Every exception in this block, including a null or non-ModelWebResp result, shows 提交失败.
     */
    private void uploadXyRecordComplete(Object result) {
        try {
            closeProgressDialog();
            ModelWebResp resp = (ModelWebResp) result;
            // The server's message is shown whether or not the upload succeeded.
            showToast(resp.getResultMessage());
            // Only a transStates of "SUCC" leads on to the detail screen and the count refresh.
            if ("SUCC".equals(resp.getTransStates())) {
                // The detail screen opens only when the result object is a ModelUserXyRecord, and
                // it is given that record's id.
                if (resp.getResultObject() instanceof ModelUserXyRecord) {
                    ModelUserXyRecord uxr = (ModelUserXyRecord) resp.getResultObject();
                    Intent intent = new Intent(getActivity(), ActivityXyRecordDetail.class);
                    intent.putExtra("recordId", uxr.getId());
                    getActivity().startActivity(intent);
                }
                // When the host activity is ActivityXyManage, its record count is queried again so
                // it reflects the new upload.
                if (getActivity() instanceof ActivityXyManage) {
                    ((ActivityXyManage) getActivity()).queryXyRecordCount();
                }
            }
        } catch (Exception e) {
            showToast("提交失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to request 100 that carries data updates the label, and it takes
        // the "date" extra that commitData later validates.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String date_time = data.getStringExtra("date");
                    dateTV.setText(date_time);
                }
            }
        }
    }

}
