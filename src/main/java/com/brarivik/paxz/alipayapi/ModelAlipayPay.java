/*
 * Holds the fields of a payment order and joins them into one ampersand-separated key=value string
 * in either of two forms. Both builders concatenate the fields in a fixed order with no escaping,
 * so a field left null appears as the literal text null.
 */
package com.brarivik.paxz.alipayapi;

import java.io.Serializable;

public class ModelAlipayPay implements Serializable {

	private static final long serialVersionUID = 4525772240743568503L;

	private String notifyURL = null;// 点对点通知的URL地址
	private String outTradeNo = null;// 对外交易的订单号或商家的订单号
	private String partner = null;// 商户签约拿到的pid
	private String paymentType = null;// 支付类型
	private String returnURL = null;// 调支付接口后，支付宝会返回到该页面
	private String sellerID = null;// 商户签约的支付宝账号(邮箱)
	private String service = null;// 接口名称
	private String subject = null;// 商品的标题/交易标题/订单标题/订单关键字等。
	private String totalFee = null;// 交易价格
	private String sign = null;// 对订单信息进行签名
	private String signType = null;// 签名方式
	private String inputCharset = null;// 字符集
	private String body = null; // 商品详情

	/**
	 * Wraps every value in double quotes and never includes body; keys appear in the order
	 * partner, seller_id, out_trade_no, subject, total_fee, notify_url, service, payment_type,
	 * _input_charset, return_url, sign, sign_type.
	 */
	public String obtainAlipayStrWithMark() {
		String alipay = "partner=\"" + partner + "\"";
		alipay += "&seller_id=\"" + sellerID + "\"&out_trade_no=\"" + outTradeNo + "\"";
		alipay += "&subject=\"" + subject + "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + notifyURL + "\"&service=\"" + service + "\"";
		alipay += "&payment_type=\"" + paymentType + "\"&_input_charset=\"" + inputCharset + "\"&return_url=\"" + returnURL + "\"";
		alipay += "&sign=\"" + sign + "\"&sign_type=\"" + signType + "\"";
		return alipay;
	}

	/**
	 * Emits bare, unquoted values in the same key order as the quoted form.
	 */
	public String obtainAlipayStr() {
		String alipay = "partner=" + partner;
		alipay += "&seller_id=" + sellerID + "&out_trade_no=" + outTradeNo;
		alipay += "&subject=" + subject;
		// Unlike every other field, body is left out entirely when null instead of being written
		// as the text null.
		if (body != null)
			alipay = alipay + "&body=" + body;
		alipay = alipay + "&total_fee=" + totalFee + "&notify_url=" + notifyURL + "&service=" + service;
		alipay += "&payment_type=" + paymentType + "&_input_charset=" + inputCharset + "&return_url=" + returnURL;
		alipay += "&sign=" + sign + "&sign_type=" + signType;
		return alipay;
	}

}
