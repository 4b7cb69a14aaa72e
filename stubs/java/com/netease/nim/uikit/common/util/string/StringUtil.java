// Stand-in for NetEase NIM UIKit's string helper (com.netease.nim.uikit.common.util.string.StringUtil).
package com.netease.nim.uikit.common.util.string;

public class StringUtil {
    /** True for null or "" . */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
