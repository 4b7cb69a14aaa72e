/*
 * Parses strings into numbers and version arrays, rounds decimals half up, masks phone numbers,
 * and splits URLs into path, file name and query parameters.
 */
package com.brarivik.paxz.tools;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 类型转换与字符串格式化工具
 */
public class ToolsClassFormat {

	/**
	 * "a.b.c" 转为 {a, b, c}, 含非数字部分时返回null
	 */
	public static int[] getVersionArray(String version) {
		if (!ToolsDataValidate.isValidStr(version)) {
			return null;
		}
		// "1.2.10" gives {1, 2, 10}. A single bad part, as in "1.2b", makes the whole result null.
		String[] parts = version.trim().split("\\.");
		int[] result = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				result[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	/**
	 * 血糖值保留一位小数
	 */
	public static String obtainStrByVal(double value) {
		// Rounds half up on the decimal form of the value, so 5.25 gives "5.3".
		return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static float getNearFloat(int scale, double value) {
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 隐藏手机号中间四位: 138****8000
	 */
	public static String hideStr(String str) {
		if (str == null || str.length() < 7) {
			return str;
		}
		// Keeps the first three characters and everything from index 7 on, so "13800138000"
		// becomes "138****8000". Inputs shorter than 7 characters come back unchanged.
		return str.substring(0, 3) + "****" + str.substring(7);
	}

	public static int stringToInt(String str) {
		try {
			// Null or unparsable input yields 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static Long stringToLong(String str) {
		try {
			// Unlike the int and double versions, failure here returns null.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static double stringToDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * url最后一段(文件名), 去掉参数
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String path = obtainUrlByUrl(url);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * url中 ? 之前的部分
	 */
	public static String obtainUrlByUrl(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * url中 ? 之后的参数, 没有参数时返回null
	 */
	public static Map<String, String> obtainParamByUrl(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf('?');
		// A missing '?', or a '?' as the last character, gives null instead of an empty map.
		if (index < 0 || index == url.length() - 1) {
			return null;
		}
		Map<String, String> params = new HashMap<>();
		String query = url.substring(index + 1);
		// Drops any fragment after '#'.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// A key without '=' maps to an empty string. A repeated key keeps its last value, and
			// values are not URL-decoded.
			if (eq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
