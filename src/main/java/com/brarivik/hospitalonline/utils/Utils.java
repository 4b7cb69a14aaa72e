/*
 * Static helpers: a marquee item factory built from fixed strings, a clipboard copy, and four
 * regex filters that delete every character outside an allowed set.
 */
package com.brarivik.hospitalonline.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarivik.hospitalonline.ui.component.IMarqueeItem;

public class Utils {
    /**
     * 首页滚动消息：type 为消息类型，显示 title + content，count 为未读条数
     */
    public static IMarqueeItem getMarqueeItem(final String type, final String title, final String content, final int count) {
        return new IMarqueeItem() {
            @Override
            public String type() {
                return type;
            }

            @Override
            public CharSequence marqueeMessage() {
                // The text is rebuilt on each call; e.g. title "A", content "B" and count 3 give
                // "AB(3)", while a count of 0 or less shows just "AB".
                return count > 0 ? title + content + "(" + count + ")" : title + content;
            }
        };
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with a plain-text clip labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 只保留汉字、字母和空格
     */
    public static String chineseLetterSpaceFilter(String str) {
        // The range U+4E00 to U+9FA5 covers common CJK unified ideographs; everything the negated
        // class matches is deleted, and a null argument throws NullPointerException.
        return str.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z ]", "");
    }

    /**
     * 只保留汉字、字母和数字
     */
    public static String chineseLetterNumberFilter(String str) {
        return str.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9]", "");
    }

    /**
     * 只保留汉字和字母
     */
    public static String chineseLetterFilter(String str) {
        return str.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z]", "");
    }

    /**
     * 只保留字母和数字
     */
    public static String letterNumberFilter(String str) {
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }
}
