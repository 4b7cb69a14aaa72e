// Stand-in for the iknet blood-pressure cuff SDK (no cuff protocol): the search reports the
// adapter's bonded devices, connectToBT connects to the device with that address, startMeasure
// waits for a reading, and the reading handed to receiveMeasurement (systolic, diastolic, pulse)
// is reported to the listener as a MeasurementResult. Callbacks run on the main thread.
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothManager {
    public enum MeasureState {
        DEFAULT, MEASURING
    }

    private static BluetoothManager instance;
    private static MeasureState measureState = MeasureState.DEFAULT;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private OnBTMeasureListener listener;
    private BluetoothDevice connectedDevice;

    public interface OnBTMeasureListener {
        void onFounding(boolean isSearch);

        void onFoundFinish(List<BluetoothDevice> devices);

        void onRunning(String state);

        void onMeasureError(String errorState);

        void onMeasureResult(MeasurementResult result);

        void onDisconnected(BluetoothDevice device);

        void onConnected(boolean isConnect, BluetoothDevice device);

        void onPower(String power);
    }

    private BluetoothManager() {
    }

    public static synchronized BluetoothManager getInstance(Context context, OnBTMeasureListener listener) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        instance.listener = listener;
        return instance;
    }

    public static MeasureState getMeasureState() {
        return measureState;
    }

    public BluetoothAdapter get_bluetooth() {
        return adapter;
    }

    public void initSDK() {
        measureState = MeasureState.DEFAULT;
    }

    /** Searches for cuffs: reports "searching", then the bonded devices. */
    public void startBTAffair(OnBTMeasureListener listener) {
        this.listener = listener;
        final List<BluetoothDevice> devices = new ArrayList<>();
        Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
        if (bonded != null) {
            devices.addAll(bonded);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (BluetoothManager.this.listener == null) return;
                BluetoothManager.this.listener.onFounding(true);
                BluetoothManager.this.listener.onFoundFinish(devices);
            }
        });
    }

    /** Connects to the device with this address: reports "connecting", then connected. */
    public void connectToBT(String address) {
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onFounding(false);
                connectedDevice = device;
                listener.onConnected(true, device);
            }
        });
    }

    public boolean isConnectBT() {
        return connectedDevice != null;
    }

    /** Starts a measurement on the connected cuff; the result comes from receiveMeasurement. */
    public void startMeasure() {
        measureState = MeasureState.MEASURING;
    }

    /** A reading of the cuff: reported as the last running value and the measurement's result. */
    public void receiveMeasurement(final int systolic, final int diastolic, final int pulse) {
        post(new Runnable() {
            @Override
            public void run() {
                if (measureState != MeasureState.MEASURING || connectedDevice == null || listener == null) return;
                measureState = MeasureState.DEFAULT;
                listener.onRunning(String.valueOf(systolic));
                listener.onMeasureResult(new MeasurementResult(systolic, diastolic, pulse, connectedDevice.getName()));
            }
        });
    }

    /** Ends the current search or measurement; no more callbacks are made. */
    public void stopBTAffair() {
        measureState = MeasureState.DEFAULT;
        listener = null;
    }

    /** Drops the connection to the cuff. */
    public void closeBT() {
        connectedDevice = null;
        measureState = MeasureState.DEFAULT;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
