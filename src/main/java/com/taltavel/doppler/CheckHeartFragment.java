/*
 * Shows live fetal-monitor readings (heart rate, toco, movement count), a session clock and a
 * scrolling chart, and saves and uploads a finished session. dispData packs the device flags into
 * status1 and hands the sample to refreshData, which posts the latest values onto the supplied
 * Handler. While listening, a DataThread timer turns those values into a chart point every 500 ms
 * and refreshes the readouts. onSave copies the chart data and writes a PNG and a JSON file. It
 * uploads them to KS3 one after the other and then posts the record to the server through
 * TaskWebAsync. In history mode, setHistoryData fills the same views from a saved bean instead.
 */
package com.taltavel.doppler;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.taltavel.doppler.bean.SaveCheckHeartBean;
import com.taltavel.doppler.util.JsonTools;
import com.taltavel.doppler.util.KS3Tools;
import com.taltavel.doppler.util.StringUtil;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.UITools;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.view.FhrView;
import com.taltavel.view.Listener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 检测
 *
 */
public class CheckHeartFragment extends MyBaseFragment implements TaskWebAsync.OnWebAsyncTaskListener {
    /**
     * Chart of the session; also the lock object that keeps the timer thread's addBeat and
     * onSave's clone of the data list from running at the same time.
     */
    private FhrView mFhrView;

    /**
     * Must be called before onCreateView, because initView reads isHistory once to hide the save
     * button and to skip starting the clock.
     */
    public void setMode(boolean isHistory){
        this.isHistory=isHistory;
    }

