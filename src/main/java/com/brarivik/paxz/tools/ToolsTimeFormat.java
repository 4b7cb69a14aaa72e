/*
 * Formats, parses and shifts dates for display. Every string conversion goes through
 * convertDateToString or convertStringToDate, using the default locale and time zone. The
 * day-level helpers round-trip through the "yyyy-MM-dd" pattern, so comparisons and
 * start-of-period results are plain date strings. The duration helpers turn seconds or
 * milliseconds into clock-style text.
 */
package com.brarivik.paxz.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class ToolsTimeFormat {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through
	 * Saturday as 7.
	 */
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 按格式输出日期, date为null时返回空串
	 */
	public static String convertDateToString(String pattern, Date date) {
		if (date == null || pattern == null) {
			return "";
		}
		// A new formatter on each call means no formatter state is shared between callers or
		// threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 按格式解析日期, 失败返回null
	 */
	public static Date convertStringToDate(String pattern, String dateStr) {
		if (pattern == null || dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getTimeString(String pattern, long timeMillis) {
		return convertDateToString(pattern, new Date(timeMillis));
	}

	public static String getNowTimeString(String pattern) {
		return convertDateToString(pattern, new Date());
	}

	/**
	 * 是否同一天, first为null时与当前时间比较
	 */
	public static boolean isTheSameDay(Date first, Date second) {
		if (second == null) {
			return false;
		}
		if (first == null) {
			first = new Date();
		}
		// Two moments match when their day strings in the default time zone are equal, so any two
		// times on the same calendar day compare true.
		return convertDateToString("yyyy-MM-dd", first).equals(convertDateToString("yyyy-MM-dd", second));
	}

	/**
	 * 秒数转为 mm:ss, 超过一小时为 HH:mm:ss
	 */
	public static String secToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}
		// For 3725 seconds: hour 1, minute 3725 % 3600 / 60 = 2, second 5, giving "01:02:05". For
		// 125 seconds the hour is 0, so the result is "02:05".
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
	}

	/**
	 * 毫秒数转为 mm:ss
	 */
	public static String convertMsToMinutes(long ms) {
		long seconds = ms / 1000;
		// Minutes are not wrapped into hours: 3,725,000 ms becomes "62:05".
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * "yyyy-MM-dd" 转为 {年, 月, 日}, 失败返回null
	 */
	public static int[] convertStrToDateArray(String dateStr) {
		Date date = convertStringToDate("yyyy-MM-dd", dateStr);
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months start at 0, hence the +1.
		return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
	}

	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 日期加减天数, 返回 "yyyy-MM-dd"
	 */
	public static String calculationDay(Date date, int days) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return convertDateToString("yyyy-MM-dd", calendar.getTime());
	}

	/**
	 * 日期加上秒数
	 */
	public static Date calDayDiffSecond(Date date, long seconds) {
		return new Date(date.getTime() + seconds * 1000);
	}

	/**
	 * 今天 "yyyy-MM-dd"
	 */
	public static String getToday(Date date) {
		return convertDateToString("yyyy-MM-dd", date);
	}

	/**
	 * 本周第一天(周一) "yyyy-MM-dd"
	 */
	public static String getThisWeekDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Sunday is treated as the last day of the week, so it steps back six days. Any other day
		// uses MONDAY (2) minus the weekday; Wednesday (4) gives -2.
		int diff = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
		calendar.add(Calendar.DAY_OF_MONTH, diff);
		return convertDateToString("yyyy-MM-dd", calendar.getTime());
	}

	/**
	 * 本月第一天 "yyyy-MM-dd"
	 */
	public static String getThisMonthDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return convertDateToString("yyyy-MM-dd", calendar.getTime());
	}

	/**
	 * 本年第一天 "yyyy-MM-dd"
	 */
	public static String getThisYearDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		return convertDateToString("yyyy-MM-dd", calendar.getTime());
	}
}
