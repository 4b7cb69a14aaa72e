/*
 * Lets the user pick a Bluetooth device, keep it in a remembered list, and have the server confirm
 * it before a follow-on screen opens. A BluetoothEngine scan reports nearby devices, and their
 * names are posted to the check_device endpoint. Only the names the server returns, minus any
 * already remembered, fill the upper list. Picking one of them stores it in the remembered list
 * (saved with ToolsContext and shown in the second list) and posts it to connect_device. Picking a
 * remembered device instead swaps the engine listener, rescans for that one device, and checks it
 * with check_device and then connect_device; a "success" reply starts the screen chosen by the
 * type extra and closes this one.
 */
package com.brarivik.paxz.view.heart;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.BTDeviceListAdapter;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.bluetooth.BluetoothDeviceSHWC;
import com.brarivik.paxz.bluetooth.BluetoothEngine;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.task.TaskWebJsonAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BTDeviceListActivity extends BaseActivityFullScreen {
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private RecyclerView mRvDevice;
    private RecyclerView mRvConnetedDevice;
    private BTDeviceListAdapter btDeviceListAdapter;
    private BTDeviceListAdapter btDeviceListAdapterConnected;
    /**
     * Wrapped copies of every device from the latest scan, rebuilt by checkDevice. The
     * check_device reply is matched against this list by name, so it is filled before the request
     * is sent.
     */
    private List<BluetoothDeviceBase> localDeviceList = new ArrayList<>();
    /**
     * Backing data of the upper adapter. After initView hands it to the adapter it is only cleared
     * and refilled, never reassigned, so notifyDataSetChanged alone redraws the list.
     */
    private List<BluetoothDeviceBase> deviceList = new ArrayList<>();
    /**
     * Starts empty and is replaced in initView by the list stored under FILE_NAME_BLUETOOTH /
     * KEY_CONNECTED_BLUETOOTH. loadContent uses its size to decide whether to scan automatically.
     */
    private List<BluetoothDeviceBase> deviceListConnected = new ArrayList<>();
    /**
     * Entries are matched by name or address when a device is added, and any name listed here is
     * filtered out of each scan result.
     */
    private List<BluetoothDeviceBase> rememberedDeviceList = new ArrayList<>();
    private static final long SCAN_PERIOD = 10000;
    private BluetoothEngine btEngine;
    private static final String TASK_TAG_CHECK_RECORD = "TASK_TAG_CHECK_RECORD";
    private static final String TASK_TAG_CHECK_OVERDUE = "TASK_TAG_CHECK_OVERDUE";
    /**
     * Read from the "type" intent extra in loadContent, defaulting to 0. With any other value a
     * successful verification starts no screen, but this activity still finishes.
     */
    private int type;//0: ActivityXinZhangMgr, 1: ActivityHeartLongCheck

    @Override
    protected int getContentLayout() {
        return R.layout.activity_bt_device_list;
    }

    /**
     * Handler passed to BluetoothEngine.getInstance. Its message callback does nothing; this
     * activity reacts to the engine only through the OnBluetoothEngineListener set in initBtEngine
     * or connectOldBluetooth.
     */
    private BaseHandler mHandler = new BaseHandler(this, new BaseHandler.OnHandleMsgListener() {
        @Override
        public void handleMessage(Object o, Message msg) {

        }
    });

    /**
     * Installs the scan listener that feeds the upper list, then configures and initialises the
     * engine. connectOldBluetooth replaces this listener, so loadContent and the rescan button
     * call this method each time to get the normal scan behaviour back. The list click handlers
     * call it only while btEngine is still null.
     */
    private void initBtEngine() {
        btEngine = BluetoothEngine.getInstance(mHandler);
        btEngine.setOnBtEngineListener(new BluetoothEngine.OnBluetoothEngineListener() {
            @Override
            public void onBtNotSupport(String msg) {

            }

            @Override
            public void onStartDiscoveryBt() {
                // The dialog stays up through the whole scan and the check_device request that
                // follows. It is closed in onStopDiscoveryBt when nothing was found, or later in
                // checkDevice's callbacks.
                showProgressDialog("正在搜索配对中...", false);
                // Clearing before the scan keeps results from an earlier scan off the screen while
                // the new one runs.
                deviceList.clear();
                btDeviceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStopDiscoveryBt(Set<BluetoothDevice> devices) {
                // A null or empty set ends the flow here with a toast. Otherwise the dialog is
                // left open and checkDevice takes over.
                if (devices == null || devices.size() == 0) {
                    showToast(getResources().getString(R.string.device_undetected));
                    closeProgressDialog();
                } else {
                    checkDevice(devices);
                }
            }

            @Override
            public void onStartConnectBt() {

            }

            @Override
            public void onConnectingBt(long addrOpen) {

            }

            @Override
            public void onStopConnectBt() {

            }

            @Override
            public void onFoundTargetBt(String btName, String btAddr) {

            }

        });

        btEngine.setType("DDXDJLY");
        btEngine.init();
    }

    /**
     * Wraps every scanned device as a BluetoothDeviceSHWC, posts all their names to check_device,
     * and rebuilds deviceList from the names the server sends back. Each outcome (empty reply,
     * filled reply or cancellation) closes the progress dialog opened when the scan started.
     */
    private void checkDevice(Set<BluetoothDevice> devices) {
        localDeviceList.clear();
        final List<String> deviceName = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // Android can report a null name for a device. Such an entry is still sent, but no
            // returned name can equal it, so it never reaches deviceList.
            BluetoothDeviceSHWC shwc = new BluetoothDeviceSHWC(device.getName(), device.getAddress());
            localDeviceList.add(shwc);
            deviceName.add(device.getName());
        }

        Map<String, Object> json = new HashMap<>();
        json.put("device_list", deviceName);
        final TaskWebJsonAsync checkDeviceTask = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/check_device", TASK_TAG_CHECK_RECORD, json);
        checkDeviceTask.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync task) {

            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync task, String url, Map<String, Object> params) {
                String response = WebHttpRequest.sendPostJsonWebRequest(url, params);
                // A null response means the POST got no reply. The task is cancelled, and
                // onTaskCancel below is the branch that closes the dialog and shows the no-network
                // tip.
                if (null == response) {
                    checkDeviceTask.cancel(true);
                    return response;
                }
                return response;
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync task, Object result) {
                // The reply's data is treated as the list of submitted device names the server
                // accepts; null or empty means none were accepted.
                CommonModel<List<String>> model = JSON.parseObject(result.toString(), new
                        TypeReference<CommonModel<List<String>>>() {
                        });
                List<String> data = model.getData();
                if (data == null || data.size() == 0) {
                    showToast(getResources().getString(R.string.device_unidentified));
                    closeProgressDialog();
                } else {
                    deviceList.clear();
                    // Keeps scanned devices whose name appears in the reply, in scan order. For
                    // example, a scan of X, Y, Z with a reply of Z, X gives deviceList X, Z. Each
                    // kept device is copied into a new BluetoothDeviceSHWC with the same name and
                    // address.
                    for (int i = 0; i < localDeviceList.size(); i++) {
                        BluetoothDeviceBase bluetoothDeviceBase = localDeviceList.get(i);
                        for (int j = 0; j < data.size(); j++) {
                            if (data.get(j).equals(bluetoothDeviceBase.getDeviceName())) {
                                BluetoothDeviceSHWC bluetoothDeviceSHWC = new BluetoothDeviceSHWC(bluetoothDeviceBase.getDeviceName(), bluetoothDeviceBase.getDeviceAddress());
                                deviceList.add(bluetoothDeviceSHWC);
                            }
                        }
                    }
                    // Drops any result already remembered, comparing by name only. remove(j--)
                    // steps the index back so the element that slides into slot j is checked too.
                    // With deviceList A, B, C and B remembered, B is removed at j = 1, j drops to
                    // 0, the loop raises it back to 1, and C is checked there.
                    if (rememberedDeviceList.size() != 0){
                        for (int i = 0; i < rememberedDeviceList.size(); i++) {
                            for (int j = 0; j < deviceList.size(); j++) {
                                if (rememberedDeviceList.get(i).getDeviceName().equals(deviceList.get(j).getDeviceName())){
                                    deviceList.remove(j--);
                                }
                            }
                        }
                        // This toast appears only when something is remembered and the filter
                        // leaves nothing. Otherwise an empty result just redraws an empty list.
                        if (deviceList.size() == 0){
                            showToast("搜索完成，暂无发现新设备");
                        }
                    }

                    btDeviceListAdapter.notifyDataSetChanged();
                    closeProgressDialog();
                }

            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync task) {
                closeProgressDialog();
                showToast(getResources().getString(R.string.loading_no_net_tip));
            }
        });
        checkDeviceTask.execute(0);
    }

    /**
     * Finds one remembered device again by rescanning. The listener set here replaces the one from
     * initBtEngine, so this scan neither clears nor fills the upper list. The dialog opened at
     * scan start is closed by the not-found branch below or by the later check and verify
     * callbacks.
     */
    private void connectOldBluetooth(final BluetoothDeviceBase bluetoothDeviceBase) {

        btEngine.setOnBtEngineListener(new BluetoothEngine.OnBluetoothEngineListener() {
            @Override
            public void onBtNotSupport(String msg) {

            }

            @Override
            public void onStartDiscoveryBt() {
                showProgressDialog("搜索 " + bluetoothDeviceBase.getDeviceName(), false);
            }

            @Override
            public void onStopDiscoveryBt(Set<BluetoothDevice> devices) {
                // The device counts as found when a scanned name equals the remembered name.
                // Devices with a null name are skipped so the equals call cannot throw. If the
                // device is found, this callback does nothing more and onFoundTargetBt carries on.
                boolean isSearched = false;
                for (BluetoothDevice device : devices) {
                    if (device.getName() != null && device.getName().equals(bluetoothDeviceBase.getDeviceName())) {
                        isSearched = true;
                        break;
                    }
                }
                if (!isSearched) {
                    closeProgressDialog();
                    showToast("附近没有发现 " + bluetoothDeviceBase.getDeviceName());
                }
            }

            @Override
            public void onStartConnectBt() {

            }

            @Override
            public void onConnectingBt(long addrOpen) {

            }

            @Override
            public void onStopConnectBt() {

            }

            @Override
            public void onFoundTargetBt(String btName, String btAddr) {

                // An equal address or an equal name is enough, so a device found under a different
                // address still matches by name.
                if (btAddr.equals(bluetoothDeviceBase.getDeviceAddress()) || btName.equals(bluetoothDeviceBase.getDeviceName())) {
                    checkConnectedDevice(bluetoothDeviceBase);
                }
            }

        });
        btEngine.startDiscoveryDevice();
    }

    /**
     * Asks check_device about this single name. If the server lists it, the flow goes on to
     * checkOldOverdue; an empty reply closes the dialog with an unidentified toast.
     */
    private void checkConnectedDevice(final BluetoothDeviceBase bluetoothDeviceBase) {
        List<String> deviceName = new ArrayList<>();
        deviceName.add(bluetoothDeviceBase.getDeviceName());
        Map<String, Object> json = new HashMap<>();
        json.put("device_list", deviceName);
        final TaskWebJsonAsync checkDeviceTask = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/check_device", TASK_TAG_CHECK_RECORD, json);
        checkDeviceTask.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync task) {
                // The scan for this device may still be running when the request starts, so it is
                // stopped before the server check goes ahead.
                if (btEngine.isBtDiscovery()){
                    btEngine.stopDiscoveryDevice();
                }
            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync task, String url, Map<String, Object> params) {
                String response = WebHttpRequest.sendPostJsonWebRequest(url, params);
                if (null == response) {
                    checkDeviceTask.cancel(true);
                    return response;
                }
                return response;
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync task, Object result) {
                CommonModel<List<String>> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<List<String>>>() {
                });
                List<String> data = model.getData();
                if (data == null || data.size() == 0) {
                    showToast("无法识别 " + bluetoothDeviceBase.getDeviceName());
                    closeProgressDialog();
                } else {
                    // The loop stops at the first matching name, so checkOldOverdue is called once
                    // even if the reply repeats the name. If the reply has names but not this one,
                    // this callback does nothing further.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).equals(bluetoothDeviceBase.getDeviceName())) {
                            checkOldOverdue(bluetoothDeviceBase);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync task) {
                closeProgressDialog();
                showToast(getResources().getString(R.string.loading_no_net_tip));
            }
        });
        checkDeviceTask.execute(0);
    }

    /**
     * Posts the user id and device name to connect_device for a device picked from the scan list.
     * The reply's msg decides the outcome: "success" opens the screen for type, and any other text
     * is shown as a toast. The dialog is shown when the task starts and is closed by either result
     * or by cancellation.
     */
    private void checkOverdue(final BluetoothDeviceBase bluetoothDeviceBase) {
        Map<String, Object> json = new HashMap<>();
        json.put("userId", obtainUserId());
        json.put("device_name", bluetoothDeviceBase.getDeviceName());
        final TaskWebJsonAsync taskWebJsonAsync = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/connect_device", TASK_TAG_CHECK_OVERDUE, json);
        taskWebJsonAsync.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync task) {
                showProgressDialog("正在验证 " + bluetoothDeviceBase.getDeviceName(), false);
            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync task, String url, Map<String, Object> params) {
                String response = WebHttpRequest.sendPostJsonWebRequest(url, params);
                if (null == response) {
                    taskWebJsonAsync.cancel(true);
                    return response;
                }
                return response;
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync task, Object result) {
                CommonModel<String> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<String>>() {
                });
                String msg = model.getMsg();
                if ("success".equals(msg)) {
                    try {
                        Intent it = new Intent();
                        if (type == 0) {
                            it.setClass(BTDeviceListActivity.this, ActivityXinZhangMgr.class);
                            it.putExtra("device", bluetoothDeviceBase);
                            // The data string is parsed as a JSON object, and its integer
                            // device_bind_id is passed on as a String extra; for example, 42
                            // becomes "42".
                            it.putExtra("device_bind_id", "" + new JSONObject((String) model.getData()).getInt("device_bind_id"));
                            startIntent(it, null);
                        } else if (1 == type) {
                            it.setClass(BTDeviceListActivity.this, ActivityHeartLongCheck.class);
                            it.putExtra("device", bluetoothDeviceBase);
                            it.putExtra("device_bind_id", "" + new JSONObject((String) model.getData()).getInt("device_bind_id"));
                            startIntent(it, null);
                        }
                    } catch (JSONException e) {
                        // If the data is not valid JSON or has no integer device_bind_id, the
                        // exception is only printed. No screen is started, but finish below still
                        // closes this activity.
                        e.printStackTrace();
                    }
                    // finish runs for every success reply, whichever type branch ran and even
                    // after a parse failure. closeProgressDialog still runs afterwards.
                    finish();
                } else {
                    showToast(msg);
                }
                closeProgressDialog();
            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync task) {
                closeProgressDialog();
                showToast(getResources().getString(R.string.loading_no_net_tip));
            }
        });
        taskWebJsonAsync.execute(0);
    }

    /**
     * Same request and outcomes as checkOverdue, used for devices reached from the remembered
     * list. It adds one case: a null or empty msg shows the unidentified-device toast instead of
     * passing msg to showToast.
     */
    private void checkOldOverdue(final BluetoothDeviceBase bluetoothDeviceBase) {
        Map<String, Object> json = new HashMap<>();
        json.put("userId", obtainUserId());
        json.put("device_name", bluetoothDeviceBase.getDeviceName());
        final TaskWebJsonAsync taskWebJsonAsync = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/connect_device", TASK_TAG_CHECK_OVERDUE, json);
        taskWebJsonAsync.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync task) {
                showProgressDialog("正在验证 " + bluetoothDeviceBase.getDeviceName(), false);
            }

            @Override
            public Object onTaskExecute(TaskWebJsonAsync task, String url, Map<String, Object> params) {
                String response = WebHttpRequest.sendPostJsonWebRequest(url, params);
                if (null == response) {
                    taskWebJsonAsync.cancel(true);
                    return response;
                }
                return response;
            }

            @Override
            public void onTaskFinished(TaskWebJsonAsync task, Object result) {
                CommonModel<String> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<String>>() {
                });
                String msg = model.getMsg();
                if (msg == null || msg.length() == 0) {
                    showToast(getResources().getString(R.string.device_unidentified));
                } else if ("success".equals(msg)) {
                    try {
                        Intent it = new Intent();
                        if (type == 0) {
                            it.setClass(BTDeviceListActivity.this, ActivityXinZhangMgr.class);
                            it.putExtra("device", bluetoothDeviceBase);
                            it.putExtra("device_bind_id", "" + new JSONObject((String) model.getData()).getInt("device_bind_id"));
                            startIntent(it, null);
                        } else if (1 == type) {
                            it.setClass(BTDeviceListActivity.this, ActivityHeartLongCheck.class);
                            it.putExtra("device", bluetoothDeviceBase);
                            it.putExtra("device_bind_id", "" + new JSONObject((String) model.getData()).getInt("device_bind_id"));
                            startIntent(it, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // As in checkOverdue, the activity finishes on any success reply, even if no
                    // screen could be started.
                    finish();
                } else {
                    showToast(msg);
                }
                closeProgressDialog();
            }

            @Override
            public void onTaskCancel(TaskWebJsonAsync task) {
                closeProgressDialog();
                showToast(getResources().getString(R.string.loading_no_net_tip));
            }
        });
        taskWebJsonAsync.execute(0);
    }

    private void releaseBtEngine() {
        if (btEngine != null) {
            btEngine.setOnBtEngineListener(null);
            btEngine.stopDiscoveryDevice();
            btEngine.unregisterBluetoothReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        appTitleView.setTitleText("蓝牙配对");
        // This right button is the rescan action wired up in setListener.
        appTitleView.setRightBtnText("重新搜索");
        mRvDevice = (RecyclerView) findViewById(R.id.rv_device);
        mRvDevice.setLayoutManager(new LinearLayoutManager(BTDeviceListActivity.this));
        btDeviceListAdapter = new BTDeviceListAdapter(R.layout.item_bt_device, deviceList);
        // Tapping a scanned device remembers it and starts verification. The work runs only after
        // Bluetooth permission is granted. The engine is created if no scan has created it yet,
        // and Bluetooth is switched on if it is off.
        btDeviceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
                    @Override
                    public void onPermissionOk() {
                        if (btEngine == null) {
                            initBtEngine();
                        }
                        if (!btEngine.isBtEnable()) {
                            btEngine.openBt();
                        }

                        // position was captured when the row was tapped, and the device is read
                        // from deviceList when permission comes back.
                        final BluetoothDeviceBase bluetoothDeviceBase = deviceList.get(position);


                        // Any remembered entry with the same name or the same address is removed
                        // before the device is appended, so each device is stored once and the
                        // latest pick is last. For example, remembered B, A and picking B gives A,
                        // B. remove(i--) makes the element shifted into slot i get checked as
                        // well.
                        if (rememberedDeviceList.size() != 0) {
                            for (int i = 0; i < rememberedDeviceList.size(); i++) {
                                if (rememberedDeviceList.get(i).getDeviceName().equals(bluetoothDeviceBase.getDeviceName()) || rememberedDeviceList.get(i).getDeviceAddress().equals(bluetoothDeviceBase.getDeviceAddress())) {
                                    rememberedDeviceList.remove(i--);
                                }
                            }
                        }
                        rememberedDeviceList.add(deviceList.get(position));
                        // Saves the whole remembered list under the same file and key that
                        // initView reads back.
                        ToolsContext.setDataList(BTDeviceListActivity.this, "FILE_NAME_BLUETOOTH", "KEY_CONNECTED_BLUETOOTH", rememberedDeviceList);
                        // The second adapter is redrawn because rememberedDeviceList is its data.
                        // checkOverdue then verifies the picked device with the server.
                        btDeviceListAdapterConnected.notifyDataSetChanged();
                        checkOverdue(bluetoothDeviceBase);
                    }

                });
            }
        });
        mRvDevice.setAdapter(btDeviceListAdapter);

        mRvConnetedDevice = (RecyclerView) findViewById(R.id.rv_device_connected);
        mRvConnetedDevice.setLayoutManager(new LinearLayoutManager(BTDeviceListActivity.this));
        // Loads the remembered devices saved by the scan-list click handler as BluetoothDeviceBase
        // objects.
        deviceListConnected = ToolsContext.getDataList(BTDeviceListActivity.this, "FILE_NAME_BLUETOOTH", "KEY_CONNECTED_BLUETOOTH", BluetoothDeviceBase.class);
        // rememberedDeviceList and deviceListConnected are the same list from here on. Anything added to or
        // removed from rememberedDeviceList changes the data behind the remembered-device adapter and is what gets
        // saved back to storage.
        rememberedDeviceList = deviceListConnected;
        btDeviceListAdapterConnected = new BTDeviceListAdapter(R.layout.item_bt_device, deviceListConnected);
        // Tapping a remembered device goes through connectOldBluetooth rather than straight to
        // connect_device, so the device must turn up in a fresh scan first.
        btDeviceListAdapterConnected.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
                    @Override
                    public void onPermissionOk() {
                        if (btEngine == null) {
                            initBtEngine();
                        }
                        if (!btEngine.isBtEnable()) {
                            btEngine.openBt();
                        }
                        // The device is read from the shared remembered list when permission comes
                        // back, using the tapped position.
                        final BluetoothDeviceBase bluetoothDeviceBase = deviceListConnected.get(position);
                        connectOldBluetooth(bluetoothDeviceBase);
                    }
                });

            }
        });
        mRvConnetedDevice.setAdapter(btDeviceListAdapterConnected);
    }

    @Override
    public void recoverData(Bundle saveInstanceState) {

    }

    @Override
    public void setListener() {
        // The left title button goes through onBackPressed, so it also releases the engine.
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {

            @Override
            public void onLeftBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {
                UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
                    @Override
                    public void onPermissionOk() {
                        // Called on every rescan so the list-filling listener is back in place,
                        // even after connectOldBluetooth replaced it.
                        initBtEngine();
                        if (!btEngine.isBtEnable()) {
                            btEngine.openBt();
                        }
                        // The stop, 200 ms pause and restart run on a new thread so Thread.sleep
                        // does not block the UI thread. Any scan still running is stopped before
                        // the new one starts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    btEngine.stopDiscoveryDevice();
                                    Thread.sleep(200);
                                    btEngine.startDiscoveryDevice();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (null != btEngine) {
            // The engine is released whenever the user leaves with back, whether by the system key
            // or the title arrow.
            btEngine.release();
        }
        finish();
    }

    @Override
    public void loadContent() {
        // Read before permission is asked, so type is set before any verification can finish.
        type = getIntent().getIntExtra("type", 0);
        UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
            @Override
            public void onPermissionOk() {
                initBtEngine();

                // An automatic scan starts only when nothing is remembered. When devices are
                // remembered, the user picks one of them or presses the rescan button.
                if (deviceListConnected.size() == 0) {
                    // Same stop, pause and restart sequence as the rescan button, run off the UI
                    // thread for the same reason.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                btEngine.stopDiscoveryDevice();
                                Thread.sleep(200);
                                btEngine.startDiscoveryDevice();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

    }


}
