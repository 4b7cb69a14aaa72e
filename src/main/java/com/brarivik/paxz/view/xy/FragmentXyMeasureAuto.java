/*
 * Runs one automatic blood-pressure measurement over Bluetooth and uploads the reading to the
 * server. The flow starts when the measure image is tapped and the Bluetooth permission is
 * granted. The library searches for devices, and the first one found is checked by the server. The
 * fragment then connects and measures, and the result is posted and opened in the record detail
 * screen. BluetoothManager callbacks and the web-task callbacks pass control back and forth,
 * sharing deviceAddress, btConnectTime and the widget texts. A one-second Handler tick ends the
 * session if 30 seconds pass after connecting without progress.
 */
package com.brarivik.paxz.view.xy;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUNotLongClickTextView;
import com.brarivik.paxz.widget.HaiWaiURoundLoadingProgressBar;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;
import com.iknet.iknetbluetoothlibrary.MeasurementResult;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentXyMeasureAuto extends BaseFragment implements View.OnClickListener
        , HaiWaiUAppTitleView.OnTitleViewClick
        , TaskWebAsync.OnWebAsyncTaskListener{
    public static final String TAG = "FragmentXyMeasureAuto";

    private BluetoothManager bluetoothManager;
    private HaiWaiURoundLoadingProgressBar roundLoadingPB = null;
    private TextView startMeasureBtn = null;
    private TextView btStateTV = null;
    private ImageView bluetoothIV = null;
    private TextView btTimeTV = null;
    private TextView btSubtitleTV = null;
    private HaiWaiUNotLongClickTextView measureSignTV = null;
    /**
     * Start in milliseconds of the current timing window, used by both the on-screen clock and the
     * timeout tick; it is set to 0 whenever the UI is reset.
     */
    private long btConnectTime;
    /**
     * Address of the first device from the last search, kept until the server validation finishes.
     */
    private String deviceAddress;
    /**
     * Tap target that starts a measurement; it is disabled while searching or connecting so a
     * second tap cannot start another search.
     */
    private ImageView ivMeasure;
    /**
     * 蓝牙通信
     */
    private static int TIME_TASK;
    /**
     * Timeout loop: each tick compares now with btConnectTime and reschedules itself one second
     * later until the limit is passed or something removes the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_TASK) {
                long btTime = System.currentTimeMillis();
                Log.e("test_time",btTime-btConnectTime+"");

                // Strictly greater than 30000 ms ends the session, so a tick at exactly 30000 ms
                // still reschedules once. If btConnectTime was reset to 0, the difference is the
                // current epoch time and the next tick ends the session at once.
                if ((btTime - btConnectTime) > 30* 1000 ) {
                    showToast("蓝牙通信超时，请重新连接");
                    measureEnd();
                    return;
                }
                mHandler.sendEmptyMessageDelayed(TIME_TASK, 1000);
            }

        }

    };

    @Override
    public void initTitle() {
        title = "自动测量";
    }

    /*
     *
     * 自动回调所有显示在页面上的蓝牙操作
     * */
    private BluetoothManager.OnBTMeasureListener mOnBTMeasureListener = new BluetoothManager.OnBTMeasureListener() {
        @Override
        public void onFounding(boolean isSearch) {
            // Both the searching and connecting phases keep the measure image disabled; only the
            // button text differs.
            if (isSearch) {
                startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_searching));
                ivMeasure.setEnabled(false);
            }else {
                startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_connecting));
                ivMeasure.setEnabled(false);
            }
        }

        @Override
        public void onFoundFinish(List<BluetoothDevice> devices) {
            Log.e("mj","onFoundFinish - " + devices);
            // Only the first device found is used. Its address is kept in deviceAddress because
            // connectToBT runs later, after the server validates the pairing.
            if(devices.size() == 0) {
                showToast(getActivity().getString(R.string.device_undetected));
                measureEnd();
            }else {
                deviceAddress = devices.get(0).getAddress();
                validateBtDevice(devices.get(0).getName(),devices.get(0).getAddress());
            }
        }

        @Override
        public void onRunning(String state) {
            // Sets the status text on every progress update, whatever the state string holds.
            btStateTV.setText("设备通信中");
            // Blanking the button text lets the progress bar text show; a non-empty progress text
            // also makes closeCurrentFragmentUseDefaultAnim refuse to close.
            if (roundLoadingPB != null) {
                startMeasureBtn.setText("");
                roundLoadingPB.setText(state);
                if (!roundLoadingPB.isAnim()) roundLoadingPB.startAnim();
            }
            Log.e("mj","onRunning - " + state);
            long btTime = System.currentTimeMillis();
            if (btTimeTV != null) {
                // Clock shows the time since btConnectTime, which onConnected last set.
                btTimeTV.setText(ToolsTimeFormat.convertMsToMinutes(btTime - btConnectTime));
            }
            // The first non-empty progress string cancels the pending tick, so the 30 s limit only
            // guards the wait between connecting and the first reported progress.
            if (!TextUtils.isEmpty(state)) {
                mHandler.removeMessages(TIME_TASK);

            }
        }

        @Override
        public void onMeasureError(String errorState) {
            Log.e("mj","onMeasureError - " + errorState);
            showToast(errorState);
            if (btTimeTV != null) {
                btTimeTV.setText("00:00");
                btConnectTime = 0;
            }
            if (roundLoadingPB != null) {
                roundLoadingPB.setText("");
                if (roundLoadingPB.isAnim()) roundLoadingPB.stopAnim();
            }
            // The full reset runs only when the library reports its DEFAULT state; in any other
            // state the session fields stay as they are, apart from the clock and the progress
            // bar.
            if (BluetoothManager.getMeasureState() == BluetoothManager.MeasureState.DEFAULT){
                measureEnd();
            }

            ivMeasure.setEnabled(true);
            // Keeps the start text if the UI was just reset; otherwise the button offers a
            // re-measure.
            if (!startMeasureBtn.getText().toString().equals( getActivity().getString(R.string.fragment_xy_measure_start_measure_tip))) {
                startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_remeasure));
            }
        }

        @Override
        public void onMeasureResult(final MeasurementResult result) {
            Log.d("mj", "onMeasureResult - " + result.toString());

            // The reading is uploaded right away; the diastolic value goes to szyResult, the
            // systolic value to ssyResult and the heart rate to xlResult.
            uploadXyRecord(result.getCheckDiastole(), result.getCheckShrink(), result.getCheckHeartRate(), result.getBluetoothName());

        }

        @Override
        public void onDisconnected(BluetoothDevice device) {
            Log.d("mj", "onDisconnected - device : " + device.getAddress() + ", name : " + device.getName());
            if (btTimeTV != null) {
                btTimeTV.setText("00:00");
                btConnectTime = 0;
            }
            bluetoothIV.setImageResource(R.mipmap.bluetooth_offline);
            if (btStateTV != null) {
                btStateTV.setText("未连接设备");
                // The offline icon is set again here, inside the null check, together with the
                // status texts.
                bluetoothIV.setImageResource(R.mipmap.bluetooth_offline);
                btSubtitleTV.setText(getActivity().getString(R.string.fragment_xy_measure_bt_state_offline));

            }
            if (roundLoadingPB != null) {
                roundLoadingPB.setText("");
                if (roundLoadingPB.isAnim()) roundLoadingPB.stopAnim();
            }
            ivMeasure.setEnabled(true);
            if (!startMeasureBtn.getText().toString().equals( getActivity().getString(R.string.fragment_xy_measure_start_measure_tip))) {
                startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_remeasure));
            }
        }

        @Override
        public void onConnected(boolean isConnect, BluetoothDevice device) {
            Log.e("mj","onConnected - " + isConnect + ", device : " + device.getAddress() + ", name : " + device.getName());
            // Restarting the window here makes the timeout count from the actual connection rather
            // than from the connect request made in validateBtDeviceComplete.
            btConnectTime = System.currentTimeMillis();
            if (btStateTV != null) {
                btStateTV.setText("已连接设备");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                btSubtitleTV.setText(getActivity().getString(R.string.fragment_xy_measure_bt_state_online));
            }
            bluetoothManager.startMeasure();
            // Removing before sending keeps only one tick chain running, since
            // validateBtDeviceComplete already started one.
            mHandler.removeMessages(TIME_TASK);
            mHandler.sendEmptyMessage(TIME_TASK);
        }
        @Override
        public void onPower(String power) {
            Log.d("mj", "onPower - " + power);
        }
    };

    // 上传血压记录
    public final String TASK_TAG_UPLOAD_XY_RECORD = "TASK_TAG_UPLOAD_XY_RECORD";
    // 验证血压设备配对信息
    public final String TASK_TAG_VALIDATE_BT_DEVICE = "TASK_TAG_VALIDATE_BT_DEVICE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up before listeners are set and before loadContent, because both use
        // the fields filled in initView.
        View rootV = inflater.inflate(R.layout.fragment_xy_measure_auto, parentVG);
        recoverData(savedInstanceState);
        initView(rootV);
        setListener();
        loadContent();
        return rootV;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick loop before the Bluetooth session is torn down, so no queued tick calls
        // measureEnd after the views are gone.
        mHandler.removeMessages(TIME_TASK);
        bluetoothManager.stopBTAffair();
        bluetoothManager.closeBT();
    }

    @Override
    public void recoverData(Bundle saveInstanceState) {

    }

    @Override
    public void initView(View v) {
        DisplayMetrics dmsp = ToolsContext.getScreenSize(getActivity());
        int  parentWidth = dmsp.widthPixels;
        int parentHeight =  dmsp.heightPixels;
        View parentLayout = v.findViewById(R.id.xy_measure_auto_parent);
        // Forces the root layout to the full screen size in pixels, taken from the display
        // metrics.
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(parentWidth, parentHeight);
        parentLayout.setLayoutParams(parentParams);

        appTitleView = v.findViewById(R.id.paxz_app_title);
        roundLoadingPB = v.findViewById(R.id.fragment_xy_measure_auto_round_loading_pb);
        startMeasureBtn = v.findViewById(R.id.fragment_xy_measure_auto_start_measure_btn);
        ivMeasure = v.findViewById(R.id.fragment_xy_measure_auto_start_measure_iv);
        btStateTV = v.findViewById(R.id.fragment_xy_measure_auto_bt_state_tv);
        bluetoothIV = v.findViewById(R.id.fragment_xy_measure_auto_bluetooth_iv);
        btSubtitleTV = v.findViewById(R.id.fragment_xy_measure_auto_bt_subtitle_tv);
        btTimeTV = v.findViewById(R.id.fragment_xy_measure_auto_clock_time);
        measureSignTV = v.findViewById(R.id.fragment_xy_measure_auto_sign_tv);

        roundLoadingPB.setProgressColor(Color.parseColor("#ffffff"));
        roundLoadingPB.setText("");
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        measureSignTV.setOnClickListener(this);
        ivMeasure.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setRightBtnText("测量说明");
        appTitleView.setTitleText(title);
        appTitleView.hideBottomLineV();

        // If enabling the adapter fails, the page closes before initSDK runs and before the guide
        // is shown.
        bluetoothManager = BluetoothManager.getInstance(getActivity(), mOnBTMeasureListener);
        //开启蓝牙，失败则关闭页面
        if (!bluetoothManager.get_bluetooth().enable()) {
            closeCurrentFragmentUseDefaultAnim();
            return;
        }
        bluetoothManager.initSDK();
        // Passing true shows the guide only on the first visit.
        showXyMeasureGuide(true);

    }

    @Override
    public void onLeftBtnClick(View v) {
        if (v.getId() == R.id.paxz_app_title) {
            closeCurrentFragmentUseDefaultAnim();
        }
    }


    @Override
    public void onRightBtnClick(View v) {
        if (v.getId() == R.id.paxz_app_title) {
            showXyMeasureGuide(false);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_xy_measure_auto_start_measure_iv) {
            UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
                @Override
                public void onPermissionOk() {
                    measureStart();
                    return;
                }
            });

        } else if (v.getId() == R.id.fragment_xy_measure_auto_sign_tv) {
        }
    }

    /**
     * function: 关闭当前界面用默认的动画效果
     */
    @Override
    public void closeCurrentFragmentUseDefaultAnim() {
        // Closing is refused while the button shows the connecting text, between server validation
        // and the first progress, or while the progress bar shows any text during measuring. The
        // left title button and a failed Bluetooth enable both pass through this check.
        if (startMeasureBtn.getText().toString().equals(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_connecting))) {
            showToast("正在连接中，请勿关闭页面");
            return ;
        }else if (!roundLoadingPB.getText().equals("")){
            showToast("正在测量中，请勿关闭页面");
            return;
        }
        super.closeCurrentFragmentUseDefaultAnim();
    }

    @Override
    public void closeCurrentFragment(int[] animArray) {
        super.closeCurrentFragment(animArray);
    }


    /**
     * function: 显示测量引导页
     */
    public void showXyMeasureGuide(boolean isShow) {
        // With true, the guide opens only when the stored flag is missing or invalid, and the flag
        // is saved first so it does not open again; with false, from the title button, it always
        // opens. Either way it opens only when the host is ActivityXyManage.
        if(isShow == true) {
            //判断是否已经引导过自动测量
            String guideXy = ToolsContext.obtainStringValueByKey(getActivity(),"FILE_NAME_SYS","AUTO_SHOW_XY_MEASURE_GUIDE");
            if(!ToolsDataValidate.isValidStr(guideXy)) {
                ToolsContext.saveKeyAndValue(getActivity(),"FILE_NAME_SYS","AUTO_SHOW_XY_MEASURE_GUIDE","SHOW");
                if (getActivity() instanceof ActivityXyManage) {
                    ((ActivityXyManage) getActivity()).showXyMeasureGuideFragment();
                }
            }
        }else{
            if (getActivity() instanceof ActivityXyManage) {
                ((ActivityXyManage) getActivity()).showXyMeasureGuideFragment();
            }
        }
    }
    /**
     * function: 上传血压记录
     */
    public void uploadXyRecord(int szyResult,int ssyResult,int xlResult,String bleDevice) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("measureWay", "ZD");
        params.put("measureDevice", bleDevice);
        // The measure time is the phone's clock when the upload starts, not a time reported by the
        // device.
        params.put("measureTime", ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", new Date()));
        params.put("szyResult", String.valueOf(szyResult));
        params.put("ssyResult", String.valueOf(ssyResult));
        params.put("xlResult", String.valueOf(xlResult));

        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
                +"/mobile/user/xy/record/uploadMobileUserXyRecord.do", TASK_TAG_UPLOAD_XY_RECORD, params);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * Closes the dialog and shows the server message first. On SUCC with a ModelUserXyRecord it
     * opens that record's detail and resets the UI; the host record count is refreshed on any
     * SUCC. Any exception, including a failed cast, is swallowed.
     */
    private void uploadXyRecordComplete(Object resp) {
        try {
            closeProgressDialog();
            ModelWebResp webResp = (ModelWebResp) resp;
            ModelUserXyRecord xyRecord;
            showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                if (webResp.getResultObject() instanceof ModelUserXyRecord) {
                    xyRecord = (ModelUserXyRecord) webResp.getResultObject();
                    // 自动测量结果后进入记录详情界面
                    Intent intent = new Intent(getActivity(), ActivityXyRecordDetail.class);
                    intent.putExtra("recordId", xyRecord.getId());
                    getActivity().startActivity(intent);
                    measureEnd();
                }

                if (getActivity() instanceof ActivityXyManage) {
                    ((ActivityXyManage) getActivity()).queryXyRecordCount();
                }
            }
        } catch (Exception e) {
        }
    }

    //测量开始
    private void measureStart(){
        // The listener is passed again here even though getInstance already received it.
        bluetoothManager.startBTAffair(mOnBTMeasureListener);
    }
    //测量结束
    private void measureEnd(){
        if (btTimeTV != null) {
            btTimeTV.setText("00:00");
            btConnectTime = 0;
        }
        if (startMeasureBtn != null) {
            ivMeasure.setEnabled(true);
            startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip));
        }
        if (roundLoadingPB != null) {
            roundLoadingPB.setText("");
            if (roundLoadingPB.isAnim()) roundLoadingPB.stopAnim();
        }
        // This line sits outside the null check above, so it relies on initView having run.
        roundLoadingPB.setCurrentValue(0);
        if (bluetoothManager.isConnectBT()) {
            if (btStateTV != null) {
                btStateTV.setText("已连接设备");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_online);
                btSubtitleTV.setText(getActivity().getString(R.string.fragment_xy_measure_bt_state_online));
            }
        }else {
            if (btStateTV != null) {
                btStateTV.setText("未连接设备");
                bluetoothIV.setImageResource(R.mipmap.bluetooth_offline);
                btSubtitleTV.setText(getActivity().getString(R.string.fragment_xy_measure_bt_state_offline));
            }
        }
    }
    /**
     * function: 验证蓝牙设备配对信息
     */
    public void validateBtDevice(String btName,String btCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("name", btName);
        params.put("mac", btCode);
        params.put("type", "XYJ");

        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
                +"/mobile/btDevice/validateMobileDevice.do", TASK_TAG_VALIDATE_BT_DEVICE, params);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    private void validateBtDeviceComplete(Object resp) {
        try {
            closeProgressDialog();
            ModelWebResp webResp = (ModelWebResp) resp;
            showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                // Connects to the address saved in onFoundFinish. The connecting text both informs
                // the user and blocks closing the page until progress or an error changes it.
                bluetoothManager.connectToBT(deviceAddress);
                startMeasureBtn.setText(getActivity().getString(R.string.fragment_xy_measure_start_measure_tip_connecting));
                // Starts the clock and the timeout loop for the connect phase; onConnected
                // restarts both.
                btConnectTime = System.currentTimeMillis();
                mHandler.sendEmptyMessage(TIME_TASK);
            } else {
                measureEnd();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync currentTask) {
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(currentTask.getTag())) {
            showProgressDialog("上传记录…");
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(currentTask.getTag())) {
            showProgressDialog("验证设备…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync currentTask, String url, Map<String, String> params) {
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(currentTask.getTag())) {
            String jsonStr = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseUploadUserXyRecordRespData(jsonStr);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(currentTask.getTag())) {
            String jsonStr = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseBaseRespData(jsonStr);
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync currentTask, Object result) {
        // Routes the finished task by tag to its completion handler; a task with an unknown tag is
        // ignored.
        if (TASK_TAG_UPLOAD_XY_RECORD.equals(currentTask.getTag())) {
            uploadXyRecordComplete(result);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(currentTask.getTag())) {
            validateBtDeviceComplete(result);
        }
    }


    @Override
    public void hideKeyBoard() {

    }
    @Override
    public void onTaskCancel(TaskWebAsync currentTask) {

    }



}
