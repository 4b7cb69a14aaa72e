/*
 * Draws a horizontal ruler whose content is (mMax - mMin) * mScaleMargin pixels wide and scrolls
 * it under a fixed red pointer at the centre of the view. Each pointer draw turns the scroller's
 * final x into the current scale mCountScale, clamps it to the range and reports it to
 * mScrollListener. Touch moves scroll by the finger delta, and on release the scroller's final x
 * is set to the offset that centres mCountScale. The parent is told not to intercept touches.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;

import java.math.BigDecimal;

public class HorizontalXtScaleScrollView extends BaseXtScaleView {
    /**
     * Sub-divisions per scale unit: every divider-th tick is long and labelled, and the rest are
     * short.
     */
    private int divider = 20;
    public HorizontalXtScaleScrollView(Context context) {
        super(context);
    }

    public HorizontalXtScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalXtScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalXtScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initVar() {
        // Example: mMin 0, mMax 100 and mScaleMargin 10 give a ruler 1000 px wide; the height is
        // four short-tick heights and a long tick is two.
        mRectWidth = (int) ((mMax - mMin) * mScaleMargin);
        mRectHeight = 4 * mScaleHeight;
        mScaleMaxHeight = mScaleHeight * 2;
        setLayoutParams(new ViewGroup.MarginLayoutParams(mRectWidth,mRectHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is capped at the ruler height while the width follows the parent's spec; the
        // measured width becomes the visible range used for centring.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(mRectHeight,MeasureSpec.AT_MOST));
        mScaleScrollViewRange = getMeasuredWidth();

        // Scale under the view centre when not scrolled, e.g. width 1080, margin 10 and mMin 0
        // give 54. mTempScale starts there as the reference for drag direction, and mMidCountScale
        // is the base for the release offset.
        mTempScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
        mMidCountScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
        mMidCountScale = new BigDecimal(mScaleScrollViewRange).divide(new BigDecimal(mScaleMargin)).divide(new BigDecimal(2)).add(new BigDecimal(mMin)).floatValue();

    }

    @Override
    protected void onDrawLine(Canvas canvas,Paint paint) {
        //绘制底部大线
        canvas.drawLine(0, mRectHeight, mRectWidth, mRectHeight, paint);
    }

    @Override
    protected void onDrawScale(Canvas canvas,Paint paint) {
        //设置刻度值字体大小
        paint.setTextSize(ToolsContext.dip2px(getContext(),14));

        // Total tick count, e.g. range 0..100 at 20 per unit gives 2000 ticks; tick i sits at
        // mScaleMargin * i / divider, so with margin 10 tick 40 is at x 20.
        int textDivider = new BigDecimal(mMax).add(new BigDecimal(-mMin)).multiply(new BigDecimal(divider)).intValue();
        for (int i = 0; i < textDivider; i++) {
            if (i % divider == 0) {
                //绘制长刻度线
                canvas.drawLine(mScaleMargin * i / divider, mRectHeight, mScaleMargin * i / divider, mRectHeight - mScaleMaxHeight, paint);
                //刻度值
                canvas.drawText(String.valueOf(mMin + i / 20), mScaleMargin * i / divider, mRectHeight - (int) (mScaleMaxHeight * 1.3), paint);
            } else {
                //绘制短刻度线
                canvas.drawLine(mScaleMargin * i / divider, mRectHeight, mScaleMargin * i / divider, mRectHeight - mScaleHeight, paint);
            }
        }
    }

    @Override
    protected void onDrawPointer(Canvas canvas,Paint paint) {
        paint.setColor(Color.RED);
        // Half the visible width, expressed in scale units.
        BigDecimal tempScroll= new BigDecimal(mScaleScrollViewRange).divide(new BigDecimal(mScaleMargin));
        tempScroll= tempScroll.divide(new BigDecimal(2));
        float tempScrollFloat = tempScroll.floatValue();
        int finalX =mScroller.getFinalX();
        BigDecimal tempfinalX =new BigDecimal(finalX).divide(new BigDecimal(mScaleMargin));
        float tempfinallFloat = tempfinalX.floatValue();
        // Scale under the pointer is final x in scale units plus the half-width plus mMin, rounded
        // half-up to two places; e.g. finalX 200, margin 10, width 1080 and mMin 0 give 20 + 54 +
        // 0 = 74.00.
        mCountScale = tempfinalX.add(tempScroll).add(new BigDecimal(mMin)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // Past either end the view scrolls back to the limit and the reported value is pinned
        // there.
        if (mCountScale > mMax) {
            scrollToScale(mMax);
            mCountScale = mMax;
        }
        if (mCountScale < mMin) {
            scrollToScale(mMin);
            mCountScale = mMin;
        }
        // The listener is called on every pointer draw, not only when the value changes.
        if (mScrollListener != null)
            mScrollListener.onScaleScroll(mCountScale);

        // The pointer sits half the view width past finalX, so it stays at the visible centre
        // while the content scrolls.
        float pointerX = tempScroll.multiply(new BigDecimal(mScaleMargin)).add(new BigDecimal(finalX)).floatValue(); //指针位置
        //绘制指针
        canvas.drawLine(pointerX, mRectHeight, pointerX, mRectHeight - mScaleMaxHeight - mScaleHeight, paint);
    }

    /**
     * 滚动到指定刻度
     *
     * @param scale 刻度
     */
    @Override
    public void scrollToScale(float scale) {
        if (scale > mMax) scale = mMax;
        if (scale < mMin) scale = mMin;
        // Pixel distance from the current scale to the target, e.g. from 74 to 80 with margin 10
        // is 60.
        Float dx = new BigDecimal(scale).add(new BigDecimal(-mCountScale)).multiply(new BigDecimal(mScaleMargin)).floatValue();
        //由于误差，当数值相差比较小时直接进行偏移处理
        int offsetDx = 0;
        // A gap smaller than one pixel would truncate to zero and never move, so it is pushed out
        // to one pixel in its direction; larger gaps are truncated toward zero, so 25.7 becomes
        // 25.
        if (-1 < dx && dx < 0)
            offsetDx = -1;
        else if (0 < dx && dx < 1)
            offsetDx = 1;
        else{
            offsetDx = dx.intValue();
        }
        this.smoothScrollBy(offsetDx, 0);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asking here, before the parent sees the event, keeps horizontal drags in this view even
        // inside a scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true); //禁止上层View截获事件
        return super.dispatchTouchEvent(event);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        float y = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running scroll so the drag starts from where the content
                // is now.
                if (mScroller != null) {
                    if (!mScroller.isFinished())
                        mScroller.abortAnimation();
                }
                mScrollLastX = x;
                // Returning true is needed to receive the following move and up events.
                return true;
            // dx is the previous x minus the current one, so dragging the finger left gives a
            // positive dx and scrolls toward larger scales. Comparing mCountScale with mTempScale
            // infers the direction. When the ruler is already at mMin and moving lower, or at mMax
            // and moving higher, the event goes to the base handler instead of scrolling.
            case MotionEvent.ACTION_MOVE:
                //要移动的距离
                int dx = (mScrollLastX - x) * 1;

                //当前的滚动比例小于临时的滚动比例(向左滑，值减小0～100)
                if(mCountScale-mTempScale<0){
                    //当前比例小于最小比例及要滑动的距离小于0  ，父视图处理
                    if(mCountScale<=mMin && dx <=0){
                        return super.onTouchEvent(event);
                    }
                    //否则  自己处理

                }else if(mCountScale-mTempScale>0){  //向右滑动
                    //当前比例大于最大比例及要滑动的距离大于0  ，父视图处理
                    if(mCountScale>=mMax && dx >=0){
                        return super.onTouchEvent(event);
                    }
                    //否则  自己处理
                }
                // After scrolling, the redraw recomputes mCountScale in onDrawPointer, and
                // mTempScale takes its integer part as the next direction reference.
                smoothScrollBy(dx, 0);
                mScrollLastX = x;
                postInvalidate();
                //刷新临时刻度值
                mTempScale = (int) mCountScale;
                return true;
            case MotionEvent.ACTION_UP:
                // The clamped scale is turned back into a scroller offset measured from the
                // unscrolled centre. For example, 74 with mMidCountScale 54 and margin 10 gives
                // finalX 200, which onDrawPointer reads back as 74.
                if (mCountScale < mMin)
                    mCountScale = mMin ;
                if(mCountScale>mMax)
                    mCountScale=mMax;

                int finalX = (int) ((mCountScale-mMidCountScale) * mScaleMargin);
                LogUtil.e("finalX:" + finalX);
                mScroller.setFinalX(finalX);
                postInvalidate();

                return true;
        }
        return super.onTouchEvent(event);
    }

}
