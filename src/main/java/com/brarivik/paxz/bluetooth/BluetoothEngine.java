/*
 * A single shared engine that drives the default Bluetooth adapter. It turns the adapter on and
 * off, runs discovery, and picks a target device by name prefix from ACTION_FOUND broadcasts.
 * getInstance creates the instance on the first call and afterwards only swaps in the newest
 * Handler. init opens the adapter and registers the receiver, and release undoes both. Once a
 * device is found, connectTargetBt checks its address against the ID given to setQueryBtDeviceID.
 * It then either posts the device to the handler or starts a BluetoothThread kept in
 * btThreadVector. It also starts a one-second timer whose broadcasts return through the same
 * receiver as elapsed-time callbacks.
 */
package com.brarivik.paxz.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.tools.LogUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The type Bluetooth Engine
 */
public class BluetoothEngine {

    public static final int MSG_TYPE_DATA = 1001;
    public static final int MSG_TYPE_ERROR = 1005;
    public static final int MSG_TYPE_MSG = 1011;

    public static final int MSG_TYPE_RESULT = 1010;

    //是否获取长时间数据
    private boolean isLongTiem;

    /**
     * isRegister - 蓝牙广播是否已注册的标志
     */
    private boolean isRegister;


    /**
     * Built once in registerBluetoothReceiver together with the receiver, and reused on every
     * later registration.
     */
    private IntentFilter intentFilter;


    /**
     * BluetoothEngine
     */
    private static BluetoothEngine instance;

    /**
     * btThreadVector
     */
    private Vector<BluetoothThread> btThreadVector = new Vector<>();

    /**
     * context
     */
    private Context context = null;




    /**
     * btAdapter
     */
    private BluetoothAdapter btAdapter;

    /**
     * handler
     */
    private Handler handler = null;

    /**
     * device type
     */
    private String type = null;

    /**
     * 是否正在连接蓝牙设备
     */
    private boolean isBtConnecting = false;

    /**
     * btDevice
     */
    private BluetoothDevice btDevice = null;

    /**
     * onBtEngineListener
     */
    private OnBluetoothEngineListener onBtEngineListener = null;

    /**
     * bluetoothBR
     */
    private BroadcastReceiverBluetooth bluetoothBR = null;


    /**
     * 搜索到的蓝牙设备
     * btDeviceSet
     */
    private Set<BluetoothDevice> btDeviceSet = new HashSet<>();

    //需要特别检索的蓝牙设备
    private String mQueryedDeviceID = "";
    /**
     * Both values are set by setQueryBtDeviceID. connectTargetBt goes ahead only when the ID is
     * non-empty and equals the found device's MAC address.
     */
    private String mQueryedDeivceName = "";

    //蓝牙连接的开始时间
    private  long btConnectTime = 0;

    //蓝牙计时器，用于处理连接时间
    private Timer btTimer = null;
    /**
     * stopBtTime cancels both and sets them to null, so startBtTime always schedules a fresh task
     * on a fresh Timer.
     */
    private BtTimerTask btTimerTask = null;

    /**
     * The receiver reads this. When it equals "DDXDJLY", discovery accepts only names starting
     * with "DV" and keeps running. release resets it to "".
     */
    public void setType(String type) {
        this.type = type;
    }


    /**
     * Construction method.
     *
     * @param context Context
     * @param handler Handler
     */
    private BluetoothEngine(Context context, Handler handler) {
        // getInstance always passes BaseApplication.instance. It is used to register and
        // unregister the receiver and to send the timer broadcasts.
        this.context = context;
        this.handler = handler;
    }


    /**
     * 打开蓝牙
     *
     * @return boolean
     */
    public boolean openBt() {

        //获取默认蓝牙设备
        if (btAdapter == null) {
            // The adapter is looked up lazily and cached. release clears the cache, so the next
            // openBt looks it up again.
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        }


        if (btAdapter == null) {
            //本机蓝牙不可用
            if (onBtEngineListener != null) {
                onBtEngineListener.onBtNotSupport("该设备不支持蓝牙！");
            }
            // Returns without touching any other state. init ignores this result and still
            // registers the receiver.
            return false;
        }

        //状态不对，强制打开蓝牙
        if (btAdapter.getState() == BluetoothAdapter.STATE_OFF || btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
            // enable() only requests the change and returns before the adapter reaches STATE_ON,
            // so isBtEnable can still be false right after openBt returns true. STATE_TURNING_ON
            // is left alone.
            btAdapter.enable();
        }


        return true;
    }

