package com.selredor.lib.both3;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.DeviceParam;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppBluetoothMsg;
import tools.BodySituationDialog;
import tools.ECGEquipmentBean;
import tools.GetAgeFromBirthday;
import tools.GetLocationTools;
import tools.InteractMonitorData;
import tools.MeasurParaBean;
import tools.PersonInfoFor24Hours;
import tools.PrintBeanInfo;
import tools.ReceiveDataFromDevice;
import tools.SelfDialogs;
import tools.ValidateSourceInfo;
import tools.WrPersonInfo;
import tools.WrValidPersonInfoException;

/**
 * Description: 快速采集界面
 **/

public class DigestMainActivity extends Activity {

    /**
     * Fetched lazily in openBluetooth; it stays null on hardware without a Bluetooth adapter, and
     * openBluetooth then reports failure.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private TextView mHeartRateData;
    private TextView mBlueToothStatus;
    private TextView mLeadFallStatus;
    private TextView mPowerStatus;
    private TextView mDigestPicture;
    private TextView mExitView;

    private static final int BIND_DEVICE_ACTIVITY_RESULT = 671;
    /**
     * mEcgMode picks between the two bases: 0 selects mTestWebServer1 and 1 selects mWebServer.
     * The same URL receives sdk.ecg_use_status, sdk.start and sdk.upload, told apart by the
     * "method" form field.
     */
    private static final String mWebServer = "https://api.ecgservice.example/api/sdk/1_2_0/";
    private static final String mTestWebServer1 = "https://test.ecgservice.example/api/sdk/1_2_0/";
    private static final String SDK_VERSION = "1.2.0";
    /**
     * Used only for exception-file uploads; binFileIsAlreadySave resets it from mEcgMode each time
     * a file is saved, so the test base applies only until then.
     */
    private String mTargetUrlPath = mTestWebServer1;
    /**
     * Read from the "show_log" extra, which defaults to true, and checked before most network and
     * file logging.
     */
    private boolean mLogFlag;//打印log标志位

    private String mUserName;//姓名
    private String mUserId;//用户id
    private String mPhoneNumber;//手机号
    private String mSex;//性别
    private String mBirthday;
    private String mBodySituation;//身体情况
    private String mUserIdCard;//用户证件号码
    private String mEcgCardNo;
    private String mEcgCardKey;//分配的key信息
    /**
     * Validated in getPropertyFromIntent only when mUploadEcgData is 1; in offline mode it keeps
     * its default 0.
     */
    private int mEcgMode;

    private String mEcgRemoteDeviceMac;
    /**
     * Action of the broadcast sent from connectedRemoteDevice, with extras "ecg_connected_mac" and
     * "ecg_send_broadcast_time" (milliseconds as a string).
     */
    public static final String ECG_REMOTE_CONNECTED_MAC = "ecg.knx.remote.connected.macAddress";
    /**
     * 1 makes initialProperties fill mPrintBeanInfo and makes capture ask the monitor for a local
     * image; getPropertyFromIntent forces it to 1 in offline mode.
     */
    private int mGenLocalImageFlag;//是否生成图片
    private String mAppId;
    private String mAppSecret;
    private String mAppEcgId;
    private String mServerStopDate;//服务停止时间
    private String mServerTotalNum;
    private String mServerUsedNum;
    private int mPaceMaker;//是否使用起搏器
    private int mUploadEcgData;//上传数据到服务器，0不是上传，1是上传
    private String mEcgLongitude;
    private String mEcgLatitude;
    private String mVerifyTotalNum;
    private String mVerifyUsedNum;
    private String mServerStartDate;

    private int mRealTimePowerStatus;//0-> 没电， 1-> 低电量， 2-> 中等电量， 3-> 高电量， 4-> 满电
    /**
     * Header data for the locally drawn report; initialProperties replaces it when
     * mGenLocalImageFlag is 1, and choosing a person in the capture-finished dialog updates its
     * name, sex, age and phone.
     */
    private PrintBeanInfo mPrintBeanInfo = new PrintBeanInfo();
    private Timer mRefreshCostTimer;
    private TimerTask mRefreshTimerCostTask;

    private Dialog mLoadingDialog;
    /**
     * Created first thing in onCreate because validation failures write their notify_msg code into
     * it; every exit path copies it into setResult with code 101.
     */
    private Intent mResultIntent;

    /**
     * True when the last lead report had no lead off; the auto-start countdown in
     * totalPackageIndex only begins while this is true.
     */
    private boolean mLeadFallStatusFlag;

    private ViewGroup mSelectDigestModeVG;//选择评估模式
    private CountDownTimerThread mCountDownTimerThread;
    private TextView mSwitchDigestMode;
    private ViewGroup mBottomNormalModeLayout;//底部正常模式
    private TextView mAutomaticRemainingTime;
    private ViewGroup mSwitchDigestModeVG;
    private TextView mStopCatchException;
    private ViewGroup mBottomCatchExceptionModeLayout;
    private TextView mExceptionFileCount;
    private TextView mCatchExceptionTimer;

    private ImageView mSwitchModeRestingHolter;//resting or holter
    private SelfDialogs mDataDigestFinish;
    /**
     * Starts empty, then is replaced by the caller's list; onCreate puts a generated placeholder
     * person into it when the extra is missing or empty.
     */
    private List<WrPersonInfo> mUserInfoList = new ArrayList<>();
    private List<ECGEquipmentBean> mBindDeviceList;
    private String mEcgServiceId;
    private String mMemberId;
    private String mEcgServiceKey;
    /**
     * Start of the elapsed clock in exception mode; RefreshTimerThread subtracts it from the
     * current time on every tick.
     */
    private long mStartCatchExceptionTime;
    private InteractMonitorData mInteractMonitorData;
    /**
     * Capture start time in milliseconds; timed capture uploads the file named "<value>.bin", and
     * exception capture passes the value as text to catchExceptionAction.
     */
    private long mBinFileNamePreFix;
    private SelfDialogs mCatchExceptionDialog;
    private ViewGroup mBottomSwitchModeVG;
    private ViewGroup mBottomNotifyMsgVG;
    private TextView mBottomNotifyMsgTv;
    private TextView mRestingMode;
    private TextView mHolterMode;
    private SelfDialogs mPowerIsNotEnoughDialog;
    private SelfDialogs mExitDialog;
    private SelfDialogs mServiceNoticeDialog;
    private SelfDialogs mSkipToBindDeviceDialog;

    //更新ui界面时间显示的句柄
    private RefreshTimerThread mRefreshTimerThread;
    /**
     * hashCode of the RefreshTimerThread that is currently wanted; NOTIFY_TIME_TEXT_REFRESH ticks
     * from any other thread are ignored.
     */
    private int mRefreshTimerThreadHasCode;
    /**
     * Name of the last exception file reported by binFileIsAlreadySave; the next exception upload
     * sends this file.
     */
    private String mTargetExceptionBinFileName = "";
    private int mAverageHeartRate;
    private SelfDialogs mDeviceDisconnectedDialog;
    private SelfDialogs mDeviceIsNotSupportHolterDialog;
    private Dialog mHolterNoticeDialog;
    private SelfDialogs mStartDigestHolterDialog;
    private Dialog membersDialog;
    private BodySituationDialog mBodySituationDialog;
    private int mAutomaticUploadExceptionBinFlag = 0;//0--不自动上传异常文件，1--自动上传
    private int mDeviceBinding;
    private int mChangeEcgInfo;
    private int mSaveEcgData;
    /**
     * Replaced in getPropertyFromIntent by the caller's "ecg_device_mac_list", which is null when
     * that extra is absent.
     */
    private List<String> mEcgRemoteDeviceMacs = new ArrayList<>();
    private int mDigestHeartRateModeFlag = 0;//0---ECG自动采集信息，1---ECG自动采集异常数据
    private int mECGHeartRateCancel_DigestFlag = 0;//0---可以点击采集，1---可以点击取消

    /**
     * Codes for mHandlerNotifyResult, which handles outcomes that set the result, show service
     * dialogs or finish the activity.
     */
    private static final int UPLOAD_BIN_FILE_SUCCESS = 121;
    private static final int UPLOAD_BIN_FILE_FAILED = 122;
    private static final int FINISH_SIGNAL = 123;
    private static final int GET_SERVER_COUNT_SUCCESS = 124;
    private static final int GET_SERVER_COUNT_FAILED = 125;
    private static final int UPLOAD_EXCEPTION_FILE_RESULT = 126;

    /**
     * Codes for mHandlerRefreshView, which handles pure screen updates posted from timers, device
     * callbacks and network threads.
     */
    private static final int NOTIFY_EXCEPTION_BT_ENABLE = 308;
    private static final int NOTIFY_LOADING_DIALOG_SHOWN = 309;
    private static final int NOTIFY_LOADING_DIALOG_HIDE = 310;
    private static final int NOTIFY_TIME_TEXT_REFRESH = 311;
    private static final int NOTIFY_EXCEPTION_FILE_UPLOAD_SHOW = 312;
    private static final int NOTIFY_HEART_RATE_FILE_DIGEST_FINISH = 313;
    private static final int NOTIFY_HEART_RATE_FILE_UPLOAD_FINISH = 314;
    private static final int NOTIFY_RECOVERY_TO_NORMAL_MODE = 315;
    private static final int NOTIFY_COUNT_DOWN_TIMER_TEXT = 316;
    private static final int NOTIFY_HEART_RATE_FILE_DIGESTING = 317;
    private static final int NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER = 318;
    private static final int NOTIFY_UPLOAD_EXCEPTION_FILE_DIALOG_COUNT_DOWN_TIMER = 319;
    private static final int NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER_RESET = 320;

