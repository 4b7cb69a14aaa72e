/*
 * Runs a single-lead ECG measurement from a button press through to cloud upload. The start click
 * asks the server for the user's bound device by phone number and stores its ID, bind ID and
 * Bluetooth name. It then lets the Bluetooth engine discover and connect to that device, while the
 * draw view plots byte frames delivered to handleMessage. A handler message carrying the device
 * name starts a chain: upload the record, zip the waveform with a metadata file on SUCC, push the
 * zip through KS3, and on success post the measurement-file URL back. Every network step is a
 * TaskWebAsync whose tag routes the shared onTaskStart, onTaskExecute and onTaskFinished callbacks
 * to a per-task completion method. btEngine and the three device fields are the state these steps
 * share.
 */
package com.brarivik.paxz.view.heart;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.bluetooth.BluetoothEngine;
import com.brarivik.paxz.model.ModelQnToken;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.ToolsZip;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUXdtRealDrawView;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.KS3Tools;
import com.taltavel.doppler.util.WebHttpTxAnalyse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, web tasks, both dialog types, handler messages and
 * Bluetooth engine events, so every callback below runs on this one object.
 */
public class FragmentXinzhangRealMeasure extends BaseLazyFragment implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUDialogToast.OnDialogToastListener, HaiWaiUDialogEnsure.OnDialogEnsureListener, BaseHandler.OnHandleMsgListener, BluetoothEngine.OnBluetoothEngineListener {

    /**
     * Dialog tags are compared with the tag of the dialog passed to the ensure callbacks to decide
     * what the click means.
     */
    private static final String DIALOG_TAG_BT_NOT_SUPPORT = "DIALOG_TAG_BT_NOT_SUPPORT";
    private static final String DIALOG_TAG_BUY_BT_XZ_DEVICE = "DIALOG_TAG_BUY_BT_XZ_DEVICE";

    /**
     * Created lazily by initBtEngine once Bluetooth permission is granted, and set back to null by
     * releaseBtEngine, so each use checks for null first.
     */
    private BluetoothEngine btEngine = null;

    private TextView startMeasureBtn = null;
    private TextView stopMeasureBtn = null;
    private TextView xzRecordTV = null;

    private HaiWaiUXdtRealDrawView xdtDrawV = null;

    /**
     * Routes messages to handleMessage on this fragment; it is also the handler given to
     * BluetoothEngine.getInstance, which is how measurement bytes and the finish signal reach the
     * fragment.
     */
    private BaseHandler handler = new BaseHandler(this, this);
    /**
     * Tag checked only inside the listener that uploadXzRecord2 attaches to its own task.
     */
    private static final String TASK_UPLOAD_2 = "TASK_UPLOAD_2";

    /**
     * When true, the start button skips Bluetooth and uploads at once, using bytes from
     * getTestFile and a 20-second window ending now.
     */
    boolean TEST = false;

    /**
     * Bound to the looper of the thread that creates the fragment; KS3 and query callbacks post
     * their dialog and toast work through it.
     */
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates into parentVG, a field this class does not set itself; the base onCreateView
        // call above comes first so that field is ready.
        View contentView = inflater.inflate(R.layout.fragment_xz_real_measure, parentVG);

        recoverData(savedInstanceState);
        // Views must be found before setListener runs, since it dereferences all three buttons.
        initView(contentView);
        setListener();
        loadContent();

