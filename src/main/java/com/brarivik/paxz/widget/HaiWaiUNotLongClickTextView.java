/*
 * A TextView that reports every long click as handled without running any long-click action.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HaiWaiUNotLongClickTextView extends TextView {

    public HaiWaiUNotLongClickTextView(Context context)
    {

        super(context);
    }

    public HaiWaiUNotLongClickTextView(Context context, AttributeSet attrs){

        super(context, attrs);
    }

    public HaiWaiUNotLongClickTextView(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);
    }


    //重写 长按事件；返回true，消费长按事件，禁止其后续动作
    @Override
    public boolean performLongClick() {
        // Returning true without calling super skips the normal long-click handling of TextView.
        return true;
    }


}
