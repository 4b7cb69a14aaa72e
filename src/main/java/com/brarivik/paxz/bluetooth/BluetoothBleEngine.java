/*
 * Drives Bluetooth LE discovery and connection for devices whose name starts with
 * BluetoothDeviceAAR.DEVICE_NAME_SYMBOL, and reports each step to a Handler as a Message whose
 * what field is one of the constants below. The expected order is: construct, init (turn the
 * adapter on and register the broadcast receiver), startDiscoveryDevice, onLeScan (remember the
 * first matching device and stop the scan), connectTargetBt (start and bind ServiceBluetoothBle),
 * then release. After connecting, the service reports back only through local broadcasts, which
 * btServiceBR turns into Handler messages. btDevice, isBtScanning and btBleService are shared by
 * the scan, connect and receiver paths.
 */
package com.brarivik.paxz.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.brarivik.paxz.service.ServiceBluetoothBle;

import java.util.HashSet;
import java.util.Set;

public class BluetoothBleEngine implements BluetoothAdapter.LeScanCallback {

    /**
     * The MSG_TYPE codes carry data that the service broadcasts, and the BT_STATUS codes report
     * scan and connection state; the Handler's owner has to branch on these what values.
     */
    public static final int MSG_TYPE_DATA = 3001;//蓝牙数据
    public static final int MSG_TYPE_MSG = 3002;//蓝牙消息
    public static final int MSG_TYPE_RESULT = 3003;//蓝牙结果
    public static final int BT_STATUS_START_DISCOVERY = 10001;//开始搜索蓝牙设备
    public static final int BT_STATUS_STOP_DISCOVERY = 10002;//停止搜索蓝牙设备
    public static final int BT_STATUS_BT_NOT_SUPPORT = 10003;//该设备不支持BT_BLE
    public static final int BT_STATUS_START_CONNECT = 10004;//开始连接某一蓝牙设备
    public static final int BT_STATUS_CONNECTING = 10005;//蓝牙连接中
    public static final int BT_STATUS_STOP_CONNECT = 10006;//停止连接某一蓝牙设备
    public static final int BT_STATUS_FOUND_TARGET_DEVICE = 10007;//发现了目标蓝牙设备

