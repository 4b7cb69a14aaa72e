// Stand-in for the finger-oximeter library (com.fennolor.FingerOximeter): what the oximeter reports.
package com.fennolor.FingerOximeter;

import com.fennolor.base.BaseDate;

import java.util.List;

public interface IFingerOximeterCallBack {
    /** SpO2 %, pulse rate, perfusion index, probe on the finger, mode, battery. */
    void OnGetSpO2Param(int nSpO2, int nPR, float fPI, boolean nStatus, int nMode, float nPower);

    void OnGetSpO2Wave(List<BaseDate.Wave> wave);

    void OnConnectLose();

    void OnGetDeviceVer(int nSoftVer, int nHardVer, int nSoftVer2, int nHardVer2);
}
