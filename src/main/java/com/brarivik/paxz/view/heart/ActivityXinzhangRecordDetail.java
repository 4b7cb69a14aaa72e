/*
 * Shows one heart measurement record. loadContent asks the server for the record's details, and
 * the reply fills the rate and time fields, then starts the AI diagnosis request, the first ECG
 * page and, when the record has af series, a further file query. The ECG trace is read from CSV
 * files named after the record's measure file md5, kept under the app root path and fetched as zip
 * archives through KS3Tools when missing; each file is cut into pages of up to 60000 values that
 * the before and after buttons step through. currentFileIndex, currentShowIndex, ecgDataStrList
 * and floatEcgList are shared paging state, and the seek bar, the chart viewport and the clock
 * label are kept in step through them. Network calls go through TaskWebAsync tasks whose tag picks
 * the handler, and the diagnose state read in recoverData decides which report or payment action
 * the bottom button offers.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelEcgDiagnoseResult;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.ToolsZip;
import com.brarivik.paxz.tools.listener.OnMultiClickListener;
import com.brarivik.paxz.view.ActivityPDF;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUAutoBrowserImgLayout;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.result.GetObjectResult;
import com.ksyun.ks3.services.handler.GetObjectResponseHandler;
import com.taltavel.doppler.bean.WebModel;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.KS3Tools;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.seeker.luckychart.charts.ECGChartView;
import com.seeker.luckychart.model.Coordinateport;
import com.seeker.luckychart.model.ECGPointValue;
import com.seeker.luckychart.model.chartdata.ECGChartData;
import com.seeker.luckychart.model.container.ECGPointContainer;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActivityXinzhangRecordDetail extends BaseActivityFullScreen implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {

    /**
     * Task tags: onTaskExecute and onTaskFinished compare webTask.getTag() against these strings
     * to choose how a reply is parsed and handled, so each must stay distinct.
     */
    private static final String TASK_ECG_DIAGNOSE_RESULT = "TASK_ECG_DIAGNOSE_RESULT";
    public final String TASK_TAG_QUERY_XZ_RECORD_DETAIL = "TASK_TAG_QUERY_XZ_RECORD_DETAIL";
    public final String TASK_TAG_QUERY_QN_FILE_URL = "TASK_TAG_QUERY_QN_FILE_URL";
    public final String TASK_TAG_QUERY_AF_FILE_URL = "TASK_TAG_QUERY_AF_FILE_URL";

    private String recordId = "";
    /**
     * Report link taken from the AI diagnosis reply. It stays null until that reply arrives, and
     * while it is empty the report button only shows a no-report toast.
     */
    private String pdfurl;
    /**
     * Diagnose state from the intent or the saved bundle. initView and the report button act only
     * on WAIT_DIAGNOSE, HAS_DIAGNOSE and WAIT_PAY; any other value keeps the layout defaults, and
     * the button then does nothing.
     */
    private String state = "";
    private RemotePDFViewPager remotePDFViewPager;
    private TextView tvWatchReport;
    private TextView tvNow;
    private View rlBefore;
    private View rlAfter;
    private AppCompatSeekBar seekBar;
    private LinearLayout llDoctorResult;
    private RelativeLayout rlTitleResult;
    private LinearLayout llAIResult;
    private RelativeLayout rlEmptyAI;
    private LinearLayout llEcg;
    private RelativeLayout rlEmptyEcg;
    private LinearLayout llXlContent;
    private View vXlBottom;
    private RelativeLayout rlEmptyXl;

    private ModelUserXzRecord userXzRecord;
    private ECGChartView ecgChartView;
    private TextView measureConclusionTV = null;
    private TextView measureTimeTV;//测量时间
    private TextView measureTime2TV;//测量时间
    private TextView measureRateTV;//测量平均心率
    private TextView avgRateTV;//平均心率
    private TextView maxRateTV;//最大心率
    private TextView minRateTV;//最小心率
    private TextView resultTV;//病历结果
    private TextView ecgExtraContent;//心电图-附加内容

    private ImageView stateIV;
    private TextView stateTV;

    private HaiWaiUAutoBrowserImgLayout autoBrowserImgLayout = null;
    private BitmapRegionDecoder bitmapRegionDecoder = null;
    private BitmapFactory.Options bfOptions = null;

    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private int screenWidth = 0;
    private int bitmapShowWidth = 0;

    /**
     * Values of the ECG page now drawn, at most tenMDotCount of them, cut out of ecgDataStrList by
     * file2FloatList.
     */
    private List<Float> floatEcgList = new ArrayList<>();
    /**
     * Zero-based index of the CSV file being shown. File n is named with the four-digit number n +
     * 1, so index 0 reads the file ending in _TOTAL_0001_FILTER.csv.
     */
    private int currentFileIndex;
    /**
     * Page within the current file, from 0 to 2. The paging buttons roll over from page 2 to page
     * 0 of the next file, and back the other way.
     */
    private int currentShowIndex;
    /**
     * Values per page. refreshEcgNowTime counts each value as 10 ms, so a full page of 60000 spans
     * 600000 ms, and three pages make the 1800000 ms that one file covers.
     */
    private int tenMDotCount = 60000;
    /**
     * True when the last file's page is shorter than a full page; the after button then refuses to
     * page on.
     */
    private boolean isShowEnd;
    /**
     * Every line of the current CSV file. It is reloaded only when file2FloatList moves to another
     * file, so paging inside a file does not read it again.
     */
    private List<String> ecgDataStrList = new ArrayList<>();
    /**
     * Number of files the record is split into, set from the measure time when the detail reply
     * arrives.
     */
    private int totalFileCount;

    /**
     * File that Glide downloaded in onQueryUrlComplete; onDestroy deletes it.
     */
    private File imageCacheFile;

    DecimalFormat df = new DecimalFormat("0.00");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void loadContent() {
        appTitleView.setTitleText("心电评估详情");
        appTitleView.setRightBtnText("分享");
        appTitleView.hideBottomLineV();
        screenWidth = ToolsContext.obtainScreenWidth(this);
        // The progress dialog opened here is closed only once an ECG page is drawn or one of the
        // loading steps fails, not when the detail reply arrives.
        showProgressDialog("正在获取数据…", true);
        queryXzRecordDetail();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        measureRateTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_rate);
        stateIV = (ImageView) findViewById(R.id.activity_xz_record_detail_measure_state_iv);
        stateTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_state_tv);
        measureTimeTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_time);
        measureTime2TV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_time_t);
        avgRateTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_avg_rate_l);
        maxRateTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_max_rate_l);
        minRateTV = (TextView) findViewById(R.id.activity_xz_record_detail_measure_min_rate_l);
        resultTV = (TextView) findViewById(R.id.activity_xz_record_detail_result);
        ecgExtraContent = (TextView) findViewById(R.id.ecg_extra_content);

        autoBrowserImgLayout = (HaiWaiUAutoBrowserImgLayout) findViewById(R.id.activity_xz_record_detail_slide_layout);
        tvWatchReport = findViewById(R.id.tv_watch_report);
        rlBefore = findViewById(R.id.rl_before);
        rlAfter = findViewById(R.id.rl_after);
        tvNow = findViewById(R.id.tv_now);
        seekBar = findViewById(R.id.seekbar);
        llAIResult = findViewById(R.id.ll_AI_result);
        rlEmptyAI = findViewById(R.id.rl_empty_ai);
        llDoctorResult = findViewById(R.id.ll_doctor_result);
        rlTitleResult = findViewById(R.id.rl_title_result);
        llEcg = findViewById(R.id.ll_ecg);
        rlEmptyEcg = findViewById(R.id.rl_empty_ecg);
        llXlContent = findViewById(R.id.ll_xl_content);
        vXlBottom = findViewById(R.id.v_xl_line_bottom);
        rlEmptyXl = findViewById(R.id.rl_empty_xl);
        // Picks the report widgets from state. Only HAS_DIAGNOSE and WAIT_PAY show the bottom
        // button, with a report label or a payment label, and WAIT_PAY also hides the doctor
        // result block.
        switch (state) {
            case "WAIT_DIAGNOSE":
                tvWatchReport.setVisibility(View.GONE);
                llDoctorResult.setVisibility(View.VISIBLE);
                rlTitleResult.setVisibility(View.VISIBLE);
                vXlBottom.setVisibility(View.GONE);
                break;
            case "HAS_DIAGNOSE":
                tvWatchReport.setText("查看报告");
                tvWatchReport.setVisibility(View.VISIBLE);
                llDoctorResult.setVisibility(View.VISIBLE);
                rlTitleResult.setVisibility(View.VISIBLE);
                vXlBottom.setVisibility(View.GONE);
                break;
            case "WAIT_PAY":
                tvWatchReport.setText("申请医生诊断");
                tvWatchReport.setVisibility(View.VISIBLE);
                llDoctorResult.setVisibility(View.GONE);
                rlTitleResult.setVisibility(View.GONE);
                vXlBottom.setVisibility(View.VISIBLE);
                break;
        }
        ecgChartView = (ECGChartView) findViewById(R.id.ecgChart);
        ecgChartView.setFrameRate(0);
        // The chart is filled page by page in refreshEcgView. Touch stays on so that dragging
        // moves the viewport, and the viewport in turn drives the seek bar.
        ecgChartView.setTouchable(true);
        ecgChartView.setRenderMode(0);
        // The ECG and rate areas start in their empty state and are swapped in only when data
        // loads.
        llEcg.setVisibility(View.INVISIBLE);
        rlEmptyEcg.setVisibility(View.VISIBLE);

        llXlContent.setVisibility(View.GONE);
        rlEmptyXl.setVisibility(View.VISIBLE);
    }

    //手机返回处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the first open fragment in this fixed order: PDF, mall, tip guide, record.
        // Only when none of them is open does it close the activity. Back is consumed in every
        // case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findFragmentByTag("FragmentPDF") != null) {
                removeFragment(findFragmentByTag("FragmentPDF"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            } else if (findFragmentByTag("FragmentEntityMall") != null) {
                removeFragment(findFragmentByTag("FragmentEntityMall"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            } else if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
                removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
                return true;
            } else if (findFragmentByTag("FragmentXinzhangRecord") != null) {
                removeFragment(findFragmentByTag("FragmentXinzhangRecord"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            } else {
                closeCurrentActivity(null);
                return true;
            }
        }
        return false;
    }

    //删除缓存文件
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageCacheFile is set only after a successful Glide download, so it stays null when no
        // image was fetched.
        if (imageCacheFile != null) {
            imageCacheFile.delete();
        }
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        // Steps one page back. From page 0 it moves to page 2 of the previous file; otherwise it
        // moves to the previous page of the same file. File 0, page 0 is the first page and only
        // shows a toast.
        rlBefore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // There is nothing to page until the detail reply has set a record with a measure
                // file md5.
                if (userXzRecord == null || TextUtils.isEmpty(userXzRecord.getMeasureFileMd5())) {
                    return;
                }
                if (currentFileIndex == 0 && currentShowIndex == 0) {
                    Toast.makeText(ActivityXinzhangRecordDetail.this, "没有更早的记录了", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("加载中...", true);
                if (currentShowIndex == 0) {
                    showEcgData(userXzRecord.getMeasureFileMd5(), currentFileIndex - 1, 2);
                } else {
                    showEcgData(userXzRecord.getMeasureFileMd5(), currentFileIndex, currentShowIndex - 1);
                }

            }
        });
        // Steps one page forward, mirroring the before button: page 2 rolls over to page 0 of the
        // next file. isShowEnd, set after each load, stops paging past the short last page.
        rlAfter.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (userXzRecord == null || TextUtils.isEmpty(userXzRecord.getMeasureFileMd5())) {
                    return;
                }
                if (isShowEnd) {
                    Toast.makeText(ActivityXinzhangRecordDetail.this, "没有更晚的记录了", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("加载中...", true);
                if (currentShowIndex == 2) {
                    showEcgData(userXzRecord.getMeasureFileMd5(), currentFileIndex + 1, 0);
                } else {
                    showEcgData(userXzRecord.getMeasureFileMd5(), currentFileIndex, currentShowIndex + 1);
                }

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the bar position to a 0 to 1 fraction; progress 50 of max 100 gives
                // 0.5. Only user drags move the chart. Changes made by the viewport listener below
                // arrive with fromUser false, so they update the clock without moving the chart
                // again.
                float value = progress * 1.0f / seekBar.getMax();
                if (fromUser) {
                    ecgChartView.setProgress(value);
                }
                refreshEcgNowTime(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ecgChartView.setOnVisibleCoorPortChangedListener(new ECGChartView.OnVisibleCoorPortChangedListener() {
            @Override
            public void onChanged(Coordinateport oldCoorPort, Coordinateport newCoorPort) {
                float allWidth = newCoorPort.width();
                float visibleWidth = oldCoorPort.width();
                // Divides oldCoorPort.left by newCoorPort's width minus oldCoorPort's width,
                // giving the fraction the seek bar shows. setProgress reaches onProgressChanged as
                // a non-user change, so the chart is not moved back.
                float value = oldCoorPort.left / (allWidth - visibleWidth);
                seekBar.setProgress((int) (seekBar.getMax() * value));
            }
        });
        tvWatchReport.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // HAS_DIAGNOSE opens the PDF report link from the AI reply. WAIT_PAY first checks
                // with the server before the payment screen. Other states ignore the tap.
                switch (state) {
                    case "HAS_DIAGNOSE":
                        //查看报告
                        if (TextUtils.isEmpty(pdfurl)) {
                            showToast("暂无报告");
                        } else {
                            Intent intent = new Intent(ActivityXinzhangRecordDetail.this, ActivityPDF.class);
                            intent.putExtra("pdf_url", pdfurl);
                            startActivity(intent);
                        }
                        break;
                    case "WAIT_PAY":
                        query_attention();
                        break;
                }
            }
        });
    }


    /**
     * Posts the user id. A reply code of 0 opens ActivityXinzhangPay with request code 1, whose
     * result onActivityResult handles; any other code shows the server's message.
     */
    private void query_attention() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("userId", obtainUserId());
        final TaskWebAsync queryAttentionTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/public/query_attention", null, parameter);
        queryAttentionTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public Object onTaskExecute(TaskWebAsync webTask, String url, Map<String, String> parameter) {
                String json = WebHttpRequest.sendPostWebRequest(url, parameter);
                // A null reply cancels the task, and onTaskCancel below shows the no-network
                // toast.
                if (json == null)
                    queryAttentionTask.cancel(true);
                return json;
            }

            @Override
            public void onTaskStart(TaskWebAsync webTask) {
            }

            @Override
            public void onTaskFinished(TaskWebAsync webTask, Object webData) {
                String json = webData.toString();
                WebModel webModel = JSON.parseObject(json, WebModel.class);
                if (webModel.getCode() == 0) {
                    Intent intent = new Intent(ActivityXinzhangRecordDetail.this, ActivityXinzhangPay.class);
                    intent.putExtra("recordId", recordId);
                    startActivityForResult(intent, 1);
                } else {
                    showToast(webModel.getMsg().toString());
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync webTask) {
                showToast(getString(R.string.loading_no_net_tip));
            }
        });
        queryAttentionTask.execute(0);
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        // A saved bundle takes priority over the intent, so a recreated screen keeps the record
        // and state last stored in onSaveInstanceState, including those set by onActivityResult.
        // Only a fresh start without a record id closes the screen.
        if (savedInstanceState != null) {
            recordId = savedInstanceState.getString("recordId");
            state = savedInstanceState.getString("diagnose");
        } else {
            if (getIntent() != null) {
                recordId = getIntent().getStringExtra("recordId");
                state = getIntent().getStringExtra("diagnose");
            }
            if (recordId == null) {
                showToast("缺少记录信息");
                closeCurrentActivity(null);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_xz_record_detail;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightBtnClick(View titleBtnView) {
        showShareDialog(null, null, null, null, null);
    }


    @Override
    public Object onTaskExecute(TaskWebAsync webTask, String url, Map<String, String> parameter) {
        // Runs the request for the task's tag and returns the parsed object that the matching
        // handler in onTaskFinished casts. The detail and QN tags are parsed as ModelWebResp, the
        // AF tag returns the raw reply string, and the diagnose tag uses sendTXPostWebRequest and
        // parses into ModelEcgDiagnoseResult. Unknown tags yield null.
        if (TASK_TAG_QUERY_XZ_RECORD_DETAIL.equals(webTask.getTag())) {
            String json = WebHttpRequest.sendPostWebRequest(url, parameter);
            return WebHttpAnalyse.analyseQueryUserXzRecordDetailRespData(json);
        } else if (TASK_TAG_QUERY_QN_FILE_URL.equals(webTask.getTag())) {
            String json = WebHttpRequest.sendPostWebRequest(url, parameter);
            return WebHttpAnalyse.analyseQueryUserXzRecordDetailRespData(json);
        } else if (TASK_TAG_QUERY_AF_FILE_URL.equals(webTask.getTag())) {
            return WebHttpRequest.sendPostWebRequest(url, parameter);
        } else if (TASK_ECG_DIAGNOSE_RESULT.equals(webTask.getTag())) {
            String json = WebHttpRequest.sendTXPostWebRequest(url, parameter);
            return WebHttpTxAnalyse.analyseBaseRespData(json, ModelEcgDiagnoseResult.class);
        }
        return null;
    }

    @Override
    public void onTaskStart(TaskWebAsync webTask) {
        if (TASK_TAG_QUERY_XZ_RECORD_DETAIL.equals(webTask.getTag())) {
        } else if (TASK_TAG_QUERY_QN_FILE_URL.equals(webTask.getTag())) {
        } else if (TASK_TAG_QUERY_AF_FILE_URL.equals(webTask.getTag())) {
        } else if (TASK_ECG_DIAGNOSE_RESULT.equals(webTask.getTag())) {

        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync webTask) {
    }

    @Override
    public void onTaskFinished(TaskWebAsync webTask, Object webData) {
        // Sends each finished reply to its handler, chosen by the task's tag.
        if (TASK_TAG_QUERY_XZ_RECORD_DETAIL.equals(webTask.getTag())) {
            queryXzRecordDetailComplete(webData);
        } else if (TASK_TAG_QUERY_QN_FILE_URL.equals(webTask.getTag())) {
            onQueryUrlComplete(webData);
        } else if (TASK_TAG_QUERY_AF_FILE_URL.equals(webTask.getTag())) {

        } else if (TASK_ECG_DIAGNOSE_RESULT.equals(webTask.getTag())) {
            queryEcgDiagnoseResultComplete(webData);
        }
    }

    //查询心脏记录详细信息-Request
    public void queryXzRecordDetail() {
        // Requests the record by the current user id and recordId; the reply passes through
        // onTaskExecute and onTaskFinished to queryXzRecordDetailComplete.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("userId", obtainUserId());
        parameterMap.put("id", recordId);
        TaskWebAsync queryTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/queryMobileUserXzRecordDetail.do", TASK_TAG_QUERY_XZ_RECORD_DETAIL, parameterMap);
        queryTask.setOnTaskListener(this);
        queryTask.execute(0);
    }

    //查询心脏记录详细信息-Response
    private void queryXzRecordDetailComplete(Object webData) {
        // Any exception while filling the views, such as a reply of another type or a missing
        // field, ends in the service error toast and closes the dialog.
        try {
            ModelWebResp mr = (ModelWebResp) webData;
            if ("SUCC".equals(mr.getTransStates())) {
                if (mr.getResultObject() instanceof ModelUserXzRecord) {
                    userXzRecord = (ModelUserXzRecord) mr.getResultObject();
                    llXlContent.setVisibility(View.VISIBLE);
                    rlEmptyXl.setVisibility(View.GONE);
                    if (userXzRecord != null) {
                        // totalFileCount uses integer division: a measureTime of 1500 gives 1500 /
                        // 1800 + 1 = 1. Together with currentFileIndex it decides when isShowEnd
                        // becomes true.
                        int measureTime = userXzRecord.getMeasureTime().intValue();
                        String measureTimeshow = ToolsTimeFormat.secToTime(measureTime);
                        measureTimeTV.setText(measureTimeshow);
                        measureTime2TV.setText(measureTimeshow);
                        totalFileCount = measureTime / (60 * 30) + 1;
                        // Shows the record start time now that userXzRecord is set. With value 0
                        // and both indices 0, the label shows exactly the measure start time on
                        // the first load.
                        refreshEcgNowTime(0);
                        // Rates are shown without their decimal part, so "72.5" becomes "72bpm".
                        // When there is no dot, or the dot is at position 0, the string is kept
                        // whole: "72" gives "72bpm".
                        if (userXzRecord.getAvgXlResult().indexOf(".") > 0) {
                            measureRateTV.setText(userXzRecord.getAvgXlResult().substring(0, userXzRecord.getAvgXlResult().indexOf(".")) + "bpm");
                        } else {
                            measureRateTV.setText(userXzRecord.getAvgXlResult() + "bpm");
                        }
                        if (userXzRecord.getAvgXlResult().indexOf(".") > 0) {
                            avgRateTV.setText(userXzRecord.getAvgXlResult().substring(0, userXzRecord.getAvgXlResult().indexOf(".")) + "bpm");
                        } else {
                            avgRateTV.setText(userXzRecord.getAvgXlResult() + "bpm");
                        }
                        if (userXzRecord.getMaxXlResult().indexOf(".") > 0) {
                            maxRateTV.setText(userXzRecord.getMaxXlResult().substring(0, userXzRecord.getMaxXlResult().indexOf(".")) + "bpm");
                        } else {
                            maxRateTV.setText(userXzRecord.getMaxXlResult() + "bpm");
                        }
                        if (userXzRecord.getMinXlResult().indexOf(".") > 0) {
                            minRateTV.setText(userXzRecord.getMinXlResult().substring(0, userXzRecord.getMinXlResult().indexOf(".")) + "bpm");
                        } else {
                            minRateTV.setText(userXzRecord.getMinXlResult() + "bpm");
                        }
                        // WAIT_DIAGNOSE shows a waiting text, which the AI reply may later replace
                        // with its own diagnosis text.
                        if ("WAIT_DIAGNOSE".equals(userXzRecord.getMeasureDoctorState())) {
                            resultTV.setText("心电图诊断结果：" + "等待医生判读存疑心电图");
                        } else if ("HAS_DIAGNOSE".equals(userXzRecord.getMeasureDoctorState())) {
                        }
                        //获取AI诊断结果
                        getEcgDiagnoseResult(userXzRecord.getMeasureFileMd5());
                        // Loads the first page using the stored indices. The dialog stays open
                        // until that page is drawn or its download fails, which is why this branch
                        // does not close it.
                        showEcgData(userXzRecord.getMeasureFileMd5(), currentFileIndex, currentShowIndex);
                        String measureFileMd5 = userXzRecord.getMeasureFileMd5();
                        // getAfSeries must be a number, because parseInt throws otherwise and the
                        // outer catch then reports a service error. The AF request names the first
                        // AF CSV for this md5.
                        if (Integer.parseInt(userXzRecord.getAfSeries()) > 0) {
                            if (measureFileMd5 != null && !"".equals(measureFileMd5)) {
                                queryAFFileUrl("ecgdiag001", measureFileMd5 + "_af_0001.csv");
                            }
                        }
                    } else {
                        measureTimeTV.setText("");
                        measureTime2TV.setText("");
                        measureRateTV.setText("0bpm");
                        avgRateTV.setText("0bpm");
                        maxRateTV.setText("0bpm");
                    }
                } else {
                    // A reply of another type puts the rate area back into its empty state.
                    showToast("加载数据失败");
                    closeProgressDialog();
                    llXlContent.setVisibility(View.GONE);
                    rlEmptyXl.setVisibility(View.VISIBLE);
                }
            } else {
                showToast("加载数据失败");
                closeProgressDialog();
            }
        } catch (Exception e) {
            showToast("服务异常!");
            closeProgressDialog();
        }
    }

    private void refreshEcgNowTime(float value) {
        // Does nothing before the record arrives or when its measure time is 0.
        if (userXzRecord == null || userXzRecord.getMeasureTime() == 0) {
            return;
        }
        // Clock time at a point of the shown page: the start time, plus 1800000 ms per file, plus
        // 600000 ms per page, plus value times the page length at 10 ms per value. For file 1,
        // page 2, value 0.5 and 60000 values: 1800000 + 1200000 + 300000 = 3300000 ms after the
        // start.
        long l = userXzRecord.getMeasureStartTime().getTime() + currentFileIndex * 1800000 + currentShowIndex * 600000 + Float.valueOf(value * (floatEcgList.size() * 10)).intValue();
        tvNow.setText(sdf.format(l));
    }

    private void showEcgData(String md5, int fileIndex, int showIndex) {
        // Files are numbered from 1 with four digits: md5 abc with fileIndex 0 gives
        // abc_TOTAL_0001_FILTER.csv.
        String fileName = md5 + "_TOTAL_" + String.format("%04d", (fileIndex + 1)) + "_FILTER.csv";
        String csvPath = ToolsFileOperation.obtainAppRootPath() + File.separator + fileName;
        File file = new File(csvPath);
        // A CSV already unpacked under the app root is read at once; otherwise the zip of the same
        // name is downloaded and unpacked first.
        if (file.exists()) {
            llEcg.setVisibility(View.VISIBLE);
            rlEmptyEcg.setVisibility(View.GONE);
            //本地直接读取
            file2FloatList(showIndex, csvPath);
            refreshEcgView();
            // The indices are stored only after file2FloatList, because it compares the requested
            // page with the previous currentShowIndex and currentFileIndex to decide whether to
            // read the file again.
            currentFileIndex = fileIndex;
            currentShowIndex = showIndex;
            // The end is reached only on the last file with a page shorter than tenMDotCount. For
            // example, totalFileCount 3 with 15000 values on file index 2's page sets isShowEnd.
            if (currentFileIndex == totalFileCount - 1 && floatEcgList.size() < tenMDotCount) {
                isShowEnd = true;
            } else {
                isShowEnd = false;
            }
            refreshEcgNowTime(0);
        } else {
            //网络下载
            final String fName = fileName + ".zip";
            // The zip is saved under the app root as the CSV name plus .zip, so unpacking it
            // beside itself produces csvPath.
            final String zipPath = ToolsFileOperation.obtainAppRootPath() + File.separator + fName;
            File zipFile = new File(zipPath);
            KS3Tools.downloadFile(fName, new GetObjectResponseHandler(zipFile, KS3Tools.mBucketname, fName) {

                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskProgress(double progress) {
                }

                @Override
                public void onTaskSuccess(int statusCode, Header[] headers, GetObjectResult result) {
                    LogUtil.e("onTaskSuccess");
                    llEcg.setVisibility(View.VISIBLE);
                    rlEmptyEcg.setVisibility(View.GONE);
                    File downloadedFile = result.getObject().getFile();
                    try {
                        LogUtil.e("--------UnZipFolder");
                        // Unpacks into the download's own folder, which must be where csvPath
                        // points for file2FloatList to find the file.
                        ToolsZip.UnZipFolder(downloadedFile.getAbsolutePath(), downloadedFile.getParent());
                        LogUtil.e("--------readEcgFile");
                        //切割
                        file2FloatList(showIndex, csvPath);
                        LogUtil.e("--------refreshEcgView");
                        refreshEcgView();
                        // Same order as the local branch: read the page first, then store the
                        // indices it was compared against.
                        currentFileIndex = fileIndex;
                        currentShowIndex = showIndex;
                        if (currentFileIndex == totalFileCount - 1 && floatEcgList.size() < tenMDotCount) {
                            isShowEnd = true;
                        } else {
                            isShowEnd = false;
                        }
                        refreshEcgNowTime(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("加载数据失败");
                        closeProgressDialog();
                    }
                }

                @Override
                public void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, Throwable throwable, File file) {
                    LogUtil.e("onTaskFailure");
                    llEcg.setVisibility(View.INVISIBLE);
                    rlEmptyEcg.setVisibility(View.VISIBLE);
                    closeProgressDialog();
                }

                @Override
                public void onTaskFinish() {
                }

                @Override
                public void onTaskCancel() {
                }
            });


        }

    }

    /**
     * Fills floatEcgList with one page of the file's values. The reread test runs before
     * currentShowIndex changes, so it sees the page being left. It rereads on the first load (0
     * from 0), on stepping forward into a new file (0 from 2) and on stepping back into the
     * previous file (2 from 0 with currentFileIndex above 0). Any other move stays inside the
     * cached file.
     */
    private void file2FloatList(int showIndex, String csvPath) {


        //每次开始读取第一个或第2个的时候更新一下所有数据
        if (showIndex == 0 && currentShowIndex == 0 ||
                showIndex == 0 && currentShowIndex == 2 ||
                showIndex == 2 && currentShowIndex == 0 && currentFileIndex > 0
        ) {
            ecgDataStrList.clear();
            ecgDataStrList.addAll(ToolsFileOperation.readEcgFile(csvPath));
        }

        //清空
        floatEcgList.clear();
        //准备切割
        int start = showIndex * tenMDotCount;
        // Page bounds: showIndex 2 starts at 120000 and ends at 180000 or at the file's length, so
        // a 130000-line file gives 10000 values. A start past the end gives an empty page.
        int end = tenMDotCount * (showIndex + 1) < ecgDataStrList.size() ? (tenMDotCount * (showIndex + 1)) : ecgDataStrList.size();

        //str -> float
        LogUtil.e("--------str > float");
        for (int i = start; i < end; i++) {
            // Each line must parse as a float, because Float.valueOf throws otherwise.
            floatEcgList.add(Float.valueOf(ecgDataStrList.get(i)));
        }
    }

    /**
     * Wraps each value as the Y of an ECGPointValue and hands the container to the chart with R
     * peak drawing off and noise drawing on, then redraws. Closing the dialog here is how every
     * successful page load ends.
     */
    private void refreshEcgView() {

        //float -> ECGPointValue[]
        ECGPointValue[] values = new ECGPointValue[floatEcgList.size()];
        LogUtil.e("--------float > ECGPointValue ");
        for (int i = 0; i < floatEcgList.size(); i++) {
            ECGPointValue value = new ECGPointValue();
            value.setCoorY(floatEcgList.get(i));
            values[i] = value;
        }
        LogUtil.e("--------float > ECGPointValue 结束");
        ECGPointContainer pointContainer = ECGPointContainer.create(values);
        pointContainer.setDrawRpeak(false);
        pointContainer.setDrawNoise(true);
        ECGChartData chartData = ECGChartData.create(pointContainer);
        ecgChartView.setChartData(chartData);

        LogUtil.e("--------applyRenderUpdate");
        ecgChartView.applyRenderUpdate();//通知更新数据 并绘制
        LogUtil.e("--------closeProgressDialog");
        closeProgressDialog();
    }


    /**
     * Asks for the AI diagnosis of the record by its measure file md5; the reply reaches
     * queryEcgDiagnoseResultComplete.
     */
    private void getEcgDiagnoseResult(String md5) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("record_remote_name", md5);
        TaskWebAsync webAsyncTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/record/record_detail", TASK_ECG_DIAGNOSE_RESULT, parameter);
        webAsyncTask.setOnTaskListener(this);
        webAsyncTask.execute(0);
    }

    //刷新AI诊断结果
    private void queryEcgDiagnoseResultComplete(Object webData) {
        WebTXResult mr = (WebTXResult) webData;
        // Only code 0 is handled; other codes leave the AI area as it was.
        if (mr.code == 0) {
            ModelEcgDiagnoseResult result = (ModelEcgDiagnoseResult) mr.result;
            if (result != null) {
                rlEmptyAI.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(result.getDiagnosis_result())) {
                    resultTV.setText("心电图诊断结果：" + result.getDiagnosis_result());
                }
                if (!TextUtils.isEmpty(result.getAf_diagnosis_detail())) {
                    // The extra text is the af detail followed by the xl result. When only the xl
                    // result is present, it is appended to whatever the view already shows.
                    ecgExtraContent.setText(result.getAf_diagnosis_detail() + "");
                }

                if (!TextUtils.isEmpty(result.getXl_diagnosis_result())) {
                    ecgExtraContent.setText(ecgExtraContent.getText() + result.getXl_diagnosis_result() + "");
                }
                // The rows are rebuilt on each reply so that a repeated load does not duplicate
                // them; counts of 0 get no row.
                if (llAIResult.getChildCount() != 0) {
                    llAIResult.removeAllViews();
                }
                if (result.getNormal_series() != 0) {
                    addAIResultView("正常：", result.getNormal_series() + "组");
                }
                if (result.getAf_series() != 0) {
                    addAIResultView("疑似房颤：", result.getAf_series() + "组");
                }
                if (result.getNoisy_series() != 0) {
                    addAIResultView("噪音：", result.getNoisy_series() + "组");
                }
                if (result.getOthers_series() != 0) {
                    addAIResultView("存疑：", result.getOthers_series() + "组");
                }
                // Stored for the report button; an empty link there shows the no-report toast.
                pdfurl = result.getPdfurl();
            } else {
                rlEmptyAI.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Adds one horizontal row to the AI result list, with a darker label followed by a lighter
     * value such as a count.
     */
    private void addAIResultView(String label, String value) {
        TextView labelTV = setResultTV("#333333");
        TextView valueTV = setResultTV("#666666");
        labelTV.setText(label);
        valueTV.setText(value);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(labelTV);
        ll.addView(valueTV);
        llAIResult.addView(ll);
    }

    /**
     * Builds a plain TextView with the given hex color and text size 14, which TextView reads as
     * sp.
     */
    private TextView setResultTV(String color) {
        TextView t = new TextView(this);
        t.setTextColor(Color.parseColor(color));
        t.setTextSize(14);
        return t;
    }

    private void log(String s) {
        Log.e("JS_cloud", s);
    }

    /**
     * Posts the bucket and file name to the file path service under the AF tag; onTaskExecute
     * returns the raw reply string for it.
     */
    public void queryAFFileUrl(String bucketName, String fileName) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("bucket", bucketName);
        parameter.put("fileName", fileName);
        TaskWebAsync webAsyncTask = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xz/record/selectFilePath.do", TASK_TAG_QUERY_AF_FILE_URL, parameter);
        webAsyncTask.setOnTaskListener(this);
        webAsyncTask.execute(0);
    }

    //千牛后台查询图片Response
    private void onQueryUrlComplete(Object webData) {
        // On SUCC the result object is taken as the image URL, and Glide downloads it to a file
        // that is kept in imageCacheFile. The dialog closes when the download ends, whether it
        // succeeds or fails.
        try {
            ModelWebResp mr = (ModelWebResp) webData;
            log("queryUrl : , ModelWebResp : " + mr.toString());
            if ("SUCC".equals(mr.getTransStates())) {
                String imageUrl = (String) mr.getResultObject();
                log("queryUrl : , url : " + imageUrl);
                Glide.with(this).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        imageCacheFile = resource;
                        closeProgressDialog();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        showToast("没有找到心电图文件");
                        closeProgressDialog();
                    }
                });
                return;
            } else {
                showToast("图片加载失败");
                closeProgressDialog();
            }
        } catch (Exception e) {
            log("queryUrl : , Exception : " + e.toString());
            showToast("图片加载失败");
            closeProgressDialog();
        }
    }

    private String queryUrl(String filename) {
        log("queryUrl : " + filename);
        // Keeps only the last path segment, so "a/b/rec" becomes "rec" and the request asks for
        // rec.png. A null filename is sent as "null.png".
        if (filename != null) {
            String[] split = filename.split("/");
            if (split != null && split.length > 0) {
                filename = split[split.length - 1];
            }
        }


        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bucketName", "ecgdiag001");
        parameter.put("fileName", filename + ".png");
        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/obtainQnK3FilePath.do";

        // The URL arrives later through the QN tag in onQueryUrlComplete; this method itself
        // always returns an empty string.
        TaskWebAsync queryTask = new TaskWebAsync(url, TASK_TAG_QUERY_QN_FILE_URL, parameter);
        queryTask.setOnTaskListener(this);
        queryTask.execute(0);
        return "";
    }

    /**
     * Writes the bitmap as a PNG named paxz plus the current milliseconds under /sdcard/. PNG is
     * lossless, so the quality value 90 is ignored. Write errors are only printed.
     */
    private void saveBitmap(Bitmap bt) {
        Log.e("test", "保存图片...............................");

        String fileName = "paxz" + System.currentTimeMillis() + ".png";
        File myCaptureFile = new File("/sdcard/", fileName);
        // An existing file with the same name is removed before writing.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        try {
            FileOutputStream myCaptureStream = new FileOutputStream(myCaptureFile);
            bt.compress(Bitmap.CompressFormat.PNG, 90, myCaptureStream);
            myCaptureStream.flush();
            myCaptureStream.close();
            Log.i("test", "已经保存...............................");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same keys that recoverData reads, so a recreated screen reloads the same
        // record in the same state.
        if (outState != null) {
            outState.putString("recordId", recordId);
            outState.putString("diagnose", state);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the payment screen started by query_attention. Result code 1 carries
        // the record id and the new diagnose state, and the screen rebuilds its views, listeners
        // and data. The page indices are not reset, so the ECG reload asks for the page last
        // shown.
        if (requestCode == 1) {
            if (resultCode == 1) {
                recordId = data.getStringExtra("recordId");
                state = data.getStringExtra("diagnose");
                initView();
                setListener();
                loadContent();
            }
        }
    }

    @Override
    public void onLeftBtnClick(View titleBtnView) {
        // Closes only when the reported view id is the title view's own id.
        switch (titleBtnView.getId()) {
            case R.id.paxz_app_title:       //返回按钮
                closeCurrentActivity(null);
                break;
        }
    }
}