    private BluetoothAdapter btAdapter = null;//蓝牙适配器
    /**
     * True once openBt has switched the adapter on; closeBt switches off only what it turned on.
     */
    private boolean btTurnedOn = false;
    private Context context = null;
    private Handler handler = null;
    /**
     * Guards startDiscoveryDevice and stopDiscoveryDevice so that a second start is ignored and
     * only one stop message is sent per scan.
     */
    public boolean isBtScanning = false;
    /**
     * Posted for 10 s when a scan starts and removed on every stop, so a scan stopped early cannot
     * leave a pending stop that would cut short the next scan.
     */
    private Runnable stopScanBtDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            stopDiscoveryDevice();
        }
    };//停止扫描蓝牙设备的Runnable
    /**
     * Cleared at the start of each scan; its size is the payload of the BT_STATUS_STOP_DISCOVERY
     * message.
     */
    private Set<BluetoothDevice> btDeviceSet = new HashSet<>();//搜索到的BLE蓝牙设备集合
    /**
     * The last matching device from onLeScan; it outlives the scan and is used by connectTargetBt
     * and to label incoming data.
     */
    private BluetoothDevice btDevice = null;//连接的蓝牙设备
    /**
     * Null until onServiceConnected runs, so isBtConnecting returns false and closeBt skips the
     * disconnect before the bind completes.
     */
    private ServiceBluetoothBle btBleService = null;
    /**
     * Holds bindService's result so that release unbinds only while a binding is recorded.
     */
    private boolean isBtServiceBound = false;

    /**
     * With a null context the adapter stays null, so openBt reports the device as unsupported and
     * the scan methods return at once.
     */
    public BluetoothBleEngine(Context context, Handler handler) {
        this.context = context;
        if (this.context != null) {
            //获取蓝牙适配器
            BluetoothManager bm = (BluetoothManager) context.getSystemService(Context
                    .BLUETOOTH_SERVICE);
            // getAdapter returns null on hardware without Bluetooth, which leads to the same
            // not-supported path.
            btAdapter = bm.getAdapter();
        }

        this.handler = handler;
    }

    /**
     * Enables the adapter only when it is off or turning off, and returns true when it is already
     * on; enable() is asynchronous, so the adapter may still be starting when this returns.
     */
    private boolean openBt() {
        if (btAdapter != null) {
            if (btAdapter.getState() == BluetoothAdapter.STATE_OFF || btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                btAdapter.enable();//打开蓝牙
                btTurnedOn = true;
            }
        } else {
            sendMsg(BT_STATUS_BT_NOT_SUPPORT, "该设备不支持蓝牙！");
            return false;
        }
        return true;
    }

    private boolean closeBt() {
        // The scan is stopped and the target disconnected before the adapter is disabled, if
        // openBt turned it on.
        stopDiscoveryDevice();

        if (btBleService != null) {
            btBleService.disconnectTargetBt();
        }

        if (btAdapter != null) {
            // The adapter is disabled only when btTurnedOn is set and it is on or turning on, so
            // an adapter the user had already switched on is left alone.
            if (btTurnedOn && (btAdapter.getState() == BluetoothAdapter.STATE_ON || btAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON)) {
                btAdapter.disable();//关闭蓝牙
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean isBtConnecting() {// 判断是否连接中
        if (btBleService == null) return false;
        return btBleService.isBtConnecting;
    }

    /**
     * 初始化蓝牙
     */
    public void init() {
        // openBt's result is not checked, so the receiver is registered even when no adapter
        // exists.
        openBt();

        if (this.context != null) {
            // The receiver only sees these six action strings, so a broadcast must use exactly
            // these names to reach btServiceBR.
            IntentFilter filter = new IntentFilter();
            filter.addAction("BT_ACTION_START_CONNECT");
            filter.addAction("BT_ACTION_CONNECTING");
            filter.addAction("BT_ACTION_STOP_CONNECT");
            filter.addAction("BT_ACTION_GET_BT_DATA");
            filter.addAction("BT_ACTION_GET_BT_MSG");
            filter.addAction("BT_ACTION_GET_BT_RESULT");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a runtime receiver must declare whether it is exported;
                // RECEIVER_NOT_EXPORTED limits it to broadcasts sent by this app.
                this.context.registerReceiver(btServiceBR, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(btServiceBR, filter);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // closeBt runs first because it needs the still-bound service to disconnect the target.
        // The service is unbound and stopped only after that.
        closeBt();

        if (this.context != null) {
            if (isBtServiceBound) {
                isBtServiceBound = false;
                this.context.unbindService(btBleServiceConnection);
            }
            // stopService is needed because connectTargetBt also started the service, and a
            // started service keeps running after unbinding.
            this.context.stopService(new Intent(this.context, ServiceBluetoothBle.class));
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so init must have run on this same context.
            this.context.unregisterReceiver(btServiceBR);
        }
    }

    /**
     * 扫描蓝牙设备
     */
    public void startDiscoveryDevice() {
        if (btAdapter == null) return;
        if (isBtConnecting()) return;
        if (isBtScanning) return;
        if (!isSupportBle()) {
            sendMsg(BT_STATUS_BT_NOT_SUPPORT, "该设备不支持蓝牙BLE！");
            return;
        }

        // Cleared only after all guards pass, so a rejected start keeps the previous result set.
        btDeviceSet.clear();
        //开始搜索设备
        if (!btAdapter.startLeScan(this)) return;
        sendMsg(BT_STATUS_START_DISCOVERY, null);
        isBtScanning = true;
        // Without a handler no timeout is posted, and the scan then runs until a match or a manual
        // stop.
        if (handler != null && stopScanBtDeviceRunnable != null) {
            handler.postDelayed(stopScanBtDeviceRunnable, 10 * 1000);//10秒后停止搜索
        }
    }

    /**
     * 停止扫描蓝牙设备
     */
    public void stopDiscoveryDevice() {
        if (btAdapter == null) return;
        if (!isBtScanning) return;

        if (handler != null && stopScanBtDeviceRunnable != null) {
            handler.removeCallbacks(stopScanBtDeviceRunnable);
        }
        // The flag is cleared before stopLeScan, so nested calls (onLeScan and the timeout
        // runnable both call this) hit the guard and do nothing.
        isBtScanning = false;
        btAdapter.stopLeScan(this);
        //向UI层发送完成搜索的消息
        sendMsg(BT_STATUS_STOP_DISCOVERY, btDeviceSet.size());
    }

    /**
     * 连接目标蓝牙设备
     */
    public void connectTargetBt() {
        // A device must have been found by a scan first; a device whose name reads null is skipped
        // as well.
        if (btDevice == null) return;
        if (btDevice.getName() == null) return;
        if (this.context != null) {
            Intent intent = new Intent(this.context, ServiceBluetoothBle.class);
            intent.setAction("com.brarivik.paxz.service.btble.connect");
            // BluetoothDevice is Parcelable, so the service receives the device as an intent
            // extra.
            intent.putExtra("device", btDevice);
            // BIND_AUTO_CREATE creates the service if needed. startService is also called so the
            // service keeps running after the unbind triggered by BT_ACTION_STOP_CONNECT.
            isBtServiceBound = this.context.bindService(intent, btBleServiceConnection, Context.BIND_AUTO_CREATE);
            this.context.startService(intent);
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) return;
        String deviceName = device.getName();
        if (deviceName == null) return;
        // The first device whose name has the prefix is kept, reported, and ends the scan.
        if (deviceName.startsWith(BluetoothDeviceAAR.DEVICE_NAME_SYMBOL)) {//以Bioland-BGM开头的蓝牙设备
            btDevice = device;
            btDeviceSet.add(btDevice);
            //向UI层发送发现目标设备的消息
            sendMsg(BT_STATUS_FOUND_TARGET_DEVICE, new BluetoothDeviceAAR(btDevice.getName(), btDevice.getAddress()));
            stopDiscoveryDevice();
        }
    }

    /**
     * 向UI层发送消息
     */
    private void sendMsg(int id, Object obj) {
        if (handler != null) {
            // Message.obtain sets the handler as the target. With no handler the message is
            // dropped with no error.
            Message msg = Message.obtain(handler, id, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * 返回当前蓝牙对应的设备名称
     */
    public String obtainCurrentCorrespondedDeviceName() {
        if (btDevice != null && btDevice.getName() != null) {
            return btDevice.getName();
        }
        // Returns "" rather than null so callers can use startsWith without a null check.
        return "";
    }


    /**
     * 判断该手机是否支持BLE
     */
    public boolean isSupportBle() {
        // Any exception, such as a null context, counts as no BLE support.
        try {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private BroadcastReceiver btServiceBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("BT_ACTION_START_CONNECT".equals(intent.getAction())) {//开始连接蓝牙
                sendMsg(BT_STATUS_START_CONNECT, null);
            } else if ("BT_ACTION_CONNECTING".equals(intent.getAction())) {//蓝牙连接中
                String address = intent.getStringExtra("obj");
                sendMsg(BT_STATUS_CONNECTING, address);
            } else if ("BT_ACTION_STOP_CONNECT".equals(intent.getAction())) {//停止了连接
                sendMsg(BT_STATUS_STOP_CONNECT, null);//结束连接
                if (BluetoothBleEngine.this.context != null) {
                    // The flag is cleared here so that release does not unbind the connection a
                    // second time.
                    isBtServiceBound = false;
                    BluetoothBleEngine.this.context.unbindService(btBleServiceConnection);
                }
            } else if ("BT_ACTION_GET_BT_DATA".equals(intent.getAction())) {//获取到蓝牙数据
                Log.e("paxz", "收到蓝牙数据 == " + intent.getStringExtra("obj"));
                // A progress frame ("获取中…") is only shown (MSG_TYPE_DATA); the reading itself comes
                // as RESULT. A non-empty matching name implies btDevice is non-null here.
                if (obtainCurrentCorrespondedDeviceName().startsWith(BluetoothDeviceAAR
                        .DEVICE_NAME_SYMBOL)) {//Bioland-BGM开头的设备
                    BluetoothDeviceAAR aar = new BluetoothDeviceAAR(btDevice.getName(), btDevice
                            .getAddress());
                    aar.setXtzResult(intent.getStringExtra("obj"));
                    sendMsg(MSG_TYPE_DATA, aar);
                }
            } else if ("BT_ACTION_GET_BT_MSG".equals(intent.getAction())) {//获取到蓝牙消息
                Log.e("paxz", "收到蓝牙消息 == " + intent.getStringExtra("obj"));
                String msg = intent.getStringExtra("obj");
                sendMsg(MSG_TYPE_MSG, msg);
            } else if ("BT_ACTION_GET_BT_RESULT".equals(intent.getAction())) {//获取到蓝牙结果
                Log.e("paxz", "收到蓝牙结果 == " + intent.getStringExtra("obj"));
                // RESULT frames are wrapped the same way as DATA frames but sent as
                // MSG_TYPE_RESULT, carrying the device's name and address with the "obj" string.
                if (obtainCurrentCorrespondedDeviceName().startsWith(BluetoothDeviceAAR
                        .DEVICE_NAME_SYMBOL)) {//Bioland-BGM开头的设备
                    BluetoothDeviceAAR aar = new BluetoothDeviceAAR(btDevice.getName(), btDevice
                            .getAddress());
                    aar.setXtzResult(intent.getStringExtra("obj"));
                    sendMsg(MSG_TYPE_RESULT, aar);
                }
            }
        }
    };

    private ServiceConnection btBleServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the bound service returns its BtBleBinder, which holds for
            // a binding inside the same process.
            btBleService = ((ServiceBluetoothBle.BtBleBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

}
