/*
 * Draws a ring-shaped loading indicator: a grey track with a 90-degree coloured segment whose head
 * moves around it, plus large centred text. setCurrentValue records a target and, on API 11 and
 * later, runs a repeating one-second ValueAnimator from the previous value to that target. Each
 * frame writes currentValue, reapplies progressColor to the paints and invalidates. onDraw turns
 * currentValue into an angle within startAngle and sweepAngle and covers all but the last 90
 * degrees. startAnim and stopAnim start and stop the motion by targeting maxValue or minValue.
 */
package com.brarivik.paxz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiURoundLoadingProgressBar extends View {

    /**
     * Centre text; its width is cached in valueTextWidth, so it is changed through setText.
     */
    private String text = "0";

    //最小值
    private int minValue = 0;
    //最大值
    private int maxValue = 100;
    //当前值
    private int currentValue = 0;

    private int progressColor = Color.parseColor("#ffffff");

    //前景画笔
    private Paint progressP = new Paint();
    //背景画笔
    private Paint bgP = new Paint();
    //文本画笔
    private Paint valueP = new Paint();

    /**
     * Set by startAnim and cleared by stopAnim; read back through isAnim and not consulted when
     * drawing.
     */
    private boolean isAnim;
    //背景色
    private int bgColor = Color.rgb(199, 199, 199);

    //起始角度
    private float startAngle = 0;
    //绘制角度
    private float sweepAngle = 360;

    //外接矩形
    private RectF oval = new RectF();

    //文本大小 单位dp
    private float valueTextSize = 68;
    //文本长度，高度
    private float valueTextWidth;
    private float textTotalHeight;


    private ValueAnimator valueAnimator = null;
    /**
     * Length in degrees of the visible coloured segment; onDraw covers everything behind it with
     * the track colour.
     */
    private final int DIS_DIFF = 90;

    public HaiWaiURoundLoadingProgressBar(Context context) {
        this(context,null);
    }

    public HaiWaiURoundLoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HaiWaiURoundLoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String result) {
        text = result;
        // Re-measured so onDraw centres the new string.
        valueTextWidth = valueP.measureText(text);
        invalidate();
    }

    public String getText() {
        return text;
    }

    private void init() {
        float strokeWidth = ToolsContext.dip2px(getContext(), 3);

        //初始化默认前景画笔
        progressP.setAntiAlias(true);
        progressP.setStyle(Paint.Style.STROKE);
        progressP.setColor(progressColor);
        progressP.setStrokeCap(Paint.Cap.ROUND);
        progressP.setStrokeWidth(strokeWidth);


        //初始化默认背景画笔
        bgP.setAntiAlias(true);
        bgP.setStyle(Paint.Style.STROKE);
        bgP.setColor(bgColor);
        bgP.setStrokeCap(Paint.Cap.ROUND);
        bgP.setStrokeWidth(strokeWidth);

        //初始化默认文本画笔
        valueP.setAntiAlias(true);
        valueP.setStrokeCap(Paint.Cap.ROUND);
        valueP.setTextSize(ToolsContext.dip2px(getContext(),valueTextSize));
        valueP.setColor(progressColor);
        valueTextWidth = valueP.measureText(text);
        Paint.FontMetrics fontMetrics = valueP.getFontMetrics();
        // bottom plus top of the font metrics, with top negative; onDraw subtracts this from the
        // width to place the baseline.
        textTotalHeight = fontMetrics.bottom + fontMetrics.top;
    }

    /**
     * setting progress color
     * @param progressColor
     */
    public void setProgressColor(int progressColor){
        // Only stored; the animator's update listener copies it into both paints on each frame, so
        // it shows once an animation runs.
        this.progressColor = progressColor;
    }


    public void setAllParam(float startAngle, float sweepAngle, int min, int max, int load, String result) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.minValue = min;
        this.maxValue = max;
        // Assigned before setCurrentValue reads it as the start value, so the animation begins at
        // load itself.
        this.currentValue = load;
        setText(result);
        setCurrentValue(load);
    }

    /**
     *  setting progress value
     * @param currentValue
     */
    public void setCurrentValue(int currentValue){
        // -1 leaves the value and animation untouched, and 0 is stored without animating or
        // redrawing.
        if(currentValue == -1){
            return;
        }
        if(currentValue ==0){
            this.currentValue = currentValue;
            return;
        }

        int startValue = this.currentValue;
        this.currentValue = currentValue;
        // Out-of-range targets wrap to the opposite end: with range 0 to 100, 120 becomes 0 and -5
        // becomes 100.
        if(this.currentValue > maxValue){
            this.currentValue = minValue;
        }else if(this.currentValue < minValue){
            this.currentValue = maxValue;
        }

        // ValueAnimator exists only from API 11; older versions just re-measure and redraw at the
        // new value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Log.d("xxx",startValue+"---"+this.currentValue);
            performAnimate(startValue, this.currentValue);
        } else {
            valueTextWidth = valueP.measureText(text);
            invalidate();
        }
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void startAnim() {
        setCurrentValue(maxValue);
        isAnim = true;
    }

    public void stopAnim() {
        // When minValue is 0 this only stores 0 without touching the animator; the cancel below
        // stops any running loop.
        setCurrentValue(minValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
        isAnim = false;
    }

    private void performAnimate(int start, int end) {
        if (valueAnimator == null) {
            // One animator is reused across calls; setIntValues retargets it, and clearing old
            // listeners keeps a single updater attached.
            valueAnimator = ValueAnimator.ofInt(start, end);
        }else {
            valueAnimator.setIntValues(start, end);
        }
        // Repeats without end, replaying start to end each second, until stopAnim cancels it.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();

                HaiWaiURoundLoadingProgressBar.this.currentValue = currentValue;

                progressP.setColor(progressColor);
                valueP.setColor(progressColor);
                valueTextWidth = valueP.measureText(text);

                invalidate();
            }
        });
        valueAnimator.setDuration(1000).start();
    }

    /**
     *  setting draw item
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(oval, startAngle, sweepAngle, false, bgP);
        // Fraction of the range times sweepAngle: range 0 to 100, value 50 and sweep 360 give 180
        // degrees.
        float perSweepAngle = sweepAngle * ((float)(currentValue - minValue)/(float)(maxValue-minValue));
        canvas.drawArc(oval, startAngle, perSweepAngle, false, progressP);

        // At 180 degrees extra is 90, and the grey arc repaints the first 90, leaving 90 to 180
        // coloured; at 30 extra is -60, and a coloured arc is drawn backwards, leaving -60 to 30.
        // Either way the visible segment is DIS_DIFF long and ends at the head.
        float extra = perSweepAngle - DIS_DIFF;
        if (extra < 0) {
            canvas.drawArc(oval,startAngle,extra,false,progressP);
        }else {
            canvas.drawArc(oval,startAngle,extra,false,bgP);
        }

        //画文字
        canvas.drawText(text, (getWidth() - valueTextWidth)/2, (getWidth() - textTotalHeight)/2, valueP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //高度
        if(MeasureSpec.getMode(heightMeasureSpec)== MeasureSpec.AT_MOST) {//如果高度没有值，就把高度值等于宽度值
            // The open height is replaced with an exact height equal to the measured width, making
            // the ring square.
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
                // The bottom uses the width so the rectangle stays square, matching onMeasure.
                oval.set(left, top,  w - rigth , w - bottom);
            }
        }
    }
}
