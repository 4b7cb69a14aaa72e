/*
 * Generic reply envelope with an integer code, a message and a typed data payload of type T.
 */
package com.brarivik.paxz.model;

/**
 * 十二导心电接口返回的信封: code(0成功)/msg/data
 */
public class ModelResponse<T> {

	/**
	 * Starts at -1, so an envelope built by either constructor, or parsed without a code, does not
	 * read as success (0).
	 */
	private int code = -1;
	private String msg;
	private T data;

	public ModelResponse() {
	}

	/**
	 * 客户端出错(网络失败、无法解析)时的信封
	 */
	public ModelResponse(String msg) {
		// code stays -1 here, so this message-only envelope fails any check for code 0 and its
		// data stays null.
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ModelResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
