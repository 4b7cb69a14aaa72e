/*
 * Shows one fetal heart monitoring record: onCreate binds the views and calls getHeartData, which
 * posts the record id from the launching intent to the detail endpoint. The detail response is
 * parsed into a HeartDetailBean. When its msg is "success", initData stores the bean, starts a
 * second download of the heart rate data file and fills the summary, blood values, doctor reading
 * and cloud scoring views. The two downloads use separate listeners told apart by task tag. The
 * heart rate chart appears only once the file download returns parsed data.
 */
package com.taltavel.doppler.v2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.HeartDetailBean;
import com.taltavel.doppler.bean.Taltavel_score;
import com.taltavel.doppler.bean.TxDataBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.view.FhrDetailView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both network tasks share the progress dialog. The detail listener closes it before initData
 * runs, and initData's file download reopens it until the file listener closes it again.
 */
public class HeartDetailActivity extends MyBaseActivity {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * These tags are passed to each TaskWebAsync, and every listener callback checks them, so a
     * callback acts only for the task it was written for.
     */
    private static final String TASK_DATA_DETAIL = "TASK_DATA_DETAIL";
    private static final String TASK_FILE_DETAIL = "TASK_FILE_DETAIL";
    private TextView mStatus;
    private TextView mDue;
    private TextView mDate;
    private TextView mResulttv;
    private TextView mGstv;
    private TextView mRlttv;
    private TextView mTimetv;
    private TextView manualTdtv;
    private TextView bpmTv,diagnoseDetail;
    private TextView mSugartypetv;
    private TextView mTdtv;
    private TextView mMaxtxtv;
    private TextView mMintxtv;
    private TextView mMarktv;

    private TextView mWeighttv;
    private TextView mShrinktv;
    private TextView mBloodsugartv;
    private TextView mDiastoletv;
    private FhrDetailView mFhrview;
    /**
     * Set only from a successful detail response; initData reads all of its display values from
     * here.
     */
    private HeartDetailBean bean;
    private PopupWindow pop;
    private TextView tvTaltavelData,tvTaltavelResult,tvTaltavelAlarm;//云计算数据
    private FrameLayout flNst;
    private TableLayout tlNst;
    /**
     * Filled in onCreate with tv_parameter1 to 5 in order, so index i lines up with the same index
     * in scores and with row i of the score table.
     */
    private List<TextView> parameters = new ArrayList<>();
    private List<TextView> scores = new ArrayList<>();
    private TextView allScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsContext.changeStatusBarBg(this, 0, true);
        setContentView(R.layout.activity_heart_detail);
        mSugartypetv = findViewById(R.id.activity_heart_detail_sugarTypeTv);
        mStatus = findViewById(R.id.layout_item_tx_status);
        mMarktv = findViewById(R.id.activity_heart_detail_markTv);
        mDate = findViewById(R.id.layout_item_tx_date);
        mDue = findViewById(R.id.layout_item_tx_due);
        bpmTv = findViewById(R.id.activity_heart_detail_bpmTv);

        mRlttv = findViewById(R.id.activity_heart_detail_rltTv);//NST判读结果
        diagnoseDetail = findViewById(R.id.activity_heart_doctor_diagnose_detail);//诊断详情
        mResulttv = findViewById(R.id.activity_heart_detail_resultTv);
        mTdtv = findViewById(R.id.activity_heart_detail_tdTv);//胎动自动检测次数
        mGstv = findViewById(R.id.activity_heart_detail_gsTv);//宫缩次数
        mDiastoletv = findViewById(R.id.activity_heart_detail_diastoleTv);//舒张压
        mShrinktv = findViewById(R.id.activity_heart_detail_shrinkTv);//收缩压
        mWeighttv = findViewById(R.id.activity_heart_detail_weightTv);//体重
        mBloodsugartv = findViewById(R.id.activity_heart_detail_bloodSugarTv);//血糖
        mMintxtv = findViewById(R.id.activity_heart_detail_minTxTv);
        mMaxtxtv = findViewById(R.id.activity_heart_detail_maxTxTv);
        mFhrview = findViewById(R.id.fhrview);
        mTimetv = findViewById(R.id.activity_heart_detail_timeTv);
        manualTdtv = findViewById(R.id.activity_heart_detail_manual_tdTv);//患者手动检测胎动次数

