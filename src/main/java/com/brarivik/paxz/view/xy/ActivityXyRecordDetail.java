/*
 * Shows one blood-pressure record fetched from the server by its id. loadContent reads "recordId"
 * from the launching intent and getRecord posts it. onTaskExecute sends the request and parses the
 * body. onTaskFinished writes the measure time, the ssy, szy and xl results, the names and
 * descriptions of the two standards, and a status label plus icon for each into the views bound in
 * initView. Those views must be bound before a response is handled, because the callback writes to
 * them without checks.
 */
package com.brarivik.paxz.view.xy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ActivityXyRecordDetail extends BaseActivityFullScreen {

    private TextView mTvMeasureTime;
    private TextView mTvSsy;
    private TextView mTvSzy;
    private TextView mTvHeartRate;
    private TextView mTvXyStandardName;
    private TextView mTvXyStandardDesc;
    private ImageView mIvXyStatus;
    private TextView mTvXyStatus;
    private ImageView mIvXlStatus;
    private TextView mTvXlStatus;
    private TextView mTvXlName;
    private TextView mTvXlDesc;
    private ImageView igSsy;
    private ImageView igSzy;

    /**
     * Minute precision on a 24-hour clock; onTaskFinished prefixes the formatted time with the
     * measure-time label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Boxed so getRecord can call toString on it. It is filled from a long extra that autoboxes,
     * so it holds -1 rather than null when the caller passed no "recordId".
     */
    private Long recordId;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_xy_record_detail;
    }

    @Override
    public void onBackPressed() {
        // The title bar's left button also calls this method, so both back paths close the page
        // the same way, through closeCurrentActivity with a null argument.
        closeCurrentActivity(null);
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView)findViewById(R.id.paxz_app_title);
        mTvMeasureTime = findViewById(R.id.tv_measure_time);
        mTvSsy = findViewById(R.id.tv_ssy);
        mTvSzy = findViewById(R.id.tv_szy);
        mTvHeartRate = findViewById(R.id.tv_heart_rate);
        mTvXyStandardName = findViewById(R.id.tv_xy_standard_name);
        mTvXyStandardDesc = findViewById(R.id.tv_xy_standard_desc);
        mTvXyStatus = findViewById(R.id.tv_xy_status);
        mTvXlStatus = findViewById(R.id.tv_xl_status);
        mTvXlName = findViewById(R.id.tv_xl_name);
        mTvXlDesc = findViewById(R.id.tv_xl_desc);
        mIvXlStatus = findViewById(R.id.iv_xl_status);
        mIvXyStatus = findViewById(R.id.iv_xy_status);
        igSsy = findViewById(R.id.ig_ssy);
        igSzy = findViewById(R.id.ig_szy);

        // Both icons get the same tint once, at setup, rather than on each response.
        igSsy.setColorFilter(Color.parseColor("#4A71E8"));
        igSzy.setColorFilter(Color.parseColor("#4A71E8"));
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void loadContent() {
        title = "血压记录";
        appTitleView.setTitleText(title);

        // A missing extra gives -1, which getRecord still sends to the server as the string "-1";
        // nothing here checks for it.
        recordId = getIntent().getLongExtra("recordId", -1);
        getRecord();
    }

    /**
     * Posts recordId as the only form parameter to the record query endpoint under
     * HTTP_PYTHON_BASE. The second constructor argument is passed as an empty string.
     */
    private void getRecord() {
        Map<String, String> params = new HashMap<>();
        params.put("recordId", recordId.toString());
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xy/record/queryMobileUserXyRecordUploadSuccMVNew.do", "", params);
        taskWebAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync taskWebAsync) {

            }

            @Override
            public void onTaskFinished(TaskWebAsync taskWebAsync, Object data) {
                // Expects data to be the ModelWebResp built in onTaskExecute, carrying a
                // ModelUserXyRecord; without one, or once the page is destroyed, nothing is shown.
                // getXyStandard() and getXlStandard() are dereferenced without checks.
                ModelWebResp webResp = (ModelWebResp)data;
                // The isDestroyed check stops the callback from writing into the views of an
                // activity that has already gone away.
                if (isDestroyed() || webResp == null || !(webResp.getResultObject() instanceof ModelUserXyRecord)) {
                    return;
                }
                ModelUserXyRecord record = (ModelUserXyRecord)webResp.getResultObject();

                String measureTimeStr = "测量时间：" + sdf.format(record.getMeasureTime());
                mTvMeasureTime.setText(measureTimeStr);
                mTvSsy.setText(record.getSsyResult());
                mTvSzy.setText(record.getSzyResult());
                mTvHeartRate.setText(record.getXlResult());
                mTvXyStandardName.setText(record.getXyStandard().getName());
                mTvXyStandardDesc.setText(record.getXyStandard().getDescription());
                // A null status skips the switch. Any value other than the six cases below also
                // leaves the label and icon as the layout set them.
                String xyStatus = record.getXyStandard().getXyStatus();
                if (xyStatus != null) {
                    switch (xyStatus) {
                        case "NORMAL"://正常
                            mTvXyStatus.setText("正常");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_normal).into(mIvXyStatus);
                            break;
                        case "RISK_L" ://一级轻度
                            // Each graded case puts a line break between grade and severity, so
                            // the label spans two lines.
                            mTvXyStatus.setText("1级\n轻度");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_risk_l).into(mIvXyStatus);
                            break;
                        case "RISK_M" ://二级中度
                            mTvXyStatus.setText("2级\n中度");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_risk_m).into(mIvXyStatus);
                            break;
                        case "RISK_H" ://三级重度
                            mTvXyStatus.setText("3级\n重度");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_risk_h).into(mIvXyStatus);
                            break;
                        case "ABNORMAL" ://单纯收缩期
                            mTvXyStatus.setText("单纯\n收缩期");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_abnormal).into(mIvXyStatus);
                            break;
                        case "LOW" ://低血压
                            mTvXyStatus.setText("低");
                            Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_low).into(mIvXyStatus);
                            break;
                    }
                }

                // Heart-rate status is read through getXyStatus on the xl standard and only
                // distinguishes "NORMAL" and "HIGH".
                String xlStatus = record.getXlStandard().getXyStatus();
                if ("NORMAL".equals(xlStatus)) {
                    mTvXlStatus.setText("正常");

                    Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_normal).into(mIvXlStatus);
                } else if("HIGH".equals(xlStatus)) {
                    mTvXlStatus.setText("过高");

                    Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_risk_h).into(mIvXlStatus);
                } else {
                    // Any other value, including null, lands here and shows 过低 with the same
                    // risk_h icon used for "HIGH".
                    mTvXlStatus.setText("过低");

                    Glide.with(ActivityXyRecordDetail.this).load(R.mipmap.icon_xy_status_risk_h).into(mIvXlStatus);
                }

                mTvXlName.setText(record.getXlStandard().getName());
                mTvXlDesc.setText(record.getXlStandard().getDescription());

            }

            @Override
            public void onTaskCancel(TaskWebAsync taskWebAsync) {

            }

            @Override
            public Object onTaskExecute(TaskWebAsync taskWebAsync, String post_url, Map<String, String> params) {
                // Sends the POST, then hands the raw response text to the record-detail parser and
                // returns whatever the parser builds.
                String result = WebHttpRequest.sendPostWebRequest(post_url, params);
                return WebHttpAnalyse.analyseQueryUserXyRecordDetailRespData(result);
            }
        });
        // No request is made until execute runs, and the listener is attached first so every
        // callback above is in place.
        taskWebAsync.execute(0);
    }
}
