package com.brarivik.paxz.bluetooth;

/**
 * 心电贴(SHWC)数据帧解析: 帧格式为 0x53, 数据长度, 数据类型, 数据(长度字节), 0x50
 */
public class ParaProtocol {

	/**
	 * 数据类型: 电量, 数据第0字节为电量百分比
	 */
	public static final int Battery = BluetoothDeviceSHWC.BT_ORDER_TAG_DATA_TYPE_BATTERY;
	/**
	 * 数据类型: 导联状况, 数据第0字节 1 已连接, 0 已脱落
	 */
	public static final int Connection = BluetoothDeviceSHWC.BT_ORDER_TAG_DATA_TYPE_CONNECTION;

	/**
	 * 从收到的字节流中找出第一帧指定类型的数据, 没有找到返回null
	 */
	public static byte[] getbytesfromBle(byte[] packet, int dataType) {
		if (packet == null) {
			return null;
		}
		int i = 0;
		while (i + 3 < packet.length) {
			if ((packet[i] & 0xff) == BluetoothDeviceSHWC.BT_ORDER_TAG_START) {
				int length = packet[i + 1] & 0xff;
				int type = packet[i + 2] & 0xff;
				int end = i + 3 + length;
				if (end < packet.length && (packet[end] & 0xff) == BluetoothDeviceSHWC.BT_ORDER_TAG_END) {
					if (type == dataType) {
						byte[] data = new byte[length];
						System.arraycopy(packet, i + 3, data, 0, length);
						return data;
					}
					i = end + 1;
					continue;
				}
			}
			i++;
		}
		return null;
	}
}