        // isViewPrepared is set just before lazyLoad so its guard can pass on this first call if
        // the fragment is already visible.
        isViewPrepared = true;
        lazyLoad();

        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request and result codes restarts discovery, and only if the
        // engine already exists.
        if (resultCode == 200 && requestCode == 102) {
            //启动搜索
            if (btEngine != null) {
                btEngine.startDiscoveryDevice();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing the engine before the view goes away stops further Bluetooth callbacks from
        // touching buttons and the draw view of a dead layout.
        releaseBtEngine();
        super.onDestroyView();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View contentView) {
        xdtDrawV = contentView.findViewById(R.id.fragment_xz_real_measure_xdt_draw_v);
        startMeasureBtn = contentView.findViewById(R.id.fragment_xz_real_measure_start_measure_tv);
        stopMeasureBtn = contentView.findViewById(R.id.fragment_xz_real_measure_stop_measure_tv);
        xzRecordTV = contentView.findViewById(R.id.fragment_xz_real_measure_xz_record_tv);
    }

    @Override
    public void setListener() {
        startMeasureBtn.setOnClickListener(this);
        stopMeasureBtn.setOnClickListener(this);
        xzRecordTV.setOnClickListener(this);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    	if (id == R.id.fragment_xz_real_measure_start_measure_tv) {
            // In TEST mode the fixed device name goes straight into the upload path, skipping
            // device lookup and measuring.
            if (TEST) {
                uploadXzRecord("xxxx_device");
            } else {
                //start
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏时切换为横屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // The measurement starts with a server lookup of the bound device; discovery only
                // begins after queryBTInfoComplete has valid IDs.
                queryBTInfo();
            }
    	}else if(id== R.id.fragment_xz_real_measure_stop_measure_tv){
    		//stop
    		stopMeasure();
    	}else if(id==R.id.fragment_xz_real_measure_xz_record_tv){
    		//xz record
    		showXzRecordFragment(obtainUserId());
    	}
    }

    /**
     * Returns false and shows a toast while the engine is connecting or discovering, connecting
     * being checked first; with no engine it always returns true.
     */
    public boolean canCloseFragment() {
        if (btEngine != null) {
            if (btEngine.isBtConnecting()) {
                showToast("设备测量中，请等待测量结束后退出！");
                return false;
            }
            if (btEngine.isBtDiscovery()) {
                showToast("设备搜索中，请等待搜索结束后退出！");
                return false;
            }
        }
        return true;
    }

    public void showXzRecordFragment(String userId) {
        if (!canCloseFragment()) {
            return;
        }
        // Navigation happens only when the host is ActivityXinZhangMgr; "ZD" matches the
        // measureWay sent with each uploaded record.
        if (getActivity() instanceof ActivityXinZhangMgr) {
            ((ActivityXinZhangMgr) getActivity()).showXzRecordFragment(userId, "ZD");
        }
    }

    public void showXzMallFragment() {
        if (!canCloseFragment()) {
            return;
        }
        if (getActivity() instanceof ActivityXinZhangMgr) {
            ((ActivityXinZhangMgr) getActivity()).showXzMallFragment();
        }
    }

    @Override
    public void onEnsureBtnClick(HaiWaiUDialogToast dialogToast) {
        // Only the not-supported dialog closes the activity; other toast dialogs are simply
        // dismissed.
        if (DIALOG_TAG_BT_NOT_SUPPORT.equals(dialogToast.getTag())) {
            closeCurrentActivity(null);
        }
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialogEnsure) {
        //购买心臓设备
        if (DIALOG_TAG_BUY_BT_XZ_DEVICE.equals(dialogEnsure.getTag())) {
            showXzMallFragment();
        }
    }

    @Override
    public void onStartDiscoveryBt() {
        // Disabling the start button during discovery blocks a second lookup and discovery from
        // starting over the first.
        if (startMeasureBtn != null) {
            startMeasureBtn.setEnabled(false);
            startMeasureBtn.setText("正在搜索附近设备");
        }
    }

    @Override
    public void onStopDiscoveryBt(Set<BluetoothDevice> set) {
        //是否找到设备
        boolean isFoundDevice = false;
        // Matches discovered devices by Bluetooth name only. Calling equals on mBtDeviceName,
        // which is never null, means devices that report a null name just fail to match.
        Iterator<BluetoothDevice> it = set.iterator();
        BluetoothDevice tempBtDevice;
        while(it.hasNext()){
            tempBtDevice = it.next();
            if(mBtDeviceName.equals(tempBtDevice.getName())) {
                isFoundDevice = true;
                break;
            }
        }
        // Closes the dialog that the device query opened when it started, which stays up through
        // the whole discovery.
        closeProgressDialog();

        // The toast appears whenever discovery ends without a matching device, and the start
        // button is restored so the search can be started again.
        if (!isFoundDevice) {
            showToast("附近没有发现单导联设备");
            if (startMeasureBtn != null) {
                startMeasureBtn.setEnabled(true);
                startMeasureBtn.setText("开始测量");
            }
        }
    }

    @Override
    public void onStartConnectBt() {

    }

    @Override
    public void onStopConnectBt() {
        // Puts the buttons back to the idle state: start shown and enabled, stop hidden and
        // disabled.
        if (startMeasureBtn != null) {
            startMeasureBtn.setEnabled(true);
            startMeasureBtn.setText("开始测量");
            startMeasureBtn.setVisibility(View.VISIBLE);
        }

        if (stopMeasureBtn != null) {
            stopMeasureBtn.setEnabled(false);
            stopMeasureBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBtNotSupport(String errorMsg) {
        // A null errorMsg falls back to the default not-supported text; closing this dialog closes
        // the activity through onEnsureBtnClick.
        showToastDialog("", errorMsg == null ? "该设备不支持蓝牙功能，无法使用自动测量功能！" : errorMsg, DIALOG_TAG_BT_NOT_SUPPORT, this);
    }

    @Override
    public void onConnectingBt(long allTime) {
        // While connected for measuring, only the stop button is shown, which is also why
        // canCloseFragment refuses to leave.
        if (startMeasureBtn != null) {
            startMeasureBtn.setEnabled(false);
            startMeasureBtn.setVisibility(View.GONE);
        }

        if (stopMeasureBtn != null) {
            stopMeasureBtn.setEnabled(true);
            stopMeasureBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFoundTargetBt(String btDeviceName, String btDeviceID) {
        // A device matches on either the server's device ID or the Bluetooth name, e.g. ID "57"
        // matches even if the advertised name differs.
        if (btDeviceID.equals(mBtDeviceID) || btDeviceName.equals(mBtDeviceName)) {
            //启动连接
            if (btEngine != null) {
                btEngine.connectTargetBt();
            }
            //启动绘制
            xdtDrawV.startMeasure();
        }
    }

    //---------------------------------- 以下为与蓝牙设备相关的 ----------------------------------

    /**
     * 初始化蓝牙引擎
    */
    private void initBtEngine() {
        if (btEngine == null) {
            // The engine comes from getInstance with this fragment's handler; the type string is
            // the same one sent as the device type in validateBtDevice.
            btEngine = BluetoothEngine.getInstance(handler);
            btEngine.setOnBtEngineListener(this);
            btEngine.setType("DDXDJLY");
            btEngine.init();
        }
    }

    /**
     * 释放蓝牙引擎
    */
    private void releaseBtEngine() {
        // Nulling the field after release lets a later lazyLoad build a fresh engine.
        if (btEngine != null) {
            btEngine.release();
            btEngine = null;
        }
    }

    /**
     * 启动测量
    */
    private void startMeasure() {
        if (btEngine != null) {
            // The target ID and name come from queryBTInfoComplete and must be set before
            // discovery so the engine can report the matching device through onFoundTargetBt.
            btEngine.setQueryBtDeviceID(mBtDeviceID, mBtDeviceName);
            btEngine.startDiscoveryDevice();
        }
    }

    /**
     * 停止测量
    */
    private void stopMeasure() {
        // Drawing is stopped before the connection, so the draw view's end time is fixed as the
        // measurement ends.
        if (xdtDrawV != null) {
            xdtDrawV.stopMeasure();
        }
        if (btEngine != null) {
            btEngine.stopBtConnect();
        }
    }

    @Override
    public void handleMessage(Object caller, Message msg) {
        try {
            int what = msg.what;
            Object obj = msg.obj;
            // Message 1001 carries a raw byte frame for the ECG plot; 1010 carries the device name
            // and starts the record upload. Other codes and payload types are ignored.
            if (what == 1001) {
                if (obj instanceof byte[]) {
                    xdtDrawV.updateXdtByteArr((byte[]) obj);
                }
            } else if (what == 1010) {
                if (obj instanceof String) {
                    uploadXzRecord((String) obj);
                }
            }
        } catch (Exception e) {
        }
    }

    //---------------------------------- 以下为网络请求 ----------------------------------

    public final String TASK_TAG_UPLOAD_XZ_RECORD = "TASK_TAG_UPLOAD_XZ_RECORD";
    /**
     * These tags are the keys that the three shared task callbacks compare against to pick their
     * branch.
     */
    public final String TASK_TAG_UPDATE_XZ_MEASURE_FILE = "TASK_TAG_UPDATE_XZ_MEASURE_FILE";
    public final String TASK_TAG_VALIDATE_BT_DEVICE = "TASK_TAG_VALIDATE_BT_DEVICE";
    public final String TASK_TAG_QUERY_BT_DEVICE = "TASK_TAG_QUERY_BT_DEVICE";

    /**
     * 上传心臓记录
    */
    public void uploadXzRecord(String btDeviceName) {
        // measureFileMd5 is the MD5 of the same bytes that uploadFile later writes and names by
        // that MD5, so the record and file share one key.
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("measureWay", "ZD");
        params.put("measureDevice", btDeviceName);
        params.put("measureFileMd5", ToolsMD5.MD5(getXDTDrawVData()));
        String startDateStr;
        String endDateStr;
        if (TEST) {
            startDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() - 20000));
            endDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", new Date());
        } else {
            // Outside TEST mode the window is the draw view's own start and end times, formatted
            // as "yyyy-MM-dd HH:mm:ss".
            startDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtDrawV.getMeasureStartTime());
            endDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtDrawV.getMeasureEndTime());
        }
        params.put("measureStartTime", startDateStr);
        params.put("measureEndTime", endDateStr);
        // The result comes back through onTaskFinished, which hands it to uploadXzRecordComplete;
        // onTaskStart shows the upload progress dialog first.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/uploadMobileUserXzRecord.do", TASK_TAG_UPLOAD_XZ_RECORD, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 上传心臓记录2
     * @param fileName
     */
    public void uploadXzRecord2(String fileName,String startTime,String endTime) {
        // Builds an upload request with the given file name and times; it has its own anonymous
        // listener instead of this fragment's shared task callbacks.
        String url = WebHttpRequest.HTTP_PYTHON_BASE+"/srm/mobile/upload/af";
        Map<String, String> params = new HashMap<>();
        params.put("device_bind_id","9");
        params.put("data_record_start_time",startTime+"");
        params.put("data_record_end_time",endTime+"");
        params.put("patient_desc","");
        params.put("data_record_bucket","ecgdiag001");
        params.put("data_record_remote_name",fileName);
        new TaskWebAsync(url, TASK_UPLOAD_2, params).setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                showToast("服务器上传中....");
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                if (TASK_UPLOAD_2.equals(task.getTag())) {
                    // The request uses the TX post variant and its own parser, which return a
                    // WebTXResult.
                    String result = WebHttpRequest.sendTXPostWebRequest(url, params);
                    return WebHttpTxAnalyse.analyseBaseRespData(result, null);
                }
                return null;
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, Object resultObj) {
                if (TASK_UPLOAD_2.equals(task.getTag())) {
                    WebTXResult webResult = (WebTXResult) resultObj;
                    // Success needs both code 0 and the message "success"; any other pair shows
                    // the failure toast.
                    if(webResult.code==0 && "success".equals(webResult.msg)){
                        showToast("fwd:服务器上传成功");
                    }else{
                        showToast("fwd:服务器上传失败");
                    }
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {

            }
        });
    }

    private void uploadXzRecordComplete(Object resultObj) {
        try {

            // Closing the dialog first means it is gone whichever branch follows; uploadFile opens
            // its own dialog if the record was accepted.
            closeProgressDialog();

            // A null or wrongly typed result throws here and is reported in the catch below, after
            // the dialog has already been closed.
            ModelWebResp resp = (ModelWebResp) resultObj;
            String transState = resp.getTransStates();

            // On SUCC the file upload starts only if the result object is a ModelUserXzRecord,
            // whose id becomes the recordId carried through uploadFile and KS3 to
            // updateXzRecordMeasureFile.
            if ("SUCC".equals(transState)) {
                //上传文件
                if (resp.getResultObject() instanceof ModelUserXzRecord) {
                    ModelUserXzRecord userRecord = (ModelUserXzRecord) resp.getResultObject();
                    uploadFile(String.valueOf(userRecord.getId()));
                }
            } else {
                // Any state other than SUCC shows the server's own message.
                showToast(resp.getResultMessage());
            }
        } catch (Exception e) {
            showToast("记录上传失败");
        }
    }

    /**
     * 验证蓝牙设备
     */
    public void validateBtDevice(String btName,String btMac) {
        // Sends the user ID, the Bluetooth name and MAC, and the device type for the server to
        // check.
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("name", btName);
        params.put("mac", btMac);
        params.put("type", "DDXDJLY");
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/btDevice/validateMobileDevice.do", TASK_TAG_VALIDATE_BT_DEVICE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void validateBtDeviceComplete(Object resultObj) {
        try {
            closeProgressDialog();

            ModelWebResp resp = (ModelWebResp) resultObj;
            // The server message is shown whether or not validation succeeded.
            showToast(resp.getResultMessage());
            String transState = resp.getTransStates();
            // On SUCC it connects and starts drawing, as onFoundTargetBt does; otherwise the start
            // button is reset so the user can try again.
            if ("SUCC".equals(transState)) {
                //启动连接
                if (btEngine != null) {
                    btEngine.connectTargetBt();
                }
                //启动绘制
                xdtDrawV.startMeasure();
            } else {
                startMeasureBtn.setText("开始测量");
                startMeasureBtn.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新心臓记录的测量文件
     */
    public void updateXzRecordMeasureFile(String recordId, String measureFile) {
        // Links the stored file reference to the record id returned by the record upload.
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("id", recordId);
        params.put("measureFile", measureFile);
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/updateMobileUserXzRecordMeasureFile.do", TASK_TAG_UPDATE_XZ_MEASURE_FILE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    private void updateXzRecordMeasureFileComplete(Object resultObj) {
        try {
            closeProgressDialog();

            ModelWebResp resp = (ModelWebResp) resultObj;
            String transState = resp.getTransStates();
            if ("SUCC".equals(transState)) {
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Each tag gets its own progress text; the query tag's dialog stays open until discovery
        // ends or the query fails.
        if (TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            showProgressDialog("上传记录…");
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            showProgressDialog("验证设备…");
        } else if (TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            showProgressDialog("获取票据…");
        } else if (TASK_TAG_QUERY_BT_DEVICE.equals(task.getTag())) {
            showProgressDialog("设备连接中…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        // Each tag selects its parser; the device-query tag returns a JSONObject instead of a
        // ModelWebResp, and an unknown tag returns null.
        if (TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseUploadUserXzRecordRespData(result);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseBaseRespData(result);
        } else if (TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseBaseRespData(result);
        }else if (TASK_TAG_QUERY_BT_DEVICE.equals(task.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            try {
                // The response is trimmed before parsing; a null response throws on trim and lands
                // in the catch, so the method returns null.
                return new JSONObject(result.trim());
            } catch (Exception e) {
                log(e.getMessage()+"");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object resultObj) {
        // Routes by tag to the completion method that matches each request sent above.
        if (TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            uploadXzRecordComplete(resultObj);
        } else if (TASK_TAG_VALIDATE_BT_DEVICE.equals(task.getTag())) {
            validateBtDeviceComplete(resultObj);
        } else if (TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            updateXzRecordMeasureFileComplete(resultObj);
        }else if (TASK_TAG_QUERY_BT_DEVICE.equals(task.getTag())) {
            queryBTInfoComplete(resultObj);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    //---------------------------------- 以下为测量数据文件上传相关的 ----------------------------------

    private byte[] getXDTDrawVData() {
        // All upload paths read their bytes here, so record MD5, CSV contents and KS3 key come
        // from the same source.
        return TEST ? getTestFile() : xdtDrawV.getXdtByteArr();
    }

    private byte[] getTestFile() {
        String fileName = "/sdcard/0e246f0e88a7746ad579002a53ffb7f1.csv";
        File file = new File(fileName);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the whole file into a buffer sized by available(); a missing or unreadable
            // file gives null.
            byte[] data = new byte[in.available()];
            in.read(data);
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void uploadFile(String recordId) {
        try {
            // Opens the upload dialog that the KS3 callbacks later update and close.
            showProgressDialog("开始上传文件…");
            byte[] datas = getXDTDrawVData();
            String dataMd5 = ToolsMD5.MD5(datas);

            String dirPath = ToolsFileOperation.obtainAppRootPath() + File.separator + "paxz_ecg_data";
            File dirFile = new File(dirPath);
            // The data folder is deleted and recreated so the zip holds only this measurement's
            // two files.
            ToolsFileOperation.deleteFile(dirFile);
            ToolsFileOperation.createFolder(dirPath);
            // The CSV is named after its MD5, e.g. an MD5 of "ab12" gives "ab12.csv" inside
            // paxz_ecg_data.
            String xdtPath = dirPath + File.separator + dataMd5 + ".csv";
            ToolsFileOperation.createFileWithByte(xdtPath, datas);
            //other.txt
            String otherPath = dirPath+File.separator+"other.txt";
            // Metadata stored next to the CSV: device type 0 and a 256 Hz sample rate.
            ToolsFileOperation.saveFile(otherPath,"{\"data\": {\"ecg_device_type\": 0,\"Hz\":256}}");
            //压缩文件
            String zipPath = ToolsFileOperation.obtainAppRootPath() + File.separator + "paxz_ecg_data" + ".zip";
            // The zip sits beside the folder in the app root, not inside it, so zipping does not
            // include itself.
            ToolsZip.ZipFolder(dirPath, zipPath);
            //上传至金山云
            uploadFileToKS(recordId, zipPath, dataMd5);
        } catch (Exception | Error e) {
            closeProgressDialog();
            showToast("文件上传失败");
        }
    }

    /**
     * Log tag for the KS3 upload steps; log2 uses a separate tag for device-query output.
     */
    private static void log(String s) {
        Log.e("JS_cloud",s);
    }

    private static void log2(String s) {
        Log.e("BT_QUERY",s);
    }

    /**
     * The KS3 callbacks post their dialog and toast work through mHandler; the record update runs
     * after a successful upload.
     */
    private void uploadFileToKS(final String recordId, final String filePath, final String fileMd5) {

        final PutObjectResponseHandler ksUploadHandler = new PutObjectResponseHandler() {

            @Override
            public void onTaskProgress(double progress) {
                // Progress is scaled to percent before formatting, e.g. 0.5 becomes about 50 in
                // the dialog text.
                String progressText = ""+ToolsClassFormat.getNearFloat(0,progress*100);
                log("uploadFileToKS -- onTaskProgress : "+"上传文件中，完成进度："+progressText);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("人工智能云平台评估上传文件中，完成进度："+progressText);
                    }
                });
            }

            @Override
            public void onTaskCancel() {
                closeProgressDialog();
                log("uploadFileToKS -- onTaskCancel 。。。 ");
            }

            @Override
            public void onTaskFailure(final int statusCode, final Ks3Error error, Header[] headers, String response, Throwable throwable) {
                log("uploadFileToKS -- "+"onTaskFailure : "+"人工智能云平台评估文件上传失败" + error.getErrorCode() + error.getErrorMessage());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast includes the KS3 error code; the dialog is closed on the same
                        // posted run.
                        showToast("人工智能云平台评估文件上传失败" + error.getErrorCode());
                        closeProgressDialog();
                    }
                });
            }

            @Override
            public void onTaskFinish() {
                log("uploadFileToKS -- onTaskFinish 。。。 ");

            }

            @Override
            public void onTaskStart() {
                log("uploadFileToKS -- onTaskStart 。。。 ");
            }

            @Override
            public void onTaskSuccess(final int statusCode, Header[] headers) {
                log("uploadFileToKS -- onTaskSuccess 。。。"+"arg0 ： "+statusCode+", Headers: "+headers + "");

                //上传文件成功
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Two toasts in a row: upload done, then a note that diagnosis is running.
                        showToast("人工智能云平台评估文件上传成功");
                        closeProgressDialog();

                        showToast("人工智能云平台评估人工智能诊断分析中请等待！");
                    }
                });
                //更新心臓测量记录
                updateXzRecordMeasureFile(recordId, "http://files.example/" + fileMd5);
                ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtDrawV.getMeasureEndTime());
            }
        };

        Map<String, String> params = new HashMap<>();
        // Times come from the draw view, the same source the record upload used outside TEST mode.
        String startDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtDrawV.getMeasureStartTime());
        String endDateStr = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtDrawV.getMeasureEndTime());
        // The bind ID comes from queryBTInfoComplete, and the remote name is the MD5, matching the
        // key passed to the upload call.
        params.put("device_bind_id",mBtDeviceBindID);
        params.put("data_record_start_time",startDateStr+"");
        params.put("data_record_end_time",endDateStr+"");
        params.put("patient_desc","");
        params.put("data_record_bucket","ecgdiag001");
        params.put("data_record_remote_name",fileMd5);
        String loggers = "device_bind_id : "+mBtDeviceBindID+"\ndata_record_start_time"+startDateStr+"\ndata_record_end_time : "+endDateStr+"\npatient_desc : \ndata_record_bucket : ecgdiag001\ndata_record_remote_name : "+fileMd5;
        log2("uploadFileToKS -- new params : "+loggers);

        //basic load
        KS3Tools.uploadFileToKS(filePath, fileMd5, ksUploadHandler,params);

    }

    @Override
    public void lazyLoad() {
        // Runs only when the fragment is both visible and its view is ready; it may be called
        // again once both are true.
        if (!isVisible || !isViewPrepared) {
            return;
        }

        //加载数据
        UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
            @Override
            public void onPermissionOk() {
                initBtEngine();
            }
        });
    }

