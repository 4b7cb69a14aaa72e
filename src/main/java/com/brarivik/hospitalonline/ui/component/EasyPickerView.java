package com.brarivik.hospitalonline.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hospital screens' wheel picker: the health SDK's one.
 */
public class EasyPickerView extends com.brarivik.paxz.widget.EasyPickerView {

    public EasyPickerView(Context context) {
        super(context);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
