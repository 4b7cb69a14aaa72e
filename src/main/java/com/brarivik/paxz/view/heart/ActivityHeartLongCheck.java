/*
 * Runs a long-duration recording session on one Bluetooth device. It reads the device from the
 * launching intent and requests Bluetooth permission on a background thread. Once permission is
 * granted it connects through the shared BluetoothEngine, while a web request fetches the duration
 * already stored for that device. The start, close and SD-reset buttons each record the pending
 * operation in status, send a device command and then query the device state. Replies arrive on
 * mHandler as byte chunks, which are joined into frames starting with "S" and ending with "P".
 * dealwithCommond reads each frame and either updates the screen or resends the pending command,
 * up to three times.
 */
package com.brarivik.paxz.view.heart;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.bluetooth.BluetoothEngine;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.DeviceInfo;
import com.brarivik.paxz.task.TaskWebJsonAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogPicker;
import com.brarivik.paxz.widget.HaiWaiURoundLoadingProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityHeartLongCheck extends BaseActivityFullScreen {
    //------------------------控件--------------------
    private TextView mTvStart;
    //加载部分
    private HaiWaiURoundLoadingProgressBar mPb;
    private TextView mTvLastTime;
    //蓝牙状态界面
    private ImageView mIvStatus;
    private TextView mTvBtStatus, mTvBtStatusDesc;
    //下方蓝牙布局
    private LinearLayout mXtMeasureAutoParent;
    private TextView mTvResetSd;
    private TextView tvClose;
    /**
     * Total recording length in hours. It is set from the picker as days × 24 or from the server's
     * stored set_time, and it is raised to the device-reported remaining hours when that value is
     * larger.
     */
    private int et_hour;

    private BluetoothDeviceBase bluetoothDeviceSHWC;
    private BluetoothEngine btEngine;

    /**
     * Task tag shared by the store and fetch requests; onTaskExecute passes it to
     * sendPostJsonWebRequest together with the params.
     */
    private static final String SET_LONG_HEART_TIME = "SET_LONG_HEART_TIME";

    /**
     * Set when the device reports SDREC_ON and cleared when a close succeeds; while set, taps on
     * the start button are ignored.
     */
    private boolean isInLongTime;//是否进入长时！

    //status 0 空闲 1 开启长时记录 2 关闭长时记录 3 重置SD卡
    private int status = 0;

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        appTitleView.setTitleText("长时心电记录");
        appTitleView.hideBottomLineV();

        mTvStart = (TextView) findViewById(R.id.tv_start);

        //加载部分
        mPb = (HaiWaiURoundLoadingProgressBar) findViewById(R.id.pb);
        mTvLastTime = (TextView) findViewById(R.id.tv_last_time);

        //蓝牙布局
        mIvStatus = (ImageView) findViewById(R.id.iv_status);
        mTvBtStatus = (TextView) findViewById(R.id.tv_bt_status);
        mTvBtStatusDesc = (TextView) findViewById(R.id.tv_bt_status_desc);
        mTvResetSd = (TextView) findViewById(R.id.tv_reset_sd);

        mXtMeasureAutoParent = (LinearLayout) findViewById(R.id.xt_measure_auto_parent);

        tvClose = (TextView) findViewById(R.id.tv_close);

        // The loading bar is drawn in white with no label text.
        mPb.setProgressColor(Color.parseColor("#ffffff"));
        mPb.setText("");

    }


    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }


        });
        mTvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one session at a time; an active session must be ended with the close
                // button before a new duration can be picked.
                if (isInLongTime){
                    return;
                }
                ArrayList<String> arrayList = new ArrayList<>();
                // The picker offers the whole days "1" to "7".
                for (int i = 0; i < 7; i++) {
                    arrayList.add((i + 1) + "");
                }
                showPikerDialog("请设置长时心电采集时间\n单位：天\n采集时间:", null, arrayList, new HaiWaiUDialogPicker.OnDialogPickerListener() {
                    @Override
                    public void selectItem(HaiWaiUDialogPicker haiWaiUDialogPicker, String item) {
                        // Picking "3" gives 3 × 24 = 72 hours, which is also the value later
                        // resent by reStart.
                        et_hour = Integer.valueOf(item) * 24;
                        // The duration is posted to the server even when the device command below
                        // is skipped because the engine is not connected.
                        setSetTime(bluetoothDeviceSHWC.getDeviceName(), et_hour);
                        if (btEngine != null && btEngine.isBtConnecting()) {
                            showProgressDialog("开启长时记录...",true);
                            // Status is set before the command, so a SDREC_OFF or WRONG reply to
                            // the status query is treated as a failed start and retried by
                            // reStart.
                            status = 1;
                            btEngine.startLongTimeCheck(et_hour);
                            try {
                                // The same 100 ms pause separates every command from the status
                                // query that follows it, here and in the close, reset and retry
                                // paths.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            btEngine.getLongTimeStatus();
                        }
                    }
                });
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHeartLongCheck.this);
                builder.setTitle("结束长时记录");
                builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (btEngine != null) {
                            // With status 2, a SDREC_OFF reply counts as a successful close and a
                            // WRONG reply triggers reClose.
                            status = 2;
                            btEngine.closeLongTIme();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            btEngine.getLongTimeStatus();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }
        });


        mTvResetSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHeartLongCheck.this);
                builder.setTitle("重置SD卡");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the SD card needs a second confirmation in a nested dialog;
                        // cancelling either dialog sends nothing.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityHeartLongCheck.this);
                        builder1.setTitle("再次确认重置SD卡");
                        builder1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (btEngine != null) {
                                    // With status 3, a FORMATINGP reply closes this screen and a
                                    // WRONG reply retries through reClearSD.
                                    status = 3;
                                    btEngine.resetSDCard();
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    btEngine.getLongTimeStatus();
                                }
                            }
                        });
                        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder1.show();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public void loadContent() {
        // initBtEngine and the picker callback call methods on this device without a null check,
        // so the launching intent must carry it under "device".
        bluetoothDeviceSHWC = getIntent().getParcelableExtra("device");

        // The permission request runs on a new thread, and the engine is only set up from its
        // success callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //蓝牙权限
                UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
                    @Override
                    public void onPermissionOk() {
                        //初始化蓝牙引擎
                        initBtEngine();
                    }
                });
            }
        }).start();
        // This dialog is closed later by the getSetTime result, its cancel path, or a SDREC_ON
        // reply.
        showProgressDialog("蓝牙连接中...", true);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_heart_long_check;
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    private void initBtEngine() {
        // Guard so that a repeated permission callback does not bind a second engine or restart
        // the connection.
        if (btEngine == null) {
            // The engine is given mHandler, so its 1001 and 1005 messages arrive in handleMessage
            // below.
            btEngine = BluetoothEngine.getInstance(mHandler);
            btEngine.setQueryBtDeviceID(bluetoothDeviceSHWC.getDeviceAddress(), bluetoothDeviceSHWC.getDeviceName());

            mIvStatus.setImageResource(R.mipmap.bluetooth_online);
            mTvBtStatus.setText(bluetoothDeviceSHWC.getDeviceName());
            mTvBtStatusDesc.setText(getString(R.string.fragment_xy_measure_bt_state_online));

            // The start button stays disabled until getSetTime finds no stored duration or the
            // device reports SDREC_OFF.
            mTvStart.setText("获取数据中...");
            mTvStart.setEnabled(false);

            //先根据设备获取时间，再取长时
            getSetTime(bluetoothDeviceSHWC.getDeviceName());
            //启动连接
            btEngine.setIsLongTime();
            // Long-time mode is flagged on the engine before the connection is started.
            btEngine.connectTargetBt();
        }
    }

    /**
     * Stores the chosen duration for the device with a POST of device_name and set_time; the reply
     * is not used.
     */
    private void setSetTime(String deviceName, int totalTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_name", deviceName);
        params.put("set_time", totalTime);
        TaskWebJsonAsync task = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/record/set_time",SET_LONG_HEART_TIME,params);
        task.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync owner) {
            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync owner, String taskTag, Map<String, Object> params) {
                return WebHttpRequest.sendPostJsonWebRequest(taskTag, params);
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync owner, Object result) {
            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync owner) {
            }
        });
        task.execute(0);
    }

    /**
     * Fetches the stored duration for the device so that et_hour is known before a SDREC_ON reply
     * is displayed.
     */
    private void getSetTime(String deviceName) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_name", deviceName);
        final TaskWebJsonAsync uploadTask = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/record/setTime_return",SET_LONG_HEART_TIME,params);
        uploadTask.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync owner) {

            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync owner, String taskTag, Map<String, Object> params) {
                String dataBack = WebHttpRequest.sendPostJsonWebRequest(taskTag, params);
                if (dataBack == null) {
                    // A null reply cancels the task, which is the case handled by onTaskCancel
                    // below.
                    uploadTask.cancel(true);
                }
                return dataBack;
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync owner, Object result) {
                String jsonStr = result.toString();
                // The JSON reply is parsed into CommonModel<DeviceInfo>, and its data carries
                // set_time as a string.
                CommonModel<DeviceInfo> model = JSON.parseObject(jsonStr, new TypeReference<CommonModel<DeviceInfo>>() {
                });
                DeviceInfo deviceSetInfo = model.getData();
                if (deviceSetInfo != null && deviceSetInfo.getSet_time() != null) {
                    // For example, "72" becomes 72 hours. The start button keeps its loading text
                    // until a device reply updates it.
                    et_hour = Integer.parseInt(deviceSetInfo.getSet_time());
                    closeProgressDialog();
                } else {
                    // With no stored duration, the start button is enabled so that the user can
                    // pick one.
                    showToast("暂无时长设置");
                    mTvStart.setText(R.string.fragment_xz_real_measure_start_measure_tip);
                    mTvStart.setEnabled(true);
                    closeProgressDialog();
                }
            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync owner) {
                closeProgressDialog();
                mTvStart.setText("获取失败");
                mTvStart.setEnabled(false);
                showToast(getResources().getString(R.string.loading_no_net_tip) + "\n2秒后回返回单导主界面");
                // The screen closes after a 2 s wait on a background thread, giving time for the
                // toast to be read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 返回单导主界面
                        finish();
                    }
                }).start();
            }
        });
        uploadTask.execute(0);
    }

    private void releaseBtEngine() {
        if (btEngine != null) {
            // The connection is stopped before the engine is released.
            btEngine.stopBtConnect();
            btEngine.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBtEngine();
    }

    /**
     * Holds a partial frame across 1001 messages until it both starts with "S" and ends with "P";
     * the dialog builders declared in the click handlers are locals that shadow this field.
     */
    private StringBuilder builder = new StringBuilder();

    //子线程消息处理器
    private BaseHandler mHandler = new BaseHandler(this, new BaseHandler.OnHandleMsgListener() {
        @Override
        public void handleMessage(Object This, Message msg) {
            int msgID = msg.what;
            Object msgObj = msg.obj;
            switch (msgID) {
                // Example: chunks "S…SDREC" and "_ON…P" arrive. The first starts with "S", so it
                // is appended. The second is appended because the buffer is not empty. The joined
                // text is then handled and the buffer cleared. A chunk that does not start with
                // "S" while the buffer is empty is dropped.
                case 1001: {//接收蓝牙指令
                    if (msgObj instanceof byte[]) {
                        try {
                            String commond = new String((byte[]) msgObj, "utf-8");
                            LogUtil.e("接收指令：" + commond);
                            // A chunk that is already a whole frame is handled at once and leaves
                            // the buffer untouched.
                            if (commond.startsWith("S") && commond.endsWith("P")) {
                                dealwithCommond(commond);
                            } else if (builder.length() != 0 || commond.startsWith("S")) {
                                builder.append(commond);
                            }
                            if (builder.length() != 0) {
                                if (builder.toString().startsWith("S") && builder.toString().endsWith("P")) {
                                    dealwithCommond(builder.toString());
                                    builder.delete(0, builder.length());

                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // Text messages from the engine are shown as a toast.
                case 1005: {
                    if (msgObj instanceof String) {
                        showToast(msgObj.toString());
                    }
                }
                break;
                default:
                    break;
            }
        }
    });
    /**
     * Retry counter shared by reStart, reClose and reClearSD; only the success branches of
     * dealwithCommond set it back to 0.
     */
    private int failTImes = 0;

    /**
     * Interprets one complete frame by keyword. Replies that mean "off" or "wrong" are read
     * against status, so the same reply can mean a failed start, a finished close, or nothing for
     * an idle screen.
     */
    private void dealwithCommond(String commond) {
        if (commond.contains("SDREC_ON")) {
            if (commond.contains("P")) {
                closeProgressDialog();
                isInLongTime = true;
                int i = 0;
                // Characters 12 to 16 of the frame hold the remaining hours. A frame of 17
                // characters or fewer has no such value, so the start is resent.
                if (commond.length() > 17) {
                    String info = commond.substring(12, 17);
                    i = Integer.valueOf(info);
                    failTImes = 0;
                } else {
                    reStart();
                }
                // For example, with et_hour 48 and 60 hours remaining, et_hour becomes 60 and the
                // measured time shows 0 instead of a negative value.
                if (et_hour < i) {
                    et_hour = i;
                }
                // For example, a set time of 72 h with 50 h remaining displays 72, 50 and a
                // measured time of 72 − 50 = 22 h.
                mTvStart.setText("设置时长：" + et_hour + "h\n" + "剩余时长：" + i + "h\n" + "测量时长：" + (et_hour - i) + "h");
                tvClose.setVisibility(View.VISIBLE);
                status = 0;
            } else {
                reStart();
            }
        } else if (commond.contains("SDREC_OFF")) {
            // The device reports recording off after a start was requested, so the start command
            // is resent.
            if (status == 1) {
                reStart();
            } else if (status == 2) {
                // The success toast appears only if a session was actually running; the screen is
                // reset either way.
                if (isInLongTime) {
                    showToast("关闭长时记录成功");
                }
                isInLongTime = false;
                mTvStart.setText(R.string.fragment_xz_real_measure_start_measure_tip);
                mTvStart.setEnabled(true);
                tvClose.setVisibility(View.GONE);
                failTImes = 0;
                status = 0;
            } else {
                // When idle or after a reset request, an "off" reply just makes the start button
                // usable.
                mTvStart.setText(R.string.fragment_xz_real_measure_start_measure_tip);
                mTvStart.setEnabled(true);
            }
        } else if (commond.contains("FORMATINGP")) {
            // A completed SD reset ends this screen and resets both the counter and status.
            showToast("设备蓝灯，重置中\n设备熄灭，重置成功");
            failTImes = 0;
            status = 0;
            finish();
        } else if (commond.contains("WRONG")) {
            // An error reply resends whichever command is pending; with status 0 it is ignored.
            if (status == 1) {
                reStart();
            } else if (status == 2) {
                reClose();
            } else if (status == 3) {
                reClearSD();
            }
        }
    }

    /**
     * Gives up when failTImes reaches 3, which means one first attempt plus three resends. Unlike
     * reStart and reClose, no status query follows the resend.
     */
    public void reClearSD() {
        if (this.failTImes == 3) {
            closeProgressDialog();
            showToast("重置SD卡失败，请重试");
        } else {
            failTImes++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btEngine.resetSDCard();
        }
    }

    /**
     * Same limit as reClearSD; each resend of the close command is followed by a status query, and
     * the reply to it is handled again in dealwithCommond.
     */
    public void reClose() {
        if (this.failTImes == 3) {
            closeProgressDialog();
            showToast("关闭长时记录失败，请重试");
        } else {
            failTImes++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btEngine.closeLongTIme();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btEngine.getLongTimeStatus();
        }
    }

    /**
     * Same limit and query pattern as reClose. The start is resent with the current et_hour, so
     * the duration picked or fetched earlier is reused.
     */
    public void reStart() {
        if (this.failTImes == 3) {
            closeProgressDialog();
            showToast("开启长时记录失败，请重试");
        } else {
            failTImes++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btEngine.startLongTimeCheck(et_hour);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            btEngine.getLongTimeStatus();
        }
    }
}