    public String obtainUserPhone() {
        try {
            // Returns the logged-in user's mobile number, or null if there is no user or the
            // lookup throws.
            ModelUser user = ((BaseApplication) getActivity().getApplication()).getUser_2();
            return user == null ? null : user.getMobilePhone();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Sends the signing fields synchronously and blocks the caller until the response arrives; it
     * returns the token, or an empty string if the response or token is missing.
     */
    public String queryKSToken(String httpMethod,String ContentType,String Date,String MD5,String Resource,String Headers) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "XtBtFile");
        params.put("Header_httpMethod", httpMethod);
        params.put("Header_ContentType", ContentType);
        params.put("Header_Date", Date);
        params.put("Header_MD5", MD5);
        params.put("Header_Resource", Resource);
        params.put("Header_Headers", Headers);
        String result = WebHttpRequest.sendPostWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/obtainQnK3Token.do", params);
        ModelWebResp resp = WebHttpAnalyse.analyseQueryQnTokenRespData(result);
        if (resp != null) {
            ModelQnToken modelQnToken = (ModelQnToken) resp.getResultObject();
            if (modelQnToken != null) {
                return modelQnToken.getToken();
            }
        }
        return "";
    }

    //---------------------------------- 以下为查询蓝牙设备信息 ----------------------------------

