// Stand-in for the oximeter's BLE transport (com.ble.service): the search takes the adapter's
// bonded devices (none: "search_timeout" after the scan period), connects to the first one and
// reports each step with the broadcasts of makeGattUpdateIntentFilter, ending with
// "notification.success" once mBleHelper (the link) is ready. No GATT traffic is made.
package com.ble.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class BLEManager {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_SPO2_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE";
    public static final String ACTION_NOTIFICATION_SUCCESS = "com.example.bluetooth.le.notification.success";
    public static final String ACTION_FIND_DEVICE = "find_device";
    public static final String ACTION_SEARCH_TIMEOUT = "search_timeout";
    public static final String ACTION_START_SCAN = "start_scan";

    private static final long SCAN_PERIOD = 10000;

    /** The link to the connected oximeter; null when none. */
    public static BleHelper mBleHelper;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            broadcast(ACTION_SEARCH_TIMEOUT);
        }
    };

    public BLEManager(Context context, BluetoothAdapter adapter) {
        this.context = context.getApplicationContext();
        this.adapter = adapter;
    }

    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_SPO2_DATA_AVAILABLE);
        filter.addAction(ACTION_NOTIFICATION_SUCCESS);
        filter.addAction(ACTION_FIND_DEVICE);
        filter.addAction(ACTION_SEARCH_TIMEOUT);
        filter.addAction(ACTION_START_SCAN);
        return filter;
    }

    public void scanLeDevice(boolean enable) {
        handler.removeCallbacks(searchTimeout);
        if (!enable) {
            return;
        }
        broadcast(ACTION_START_SCAN);
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null || bonded.isEmpty()) {
            handler.postDelayed(searchTimeout, SCAN_PERIOD);
            return;
        }
        BluetoothDevice device = bonded.iterator().next();
        broadcast(ACTION_FIND_DEVICE);
        mBleHelper = new BleHelper(device);
        broadcast(ACTION_GATT_CONNECTED);
        broadcast(ACTION_GATT_SERVICES_DISCOVERED);
        broadcast(ACTION_NOTIFICATION_SUCCESS);
    }

    public void disconnect() {
        handler.removeCallbacks(searchTimeout);
        if (mBleHelper != null) {
            broadcast(ACTION_GATT_DISCONNECTED);
        }
    }

    public void closeService(Context context) {
        mBleHelper = null;
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
