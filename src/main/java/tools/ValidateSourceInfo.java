/*
 * Static checks that take raw input and return whether it fits a field's rules. They signal
 * failure by returning false, not by throwing. Most text checks test for null first, then apply a
 * length range, a regular expression through match, or Integer.parseInt against a set of allowed
 * values, where a NumberFormatException counts as invalid. Some fields accept null or empty as
 * valid, while others reject both. The ID card check applies a format regex first and then, for
 * 18-character numbers, a weighted check digit.
 */
package tools;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateSourceInfo {

    public ValidateSourceInfo() {

    }

    /*
     * 对传入的时间和日期进行解析判断， 日期的yyyy-MM-dd格式正确,同时闰年的时候2月多一天也算一个正确的时间 例如:1988-04-20
     * ,1991-05-20,2000-02-28都是对的
     * */
    public static boolean isValidDate(String dateStr) {
        if (dateStr == null) {
            return false;
        }
        String DATE_FORMAT = "yyyy-MM-dd";
        boolean convertSuccess = true;
        // 指定日期格式为四位年/两位月/两位日，注意yyyy/MM/dd区分大小写；
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            // Non-lenient parsing rejects 2007-02-29 but accepts 2000-02-29. The whole string
            // must be consumed by the parse.
            ParsePosition pos = new ParsePosition(0);
            format.parse(dateStr, pos);
            // With a ParsePosition, parse returns null instead of throwing, so failure shows up
            // only through the index. For example, "2000-02-28abc" stops at 10 instead of 13 and
            // is rejected, and an unparsable string leaves the index at 0.
            if (pos.getIndex() != dateStr.length()) {
                throw new ParseException(dateStr, pos.getIndex());
            }
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /*
     * appid合法法不为空，长度在20字节以内,内容里不能包含字符，只能含有 字母，数字,'_', '+', '=', '-'
     * */
    public static boolean isValidAppId(String appIdStr) {
        if (appIdStr == null) {
            return false;
        }
        // The length test runs before the regex, and the regex repeats the same 1 to 20 bound. For
        // example, "ab_1=" passes, while "ab.1" fails on the dot.
        if (appIdStr.length() == 0 || appIdStr.length() > 20) {
            return false;
        }
        String pattern = "^[a-zA-Z0-9_+=-]{1,20}$";
        return match(pattern, appIdStr);
    }

    /*
     * appsecret合法法不为空，长度在40字节以内
     * */
    public static boolean isValidAppSecret(String appSecretStr) {
        if (appSecretStr == null) {
            return false;
        }
        // Only the length is checked, 1 to 40 characters; any characters are allowed.
        if (appSecretStr.length() == 0 || appSecretStr.length() > 40) {
            return false;
        }
        return true;
    }

    /*
     * ecg卡编号合法法不为空，长度在20字节以内
     * */
    public static boolean isValidEcgCardNo(String ecgCardNo) {
        if (ecgCardNo == null) {
            return false;
        }
        // Length 1 to 20 of any characters. Unlike isValidAppId, no character set is enforced.
        if (ecgCardNo.length() <= 0 || ecgCardNo.length() > 20) {
            return false;
        }
        return true;
    }

    /*
     * ecg卡密钥，不为空，长度在40字节以内
     * */
    public static boolean isValidEcgCardKey(String ecgCardKey) {
        if (ecgCardKey == null) {
            return false;
        }
        if (ecgCardKey.length() <= 0 || ecgCardKey.length() > 40) {
            return false;
        }
        return true;
    }

    /*
     * appEcgId 可以为空，长度在20字节以内
     * */
    public static boolean isValidAppEcgId(String appEcgIdStr) {
        // Null passes, and so does any string of at most 20 characters, the empty string included.
        if (appEcgIdStr == null) {
            return true;
        }
        if (appEcgIdStr == null) {
            return false;
        }
        if (appEcgIdStr.length() < 0 || appEcgIdStr.length() > 20) {
            return false;
        }
        return true;
    }

    /*
     * userid合法法不为空，长度在20字节以内
     * */
    public static boolean isValidUserId(String userIdStr) {
        if (userIdStr == null) {
            return false;
        }
        if (userIdStr.length() == 0 || userIdStr.length() > 20) {
            return false;
        }
        // Same character pattern and 1 to 20 length rule as isValidAppId.
        String pattern = "^[a-zA-Z0-9_+=-]{1,20}$";
        return match(pattern, userIdStr);
    }

    /*
     * 用户姓名合法法不为空，长度在20字节以内
     * */
    public static boolean isValidUserName(String userName) {
        if (userName == null) {
            return false;
        }
        // length() counts chars, not bytes, so any name of 1 to 20 characters passes whatever its
        // encoding.
        if (userName.length() == 0 || userName.length() > 20) {
            return false;
        }
        return true;
    }

    /*
     * 用户性别只能为1或者2,其他数字都不对
     * */
    public static boolean isValidSex(String sex) {
        if (sex == null) {
            return false;
        }
        try {
            // parseInt accepts a leading sign or leading zeros, so "01" and "+2" pass. " 1" with a
            // space fails through NumberFormatException.
            int sex_ind = Integer.parseInt(sex);
            if (sex_ind == 1 || sex_ind == 2) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /*
     * 用户手机号码，上传的时候可以为空，没传默认是没有，如果有值，可以为可输入，匹配模式为以1开头的11位数字字符串
     * */
    public static boolean isValidPhone(String phoneNumber) {
        if (phoneNumber == null) {
            return true;
        }
        // Null and empty both count as no phone given. Otherwise the value must be exactly 11
        // digits starting with 1, as in "10000000000".
        if (phoneNumber.length() == 0) {
            return true;
        }
        String pattern = "^1[0-9]{10}$";
        return match(pattern, phoneNumber);
    }

    /*
     * pacemaker_ind只能为空，或者为-1，0，1三个数字，没传默认是-1没有
     * */
    public static boolean isValidPaceMaker(String pacemaker_ind) {
        if (pacemaker_ind == null) {
            return true;
        }
        // Null and empty pass. Otherwise only -1, 0 and 1 pass: "2" returns false after parsing,
        // and "a" returns false through the exception.
        if (pacemaker_ind.length() == 0) {
            return true;
        }
        try {
            int pace_ind = Integer.parseInt(pacemaker_ind);
            if (pace_ind == 0 || pace_ind == 1 || pace_ind == -1) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /*
     * 体征可以为空，如果不为空则长度不超过200
     * */
    public static boolean isValidPhysicSign(String physicSign) {
        if (physicSign == null) {
            return true;
        }
        if (physicSign.length() == 0) {
            return true;
        }
        // Length is counted in chars, and exactly 200 still passes.
        if (physicSign.length() > 200) {
            return false;
        }
        return true;
    }

    /*
     * 身份证可以为空，如果不为空，则匹配身份证的合法性
     * */
    public static boolean isValidUserIdCard(String idCard) {
        if (idCard == null) {
            return true;
        }
        if (idCard.length() == 0) {
            return true;
        }
        // verForm runs first, so verify only sees 18 chars. A 15-digit number has no check
        // digit and is not passed to verify.
        return verForm(idCard) && (idCard.length() == 15 || verify(idCard.toCharArray()));
    }

    /*
     * 是否上传心电数据，不能为空，并且值只能为0或者1
     * */
    public static boolean isValidUploadEcgDataParam(String isUploadStr) {
        if (isUploadStr == null) {
            return false;
        }
        if (isUploadStr.length() == 0) {
            // Unlike the optional fields, empty is rejected here. After parsing, only 0 and 1
            // pass, and "1.0" fails because parseInt takes no decimals.
            return false;
        }
        try {
            int upload_ind = Integer.parseInt(isUploadStr);
            if (upload_ind == 1 || upload_ind == 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /*
     * 心电设备模式，不能为空，并且值只能为0或者1
     * */
    public static boolean isValidEcgMode(String ecgBleModeStr) {
        if (ecgBleModeStr == null) {
            return false;
        }
        if (ecgBleModeStr.length() == 0) {
            return false;
        }
        try {
            // Same rule as isValidUploadEcgDataParam: the value is required, must be an integer,
            // and must be 0 or 1.
            int mode_ind = Integer.parseInt(ecgBleModeStr);
            if (mode_ind == 1 || mode_ind == 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /*
     * 是否生成本地报告，不能为空，并且值只能为0或者1
     * */
    public static boolean isValidGenLocalEcgReport(String wantLocalReportStr) {
        if (wantLocalReportStr == null) {
            return false;
        }
        if (wantLocalReportStr.length() == 0) {
            return false;
        }
        try {
            // Same required 0-or-1 integer rule as the two checks above.
            int wantReport = Integer.parseInt(wantLocalReportStr);
            if (wantReport == 0 || wantReport == 1) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    // 验证身份证号码的格式：15位数字，或17位数字加一位数字或X
    private static boolean verForm(String idCard) {
        boolean matches = idCard
                .matches("^\\d{15}$|^\\d{17}[0-9Xx]$");
        if (matches) {
            return true;
        } else {
            // A format failure is also printed to standard output before false is returned.
            System.out.println("Format Error!");
            return false;
        }
    }

    // 按加权系数计算校验位，并与最后一位比较（小写x视为X）
    private static boolean verify(char[] idCard) {
        // One weight for each of the first 17 characters. The caller passes only 18-character
        // numbers and the loop stops before the last char, so the index never runs past this
        // array.
        int[] a = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // The remainder of the weighted sum, 0 to 10, indexes this table to give the expected last
        // character.
        char[] b = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2',};
        int s = 0;
        for (int i = 0; i < idCard.length - 1; i++) {
            s += (idCard[i] - '0') * a[i];
        }
        // verForm allows only digits before the last position, so each idCard[i] - '0' is 0 to 9.
        // Example: seventeen 1s sum to 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100, 100 % 11 = 1,
        // and b[1] is '0', so "111111111111111110" passes.
        char c = b[s % 11];
        char last = idCard[idCard.length - 1];
        last = (last == 'x') ? 'X' : last;
        return last == c;
    }

    private static boolean match(String pattern, String beValidateStr) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // The pattern is compiled again on every call, and matches() tests the whole string, not a
        // substring.
        p = Pattern.compile(pattern);
        // 此处为我们想要匹配的内容
        m = p.matcher(beValidateStr);
        // b返回true则表示匹配成功
        b = m.matches();
        return b;
    }

    /*
    同步心电信息，值只能为0或者1;
    */
    public static boolean isValidEcgChangeInfo(int status) {
        // The int checks accept exactly 0 and 1, so for example 2 or -1 return false.
        if (status == 0 || status == 1) {
            return true;
        }
        return false;
    }
    
    /*
    设备绑定信息，值只能为0或者1;
    */
    public static boolean isValidEcgDeviceBinding(int status) {
        if (status == 0 || status == 1) {
            return true;
        }
        return false;
    }
    
//    digest_mode 分析模式，值只能为0或1
    public static boolean isValidEcgDigestMode(int status) {
        if (status == 0 || status == 1) {
            return true;
        }
        return false;
    }
//    是否保存心电数据，值只能为0或者1
    public static boolean isValidSaveEcgData(int status) {
        if (status == 0 || status == 1) {
            return true;
        }
        return false;
    }
}
