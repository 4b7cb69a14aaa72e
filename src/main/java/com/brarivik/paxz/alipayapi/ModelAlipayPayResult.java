package com.brarivik.paxz.alipayapi;

/**
 * 支付宝支付结果, 解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 * resultStatus: 9000 支付成功, 8000 等待确认, 其他为失败
 */
public class ModelAlipayPayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public ModelAlipayPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
