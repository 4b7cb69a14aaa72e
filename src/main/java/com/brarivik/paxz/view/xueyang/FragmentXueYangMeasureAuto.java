/*
 * Runs an automatic blood-oxygen measurement over Bluetooth LE and uploads the result. Opening the
 * screen switches the Bluetooth adapter on, builds a BLEManager and asks for location access.
 * Broadcasts caught by mGattUpdateReceiver become numbered messages on the BaseHandler, which set
 * the button, status texts and round progress bar. After notifications succeed, a FingerOximeter
 * streams SpO2 and pulse readings to myHandler. Once MAX_MEASURE_TIMES nonzero readings are
 * collected, their averages are posted through a TaskWebAsync, and a successful reply opens the
 * record detail screen; currentState resets the UI and timer between runs.
 */
package com.brarivik.paxz.view.xueyang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ble.service.BLEManager;
import com.ble.service.ReaderBLE;
import com.ble.service.SenderBLE;
import com.fennolor.FingerOximeter.FingerOximeter;
import com.fennolor.FingerOximeter.IFingerOximeterCallBack;
import com.fennolor.base.BaseDate;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothDeviceAAR;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.model.ModelUserXueYangRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUNotLongClickTextView;
import com.brarivik.paxz.widget.HaiWaiURoundLoadingProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is the listener for its title bar, clicks, dialogs, web tasks and BaseHandler
 * messages, so each callback tells its sources apart by view id, dialog tag or task tag.
 */
