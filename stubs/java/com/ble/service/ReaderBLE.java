// Stand-in for the oximeter's BLE transport (com.ble.service): the reading side of a link,
// handing what the device sends to its listener.
package com.ble.service;

public class ReaderBLE {
    public interface OnReadListener {
        void onSpO2(int spo2, int pulseRate, float pi, boolean probeOn, int[] wave);

        void onLost();
    }

    private OnReadListener listener;

    public ReaderBLE(BleHelper helper) {
        helper.setReader(this);
    }

    public void setOnReadListener(OnReadListener listener) {
        this.listener = listener;
    }

    void deliver(int spo2, int pulseRate, float pi, boolean probeOn, int[] wave) {
        OnReadListener l = listener;
        if (l != null) {
            l.onSpO2(spo2, pulseRate, pi, probeOn, wave);
        }
    }

    void lost() {
        OnReadListener l = listener;
        if (l != null) {
            l.onLost();
        }
    }
}
