package com.brarivik.paxz.bluetooth;

/**
 * 血压计返回的错误码
 */
public class BluetoothDataError {

	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
