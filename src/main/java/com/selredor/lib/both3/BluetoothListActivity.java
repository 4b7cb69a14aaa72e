/*
 * A device picker whose ListView is built in code. Rows come first from the paired devices and
 * then from each ACTION_FOUND broadcast of a discovery scan. addDevice keeps mDevices and the
 * adapter's rows in step. A tap cancels discovery, returns the tapped device's address and name
 * with RESULT_OK, and finishes. Without a Bluetooth adapter the list stays empty and no receiver
 * is registered.
 */
package com.selredor.lib.both3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the 12-lead recorder: lists the paired devices and those found by a scan; the one tapped
 * goes back to the caller as "ecg_device_mac" (and "ecg_device_name").
 */
public class BluetoothListActivity extends Activity {
    public static final String EXTRA_DEVICE_MAC = "ecg_device_mac";
    public static final String EXTRA_DEVICE_NAME = "ecg_device_name";

    /**
     * Entry i is the device shown in row i, because addDevice appends to both lists in the same
     * order. The click handler depends on this.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private BluetoothAdapter mBluetoothAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择心电设备");
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDevices directly, which works only while rows and devices stay
                // aligned.
                BluetoothDevice device = mDevices.get(position);
                // The scan is stopped before leaving, since discovery otherwise keeps running
                // after the choice is made.
                if (mBluetoothAdapter != null)
                    mBluetoothAdapter.cancelDiscovery();
                Intent result = new Intent();
                result.putExtra(EXTRA_DEVICE_MAC, device.getAddress());
                result.putExtra(EXTRA_DEVICE_NAME, device.getName());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);

        // mAdapter already exists at this point, which the loop over bonded devices below needs.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
            return;
        // The receiver is registered before startDiscovery, so no found-device broadcast arrives
        // unheard.
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices())
            addDevice(device);
        mBluetoothAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        // contains relies on BluetoothDevice.equals, which compares addresses. A paired device
        // found again by the scan is therefore listed only once.
        if (device == null || mDevices.contains(device))
            return;
        mDevices.add(device);
        // Each row reads the name, or "未知设备" when there is none, then a line break, then the
        // address.
        mAdapter.add((device.getName() == null ? "未知设备" : device.getName()) + "\n" + device.getAddress());
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only when an adapter existed, so it is unregistered under
        // the same condition. Any failure to unregister is ignored.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }
}