    /**
     * 返回BluetoothAdapter
     *
     * @return BluetoothAdapter
     */
    public BluetoothAdapter getBtAdapter() {
        // Null before the first openBt and after release.
        return btAdapter;
    }


    /**
     * 返回是否打开蓝牙
     *
     * @return boolean
     */
    public boolean isBtEnable() {
        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * 关闭蓝牙
     *
     * @return boolean 是否关闭
     */
    public boolean closeBt() {
        this.stopDiscoveryDevice();

        // Returns false when no adapter is cached. Discovery is cancelled above before the adapter
        // is asked to turn off.
        if (btAdapter == null) return false;


        // This mirrors openBt: only ON or TURNING_ON is disabled, and an adapter already going off
        // is left as is.
        if (btAdapter.getState() == BluetoothAdapter.STATE_ON || btAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
            btAdapter.disable();
        }

        return true;
    }

    /**
     * 判断Bt设备是否正在连接采集数据
     *
     * @return boolean
     */
    public boolean isBtConnecting() {
        // Set to true in connectTargetBt. Cleared by stopBtConnect, by release, and by an ACL
        // disconnect of the current target device.
        return isBtConnecting;
    }

    /**
     * 蓝牙设备是否正在搜索
     *
     * @return boolean
     */
    public boolean isBtDiscovery() {
        if (btAdapter != null) {
            return btAdapter.isDiscovering();
        }

        return false;
    }


    /**
     * 实例化BluetoothEngine。
     *
     * @param handler Handler
     * @return BluetoothEngine b
     */
    public synchronized static BluetoothEngine getInstance(Handler handler) {
        if (instance == null) {
            // The first call binds the application context. Later calls keep that context but
            // replace the handler, so connection messages go to whichever handler was passed last.
            instance = new BluetoothEngine(BaseApplication.instance, handler);
        } else {
            instance.setHandler(handler);
        }

        return instance;
    }

    /**
     * Sets handler.
     *
     * @param handler the handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Init.
     */
    public void init() {
        // The result of openBt is not checked, so the receiver is registered even on a device
        // without Bluetooth.
        openBt();

        // isRegister prevents a second registerReceiver call. It only becomes true when the
        // context is non-null.
        if (!isRegister) {
            //注册广播
            registerBluetoothReceiver();
        }
    }

    /**
     * Release.
     */
    public void release() {
        // The order is: clear the long-time flag, signal the first thread to stop, cancel the
        // timer, unregister the receiver, then reset the connection fields.
        releaseLongTiem();
        stopBtConnect();
        stopBtTime();
        if (isRegister) {
            //注销广播
            unregisterBluetoothReceiver();
        }

        isBtConnecting = false;
        this.btDevice = null;
        this.type = "";
        this.btAdapter = null;

        closeBt();
    }

    /**
     * Start discovery device.
     */
    public void startDiscoveryDevice() {
        if (btAdapter == null) return;

        // Discovery is refused while a connection is in progress, because connectTargetBt cancels
        // discovery before it connects.
        if (isBtConnecting) return;


        if (btAdapter.isDiscovering()) {
            return;
        }

        //开始搜索
        btAdapter.startDiscovery();
    }

    /**
     * Stop discovery device.
     */
    public void stopDiscoveryDevice() {
        if (btAdapter == null) return;


        //停止搜索
        if (!btAdapter.isDiscovering()) {
            //非正在搜索状态
            return;
        }

        // Cancelling leads the system to send ACTION_DISCOVERY_FINISHED. The receiver reports that
        // to the listener as onStopDiscoveryBt along with the collected set.
        btAdapter.cancelDiscovery();
    }

    /**
     * Remove bt thread.
     *
     * @param btThread the bt thread
     */
    public void removeBtThread(BluetoothThread btThread) {
        // Removal happens only when the vector holds exactly one thread. With zero or several
        // threads, or when a replaced thread ends after its successor was added, nothing is
        // removed and the timer keeps running.
        if (btThreadVector.size() != 1) {
            return;
        }

        if (btThreadVector.remove(btThread)) {
            stopBtTime();
        }
    }


    /**
     * 停止读取蓝牙数据
     */
    public void stopBtConnect() {
        isBtConnecting = false;

        // Only the first thread in the vector is told to stop. It is not removed from the vector
        // here.
        if (btThreadVector.size() == 0) return;


        BluetoothThread btThread = btThreadVector.get(0);
        btThread.setRunning(false);
    }


    public void connectTargetBt() {
        // btDevice is the device last stored by the receiver's ACTION_FOUND branch.
        if (btDevice == null) return;

        //先匹配蓝牙的mac地址
        if (TextUtils.isEmpty(mQueryedDeviceID)||!mQueryedDeviceID.equals(btDevice.getAddress())) {
            // Matching is exact. For example, with the query ID "AA:BB:CC:DD:EE:FF", a found
            // device at "AA:BB:CC:DD:EE:00" is ignored, and an empty or null ID blocks every
            // connection.
            return;
        }


        BluetoothDeviceBase device;
        String name = btDevice.getName();
        String address = btDevice.getAddress();

        // Each prefix maps to one device class. For example, "BP1234" gives
        // BluetoothDeviceRPB9804, "DV01" gives BluetoothDeviceSHWC, and a name matching none of
        // the prefixes returns with nothing started.
        if (name == null) return;

        //根据设备名前缀选择设备类型
        if (name.startsWith("RBP")) {
            device = new BluetoothDeviceBP88A(name, address);
        } else if (name.startsWith("BluetoothBP")) {
            device = new BluetoothDeviceYREU80IH(name, address);
        } else if (name.startsWith("BP")) {
            device = new BluetoothDeviceRPB9804(name, address);
        } else if (name.startsWith("DV")) {
            device = new BluetoothDeviceSHWC(name, address);
        } else {
            //不支持的设备
            return;
        }


        //Begin connect
        this.stopDiscoveryDevice();

        //检查是否已存在连接

        if (btThreadVector.size() != 0) {
            //Then stop the prev conn
            BluetoothThread oldThread = btThreadVector.get(0);
            // This tells the old thread to stop, drops it from the vector and stops the timer.
            oldThread.setRunning(false);
            removeBtThread(oldThread);
        }
        // Marked as connecting before either path starts, so startDiscoveryDevice refuses to run
        // from this point on.
        isBtConnecting = true;

        Log.e("mj",""+isSingleMode(this.btDevice));
        // The LE path posts the raw BluetoothDevice to the handler and starts no thread.
        // btThreadVector then stays empty, and isRunning returns false.
        if (isSingleMode(this.btDevice)) {
            this.connectGATTBt(this.btDevice);

        } else {
            //new bluetooth thread to connect new btDevice
            BluetoothThread btThread = new BluetoothThread(btAdapter, handler);
            btThread.setBtDevice(device);
            // The thread gets the long-time flag as it stands now, so setIsLongTime must be called
            // before connectTargetBt.
            btThread.setIsLongTime(isLongTiem);
            btThread.setBtEngine(this);
            btThread.setRunning(true);
            btThread.start();

            btThreadVector.add(btThread);
        }

        // The listener is notified on both paths. The elapsed-time timer then starts from this
        // moment.
        if (onBtEngineListener != null) {
            onBtEngineListener.onStartConnectBt();
        }

        //开始计时
        startBtTime();
    }

    /**
     * Reports only the first thread in the vector, and returns false when the vector is empty.
     */
    public boolean isRunning() {
        if (btThreadVector.size()!=0){

            BluetoothThread btThread = btThreadVector.get(0);

          return btThread.isRunning();
        } else {
            return false;
        }
    }

    private void connectGATTBt(BluetoothDevice btDevice) {
        Message msg = new Message();
        // The message has what = 100 and the BluetoothDevice as obj. The handler given to
        // getInstance is expected to handle this code.
        msg.what = 100;
        msg.obj = btDevice;
        handler.sendMessage(msg);
    }

    private boolean isSingleMode(BluetoothDevice device) {

        // Below KitKat every device takes the thread path. From KitKat on, only DEVICE_TYPE_LE
        // goes to the handler, while classic, dual and unknown types use a BluetoothThread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            Log.v("mj","isSingleMode - single modle");
            return true;
        } else {
            Log.v("mj","isSingleMode - not single modle");
            return false;
        }
    }

