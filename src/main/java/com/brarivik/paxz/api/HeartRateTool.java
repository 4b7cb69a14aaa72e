/*
 * Static date helpers that parse a day-only string, turn a birthday into whole years of age, and
 * shorten a timestamp for display. Each one swallows parse errors and returns null, 0 or an empty
 * string instead of throwing.
 */
package com.brarivik.paxz.api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HeartRateTool {


    /**
     * Returns null for null or unparseable input, because SimpleDateFormat throws and the catch
     * maps every exception to null.
     */
    public static Date getDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据生日获取年龄。
     *
     * @param birthday
     * @return
     */
    public static int getAge(Date birthday) {
        if (birthday == null)
            return 0;
        try {
            Calendar cal = Calendar.getInstance();
            // A birthday in the future yields 0 instead of a negative age.
            if (cal.getTime().before(birthday))
                return 0;
            int yearNow = cal.get(Calendar.YEAR);//yyyy
            int monthNow = cal.get(Calendar.MONTH); //mm
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //dd

            cal.setTime(birthday);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            int age = yearNow - yearBirth;
            // Subtracts one year when this year's birthday has not yet come, meaning a later birth
            // month or the same month with a later day. For example, born on day 20 and checked on
            // day 10 of the same month gives the year difference minus one.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--;//mm=mm && dd>dd
                } else {
                    age--;
                }//mm<mm
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss text to MM-dd HH:mm, dropping the year and seconds; blank or
     * unparseable input gives an empty string.
     */
    public static String date2Date(String date_str) {
        String strs = "";
        if (date_str == null || date_str.trim().length() == 0) {
            return strs;
        }
        try {
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(date_str);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
            strs = sdf2.format(date);
        } catch (Exception e) {

        }
        return strs;
    }

}