public class FragmentXueYangMeasureAuto extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick
        , TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUDialogToast.OnDialogToastListener, HaiWaiUDialogEnsure.OnDialogEnsureListener,
        BaseHandler.OnHandleMsgListener, HaiWaiUDialogSelect.OnDialogSelectListener {
    public static final String TAG = "FragmentXueYangMeasureAuto";
    private static final String DIALOG_TAG_XT_STATUS = "DIALOG_TAG_XT_STATUS";
    private final String[] xtStatusArr = new String[]{"餐后", "餐前", "睡前", "空腹"};

    private static final String DIALOG_TAG_BT_NOT_SUPPORT = "DIALOG_TAG_BT_NOT_SUPPORT";
    private static final String DIALOG_TAG_BUY_BT_XY_DEVICE = "DIALOG_TAG_BUY_BT_XY_DEVICE";
    private boolean autoStart = false;
    /**
     * Set by selectItem from the dialog tagged DIALOG_TAG_XT_STATUS, then converted through
     * ModelUserXtRecord.obtainXtStatus when a 3003 message is handled.
     */
    private String currentXtStatus = null;

    private HaiWaiURoundLoadingProgressBar roundLoadingPB = null;

    private TextView startMeasureBtn = null;      //开始测量按钮
    private TextView btStateTV = null;
    private ImageView bluetoothIV = null;
    private TextView btTimeTV = null;
    private TextView btSubtitleTV = null;
    private HaiWaiUNotLongClickTextView measureSignTV = null;//测量标识


    /**
     * Counts seconds since the first reading with a good status; currentState sets it back to 0.
     */
    private int timeSecond = 0;
    /**
     * btTimer and timerTask are both null while no timer runs; myHandler starts a new pair only in
     * that state, and currentState cancels and nulls both.
     */
    private Timer btTimer = null;
    private BtTimerTask timerTask = null;

    /**
     * Routes messages back to handleMessage(Object, Message); the 10xxx codes come from
     * mGattUpdateReceiver and FingerOximeterCallBack.
     */
    private BaseHandler handler = new BaseHandler(this, this);

    /**
     * True from scan start (10001) until scan end, disconnect, probe-off or finish; while true,
     * both close paths refuse to leave and showPaxzMall does nothing if an oximeter exists.
     */
    private boolean mMeasureing = false;
    /**
     * One instance reused for every upload, so after a success the detail screen receives the
     * values of the latest upload.
     */
    ModelUserXueYangRecord uploadRecord = new ModelUserXueYangRecord();

    @Override
    public void initTitle() {
        title = "自动测量";
    }


    @Override
    public void recoverData(Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_xueyang_measure_auto, parentVG);
        recoverData(savedInstanceState);                                        //重新存储数据
        initView(contentView);                                                  //控件实例化
        setListener();                                                          //设置监听
        loadContent();                                                          //加载内容


        // initBLE must run for mManager to exist; without it the start button's scan call does
        // nothing.
        initBLE();
        android6_RequestLocation(getActivity());

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This turns the adapter off when it is on, unless it was already on before this screen
        // opened.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && !mBtWasEnabled)
            mBluetoothAdapter.disable();
    }

    @Override
    public void initView(View contentView) {
        // Sizes the root layout to the full screen width and height reported by ToolsContext.
        DisplayMetrics dm = ToolsContext.getScreenSize(getActivity());
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        contentView.findViewById(R.id.xueyang_measure_auto_parent).setLayoutParams(new LinearLayout.LayoutParams(width, height));
        appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
        roundLoadingPB = (HaiWaiURoundLoadingProgressBar) contentView.findViewById(R.id.fragment_xueyang_measure_auto_round_loading_pb);
        startMeasureBtn = (TextView) contentView.findViewById(R.id.fragment_xueyang_measure_auto_start_measure_btn);
        btStateTV = (TextView) contentView.findViewById(R.id.fragment_xueyang_measure_auto_bt_state_tv);
        bluetoothIV = (ImageView) contentView.findViewById(R.id.fragment_xueyang_measure_auto_bluetooth_iv);
        btSubtitleTV = (TextView) contentView.findViewById(R.id.fragment_xueyang_measure_auto_bt_subtitle_tv);
        btTimeTV = (TextView) contentView.findViewById(R.id.fragment_xueyang_measure_auto_clock_time);

        // White progress with empty text until the first reading or connection message fills it
        // in.
        roundLoadingPB.setProgressColor(Color.parseColor("#ffffff"));
        roundLoadingPB.setText("");
        measureSignTV = (HaiWaiUNotLongClickTextView) contentView.findViewById(R.id.fragment_xt_measure_auto_sign_tv);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        startMeasureBtn.setOnClickListener(this);
        measureSignTV.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setRightBtnText("测量说明");
        appTitleView.setTitleText(title);
        appTitleView.hideBottomLineV();
        // Passing true shows the measurement guide automatically only the first time this screen
        // opens.
        showXueyangStandardTipFragment(true);
    }

    @Override
    public void hideKeyBoard() {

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
        showXueyangStandardTipFragment(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_xueyang_measure_auto_start_measure_btn:
                handleScanLeDevice();
                break;
        }
    }

    @Override
    public void closeCurrentFragmentUseDefaultAnim() {
        // Both close methods carry the same guard, so leaving is blocked by either route while a
        // search or measurement runs.
        if (mMeasureing) {
            showToast("血氧测量中，请等待测量结束后退出！");
            return;
        }
        super.closeCurrentFragmentUseDefaultAnim();
    }

    @Override
    public void closeCurrentFragment(int[] anims) {
        if (mMeasureing) {
            showToast("血氧测量中，请等待测量结束后退出！");
            return;
        }
        super.closeCurrentFragment(anims);
    }

    @Override
    public void selectItem(HaiWaiUDialogSelect dialog, String value) {
        // Only the status dialog is handled; the chosen value is shown and kept for later 3003
        // uploads.
        if (DIALOG_TAG_XT_STATUS.equals(dialog.getTag())) {
            currentXtStatus = value;
            if (btStateTV != null) {
                btStateTV.setText(value);
            }

            if (autoStart) {
                autoStart = false;
            }
        }
    }

    @Override
    public void onEnsureBtnClick(HaiWaiUDialogToast dialog) {
        // Acknowledging the "no Bluetooth" dialog closes the screen, which still goes through the
        // mMeasureing guard.
        if (DIALOG_TAG_BT_NOT_SUPPORT.equals(dialog.getTag())) {
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        if (DIALOG_TAG_BUY_BT_XY_DEVICE.equals(dialog.getTag())) {
            showPaxzMall();
        }
    }

    @Override
    public void handleMessage(Object owner, Message msg) {
        try {
            Object msgObj = msg.obj;
            // 3003：血糖测量结果
            if (msg.what == 3003 &&
                    BluetoothDeviceBase.class.isInstance(msgObj)) {
                BluetoothDeviceAAR aar = (BluetoothDeviceAAR) msgObj;
                roundLoadingPB.setText(String.valueOf(aar.getXtzResult()));
                uploadXtRecord(aar.getXtzResult(), ModelUserXtRecord.obtainXtStatus(currentXtStatus), aar.getDeviceName());
            }

            if (msg.what == 10003) {                 // 不支持蓝牙
                mMeasureing = false;
                // A String in msg.obj replaces the default text; either way the dialog carries
                // DIALOG_TAG_BT_NOT_SUPPORT, so its ensure button closes the screen.
                if (msgObj instanceof String) {
                    showToastDialog("", (String) msgObj, DIALOG_TAG_BT_NOT_SUPPORT, this);
                } else {
                    showToastDialog("", "该设备不支持蓝牙功能，无法使用自动测量功能！", DIALOG_TAG_BT_NOT_SUPPORT, this);
                }
            } else if (msg.what == 10007) {          // 验证设备
                if (BluetoothDeviceBase.class.isInstance(msgObj)) {
                    BluetoothDeviceBase aar = (BluetoothDeviceBase) msgObj;
                    validateBtDevice(aar.getDeviceName(), aar.getDeviceAddress());
                }
            } else if (msg.what == 10001) {          // 开始搜索
                mMeasureing = true;
                startMeasureBtn.setEnabled(false);
                startMeasureBtn.setText("正在搜索附近设备");
            } else if (msg.what == 10002) {          // 搜索结束
                mMeasureing = false;
                // Any non-Integer obj counts as 0 devices. Example: obj 0 re-enables the button
                // and shows the "none found" toast; obj 3 keeps the button disabled for the
                // connection that follows.
                int deviceNum = msgObj instanceof Integer ? (int) msgObj : 0;
                if (deviceNum <= 0) {
                    startMeasureBtn.setEnabled(true);
                    startMeasureBtn.setText(R.string.fragment_xy_measure_start_measure_tip);
                    showToast("附近没有发现血氧仪设备");
                } else {
                    startMeasureBtn.setEnabled(false);
                }
            } else if (msg.what == 10004) {          // 正在连接
                // Marks the device online, shows the waiting text in the progress bar and starts
                // its animation before any reading arrives.
                btStateTV.setText("正在连接设备…");
                startMeasureBtn.setEnabled(false);
                startMeasureBtn.setText("正在连接设备…");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_online));
                roundLoadingPB.setText("获取中…");
                roundLoadingPB.startAnim();
            } else if (msg.what == 10006) {          // 连接断开
                // Both a GATT disconnect broadcast and the oximeter's OnConnectLose post 10006, so
                // either one resets the UI through currentState.
                mMeasureing = false;
                btStateTV.setText("未连接设备");
                currentState();
            } else if (msg.what == 10005) {          // 已连接

                // Posted just before startFingerOximeter, so the button text is cleared while
                // readings are expected.
                btStateTV.setText("设备通信中…");
                startMeasureBtn.setEnabled(false);
                startMeasureBtn.setText("");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_online));
                roundLoadingPB.startAnim();
            }
        } catch (Exception e) {
        }
    }


    /**
     * 显示血氧标准说明
     *
     * @param showOrHide true-仅首次自动显示； false-直接显示
     */
    public void showXueyangStandardTipFragment(boolean showOrHide) {
        // With true, the guide opens only while the stored flag is not a valid string; "SHOW" is
        // written first, so later calls skip it. With false, it opens every time.
        if (showOrHide) {
            String autoShow = ToolsContext.obtainStringValueByKey(getActivity(), "FILE_NAME_SYS", "AUTO_SHOW_XUEYANG_MEASURE_GUIDE");
            if (!ToolsDataValidate.isValidStr(autoShow)) {
                ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_SYS", "AUTO_SHOW_XUEYANG_MEASURE_GUIDE", "SHOW");
                if (getActivity() instanceof ActivityXuyeyangManage) {
                    ((ActivityXuyeyangManage) getActivity()).showXueyangStandardTipFragment();
                }
            }
        } else {
            if (getActivity() instanceof ActivityXuyeyangManage) {
                ((ActivityXuyeyangManage) getActivity()).showXueyangStandardTipFragment();
            }
        }
    }

    /**
     * While an oximeter exists and a measurement is running, the mall is not opened; in every
     * other case the host activity shows it.
     */
    public void showPaxzMall() {
        if (mFingerOximeter != null) {
            if (mMeasureing) {
                return;
            }
            if (getActivity() instanceof ActivityXuyeyangManage) {
                ((ActivityXuyeyangManage) getActivity()).showEntityMallFragment();
            }
        } else {
            if (getActivity() instanceof ActivityXuyeyangManage) {
                ((ActivityXuyeyangManage) getActivity()).showEntityMallFragment();
            }
        }
    }

    /**
     * The arguments are stored in uploadRecord and posted as bloodData, bpm and measureTime.
     * Example: handleMeasureFinished passing "97", "72" and a millisecond time T sends those three
     * values, plus appRecordId set to the current milliseconds and type "1".
     */
    public void uploadXtRecord(String bloodData, String bpm, String uploadtime) {
        uploadRecord.setBloodData(bloodData);
        uploadRecord.setBpm(bpm);
        uploadRecord.setUploadtime(uploadtime);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", obtainUserId());
        paramsMap.put("bloodData", bloodData);
        paramsMap.put("bpm", bpm);
        paramsMap.put("measureTime", uploadtime);
        paramsMap.put("appRecordId", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("type", "1");

        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/addRecord.do";
        // The tag routes onTaskStart, onTaskExecute and onTaskFinished to the upload branches.
        TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_UPLOAD_XUEYANG_RECORD, paramsMap);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void uploadXyRecordComplete(Object obj) {
        try {
            // The progress dialog is closed before the cast, so it goes away even when the
            // response cannot be read.
            closeProgressDialog();
            ModelWebResp wr = (ModelWebResp) obj;
            if (wr != null && wr.isSuccess()) {
                JSONObject jsonObject = wr.getData() instanceof JSONObject ? (JSONObject) wr.getData() : new JSONObject();
                // recordId is read but not used. If data is not a JSONObject, an empty object is
                // read instead, so the success toast and navigation still happen.
                jsonObject.getIntValue("recordId");
                // The UI is reset before the success toast and the jump to the detail screen.
                currentState();
                showToast("提交成功");
                Bundle bundle = new Bundle();
                // The detail screen receives uploadRecord under the key "data".
                bundle.putSerializable("data", uploadRecord);
                ActivityXueYangRecordDetail.jumpTo(getActivity(), bundle);// 跳转详情
            } else {
                showToast("提交失败");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the device name, address and type "XTY" with the user id to the validation endpoint;
     * the reply is handled by validateBtDeviceComplete.
     */
    public void validateBtDevice(String name, String deviceId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", obtainUserId());
        paramsMap.put("name", name);
        paramsMap.put("mac", deviceId);
        paramsMap.put("type", "XTY");
        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/btDevice/validateMobileDevice.do";
        TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_VALIDATE_BT_DEVICE, paramsMap);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void validateBtDeviceComplete(Object obj) {
        try {
            closeProgressDialog();
            ModelWebResp wr = (ModelWebResp) obj;
            // The server message is shown whatever the outcome; any transStates other than "SUCC"
            // is treated as a rejected device, and the UI returns to its unconnected state.
            showToast(wr.getResultMessage());
            if (!"SUCC".equals(wr.getTransStates())) {
                btStateTV.setText("未连接设备");
                currentState();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Instance constants compared with equals against the task tag, so only tags with the same
     * text match.
     */
    public final String TASK_TAG_UPLOAD_XUEYANG_RECORD = "TASK_TAG_UPLOAD_XUEYANG_RECORD";
    public final String TASK_TAG_VALIDATE_BT_DEVICE = "TASK_TAG_VALIDATE_BT_DEVICE";

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
            showProgressDialog("上传记录…");
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            showProgressDialog("验证设备…");
        }
    }

    /**
     * Both tags run the same POST and parse it with WebHttpAnalyse.analyseBaseRespData; an unknown
     * tag returns null.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> paramsMap) {
        if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
            String webResult = WebHttpRequest.sendPostWebRequest(url, paramsMap);
            return WebHttpAnalyse.analyseBaseRespData(webResult);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            String webResult = WebHttpRequest.sendPostWebRequest(url, paramsMap);
            return WebHttpAnalyse.analyseBaseRespData(webResult);
        }
        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    /**
     * Hands the parsed ModelWebResp to the completion method for that tag; other tags are ignored.
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object obj) {
        if (TASK_TAG_UPLOAD_XUEYANG_RECORD.equals(task.getTag())) {
            uploadXyRecordComplete(obj);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            validateBtDeviceComplete(obj);
        }
    }

    /**
     * Message codes for myHandler only, kept apart from the 10xxx codes handled by the
     * BaseHandler.
     */
    public static final byte MSG_DATA_SPO2_PARA = 1;
    public static final byte MSG_DATA_SPO2_WAVE = 2;
    public static final byte MSG_BLUETOOTH_STATE = 5;
    public static final byte MSG_PROBE_OFF = 6;

    /**
     * Stays null when the device has no adapter, which makes scanning a no-op.
     */
    private BLEManager mManager;
    private BluetoothAdapter mBluetoothAdapter;
    private FingerOximeter mFingerOximeter;
    /**
     * Records whether Bluetooth was already on before initBLE turned it on, so onDestroyView turns
     * off only an adapter it enabled.
     */
    private boolean mBtWasEnabled = false;
    /**
     * Lets onResume skip registering the receiver again if it is already registered.
     */
    private boolean mReceiverRegistered = false;


    private void handleScanLeDevice() {
        // Broadcasts from the scan ("start_scan", "search_timeout") drive the button through
        // messages 10001 and 10002.
        if(mManager!=null){
            mManager.scanLeDevice(true);
        }
    }

    private void handleDissLeDevice() {
        if(mManager!=null){
            mManager.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only between onResume and onStop, so broadcasts sent while the
        // screen is stopped are not seen.
        if (!mReceiverRegistered) {
            getActivity().registerReceiver(mGattUpdateReceiver, BLEManager.makeGattUpdateIntentFilter());
            mReceiverRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here lets the next onResume register the receiver again.
        getActivity().unregisterReceiver(mGattUpdateReceiver);
        mReceiverRegistered = false;
    }


    //设置TextView的值
    private void setTVtext(TextView tv, String s) {
        if (tv != null && s != null && !s.equals("")) {
            if (s.equals("0") || s.equals("0.0")) {
                tv.setText("--");

            } else {
                tv.setText(s);

            }
        }
    }

    /*************BLE START***************/
    private void initBLE() {
        // Missing BLE support only shows a toast; setup still continues with whatever adapter the
        // system returns.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), "该设备不支持BLE", Toast.LENGTH_SHORT).show();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter leaves mManager null, so later scans do nothing.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getActivity(), "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            // Read before enable(), because after that call the adapter's state no longer shows
            // the user's own setting.
            mBtWasEnabled = mBluetoothAdapter.isEnabled();
            mBluetoothAdapter.enable();
            mManager = new BLEManager(getActivity(), mBluetoothAdapter);
        }
    }

    //开始血氧
    private void startFingerOximeter() {
        // Needs the static BLEManager.mBleHelper, which exists only once a connection is set up;
        // otherwise no oximeter is started.
        if (BLEManager.mBleHelper != null) {
            // Both lists are cleared so each session averages only its own readings.
            mListSpo.clear();
            mListPR.clear();
            mFingerOximeter = new FingerOximeter(new ReaderBLE(BLEManager.mBleHelper), new SenderBLE(BLEManager.mBleHelper), new FingerOximeterCallBack());
            mFingerOximeter.Start();
            mFingerOximeter.SetWaveAction(true);
        }
    }

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that creates the
     * fragment; the callbacks post here so that views are updated on that thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_SPO2_PARA:
                    // Once MAX_MEASURE_TIMES samples are held, further readings are ignored until
                    // startFingerOximeter clears the lists.
                    if (mListSpo.size() >= MAX_MEASURE_TIMES) {
                        break;
                    }
                    boolean nStatus = msg.getData().getBoolean("nStatus");
                    // A false status means the finger probe is off; this branch reuses the
                    // MSG_PROBE_OFF path, which disconnects and resets the screen.
                    if (!nStatus) {
                        myHandler.sendEmptyMessage(MSG_PROBE_OFF);
                        break;
                    }
                    final int nSpO2 = msg.getData().getInt("nSpO2");
                    final int nPR = msg.getData().getInt("nPR");
                    msg.getData().getFloat("fPI");
                    Log.d("omimeter", "handleMessage: " + "nSpO2 = " + nSpO2 + ", nPR = " + nPR);
                    // 血氧
                    if (btTimer == null && timerTask == null) {
                        btTimer = new Timer(true);
                        timerTask = new BtTimerTask();
                        btTimer.schedule(timerTask, 1000, 1000);
                    }

                    // Every reading is shown, but readings with SpO2 0 are not counted toward the
                    // sample total.
                    roundLoadingPB.setText(String.valueOf(nSpO2));
                    if (nSpO2 == 0) {
                        break;
                    } else {
                        // SpO2 and pulse are added together, so both lists always have the same
                        // length.
                        mListSpo.add(nSpO2);
                        mListPR.add(nPR);
                    }
                    // Example: with MAX_MEASURE_TIMES 20, the twentieth nonzero reading triggers
                    // handleMeasureFinished.
                    if (mListSpo.size() >= MAX_MEASURE_TIMES) {
                        handleMeasureFinished();
                    }
                    break;
                case MSG_DATA_SPO2_WAVE:

                    break;
                case MSG_BLUETOOTH_STATE:
                    final String bluetoothState = (String) msg.obj;
                    Log.d("omimeter", bluetoothState);
                    break;
                case MSG_PROBE_OFF:
                    // Ends the session: the measuring flag is cleared, the device is disconnected
                    // and the screen is reset, and no upload is made.
                    showToast("设备脱落!");
                    mMeasureing = false;
                    mManager.disconnect();
                    currentState();
                    break;
            }
        }

    };

    /**
     * Receives readings from FingerOximeter, packs them into a Bundle or text and posts them to
     * myHandler, so all UI work happens on that handler's thread.
     */
    class FingerOximeterCallBack implements IFingerOximeterCallBack {

        @Override
        public void OnGetSpO2Param(int nSpO2, int nPR, float fPI, boolean nStatus, int nMode, float nPower) {
            Message msg = myHandler.obtainMessage(MSG_DATA_SPO2_PARA);
            Bundle b = new Bundle();
            b.putInt("nSpO2", nSpO2);
            b.putInt("nPR", nPR);
            b.putFloat("fPI", fPI);
            b.putFloat("nPower", nPower);
            b.putBoolean("nStatus", nStatus);
            b.putInt("nMode", nMode);
            b.putFloat("nPower", nPower);
            msg.setData(b);
            myHandler.sendMessage(msg);
        }

        @Override
        public void OnGetSpO2Wave(List<BaseDate.Wave> wave) {
        }

        @Override
        public void OnConnectLose() {
            // The text only goes to the log; the 10006 message is what resets the screen.
            myHandler.obtainMessage(MSG_BLUETOOTH_STATE, "connect lost,连接丢失").sendToTarget();
            handler.sendEmptyMessage(10006);
        }

        @Override
        public void OnGetDeviceVer(int nSoftVer, int nHardVer, int nSoftVer2, int nHardVer2) {
            myHandler.obtainMessage(MSG_BLUETOOTH_STATE, "device info,获取到设备信息:" + nSoftVer).sendToTarget();
        }

    }

    /**
     * 血氧 设备状态处理广播接收器
     */
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Log.d("omimeter", "onReceive: ACTION_GATT_CONNECTED - ");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.d("omimeter", "onReceive: ACTION_GATT_DISCONNECTED - ");
                // The oximeter is stopped and the field nulled, so a later session builds a new
                // one and showPaxzMall takes its null branch.
                if (mManager != null)
                    mManager.closeService(context);

                if (mFingerOximeter != null) {
                    mFingerOximeter.Stop();
                }
                mFingerOximeter = null;
                handler.sendEmptyMessage(10006);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {

            } else if ("com.example.bluetooth.le.notification.success".equals(action)) {

                // Notification success is the point where readings can flow, so the UI shows
                // "communicating" and the oximeter starts.
                handler.sendEmptyMessage(10005);
                startFingerOximeter();
            } else if ("find_device".equals(action)) {


            } else if ("search_timeout".equals(action)) {

                // A timeout always reports 0 devices, which re-enables the start button in the
                // 10002 branch.
                handler.obtainMessage(10002, 0).sendToTarget();
            } else if ("start_scan".equals(action)) {
                handler.sendEmptyMessage(10001);
            }

        }
    };

    private ArrayList<Integer> mListSpo = new ArrayList<>();
    private ArrayList<Integer> mListPR = new ArrayList<>();
    /**
     * Number of nonzero readings averaged into one uploaded record.
     */
    private int MAX_MEASURE_TIMES = 20;

    //当前状态
    private void currentState() {
        bluetoothIV.setImageResource(R.mipmap.bluetooth_offline);
        btSubtitleTV.setText(getString(R.string.fragment_xy_measure_bt_state_offline));
        if (btTimeTV != null) {
            btTimeTV.setText("00:00");
        }
        if (startMeasureBtn != null) {
            startMeasureBtn.setEnabled(true);
            startMeasureBtn.setText("点击\n开始测量");
        }
        if (roundLoadingPB != null) {
            roundLoadingPB.setText("");
            roundLoadingPB.stopAnim();
        }
        if (timerTask != null)
            timerTask.cancel();
        if (btTimer != null) {
            btTimer.cancel();
        }
        timerTask = null;
        btTimer = null;
        timeSecond = 0;
    }

    //完成血氧测量
    private void handleMeasureFinished() {
        mMeasureing = false;
        mManager.disconnect();
        currentState();
        Log.d("omimeter", "handleMeasureFinished: " + "handleMeasureFinished - ");


        int sumSpo = 0;
        for (int i = 0; i < mListSpo.size(); i++) {
            sumSpo += mListSpo.get(i);
        }
        // mListPR has the same length as mListSpo and holds at least MAX_MEASURE_TIMES entries
        // here, so the divisor is never 0.
        int spo = sumSpo / mListPR.size();

        int sumPR = 0;
        for (int i = 0; i < mListPR.size(); i++) {
            sumPR += mListPR.get(i);
        }
        // Integer division truncates. Example: pulse readings summing to 1445 over 20 give 72, and
        // SpO2 readings summing to 1950 give 97.
        int pr = sumPR / mListPR.size();
        uploadXtRecord(String.valueOf(spo), String.valueOf(pr), String.valueOf(System.currentTimeMillis()));


    }

    /************BLE END****************/


    private void android6_RequestLocation(final Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !isGpsEnable(context)) {
                // 转到手机设置界面，用户设置GPS
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Prompt").setIcon(android.R.drawable.ic_menu_info_details)
                        .setMessage("Android6.0 need to open location for bluetooth scanning")
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
                builder.show();
            }
            // 检测地理定位权限
            int hasPermission = ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(
                            context,
                            "need to open location info for discovery bluetooth device in android6.0 version，otherwise find not！",
                            Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        0);
            }
        }
    }

    /**
     * True when either the GPS or the network provider is enabled, so network-only location also
     * counts.
     */
    public final boolean isGpsEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }


    //计时器
    private class BtTimerTask extends TimerTask {

        @Override
        public void run() {
            timeSecond++;
            final Activity activity = getActivity();
            if (activity == null) {
                cancel();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (btTimeTV != null) {
                        int minute = 0;
                        int second = 0;
                        String strTime = timeSecond + "";
                        // Example: 7 gives "00:07" and 45 gives "00:45"; from 60 on, 125 gives
                        // "02:05" and 600 gives "10:00". Minutes are not capped at 59, so 3600
                        // shows "60:00".
                        if (timeSecond < 60) {
                            if (timeSecond < 10) {
                                strTime = "0" + timeSecond;
                            }
                            btTimeTV.setText("00:" + strTime);
                        } else {
                            minute = timeSecond / 60;
                            second = timeSecond % 60;
                            strTime = (minute < 10) ? ("0" + minute) : (minute + "");
                            strTime += (second < 10) ? (":0" + second) : (":" + second);
                            btTimeTV.setText(strTime);
                        }
                    }
                }
            });
        }
    }
}