    /**
     * Sets on bt engine listener.
     *
     * @param listener the listener
     */
    public void setOnBtEngineListener(OnBluetoothEngineListener listener) {
        onBtEngineListener = listener;
    }

    /**
     * Sets is long time: 获取长时间数据
     */
    public void setIsLongTime() {
        // Only releaseLongTiem clears this flag, and release calls releaseLongTiem.
        this.isLongTiem = true;
    }

    /**
     * Release long timem.
     */
    public void releaseLongTiem() {
        this.isLongTiem = false;
    }

    /**
     * Start long time check.
     */
    public void startLongTimeCheck(int hours) {

        // Each long-time and SD-card method works on the first thread. With an empty vector,
        // get(0) throws ArrayIndexOutOfBoundsException, so call these only after a thread-path
        // connection has started.
        BluetoothThread btThread = btThreadVector.get(0);
        if (btThread != null) {
            btThread.startLongTime(hours);
        }
    }

    /**
     * get the status of long time
     */
    public void getLongTimeStatus() {
        // Same precondition as startLongTimeCheck: a thread must already be in btThreadVector.
        BluetoothThread btThread = btThreadVector.get(0);
        if (btThread != null) {
            btThread.getLongTimeStatus();
        }
    }

    public void closeLongTIme() {
        // Same precondition: btThreadVector must not be empty.
        BluetoothThread btThread = btThreadVector.get(0);
        if (btThread != null) {
            btThread.closeLongTime();
        }
    }

