/*
 * Shows one fetal-monitoring record passed in through the intent, then uploads it on request.
 * onCreate reads the TxDataBean and initData fills the views from it; the upload button runs
 * saveFile, which writes a PNG of the chart and a CSV of the bean's JSON. uploadFileToKS then
 * sends the PNG, and once that succeeds it sends the CSV. After the CSV succeeds,
 * uploadCheckRecord posts the record's fields to the server, and uploadCheckRecordComplete closes
 * the screen when the reply's msg is "success". Upload callbacks reach the UI through mHandler,
 * and the same bean is passed along the whole chain.
 */
package com.taltavel.doppler.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.TxDataBean;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.JsonTools;
import com.taltavel.doppler.util.KS3Tools;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.UITools;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.view.FhrDetailView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class HeartUploadActivity extends MyBaseActivity {

    private TextView mSugartypetv, bpmTv, mResulttv, mTdtv, mGstv, mDiastoletv, mShrinktv, mWeighttv, mBloodsugartv, mMintxtv, mMaxtxtv, mTimetv,manualTdtv;
    private FhrDetailView mFhrview;
    private Button mUploadBt;
    private EditText mMarket;
    private PopupWindow pop;
    /**
     * Record shown and uploaded; it is null when the intent carries no "hisInfo" extra, and
     * initData then only shows a toast.
     */
    private TxDataBean bean;
    /**
     * Created when the activity's fields are set up, so posted Runnables run on that thread; the
     * upload callbacks send all dialog and toast work through it except onTaskCancel.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsContext.changeStatusBarBg(this, 0, true);
        setContentView(R.layout.activity_heart_upload);
        mSugartypetv = (TextView) findViewById(R.id.activity_heart_detail_sugarTypeTv);
        mMarket = (EditText) findViewById(R.id.activity_heart_detail_markEt);
        bpmTv = (TextView) findViewById(R.id.activity_heart_detail_bpmTv);
        mResulttv = (TextView) findViewById(R.id.activity_heart_detail_resultTv);
        mTdtv = (TextView) findViewById(R.id.activity_heart_detail_tdTv);
        mGstv = (TextView) findViewById(R.id.activity_heart_detail_gsTv);
        mDiastoletv = (TextView) findViewById(R.id.activity_heart_detail_diastoleTv);
        mShrinktv = (TextView) findViewById(R.id.activity_heart_detail_shrinkTv);
        mWeighttv = (TextView) findViewById(R.id.activity_heart_detail_weightTv);
        mBloodsugartv = (TextView) findViewById(R.id.activity_heart_detail_bloodSugarTv);
        mMintxtv = (TextView) findViewById(R.id.activity_heart_detail_minTxTv);
        mMaxtxtv = (TextView) findViewById(R.id.activity_heart_detail_maxTxTv);
        mFhrview = (FhrDetailView) findViewById(R.id.fhrview);
        mTimetv = (TextView) findViewById(R.id.activity_heart_detail_timeTv);
        mUploadBt = (Button) findViewById(R.id.activity_heart_detail_uploadBt);
        manualTdtv=(TextView)findViewById(R.id.activity_heart_detail_manual_tdTv);
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setTitleText("监护详情");
        int statusBarH = ToolsContext.getStateBarHeight(this);
        // The title bar grows by the status-bar height, and each child is padded down by the same
        // amount, so the title content sits below the status bar that changeStatusBarBg made part
        // of the layout.
        appTitleView.getLayoutParams().height += statusBarH;
        appTitleView.hideBottomLineV();
        appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getLeftBtn().setPadding(appTitleView.getLeftBtn().getPaddingLeft(), statusBarH, 0, 0);
        appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getRightBtn().setPadding(0, statusBarH, 0, 0);
        appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getTitleTV().setPadding(0, statusBarH, 0, 0);
        appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
        appTitleView.setOnTitleViewClick(this);
        // Must be read before initData, which does nothing but toast when this is null.
        bean = (TxDataBean) getIntent().getSerializableExtra("hisInfo");
        initData();
    }

    @Override
    public void onLeftBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
    }

    private void initData() {
        if (bean != null) {
            // The click listener is set only when a record exists, so a null bean leaves the
            // button without an action.
            mUploadBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saveFile returns the path without an extension; uploadFileToKS appends
                    // ".png" or ".csv" to it itself.
                    String fileName=saveFile(bean,bean.fileKey);
                    uploadFileToKS(fileName,bean,0);
                }
            });
            // xue_tang_zhi is expected as "type:value"; any other split length, such as a string
            // with no colon, skips both sugar views and the sugar clause of the summary below.
            String[] bloodsugar = bean.xue_tang_zhi.split(":");
            if (bloodsugar.length == 2) {
                float sugarValue = Float.parseFloat(bloodsugar[1]);
                mBloodsugartv.setText(sugarValue + "mmol/L");
                // Worked cases: 5.2 falls inside [3.9, 6.7) and gets "#10D4B1"; 6.7 or 3.8 gets
                // "#FF5453". A non-numeric value part makes parseFloat throw here.
                mBloodsugartv.setTextColor(Color.parseColor(sugarValue<6.7&&sugarValue>=3.9?"#10D4B1":"#FF5453"));
                mSugartypetv.setText("血糖值(" + bloodsugar[0] + "):");
            }
            mWeighttv.setText(bean.ti_zhong + "kg");
            mWeighttv.setTextColor(Color.parseColor("#333333"));
            mShrinktv.setText(bean.shou_suo_ya + "mmHg");
            // Worked cases: 120 is neither >= 130 nor < 90, so it gets "#10D4B1"; 135 or 85 gets
            // "#FF5453".
            if(bean.shou_suo_ya>=130||bean.shou_suo_ya<90){
                mShrinktv.setTextColor(Color.parseColor("#FF5453"));
            }else if(bean.shou_suo_ya>=140){
                mShrinktv.setTextColor(Color.parseColor("#FF5453"));
            }else{
                mShrinktv.setTextColor(Color.parseColor("#10D4B1"));
            }
            mDiastoletv.setText(bean.shu_zhang_ya + "mmHg");
            // Worked cases: 70 gets "#10D4B1"; 80 or above, or below 60, gets "#FF5453".
            if(bean.shu_zhang_ya>=80||bean.shu_zhang_ya<60){
                mDiastoletv.setTextColor(Color.parseColor("#FF5453"));
            }else if(bean.shu_zhang_ya>=90){
                mDiastoletv.setTextColor(Color.parseColor("#FF5453"));
            }else{
                mDiastoletv.setTextColor(Color.parseColor("#10D4B1"));
            }
            mTdtv.setText(bean.tai_dong + "次");
            manualTdtv.setText(bean.tai_dong_manual+"次");
            mGstv.setText(bean.gong_suo + "次");
            mMaxtxtv.setText(bean.zui_gao_tai_xin + "bpm");
            mMintxtv.setText(bean.zui_di_tai_xin + "bpm");
            mTimetv.setText("监护时长:" + bean.data_record_time_cost);
            bpmTv.setText(bean.avg_heart + "bpm");
            mFhrview.setDataList(bean.dataList);
            mFhrview.setVisibility(View.VISIBLE);
            StringBuffer normalBuff = new StringBuffer();
            normalBuff.append("您的胎心监护最高胎心为" + bean.zui_gao_tai_xin + "bpm,");
            normalBuff.append("最低胎心为" + bean.zui_di_tai_xin + "bpm,");
            normalBuff.append("胎动" + bean.tai_dong + "次");
            normalBuff.append("宫缩" + bean.gong_suo + "次,");
            if (bloodsugar.length == 2) {
                normalBuff.append(bloodsugar[0] + "血糖值为" + bloodsugar[1] + "mmol/L,");
            }
            normalBuff.append("体重" + bean.ti_zhong + "kg,");
            normalBuff.append("收缩压为" + bean.shou_suo_ya + "mmHg,");
            normalBuff.append("舒张压为" + bean.shu_zhang_ya + "mmHg,本次检测为");
            // start is taken after the fixed prefix and end after the verdict word, so the colored
            // span covers only the verdict text.
            int start = normalBuff.length();
            String color = "#FF5453";
            // data_record_result 0 picks the first label and "#10D4B1"; 1 picks the second label;
            // any other value, such as 2 or -1, picks the third. Both of those keep "#FF5453".
            if (bean.data_record_result == 0) {
                normalBuff.append("正常");
                color = "#10D4B1";
            } else if (bean.data_record_result == 1) {
                normalBuff.append("轻度异常");
            } else {
                normalBuff.append("重度异常");
            }
            int end = normalBuff.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(normalBuff.toString());
            ForegroundColorSpan fsc = new ForegroundColorSpan(Color.parseColor(color));
            ssb.setSpan(fsc, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mResulttv.setText(ssb);
        } else {
            showToast("数据异常!");
        }
    }

    /**
     * Returns folder + separator + fileName with no extension, and writes fileName.png and
     * fileName.csv under the "paxz_ecg_data" folder.
     */
    private String saveFile(TxDataBean bean,String fileName){
        String filePath = ToolsFileOperation.obtainAppRootPath() + File.separator + "paxz_ecg_data";
        // Deleting and recreating the folder first means it holds only the files of the most
        // recent save.
        ToolsFileOperation.deleteFile(new File(filePath));
        ToolsFileOperation.createFolder(filePath);
        String pngfilePath = filePath + File.separator + fileName;
        // The PNG is a snapshot of mFhrview as it is drawn now, so it depends on initData having
        // set the data list and made the view visible.
        UITools.saveViewPng(pngfilePath + ".png", mFhrview);
        String beanStr = JsonTools.bean2Json(bean);
        ToolsFileOperation.saveFile(pngfilePath+".csv",beanStr);
        return pngfilePath;
    }

    /**
     * index 0 uploads the PNG and index 1 uploads the CSV; each call builds its own handler that
     * captures index, so callbacks can tell which step they belong to.
     */
    private void uploadFileToKS(final String filePath, final TxDataBean bean, final int index) {

        PutObjectResponseHandler handler = new PutObjectResponseHandler() {

            @Override
            public void onTaskStart() {
                logd("uploadFileToKS -- onTaskStart 。。。 ");
                // The progress dialog is opened only during the PNG step; the CSV step keeps the
                // dialog already on screen.
                if (index == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog("人工智能云平台评估开始文件上传...");
                        }
                    });
                }
            }

            @Override
            public void onTaskProgress(double progress) {
                // Progress is scaled to a percentage only for the log line; the dialog text does
                // not change with it.
                String totalProgress = ToolsClassFormat.getNearFloat(0, 100d * progress)+"";
                logd("uploadFileToKS -- onTaskProgress : " + "上传文件中，完成进度：" + totalProgress);
                if (index == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog("人工智能云平台评估上传文件中...");
                        }
                    });
                }
            }

            @Override
            public void onTaskCancel() {
                closeProgressDialog();
                logd("uploadFileToKS -- onTaskCancel 。。。 ");
            }

            @Override
            public void onTaskFailure(int statusCode, final Ks3Error err, Header[] header, String response, Throwable throwable) {
                logd("uploadFileToKS -- onTaskFailure : " + "人工智能云平台评估文件上传失败" + err.getErrorCode() + err.getErrorMessage());
                // A failure at either step ends the chain, so neither the CSV nor the record is
                // sent after it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("人工智能云平台评估文件上传失败" + err.getErrorCode());
                        closeProgressDialog();
                    }
                });
            }

            @Override
            public void onTaskFinish() {
                logd("uploadFileToKS -- onTaskFinish 。。。 ");
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers) {
                System.out.println("uploadFileToKS -- onTaskSuccess 。。。arg0 ： " + statusCode + ", Headers: " + headers);
                // The record is posted only after the CSV, the second file, succeeds; the dialog
                // is closed first, and uploadCheckRecord opens its own.
                if (index == 1) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("人工智能云平台评估文件上传成功");
                            closeProgressDialog();
                            showToast("人工智能云平台评估人工智能诊断分析中请等待！");
                            uploadCheckRecord(bean);
                        }
                    });
                }else if(index ==0){
                    // Success of the PNG step starts the CSV step with the same local path and
                    // bean.
                    uploadFileToKS(filePath,bean, 1);
                }
            }
        };
        if (index == 0) {
            // The remote key is fileKey plus the extension, while the local file comes from
            // filePath; data_record_remote_name later refers to the CSV key.
            KS3Tools.uploadFileToKS(filePath + ".png", bean.fileKey + ".png", handler, new HashMap<String, String>());
        }else if(index == 1){
            KS3Tools.uploadFileToKS(filePath + ".csv", bean.fileKey + ".csv", handler, new HashMap<String, String>());
        }
    }

    /**
     * Sends the record fields as a POST through TaskWebAsync; the listener's execute step makes
     * the request, and the finish step passes the parsed result to uploadCheckRecordComplete.
     */
    private void uploadCheckRecord(TxDataBean bean){
        // 个人信息
        TxInformationBean pbean = TestDataUtil.getBascInfo(BaseApplication.instance.getUser_2().getMobilePhone());
        // Without basic info for the current user's phone number, the method returns with no
        // toast, and the dialog the upload step closed stays closed.
        if(pbean==null) return;
        Map<String,String> params=new HashMap<>();
        // Appending "" turns each value into text, so a null field becomes the string "null";
        // tai_dong_manual and yun_zhou are put in without that.
        params.put("device_bind_id", bean.device_bind_id +"");
        params.put("zui_gao_tai_xin", bean.zui_gao_tai_xin + "");
        params.put("zui_di_tai_xin", bean.zui_di_tai_xin + "");
        params.put("xue_tang_zhi", bean.xue_tang_zhi + "");
        params.put("ti_zhong", bean.ti_zhong + "");
        params.put("shou_suo_ya", bean.shou_suo_ya + "");
        params.put("shu_zhang_ya", bean.shu_zhang_ya + "");
        params.put("gong_suo", bean.gong_suo + "");
        params.put("tai_dong", bean.tai_dong + "");
        params.put("tai_dong_manual", bean.tai_dong_manual);
        params.put("expected_time", pbean.expected_time+"");
        params.put("yun_zhou", bean.yun_zhou);
        params.put("data_record_start_time", bean.data_record_start_time + "");
        params.put("data_record_end_time", bean.data_record_end_time + "");
        params.put("data_record_time_cost", bean.data_record_time_cost + "");
        params.put("data_record_result", bean.data_record_result + "");
        // The note is read from the EditText when the post is built, after both files have
        // uploaded, not when the button was pressed.
        params.put("patient_desc", mMarket.getText().toString()+"");
        params.put("dis_type", "0");
        params.put("data_record_bucket", "ecgdiag001");
        // Must match the CSV key used in uploadFileToKS at index 1 so the server can find the
        // uploaded file.
        params.put("data_record_remote_name", bean.fileKey + ".csv");
        // The tag passed here is the same literal as TASK_TAG_UPLOAD_CHECK_RECORD, which is why
        // every listener check below matches.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/srm/mobile/upload/tx", "TASK_TAG_UPLOAD_CHECK_RECORD", params);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {
                    showProgressDialog("上传记录…");
                }
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {
                    // Runs in the task's execute step; the parsed object returned here is the
                    // result that onTaskFinished passes on.
                    String resultStr = WebHttpRequest.sendTXPostWebRequest(url, params);
                    return WebHttpTxAnalyse.analyseBaseRespData(resultStr, null);
                }
                return null;
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, Object result) {
                if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {
                    uploadCheckRecordComplete(result);
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {

            }

        });
        // Starts the task; the listener callbacks above then run in order: start, execute,
        // finished.
        task.execute(0);
    }

    private void uploadCheckRecordComplete(Object result){
        try{
            closeProgressDialog();
            // The cast and the read of r.msg both sit inside the try, so a null or non-WebTXResult
            // result ends in the catch and gives the same failure toast.
            WebTXResult r=(WebTXResult)result;
            if ("success".equals(r.msg)) {
                // finish is called before the toast, and the success toast uses the activity that
                // is finishing.
                finish();
                showToast("上传成功");
            }  else{
                showToast("检查记录提交失败，请重新提交");
            }
        }catch(Exception e){
            showToast("检查记录提交失败，请重新提交");
        }
    }

    /**
     * Compared against task.getTag() in every listener callback of uploadCheckRecord.
     */
    public final String TASK_TAG_UPLOAD_CHECK_RECORD = "TASK_TAG_UPLOAD_CHECK_RECORD";
}