    private void queryBTInfo() {
        Map<String, String> params = new HashMap<>();
        // The phone may be null when no user is logged in; dis_type 1 picks the single-lead device
        // type, as the inline note says.
        params.put("phone", obtainUserPhone());
        params.put("dis_type",1+"");//单导联
        String url = WebHttpRequest.HTTP_PYTHON_BASE+"/srm/mobile/deviceInfo";
        TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_QUERY_BT_DEVICE, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * Start empty and are changed only by queryBTInfoComplete, so a value from an earlier query
     * stays if a later reply leaves that key out.
     */
    private String mBtDeviceID = "";
    private String mBtDeviceBindID = "";
    private String mBtDeviceName = "";

    private void queryBTInfoComplete(Object resultObj) {
        try {
            if(resultObj!=null){
                JSONObject json = (JSONObject)resultObj;

                // Fields are read only when code is 0 and data is present; the integer IDs become
                // strings, e.g. device_id 57 becomes "57".
                if(json.has("code") && json.getInt("code")==0 && json.has("data")){
                    //succ
                    JSONObject data = json.getJSONObject("data");
                    if(data!=null){

                        if(data.has("device_bind_id")){
                            mBtDeviceBindID = ""+data.getInt("device_bind_id");
                        }
                        if(data.has("device_id")){
                            mBtDeviceID = ""+data.getInt("device_id");
                        }
                        if(data.has("device_bluetooth_name")){
                            mBtDeviceName = data.getString("device_bluetooth_name");
                        }

                    }
                }

            }

            // Posted to mHandler so the toasts and startMeasure run on its looper. All three
            // fields must be non-empty to start discovery; otherwise the query dialog is closed
            // with an error toast.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(mBtDeviceBindID) && !TextUtils.isEmpty(mBtDeviceID) && !TextUtils.isEmpty(mBtDeviceName)){
                        showToast("查询到蓝牙信息：ID:"+mBtDeviceID+", name:"+mBtDeviceName);
                        log2("查询到蓝牙信息 ： deviceID: "+mBtDeviceID+"， bindID："+mBtDeviceBindID+"， name："+mBtDeviceName + "， 开始本地搜索蓝牙。。。");
                        startMeasure();
                    }else{
                        closeProgressDialog();
                        showToast("未查询到正确的蓝牙设备信息...");
                    }
                }
            });

        }catch (Exception e){

        }
    }
}
