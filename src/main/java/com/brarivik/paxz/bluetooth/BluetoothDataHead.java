package com.brarivik.paxz.bluetooth;

/**
 * 血压计返回数据的类型(帧头中的类型字节)
 */
public class BluetoothDataHead {

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