    public void resetSDCard() {

        // Same precondition: a BluetoothThread must already be connected through connectTargetBt.
        BluetoothThread btThread = btThreadVector.get(0);
        if (btThread != null) {
            btThread.resetSDCard();

        }
    }


    /**
     * Register bluetooth receiver.
     */
    private void registerBluetoothReceiver() {
        // The filter includes the custom action "PAXZ_BT_CORRESPONDED", so the timer's own
        // broadcasts reach this receiver and become onConnectingBt callbacks.
        if (bluetoothBR == null) {
            bluetoothBR = new BroadcastReceiverBluetooth();

            intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction("PAXZ_BT_CORRESPONDED");
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        }

        if (this.context != null) {

            // isRegister becomes true only after a real registration. A null context leaves it
            // false.
            this.context.registerReceiver(bluetoothBR, this.intentFilter);
            isRegister = true;
        }
    }

    /**
     * Returns returns if is registered.
     *
     * @return true if is registered
     */
    public boolean isRegister() {
        return this.isRegister;
    }

    /**
     * 关闭蓝牙广播
     * Unregister bluetooth receiver.
     */
    public void unregisterBluetoothReceiver() {
        if (bluetoothBR != null && this.context != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. release therefore checks isRegister first, and callers should do the
            // same.
            this.context.unregisterReceiver(bluetoothBR);
            isRegister = false;
        }
    }


    /**
     * 通知外面activity 当前蓝牙的连接时间
     */
    private class BtTimerTask extends TimerTask {

        @Override
        public void run() {
            // Elapsed time is now minus btConnectTime. For example, a connection started at 10000
            // ms and a tick at 13000 ms broadcasts a time of 3000. This runs on the Timer's
            // background thread.
            long btTime = System.currentTimeMillis();
            Intent intent = new Intent("PAXZ_BT_CORRESPONDED");
            intent.putExtra("time", btTime - btConnectTime);
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }
    }

    //开始计时
    private void startBtTime() {
        // stopBtTime must run before the start time is recorded, because it resets btConnectTime
        // to 0.
        stopBtTime();
        btConnectTime = System.currentTimeMillis();

        if (btTimer == null) {
            // A daemon timer, so it does not keep the process's JVM alive by itself.
            btTimer = new Timer(true);
        }

        if (btTimerTask == null) {
            btTimerTask = new BtTimerTask();
        }
        // Both the first run and each repeat come after 1000 ms. A TimerTask can be scheduled only
        // once, so stopBtTime runs first and a new task is made each time.
        btTimer.schedule(btTimerTask, 1000, 1000);
    }

    /**
     * stopBtTime - 停止计时器
     */
    private void stopBtTime() {
        if (btTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is nulled and startBtTime
            // creates a new one.
            btTimer.cancel();
            btTimer = null;
        }

        if (btTimerTask != null) {
            btTimerTask.cancel();
            btTimerTask = null;
        }

        btConnectTime = 0;
    }

    /**
     * Call this before connectTargetBt. The ID is checked with TextUtils.isEmpty, so both null and
     * "" block connecting.
     */
    public void setQueryBtDeviceID(String deviceID, String deviceName) {
        this.mQueryedDeviceID = deviceID;
        this.mQueryedDeivceName = deviceName;
    }


    /**
     * BluetoothEngineListener - 当前BluetoothEngine的回调
     */
    public interface OnBluetoothEngineListener {

        /**
         * Discovery bt.
         */
        void onStartDiscoveryBt();

        /**
         * Connecting bt.
         *
         * @param time the time
         */
        void onConnectingBt(long time);

        /**
         * Found target bt.
         *
         * @param btName the device name
         * @param address the device address
         */
        void onFoundTargetBt(String btName, String address);

