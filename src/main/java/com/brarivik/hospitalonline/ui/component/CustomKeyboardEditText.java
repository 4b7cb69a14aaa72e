/*
 * Restricts a text field to ID-card characters in two layers: a key listener that accepts only the
 * allowed set, and an input filter that cleans any text that arrives, pasted text included.
 */
package com.brarivik.hospitalonline.ui.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * An ID-card number field: the keypad offers digits and X, a lower-case x becomes X, and at most
 * 18 characters are kept.
 */
public class CustomKeyboardEditText extends AppCompatEditText {
    private static final String ID_CARD_CHARS = "0123456789Xx";
    private static final int ID_CARD_LENGTH = 18;

    public CustomKeyboardEditText(Context context) {
        super(context);
        init();
    }

    public CustomKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setKeyListener also sets the input type to the listener's numeric type, so the text type
        // with capitals must be set afterwards for the keyboard to offer X.
        setKeyListener(DigitsKeyListener.getInstance(ID_CARD_CHARS));
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Characters outside the set are dropped and x is upper-cased, e.g. pasting "1x-2"
                // inserts "1X2"; the length filter, which runs after this one, then keeps only
                // what fits within 18.
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (ID_CARD_CHARS.indexOf(c) >= 0) {
                        sb.append(Character.toUpperCase(c));
                    }
                }
                return sb.toString();
            }
        }, new InputFilter.LengthFilter(ID_CARD_LENGTH)});
    }
}
