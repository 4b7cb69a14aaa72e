/*
 * A GridView whose measured height covers every row, so it lays out all items at once instead of
 * scrolling them.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HaiWaiUWholeGridView extends GridView {


    public HaiWaiUWholeGridView(Context context) {
        super(context);
    }

    public HaiWaiUWholeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaiWaiUWholeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound lets the grid report its full content height; the shift
        // right by 2 keeps the size within the 30 bits MeasureSpec leaves beside its mode bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