        /**
         * Stop discovery bt.
         *
         * @param btDeviceSet the bt device set
         */
        void onStopDiscoveryBt(Set<BluetoothDevice> btDeviceSet);

        /**
         * Stop connect bt.
         */
        void onStopConnectBt();


        /**
         * Start connect bt.
         */
        void onStartConnectBt();

        /**
         * Called when device has not bt function
         *
         * @param err device has not bt function
         */
        void onBtNotSupport(String err);
    }


    /**
     * Registered without a Handler, so onReceive runs on the main thread. It writes btDevice,
     * btDeviceSet and isBtConnecting, which the public methods also read.
     */
    private class BroadcastReceiverBluetooth extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i("蓝牙广播：" + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceName = btDevice.getName();
                String address = btDevice.getAddress();
                Log.e("paxz","发现蓝牙设备 == " + deviceName + " 地址== " + address);
                // A device's name can be null in a discovery result. Such results are ignored here
                // and never become btDevice.
                if (deviceName == null) return;

                //搜索DDXDJLY类型的设备
                if ("DDXDJLY".equals(type)) {
                    if (deviceName.startsWith("DV")) {
                        BluetoothEngine.this.btDevice = btDevice;
                        BluetoothEngine.this.btDeviceSet.add(btDevice);
                        Log.e("BT_QUERY", " 搜索DDXDJLY蓝牙设备 ： " + deviceName+"， "+address);
                        if (onBtEngineListener != null) {
                            onBtEngineListener.onFoundTargetBt(btDevice.getName(), btDevice.getAddress());
                        }
                    }
                } else if (deviceName.startsWith("RBP")) {
                    //血压设备
                    BluetoothEngine.this.btDevice = btDevice;
                    BluetoothEngine.this.btDeviceSet.add(btDevice);

                    if (onBtEngineListener != null) {
                        onBtEngineListener.onFoundTargetBt(btDevice.getName(), btDevice.getAddress());
                    }
                    // Stopping here fires ACTION_DISCOVERY_FINISHED, which hands btDeviceSet to
                    // the listener.
                    stopDiscoveryDevice();
                }else if (deviceName.startsWith("BluetoothBP")) {
                    //血压设备
                    BluetoothEngine.this.btDevice = btDevice;
                    BluetoothEngine.this.btDeviceSet.add(btDevice);

                    if (onBtEngineListener != null) {
                        onBtEngineListener.onFoundTargetBt(btDevice.getName(), btDevice.getAddress());
                    }
                    stopDiscoveryDevice();
                }else if (deviceName.startsWith("BP")) {
                    //血压设备
                    BluetoothEngine.this.btDevice = btDevice;
                    BluetoothEngine.this.btDeviceSet.add(btDevice);

                    if (onBtEngineListener != null) {
                        onBtEngineListener.onFoundTargetBt(btDevice.getName(), btDevice.getAddress());
                    }
                    stopDiscoveryDevice();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                if (onBtEngineListener != null) {
                    // The same set object is passed on. It is cleared at the next
                    // ACTION_DISCOVERY_STARTED, so a listener that keeps it will see it emptied.
                    onBtEngineListener.onStopDiscoveryBt(btDeviceSet);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //开始搜索蓝牙
                btDeviceSet.clear();
                // btDeviceSet was just cleared, so each discovery run reports only its own
                // results.
                if (onBtEngineListener != null) {
                    onBtEngineListener.onStartDiscoveryBt();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                // Only a disconnect whose name and address both equal the current btDevice stops
                // the timer and resets isBtConnecting. Disconnects of other devices are ignored.
                LogUtil.i("断开蓝牙");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //当前目标设备断开连接
                if (btDevice!=null&&device!=null &&btDevice.getName()!=null&&btDevice.getName().equals(device.getName()) && btDevice.getAddress()!=null&&btDevice.getAddress().equals(device.getAddress())) {
                    //clear the btconnecttime and btTimer
                    stopBtTime();
                    if (onBtEngineListener != null) {
                        onBtEngineListener.onStopConnectBt();
                    }

                    isBtConnecting = false;
                }
            } else if ("PAXZ_BT_CORRESPONDED".equals(action)) {
                // Milliseconds since startBtTime in connectTargetBt. The value defaults to 0 if
                // the extra is missing.
                long time = intent.getLongExtra("time", 0);

                if (onBtEngineListener != null) {
                    onBtEngineListener.onConnectingBt(time);
                }
            }
        }
    }
}
