// Stand-in for the iknet blood-pressure cuff SDK: one finished measurement.
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {
    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;
    private final String bluetoothName;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate, String bluetoothName) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
        this.bluetoothName = bluetoothName;
    }

    /** Systolic pressure, mmHg. */
    public int getCheckShrink() {
        return checkShrink;
    }

    /** Diastolic pressure, mmHg. */
    public int getCheckDiastole() {
        return checkDiastole;
    }

    /** Pulse, beats per minute. */
    public int getCheckHeartRate() {
        return checkHeartRate;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    @Override
    public String toString() {
        return "MeasurementResult{shrink=" + checkShrink + ", diastole=" + checkDiastole
                + ", heartRate=" + checkHeartRate + ", bluetoothName=" + bluetoothName + "}";
    }
}
