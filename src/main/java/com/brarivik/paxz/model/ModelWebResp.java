/*
 * Reply envelope that can hold either of two reply shapes at once: the legacy
 * transStates/resultMessage/resultObject fields and the newer code/msg/data fields. isSuccess
 * accepts success from either shape, and the message constructor builds an envelope that fails
 * both.
 */
package com.brarivik.paxz.model;

/**
 * 接口返回的信封. 旧接口用 transStates/resultMessage/resultObject,
 * 血氧、血糖等新接口用 code(0成功)/msg/data.
 */
public class ModelWebResp<T> {

	public static final String TRANS_STATES_SUCC = "SUCC";
	public static final String TRANS_STATES_ERROR = "ERROR";

	private String transStates;
	private String resultMessage;
	private T resultObject;

	/**
	 * Starts at -1 so a legacy reply with no code field does not pass isSuccess through the code
	 * branch.
	 */
	private int code = -1;
	private String msg;
	/**
	 * Typed as Object rather than T, so the newer payload is untyped; callers must cast or convert
	 * it themselves.
	 */
	private Object data;

	public ModelWebResp() {
	}

	/**
	 * 客户端出错(网络失败、无法解析)时的信封, 不会被当作成功
	 */
	public ModelWebResp(String message) {
		// Both message fields are filled so whichever one a caller reads shows the text, and code
		// stays -1, so isSuccess returns false.
		this.transStates = TRANS_STATES_ERROR;
		this.resultMessage = message;
		this.msg = message;
	}

	/**
	 * 两种信封任一表示成功即为成功
	 */
	public boolean isSuccess() {
		// Either branch is enough: transStates "SUCC" with no code gives true, code 0 with no
		// transStates gives true, and transStates "ERROR" with code 0 also gives true.
		return TRANS_STATES_SUCC.equals(transStates) || code == 0;
	}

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ModelWebResp{transStates=" + transStates + ", resultMessage=" + resultMessage
				+ ", resultObject=" + resultObject + ", code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
