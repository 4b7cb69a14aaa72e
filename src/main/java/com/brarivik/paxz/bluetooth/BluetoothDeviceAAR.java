/*
 * Describes the glucose-meter-style device that BluetoothBleEngine looks for: its name prefix, its
 * GATT UUIDs and the command frame sent to it. obtainBtOrder builds an 11-byte frame holding a
 * header, the length, a category, five time fields and a sum checksum. setDataArray picks the
 * frame type and error code out of a received byte frame, and xtzResult carries the string reading
 * that the engine relays to the UI.
 */
package com.brarivik.paxz.bluetooth;

import android.text.format.Time;
import android.util.Log;

public class BluetoothDeviceAAR extends BluetoothDeviceBase {

    public static final String DEVICE_NAME_SYMBOL = "Bioland-BGM";// 蓝牙设备名

    /**
     * AAR测量结果中用到的UUID
     */
    public static final String CHARACTERISTIC_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";// CCC通知
    public static final String CHARACTERISTIC_CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";// 客户端
    public static final String CHARACTERISTIC_READABLE = "00001003-0000-1000-8000-00805f9b34fb";// 读
    public static final String CHARACTERISTIC_WRITEABLE = "00001001-0000-1000-8000-00805f9b34fb";// 写
    public static final String SERVICE_PRIMARY = "00001000-0000-1000-8000-00805f9b34fb";// primary

    public static final byte BT_ORDER_HEAD = 0x5A;//指令头
    public static final byte BT_ORDER_LENGTH = 0x0B;//指令长度
    public static final byte BT_ORDER_SORT = 0x05;//指令类别

    private BluetoothDataHead head = new BluetoothDataHead();
    private BluetoothDataError error = new BluetoothDataError();
    private byte[] dataArray = null;
    private String xtzResult = null;

    public BluetoothDeviceAAR(String deviceName, String deviceAddress) {
        super(deviceName, deviceAddress);
    }

    /**
     * The array is kept by reference. The type comes from index 5 and the error code from index 3,
     * each only when the frame is long enough, so a short frame leaves the earlier values in
     * place.
     */
    public void setDataArray(byte[] dataArray) {
        this.dataArray = dataArray;
        if (this.dataArray != null) {
            int length = this.dataArray.length;
            if (length > 5) {
                this.head.setType(dataArray[5]);
            }
            if (length > 3) {
                this.error.setErrorCode(dataArray[3]);
            }
        }
    }

    /**
     * 返回AAR指令
     */
    public static byte[] obtainBtOrder() {
        return obtainBtOrder(BT_ORDER_HEAD, BT_ORDER_LENGTH, BT_ORDER_SORT);
    }

    /**
     * 返回AAR指令
     */
    public static byte[] obtainBtOrder(byte btSignHead, byte btSignLength, byte btSignSort) {
        // android.text.format.Time fills the fields with the current local time.
        Time currentTime = new Time();
        currentTime.setToNow();
        //5位时间：年、月、日、时、分
        byte btSignYear = (byte) (currentTime.year - 2000);//0代表2000年
        byte btSignMonth = (byte) (currentTime.month + 1);//月份从0开始，加1
        byte btSignDay = (byte) currentTime.monthDay;//日
        byte btSignHour = (byte) currentTime.hour;//时
        byte btSignMinutes = (byte) currentTime.minute;//分

        // btSignLength sets the array size and must be at least 10, because indices 8 and 9 are
        // written below.
        byte[] signBuffer = new byte[btSignLength];//指令的长度
        signBuffer[0] = btSignHead;
        signBuffer[1] = btSignLength;
        signBuffer[2] = btSignSort;
        signBuffer[3] = btSignYear;
        signBuffer[4] = btSignMonth;
        signBuffer[5] = btSignDay;
        signBuffer[6] = btSignHour;
        signBuffer[7] = btSignMinutes;
        byte checksum = 0;
        // Runs before indices 8 to 10 are set, so those count as 0 and the sum covers bytes 0 to
        // 7, wrapping as a byte; for example, a sum of 300 is stored as 44.
        for (int i = 0; i < signBuffer.length; i++) {
            checksum += signBuffer[i];
        }
        signBuffer[8] = checksum;
        signBuffer[9] = 00;

        //打印发送的指令
        String str = "";
        for (int i = 0; i < signBuffer.length; i++) {
            str += String.valueOf(signBuffer[i]) + ",";
        }
        Log.e("paxz", "发送给蓝牙的数据 = " + str);

        return signBuffer;
    }

    public void setXtzResult(String xtzResult) {
        this.xtzResult = xtzResult;
    }

    public String getXtzResult() {
        return xtzResult;
    }

}
