// Stand-in for the oximeter's BLE transport (com.ble.service): the link to one connected oximeter.
// There is no GATT protocol here: the readings of the device are handed to receiveSpO2 and go to
// the ReaderBLE on this link; connectionLost reports a link that broke.
package com.ble.service;

import android.bluetooth.BluetoothDevice;

public class BleHelper {
    private final BluetoothDevice device;
    private ReaderBLE reader;

    BleHelper(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    void setReader(ReaderBLE reader) {
        this.reader = reader;
    }

    /** One reading of the oximeter: SpO2 %, pulse rate, perfusion index, probe on the finger, wave points. */
    public void receiveSpO2(int spo2, int pulseRate, float pi, boolean probeOn, int[] wave) {
        ReaderBLE r = reader;
        if (r != null) {
            r.deliver(spo2, pulseRate, pi, probeOn, wave);
        }
    }

    /** The device dropped the link. */
    public void connectionLost() {
        ReaderBLE r = reader;
        if (r != null) {
            r.lost();
        }
    }
}
