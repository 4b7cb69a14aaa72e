/*
 * Turns typed text into numbers, giving 0 when the text is empty or unparsable.
 */
package com.taltavel.doppler.util;

/**
 * String helpers: emptiness and numbers typed by the user (0 when not a number).
 */
public class StringUtil {

    public static boolean isEmpty(String text) {
        // Text made only of whitespace counts as empty.
        return text == null || text.trim().length() == 0;
    }

    public static int str2Int(String text) {
        if (isEmpty(text))
            return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            try {
                // Decimal text falls back to a float and is truncated toward zero: "12.7" gives 12
                // and "-3.9" gives -3.
                return (int) Float.parseFloat(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static float str2Float(String text) {
        if (isEmpty(text))
            return 0;
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
