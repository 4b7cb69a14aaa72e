/*
 * Parses a birthday strictly and counts completed years by comparing calendar fields with the
 * current time.
 */
package tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age in whole years from a "yyyy-MM-dd" birthday.
 */
public class GetAgeFromBirthday {

    public static Date parse(String birthday) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects impossible values such as month 13 or day 30 of February
        // with a ParseException.
        format.setLenient(false);
        return format.parse(birthday);
    }

    public static int getAge(Date birthday) throws Exception {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthday))
            throw new IllegalArgumentException("The birthday is after today");
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One is subtracted while this year's birthday is still ahead: born month 5 day 20, today
        // month 5 day 19 gives the year difference minus one.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
            age--;
        return age;
    }
}
