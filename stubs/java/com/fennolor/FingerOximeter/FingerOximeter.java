// Stand-in for the finger-oximeter library (com.fennolor.FingerOximeter): while started, each
// reading that arrives on the link's ReaderBLE goes to the callback (parameters, and the wave points
// when the wave is switched on); a lost link is reported by OnConnectLose. Commands go out by SenderBLE.
// The stand-in device reports no version, mode or battery (OnGetDeviceVer is not called; mode and power are 0).
package com.fennolor.FingerOximeter;

import com.ble.service.ReaderBLE;
import com.ble.service.SenderBLE;
import com.fennolor.base.BaseDate;

import java.util.ArrayList;
import java.util.List;

public class FingerOximeter {
    private final ReaderBLE reader;
    private final SenderBLE sender;
    private final IFingerOximeterCallBack callBack;
    private volatile boolean waveOn;

    public FingerOximeter(ReaderBLE reader, SenderBLE sender, IFingerOximeterCallBack callBack) {
        this.reader = reader;
        this.sender = sender;
        this.callBack = callBack;
    }

    public void Start() {
        reader.setOnReadListener(new ReaderBLE.OnReadListener() {
            @Override
            public void onSpO2(int spo2, int pulseRate, float pi, boolean probeOn, int[] wave) {
                callBack.OnGetSpO2Param(spo2, pulseRate, pi, probeOn, 0, 0f);
                if (waveOn && wave != null) {
                    List<BaseDate.Wave> points = new ArrayList<>();
                    for (int point : wave) {
                        points.add(new BaseDate.Wave(point));
                    }
                    callBack.OnGetSpO2Wave(points);
                }
            }

            @Override
            public void onLost() {
                callBack.OnConnectLose();
            }
        });
        sender.send("start");
    }

    public void SetWaveAction(boolean on) {
        waveOn = on;
        sender.send(on ? "wave on" : "wave off");
    }

    public void Stop() {
        reader.setOnReadListener(null);
        sender.send("stop");
    }
}