        appTitleView = findViewById(R.id.title);
        appTitleView.setTitleText("监护详情");
        int stateBarHeight = ToolsContext.getStateBarHeight(this);
        // The title bar is made taller by the status bar height, and the buttons and title text
        // below get that height plus top padding, so their content sits under the status bar.
        appTitleView.getLayoutParams().height += stateBarHeight;
        appTitleView.hideBottomLineV();
        appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getLeftBtn().setPadding(appTitleView.getLeftBtn().getPaddingLeft(), stateBarHeight, 0, 0);
        appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getRightBtn().setPadding(0, stateBarHeight, 0, 0);
        appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getTitleTV().setPadding(0, stateBarHeight, 0, 0);
        appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
        appTitleView.setOnTitleViewClick(this);

        tvTaltavelData= findViewById(R.id.tv_taltavel_data);
        tvTaltavelResult= findViewById(R.id.tv_taltavel_result);
        tvTaltavelAlarm= findViewById(R.id.tv_taltavel_alarm);
        flNst = findViewById(R.id.fl_nst);
        tlNst = findViewById(R.id.tl_nst);
        // The order of these adds fixes which table row each score item lands in.
        parameters.add((TextView) findViewById(R.id.tv_parameter1));
        parameters.add((TextView) findViewById(R.id.tv_parameter2));
        parameters.add((TextView) findViewById(R.id.tv_parameter3));
        parameters.add((TextView) findViewById(R.id.tv_parameter4));
        parameters.add((TextView) findViewById(R.id.tv_parameter5));
        scores.add((TextView) findViewById(R.id.tv_score1));
        scores.add((TextView) findViewById(R.id.tv_score2));
        scores.add((TextView) findViewById(R.id.tv_score3));
        scores.add((TextView) findViewById(R.id.tv_score4));
        scores.add((TextView) findViewById(R.id.tv_score5));
        allScore = findViewById(R.id.tv_all_score);

