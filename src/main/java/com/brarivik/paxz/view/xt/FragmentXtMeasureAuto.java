/*
 * Runs an automatic measurement screen that finds a Bluetooth meter, checks it with a server,
 * connects, shows the reading and uploads it as a record. Once Bluetooth permission is granted,
 * loadContent creates a BluetoothBleEngine, which reports progress as Message objects through the
 * shared handler into handleMessage. A found device goes to validateBtDevice, and its web task
 * result goes to validateBtDeviceComplete, which either calls connectTargetBt or resets the UI to
 * idle. A final result goes to uploadXtRecord, and uploadXyRecordComplete then opens a web page
 * for the new record id. Leaving the screen is refused while the engine is scanning or connecting.
 */
package com.brarivik.paxz.view.xt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothBleEngine;
import com.brarivik.paxz.bluetooth.BluetoothDeviceAAR;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUNotLongClickTextView;
import com.brarivik.paxz.widget.HaiWaiURoundLoadingProgressBar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentXtMeasureAuto extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUDialogToast.OnDialogToastListener, HaiWaiUDialogEnsure.OnDialogEnsureListener, BaseHandler.OnHandleMsgListener, HaiWaiUDialogSelect.OnDialogSelectListener {

    public static final String TAG = "FragmentXtMeasureAuto";
    /**
     * Dialog tags, compared with dialog.getTag() in the dialog callbacks to tell which dialog
     * fired.
     */
    private final static String DIALOG_TAG_BUY_BT_XY_DEVICE = "DIALOG_TAG_BUY_BT_XY_DEVICE";
    private final static String DIALOG_TAG_BT_NOT_SUPPORT = "DIALOG_TAG_BT_NOT_SUPPORT";
    private final static String DIALOG_TAG_XT_STATUS = "DIALOG_TAG_XT_STATUS";
    /**
     * Null until permission is granted and again after onDestroyView, so every use checks for null
     * first.
     */
    private BluetoothBleEngine btEngine = null;
    /**
     * The eight labels offered in the status dialog; the chosen label is kept in currentXtStatus
     * and converted with ModelUserXtRecord.obtainXtStatus when a record is uploaded.
     */
    private final String[] xtStatusArr = new String[]{"凌晨", "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    /**
     * True only while a selection dialog opened from the start button is showing, so picking a
     * status then starts discovery at once.
     */
    private boolean autoStart = false;
    /**
     * Null until the first selection, which makes the start button ask for a status before any
     * discovery.
     */
    private String currentXtStatus = null;

    /**
     * Task tags; each TaskWebAsync callback compares against them to route the work.
     */
    public final String TASK_TAG_UPLOAD_XT_RECORD = "TASK_TAG_UPLOAD_XT_RECORD";
    public final String TASK_TAG_VALIDATE_BT_DEVICE = "TASK_TAG_VALIDATE_BT_DEVICE";

    private HaiWaiURoundLoadingProgressBar roundLoadingPB = null; //测量状态 展示区 加载背景
    private TextView startMeasureBtn = null;
    private TextView btStateTV = null;
    private ImageView bluetoothIV = null;
    private TextView btTimeTV = null;
    private TextView btSubtitleTV = null;
    private RelativeLayout descStateRL = null;
    private TextView descTV;
    private HaiWaiUNotLongClickTextView measureSignTV = null;
    /**
     * Seconds since the connection began; written on the timer thread, read on the UI thread, and
     * reset to 0 by currentState.
     */
    private int timeSecond = 0;
    private Timer btTimer = null;
    private BtTimerTask timerTask = null;

    /**
     * Passed to the engine, which posts its status and data messages here; they arrive in
     * handleMessage.
     */
    private BaseHandler handler = new BaseHandler(this, this);

    @Override
    public void initTitle() {
        this.title = "自动测量";
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_xt_measure_auto, parentVG);
        // The order matters: initView must look up the views before setListener attaches to them
        // and loadContent fills them.
        recoverData(savedInstanceState);
        initView(root);
        setListener();
        loadContent();
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The engine is released and the field cleared before the view goes away, so
        // initBtEngine builds a new engine when the view is created again.
        releaseBtEngine();
        stopBtTimer();
        super.onDestroyView();
    }

    @Override
    public void initView(View root) {
        DisplayMetrics dm = ToolsContext.getScreenSize(getActivity());
        int width = dm.widthPixels;         //获取屏幕宽度
        int height = dm.heightPixels;       //获取屏幕高度

        // Sizes the parent layout to the full screen in pixels, taken from the display metrics.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        root.findViewById(R.id.xt_measure_auto_parent).setLayoutParams(params);

        appTitleView = (HaiWaiUAppTitleView) root.findViewById(R.id.paxz_app_title);
        roundLoadingPB = (HaiWaiURoundLoadingProgressBar) root.findViewById(R.id.fragment_xt_measure_auto_round_loading_pb);
        startMeasureBtn = (TextView) root.findViewById(R.id.fragment_xt_measure_auto_start_measure_btn);
        btStateTV = (TextView) root.findViewById(R.id.fragment_xt_measure_auto_bt_state_tv);
        bluetoothIV = (ImageView) root.findViewById(R.id.fragment_xt_measure_auto_bluetooth_iv);
        btSubtitleTV = (TextView) root.findViewById(R.id.fragment_xt_measure_auto_bt_subtitle_tv);
        btTimeTV = (TextView) root.findViewById(R.id.fragment_xt_measure_auto_clock_time);
        descStateRL = (RelativeLayout) root.findViewById(R.id.fragment_xt_measure_auto_desc_rl);
        descTV = (TextView) root.findViewById(R.id.fragment_xt_measure_auto_desc_tv);

        roundLoadingPB.setProgressColor(Color.parseColor("#ffffff"));
        roundLoadingPB.setText("");
        measureSignTV = (HaiWaiUNotLongClickTextView) root.findViewById(R.id.fragment_xt_measure_auto_sign_tv);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        startMeasureBtn.setOnClickListener(this);
        measureSignTV.setOnClickListener(this);
        descStateRL.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setRightBtnText("测量说明");
        appTitleView.setTitleText(this.title);

        // The engine is built only in the permission callback; without permission btEngine stays
        // null and starting a measurement does nothing past the status dialog.
        UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
            @Override
            public void onPermissionOk() {
                initBtEngine();
            }
        });

        // Passing true shows the guide only the first time this screen is opened.
        showXtMeasureGuide(true);
    }

    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                showXtMeasureGuide(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_xt_measure_auto_start_measure_btn:
                // With no status chosen yet, the dialog is shown first and discovery waits for
                // selectItem.
                if (this.currentXtStatus == null) {
                    this.autoStart = true;
                    showSelectDialog(null, DIALOG_TAG_XT_STATUS, xtStatusArr, this);
                } else {
                    // With a status already chosen, the button goes straight to discovery.
                    if (this.btEngine != null) {
                        this.btEngine.startDiscoveryDevice();
                    }
                }

                break;

            case R.id.fragment_xt_measure_auto_desc_rl:
                // The description row only changes the status; autoStart is false, so no discovery
                // follows the choice.
                this.autoStart = false;
                showSelectDialog(null, DIALOG_TAG_XT_STATUS, xtStatusArr, this);
                break;
        }
    }

    @Override
    public void closeCurrentFragmentUseDefaultAnim() {
        // Closing is refused with a toast while the engine connects or scans, so a measurement is
        // not cut off; closeCurrentFragment and showPaxzMall apply the same rule.
        if (btEngine != null) {
            if (btEngine.isBtConnecting()) {
                showToast("血糖测量中，请等待测量结束后退出！");
                return;
            } else if (btEngine.isBtScanning) {
                showToast("设备搜索中，请等待搜索结束后退出！");
                return;
            }
        }

        super.closeCurrentFragmentUseDefaultAnim();
    }

    @Override
    public void closeCurrentFragment(int[] animIds) {
        if (btEngine != null) {
            if (btEngine.isBtConnecting()) {
                showToast("血糖测量中，请等待测量结束后退出！");
                return;
            } else if (btEngine.isBtScanning) {
                showToast("设备搜索中，请等待搜索结束后退出！");
                return;
            }
        }

        super.closeCurrentFragment(animIds);
    }

    @Override
    public void selectItem(HaiWaiUDialogSelect dialog, String item) {
        // Only the status dialog is handled here; the label is stored as given and shown in
        // descTV.
        if (DIALOG_TAG_XT_STATUS.equals(dialog.getTag())) {
            this.currentXtStatus = item;
            if (this.descTV != null) {
                this.descTV.setText(item);
            }
            if (this.autoStart) {
                if (this.btEngine != null) {
                    this.btEngine.startDiscoveryDevice();
                }
            }

            // Cleared after each selection so a later change from the description row cannot start
            // discovery.
            this.autoStart = false;
        }
    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // The progress dialog opened here is closed in uploadXyRecordComplete or
        // validateBtDeviceComplete.
        if (this.TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag())) {
            showProgressDialog("上传记录…");
        } else if (this.TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            showProgressDialog("验证设备…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String requestUrl, Map<String, String> params) {
        // Each tag sends a POST and parses the reply with its own parser; an unknown tag yields
        // null, which onTaskFinished never routes anywhere.
        if (this.TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag())) {
            return WebHttpAnalyse.analyseUploadUserXtRecordRespData(WebHttpRequest.sendPostWebRequest(requestUrl, params));
        } else if (this.TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(requestUrl, params));
        }

        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (this.TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag())) {
            uploadXyRecordComplete(result);
        } else if (this.TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            validateBtDeviceComplete(result);
        }
    }
    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    @Override
    public void onEnsureBtnClick(HaiWaiUDialogToast dialog) {
        // Confirming the "not supported" dialog leaves the screen, still through the close
        // override and its engine checks.
        if (DIALOG_TAG_BT_NOT_SUPPORT.equals(dialog.getTag())) {
            this.closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        if (DIALOG_TAG_BUY_BT_XY_DEVICE.equals(dialog.getTag())) {
            this.showPaxzMall();
        }
    }

    private void initBtEngine() {
        // Creates the engine only once, so repeated permission callbacks don't build a second one.
        if (this.btEngine == null) {
            this.btEngine = new BluetoothBleEngine(getActivity(), this.handler);
            this.btEngine.init();
        }
    }

    private void releaseBtEngine() {
        if (this.btEngine != null) {
            this.btEngine.release();
            this.btEngine = null;
        }
    }

    /**
     * @param owner 表明当前消息的来源对象
     * @param msg   消息体
     */
    @Override
    public void handleMessage(Object owner, Message msg) {
        // Two separate if chains run for each message: the first handles data, text and final
        // result, and the second handles engine status codes. Any exception from a cast or a view
        // update is caught and dropped.
        try {
            Object msgObj = msg.obj;
            // An intermediate reading is only shown in the progress ring and is not uploaded.
            if (msg.what == BluetoothBleEngine.MSG_TYPE_DATA) {//检测成功且结束，血糖
                if (msgObj instanceof BluetoothDeviceAAR) {
                    BluetoothDeviceAAR aar = (BluetoothDeviceAAR) msgObj;
                    roundLoadingPB.setText(String.valueOf(aar.getXtzResult()));
                }
            } else if (msg.what == BluetoothBleEngine.MSG_TYPE_MSG) {   //测量失败
                // A text message is shown both as a toast and inside the ring.
                if (msgObj instanceof String) {
                    showToast((String) msgObj);
                    roundLoadingPB.setText((String)msgObj);
                }
            } else if (msg.what == BluetoothBleEngine.MSG_TYPE_RESULT) {   //测量完成，上传记录
                // The final result is shown and uploaded together with the status chosen before
                // discovery started.
                if (BluetoothDeviceBase.class.isInstance(msgObj)) {
                    BluetoothDeviceAAR aar = (BluetoothDeviceAAR) msgObj;
                    roundLoadingPB.setText(String.valueOf(aar.getXtzResult()));
                    uploadXtRecord(aar.getXtzResult(), ModelUserXtRecord.obtainXtStatus(this.currentXtStatus), aar.getDeviceName());
                }
            }

            // The engine's own text is used when it sent a String; otherwise the fixed fallback
            // text is shown.
            if (msg.what == BluetoothBleEngine.BT_STATUS_BT_NOT_SUPPORT) {   //不支持蓝牙
                if (msgObj instanceof String) {
                    showToastDialog("", (String)msgObj, DIALOG_TAG_BT_NOT_SUPPORT, this);
                } else {
                    showToastDialog("", "该设备不支持蓝牙功能，无法使用自动测量功能！", DIALOG_TAG_BT_NOT_SUPPORT, this);
                }
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_FOUND_TARGET_DEVICE) {//发现设备
                // A found device is not connected right away; the server check runs first and
                // decides in validateBtDeviceComplete.
                if (BluetoothDeviceBase.class.isInstance(msgObj)) {
                    BluetoothDeviceBase baseDevice = (BluetoothDeviceBase) msgObj;
                    //联网验证设备是否支持
                    this.validateBtDevice(baseDevice.getDeviceName(), baseDevice.getDeviceAddress());
                }
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_START_DISCOVERY) {   //搜索开始
                this.startMeasureBtn.setEnabled(false);
                this.startMeasureBtn.setText("正在搜索附近设备");
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_STOP_DISCOVERY) {   //搜索结束
                // The engine may send the device count as an Integer; a missing or non-Integer
                // count counts as 0.
                int deviceNum = 0;
                if(msgObj instanceof Integer) {
                    deviceNum = (int) msgObj;
                }
                // With no devices found the button is enabled again; with at least one it stays
                // disabled because validation and connection follow.
                if(deviceNum <= 0) {
                    this.startMeasureBtn.setEnabled(true);
                    this.startMeasureBtn.setText(R.string.fragment_xt_measure_obtain_xt_tip);
                    showToast("附近没有发现血糖仪设备");
                } else {
                    this.startMeasureBtn.setEnabled(false);
                }
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_START_CONNECT) {   //连接开始
                btStateTV.setText("正在连接设备…");
                this.startMeasureBtn.setEnabled(false);
                this.startMeasureBtn.setText("正在连接设备…");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_online));
                roundLoadingPB.setText("获取中…");
                roundLoadingPB.startAnim();
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_STOP_CONNECT) {   //连接断开
                btStateTV.setText("未连接设备");
                this.currentState();
            } else if (msg.what == BluetoothBleEngine.BT_STATUS_CONNECTING) {            //连接成功
                // A daemon Timer first ticks after 1000 ms and then every 1000 ms, driving the
                // clock in btTimeTV.
                this.btTimer = new Timer(true);
                this.timerTask = new BtTimerTask();
                this.btTimer.schedule(this.timerTask, 1_000, 1_000);
                this.btStateTV.setText("设备通信中…");
                this.startMeasureBtn.setEnabled(false);
                this.startMeasureBtn.setText("");
                this.bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                this.btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_online));
                roundLoadingPB.startAnim();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Puts the UI back to idle: offline icon, clock at 00:00, start button enabled, ring cleared
     * and stopped, timer cancelled.
     */
    private void currentState() {
        this.bluetoothIV.setImageResource(R.mipmap.bluetooth_offline);
        this.btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_offline));
        if (this.btTimeTV != null) {
            this.btTimeTV.setText("00:00");
        }

        if (this.startMeasureBtn != null) {
            this.startMeasureBtn.setEnabled(true);
            this.startMeasureBtn.setText("开始测量");
        }

        if (this.roundLoadingPB != null) {
            this.roundLoadingPB.setText("");
            this.roundLoadingPB.stopAnim();
        }

        stopBtTimer();
        // Zeroed after the timer stops so the next connection counts from 0.
        this.timeSecond = 0;
    }

    /**
     * Stops the elapsed-time timer. It can be called when no timer is running.
     */
    private void stopBtTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }

        if (this.btTimer != null) {
            this.btTimer.cancel();
        }

        // Clearing both fields makes a second call do nothing and lets the CONNECTING branch
        // create a fresh timer.
        this.timerTask = null;
        this.btTimer = null;
    }

    /**
     * 展示血糖指南界面，区分第一次进入和设置进入的情况
     * @param isFirstEnter 是否第一次进入
     */
    public void showXtMeasureGuide(boolean isFirstEnter) {
        if (isFirstEnter) {
            // The saved flag marks that the guide was shown; if it is missing or invalid it is
            // saved now and the guide is shown, so later first-entry calls skip it.
            String res = ToolsContext.obtainStringValueByKey(getActivity(), "FILE_NAME_SYS", "AUTO_SHOW_XT_MEASURE_GUIDE");
            if (!ToolsDataValidate.isValidStr(res)) {
                ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_SYS", "AUTO_SHOW_XT_MEASURE_GUIDE", "SHOW");
                if (getActivity() instanceof ActivityXtManage) {
                    ActivityXtManage activityXtManage = (ActivityXtManage) getActivity();
                    activityXtManage.showXtMeasureGuideFragment();
                }
            }
        } else {
            // Opened from the title bar's right button, the guide is always shown.
            if (getActivity() instanceof ActivityXtManage) {
                ActivityXtManage activityXtManage = (ActivityXtManage) getActivity();
                activityXtManage.showXtMeasureGuideFragment();
            }
        }
    }

    public void showPaxzMall() {
        // The mall opens only when the engine is absent or neither connecting nor scanning;
        // otherwise the call quietly returns.
        if (this.btEngine != null) {
            if (this.btEngine.isBtConnecting()) {
                return;
            } else if (this.btEngine.isBtScanning) {
                return;
            }
            if (getActivity() instanceof ActivityXtManage) {
                ActivityXtManage activityXtManage = (ActivityXtManage) getActivity();
                activityXtManage.showEntityMallFragment();
            }
        } else {
            if (getActivity() instanceof ActivityXtManage) {
                ActivityXtManage activityXtManage = (ActivityXtManage) getActivity();
                activityXtManage.showEntityMallFragment();
            }
        }
    }

    /**
     * 上传血糖测量记录
     */
    public void uploadXtRecord(String xtzResult, String xtStatus, String deviceName) {
        // If the reading doesn't parse to a valid double the method returns early, so no task and
        // no progress dialog start.
        double xtzValue = ToolsClassFormat.stringToDouble(xtzResult);
        if (!ToolsDataValidate.isValidDouble(xtzValue)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", this.obtainUserId());
        params.put("measureWay", "ZD");
        params.put("measureDevice", deviceName);
        // The measure time is the device's current local time in the 24-hour pattern yyyy-MM-dd
        // HH:mm:ss.
        params.put("measureTime", ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", new Date()));
        // The original reading string is sent, not the parsed double.
        params.put("xtzResult", xtzResult);
        params.put("status", xtStatus);

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xt/record/uploadMobileUserXtRecord.do", this.TASK_TAG_UPLOAD_XT_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 上传血糖记录完成
     */
    private void uploadXyRecordComplete(Object result) {
        try {
            this.closeProgressDialog();
            // closeProgressDialog runs first, so a null or unexpected result still dismisses the
            // dialog before the cast fails, and a failure message is shown.
            ModelWebResp resp = (ModelWebResp) result;
            this.showToast(resp.getResultMessage());
            // Only a SUCC state with a record in the data opens the result page; other replies
            // just show the server message.
            if ("SUCC".equals(resp.getTransStates())) {
                // The upload parser converts the echoed record in `data`.
                if (resp.getData() instanceof ModelUserXtRecord) {
                    ModelUserXtRecord record = (ModelUserXtRecord) resp.getData();
                    Bundle args = new Bundle();
                    args.putBoolean("showTitle", false);
                    // Opens the result page for the new record id with the title hidden, using
                    // request code 102; onActivityResult only calls super.
                    enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/bloodsugarResult?recordId=" + record.getId(), args, 102);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the reply, such as a null result, ends in this generic
            // toast.
            this.showToast("上传记录失败");
        }
    }

    /**
     * 验证设备：发现目标设备后联网验证
     * @param deviceName 目标设备名称
     * @param deviceMac 目标设备MAC
     */
    public void validateBtDevice(String deviceName, String deviceMac) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", this.obtainUserId());
        params.put("name", deviceName);
        params.put("mac", deviceMac);
        // The server decides from name, MAC and type whether this device may be used.
        params.put("type", "XTY");

        // This request goes to the HTTP_PYTHON_BASE host, unlike the upload, which uses
        // HTTP_BASE_URL.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/btDevice/validateMobileDevice.do", this.TASK_TAG_VALIDATE_BT_DEVICE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 设备验证完成：成功则连接设备，否则恢复未连接状态
     */
    private void validateBtDeviceComplete(Object result) {
        try {
            this.closeProgressDialog();
            ModelWebResp resp = (ModelWebResp) result;
            this.showToast(resp.getResultMessage());
            // On success the engine connects to the device it reported as found; any other state
            // resets the screen to idle.
            if ("SUCC".equals(resp.getTransStates())) {
                if (this.btEngine != null) {
                    this.btEngine.connectTargetBt();
                }
            } else {
                this.btStateTV.setText("未连接设备");
                this.currentState();
            }
        } catch (Exception e) {
            // A reply that can't be read also resets the screen, so the user can start again.
            this.showToast("验证设备失败");
            this.btStateTV.setText("未连接设备");
            this.currentState();
        }
    }

    /**
     * Runs on the Timer thread: it raises timeSecond and then formats it on the UI thread as
     * mm:ss, for example 7 gives "00:07" and 75 gives minute 1 and second 15, so "01:15".
     */
    private class BtTimerTask extends TimerTask {
        @Override
        public void run() {
            timeSecond += 1;

            Activity activity = getActivity();
            // When the fragment has no activity the count still goes up but the display is
            // skipped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (btTimeTV != null) {
                        String second = "" + timeSecond;
                        if (timeSecond < 60) {
                            if (timeSecond < 10) {
                                second = "0" + timeSecond;
                            }
                            btTimeTV.setText("00:" + second);
                        } else {
                            int minute = timeSecond / 60;
                            int sec = timeSecond % 60;

                            String minuteStr = "" + minute;
                            String secondStr = "" + sec;
                            // Minutes are padded to two digits only below 10; from 6000 seconds on
                            // the clock reads "100:00" and grows wider.
                            if (minute < 10) {
                                minuteStr = "0" + minute;
                            }
                            if (sec < 10) {
                                secondStr = "0" + sec;
                            }

                            btTimeTV.setText(minuteStr + ":" + secondStr);
                        }
                    }
                }
            });
        }

    }
}