    /**
     * Constructed during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may touch views whatever thread sent the message.
     */
    private Handler mHandlerRefreshView = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Shows how many exception files were saved during this session, e.g. "(3)" after the
            // third save, and makes the capture button clickable again.
            if (msg.what == NOTIFY_EXCEPTION_BT_ENABLE)
            {
                String exceptionFile = (String) msg.obj;
                mExceptionFileCount.setText("(" + mExceptionFileAbsPath.size() + ")");
                mDigestPicture.setClickable(true);
            } else if (msg.what == NOTIFY_LOADING_DIALOG_SHOWN)
            {
                mLoadingDialog.show();
            } else if (msg.what == NOTIFY_LOADING_DIALOG_HIDE)
            {
                mLoadingDialog.cancel();
            } else if (msg.what == NOTIFY_TIME_TEXT_REFRESH)
            {
                // A thread that was just interrupted may still have a tick queued; the hashCode
                // check drops ticks that do not come from the current mRefreshTimerThread, so an
                // old clock cannot overwrite a restarted one.
                if (mCatchExceptionTimer != null)
                {
                    if (mRefreshTimerThread != null && mRefreshTimerThreadHasCode == mRefreshTimerThread.hashCode())
                    {
                        String timer = (String) msg.obj;
                        mCatchExceptionTimer.setText("监测时长：" + timer);
                    }
                }

            } else if (msg.what == NOTIFY_EXCEPTION_FILE_UPLOAD_SHOW)
            {
                // Rebuilds the exception dialog title without any countdown; the text also goes
                // straight into the wr_message view when the dialog is already up, so an open
                // dialog shows it at once, and then the person line is refilled.
                mUploadExceptionFileDialogTitle = new SpannableString("捕捉异常成功");
                mCatchExceptionDialog.setMessage(mUploadExceptionFileDialogTitle);
                if (mCatchExceptionDialog.isShowing())
                {
                    TextView wr_message = (TextView) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_message", "id", getPackageName()));
                    wr_message.setText(mUploadExceptionFileDialogTitle);
                }

                mCatchExceptionDialog.show();
                refreshDialogSelectedInfo();

            } else if (msg.what == NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER_RESET)
            {
                // Sent after a person is picked in the capture-finished dialog: the click handler
                // for the selector removed the pending countdown, so this restores the "3 S" title
                // and starts counting again one second later.
                if (mDataDigestFinish != null && mDataDigestFinish.isShowing())
                {
                    TextView wr_message = (TextView) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_message", "id", getPackageName()));
                    wr_message.setText(mUploadFileDialogTitle);
                }
                mDataDigestFinish.show();
                refreshDialogSelectedInfo();

                mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

            } else if (msg.what == NOTIFY_HEART_RATE_FILE_DIGEST_FINISH)
            {
                mBottomNotifyMsgTv.setText("心电数据采集完毕");
                mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
                mBottomSwitchModeVG.setVisibility(View.GONE);

            } else if (msg.what == NOTIFY_HEART_RATE_FILE_UPLOAD_FINISH)
            {
                // arg1 comes from refreshBottomViewAccordingUploadResult: 0 shows upload success,
                // 1 shows failure, and any other value keeps the current text; the normal bottom
                // bar comes back 200 ms later.
                int flag = msg.arg1;
                if (flag == 0)
                {
                    mBottomNotifyMsgTv.setText("心电数据上传评估成功");
                } else if (flag == 1)
                {
                    mBottomNotifyMsgTv.setText("心电数据上传评估失败");
                }

                mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
                mBottomSwitchModeVG.setVisibility(View.GONE);

                mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_RECOVERY_TO_NORMAL_MODE, 200);

            } else if (msg.what == NOTIFY_RECOVERY_TO_NORMAL_MODE)
            {
                mBottomNotifyMsgTv.setText("");
                mBottomNotifyMsgVG.setVisibility(View.GONE);
                mBottomSwitchModeVG.setVisibility(View.VISIBLE);

            } else if (msg.what == NOTIFY_COUNT_DOWN_TIMER_TEXT)
            {
                // Only the current CountDownTimerThread may change the text, checked by its
                // hashCode as for the elapsed clock.
                if (mCountDownTimerThread != null && mCountDownTimerThreadIntFlag == mCountDownTimerThread.hashCode())
                {
                    String sTimer = (String) msg.obj;
                    mAutomaticRemainingTime.setText(sTimer);
                    // When the count reaches "0" and the mode-switch bar is still visible, meaning
                    // no capture has started, the capture button is clicked on the user's behalf,
                    // so a timed capture starts about six seconds after the countdown begins.
                    if (sTimer.equalsIgnoreCase("0"))
                    {
                        if (mBottomSwitchModeVG.getVisibility() == View.VISIBLE)
                        {
                            mDigestPicture.performClick();
                        }
                    }
                }


            } else if (msg.what == NOTIFY_HEART_RATE_FILE_DIGESTING)
            {
                mBottomNotifyMsgTv.setText("心电数据采集中");
                mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
                mBottomSwitchModeVG.setVisibility(View.GONE);
            } else if (msg.what == NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER)
            {
                // Each tick reads the shown title and steps it down: "3" becomes "2", "2" becomes
                // "1", "1" becomes "0" and presses the commit button. The tests run in the order
                // 3, 2, 1, so the first digit found decides the step; a title with none of them,
                // or a closed dialog, ends the chain.
                if (mDataDigestFinish != null && mDataDigestFinish.isShowing())
                {
                    TextView messageTv = (TextView) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_message", "id", getPackageName()));
                    String messageText = messageTv.getText().toString().trim();
                    if (messageText.contains("3"))
                    {
                        SpannableString mUploadFileDialogTitle = new SpannableString("采集完毕，2 S后自动上传");
                        // "采集完毕，" is five characters, so span [5,6) covers exactly the countdown
                        // digit, which is drawn 1.5 times larger and in the highlight colour.
                        mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadFileDialogTitle);

                        mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

                    } else if (messageText.contains("2"))
                    {
                        SpannableString mUploadFileDialogTitle = new SpannableString("采集完毕，1 S后自动上传");
                        mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadFileDialogTitle);

                        mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

                    } else if (messageText.contains("1"))
                    {
                        SpannableString mUploadFileDialogTitle = new SpannableString("采集完毕，0 S后自动上传");
                        mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadFileDialogTitle);

                        Button button2 = (Button) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_btn_commit", "id", getPackageName()));
                        // Clicking the commit button runs the "上传评估" listener set in
                        // initialProperties, exactly as if the user had tapped it.
                        button2.performClick();
                    }
                }
            } else if (msg.what == NOTIFY_UPLOAD_EXCEPTION_FILE_DIALOG_COUNT_DOWN_TIMER)
            {
                // Same three-step countdown for the exception dialog; the title prefix "捕捉异常成功，"
                // is seven characters, so the digit sits at span [7,8).
                if (mCatchExceptionDialog != null && mCatchExceptionDialog.isShowing())
                {
                    TextView messageTv = (TextView) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_message", "id", getPackageName()));
                    String messageText = messageTv.getText().toString().trim();
                    if (messageText.contains("3"))
                    {
                        SpannableString mUploadExceptionFileDialogTitle = new SpannableString("捕捉异常成功，2 S后自动上传");
                        mUploadExceptionFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadExceptionFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadExceptionFileDialogTitle);

                        mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_EXCEPTION_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

                    } else if (messageText.contains("2"))
                    {
                        SpannableString mUploadExceptionFileDialogTitle = new SpannableString("捕捉异常成功，1 S后自动上传");
                        mUploadExceptionFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadExceptionFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadExceptionFileDialogTitle);

                        mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_EXCEPTION_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

                    } else if (messageText.contains("1"))
                    {
                        SpannableString mUploadExceptionFileDialogTitle = new SpannableString("捕捉异常成功，0 S后自动上传");
                        mUploadExceptionFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUploadExceptionFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        messageTv.setText(mUploadExceptionFileDialogTitle);

                        Button commitBtn = (Button) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_btn_commit", "id", getPackageName()));
                        commitBtn.performClick();

                    }
                }
            }
        }
    };
    private boolean mSendConnectedBroadcastFlag = false;
    /**
     * Also built on the main thread; besides result messages it runs the Runnables posted from
     * sendHolterCmdResult.
     */
    private Handler mHandlerNotifyResult = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == UPLOAD_BIN_FILE_SUCCESS)
            {
                mLoadingDialog.cancel();
                mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                mResultIntent.putExtra("notify_msg", 11500);
                mResultIntent.putExtra("upload_result", (String) msg.obj);
                setResult(101, mResultIntent);

            } else if (msg.what == UPLOAD_BIN_FILE_FAILED)
            {
                // Failure of a timed upload or of its sdk.start; obj holds the exception message
                // or the raw response body, returned as "upload_result" with notify_msg 11401.
                mLoadingDialog.cancel();
                mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                mResultIntent.putExtra("notify_msg", 11401);
                mResultIntent.putExtra("upload_result", (String) msg.obj);
                setResult(101, mResultIntent);

            } else if (msg.what == FINISH_SIGNAL)
            {
                finish();

            } else if (msg.what == GET_SERVER_COUNT_FAILED)
            {
                // The sender has already stored notify_msg 11301 and set the result, so
                // acknowledging only has to finish.
                mServiceNoticeDialog.setMessage("获取服务次数失败");
                mServiceNoticeDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        mServiceNoticeDialog.dismiss();
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                    }
                });
                mServiceNoticeDialog.show();

            } else if (msg.what == GET_SERVER_COUNT_SUCCESS)
            {
                // The service counts and stop date go back to the caller whatever happens next;
                // both counts must be decimal integer strings for the parseInt checks below.
                mResultIntent.putExtra("service_stop_date", mServerStopDate);
                mResultIntent.putExtra("service_total_num", mServerTotalNum);
                mResultIntent.putExtra("service_used_num", mServerUsedNum);

                Log.i("blb", "----total num:" + mServerTotalNum + ", used num :" + mServerUsedNum);

                // No captures left when used is at or above total, e.g. total 10 and used 10;
                // acknowledging returns 11302 and exits.
                if (Integer.parseInt(mServerTotalNum) <= Integer.parseInt(mServerUsedNum))
                {
                    mServiceNoticeDialog.setMessage("心电采集次数已经用完");
                    mServiceNoticeDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            mServiceNoticeDialog.dismiss();
                            mResultIntent.putExtra("notify_msg", 11302);
                            setResultIntent_Exit();
                        }
                    });
                    mServiceNoticeDialog.show();
                    return;
                }

                // checkStopDate is false on or after the stop day and also when the date cannot be
                // parsed; acknowledging returns 11303 and exits.
                if (!checkStopDate(mServerStopDate))
                {
                    mServiceNoticeDialog.setMessage("心电服务已到期");
                    mServiceNoticeDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            mServiceNoticeDialog.dismiss();
                            mResultIntent.putExtra("notify_msg", 11303);
                            setResultIntent_Exit();
                        }
                    });
                    mServiceNoticeDialog.show();

                } else
                {
                    // With five or fewer captures left the dialog shows the counts, e.g. total 20
                    // and used 16 leaves 4; otherwise it only asks for the device to be switched
                    // on. Either way its button starts the device search.
                    if (Integer.parseInt(mServerTotalNum) - Integer.parseInt(mServerUsedNum) <= 5)
                    {
                        mServiceNoticeDialog.setMessage("总次数" + mServerTotalNum + ", 已用" + mServerUsedNum + "次, 到期时间：" + mServerStopDate);
                    } else
                    {
                        mServiceNoticeDialog.setMessage("请确认心电采集设备打开");
                    }

                    mServiceNoticeDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            mServiceNoticeDialog.dismiss();

                            mInteractMonitorData.startSearch();

                        }
                    });
                    mServiceNoticeDialog.show();
                }

            } else if (msg.what == UPLOAD_EXCEPTION_FILE_RESULT)
            {
                // arg1 is the number of uploaded exception files and arg2 the number that failed;
                // their sum is also returned as "exception_file_count".
                mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                mResultIntent.putExtra("notify_msg", 11500);
                mResultIntent.putExtra("upload_success_count", msg.arg1);
                mResultIntent.putExtra("upload_fail_count", msg.arg2);
                mResultIntent.putExtra("exception_file_count", msg.arg1 + msg.arg2);
                setResult(101, mResultIntent);

            }
        }
    };
    private SpannableString mUploadExceptionFileDialogTitle;
    private SpannableString mUploadFileDialogTitle;
    /**
     * Gains one absolute path for each saved exception file and is never cleared here; its size is
     * the count shown beside the capture area.
     */
    private List<String> mExceptionFileAbsPath = new ArrayList<String>();
    private int mTotalUploadFileCount = 0;
    private int mUploadExceptionSuccessFileResult;
    private int mUploadExceptionFailFileResult;
    private int mEcgDigestMode = 0;
    private boolean mNotifyTimerStartFlag;
    /**
     * 0 routes capture-button clicks to resting capture, 1 to the holter flow; only the resting
     * and holter entries of the mode panel change it.
     */
    private int mHolter_StaticModeFlag = 0;
    /**
     * Cleared while a timed capture runs so totalPackageIndex cannot start a new countdown, and
     * set again when the capture is cancelled.
     */
    private boolean mCountDownTimerStartThreadFlag = true;
    /**
     * hashCode of the countdown thread whose ticks are accepted by NOTIFY_COUNT_DOWN_TIMER_TEXT.
     */
    private int mCountDownTimerThreadIntFlag = 0;

    /**
     * The list the member-picker adapter reads; showSelect points it at the list being shown.
     */
    private List<WrPersonInfo> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.i("blb", "-------get package name:" + getPackageName());
        // Layouts, ids and styles throughout are looked up by name through getIdentifier against
        // the running package; a name that does not resolve gives id 0 and a missing view.
        setContentView(getResources().getIdentifier("digest_activity_main", "layout", getPackageName()));

        requestPermission();

        // Must exist before getPropertyFromIntent runs, because each validation failure puts its
        // notify_msg code into this Intent.
        mResultIntent = new Intent();

        boolean getPropertySuccess = getPropertyFromIntent(getIntent());
        // Both steps run before the check, so Bluetooth is switched on even when the extras are
        // rejected.
        boolean blueToothOpenSuccess = openBluetooth();

        // Either failure ends the session: result 101 is set and FINISH_SIGNAL is posted, so no
        // view setup or dialog happens.
        if (getPropertySuccess && blueToothOpenSuccess)
        {
            // The "ecg_user_info_list" extra may be absent, leaving the field null after
            // getPropertyFromIntent.
            if (mUserInfoList == null)
            {
                mUserInfoList = new ArrayList<>();
            }

            if (mUserInfoList.size() <= 0)
            {
                // A placeholder person takes its name and id from the current time: for millis
                // "1234567890123" (13 digits) substring(5, 12) gives "6789012". The other fields
                // are fixed values, and a validation exception from the setters is only printed.
                String currentCountMillis = System.currentTimeMillis() + "";
                WrPersonInfo rp = new WrPersonInfo();
                try {
                    rp.setName(currentCountMillis.substring(currentCountMillis.length() / 2 - 1, currentCountMillis.length() - 1));
                    rp.setUserId(currentCountMillis.substring(currentCountMillis.length() / 2 - 1, currentCountMillis.length() - 1));
                    rp.setPhoneNumber("13000000000");
                    rp.setSex("1");
                    rp.setBirthday("1990-1-1");
                    rp.setIdCard("");
                    rp.setPacemaker_ind(-1);
                } catch (WrValidPersonInfoException e) {
                    e.printStackTrace();
                }

                mUserInfoList.add(rp);
            }

            // The first person becomes the active one; choosing someone in a dialog later
            // overwrites these fields and the next upload uses them.
            mUserId = mUserInfoList.get(0).getUserId();
            mUserName = mUserInfoList.get(0).getName();
            mPhoneNumber = mUserInfoList.get(0).getPhoneNumber();
            mSex = mUserInfoList.get(0).getSex();
            mBirthday = mUserInfoList.get(0).getBirthday();
            mUserIdCard = mUserInfoList.get(0).getIdCard();
            mPaceMaker = mUserInfoList.get(0).getPacemaker_ind();

            // Creates the dialogs and mInteractMonitorData, so it must come before
            // startBusinessOfHeartRateDigest, which shows mServiceNoticeDialog and starts the
            // search through the monitor.
            initialProperties();

            if (mLogFlag)
            {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Log.i("blb", "--------getPackage:" + getPackageName() + ", manifest package:" + packageInfo.packageName + ", context:" + getApplicationContext().getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            startBusinessOfHeartRateDigest();

        } else
        {
            setResultIntent_Exit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown for every exit path: stops the device interaction and interrupts both timer
        // threads, whose sleep then throws and ends their loops.
        if (mInteractMonitorData != null)
        {
            mInteractMonitorData.destroyAction();
        }
        if (mRefreshTimerThread != null)
        {
            mRefreshTimerThread.interrupt();
            mRefreshTimerThread = null;
        }
        if (mCountDownTimerThread != null)
        {
            mCountDownTimerThread.interrupt();
            mCountDownTimerThread = null;
        }
    }

    private void setResultIntent_Exit()
    {
        // Finish is not called directly; FINISH_SIGNAL is posted 500 ms later through
        // mHandlerNotifyResult, which calls finish.
        setResult(101, mResultIntent);
        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 500);
    }

    private void startBusinessOfHeartRateDigest()
    {
        // Upload mode first checks the card's remaining captures and expiry with the server; the
        // device search only starts from the dialog shown on a good answer.
        if (mUploadEcgData == 1)
        {
            requestServerGetServerCountWithoutUserParams();

        } else if (mUploadEcgData == 0)
        {
            //进入心电连接和采集界面
            mServiceNoticeDialog.setMessage("心电采集离线模式准备就绪");
            mServiceNoticeDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    mServiceNoticeDialog.dismiss();

                    mInteractMonitorData.startSearch();
                }
            });
            mServiceNoticeDialog.show();
            mSwitchDigestModeVG.setClickable(false);
        }

    }

    private void initialProperties()
    {

        // Report header for the local image; if the birthday cannot be parsed the age stays unset
        // and the error is only printed.
        if (mGenLocalImageFlag == 1)
        {
            mPrintBeanInfo = new PrintBeanInfo();

            mPrintBeanInfo.setPrintTitle("心电图报告");
            mPrintBeanInfo.setVersionData("示例应用 V" + SDK_VERSION);
            mPrintBeanInfo.setSex(mSex);
            try {
                mPrintBeanInfo.setAge(GetAgeFromBirthday.getAge(GetAgeFromBirthday.parse(mBirthday)) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPrintBeanInfo.setName(mUserName + "");
            mPrintBeanInfo.setPhoneNumber(mUserId + "");
            mPrintBeanInfo.setStatusBeforeTest(mBodySituation + "");
        }

        // View bindings below are needed by the Handlers and callbacks, which assume
        // initialProperties has run.
        mHeartRateData = (TextView) findViewById(getResources().getIdentifier("heartRate", "id", getPackageName()));
        mBlueToothStatus = (TextView) findViewById(getResources().getIdentifier("bluetoothStatus", "id", getPackageName()));
        mLeadFallStatus = (TextView) findViewById(getResources().getIdentifier("leadFallStatus", "id", getPackageName()));
        mPowerStatus = (TextView) findViewById(getResources().getIdentifier("powerStatus", "id", getPackageName()));

        mDigestPicture = (TextView) findViewById(getResources().getIdentifier("wr_digestPicture", "id", getPackageName()));
        mExitView = (TextView) findViewById(getResources().getIdentifier("wr_exit", "id", getPackageName()));
        mStopCatchException = (TextView) findViewById(getResources().getIdentifier("wr_stopCatchException", "id", getPackageName()));

        mExceptionFileCount = (TextView) findViewById(getResources().getIdentifier("wr_exceptionFileCount", "id", getPackageName()));
        mCatchExceptionTimer = (TextView) findViewById(getResources().getIdentifier("wr_monitor_time", "id", getPackageName()));
        mAutomaticRemainingTime = (TextView) findViewById(getResources().getIdentifier("wr_automaticRemainingTime", "id", getPackageName()));
        mSwitchDigestMode = (TextView) findViewById(getResources().getIdentifier("wr_switchDigestMode", "id", getPackageName()));//切换到自动采集，或切换到捕捉异常模式
        mSwitchDigestModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchDigestModeVG", "id", getPackageName()));
        mBottomNormalModeLayout = (ViewGroup) findViewById(getResources().getIdentifier("wr_automaticMode", "id", getPackageName()));
        mBottomCatchExceptionModeLayout = (ViewGroup) findViewById(getResources().getIdentifier("wr_catchExceptionMode", "id", getPackageName()));

        mBottomSwitchModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomSwitchModeVG", "id", getPackageName()));
        mBottomNotifyMsgVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_bottomNotifyMsgVG", "id", getPackageName()));
        mBottomNotifyMsgTv = (TextView) findViewById(getResources().getIdentifier("wr_bottomNotifyMsg", "id", getPackageName()));

        mSwitchModeRestingHolter = (ImageView) findViewById(getResources().getIdentifier("wr_switchHolter_Resting", "id", getPackageName()));
        mRestingMode = (TextView) findViewById(getResources().getIdentifier("wr_restingMode", "id", getPackageName()));
        mHolterMode = (TextView) findViewById(getResources().getIdentifier("wr_holterMode", "id", getPackageName()));
        mSelectDigestModeVG = (ViewGroup) findViewById(getResources().getIdentifier("wr_switchHolter_RestingVG", "id", getPackageName()));

        // Shown when holter is chosen but the connected device's version does not support it.
        mDeviceIsNotSupportHolterDialog = new SelfDialogs(DigestMainActivity.this, false);
        mDeviceIsNotSupportHolterDialog.setMessage("设备不支持采集动态心电");
        mDeviceIsNotSupportHolterDialog.setChildViewVisibility(false, null, false, null, true, "请更换设备，或联系客服（400-000-0000）购买新的设备。");
        mDeviceIsNotSupportHolterDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mDeviceIsNotSupportHolterDialog.cancel();
            }
        });

        // Its person-selector row opens the member picker; confirming builds the holter command
        // for the active person.
        mStartDigestHolterDialog = new SelfDialogs(DigestMainActivity.this, false);
        mStartDigestHolterDialog.setMessage("采集动态心电");
        mStartDigestHolterDialog.setChildViewVisibility(false, null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择使用人员
                showSelect(mUserInfoList);
            }
        }, false, null);
        mStartDigestHolterDialog.setYesOnclickListener("开始采集", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mStartDigestHolterDialog.cancel();

                PersonInfoFor24Hours personInfoCard = new PersonInfoFor24Hours();
                personInfoCard.setName(mUserName);

                // Sex is sent as a byte: "1" becomes 1 and every other value becomes 0.
                personInfoCard.setSex(mSex.equalsIgnoreCase("1") ? (byte) 1 : (byte) 0);

                // A birthday such as "yyyy-M-d" gives three parts; the year is stored as an offset
                // from 1900 (1990 becomes 90) and month and day as their plain numbers. With fewer
                // than three parts the birth bytes keep their defaults.
                String[] birthdayArray = mBirthday.split("-");
                //年月日
                if (birthdayArray != null && birthdayArray.length >= 3)
                {
                    int year = Integer.valueOf(birthdayArray[0]) - 1900;
                    personInfoCard.setBirthYear((byte) year);
                    personInfoCard.setBirthMonth(Byte.valueOf(birthdayArray[1]));
                    personInfoCard.setBirthDay(Byte.valueOf(birthdayArray[2]));
                }

                //获取系统时间
                Calendar calendar = Calendar.getInstance();
                int systemYear = calendar.get(Calendar.YEAR);
                int systemMonth = calendar.get(Calendar.MONTH);
                int systemDay = calendar.get(Calendar.DAY_OF_MONTH);
                int systemHour = calendar.get(Calendar.HOUR_OF_DAY);
                int systemMinute = calendar.get(Calendar.MINUTE);
                int systemSecond = calendar.get(Calendar.SECOND);

                // The current year is stored as an offset from 1980, and Calendar.MONTH counts
                // from 0, so 1 is added to get months 1 to 12.
                byte year = (byte) (systemYear - 1980);
                byte month = (byte) (systemMonth + 1);
                byte day = (byte) systemDay;
                byte hour = (byte) systemHour;
                byte minute = (byte) systemMinute;
                byte second = (byte) systemSecond;

                personInfoCard.setYear(year);
                personInfoCard.setMonth(month);
                personInfoCard.setDay(day);

                personInfoCard.setHour(hour);
                personInfoCard.setMinute(minute);
                personInfoCard.setSecond(second);

                // The device's answer arrives later in sendHolterCmdResult.
                mInteractMonitorData.send24HoursCmdToDevice(personInfoCard);

                // The hex string is built only for this log line; the command actually sent comes
                // from send24HoursCmdToDevice.
                Log.i("blb", "generate result info:" + getCmdString(personInfoCard));
            }
        });

        // Holter instructions are shown before the start dialog; confirming opens
        // mStartDigestHolterDialog and fills its person line.
        mHolterNoticeDialog = new Dialog(DigestMainActivity.this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
        mHolterNoticeDialog.setContentView(getResources().getIdentifier("wr_holter_notice", "layout", getPackageName()));
        TextView title_tv = (TextView) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_message_title", "id", getPackageName()));
        TextView centerContentView = (TextView) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_notice_center_content", "id", getPackageName()));
        Button confirmBtn = (Button) mHolterNoticeDialog.findViewById(getResources().getIdentifier("wr_btn_confirm", "id", getPackageName()));
        title_tv.setText("动态心电记录仪使用注意事项");
        centerContentView.setText(DigestMainActivity.this.getResources().getString(R.string.wr_holter_notice_detail));
        confirmBtn.setText("我知道了");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHolterNoticeDialog.cancel();
                mStartDigestHolterDialog.show();

                refreshDialogSelectedInfo();
            }
        });

        // In holter mode any power level other than full opens this dialog; the yes button
        // cancels, and the no button ("继续采集") carries on to the holter instructions.
        mPowerIsNotEnoughDialog = new SelfDialogs(DigestMainActivity.this, true);
        mPowerIsNotEnoughDialog.setMessage("电池电量不足");
        mPowerIsNotEnoughDialog.setChildViewVisibility(false, null, false, null, true, DigestMainActivity.this.getResources().getString(R.string.wr_power_not_enough));
        mPowerIsNotEnoughDialog.setYesOnclickListener("取消采集", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mPowerIsNotEnoughDialog.cancel();
            }
        });

        mPowerIsNotEnoughDialog.setNoOnclickListener("继续采集", new SelfDialogs.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mPowerIsNotEnoughDialog.cancel();

                mHolterNoticeDialog.show();
                Window window = mHolterNoticeDialog.getWindow();
                // The instructions dialog is widened to the full screen width with 10 px side
                // padding after show, once its window exists.
                window.getDecorView().setPadding(10, 0, 10, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        });

        // Toggles the panel that offers resting and holter modes.
        mSwitchModeRestingHolter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectDigestModeVG.getVisibility() == View.VISIBLE)
                {
                    mSelectDigestModeVG.setVisibility(View.GONE);

                } else if (mSelectDigestModeVG.getVisibility() == View.GONE)
                {
                    mSelectDigestModeVG.setVisibility(View.VISIBLE);
                }
            }
        });

        // Choosing resting mode restores the normal bottom bar; if exception mode is active its
        // elapsed clock is restarted from zero, since choosing holter stopped it.
        mRestingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectDigestModeVG.getVisibility() == View.VISIBLE)
                {
                    mSelectDigestModeVG.setVisibility(View.GONE);
                    mBottomNotifyMsgVG.setVisibility(View.GONE);
                    mBottomNotifyMsgTv.setText("");
                    mBottomSwitchModeVG.setVisibility(View.VISIBLE);
                    if (mBottomCatchExceptionModeLayout.getVisibility() == View.VISIBLE)
                    {
                            mStartCatchExceptionTime = System.currentTimeMillis();
                            mRefreshTimerThread = new RefreshTimerThread();
                            mRefreshTimerThreadHasCode = mRefreshTimerThread.hashCode();
                            mRefreshTimerThread.start();
                    }

                    mHolter_StaticModeFlag = 0;//Resting 模式
                }
            }
        });

        // Choosing holter mode stops the countdown or the elapsed clock, whichever layout is
        // active, resets its text, and hides the mode-switch bar so a mode switch cannot happen in
        // holter mode.
        mHolterMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean supportEcgFlag = InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString);
                Log.i("blb", "----version msg:" + supportEcgFlag);

                if (mSelectDigestModeVG.getVisibility() == View.VISIBLE)
                {
                    mSelectDigestModeVG.setVisibility(View.GONE);

                        mBottomNotifyMsgVG.setVisibility(View.VISIBLE);
                        mBottomNotifyMsgTv.setText("心电holter模式");
                        mBottomSwitchModeVG.setVisibility(View.GONE);
                        //关闭各种定时器
                        if (mBottomNormalModeLayout.getVisibility() == View.VISIBLE)
                        {
                            if (mCountDownTimerThread != null)
                            {
                                mCountDownTimerThread.interrupt();
                                mCountDownTimerThread = null;
                            }

                            mAutomaticRemainingTime.setText("--");
                        }
                        if (mBottomCatchExceptionModeLayout.getVisibility() == View.VISIBLE)
                        {
                            if (mRefreshTimerThread != null)
                            {
                                mRefreshTimerThread.interrupt();
                                mRefreshTimerThread = null;
                            }

                            mCatchExceptionTimer.setText("监测时长：00:00:00");
                        }

                        mHolter_StaticModeFlag = 1;//Holter模式
                }
            }
        });

        // Flips between timed capture (flag 0) and exception capture (flag 1); each direction
        // stops the other mode's timer so at most one of the two threads runs.
        mSwitchDigestModeVG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDigestHeartRateModeFlag == 0)
                {
                    // Entering exception mode starts a fresh elapsed clock, and the capture button
                    // becomes "捕捉".
                    mDigestHeartRateModeFlag = 1;
                    mBottomNormalModeLayout.setVisibility(View.GONE);
                    //gone定时器
                    if (mCountDownTimerThread != null)
                    {
                        mCountDownTimerThread.interrupt();
                        mCountDownTimerThread = null;
                    }
                    mAutomaticRemainingTime.setText("--");

                    mBottomCatchExceptionModeLayout.setVisibility(View.VISIBLE);
                    //visible定时器
                    mDigestPicture.setText("捕捉");
                    mStartCatchExceptionTime = System.currentTimeMillis();
                    mRefreshTimerThread = new RefreshTimerThread();
                    mRefreshTimerThreadHasCode = mRefreshTimerThread.hashCode();
                    mRefreshTimerThread.start();

                    mSwitchDigestMode.setText("手动模式");

                } else if (mDigestHeartRateModeFlag == 1)
                {
                    // Returning to timed mode stops the elapsed clock and resets its text; the
                    // countdown is not restarted here and waits for the next totalPackageIndex
                    // call.
                    mDigestHeartRateModeFlag = 0;

                    mBottomCatchExceptionModeLayout.setVisibility(View.GONE);
                    mBottomNormalModeLayout.setVisibility(View.VISIBLE);

                    mDigestPicture.setText("采集");
                    mRefreshTimerThread.interrupt();
                    mCatchExceptionTimer.setText("监测时长：00:00:00");

                    mSwitchDigestMode.setText("自动模式");
                }
            }
        });

        //自定义加载进度框
        View loadingView = LayoutInflater.from(this).inflate(getResources().getIdentifier("wr_loading_layout", "layout", getPackageName()), null);
        // The back key is swallowed while the loading dialog shows, and outside touches do not
        // close it, so it stays until code cancels it.
        mLoadingDialog = new Dialog(DigestMainActivity.this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName())) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    Log.i("blb", "-----key event back");
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        mLoadingDialog.setCanceledOnTouchOutside(false);//点击外部不取消
        mLoadingDialog.setContentView(loadingView);
        Window window = mLoadingDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        //没有在采集界面搜索到设备，退出采集界面
        mExitDialog = new SelfDialogs(DigestMainActivity.this, false);
        mExitDialog.setChildViewVisibility(false, null, false, null, false, null);
        mExitDialog.setMessage("没有搜索到心电设备!");
        mExitDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mExitDialog.dismiss();
                finish();
            }
        });

        // Message and button are set each time it is shown, by startBusinessOfHeartRateDigest and
        // by the service-count handlers.
        mServiceNoticeDialog = new SelfDialogs(DigestMainActivity.this, false);
        mServiceNoticeDialog.setChildViewVisibility(false, null, false, null, false, null);

        // Acknowledging a disconnect ends the whole session.
        mDeviceDisconnectedDialog = new SelfDialogs(DigestMainActivity.this, false);
        mDeviceDisconnectedDialog.setChildViewVisibility(false, null, false, null, false, null);
        mDeviceDisconnectedDialog.setMessage("心电设备已经断开");
        mDeviceDisconnectedDialog.setYesOnclickListener("我知道了", new SelfDialogs.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                mDeviceDisconnectedDialog.dismiss();
                finish();
            }
        });


        // Same teardown as onBackPressed. Pending countdown ticks are also removed, so a queued
        // "0" cannot click capture after exit.
        mExitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInteractMonitorData != null)
                {
                    mInteractMonitorData.destroyAction();
                    mInteractMonitorData = null;
                }
                if (mRefreshTimerThread != null)
                {
                    mRefreshTimerThread.interrupt();
                    mRefreshTimerThread = null;
                }

                mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);

                if (mCountDownTimerThread != null)
                {
                    mCountDownTimerThread.interrupt();
                    mCountDownTimerThread = null;
                }
                mHandlerRefreshView.removeMessages( NOTIFY_COUNT_DOWN_TIMER_TEXT);
            }
        });

        // The anonymous subclass below is how device events reach the screen; the ids, flags and
        // MAC list passed here go into InteractMonitorData.
        mInteractMonitorData = new InteractMonitorData(DigestMainActivity.this,
                getResources().getIdentifier("digestMainView", "id", getPackageName()),
                true,
                getResources().getIdentifier("wr_rootView", "id", getPackageName()),
                2,
                "cc1612",
                mEcgRemoteDeviceMacs)
        {
            @Override
            public void bluetoothOn()
            {

            }

            @Override
            public void bluetoothOff()
            {

            }

            @Override
            public void bluetoothOning()
            {
                mBlueToothStatus.setText("蓝牙打开");
            }

            @Override
            public void bluetoothOffing()
            {
                mBlueToothStatus.setText("蓝牙关闭");
            }

            @Override
            public void discoveryFinish(int selectResultIsBind)
            {
                // A value of 1 means the search found nothing to use, and the session offers only
                // an exit.
                if (selectResultIsBind == 1)
                {
                    mExitDialog.show();
                }
            }

            @Override
            public void connectedRemoteDevice()
            {
                // The connected MAC is kept for the "ecg_remote_mac" upload field and broadcast
                // with the send time in milliseconds.
                mEcgRemoteDeviceMac = getRemoteDeviceMac();
                mBlueToothStatus.setText("已连接");

                Intent intent = new Intent(ECG_REMOTE_CONNECTED_MAC).putExtra("ecg_connected_mac", mEcgRemoteDeviceMac).putExtra("ecg_send_broadcast_time", System.currentTimeMillis() + "");
                sendBroadcast(intent);
            }

            @Override
            public void disconnectedRemoteDevice()
            {
                mBlueToothStatus.setText("已断开");
                mLeadFallStatus.setText("---");
                mPowerStatus.setText("---");

                // The one-second pause before the disconnect dialog blocks whichever thread
                // delivers this callback.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mDeviceDisconnectedDialog.show();
            }

            @Override
            public void refreshPower_LeadFall(int power_status, int [] lead_fall_status)
            {
                // Stored for the holter check, which needs 4 (full) before the holter command flow
                // may start.
                mRealTimePowerStatus = power_status;

                if (power_status == 0)
                {
                    mPowerStatus.setText("没电");
                } else if (power_status == 1)
                {
                    mPowerStatus.setText("低电量");
                } else if (power_status == 2)
                {
                    mPowerStatus.setText("中电量");
                } else if (power_status == 3)
                {
                    mPowerStatus.setText("高电量");
                } else if (power_status == 4)
                {
                    mPowerStatus.setText("满电量");
                }

                // Collects the names of leads reported off (value 1) in index order: 0 and 1 map
                // to "1" and "2", 2 to 7 map to "V1" to "V6", and other indices are skipped.
                String leadValue = new String("");
                for (int i = 0; i < lead_fall_status.length; i++)
                {
                    if (lead_fall_status[i] == 1)
                    {
                        switch (i)
                        {
                            case 0:
                                leadValue = leadValue + "1,";
                                break;
                            case 1:
                                leadValue = leadValue + "2,";
                                break;
                            case 2:
                                leadValue = leadValue + "V1,";
                                break;
                            case 3:
                                leadValue = leadValue + "V2,";
                                break;
                            case 4:
                                leadValue = leadValue + "V3,";
                                break;
                            case 5:
                                leadValue = leadValue + "V4,";
                                break;
                            case 6:
                                leadValue = leadValue + "V5,";
                                break;
                            case 7:
                                leadValue = leadValue + "V6,";
                                break;
                            default:
                                break;
                        }
                    }

                }

                // Any lead off, e.g. status {0,1,0,...} giving "2,", clears mLeadFallStatusFlag
                // and shows the single label "导联脱落"; no lead off sets the flag and shows "导联正常".
                // The list itself is not shown.
                if (leadValue != null & leadValue.length() != 0)
                {
                    leadValue = leadValue.substring(0, leadValue.length() - 1);
                    mLeadFallStatusFlag = false;
                    leadValue = "导联脱落";
                } else
                {
                    mLeadFallStatusFlag = true;
                    leadValue = "导联正常";
                }

                mLeadFallStatus.setText(leadValue);

            }

            @Override
            public void heartRateChangeCallBack(int heartRate)
            {
                mHeartRateData.setText(heartRate + "bpm");
            }

            @Override
            public void pictureIsReady(String picturePath, int averageHeartRate)
            {
                // Upload mode starts sdk.start on a new thread, and the upload follows from its
                // reply. Offline mode returns notify_msg 11501 with the local image path and
                // finishes 300 ms later.
                mResultIntent.putExtra("initial_ecg_url", picturePath);
                if (mUploadEcgData == 1)
                {
                    new Thread()
                    {
                        @Override
                        public void run() {
                            super.run();
                            requestServerGetServerCount();
                        }
                    }.start();

                } else if (mUploadEcgData == 0)
                {
                    mResultIntent.putExtra("notify_msg", 11501);
                    setResult(101, mResultIntent);
                    mDataDigestFinish.dismiss();
                    mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                }

                Log.i("blb", "----------picture is ready");
            }

            @Override
            public void binFileIsReady(String binFileName, int averageHeartRate)
            {
                // The average heart rate is kept for the upload's measure_para, and
                // "initial_ecg_url" is cleared because no image exists yet.
                mResultIntent.putExtra("average_heart_rate", averageHeartRate);
                mAverageHeartRate = averageHeartRate;

                mResultIntent.putExtra("initial_ecg_url", "");
                Log.i("blb", "-----------bin file is ready");


                mHandlerRefreshView.sendEmptyMessage(NOTIFY_HEART_RATE_FILE_DIGEST_FINISH);

                // In upload mode the countdown is about three seconds from here: one second per
                // step 3, 2, 1, 0, then the commit button is pressed.
                mDataDigestFinish.show();
                refreshDialogSelectedInfo();
                resetDigestButtonToInitialStatus();
                //3秒钟后自动点击上传评估数据
                if (mUploadEcgData == 1) mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);

            }

            // Same as binFileIsReady, except the dialog is shown through runOnUiThread and
            // "initial_ecg_url" is not cleared.
            @Override
            public void binFileIsReadyBeforePictureStartSave(String binFileName, int averageHeartRate)
            {
                mResultIntent.putExtra("average_heart_rate", averageHeartRate);
                mAverageHeartRate = averageHeartRate;
                Log.i("blb", "----------picture is ready");


                mHandlerRefreshView.sendEmptyMessage(NOTIFY_HEART_RATE_FILE_DIGEST_FINISH);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataDigestFinish.show();
                        refreshDialogSelectedInfo();
                        resetDigestButtonToInitialStatus();
                    }
                });

                //3秒钟后自动点击上传评估数据
                if (mUploadEcgData == 1) mHandlerRefreshView.sendEmptyMessageDelayed(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER, 1000);
            }

            @Override
            public void binFileIsAlreadySave(boolean exceptionFlag, String binFileName, String absPath)
            {
                // An exception file was saved: its path is counted, its name is kept for the
                // upload, and the URL base is fixed from mEcgMode before any upload can start.
                resetDigestButtonToInitialStatus();
                mExceptionFileAbsPath.add(absPath);

                mTargetExceptionBinFileName = binFileName;
                Log.i("blb", "file name:" + binFileName + ", absPath:" + absPath);
                Message data = mHandlerRefreshView.obtainMessage();
                data.what = NOTIFY_EXCEPTION_BT_ENABLE;
                data.obj = absPath;
                mHandlerRefreshView.sendMessage(data);

                //刷新底部通知界面
                mHandlerRefreshView.sendEmptyMessage(NOTIFY_HEART_RATE_FILE_DIGEST_FINISH);

                if (mEcgMode == 0)
                {
                    mTargetUrlPath = mTestWebServer1;
                } else if (mEcgMode == 1)
                {
                    mTargetUrlPath = mWebServer;
                }

                // With auto-upload off the user confirms in the exception dialog; with it on,
                // sdk.start runs at once on the callback's thread.
                if (mAutomaticUploadExceptionBinFlag == 0)
                {
                    mHandlerRefreshView.sendEmptyMessage(NOTIFY_EXCEPTION_FILE_UPLOAD_SHOW);
                } else if (mAutomaticUploadExceptionBinFlag == 1)
                {
                    requestServerGetServerCount();
                }
            }

            @Override
            public void totalPackageIndex(int packageIndex)
            {
                // The auto-start countdown begins only when all of these hold: at least 110
                // packets received, no capture running, timed mode showing with the mode-switch
                // bar visible, no countdown thread yet, and no lead off.
                if (packageIndex >= 110 && mCountDownTimerStartThreadFlag
                        && mBottomNormalModeLayout.getVisibility() == View.VISIBLE && mBottomSwitchModeVG.getVisibility() == View.VISIBLE
                        && mCountDownTimerThread == null && mLeadFallStatusFlag)
                {
                    mCountDownTimerThread = new CountDownTimerThread();
                    mCountDownTimerThreadIntFlag = mCountDownTimerThread.hashCode();
                    mCountDownTimerThread.start();
                }
            }

            @Override
            public void refreshExtraLeftTime(int leftTime)
            {
                // The prefix "正在采集心电数据，还剩" is eleven characters, so the seconds start at index 11:
                // two digits are highlighted for values 10 and up (e.g. 12 covers [11,13)), one
                // digit below 10. Negative values leave the text unchanged.
                if (leftTime >= 0)
                {
                    //刷新底部消息
                    if (mBottomNotifyMsgTv != null)
                    {
                        SpannableString mUploadFileDialogTitle = new SpannableString("正在采集心电数据，还剩" + leftTime + " S结束");
                        if (leftTime >= 10)
                        {
                            mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 11, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 11, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else
                        {
                            mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        mBottomNotifyMsgTv.setText(mUploadFileDialogTitle);
                    }
                }
            }

            @Override
            public void sendHolterCmdResult(boolean sendResultSuccess) {
                // On success the text changes and the exit button is clicked 500 ms later on the
                // main thread, ending the session; on failure the failure text shows for 500 ms
                // before the holter label returns.
                if (sendResultSuccess)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBottomNotifyMsgVG != null && mBottomNotifyMsgVG.getVisibility() == View.VISIBLE)
                            {
                                mBottomNotifyMsgTv.setText("holter 采集中，正在退出");
                            }
                        }
                    });
                    mHandlerNotifyResult.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mExitView.performClick();
                        }
                    }, 500);

                } else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBottomNotifyMsgVG != null && mBottomNotifyMsgVG.getVisibility() == View.VISIBLE)
                            {
                                mBottomNotifyMsgTv.setText("holter 采集失败");
                            }
                        }
                    });

                    mHandlerNotifyResult.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBottomNotifyMsgTv.setText("心电holter模式");
                        }
                    }, 500);
                }

                Log.i("blb", "holter send holter cmd to device result:" + sendResultSuccess);

            }
        };

        //采集或取消采集
        mDigestPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 handles resting capture; the mode-switch toggle decides timed versus
                // exception capture within it.
                if (mHolter_StaticModeFlag == 0)//自动模式 or 手动模式
                {
                    if (mDigestHeartRateModeFlag == 0)
                    {
                        // mECGHeartRateCancel_DigestFlag makes the button a start/cancel toggle,
                        // and resetDigestButtonToInitialStatus sets it back to start when a file
                        // is ready.
                        if (mECGHeartRateCancel_DigestFlag == 0)
                        {
                            mECGHeartRateCancel_DigestFlag = 1;
                            mDigestPicture.setText("取消");
                            // Starting a timed capture stamps the file prefix, stops the
                            // countdown, blocks new countdowns, and locks the resting/holter
                            // switch until the capture ends or is cancelled.
                            mBinFileNamePreFix = System.currentTimeMillis();
                            mInteractMonitorData.startDigestHeartRateData(mBinFileNamePreFix, mPrintBeanInfo, mGenLocalImageFlag == 1 ? true : false);

                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_HEART_RATE_FILE_DIGESTING);

                            //gone定时器
                            mCountDownTimerStartThreadFlag = false;
                            if (mCountDownTimerThread != null)
                            {
                                mCountDownTimerThread.interrupt();
                                mCountDownTimerThread = null;
                            }
                            mAutomaticRemainingTime.setText("--");
                            mSwitchModeRestingHolter.setEnabled(false);

                        } else if (mECGHeartRateCancel_DigestFlag == 1)
                        {
                            // Cancel undoes the start: the monitor stops collecting, the bottom
                            // bar returns, the countdown may start again, and the mode switch
                            // unlocks.
                            mECGHeartRateCancel_DigestFlag = 0;
                            mDigestPicture.setText("采集");//退回到原始界面
                            mInteractMonitorData.cancelCurrentCollectAction();

                            mAutomaticRemainingTime.setText("--");
                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_RECOVERY_TO_NORMAL_MODE);
                            //visible定时器
                            mCountDownTimerStartThreadFlag = true;
                            mCountDownTimerThread = null;

                            mSwitchModeRestingHolter.setEnabled(true);
                        }

                    } else if (mDigestHeartRateModeFlag == 1)
                    {
                        if (mECGHeartRateCancel_DigestFlag == 0)
                        {
                            // Exception capture passes the time prefix as text together with 15 to
                            // catchExceptionAction; the saved file comes back through
                            // binFileIsAlreadySave.
                            mBinFileNamePreFix = System.currentTimeMillis();

                            mECGHeartRateCancel_DigestFlag = 1;
                            mDigestPicture.setText("取消");

                            mBinFileNamePreFix = System.currentTimeMillis();
                            mInteractMonitorData.catchExceptionAction(mBinFileNamePreFix + "", 15);

                            Log.i("blb", "------click catch Exception");
                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_HEART_RATE_FILE_DIGESTING);

                            mSwitchModeRestingHolter.setEnabled(false);

                        } else if (mECGHeartRateCancel_DigestFlag == 1)
                        {
                            mECGHeartRateCancel_DigestFlag = 0;
                            //取消当前操作
                            mInteractMonitorData.cancelCurrentCollectAction();
                            mDigestPicture.setText("捕捉");//退回到原始界面
                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_RECOVERY_TO_NORMAL_MODE);
                            mSwitchModeRestingHolter.setEnabled(true);
                        }
                    }

                } else if (mHolter_StaticModeFlag == 1)//holter模式
                {
                    // Holter needs a supporting device version and full power; full power goes
                    // straight to the instructions, lower power goes to mPowerIsNotEnoughDialog,
                    // and an unsupported device shows the support dialog.
                    boolean supportEcgFlag = InteractMonitorData.judgeCurrentDeviceSupportHolter(AppBluetoothMsg.g_remoteDeviceVersionSourceString);
                    if (supportEcgFlag)
                    {
                        //check current devise power status
                        if (mRealTimePowerStatus != 4)
                        {
                            mPowerIsNotEnoughDialog.show();
                        } else
                        {
                            //popup holter notice
                            mHolterNoticeDialog.show();
                            Window window = mHolterNoticeDialog.getWindow();
                            window.getDecorView().setPadding(10, 0, 10, 0);
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            window.setAttributes(lp);
                        }

                    } else
                    {
                        mDeviceIsNotSupportHolterDialog.show();
                    }
                }

            }
        });

        // Dialog wording and buttons depend on the upload mode, so they are built only after
        // getPropertyFromIntent has read mUploadEcgData.
        if (mUploadEcgData == 1)
        {
            mDataDigestFinish = new SelfDialogs(DigestMainActivity.this, true);
            mDataDigestFinish.setChildViewVisibility(false, null, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("blb", "click to select info");
                    // Opening the member picker removes the pending countdown step, so no upload
                    // starts while a person is being chosen; picking someone restarts the
                    // countdown.
                    mHandlerRefreshView.removeMessages(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER);
                    showSelect(mUserInfoList);
                }
            }, false, null);


            mUploadFileDialogTitle = new SpannableString("采集完毕，3 S后自动上传");
            mUploadFileDialogTitle.setSpan(new RelativeSizeSpan(1.5f), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mUploadFileDialogTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F50")), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mDataDigestFinish.setMessage(mUploadFileDialogTitle);


            mDataDigestFinish.setYesOnclickListener("上传评估", new SelfDialogs.onYesOnclickListener() {
                @Override
                public void onYesClick()
                {
                    // The upload does not start here; the monitor is given the report data, and in
                    // upload mode pictureIsReady then starts sdk.start.
                    mDataDigestFinish.dismiss();
                    mInteractMonitorData.setPrintBeanInfoToGenerateLocalPicture(mPrintBeanInfo);
                }
            });
            mDataDigestFinish.setNoOnclickListener("取消", new SelfDialogs.onNoOnclickListener()
            {
                @Override
                public void onNoClick()
                {
                    // Cancelling the finished capture resets the button, the countdown and the
                    // mode switch just as cancelling a running capture does.
                    mECGHeartRateCancel_DigestFlag = 0;
                    mDigestPicture.setText("采集");
                    mInteractMonitorData.cancelCurrentCollectAction();

                    mAutomaticRemainingTime.setText("--");
                    mHandlerRefreshView.sendEmptyMessage(NOTIFY_RECOVERY_TO_NORMAL_MODE);
                    //visible定时器
                    mCountDownTimerStartThreadFlag = true;
                    mCountDownTimerThread = null;

                    mSwitchModeRestingHolter.setEnabled(true);

                    mDataDigestFinish.cancel();
                }
            });
            mDataDigestFinish.setYesTextColor(Color.GREEN);

            mCatchExceptionDialog = new SelfDialogs(DigestMainActivity.this, false);

            mUploadExceptionFileDialogTitle = new SpannableString("捕捉异常成功");
            mCatchExceptionDialog.setMessage(mUploadExceptionFileDialogTitle);
            // The checkbox sets mAutomaticUploadExceptionBinFlag for the next saved exception
            // files; the selector row opens the member picker.
            mCatchExceptionDialog.setChildViewVisibility(true, new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mAutomaticUploadExceptionBinFlag = 1;
                    } else
                    {
                        mAutomaticUploadExceptionBinFlag = 0;
                    }

                }
            }, true, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Log.i("blb", "click to select info");
                    showSelect(mUserInfoList);
                }
            }, false, "");
            mCatchExceptionDialog.setYesOnclickListener("上传评估", new SelfDialogs.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Confirming runs sdk.start, whose reply uploads mTargetExceptionBinFileName.
                    mCatchExceptionDialog.cancel();
                    requestServerGetServerCount();

                }
            });


        } else if (mUploadEcgData == 0)
        {
            // Offline mode: "结束采集" hands the report data to the monitor, whose pictureIsReady then
            // returns 11501, and "继续采集" just returns to the normal bottom bar.
            mDataDigestFinish = new SelfDialogs(DigestMainActivity.this, true);
            mDataDigestFinish.setMessage("采集完毕，心电报告已经生成");
            mDataDigestFinish.setYesOnclickListener("结束采集", new SelfDialogs.onYesOnclickListener() {
                @Override
                public void onYesClick()
                {
                    mInteractMonitorData.setPrintBeanInfoToGenerateLocalPicture(mPrintBeanInfo);
                    mDataDigestFinish.dismiss();
                }
            });
            mDataDigestFinish.setNoOnclickListener("继续采集", new SelfDialogs.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    mDataDigestFinish.dismiss();
                    mDigestPicture.setClickable(true);
                    mHandlerRefreshView.sendEmptyMessage(NOTIFY_RECOVERY_TO_NORMAL_MODE);
                }
            });
        }

    }

    private boolean getPropertyFromIntent(Intent intent)
    {
        // Checks run in a fixed order and stop at the first failure, which stores its own
        // notify_msg (11200, 11206, 11207 and so on), schedules the exit and returns false.
        mUploadEcgData = intent.getIntExtra("upload_ecg_data", 0);
        boolean validResult = ValidateSourceInfo.isValidUploadEcgDataParam("" + mUploadEcgData);
        if (!validResult)
        {
            mResultIntent.putExtra("notify_msg", 11200);
            setResultIntent_Exit();
            return false;
        }

        mBodySituation = intent.getStringExtra("phys_sign");
        validResult = ValidateSourceInfo.isValidPhysicSign(mBodySituation);
        if (!validResult)
        {
            mResultIntent.putExtra("notify_msg", 11206);
            setResultIntent_Exit();
            return false;
        }


        // May be null when the caller sends no list.
        mEcgRemoteDeviceMacs = intent.getStringArrayListExtra("ecg_device_mac_list");

        try {
            // A value that is not a List makes the cast throw; it is caught and logged, and the
            // field keeps its previous value.
            mUserInfoList = (List<WrPersonInfo>) intent.getSerializableExtra("ecg_user_info_list");
        } catch (Exception e)
        {
            Log.i("blb", "------cast user info error");
        }

        // Service credentials, card data and the server mode are required only when uploading.
        if (mUploadEcgData == 1)
        {

            mAppId = intent.getStringExtra("app_id");
            validResult = ValidateSourceInfo.isValidAppId(mAppId);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11207);
                setResultIntent_Exit();
                return false;
            }

            mAppSecret = intent.getStringExtra("app_secret");
            validResult = ValidateSourceInfo.isValidAppSecret(mAppSecret);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11208);
                setResultIntent_Exit();
                return false;
            }

            mEcgMode = intent.getIntExtra("ecg_mode", 0);
            validResult = ValidateSourceInfo.isValidEcgMode("" + mEcgMode);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11211);
                setResultIntent_Exit();
                return false;
            }

            mGenLocalImageFlag = intent.getIntExtra("gen_local_ecg_report", 0);
            validResult = ValidateSourceInfo.isValidGenLocalEcgReport("" + mGenLocalImageFlag);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11212);
                setResultIntent_Exit();
                return false;
            }

            mEcgCardNo = intent.getStringExtra("ecg_card_no");
            validResult = ValidateSourceInfo.isValidEcgCardNo(mEcgCardNo);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11213);
                setResultIntent_Exit();
                return false;
            }

            mEcgCardKey = intent.getStringExtra("ecg_card_key");
            validResult = ValidateSourceInfo.isValidEcgCardKey(mEcgCardKey);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11214);
                setResultIntent_Exit();
                return false;
            }


            mAppEcgId = intent.getStringExtra("app_ecg_id");
            validResult = ValidateSourceInfo.isValidAppEcgId(mAppEcgId);
            if (!validResult)
            {
                mResultIntent.putExtra("notify_msg", 11215);
                setResultIntent_Exit();
                return false;
            }

            // A null id is turned into an empty string so the upload form has a value for
            // "app_ecg_id".
            if (mAppEcgId == null) mAppEcgId = "";

            mEcgLatitude = intent.getStringExtra("ecg_latitude");
            mEcgLongitude = intent.getStringExtra("ecg_longitude");
            // Location is taken from the device as "longitude,latitude" and replaces the caller's
            // extras, e.g. "a,b" gives longitude a and latitude b.
            String [] lonAndLatArray = new GetLocationTools().getLngAndLat(DigestMainActivity.this).split(",");
            if (lonAndLatArray == null || lonAndLatArray.length == 0)
            {
                mEcgLongitude = "";
                mEcgLatitude = "";
            } else
            {
                mEcgLongitude = lonAndLatArray[0];
                mEcgLatitude = lonAndLatArray[1];
            }

        } else if (mUploadEcgData == 0)
        {
            // Offline mode always produces a local report image.
            mGenLocalImageFlag = 1;
        }

        // Logging stays on unless the caller passes false.
        mLogFlag = intent.getBooleanExtra("show_log", true);

        return true;
    }

    private void requestServerGetServerCountWithoutUserParams()
    {
        String targetUrlPath = "";
        // mEcgMode 0 uses the test base and any other value the main base.
        if (mEcgMode == 0)
        {
            targetUrlPath = mTestWebServer1;
        } else
        {
            targetUrlPath = mWebServer;
        }

        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", mAppId)
                .addFormDataPart("app_secret", mAppSecret)
                .addFormDataPart("method", "sdk.ecg_use_status")
                .addFormDataPart("ecg_card_no", mEcgCardNo)
                .addFormDataPart("ecg_card_key", mEcgCardKey)
                .build();

        Request request = new Request.Builder().url(targetUrlPath).post(requestBody).build();

        OkHttpClient build = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();

        // OkHttp runs these callbacks on its own worker thread, so results reach the UI only
        // through mHandlerNotifyResult.
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mLogFlag) Log.i("blb", "---------request server count's response failed:" + e.getMessage());
                // A network failure, a non-zero code and an unparseable body all end the same way:
                // notify_msg 11301 is stored and GET_SERVER_COUNT_FAILED is sent.
                mResultIntent.putExtra("notify_msg", 11301);
                setResult(101, mResultIntent);
                mHandlerNotifyResult.sendEmptyMessage(GET_SERVER_COUNT_FAILED);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String result = response.body().string();
                if (mLogFlag) Log.i("blb", "-------request server count's response string:" + result);

                try {
                    JSONObject jsonResponseObject = new JSONObject(result);
                    if (mLogFlag) Log.i("blb", "--------response object result:" + jsonResponseObject.toString());

                    if (jsonResponseObject.optInt("code") == 0)
                    {
                        if (mLogFlag) Log.i("blb", "----------response successful");

                        JSONObject jsonResultDataObject = jsonResponseObject.optJSONObject("data");

                        // optString gives "" for a missing key, so a reply without counts still
                        // reaches the parseInt checks in the success handler.
                        mServerTotalNum = jsonResultDataObject.optString("diag_total_num");//服务诊断总次数
                        mServerUsedNum = jsonResultDataObject.optString("diag_used_num");
                        mServerStopDate = jsonResultDataObject.optString("stop_date");
                        mServerStartDate = jsonResultDataObject.optString("start_date");

                        mVerifyTotalNum = jsonResultDataObject.optString("verify_total_num");
                        mVerifyUsedNum = jsonResultDataObject.optString("verify_used_num");

                        Message message = mHandlerNotifyResult.obtainMessage();
                        message.what = GET_SERVER_COUNT_SUCCESS;

                        mHandlerNotifyResult.sendMessage(message);

                    } else
                    {
                        if (mLogFlag) Log.i("blb", "--------request server count's response successful, but analysis failed");
                        mResultIntent.putExtra("notify_msg", 11301);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessage(GET_SERVER_COUNT_FAILED);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLogFlag) Log.i("blb", "-------request server count's response exception:" + e.getMessage());
                    mResultIntent.putExtra("notify_msg", 11301);
                    setResult(101, mResultIntent);
                    mHandlerNotifyResult.sendEmptyMessage(GET_SERVER_COUNT_FAILED);

                }

            }
        });

    }

    /**
     * This registers the session with the active person's details, using method sdk.start. On code
     * 0 it uploads the file for the current mode. It may be called from a background thread, so
     * the loading dialog and the bottom text are set through runOnUiThread. A failed request, a
     * non-zero code or a reply that is not JSON ends the upload as failed.
     */
    private void requestServerGetServerCount()
    {
        String targetUrlPath = "";
        if (mEcgMode == 0)
        {
            targetUrlPath = mTestWebServer1;
        } else
        {
            targetUrlPath = mWebServer;
        }

        Log.i("blb", "---app user id:" + mUserId);

        // The loading dialog is shown only if it is not already up, since this method can run
        // again, e.g. for a second exception upload.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mLoadingDialog != null && !mLoadingDialog.isShowing())
                {
                    mLoadingDialog.show();
                }
            }
        });

        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app_id", mAppId)
                .addFormDataPart("app_secret", mAppSecret)
                .addFormDataPart("method", "sdk.start")
                .addFormDataPart("ecg_card_no", mEcgCardNo)
                .addFormDataPart("ecg_card_key", mEcgCardKey)
                .addFormDataPart("user_name", mUserName)
                .addFormDataPart("sex", mSex)
                .addFormDataPart("birthday", mBirthday)
                .addFormDataPart("phone_number", mPhoneNumber)
                .addFormDataPart("app_user_id", mUserId)
                .addFormDataPart("id_card", mUserIdCard)
                .addFormDataPart("sdk_version", SDK_VERSION)
                .addFormDataPart("sdk_platform", "0")
                .addFormDataPart("phone_brand", Build.BRAND + "")
                .addFormDataPart("phone_mode", Build.MODEL + "")
                .build();

        Request request = new Request.Builder().url(targetUrlPath).post(requestBody).build();

        OkHttpClient build = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBottomNotifyMsgVG != null && mBottomNotifyMsgVG.getVisibility() == View.VISIBLE)
                {
                    // The bottom text changes only when the notification bar is the one showing.
                    mBottomNotifyMsgTv.setText("心电文件上传中");
                }
            }
        });

        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mLogFlag) Log.i("blb", "---------request server count's response failed:" + e.getMessage());
                startRequestFailed(e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String result = response.body().string();
                if (mLogFlag) Log.i("blb", "-------request server count's response string:" + result);

                try {
                    JSONObject jsonResponseObject = new JSONObject(result);
                    if (mLogFlag) Log.i("blb", "--------response object result:" + jsonResponseObject.toString());

                    if (jsonResponseObject.optInt("code") == 0)
                    {
                        if (mLogFlag) Log.i("blb", "----------response successful");

                        JSONObject jsonResultDataObject = jsonResponseObject.optJSONObject("data");

                        mServerTotalNum = jsonResultDataObject.optString("diag_total_num");//服务诊断总次数
                        mServerUsedNum = jsonResultDataObject.optString("diag_used_num");
                        mServerStopDate = jsonResultDataObject.optString("stop_date");
                        mServerStartDate = jsonResultDataObject.optString("start_date");

                        mVerifyTotalNum = jsonResultDataObject.optString("verify_total_num");
                        mVerifyUsedNum = jsonResultDataObject.optString("verify_used_num");

                        // member_id from this reply is sent in the sdk.upload form, so the upload
                        // must come after this response.
                        mEcgServiceId = jsonResultDataObject.optString("ecg_service_id");
                        mEcgServiceKey = jsonResultDataObject.optString("ecg_service_key");
                        mMemberId = jsonResultDataObject.optString("member_id");

                        // The upload follows the capture mode at the moment the reply arrives:
                        // timed mode sends "<prefix>.bin" from the "doctor" folder of external
                        // storage with the average heart rate, and exception mode sends the last
                        // saved exception file.
                        if (mDigestHeartRateModeFlag == 0)
                        {
                            if (mEcgMode == 0)
                            {
                                uploadFile(mTestWebServer1, Environment.getExternalStorageDirectory() + "/doctor/", mBinFileNamePreFix + ".bin", mAverageHeartRate);
                            } else if (mEcgMode == 1)
                            {
                                uploadFile(mWebServer, Environment.getExternalStorageDirectory() + "/doctor/", mBinFileNamePreFix + ".bin", mAverageHeartRate);
                            }
                        } else if (mDigestHeartRateModeFlag == 1)
                        {
                            // The callback runs on OkHttp's thread; it closes the loading dialog
                            // through runOnUiThread and reports 0 or 1 to the bottom bar, and the
                            // activity keeps running.
                            uploadExceptionBinFile(mTargetUrlPath, mTargetExceptionBinFileName, new UploadBinFileResult() {
                                @Override
                                public void uploadResult(boolean uploadSuccessFlag)
                                {
                                    Log.i("blb", "---upload exception bin file result:" + uploadSuccessFlag);
                                     runOnUiThread(new Runnable() {
                                         @Override
                                         public void run()
                                         {
                                             if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                             {
                                                 mLoadingDialog.cancel();
                                             }
                                         }
                                     });
                                    //刷新底部文字UI
                                    if (uploadSuccessFlag)
                                    {
                                        refreshBottomViewAccordingUploadResult(0);
                                    } else
                                    {
                                        refreshBottomViewAccordingUploadResult(1);
                                    }

                                }
                            });

                        }

                    } else
                    {
                        if (mLogFlag) Log.i("blb", "--------request server count's response successful, but analysis failed");
                        startRequestFailed(result);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLogFlag) Log.i("blb", "-------request server count's response exception:" + e.getMessage());
                    startRequestFailed(result);

                }

            }
        });

    }

    /**
     * A failed sdk.start ends the upload that waits for it as that upload's own failure does:
     * mode 0 returns 11401 and finishes, mode 1 closes the loading dialog and goes on capturing.
     */
    private void startRequestFailed(String reason)
    {
        // Only timed capture ends the session on failure; exception capture just closes the
        // loading dialog so more captures can be taken.
        if (mDigestHeartRateModeFlag == 0)
        {
            Message message = mHandlerNotifyResult.obtainMessage();
            message.what = UPLOAD_BIN_FILE_FAILED;
            message.obj = reason;
            mHandlerNotifyResult.sendMessage(message);
        } else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.cancel();
                    }
                }
            });
        }
        //修改底部消息
        refreshBottomViewAccordingUploadResult(1);
    }

    private void uploadExceptionBinFile(String targetUrl, String fileName, UploadBinFileResult uploadBinFileResult)
    {
        // Exception files are read from the same "doctor" folder as timed captures.
        String filePath = Environment.getExternalStorageDirectory() + "/doctor/";
        uploadFile(targetUrl, filePath, fileName, uploadBinFileResult);
    }

    /**
     * Callback variant of the upload: true only for a JSON reply with code 0, false for a network
     * error, any other code or a body that is not JSON.
     */
    private void uploadFile(String targetUrl, String filePath, String fileName, final UploadBinFileResult uploadBinFileResult)
    {
        File file2 = new File(filePath, fileName);

        if (file2.exists())
        {
            if (mLogFlag) Log.i("blb", "file exist");
        } else
        {
            if (mLogFlag) Log.i("blb", "----file not exist");
        }

        if (mLogFlag) Log.i("blb", "--------filePath:" + filePath + ", name:" + fileName);

        // The measurement fields go up empty, including the average heart rate, which this variant
        // does not know.
        MeasurParaBean measureBean = new MeasurParaBean();
        measureBean.setPRInt("");
        measureBean.setQRSInt("");
        measureBean.setPRTAxis("");
        measureBean.setQTInt("");
        measureBean.setQTCInt("");
        measureBean.setAvgHeartRate("");

        // The file is streamed as part "ecg" under its own name; a missing file is only logged
        // above.
        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/octet-stream"), file2);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM) //multipart/form-data
                .addFormDataPart("app_id", mAppId)
                .addFormDataPart("app_secret", mAppSecret)
                .addFormDataPart("method", "sdk.upload")
                .addFormDataPart("member_id", mMemberId)
                .addFormDataPart("pacemaker_ind", mPaceMaker + "")
                .addFormDataPart("phys_sign", mBodySituation == null ? "" : mBodySituation)
                .addFormDataPart("ecg_card_no", mEcgCardNo)
                .addFormDataPart("ecg_card_key", mEcgCardKey)
                .addFormDataPart("app_ecg_id", mAppEcgId)
                .addFormDataPart("measure_para", new Gson().toJson(measureBean))
                .addFormDataPart("sdk_version", SDK_VERSION)
                .addFormDataPart("sdk_platform", "0")
                .addFormDataPart("ecg_location_ latitude", mEcgLatitude)
                .addFormDataPart("ecg_location_ longitude", mEcgLongitude)
                .addFormDataPart("ecg_remote_mac", mEcgRemoteDeviceMac)
                .addFormDataPart("device_para", getDeviceParams())
                .addFormDataPart("ecg", fileName, requestBody2)
                .build();

        if (mLogFlag) Log.i("blb", "----request body content: user_id," + mUserId + ", user_name, " + mUserName + ", sex, " + mSex + ", birthday, "
                + mBirthday + ", phone, " + mPhoneNumber + ", measure_para, " + new Gson().toJson(measureBean) + ", pacemaker_ind, " + mPaceMaker
                + ", phys_sign, " + mBodySituation + ", ecg_mode, " + mEcgMode + ", id_card, " + mUserIdCard +
                ", app_id, " + mAppId + ", file_name:" + fileName + ", longitude:" + mEcgLongitude + ", latitude:" + mEcgLatitude);


        Request request = new Request.Builder().url(targetUrl).post(requestBody).build();

        OkHttpClient build = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        build.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e) {

                uploadBinFileResult.uploadResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();

                if (mLogFlag)Log.i("blb", "-------upload file's response string:" + result);

                try {
                    JSONObject jsonResponseObject = new JSONObject(result);
                    if (jsonResponseObject.optInt("code") == 0)
                    {
                        uploadBinFileResult.uploadResult(true);
                    } else
                    {
                        uploadBinFileResult.uploadResult(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLogFlag) Log.i("blb", "-------upload file's response exception:" + e.getMessage());
                    uploadBinFileResult.uploadResult(false);
                }

            }
        });

    }

    /**
     * 上传心电数据文件
     */

    private void uploadFile(String targetUrl, String filePath, String fileName, int averageHeartRate)
    {
        File file2 = new File(filePath, fileName);
        if (file2.exists())
        {
            if (mLogFlag) Log.i("blb", "file exist");
        } else
        {
            if (mLogFlag) Log.i("blb", "----file not exist");
        }

        if (mLogFlag) Log.i("blb", "--------filePath:" + filePath + ", name:" + fileName);

        MeasurParaBean measureBean = new MeasurParaBean();
        measureBean.setPRInt("");
        measureBean.setQRSInt("");
        measureBean.setPRTAxis("");
        measureBean.setQTInt("");
        measureBean.setQTCInt("");
        // The average heart rate from the capture callback is the only measurement field sent.
        measureBean.setAvgHeartRate("" + averageHeartRate);

        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/octet-stream"), file2);
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM) //multipart/form-data
                .addFormDataPart("app_id", mAppId)
                .addFormDataPart("app_secret", mAppSecret)
                .addFormDataPart("method", "sdk.upload")
                .addFormDataPart("member_id", mMemberId)
                .addFormDataPart("pacemaker_ind", mPaceMaker + "")
                .addFormDataPart("phys_sign", mBodySituation == null ? "" : mBodySituation)
                .addFormDataPart("ecg_card_no", mEcgCardNo)
                .addFormDataPart("ecg_card_key", mEcgCardKey)
                .addFormDataPart("app_ecg_id", mAppEcgId)
                .addFormDataPart("measure_para", new Gson().toJson(measureBean))
                .addFormDataPart("sdk_version", SDK_VERSION)
                .addFormDataPart("sdk_platform", "0")
                .addFormDataPart("ecg_location_ latitude", mEcgLatitude)
                .addFormDataPart("ecg_location_ longitude", mEcgLongitude)
                .addFormDataPart("ecg_remote_mac", mEcgRemoteDeviceMac)
                .addFormDataPart("device_para", getDeviceParams())
                .addFormDataPart("ecg", fileName, requestBody2)
                .build();

        if (mLogFlag) Log.i("blb", "----request body content: user_id," + mUserId + ", user_name, " + mUserName + ", sex, " + mSex + ", birthday, "
                        + mBirthday + ", phone, " + mPhoneNumber + ", measure_para, " + new Gson().toJson(measureBean) + ", pacemaker_ind, " + mPaceMaker
                        + ", phys_sign, " + mBodySituation + ", ecg_mode, " + mEcgMode + ", id_card, " + mUserIdCard +
                        ", app_id, " + mAppId + ", file_name:" + fileName + ", device_param:" + getDeviceParams());


        Request request = new Request.Builder().url(targetUrl).post(requestBody).build();

        OkHttpClient build = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (mLogFlag) Log.i("blb", "---------upload file's response failed:" + e.getMessage());

                // A network failure returns notify_msg 11401 with the exception message through
                // UPLOAD_BIN_FILE_FAILED.
                Message message = mHandlerNotifyResult.obtainMessage();
                message.what = UPLOAD_BIN_FILE_FAILED;
                message.obj = e.getMessage();
                mHandlerNotifyResult.sendMessage(message);
                //修改底部消息
                refreshBottomViewAccordingUploadResult(1);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {

                String result = response.body().string();
                if (mLogFlag) Log.i("blb", "-------upload file's response string:" + result);

                try {
                    JSONObject jsonResponseObject = new JSONObject(result);
                    // Code 0 carries data.img_path and data.ecg_path. A missing key throws
                    // JSONException into the catch below, which reports the upload as failed.
                    if (jsonResponseObject.optInt("code") == 0)
                    {
                        if (mLogFlag) Log.i("blb", "----------upload file successful");

                        JSONObject jsonImage = jsonResponseObject.getJSONObject("data");
                        // Both paths from the reply are joined to a fixed file-host prefix and
                        // returned as "net_image_path" and "net_ecg_path".
                        mResultIntent.putExtra("net_image_path", "https://files.ecgservice.example//" + jsonImage.getString("img_path"));
                        mResultIntent.putExtra("net_ecg_path", "https://files.ecgservice.example//" + jsonImage.getString("ecg_path"));

                        Message message = mHandlerNotifyResult.obtainMessage();
                        message.what = UPLOAD_BIN_FILE_SUCCESS;
                        message.obj = result;
                        mHandlerNotifyResult.sendMessage(message);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(0);

                    } else if (jsonResponseObject.optInt("code") == 11001)
                    {
                        mResultIntent.putExtra("notify_msg", 11001);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11002)
                    {
                        mResultIntent.putExtra("notify_msg", 11002);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11003)
                    {
                        mResultIntent.putExtra("notify_msg", 11003);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11004)
                    {
                        mResultIntent.putExtra("notify_msg", 11004);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11005)
                    {
                        mResultIntent.putExtra("notify_msg", 11005);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11006)
                    {
                        mResultIntent.putExtra("notify_msg", 11006);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11011)
                    {
                        mResultIntent.putExtra("notify_msg", 11011);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);

                    } else if (jsonResponseObject.optInt("code") == 11012)
                    {
                        mResultIntent.putExtra("notify_msg", 11012);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11013)
                    {
                        mResultIntent.putExtra("notify_msg", 11013);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11014)
                    {
                        mResultIntent.putExtra("notify_msg", 11014);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else if (jsonResponseObject.optInt("code") == 11020)
                    {
                        mResultIntent.putExtra("notify_msg", 11020);
                        setResult(101, mResultIntent);
                        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    } else
                    {
                        // Any other code returns notify_msg 11401 with the raw body through
                        // UPLOAD_BIN_FILE_FAILED.
                        if (mLogFlag) Log.i("blb", "--------upload file failed");
                        Message message = mHandlerNotifyResult.obtainMessage();
                        message.what = UPLOAD_BIN_FILE_FAILED;
                        message.obj = result;
                        mHandlerNotifyResult.sendMessage(message);
                        //修改底部消息
                        refreshBottomViewAccordingUploadResult(1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLogFlag) Log.i("blb", "-------upload file's response exception:" + e.getMessage());
                    Message message = mHandlerNotifyResult.obtainMessage();
                    message.what = UPLOAD_BIN_FILE_FAILED;
                    message.obj = result;
                    mHandlerNotifyResult.sendMessage(message);
                    //修改底部消息
                    refreshBottomViewAccordingUploadResult(1);

                }

            }
        });

    }

    /**
     * Fills the person line of whichever dialog is showing, checked in the order capture-finished,
     * exception, holter start, and only when its selector row is visible.
     */
    private void refreshDialogSelectedInfo()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (mDataDigestFinish != null && mDataDigestFinish.isShowing())
                {
                    ViewGroup selectedUserVG = (ViewGroup) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()));
                    //初始化mTextViewSelectInfoUser的值
                    if (selectedUserVG.getVisibility() == View.VISIBLE)
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));

                        try {
                            // The line reads "name, sex, age", e.g. "<name>, 男, 34"; here sex "1"
                            // shows 男 and any other value 女. If the age cannot be computed the age
                            // is left off.
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女")
                                    + ", " + getAge(getDate(mBirthday)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女"));
                        }

                    }

                } else if (mCatchExceptionDialog != null && mCatchExceptionDialog.isShowing())
                {
                    ViewGroup selectedUserVG = (ViewGroup) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()));
                    //初始化mTextViewSelectInfoUser的值
                    if (selectedUserVG.getVisibility() == View.VISIBLE)
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));

                        try {
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女")
                                    + ", " + getAge(getDate(mBirthday)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女"));
                        }

                    }

                } else if (mStartDigestHolterDialog != null && mStartDigestHolterDialog.isShowing())
                {
                    ViewGroup selectedUserVG = (ViewGroup) mStartDigestHolterDialog.findViewById(getResources().getIdentifier("wr_selectUserBasicInfo", "id", getPackageName()));
                    //初始化mTextViewSelectInfoUser的值
                    if (selectedUserVG.getVisibility() == View.VISIBLE)
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mStartDigestHolterDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));

                        try {
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女")
                                    + ", " + getAge(getDate(mBirthday)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTextViewSelectInfoUser.setText(mUserName + ", " + (mSex.equalsIgnoreCase("1") ? "男" : "女"));
                        }

                    }

                }
            }
        });
    }

    private void resetDigestButtonToInitialStatus()
    {
        // The flag changes at once on the calling thread, while the button text goes through
        // runOnUiThread because this is called from device callbacks.
        mECGHeartRateCancel_DigestFlag = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDigestHeartRateModeFlag == 0)
                {
                    mDigestPicture.setText("采集");//退回到原始界面
                } else if (mDigestHeartRateModeFlag == 1)
                {
                    mDigestPicture.setText("捕捉");
                }
            }
        });
    }

    /**
     * delete a target file
     */
    private boolean deleteTargetBinFile(String filePath)
    {
        // Returns false both when the file does not exist and when deletion fails.
        boolean result = false;
        File file = new File(filePath);
        if (file.exists())
        {
            result = file.delete();
        }
        return result;
    }

    /**
     * 判断服务是否到期
     *
     * @param stopDate
     * @return true:未到期  false:到期
     */
    private boolean checkStopDate(String stopDate) {

        // The stop date is parsed as the start of that day, so on the stop day itself the service
        // already counts as ended; a date that cannot be parsed, including "", also returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date();// 当前时间

        Date date1;
        try {
            date1 = format.parse(stopDate);//to date
            boolean before = date.before(date1);//the date before date1, return true, else return false;
            if (before) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the teardown that follows matches the
        // exit button, and FINISH_SIGNAL only repeats finish.
        super.onBackPressed();

        Log.i("blb", "-----back pressed");

        if (mInteractMonitorData != null)
        {
            mInteractMonitorData.destroyAction();
            mInteractMonitorData = null;
        }
        if (mRefreshTimerThread != null)
        {
            mRefreshTimerThread.interrupt();
            mRefreshTimerThread = null;
        }

        mHandlerNotifyResult.sendEmptyMessageDelayed(FINISH_SIGNAL, 300);

        if (mCountDownTimerThread != null)
        {
            mCountDownTimerThread.interrupt();
            mCountDownTimerThread = null;
        }
        mHandlerRefreshView.removeMessages( NOTIFY_COUNT_DOWN_TIMER_TEXT);

    }

    private boolean openBluetooth()
    {
        if (mBluetoothAdapter == null)
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter != null)
        {
            // enable() starts switching the radio on and returns; true is reported only if
            // isEnabled already holds when checked right after.
            mBluetoothAdapter.enable();
        }

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
        {
            return true;
        }
        return false;
    }

    /**
     * Ticks once a second until interrupted; the interrupt breaks the sleep and ends the loop.
     */
    class RefreshTimerThread extends Thread
    {
        @Override
        public void run() {
            super.run();

            long currentTimerTime;
            Object timeText;
            Message msg;

            while (true)
            {
                try {
                    Thread.sleep(1000);

                    // The elapsed time plus 57600000 ms (16 hours) is formatted as HH:mm:ss by
                    // DateFormat in the device's local time zone, so the shown clock follows that
                    // zone's offset and wraps every 24 hours.
                    currentTimerTime = System.currentTimeMillis() - mStartCatchExceptionTime + 57600000;
                    timeText = DateFormat.format("HH:mm:ss", currentTimerTime);
                    msg = mHandlerRefreshView.obtainMessage();
                    msg.what = NOTIFY_TIME_TEXT_REFRESH;
                    msg.obj = timeText;
                    mHandlerRefreshView.sendMessage(msg);
                    Log.i("blb", "run refresh timer thread");

                } catch (InterruptedException e) {
                    Log.i("blb", "------timer refresh interrupted");
                    break;
                }
            }
        }
    }

    private void refreshBottomViewAccordingUploadResult(int resultFlag)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any upload result unlocks the resting/holter switch locked when capture started.
                mSwitchModeRestingHolter.setEnabled(true);
            }
        });

        //刷新底部文字UI
        Message msg = mHandlerRefreshView.obtainMessage();
        msg.what = NOTIFY_HEART_RATE_FILE_UPLOAD_FINISH;
        msg.arg1 = resultFlag;
        mHandlerRefreshView.sendMessage(msg);
    }

    private void showSelect(List<WrPersonInfo> datas)
    {
        // A new picker dialog is built on every call, shown full width at the bottom of the
        // screen, and the adapter reads the list through the datas field.
        membersDialog = new Dialog(DigestMainActivity.this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
        View inflate = LayoutInflater.from(DigestMainActivity.this).inflate(getResources().getIdentifier("wr_dialog_select_family_members", "layout", getPackageName()), null);
        ListView lv = (ListView) inflate.findViewById(getResources().getIdentifier("wr_familyMembersListView", "id", getPackageName()));
        this.datas = datas;
        SelectFamilyMemberAdapter mAdapter = new SelectFamilyMemberAdapter();
        lv.setAdapter(mAdapter);

        TextView tv_title = (TextView) inflate.findViewById(getResources().getIdentifier("wr_tv_title", "id", getPackageName()));
        tv_title.setText("选择家庭成员");

        membersDialog.setContentView(inflate);
        membersDialog.show();
        Window window = membersDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Rows show name, sex and age, and a phone number when there is one; tapping a row makes that
     * person active for the dialog that opened the picker.
     */
    class SelectFamilyMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            // Recycled rows reuse their ViewHolder instead of looking views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = DigestMainActivity.this.getLayoutInflater().inflate(getResources().getIdentifier("wr_item_select_family_member", "layout", getPackageName()), null);
                holder.tv_name = (TextView) view.findViewById(getResources().getIdentifier("wr_tv_name", "id", getPackageName()));
                holder.tv_sex_age = (TextView) view.findViewById(getResources().getIdentifier("wr_tv_sex_age", "id", getPackageName()));
                holder.tv_phone = (TextView) view.findViewById(getResources().getIdentifier("wr_tv_phone", "id", getPackageName()));

                holder.checkBox = (CheckBox) view.findViewById(getResources().getIdentifier("wr_checkBox", "id", getPackageName()));
                view.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            WrPersonInfo contact = datas.get(position);
            holder.tv_name.setText(contact.getName());
            // The age shows as 0 when the birthday cannot be parsed; sex "1" shows 男, "2" shows 女,
            // anything else nothing.
            int age = 0;
            try {
                age = getAge(getDate(contact.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sex = "";
            if ("1".equals(contact.getSex())) {
                sex = "男";
            } else if ("2".equals(contact.getSex())) {
                sex = "女";
            }
            holder.tv_sex_age.setText("（" + sex + "，" + age + "岁）");
            // Rows with no phone number hide the phone view, and recycled rows show it again when
            // a number exists.
            if (contact.getPhoneNumber() == null || "".equals(contact.getPhoneNumber())) {
                holder.tv_phone.setVisibility(View.GONE);
            } else {
                holder.tv_phone.setText(contact.getPhoneNumber());
                holder.tv_phone.setVisibility(View.VISIBLE);
            }

            // A row is checked when the text before the first comma of the showing dialog's person
            // line equals this person's name, ignoring case.
            if (mCatchExceptionDialog != null && mCatchExceptionDialog.isShowing())
            {
                TextView mTextViewSelectInfoUser = (TextView) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                String userInfo = mTextViewSelectInfoUser.getText().toString().trim();
                if (userInfo != null && userInfo.length() != 0)
                {
                    String[] split = userInfo.split(",");
                    Log.i("blb", "user info size:" + split.length + ", source sex:" + sex + ", age:" + age + ", sex2:" + split[1]
                            + ", compare sex:" + sex.trim().equalsIgnoreCase(split[1]) + ", convert;" + split[1].equalsIgnoreCase(sex));

                    if (split != null && split.length >= 2 && split[0].equalsIgnoreCase(contact.getName()))
                    {
                        holder.checkBox.setChecked(true);
                    }
                }

                Log.i("blb", "user info string:" + userInfo);

            } else if (mDataDigestFinish != null && mDataDigestFinish.isShowing())
            {
                TextView mTextViewSelectInfoUser = (TextView) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                String userInfo = mTextViewSelectInfoUser.getText().toString().trim();
                if (userInfo != null && userInfo.length() != 0)
                {
                    String[] split = userInfo.split(",");
                    if (split != null && split.length >= 2 && split[0].equalsIgnoreCase(contact.getName()))
                    {
                        holder.checkBox.setChecked(true);
                    }
                }

                Log.i("blb", "user info string:" + userInfo);

            } else if (mStartDigestHolterDialog != null && mStartDigestHolterDialog.isShowing())
            {
                TextView mTextViewSelectInfoUser = (TextView) mStartDigestHolterDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                String userInfo = mTextViewSelectInfoUser.getText().toString().trim();
                if (userInfo != null && userInfo.length() != 0)
                {
                    String[] split = userInfo.split(",");
                    if (split != null && split.length >= 2 && split[0].equalsIgnoreCase(contact.getName()))
                    {
                        holder.checkBox.setChecked(true);
                    }
                }

                Log.i("blb", "user info string:" + userInfo);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is copied into the active person fields that sdk.start and the
                    // holter command read; mBirthday changes only when the new birthday gives an
                    // age.
                    membersDialog.dismiss();

                    if (mCatchExceptionDialog != null && mCatchExceptionDialog.isShowing())
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mCatchExceptionDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        if (mTextViewSelectInfoUser != null)
                        {
                            String msgValue = "";
                            msgValue += datas.get(position).getName();
                            mUserName = datas.get(position).getName();
                            msgValue += ", ";
                            if ("1".equals(datas.get(position).getSex())) {
                                msgValue += "男";
                            } else if ("2".equals(datas.get(position).getSex())) {
                                msgValue += "女";
                            } else {
                                msgValue += "";
                            }

                            mSex = datas.get(position).getSex();

                            try {
                                msgValue += ", " + getAge(getDate(datas.get(position).getBirthday()));
                                mBirthday = datas.get(position).getBirthday();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPhoneNumber = datas.get(position).getPhoneNumber();
                            mTextViewSelectInfoUser.setText(msgValue);
                            mUserIdCard = datas.get(position).getIdCard();
                            mUserId = datas.get(position).getUserId();
                            mPaceMaker = datas.get(position).getPacemaker_ind();

                            // The exception dialog is rebuilt so its title and person line match
                            // the new choice.
                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_EXCEPTION_FILE_UPLOAD_SHOW);

                        }
                    } else if (mDataDigestFinish != null && mDataDigestFinish.isShowing())
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mDataDigestFinish.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        if (mTextViewSelectInfoUser != null)
                        {
                            String msgValue = "";
                            msgValue += datas.get(position).getName();
                            // In the capture-finished dialog the report header is updated too,
                            // with age "0" when the birthday cannot be parsed, and the
                            // three-second countdown restarts.
                            mPrintBeanInfo.setName(datas.get(position).getName());
                            mUserName = datas.get(position).getName();

                            msgValue += ", ";
                            String sexText;
                            if ("1".equals(datas.get(position).getSex())) {
                                sexText = "男";
                            } else if ("2".equals(datas.get(position).getSex())) {
                                sexText = "女";
                            } else {
                                sexText = "";
                            }
                            msgValue += sexText;
                            mPrintBeanInfo.setSex(sexText);
                            mSex = datas.get(position).getSex();

                            try {
                                int age = getAge(getDate(datas.get(position).getBirthday()));
                                msgValue += ", " + age;
                                mPrintBeanInfo.setAge(age + "");
                                mBirthday = datas.get(position).getBirthday();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mPrintBeanInfo.setAge("0");
                            }

                            mPrintBeanInfo.setPhoneNumber(datas.get(position).getPhoneNumber());
                            mPhoneNumber = datas.get(position).getPhoneNumber();

                            mTextViewSelectInfoUser.setText(msgValue);
                            mUserIdCard = datas.get(position).getIdCard();
                            mUserId = datas.get(position).getUserId();
                            mPaceMaker = datas.get(position).getPacemaker_ind();

                            mHandlerRefreshView.sendEmptyMessage(NOTIFY_UPLOAD_FILE_DIALOG_COUNT_DOWN_TIMER_RESET);
                        }

                    } else if (mStartDigestHolterDialog != null && mStartDigestHolterDialog.isShowing())
                    {
                        TextView mTextViewSelectInfoUser = (TextView) mStartDigestHolterDialog.findViewById(getResources().getIdentifier("wr_selectedUserInfoText", "id", getPackageName()));
                        if (mTextViewSelectInfoUser != null)
                        {
                            String msgValue = "";
                            msgValue += datas.get(position).getName();
                            mUserName = datas.get(position).getName();
                            msgValue += ", ";
                            if ("1".equals(datas.get(position).getSex())) {
                                msgValue += "男";
                            } else if ("2".equals(datas.get(position).getSex())) {
                                msgValue += "女";
                            } else {
                                msgValue += "";
                            }

                            mSex = datas.get(position).getSex();

                            try {
                                msgValue += ", " + getAge(getDate(datas.get(position).getBirthday()));
                                mBirthday = datas.get(position).getBirthday();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPhoneNumber = datas.get(position).getPhoneNumber();
                            mTextViewSelectInfoUser.setText(msgValue);
                            mUserIdCard = datas.get(position).getIdCard();
                            mUserId = datas.get(position).getUserId();
                            mPaceMaker = datas.get(position).getPacemaker_ind();
                        }
                        Log.i("blb", "click to select user");
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_name, tv_sex_age, tv_phone;
            CheckBox checkBox;

        }

    }

    /**
     * Parses "yyyy-MM-dd" and returns null when parsing fails.
     */
    public Date getDate(String value) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(value);
        } catch (Exception ex) {

        }
        return date;
    }
    /**
     * Counts whole years: the year difference, less one when this year's birthday has not come
     * yet, e.g. a difference of 30 with the birthday five days away gives 29. A null date makes
     * setTime throw, and every caller catches Exception.
     */
    private int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;

            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Reads the shown value once a second and sends the next one: "--" to 5, 5 down to 1, 1 to 0,
     * and anything else, including "0", to "--". So "--",5,4,3,2,1,0 takes six ticks, and the
     * cycle starts again unless the thread is interrupted.
     */
    class CountDownTimerThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();

            while (true)
            {
                try {
                    Thread.sleep(1000);

                    String textValue = mAutomaticRemainingTime.getText().toString().trim();
                    String sendValue = "5";
                    switch (textValue)
                    {
                        case "--":
                            sendValue = "5";
                            break;
                        case "1":
                            sendValue = "0";
                            break;
                        case "2":
                            sendValue = "1";
                            break;
                        case "3":
                            sendValue = "2";
                            break;
                        case "4":
                            sendValue = "3";
                            break;
                        case "5":
                            sendValue = "4";
                            break;
                        default:
                            sendValue = "--";
                            break;
                    }

                    Message msg = mHandlerRefreshView.obtainMessage();
                    msg.what = NOTIFY_COUNT_DOWN_TIMER_TEXT;
                    msg.obj = sendValue;
                    mHandlerRefreshView.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

            }
        }
    }



    /**
     * Builds a 27-byte frame from the person card for logging: four fixed header bytes, byte 4 the
     * XOR of bytes 2 and 3, the GBK name zero-padded in bytes 5 to 14, birth and sex in 15 to 18,
     * the capture time in 19 to 24, then a checksum and a fixed trailer.
     */
    private String getCmdString(PersonInfoFor24Hours personInfo24) {
        byte[] send = new byte[27];

        send[0] = (byte) 0xAA;
        send[1] = 0x55;
        send[2] = 0x07;
        send[3] = 0x14;
        send[4] = (byte) (send[2] ^ send[3]);
        byte[] nameArray = null;
        try {
            nameArray = personInfo24.getName().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (nameArray != null)
        {
            System.arraycopy(nameArray, 0, send, 5, nameArray.length);

            for (int i = 0; i < (10 - nameArray.length); i++)
            {
                send[5 + nameArray.length + i] = 0x00;
            }
        } else
        {
            for (int i = 0; i < 10; i++)
            {
                send[5 + i] = 0x00;
            }
        }

        send[15] = personInfo24.getBirthYear();
        send[16] = personInfo24.getBirthMonth();
        send[17] = personInfo24.getBirthDay();
        send[18] = personInfo24.getSex();

        send[19] = personInfo24.getYear();
        send[20] = personInfo24.getMonth();
        send[21] = personInfo24.getDay();
        send[22] = personInfo24.getHour();
        send[23] = personInfo24.getMinute();
        send[24] = personInfo24.getSecond();
        // Byte 25 is the XOR of bytes 5 through 24, name up to seconds.
        send[25] = send[5];//校验和，名字到时分秒
        for (int j = 6; j < 25; j++)
        {
            send[25] ^= send[j];
        }
        send[26] = (byte) 0xcb;
        // Returned as a hex string for the log line after the holter command is sent.
        return ReceiveDataFromDevice.bytesToHexString(send, send.length);
    }

    private String getDeviceParams()
    {
        // JSON with the package name, a fixed version string, phone brand and model, and the
        // connected device's MAC and version read from AppBluetoothMsg, sent as the "device_para"
        // upload field.
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setApp_name(getPackageName());
        deviceParam.setVersion("1.2.1");
        deviceParam.setTerminal_brand(Build.BRAND);
        deviceParam.setTerminal_model(Build.MODEL);
        deviceParam.setDevice_mac(AppBluetoothMsg.g_receiveDataFromDevice.getTargetMac());
        deviceParam.setDevice_version(AppBluetoothMsg.g_receiveDataFromDevice.getRemoteConnectedDeviceVersion() + "");

        return new Gson().toJson(deviceParam);
    }


    public void requestPermission()
    {
    }

}
