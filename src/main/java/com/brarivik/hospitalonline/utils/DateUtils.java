/*
 * Formats message timestamps in the device time zone. isToday compares the calendar year and
 * day-of-year with now, and getMessageTime uses that result to choose a clock form or a date form.
 */
package com.brarivik.hospitalonline.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static boolean isToday(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        Calendar pre = Calendar.getInstance();
        pre.setTime(new Date(time));
        if (pre.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            // The outer year check matters because a time exactly one year ago can share today's
            // day number.
            return (pre.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)) != 0 ? false : true;
        }
        return false;

    }

    public static String getMessageTime(long time) {
        Date date = new Date(time);
        StringBuilder sb = new StringBuilder();
        if (isToday(time)) {
            int hour = date.getHours();
            int minute = date.getMinutes();
            if (hour < 10)
                sb.append("0");
            sb.append(hour);
            sb.append(":");
            if (minute < 10)
                sb.append("0");
            sb.append(minute);
        } else {
            // getMonth is zero-based, hence the +1: March 7 gives "03-07", while 9:05 today gives
            // "09:05".
            int month = date.getMonth() + 1;
            int day = date.getDate();
            if (month < 10)
                sb.append("0");
            sb.append(month);
            sb.append("-");
            if (day < 10)
                sb.append("0");
            sb.append(day);
        }

        return sb.toString();
    }
}
