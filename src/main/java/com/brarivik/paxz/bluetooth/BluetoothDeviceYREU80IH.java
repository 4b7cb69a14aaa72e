/*
 * Holds the name prefix, command frames and parsed reading of the "BluetoothBP" blood-pressure
 * device, whose frames start with two 0xfd bytes in the commands shown. setDataArray takes the
 * frame type from index 2 and reads index 3 as both the error code and ssyResult. Pressure is
 * derived as a 16-bit value from indices 3 and 4. The getters return the values from the last
 * frame.
 */
package com.brarivik.paxz.bluetooth;

public final class BluetoothDeviceYREU80IH extends BluetoothDeviceBase {

    public static final String DEVICE_NAME_SYMBOL = "BluetoothBP";//蓝牙设备名
    public static final int[] BT_ORDER_OK = new int[]{0xa5};
    /**
     * BT_ORDER_BEGIN_MEASURE and BT_ORDER_RETEST hold identical bytes, so one frame serves for
     * both first and repeat measurement.
     */
    public static final int[] BT_ORDER_BEGIN_MEASURE = new int[]{0xfd, 0xfd, 0xfa, 0x05, 0x0d, 0x0a};//开始测量
    public static final int[] BT_ORDER_RETEST = new int[]{0xfd, 0xfd, 0xfa, 0x05, 0x0d, 0x0a};//重新测量指令
    public static final int[] BT_ORDER_OBTAIN_RESULT = new int[]{0xfd, 0xfd, 0xfc, 0x00, 0x00, 0x0d, 0x0a};//获取结果指令
    public static final int[] BT_ORDER_CLOSE_DEVICE = new int[]{0xfd, 0xfd, 0xfe, 0x06, 0x0d, 0x0a};//清零并关闭指令

    public static final int SIGN_MSG = 0x06;//回执
    public static final int SIGN_RESULT = 0xfc;//结果
    public static final int SIGN_ERROR = 0xfd;//错误
    public static final int SIGN_CLOSE = 0x07;
    public static final int SIGN_GET_XY = 0xfb;

    private BluetoothDataHead head = new BluetoothDataHead();
    private BluetoothDataError error = new BluetoothDataError();

    private int[] dataArray = null;

    private int pressure;
    private int szyResult;
    private int ssyResult;
    private int xlResult;

    public BluetoothDeviceYREU80IH(String deviceName, String deviceAddress) {
        super(deviceName, deviceAddress);
    }

    /**
     * The same index feeds more than one field: index 3 sets the error code, ssyResult and the
     * pressure high byte, and index 4 sets szyResult and the pressure low byte. For example, for
     * {0xfd,0xfd,0xfc,120,80,70} the type is 0xfc, ssyResult 120, szyResult 80, xlResult 70 and
     * pressure 30800.
     */
    public void setDataArray(int[] dataArray) {
        this.dataArray = dataArray;
        if (this.dataArray != null) {
            int length = this.dataArray.length;
            if (length > 2) this.head.setType(dataArray[2]);
            if (length > 3) this.error.setErrorCode(dataArray[3]);
            // Index 3 is the high byte and index 4 the low byte, with missing indices counted as 0. Example:
            // {0xfd,0xfd,0xfb,1,20} gives 276. It is always reassigned, unlike the other fields.
            this.pressure = (length > 3 ? dataArray[3] : 0) * 256 + (length > 4 ? dataArray[4] : 0);
            if (length > 3) this.ssyResult = dataArray[3];
            if (length > 4) this.szyResult = dataArray[4];
            if (length > 5) this.xlResult = dataArray[5];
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
