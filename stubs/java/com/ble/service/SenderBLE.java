// Stand-in for the oximeter's BLE transport (com.ble.service): the writing side of a link.
// With no device protocol here, a command is only logged.
package com.ble.service;

import android.util.Log;

public class SenderBLE {
    private final BleHelper helper;

    public SenderBLE(BleHelper helper) {
        this.helper = helper;
    }

    public void send(String command) {
        Log.d("SenderBLE", command + " -> " + helper.getDevice().getAddress());
    }
}
