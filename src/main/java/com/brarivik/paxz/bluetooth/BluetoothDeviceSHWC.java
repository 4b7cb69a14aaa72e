/*
 * Holds protocol constants for the "DV" device: frame start and end tags, a data-type code for
 * each stream, and the payload length that goes with each type. It also holds the text commands,
 * each ending in CRLF, that turn streams and recording on and off. Only getTurnOnSDRECommond
 * computes anything: it builds the recording-start command with a time argument.
 */
package com.brarivik.paxz.bluetooth;

public class BluetoothDeviceSHWC extends BluetoothDeviceBase {

    public static final String DEVICE_NAME_SYMBOL = "DV";

    public static final int BT_ORDER_TAG_START = 0x53;//指令头
    public static final int BT_ORDER_TAG_END = 0x50;//指令尾
    public static final int BT_ORDER_TAG_DATA_TYPE_ECG = 0x00;//标识符 ECG
    public static final int BT_ORDER_TAG_DATA_TYPE_ACC = 0x02;//标识符 ACC
    public static final int BT_ORDER_TAG_DATA_TYPE_BATTERY = 0x0b;//标识符 电量
    public static final int BT_ORDER_TAG_DATA_TYPE_HEART_RATE = 0x05;//标识符 心率
    public static final int BT_ORDER_TAG_DATA_TYPE_CONNECTION = 0x0f;//标识符 导联状况
    /**
     * Each payload length pairs with the data-type code of the same name, so ECG frames carry 32
     * data bytes and battery, heart-rate and connection frames carry 2.
     */
    public static final int BT_ORDER_TAG_DATA_LENTH_ECG = 32;//数据长度 ECG 32
    public static final int BT_ORDER_TAG_DATA_LENTH_ACC = 24;//数据长度 ACC 24
    public static final int BT_ORDER_TAG_DATA_LENTH_BATTERY = 2;//数据长度 电量 2
    public static final int BT_ORDER_TAG_DATA_LENTH_HEART_RATE = 2;//数据长度 心率 2
    public static final int BT_ORDER_TAG_DATA_LENTH_CONNECTION = 2;//数据长度 导联状况 2

    public static final String BT_COMMAND_HR_ON = "S VIEW HR ON\r\n";//开启心率
    public static final String BT_COMMAND_AFE_ON = "S VIEW AFE ON\r\n";//开启心电
    public static final String BT_COMMAND_BAT_ON = "S VIEW BAT ON\r\n";//开启电量
    public static final String BT_COMMAND_ALL_ON = "S VIEW ALL ON\r\n";//开启全数据
    public static final String BT_COMMAND_ALL_OFF = "S VIEW ALL OFF\r\n";//关闭全数据
    public static final String BT_COMMAND_SDREC_OFF = "S SDREC OFF\r\n";//关闭发送长时间数据
    /**
     * Private because this command needs a start-time argument and the CRLF ending;
     * getTurnOnSDRECommond adds both.
     */
    private static final String BT_COMMAND_SDREC_ON = "S SDREC ON ";//开启发送长时间数据 命令
    /**
     * Unlike the other commands, this one has no CRLF ending, so the caller has to add any
     * arguments and the line end.
     */
    public static final String BT_COMMAND_SDTX_FORMAT = "S SDTX FORMAT";//发送/截取的长时间数据 命令
    public static final String BT_COMMAND_GET_LONG_TIME_STATUS = "S SDREC STATE\r\n";//长时间数据状态 命令

    public BluetoothDeviceSHWC(String deviceName, String deviceAddress) {
        super(deviceName, deviceAddress);
    }

    /**
     * Adds the decimal start time and CRLF; for example, 30 gives "S SDREC ON 30\r\n".
     */
    public static String getTurnOnSDRECommond(int startTime){
        return BT_COMMAND_SDREC_ON + startTime + "\r\n";
    }
}