    /**
     * Latest readings, written on the Handler's thread by refreshData or setHistoryData and read
     * every 500 ms by the DataThread timer task.
     */
    private int heartRate;
    private int afmWave;
    private int tocoWave;
    /**
     * Assignment is posted rather than done directly, so the fields change on the Handler's
     * thread; only the fhr1 channel feeds the heart rate.
     */
    public void refreshData(final FhrData fhrData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                heartRate = fhrData.fhr1;
                tocoWave= fhrData.toco;
                afmWave=fhrData.afm;

            }
        });
    }

    private TextView fmTv;
    private TextView fhrTv;
    private TextView tocoTv;
    /**
     * Called from the timer thread after each sample; posting keeps the TextView updates on the
     * Handler's thread.
     */
    private void refreshDataUI() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dataThread != null && dataThread.listener != null) {

                    // Live movement count comes from the Listener's beatTimes, not from afmWave.
                    fmTv.setText("" + dataThread.listener.beatTimes);
                }
                String valueStr = "";
                // Only 50 to 240 is shown as a number; for example 0 or 255 displays "---".
                if (heartRate >= 50 && heartRate <= 240) {
                    valueStr += heartRate;
                } else {
                    valueStr = "---";
                }
                fhrTv.setText(valueStr);

                String tocoStr = "";
                // Toco is shown only within 0 to 100; a value such as 120 displays "---".
                if (tocoWave <= 100 && tocoWave>= 0) {
                    tocoStr += tocoWave;
                } else {
                    tocoStr = "---";
                }
                tocoTv.setText(tocoStr);
            }
        });
    }

    /**
     * Bit-packed flags built by dispData and stored in every chart point made by the timer task.
     */
    private byte status1 = 0;//设备状态


    private TextView mTvCurrentTime;

    private TextView mTvCheckTimers;

    private EditText mEtXtz;
    private EditText mEtSsy;
    private EditText mEtSzy;
    private EditText mEtTz;

    private Handler mHandler;

    private boolean isHistory=false;
    /**
     * All posting and the one-second clock run on this Handler, so the caller decides which thread
     * touches the views.
     */
    @SuppressLint("ValidFragment")
    public CheckHeartFragment(Handler handler) {

        mHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.lyt_check_heart_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {

        mTvCurrentTime = (TextView) view.findViewById(R.id.tv_now_time);
        mTvCheckTimers = (TextView) view.findViewById(R.id.tv_times);

        mEtXtz = (EditText) view.findViewById(R.id.et_xtz);
        mEtSsy= (EditText) view.findViewById(R.id.et_ssy);
        mEtSzy= (EditText) view.findViewById(R.id.et_szy);
        mEtTz = (EditText) view.findViewById(R.id.et_tz);

        // History mode only displays saved data, so there is no save button and no running clock.
        if(isHistory){

            view.findViewById(R.id.btn_save).setVisibility(View.GONE);
        }else{

            startTimer();
        }

        // The fragment's own onClick handles the button; the listener is set even when the button
        // is hidden.
        view.findViewById(R.id.btn_save).setOnClickListener(this);

        fmTv = (TextView) view.findViewById(R.id.tv_td_num);
        fhrTv = (TextView) view.findViewById(R.id.tv_heart_rate);
        tocoTv = (TextView) view.findViewById(R.id.tv_gs_num);

        mFhrView = (FhrView) view.findViewById(R.id.fhrview);
    }

    /**
     * Posts the tick at once; mRunnableTimer then reposts itself every second until onDestroyView
     * removes it.
     */
    private void startTimer() {
        mHandler.post(mRunnableTimer);
    }

    /**
     * Needs initView to have run, since the TextViews are assigned there.
     */
    public void clearInfo() {
        fmTv.setText("---");
        fhrTv.setText("---");
        tocoTv.setText("---");
    }


    /**
     * Guards startListen so repeated calls never start a second sampler; stopListen clears it so a
     * new one can start.
     */
    private boolean isListen = false;

    public void startListen() {
        if (isListen == false) {
            isListen = true;
            dataThread = new DataThread();
            dataThread.start();
        }

    }

    public void stopListen() {
        isListen = false;
        if (dataThread != null) {
            // Stops sampling and saves the Listener; the reference is dropped so refreshDataUI
            // stops reading a stale count and the next startListen makes a fresh thread.
            dataThread.stopSelf();
            dataThread = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the self-reposting tick would keep writing to views after they are
        // destroyed.
        mHandler.removeCallbacks(mRunnableTimer);
    }

    /**
     * Seconds counted while bound; reset to 0 by onBindBlueService and stored as the session time
     * by onSave.
     */
    private int mCheckTimes = 0;

    /**
     * Refreshes the wall clock on every tick but advances the session counter only while
     * serveiceBindFlag is set.
     */
    Runnable mRunnableTimer = new Runnable() {

        @Override
        public void run() {
            String dataString = ToolsTimeFormat
                    .getNowTimeString("yyyy-MM-dd HH:mm");
            mTvCurrentTime.setText(dataString);
            if (serveiceBindFlag == true) {
                mCheckTimes++;
                // For example 125 seconds gives minute 2 and second 5, displayed "02:05"; from 100
                // minutes the minute part has three digits.
                long second = mCheckTimes % 60;
                long minute = (mCheckTimes / 60);
                String strm = minute < 10 ? "0" + minute : "" + minute;
                String strs = second < 10 ? "0" + second : "" + second;
                mTvCheckTimers.setText(strm + ":" + strs);
            }
            mHandler.postDelayed(mRunnableTimer, 1000);
        }
    };



    /**
     * Stores the device flags and the new readings; the chart only changes when the timer task
     * next samples them.
     */
    public void dispData(FhrData fhrData) {
        // 显示胎心率，宫缩，胎动
        logd("dispData -- " + fhrData);
        byte mFhrF = fhrData.fhrSignal;
        byte mMF = fhrData.fmFlag;
        byte mAF = fhrData.afmFlag;
        byte mSF = fhrData.tocoFlag;

        // Bits 0-1 hold fhrSignal, bit 2 the low bit of afmFlag, bit 3 of fmFlag and bit 4 of
        // tocoFlag; for example fhrSignal 2, afmFlag 1, fmFlag 0, tocoFlag 1 gives 2+4+0+16 = 22.
        byte data = (byte) ((mFhrF & 0x03) + ((mAF << 2) & 0x04)
                + ((mMF << 3) & 0x08) + ((mSF << 4) & 0x10));
        status1 = data;
        refreshData(fhrData);
    }



    /**
     * Controls whether the clock counts and whether onSave takes the current time or mEndStamp as
     * the end.
     */
    public boolean serveiceBindFlag = false;

    /**
     * 释放蓝牙连接
     */
    public void onUnbindBluerService() {
        // Fixes the session end used by onSave after disconnection, locks the input fields and
        // stops sampling.
        mEndStamp = System.currentTimeMillis();
        serveiceBindFlag = false;

        mEtXtz.setEnabled(false);
        mEtSsy.setEnabled(false);
        mEtSzy.setEnabled(false);
        mEtTz.setEnabled(false);

        stopListen();
    }

    /**
     * Session bounds in epoch milliseconds; mStartStamp stays 0 if no bind happened before onSave.
     */
    private long mStartStamp = 0;
    private long mEndStamp = 0;

    /**
     * 绑定成功
     */
    public void onBindBlueService() {
        // Starts a new session: start stamp, counter reset, chart cleared and inputs unlocked.
        mStartStamp = System.currentTimeMillis();

        serveiceBindFlag = true;

        mCheckTimes = 0;

        mTvCheckTimers.setText("00:00");

        // Removing before reposting keeps only one tick chain alive and makes the first counted
        // second fall one second after binding.
        mHandler.removeCallbacks(mRunnableTimer);
        mHandler.postDelayed(mRunnableTimer, 1000);
        mFhrView.clear();

        mEtXtz.setEnabled(true);
        mEtSsy.setEnabled(true);
        mEtSzy.setEnabled(true);
        mEtTz.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; other ids fall through.
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_save:
                onSave();
                break;
        }
    }

    /**
     * 存储检测数据
     */
    public void onSave() {
        LinkedList<Listener.TimeData> mListData = null;

        // Clone under the chart lock, so the saved list is a snapshot that the timer thread can't
        // change while the files are written.
        synchronized (mFhrView) {
            mListData = (LinkedList<Listener.TimeData>) mFhrView
                    .getDataList().clone();
        }

        // With no samples nothing is stored or uploaded; the user only gets a toast.
        if (mListData == null || mListData.isEmpty() == true) {
            Toast.makeText(BaseApplication.instance, "暂无检测数据!", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        int xtz = StringUtil.str2Int(mEtXtz.getText().toString());
        int tz = StringUtil.str2Int(mEtTz.getText().toString());
        int ssy = StringUtil
                .str2Int(mEtSsy.getText().toString());
        int szy = StringUtil
                .str2Int(mEtSzy.getText().toString());

        // One key names both local files and both remote objects, so it is computed once per save.
        String fileKey = getRecordMd5();

        SaveCheckHeartBean bean = new SaveCheckHeartBean(xtz, ssy, szy, tz, mListData);
        bean.setFileKey(fileKey);
        bean.setTime(mCheckTimes);
        // Still bound means the session is ongoing, so now is the end; otherwise the time recorded
        // at unbinding is used.
        long endStamp = serveiceBindFlag ? System.currentTimeMillis() : mEndStamp;
        bean.setSaveTime(endStamp);
        bean.setStartStamp(mStartStamp);
        bean.setEndStamp(endStamp);

        // 保存结果
        TestDataUtil.saveCheckHeartBean(BaseApplication.instance.getUser_2()
                .getMobilePhone(), bean);

        logd("onSave - " + bean.toString());
        // The returned path has no extension; uploadFileToKS adds ".png" or ".csv".
        String filePathName = saveFile(bean, fileKey);

        // Kept in a field because uploadCheckRecord runs later, from the second upload's success
        // callback.
        mSaveCheckHeartBean=bean;
        uploadFileToKS(filePathName, fileKey, 0);

    }

    /**
     * Deletes and recreates the whole folder first, so only the latest record's files stay on
     * disk; the ".csv" file holds the bean as JSON.
     */
    private String saveFile(SaveCheckHeartBean mSaveCheckHeartBean,
            String fileKey) {
        String basePath = ToolsFileOperation.obtainAppRootPath()
                + File.separator + "paxz_ecg_data";
        ToolsFileOperation.deleteFile(new File(basePath));
        ToolsFileOperation.createFolder(basePath);

        basePath += File.separator + fileKey;
        UITools.saveViewPng(basePath + ".png", mFhrView);
        String dataStr = JsonTools.bean2Json(mSaveCheckHeartBean);
        ToolsFileOperation.saveFile(basePath + ".csv", dataStr);
        return basePath;
    }

    /**
     * MD5 of the user object's string form plus the current millisecond time, so two saves in
     * different milliseconds get different keys.
     */
    private String getRecordMd5() {
        ModelUser user = BaseApplication.instance.getUser_2();
        String time = String.valueOf(System.currentTimeMillis());
        String combinString = user + time;
        return ToolsMD5.MD5(combinString.getBytes());
    }

    /**
     * Chained upload: index 0 sends the PNG and its success calls this again with index 1 for the
     * CSV. Success of index 1 posts the record. Other index values upload nothing.
     */
    private void uploadFileToKS(final String filePathName, final String fileKey,
            final int index) {
        PutObjectResponseHandler pro = new PutObjectResponseHandler() {

            @Override
            public void onTaskStart() {
                logd("uploadFileToKS -- onTaskStart 。。。 ");
                // The progress dialog is opened only for the first file; it stays open through the
                // second and is closed on its success or on any failure.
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
            public void onTaskSuccess(final int statusCode, Header[] headers) {
                logd("uploadFileToKS -- onTaskSuccess 。。。"
                        + "arg0 ： " + statusCode + ", Headers: " + headers);
                if (index == 1) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showToast("人工智能云平台评估文件上传成功");
                            closeProgressDialog();

                            showToast("人工智能云平台评估人工智能诊断分析中请等待！");

                            uploadCheckRecord();
                        }
                    });

                } else if (index == 0) {
                    uploadFileToKS(filePathName,
                            fileKey, 1);
                }
            }

            @Override
            public void onTaskProgress(double progress) {
                // Rounds the fraction to a whole percent, e.g. 0.456 becomes 46; used only for
                // logging.
                progress = ToolsClassFormat.getNearFloat(0, progress * 100);

                logd("uploadFileToKS -- onTaskProgress : "
                        + "上传文件中，完成进度：" + progress);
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
            public void onTaskFailure(int failureCode, Ks3Error error,
                    Header[] headers, String rawData, Throwable throwable) {
                logd("uploadFileToKS -- onTaskFailure : " + "人工智能云平台评估文件上传失败"
                        + error.getErrorCode() + error.getErrorMessage());

                // Toast and dialog changes are posted because SDK callbacks may not run on the
                // Handler's thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        showToast("人工智能云平台评估文件上传失败" + error.getErrorCode());
                        closeProgressDialog();
                    }
                });
            }

            @Override
            public void onTaskCancel() {
                // Unlike the other callbacks, this closes the dialog without posting to the
                // Handler.
                closeProgressDialog();
                logd("uploadFileToKS -- onTaskCancel 。。。 ");
            }

            @Override
            public void onTaskFinish() {
                logd("uploadFileToKS -- onTaskFinish 。。。 ");
            }

        };
        // No extra metadata is sent with either object.
        Map<String, String> params = new HashMap<String, String>();
        if (index == 0) {
            KS3Tools.uploadFileToKS(filePathName + ".png",
                    fileKey + ".png", pro, params);
        } else if (index == 1) {
            KS3Tools.uploadFileToKS(filePathName + ".csv",
                    fileKey + ".csv", pro, params);
        }

    }


    /**
     * 上传检测记录
     */

    SaveCheckHeartBean mSaveCheckHeartBean = null;
    /**
     * Tag used to route the TaskWebAsync callbacks back to this upload.
     */
    public final String TASK_TAG_UPLOAD_CHECK_RECORD = "TASK_TAG_UPLOAD_CHECK_RECORD";

    private void uploadCheckRecord() {
        // Relies on onSave having set mSaveCheckHeartBean before the uploads began.
        SaveCheckHeartBean bean = mSaveCheckHeartBean;
        Map<String, String> mParamsMap = new HashMap<String, String>();

        mParamsMap.put("userId", obtainUserId());
        mParamsMap.put("xtz", bean.getXtz() + "");
        mParamsMap.put("xyz", bean.getSsy() + "");// 暂无统计
        mParamsMap.put("ssy", bean.getSsy() + "");
        mParamsMap.put("szy", bean.getSzy() + "");
        mParamsMap.put("tz", bean.getTz() + "");
        mParamsMap.put("fileKey", bean.getFileKey());
        mParamsMap.put("startStamp", bean.getStartTimeStr());
        mParamsMap.put("endStamp", bean.getEndTimeStr());
        // Normal rate is derived as the remainder of 100; an abnormal rate of 12 is sent as 88.
        mParamsMap.put("normalRate", (100 - bean.getAbnormalRate()) + "");
        mParamsMap.put("abnormalRate", bean.getAbnormalRate() + "");
        mParamsMap.put("avrgHeartRate", bean.getAvrgHeartRate() + "");
        mParamsMap.put("tocoWave", bean.getTocoWave() + "");
        mParamsMap.put("afmWave", bean.getAfmWave() + "");

        // 创建异步请求对象
        TaskWebAsync task = new TaskWebAsync(
                "http://203.0.113.10/paxz_soa"
                        + "/mobile/user/tx/record/uploadMobileUserTxRecord.do",
                // 请求后台相应的Url
                TASK_TAG_UPLOAD_CHECK_RECORD,
                // 任务标签
                mParamsMap
        // 请求相应的参数
        );

        task.setOnTaskListener(this);
        // Runs the request in the background; the task reports back through the listener methods
        // below.
        task.execute(0); // 开始后台运行
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // 开始
        if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {
            showProgressDialog("上传记录…");
        }
    }

    /**
     * Runs in the task's background step: a blocking POST whose JSON reply is parsed into the
     * result; other tags return null.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url,
            Map<String, String> mapParams) {
        Object object = null;

        if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {
            String jsonStr = WebHttpRequest.sendPostWebRequest(url, mapParams);
            object = WebHttpAnalyse
                    .analyseUploadUserXzRecordRespData(jsonStr);
        }

        return object;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_UPLOAD_CHECK_RECORD.equals(task.getTag())) {

            uploadCheckRecordComplete(result);
        }
    }



    /**
     * A null or non-ModelWebResp result throws on the cast and is reported as failure by the catch
     * block; only "SUCC" counts as success.
     */
    private void uploadCheckRecordComplete(Object result) {
        try {
            closeProgressDialog();
            final String strMsg;
            String states = ((ModelWebResp) result).getTransStates();

            if ("SUCC".equals(states)) {
                strMsg = "提交检查记录成功!";
            } else {
                strMsg = "提交检查记录失败!";
            }
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showToast(strMsg);
                }
            });
        } catch (Exception e) {
            showToast("提交检查记录失败!");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }


    /**
     * Fills the view from a saved record; zero or negative input values show "---", and the time
     * and readout ranges match the live display.
     */
    public void setHistoryData(SaveCheckHeartBean mConditionData) {
        mEtXtz.setText(mConditionData.getXtz()>0?mConditionData.getXtz() + "":"---");
        mEtSsy.setText(mConditionData.getSsy()>0?mConditionData.getSsy() + "":"---");
        mEtSzy.setText(mConditionData.getSzy()>0?mConditionData.getSzy() + "":"---");
        mEtTz.setText(mConditionData.getTz()>0?mConditionData.getTz() + "":"---");

        LinkedList<Listener.TimeData> datas=mConditionData.getDataList();
        mFhrView.setDataList(datas);

        int totalSeconds = mConditionData.getTime();
        long second = totalSeconds % 60;
        long minute = (totalSeconds / 60);
        String strm = minute < 10 ? "0" + minute : "" + minute;
        String strs = second < 10 ? "0" + second : "" + second;
        mTvCheckTimers.setText(strm + ":" + strs);

        String todayStr= ToolsTimeFormat.getTimeString("yyyy-MM-dd HH:mm", mConditionData.getSaveTime());
        mTvCurrentTime.setText(todayStr);

        afmWave=mConditionData.getAfmWave();
        // Here the movement field shows the saved afmWave, whereas live mode shows the Listener's
        // count.
        fmTv.setText(""+afmWave);

        heartRate=mConditionData.getAvrgHeartRate();

        String valueStr = "";
        if (heartRate >= 50 && heartRate <= 240) {
            valueStr += heartRate;
        } else {
            valueStr = "---";
        }
        fhrTv.setText(valueStr);

        tocoWave= mConditionData.getTocoWave();
        String tocoStr = "";
        if (tocoWave <= 100 && tocoWave>= 0) {
            tocoStr += tocoWave;
        } else {
            tocoStr = "---";
        }
        tocoTv.setText(tocoStr);

    }

    // 采集线程
    private class DataThread extends Thread {

        /**
         * Collects every sample for the session's count; stopSelf saves it.
         */
        public Listener listener = new Listener();
        public Timer timer = new Timer();

        public DataThread() {
            super();
        }

        /**
         * Every 500 ms builds a point from the latest readings and status1, so the chart keeps
         * adding points even when no new data arrives.
         */
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                Listener.TimeData fakeData = new Listener.TimeData(heartRate,
                        tocoWave, afmWave, status1,
                        0x00, 0x00);

                //发送数据过来
                synchronized (mFhrView) {
                    mFhrView.addBeat(fakeData);
                    listener.addBeat(fakeData);
                }
                refreshDataUI();
            }
        };

        @Override
        public void run() {
            // Only schedules work on the Timer's own thread, with no delay before the first run,
            // and then returns; the sampling continues after this thread ends.
            timer.schedule(timerTask, 0, 500);
        }

        public void stopSelf() {
            // The timer is cancelled before the Listener is saved, so no sample is added during
            // saving.
            timerTask.cancel();
            timer.cancel();
            listener.save();
        }
    }


    /**
     * Null when not listening; refreshDataUI checks it before reading the movement count.
     */
    private DataThread dataThread;

}
