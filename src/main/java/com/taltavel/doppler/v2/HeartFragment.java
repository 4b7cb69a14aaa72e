/*
 * Scans for nearby Bluetooth LE heart-monitor devices, lists their names, and on a tap checks the
 * chosen device with the server before moving on to the measuring screens. The LE scan callback
 * records each new device and posts it to the handler, which appends its name to the list shown on
 * screen. Three parallel lists (devices, names, BLE flags) share one index per device, and all
 * changes to them are made while holding the lock on deviceBt. A tap runs checkDevice, then
 * getDeviceBindId, then jumpToCheckHeart, and the progress dialog stays open across both server
 * calls. A receiver on adapter state changes restarts or stops scanning when Bluetooth is turned
 * on or off.
 */
package com.taltavel.doppler.v2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebJsonAsync;
import com.brarivik.paxz.view.FragmentEntityMall;
import com.brarivik.paxz.web.WebHttpRequest;
import com.iknet.iknetbluetoothlibrary.util.ClsUtils;
import com.taltavel.doppler.BluetoothsListAdapter;
import com.taltavel.doppler.MainActivity;
import com.taltavel.doppler.bean.DeviceBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.mine.InputInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartFragment extends Fragment implements View.OnClickListener {

    private BluetoothAdapter mBluetoothAdapter;

    private ListView listView;
    private TextView noteTv;
    /**
     * True from startScan until stopScan; the search button uses it to toggle, and the state
     * receiver uses it to restart the scan once the adapter finishes turning on.
     */
    private boolean searchingFlag = false;//标识扫码设备状态
    private ImageButton searchBlueIb;
    /**
     * Devices in discovery order, also used as the lock for all three parallel lists; a list row's
     * position is the index into this list and into isBleList.
     */
    private List<BluetoothDevice> deviceBt;//用于和适配器交互

    private BluetoothsListAdapter listAdapter;
    private CheckBox mCB;// 适用演示模式

    private ArrayList<String> bluetoothsList;
    private ArrayList<String> isBleList;
    /**
     * Overwritten by each scan callback with the latest device's flag; the string copy kept in
     * isBleList is what gets passed on.
     */
    private boolean isBleSate = false;
    private static final int FIND_DEVICE = 1;
    private BluetoothDevice chooseDevice;

    private static final int SCAN_FINISH = 299;
    public static final String BLEMARK = "android.bluetooth.device.extra.BLEMARK";
    private Timer timer;
    private AnimationDrawable frameAnimation = null;

    /**
     * Moves scan results onto the handler's looper so the name list and adapter are only touched
     * there, and delivers the 30 s scan deadline.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_DEVICE:
                    String deviceName = ((BluetoothDevice) msg.obj).getName();
                    addToList(deviceName);
                    break;
                // The deadline only stops the scan when nothing was found; if any device is
                // listed, scanning keeps going until the user stops it or picks a row.
                case SCAN_FINISH:
                    if (bluetoothsList == null || bluetoothsList.size() == 0) {
                        stopScan();
                        ((BaseActivity) getActivity()).showToast("附近没有发现匹配的胎心监测设备");
                    }
                    break;
            }
        }
    };

    private static final String BLUETOOTH_DEVICE = "BLUETOOTH_DEVICE";
    private static final String DIALOG_TAG_BUY_BT_TX_DEVICE = "DIALOG_TAG_BUY_BT_TX_DEVICE";
    /**
     * Adds the mall fragment into the activity's content container, sliding in from the right.
     */
    public void showXzMallFragment() {
        FragmentEntityMall fragment = new FragmentEntityMall();
        ((BaseActivity) getActivity()).addFragment(fragment, "FragmentEntityMall", R.id.activity_xz_manage_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tx_heart, null);
        deviceBt = new ArrayList<>();
        bluetoothsList = new ArrayList<>();
        isBleList = new ArrayList<>();
        initView(view);
        setListener();

        // Registered on each view creation and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(blueReceiver, filter);
        return view;
    }

    public void initView(View view) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        listView = (ListView) view.findViewById(R.id.search_list);
        noteTv = (TextView) view.findViewById(R.id.note_tv);
        searchBlueIb = (ImageButton) view.findViewById(R.id.search_bluetooth_ib);
        listAdapter = new BluetoothsListAdapter(getContext(), bluetoothsList);
        listView.setAdapter(listAdapter);
        //演示模式
        mCB = (CheckBox) view.findViewById(R.id.ck_demo);
        // The demo checkbox is hidden, but jumpToCheckHeart still reads its checked state to pick
        // the target screen.
        mCB.setVisibility(View.GONE);
    }

    public void setListener() {

        searchBlueIb.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Scanning is stopped before checking so no new rows shift or clear the lists
                // while the chosen position is in use.
                stopScan();
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // Removing the pending deadline keeps it from stopping or toasting after a device
                // has been chosen.
                handler.removeMessages(SCAN_FINISH);
                checkDevice(position);
            }
        });
    }

    /**
     * Sends the device's name to the server as a one-element "device_list" JSON array. The device
     * may proceed only when the reply has code 0 and a non-empty data list. Otherwise the dialog
     * closes and a toast says the device can't be used.
     */
    private void checkDevice(final int position) {
        final BluetoothDevice bluetoothDevice;
        synchronized (deviceBt) {
            bluetoothDevice = deviceBt.get(position);
        }
        Map<String , Object> params = new HashMap<String , Object>();
        List<String> list = new ArrayList<>();
        list.add(bluetoothDevice.getName());
        params.put("device_list",list);

        final TaskWebJsonAsync checkDeviceTask = new TaskWebJsonAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/check_device_fh", "TASK_TAG_CHECK_DEVICE", params);
        checkDeviceTask.setOnTaskListener(new TaskWebJsonAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebJsonAsync task) {
                ((BaseActivity) getActivity()).showProgressDialog("正在验证\n" + bluetoothDevice.getName(), false);
            }
            @Override
            public Object onTaskExecute(TaskWebJsonAsync task, String url, Map<String, Object> params) {
                String response = WebHttpRequest.sendPostJsonWebRequest(url, params);
                // Cancelling on a null response sends the flow to onTaskCancel, which closes the
                // dialog, instead of parsing a null reply.
                if (response == null)
                    checkDeviceTask.cancel(true);
                return response;
            }
            @Override
            public void onTaskFinished(TaskWebJsonAsync task, Object response) {
                CommonModel<List<String>> model = JSON.parseObject(response.toString(),
                        new TypeReference<CommonModel<List<String>>>() {});
                int code = model.getCode();
                if(code ==0){
                    List<String> list = model.getData();
                    if(list == null || list.size() == 0){

                        ((BaseActivity) getActivity()).closeProgressDialog();
                        Toast.makeText(getContext()," 该设备无法使用",Toast.LENGTH_SHORT).show();
                    }else{
                        String isBleSate;
                        // The device and its BLE flag are read again at the same position under
                        // the lock so they stay paired.
                        synchronized (deviceBt) {
                            chooseDevice = deviceBt.get(position);
                            isBleSate = isBleList.get(position);
                        }
                        // The bind id request and the bond request below run independently; a bond
                        // failure is only printed and does not stop the bind id flow.
                        getDeviceBindId(isBleSate);

                        try {
                            ClsUtils.createBond(BluetoothDevice.class, chooseDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    ((BaseActivity) getActivity()).closeProgressDialog();
                    Toast.makeText(getContext()," 该设备无法使用",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onTaskCancel(TaskWebJsonAsync task) {
                ((BaseActivity) getActivity()).closeProgressDialog();
            }
        });
        checkDeviceTask.execute(0);
    }

    /**
     * bindId is the bind id from getDeviceBindId. The bundle carries the device, the BLE flag
     * string under BLEMARK and a DeviceBean holding the bind id.
     */
    private void jumpToCheckHeart(BluetoothDevice device, String isBleSate, String bindId) {
        // Any non-empty bindId is the string form of the Integer from getDeviceBindId, e.g. "42",
        // parsed back to 42 here.
        if(!"".equals(bindId)){
            boolean checked = mCB.isChecked();

            Bundle bundle = new Bundle();
            bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
            bundle.putString(BLEMARK, isBleSate);
            deviceBean = new DeviceBean();
            deviceBean.device_bind_id = Integer.valueOf(bindId);
            bundle.putSerializable("bluetooth_device",deviceBean);
            if (checked) {
                MainActivity.jumpTo(getActivity(), bundle);
            } else {
                Intent intent = new Intent(getActivity(),InputInfoActivity.class);
                intent.putExtras(bundle);
                // Started from the activity with request code 1, so the result is delivered to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1);
            }
        }else{
            Toast.makeText(getContext(),getResources().getString(R.string.device_unidentified),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set both by jumpToCheckHeart and by getDeviceForNet; the bundle carries the instance made in
     * jumpToCheckHeart.
     */
    private DeviceBean deviceBean;

    /**
     * Asks the server for the bind id of the chosen device for the current user. The task returns
     * an Integer on success or "" when there is no response or the JSON cannot be read, and jumpToCheckHeart treats "" as
     * an unidentified device.
     */
    private void getDeviceBindId(final String isBleSate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_name", chooseDevice.getName());
        // The user id comes from the application's current user; the call assumes a user is logged
        // in.
        params.put("userId", String.valueOf(((BaseApplication) getActivity().getApplication()).getUser_2().getId()));
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE+"/mobile/user/connect_device", "TASK_TAG_GET_DEVICE_BIND_ID", params);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
            }
            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                String response = WebHttpRequest.sendPostWebRequest(url, params);
                if (response == null)
                    return "";


                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.trim());

                    JSONObject js_data = jsonObject.getJSONObject("data");
                      // Reads data.device_bind_id; a missing key or non-integer value throws
                      // JSONException and yields "".
                      int device_bind_id = js_data.getInt("device_bind_id");
                    return device_bind_id;

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "";
                }

            }
            @Override
            public void onTaskFinished(TaskWebAsync task, Object response) {
                ((BaseActivity) getActivity()).closeProgressDialog();
                jumpToCheckHeart(chooseDevice, isBleSate, response.toString());
            }
            @Override
            public void onTaskCancel(TaskWebAsync task) {
                ((BaseActivity) getActivity()).closeProgressDialog();
            }
        });
        task.execute(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bluetooth_ib:
                if (searchingFlag) {
                    stopScan();
                } else {
                    // From API 23 coarse location must be granted at runtime before scanning;
                    // without it the scan does not start on this tap and the user is asked to tap
                    // again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    PERMISSION_REQUEST_COARSE_LOCATION);
                            Toast.makeText(getContext(),"权限申请中,请稍后再扫描",Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            startScan();
                        }
                    } else {
                        startScan();
                    }

                }
                break;
        }
    }

    /**
     * If the adapter is off, enable() only starts turning it on; the scan itself starts when
     * blueReceiver sees STATE_ON while searchingFlag is true.
     */
    public void startScan() {
        if (mBluetoothAdapter == null) {
            Toast.makeText(getContext(),getResources().getString(R.string.open_bluetooth),Toast.LENGTH_SHORT).show();
            return;
        }
        searchingFlag = true;
        startAnimation();
        noteTv.setText(getResources().getString(R.string.searching_bluetooth));
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        } else {
            scanLeDevice(true);
        }
    }

    /**
     * Safe to call when no scan is running: it is called from onStop and from the state receiver
     * regardless of searchingFlag.
     */
    public void stopScan() {
        scanLeDevice(false);
        searchingFlag = false;
        stopAnimation();
        noteTv.setText(getResources().getString(R.string.bluetooth_list_look));
    }

    protected void addToList(String text) {
        bluetoothsList.add(text);
        listAdapter.notifyDataSetChanged();
    }

    public void startAnimation() {
        searchBlueIb.setBackgroundResource(R.drawable.flag);
        // 通过ImageView的对象拿到背景显示的AnimationDrawable
        frameAnimation = new AnimationDrawable();
        // The background just set is read back and cast to an AnimationDrawable, and start is
        // posted so it runs from the view's message queue.
        frameAnimation = (AnimationDrawable) searchBlueIb.getBackground();
        searchBlueIb.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });

    }

    public void stopAnimation() {
        // The catch also covers frameAnimation still being null when stopScan runs before any scan
        // has started, e.g. from onStop.
        try {
            frameAnimation.stop();
            searchBlueIb.setBackgroundResource(R.mipmap.bluetooth_btn_normal);
        } catch (Exception e) {

        }
    }


    /**
     * Starting a scan resets the chosen device and all three lists, then schedules the 30 s
     * deadline anew so an older deadline cannot cut this scan short.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (mBluetoothAdapter != null) {
                chooseDevice = null;
                synchronized (deviceBt) {
                    // Pending FIND_DEVICE messages are dropped with the lists so names from the
                    // old scan are not appended after the clear and misaligned with deviceBt.
                    handler.removeMessages(FIND_DEVICE);
                    deviceBt.clear();
                    bluetoothsList.clear();
                    isBleList.clear();
                }
                listAdapter.notifyDataSetChanged();
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                handler.removeMessages(SCAN_FINISH);
                handler.sendEmptyMessageDelayed(SCAN_FINISH, 30000);
            }
        } else {
            if (mBluetoothAdapter != null) {
                handler.removeMessages(SCAN_FINISH);
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                if (timer != null)
                    timer.cancel();
            }
        }
    }

    /**
     * Empties all three lists under the lock and refreshes the adapter without touching the scan.
     */
    protected void clearBlueList() {
        if (mBluetoothAdapter != null) {
            synchronized (deviceBt) {
                handler.removeMessages(FIND_DEVICE);
                bluetoothsList.clear();
                isBleList.clear();
                deviceBt.clear();
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing on stop means a returning user starts from an empty list and must scan again.
        clearBlueList();
        stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(blueReceiver);
    }

    private BroadcastReceiver blueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is missing, which matches neither case, so such
            // broadcasts are ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    if (searchingFlag)
                        scanLeDevice(true);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    stopScan();
                    break;
            }

        }
    };
    private final int PERMISSION_REQUEST_COARSE_LOCATION = 2817;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {


            String deviceName = device.getName();
            String address = device.getAddress();
            // Unnamed devices are skipped because the list shows names and checkDevice sends the
            // name to the server.
            if (deviceName == null || deviceName.length() == 0 || address == null)
                return;
            synchronized (deviceBt) {
            // BluetoothDevice equality is by address, so repeated advertisements from one device
            // are added only once.
            if (deviceBt.contains(device))
                return;
            deviceBt.add(device);
            String advData = "";
            // Each byte becomes lowercase hex without zero padding, e.g. bytes 0x0A,0xFF give
            // "aff", and the flag is a plain substring test on that text.
            for (int i = 0; i < scanRecord.length; i++) {
                advData += Integer.toHexString(scanRecord[i] & 0xFF);
            }
            isBleSate = advData.contains("ffa8111021") ? true : false;
            // Added in the same locked block as the device, so the flag index always matches its
            // device index.
            isBleList.add(String.valueOf(isBleSate));
            Message msg = Message.obtain();
            msg.what = FIND_DEVICE;
            msg.obj = device;
            // The name is appended later by the handler; because messages are sent in the same
            // order the devices are added, row positions still line up with deviceBt.
            handler.sendMessage(msg);
            }
        }


    };

    /**
     * Asks the server for device info by the user's phone number and, on a success reply, stores
     * it in deviceBean and starts a scan; a failure only shows a toast.
     */
    private void getDeviceForNet() {
        ModelUser user_2 = BaseApplication.instance.getUser_2();
        if (user_2 != null) {
            String httpUrl = WebHttpRequest.HTTP_PYTHON_BASE;
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", user_2.getMobilePhone());
            TaskWebAsync task = new TaskWebAsync(httpUrl + "/srm/mobile/deviceInfo", BLUETOOTH_DEVICE, params);
            task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
                @Override
                public void onTaskStart(TaskWebAsync task) {

                }

                @Override
                public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                    // The tag check ties the request to this task; for any other tag execute
                    // returns null and onTaskFinished does nothing.
                    if (BLUETOOTH_DEVICE.equals(task.getTag())) {
                        String output = WebHttpRequest.sendTXPostWebRequest(url, params);
                        return WebHttpTxAnalyse.analyseBaseRespData(output, DeviceBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync task, Object response) {
                    if (BLUETOOTH_DEVICE.equals(task.getTag())) {
                        WebTXResult respResult = (WebTXResult) response;
                        // Both code 0 and the message "success" are required before the result is
                        // treated as a DeviceBean.
                        if (respResult.code == 0 && "success".equals(respResult.msg)) {
                            deviceBean = (DeviceBean) respResult.result;
                            startScan();
                        } else {
                            Toast.makeText(getContext(), "获取设备失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onTaskCancel(TaskWebAsync task) {

                }
            });

            task.execute(0);
        }
    }

}
