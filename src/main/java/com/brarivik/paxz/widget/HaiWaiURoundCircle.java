/*
 * Draws a ring made of a full grey track, a coloured arc that runs counter-clockwise from the top
 * by a set number of degrees, and a line of text over the middle. init prepares three paints once.
 * setBgColor, setTitle and setArc update a paint or the cached text measurements and then request
 * a redraw, and onDraw reads those shared fields. onMeasure makes the view square when its height
 * is left open, and onSizeChanged sets the drawing rectangle inside the padding that onDraw uses.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiURoundCircle extends View {


    //背景画笔
    private Paint bgP = new Paint();
    /**
     * Paint for the coloured arc; setArc replaces its colour.
     */
    private Paint arcP = new Paint();
    //文本画笔
    private Paint titleP = new Paint();

    //背景色
    private int bgColor = Color.rgb(199, 199, 199);

    //起始角度
    private float startAngle = 0;
    //绘制角度
    private float sweepAngle = 360;

    //外接矩形
    private RectF oval = new RectF();

    //文本大小 单位dp
    private float titleTextSize = 15;
    //文本长度，高度
    private float titleTextWidth;
    /**
     * Sum of the font's bottom and top metrics; top is negative, so onDraw's subtraction of this
     * value shifts the baseline from half the width.
     */
    private float titleTextHeight;
    //文本内容
    private String title="";

    //弧线颜色
    private int arcColor =0xff44e8ca;
    //弧度
    private float arcAngle;



    public HaiWaiURoundCircle(Context context) {
        this(context,null);
    }

    public HaiWaiURoundCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HaiWaiURoundCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both rings share a 5dp stroke converted to pixels, so the track and the arc overlap
        // exactly.
        float strokeWidth = ToolsContext.dip2px(getContext(), 5);

        //初始化背景画笔
        bgP.setAntiAlias(true);
        bgP.setStyle(Paint.Style.STROKE);
        bgP.setColor(bgColor);
        bgP.setStrokeCap(Paint.Cap.ROUND);
        bgP.setStrokeWidth(strokeWidth);

        //初始化弧线画笔
        arcP.setAntiAlias(true);
        arcP.setStyle(Paint.Style.STROKE);
        arcP.setColor(arcColor);
        arcP.setStrokeCap(Paint.Cap.ROUND);
        arcP.setStrokeWidth(strokeWidth);
        //初始化标题画笔
        titleP.setAntiAlias(true);
        titleP.setColor(0xff333333);
        titleP.setStrokeCap(Paint.Cap.ROUND);
        titleP.setTextSize(ToolsContext.dip2px(getContext(),titleTextSize));
        // Text metrics are cached here and refreshed only in setTitle, so onDraw never measures.
        titleTextWidth = titleP.measureText(title);
        Paint.FontMetrics fontMetrics = titleP.getFontMetrics();
        titleTextHeight = fontMetrics.bottom + fontMetrics.top;
    }

    /**
     *  setting paint color
     * @param bgColor
     */
    public void setBgColor(int bgColor){
        this.bgColor = bgColor;
        try {
            bgP.setColor(this.bgColor);
        }catch (Exception e){
        }
        invalidate();
    }


    /**
     * setting title
     * @param title
     */
    public void setTitle( String title){
        // The new string must be re-measured; otherwise onDraw would centre it using the old
        // string's width.
        this.title = title;
        try {
            titleTextWidth = titleP.measureText(this.title);
            Paint.FontMetrics fontMetrics = titleP.getFontMetrics();
            titleTextHeight = fontMetrics.bottom + fontMetrics.top;
        }catch (Exception e){
        }
        invalidate();
    }



    /**
     *  setting draw item
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(oval, startAngle, sweepAngle, false, bgP);

        // Android angles start at three o'clock and grow clockwise, so -90 is the top and the
        // negated sweep runs counter-clockwise; arcAngle 90 draws from twelve o'clock to nine
        // o'clock.
        canvas.drawArc(oval, -90, -1*arcAngle, false, arcP);
        //画文字
        canvas.drawText(title, (getWidth() - titleTextWidth)/2, (getWidth() - titleTextHeight)/2, titleP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //高度
        if(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.AT_MOST) {//如果高度没有值，就把高度值等于宽度值
            // Height mode AT_MOST means the parent left the height open, so the view is measured
            // again with its height fixed to the width just measured, giving a square.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                            MeasureSpec.EXACTLY));//makeMeasureSpec将int类型和一个标记合并到一起，用mode标识
        }
    }

    /**
     *  当组件的大小发生改变时调用
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            int left = getPaddingLeft();
            int rigth = getPaddingRight();
            int top = getPaddingTop();
            int bottom =  getPaddingBottom();
            if(oval != null){
                // The bottom edge is taken from the width, not h, so the rectangle stays square to
                // match onMeasure; width 200 with 10px padding on every side gives 10, 10, 190,
                // 190.
                oval.set(left, top,  w - rigth , w - bottom);
            }
        }
    }

    /**
     *  设置弧度以及颜色
     * @param angle
     * @param arcColor
     */
    public void setArc(int angle,int arcColor){
        // angle is the arc length in degrees; postInvalidate lets this be called off the main
        // thread.
        this.arcAngle = angle;
        this.arcColor = arcColor;
        arcP.setColor(this.arcColor);
        postInvalidate();
    }

}
