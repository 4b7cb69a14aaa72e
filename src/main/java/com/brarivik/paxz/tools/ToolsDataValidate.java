/*
 * Checks strings, ids, amounts and mobile numbers, and masks ID card numbers.
 */
package com.brarivik.paxz.tools;

import java.util.regex.Pattern;

/**
 * 数据校验工具
 */
public class ToolsDataValidate {

	/**
	 * 非null且去掉空白后不为空
	 */
	public static boolean isValidStr(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 非null且大于0(数据库主键)
	 */
	public static boolean isValidInteger(Integer value) {
		return value != null && value > 0;
	}

	public static boolean isValidLong(Long value) {
		return value != null && value > 0;
	}

	/**
	 * 大于0的数值
	 */
	public static boolean isValidDouble(double value) {
		return value > 0;
	}

	/**
	 * 11位手机号码, 1开头
	 */
	public static boolean isStrMobile(String mobile) {
		// Trims first, so " 13800138000 " passes. The value must be exactly 11 digits starting
		// with 1.
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	/**
	 * 身份证号只显示前3位和后4位
	 */
	public static String showPartIdCard(String idCard) {
		if (!isValidStr(idCard)) {
			return "";
		}
		// Values of 7 characters or fewer come back unmasked, since nothing lies between the kept
		// ends.
		if (idCard.length() <= 7) {
			return idCard;
		}
		StringBuilder sb = new StringBuilder(idCard.substring(0, 3));
		// Stars replace every character between the first 3 and the last 4, so an 18-character id
		// shows 3 characters, 11 stars, then 4 characters.
		for (int i = 3; i < idCard.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(idCard.substring(idCard.length() - 4));
		return sb.toString();
	}
}