        // Loading starts as soon as the views are bound, because initData needs every view field
        // set before it runs.
        getHeartData();
    }



    @Override
    public void onLeftBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
    }

    /**
     * 获取心脏详情数据
     */
    private void getHeartData() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // If the intent carries no data_id, the request sends "0" as the record id.
        paramMap.put("data_record_id", getIntent().getIntExtra("data_id", 0) + "");
        paramMap.put("dis_type", "0");

        TaskWebAsync taskWeb = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/detail", TASK_DATA_DETAIL,
                paramMap);
        taskWeb.setOnTaskListener(onTaskListener);
        taskWeb.execute(0);
    }

    private TaskWebAsync.OnWebAsyncTaskListener onTaskListener = new TaskWebAsync.OnWebAsyncTaskListener() {
        @Override
        public void onTaskCancel(TaskWebAsync taskWeb) {

        }

        @Override
        public void onTaskFinished(TaskWebAsync taskWeb, Object returnVal) {
            // A response whose msg is not "success" shows msg as a toast and leaves bean and the
            // views unchanged.
            if (TASK_DATA_DETAIL.equals(taskWeb.getTag())) {
                WebTXResult resultBean = (WebTXResult) returnVal;
                // The dialog is closed before initData, because initData starts the file download
                // and that shows a new dialog.
                closeProgressDialog();
                if ("success".equals(resultBean.msg)) {
                    bean = (HeartDetailBean) resultBean.result;
                    initData();
                } else {
                    showToast(resultBean.msg);
                }
            }
        }
        @Override
        public void onTaskStart(TaskWebAsync taskWeb) {
            if (TASK_DATA_DETAIL.equals(taskWeb.getTag())) {
                showProgressDialog("数据加载中…");
            }
        }
        @Override
        public Object onTaskExecute(TaskWebAsync taskWeb, String url,
                                    Map<String, String> paramMap) {
            if (TASK_DATA_DETAIL.equals(taskWeb.getTag())) {
                // The raw response text is parsed here into a WebTXResult whose result is expected
                // to be a HeartDetailBean, which onTaskFinished then casts.
                String result = WebHttpRequest.sendTXPostWebRequest(url, paramMap);
                return WebHttpTxAnalyse.analyseBaseRespData(result, HeartDetailBean.class);
            }
            return null;
        }
    };

    /**
     * Fills the screen in a fixed order: chart download, monitoring values, summary text, record
     * status colour, doctor reading, cloud result and alarm text, and last the score table. The
     * score table's early returns can therefore only skip the table itself.
     */
    private void initData() {
        if (null != bean) {
                // The download runs on its own task while the rest of this method fills the text
                // views, so the chart can appear after the text.
                asyncCSVData(bean.download_url.get(0));
            mDue.setText(bean.yun_zhou);
            mDate.setText(bean.data_record_start_time);
            //血糖值：前半段代表血糖类型，后半段代表血糖值
            String[] sugarArray = bean.xue_tang_zhi.split(":");
            // The sugar views and the sugar part of the summary are filled only when the value
            // splits into exactly two parts. Otherwise the sugar views keep their layout text.
            if (sugarArray.length == 2) {
                float sugarValue = Float.parseFloat(sugarArray[1]);
                mBloodsugartv.setText(sugarValue + "mmol/L");
                // Values of 6.7 or more, or below 3.9, are shown in red and the rest in green. For
                // example, 7.1 gives red, 3.5 gives red and 5.2 gives green.
                mBloodsugartv.setTextColor(Color.parseColor((sugarValue >= 6.7 || sugarValue < 3.9) ? "#FF5453" : "#10D4B1"));
                mSugartypetv.setText("血糖值(" + sugarArray[0] + "):");
            }
            mWeighttv.setText(bean.ti_zhog + "kg");
            mWeighttv.setTextColor(Color.parseColor("#333333"));
            //血压
            mShrinktv.setText(bean.shou_suo_ya + "mmHg");
            // Systolic pressure of 130 or more, or below 90, is red. For example, 120 is green and
            // 135 is red.
            if (bean.shou_suo_ya >= 130 || bean.shou_suo_ya < 90) {
                mShrinktv.setTextColor(Color.parseColor("#FF5453"));
            } else {
                mShrinktv.setTextColor(Color.parseColor("#10D4B1"));}
            mDiastoletv.setText(bean.shu_zhang_ya + "mmHg");
            // Diastolic pressure of 90 or more, or below 60, is red. For example, 80 is green and
            // 55 is red.
            if (bean.shu_zhang_ya >= 90 || bean.shu_zhang_ya < 60) {
                mDiastoletv.setTextColor(Color.parseColor("#FF5453"));
            } else {
                mDiastoletv.setTextColor(Color.parseColor("#10D4B1"));
            }

            mTdtv.setText(bean.tai_dong + "次");
            // When no manual count is present, the text "暂无" is shown.
            manualTdtv.setText(bean.tai_dong_manual == null ? "暂无" : bean.tai_dong_manual + "次");//手动检测
            mGstv.setText(bean.gong_suo+"次");
            mMaxtxtv.setText(bean.zui_gao_tai_xin + "bpm");
            mMintxtv.setText(bean.zui_di_tai_xin + "bpm");
            mTimetv.setText("监护时长:"+bean.data_record_time_cost);
            // The summary sentence is built in plain text first, so the span offsets below can be
            // taken from its length.
            StringBuffer buffer = new StringBuffer();
            buffer.append("您的胎心监护最高胎心为" + bean.zui_gao_tai_xin + "bpm,");
            buffer.append("最低胎心为" + bean.zui_di_tai_xin + "bpm,");
            buffer.append("胎动" + bean.tai_dong + "次");
            buffer.append("宫缩" + bean.gong_suo + "次,");

            if (sugarArray.length == 2)
                buffer.append(sugarArray[0] + "血糖值为" + sugarArray[1] + "mmol/L,");
            buffer.append("体重" + bean.ti_zhog + "kg,");
            buffer.append("收缩压为" + bean.shou_suo_ya + "mmHg,");
            buffer.append("舒张压为" + bean.shu_zhang_ya+ "mmHg,");
            buffer.append("本次检测为");

            String color = "#10D4B1";
            // start and end bracket only the result word appended between them. For example, if
            // the text is 100 characters before "正常" is added, the span covers 100 to 102 and
            // colours just that word.
            int start = buffer.length();
            // 0 gives the normal word in green, 1 gives the mild word and any other value gives
            // the severe word, both in red.
            if (bean.data_record_result==0) {
                buffer.append("正常");
                color = "#10D4B1";
            } else {
                if (bean.data_record_result==1) {
                    buffer.append("轻度异常");
                } else {
                    buffer.append("重度异常");
                }
                color = "#FF5453";
            }
            int end = buffer.length();
            // 对检测结果文字设置颜色
            SpannableStringBuilder builder = new SpannableStringBuilder(buffer.toString());

            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge of the span.
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mResulttv.setText(builder);

            String mark = bean.patient_desc == null ? "无" : bean.patient_desc;
            mMarktv.setText(mark);
            // The status colour follows the record result: green for 0 and red for any other
            // value.
            if (bean.data_record_result==0) {
                mStatus.setTextColor(Color.parseColor("#10D4B1"));
            } else if (bean.data_record_result==1) {
                mStatus.setTextColor(Color.parseColor("#FF5453"));
            } else {
                mStatus.setTextColor(Color.parseColor("#FF5453"));
            }
            //医生判读

            if (bean.diagnosis_detail!=null){
                Drawable drawable;
                // diagnosis_result 0 and 1 are both shown green, with the (+) and (-) labels. 2
                // uses the orange icon with red text, and any other value uses the red icon.
                if (bean.diagnosis_result==0||bean.diagnosis_result==1){
                    drawable = getResources().getDrawable(R.mipmap.icon_heart_status_green);
                    mRlttv.setTextColor(Color.parseColor("#10D4B1"));
                    mRlttv.setBackgroundColor(Color.parseColor("#800e932e"));
                    String idea = "正常NST";
                    if (bean.diagnosis_result==0){
                        idea = "正常NST(+)";
                    }else{
                        idea = "正常NST(-)";
                    }
                    mRlttv.setText(idea);
                }else if (bean.diagnosis_result==2){
                    drawable = getResources().getDrawable(R.mipmap.icon_heart_status_orange);
                    mRlttv.setTextColor(Color.parseColor("#FF5453"));
                    mRlttv.setBackgroundColor(Color.parseColor("#80FF5453"));
                    mRlttv.setText("可疑型NST(+-)");
                }else{
                    drawable = getResources().getDrawable(R.mipmap.icon_heart_status_red);
                    mRlttv.setTextColor(Color.parseColor("#FF5453"));
                    mRlttv.setBackgroundColor(Color.parseColor("#80FF5453"));
                    mRlttv.setText("NST无法判断");
                }

                // setCompoundDrawables uses the drawable's current bounds, so they are set to its
                // minimum size first. Without this the icon would not be drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRlttv.setCompoundDrawables(drawable, null, null, null);
                mStatus.setText("已评判");
                diagnoseDetail.setText("" + bean.diagnosis_detail);
            }else{
                mStatus.setText("等待医生评判");
                mRlttv.setText("等待医生评判");
            }

            //云计算诊断结果
            if (bean.taltavel_data.classifyResult == null || "".equals(bean.taltavel_data.classifyResult)) {
                tvTaltavelResult.setVisibility(View.GONE);
            } else {
                tvTaltavelResult.setVisibility(View.VISIBLE);
                if ("可疑型".equals(bean.taltavel_data.classifyResult) || "无反应型".equals(bean.taltavel_data.classifyResult)) {
                    tvTaltavelResult.setTextColor(Color.parseColor("#FF5453"));
                } else if ("反应型".equals(bean.taltavel_data.classifyResult)) {
                    tvTaltavelResult.setTextColor(Color.parseColor("#10D4B1"));
                } else {
                    tvTaltavelResult.setTextColor(Color.parseColor("#FF5453"));
                }
                tvTaltavelResult.setText("本次监测为:" + bean.taltavel_data.classifyResult);
            }

            StringBuffer dataBuffer = new StringBuffer();
            // An empty score_result hides the data line. Otherwise entries 0 to 8 are read by
            // position.
            if (bean.taltavel_data.score_result.size() == 0) {
                tvTaltavelData.setVisibility(View.GONE);
            } else {
                dataBuffer.append("胎心基线值:"+bean.taltavel_data.score_result.get(0) + "  ");
                dataBuffer.append("振幅变异:"+bean.taltavel_data.score_result.get(1) + "  ");
                dataBuffer.append("周期变异:"+bean.taltavel_data.score_result.get(2) + "  ");
                dataBuffer.append("胎动次数:"+bean.taltavel_data.score_result.get(3) + "  ");
                dataBuffer.append("胎动幅度:"+bean.taltavel_data.score_result.get(4) + "  ");
                dataBuffer.append("胎动时间:"+bean.taltavel_data.score_result.get(5) + "  ");
                // Entries 6 and 7 are stored multiplied by 100, so dividing by 100f restores the
                // decimal. For example, 523 is shown as 5.23.
                dataBuffer.append("短变异:"+(bean.taltavel_data.score_result.get(6) / 100f)+ "  ");
                dataBuffer.append("信号丢失率:"+(bean.taltavel_data.score_result.get(7) / 100f)+ " ");
                // Entry 8 equal to 1 shows "是"; any other value shows "否".
                dataBuffer.append("是否为正弦波:"+(bean.taltavel_data.score_result.get(8) == 1 ? "是" : "否") + "  ");
            }
            tvTaltavelData.setText(dataBuffer.toString());

            StringBuffer alarmBuffer = new StringBuffer();
            // With no alarms, a non-empty score_msg is shown unless it equals the success text, in
            // which case the line stays empty. A null or empty score_msg shows the
            // under-20-minutes notice.
            if (bean.taltavel_data.alarminfo.size() == 0) {
                if (bean.taltavel_data.score_msg != null && !"".equals(bean.taltavel_data.score_msg)) {
                    if (!"评分成功".equals(bean.taltavel_data.score_msg)) {
                        alarmBuffer.append(bean.taltavel_data.score_msg);
                    }
                } else {
                    alarmBuffer.append("暂无(监测时长未满20分钟无法提供评估结果)");
                }
            } else {
                alarmBuffer.append("告警信息:");
                // Each alarm has "。" removed, and alarms are joined with commas, with none after
                // the last. For example, "A。" and "B。" become "告警信息:A,B".
                for (int i = 0; i < bean.taltavel_data.alarminfo.size(); i++) {
                    if (i != bean.taltavel_data.alarminfo.size() - 1) {
                        alarmBuffer.append(bean.taltavel_data.alarminfo.get(i).info.replace("。","")+",");
                    } else {
                        alarmBuffer.append(bean.taltavel_data.alarminfo.get(i).info.replace("。","") );
                    }
                }
                // Visibility is set only when alarms exist. In the other branches the line keeps
                // its layout visibility and shows the text set below.
                tvTaltavelAlarm.setVisibility(View.VISIBLE);
            }
            tvTaltavelAlarm.setText(alarmBuffer.toString());


            //云计算评分表格
            if (bean.taltavel_score==null){
                flNst.setVisibility(View.GONE);
                tlNst.setVisibility(View.GONE);
                return;
            }
            flNst.setVisibility(View.VISIBLE);
            tlNst.setVisibility(View.VISIBLE);
            // taltavel_score holds the score data as a string, and it is parsed the same way as
            // the downloaded chart file.
            Taltavel_score taltavelScore = (Taltavel_score) WebHttpTxAnalyse.analyseFileRespData(bean.taltavel_score, Taltavel_score.class);
            if (taltavelScore==null|| taltavelScore.param ==null){
                flNst.setVisibility(View.GONE);
                tlNst.setVisibility(View.GONE);
                return;
            }
            if (taltavelScore.param.items==null||taltavelScore.param.items.size()==0){
                flNst.setVisibility(View.GONE);
                tlNst.setVisibility(View.GONE);
                return;
            }
            // Row i pairs parameters.get(i) with scores.get(i). The loop fills at most five rows,
            // one per item; rows without an item keep their layout text.
            for (int i = 0; i < parameters.size() && i < taltavelScore.param.items.size(); i++) {
                parameters.get(i).setText(String.valueOf(taltavelScore.param.items.get(i).key));
                scores.get(i).setText(String.valueOf(taltavelScore.param.items.get(i).value));
            }
            // The total score is set whenever the table is shown, even when there are fewer items
            // than rows.
            allScore.setText(String.valueOf(taltavelScore.param.score));


        } else {
            showToast("数据异常!");
        }
    }


    /**
     * Handles only the chart file task. Its result goes to the chart view and is not stored on the
     * activity.
     */
    private TaskWebAsync.OnWebAsyncTaskListener onTaskFileListener = new TaskWebAsync.OnWebAsyncTaskListener() {
        @Override
        public void onTaskCancel(TaskWebAsync taskWeb) {

        }

        @Override
        public void onTaskFinished(TaskWebAsync taskWeb, Object returnVal) {
            if (TASK_FILE_DETAIL.equals(taskWeb.getTag())) {
                closeProgressDialog();
                // A null result, which includes a failed parse, closes the dialog and leaves the
                // chart with its layout visibility.
                if (null != returnVal) {
                    // A result that is not a TxDataBean, or a failure inside the chart update, is
                    // caught here and reported as a toast.
                    try {
                            TxDataBean dataBean = (TxDataBean) returnVal;
                            mFhrview.setDataList(dataBean.dataList);
                            mFhrview.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据获取失败!");
                    }
                }
            }
        }

        @Override
        public void onTaskStart(TaskWebAsync taskWeb) {
            if (TASK_FILE_DETAIL.equals(taskWeb.getTag())) {
                showProgressDialog("数据加载中…");
            }
        }

        @Override
        public Object onTaskExecute(TaskWebAsync taskWeb, String url,
                                    Map<String, String> paramMap) {
            if (TASK_FILE_DETAIL.equals(taskWeb.getTag())) {
                // The URL is downloaded as text and parsed into a TxDataBean whose dataList feeds
                // the chart.
                String result = WebHttpRequest.downloadWebRequest(url);
                TxDataBean returnVal = (TxDataBean) WebHttpTxAnalyse.analyseFileRespData(result, TxDataBean.class);
                return returnVal;
            }
            return null;
        }
    };

    /**
     * @param url 胎心数据文件地址
     */
    private void asyncCSVData(String url) {
        // The file URL is used as-is with an empty parameter map, so no extra query values are
        // added.
        TaskWebAsync taskWebFile = new TaskWebAsync(url,
                TASK_FILE_DETAIL, new HashMap<String, String>());
        taskWebFile.setOnTaskListener(onTaskFileListener);
        taskWebFile.execute(0);
    }
}
