/*
 * The Bluetooth LE variant of the monitor link. start opens a GATT connection. Once connected,
 * services are discovered, the FFE1 characteristic is kept and notifications are enabled on it,
 * and only then is onReadingStarted called. Each notification's bytes go to onBytes. write sends
 * through the same characteristic. close clears both GATT fields, so a disconnect or a failed
 * discovery stops further writes.
 */
package com.taltavel.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * The fetal monitor over Bluetooth LE: one serial characteristic (FFE1 in service FFE0) carries
 * the frames both ways, the monitor's by notification.
 */
public class BLEBluetoothService extends BluetoothBaseService {
    /**
     * Both are 16-bit Bluetooth UUIDs expanded on the standard Bluetooth base UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The client characteristic configuration descriptor. Writing the enable value to it switches
     * notifications on at the device itself.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * A component that binds to the service gets it through this binder, then calls
     * setBluetoothDevice, setCallback and start.
     */
    public class BluetoothBinder extends Binder {
        public BLEBluetoothService getService() {
            return BLEBluetoothService.this;
        }
    }

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * volatile because the GATT callbacks and the callers of write and close run on different
     * threads.
     */
    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCharacteristic mCharacteristic;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Services are discovered only after a successful connection. Other states are ignored
            // unless they are a disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Picks which failure to report after closing: onReadingFailed if reading had
                // started, otherwise onConnectFailed.
                boolean wasReading = mReading;
                close();
                if (wasReading)
                    onReadingFailed();
                else
                    onConnectFailed();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            // A failed discovery, or a device without FFE0/FFE1, closes the link and counts as a
            // failed connection.
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
                close();
                onConnectFailed();
                return;
            }
            mCharacteristic = characteristic;
            // This enables notifications only on the phone's side; the descriptor write below
            // turns them on at the device.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // When the descriptor write is queued, startup waits for onDescriptorWrite. With
                // no descriptor, or a write that was not queued, reading starts at once.
                if (gatt.writeDescriptor(descriptor))
                    return;
            }
            onReadingStarted();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the completed write of the configuration descriptor finishes startup, so
            // onReadingStarted sends the start command after notifications are on.
            if (CLIENT_CONFIG_UUID.equals(descriptor.getUuid()))
                onReadingStarted();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Empty values are skipped. Each notification is passed to onBytes whole, and onBytes
            // keeps any partial frame until the next one.
            if (value != null && value.length > 0)
                onBytes(value, value.length);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void start() {
        try {
            // autoConnect false asks for a direct connection. A null device throws a
            // RuntimeException here, and it is reported as a failed connection.
            mGatt = mBluetoothDevice.connectGatt(this, false, mGattCallback);
        } catch (RuntimeException e) {
            mGatt = null;
        }
        if (mGatt == null)
            onConnectFailed();
    }

    @Override
    protected boolean write(byte[] data) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic characteristic = mCharacteristic;
        // Writes fail before discovery completes and after close, because both fields are null
        // then.
        if (gatt == null || characteristic == null)
            return false;
        characteristic.setValue(data);
        // The result only says whether the write was queued, not whether the device received it.
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    protected void close() {
        BluetoothGatt gatt = mGatt;
        // Fields are cleared before disconnecting, so a write that runs during close already sees
        // the link as gone.
        mGatt = null;
        mCharacteristic = null;
        if (gatt != null) {
            // disconnect ends the link and close frees the GATT client. This object cannot be
            // reused after that; start makes a new one.
            gatt.disconnect();
            gatt.close();
        }
    }
}
