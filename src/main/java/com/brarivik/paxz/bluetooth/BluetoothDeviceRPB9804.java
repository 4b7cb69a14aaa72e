/*
 * Holds the name prefix "BP", the fixed command frames and the parsed reading of this
 * blood-pressure device. Frame layout, indices and getters match BluetoothDeviceBP88A:
 * setDataArray copies fixed positions of a received int frame into head type, error code, pressure
 * and three results. Each field is read only when the frame is long enough.
 */
package com.brarivik.paxz.bluetooth;

public final class BluetoothDeviceRPB9804 extends BluetoothDeviceBase {

    /**
     * Matching uses startsWith, so this short prefix also matches any other name beginning with
     * "BP".
     */
    public static final String DEVICE_NAME_SYMBOL = "BP";//蓝牙设备名
    public static final int[] BT_ORDER_READY = new int[]{0xcc, 0x80, 0x02, 0x03, 0x01, 0x01, 0x00, 0x01};//准备结果指令
    public static final int[] BT_ORDER_QUERY_ELECTRICITY = new int[]{0xcc, 0x80, 0x02, 0x03, 0x04, 0x01, 0x00, 0x01};//查询电池指令
    public static final int[] BT_ORDER_BEGIN_MEASURE = new int[]{0xcc, 0x80, 0x02, 0x03, 0x01, 0x02, 0x00, 0x02};//开始测量指令

    public static final int SIGN_GET_XY = 0x05;//回执
    public static final int SIGN_RESULT = 0x06;//结果
    public static final int SIGN_ERROR = 0x07;//错误

    private BluetoothDataHead head = new BluetoothDataHead();
    private BluetoothDataError error = new BluetoothDataError();

    private int[] dataArray = null;

    private int pressure;
    private int szyResult;
    private int ssyResult;
    private int xlResult;

    public BluetoothDeviceRPB9804(String deviceName, String deviceAddress) {
        super(deviceName, deviceAddress);
    }

    /**
     * Fields whose index is past the end of the frame keep their earlier values or 0. For example,
     * a 17-element frame sets szyResult but leaves xlResult unchanged.
     */
    public void setDataArray(int[] dataArray) {
        this.dataArray = dataArray;
        if (this.dataArray != null) {
            int length = this.dataArray.length;
            if (length > 5) this.head.setType(dataArray[5]);
            if (length > 3) this.error.setErrorCode(dataArray[3]);
            if (length > 10) this.pressure = dataArray[10];
            if (length > 14) this.ssyResult = dataArray[14];
            if (length > 16) this.szyResult = dataArray[16];
            if (length > 18) this.xlResult = dataArray[18];
        }
    }

    public BluetoothDataHead getHead() {
        return head;
    }

    public BluetoothDataError getError() {
        return error;
    }

    public int getSzyResult() {
        return szyResult;
    }

    public int getSsyResult() {
        return ssyResult;
    }

    public int getXlResult() {
        return xlResult;
    }

    public int getPressure() {
        return pressure;
    }

}
