package com.brarivik.paxz.model;

/**
 * 用 TypeReference 解析的泛型信封, 兼容 transStates/resultMessage/resultObject 和 code/msg/data 两种格式
 */
public class CommonModel<T> {

	private String transStates;
	private String resultMessage;
	private T resultObject;

	private int code = -1;
	private String msg;
	private T data;

	public String getTransStates() {
		return transStates;
	}

	public void setTransStates(String transStates) {
		this.transStates = transStates;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public T getResultObject() {
		return resultObject;
	}

	public void setResultObject(T resultObject) {
		this.resultObject = resultObject;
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
}
