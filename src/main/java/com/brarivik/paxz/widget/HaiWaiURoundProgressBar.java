/*
 * Draws a gauge ring whose filled arc grows from startAngle in proportion to currentValue and
 * changes colour across three bands, with the number and a suffix centred and a unit line below.
 * setAllParam sets range, thresholds and strings, then setCurrentValue resets to minValue and
 * animates once over 1.5 seconds up to the new value. Each animation frame picks the band colour
 * for the value, re-measures both texts and invalidates, and onDraw reads those shared fields.
 * Measuring and sizing keep the drawing rectangle square and inside the padding.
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
import android.view.View;

import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiURoundProgressBar extends View {

    //前景画笔
    private Paint progressP = new Paint();
    //背景画笔
    private Paint bgP = new Paint();
    //文本画笔
    private Paint valueP = new Paint();

    /**
     * Paint for the unit line drawn under the number.
     */
    private Paint unitP = new Paint();

    /**
     * Drawn as its own line below the number when it is not null.
     */
    private String unit = "";

    /**
     * Suffix appended directly after the number, so 42 with suffix % is drawn as 42%.
     */
    private String titleUnit = "";


    //背景色
    private int bgColor = Color.rgb(199, 199, 199);

    //起始角度
    private float startAngle = 160;
    //绘制角度
    private float sweepAngle = 360;

    //外接矩形
    private RectF oval = new RectF();

    //文本大小 单位dp
    private float valueTextSize = 28;
    private float unitTextSize = 15;
    //文本长度，高度
    private float valueTextWidth;
    private float unitTextWidth;
    private float textTotalHeight;


    public int pColorLow = Color.parseColor("#fbd229");
    public int pColorMiddle = Color.parseColor("#0088ff");
    public int pColorHigh = Color.parseColor("#ff6b6b");

    //最小值
    private int minValue = 0;
    //最大值
    private int maxValue = 100;
    //当前值
    private int currentValue = 0;

    //最低阈值
    private int lowMidValue = 0;
    //最高阈值
    private int midHighValue = 100;

    /**
     * Starts in the low band colour; during animation the band fields decide the paint colours.
     */
    private int progressColor = pColorLow;


    public void setAllParam(float startAngle, float sweepAngle, int min, int max, int current,int lowMidValue, int midHighValue,String unit,String nuit) {
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.minValue = min;
        this.maxValue = max;
        // Overwritten by clearValue inside setCurrentValue, so the animation still starts from
        // minValue.
        this.currentValue = current;
        this.lowMidValue = lowMidValue;
        this.midHighValue = midHighValue;
        // The parameter unit becomes the suffix titleUnit, and nuit becomes the second-line unit.
        this.titleUnit = unit;
        this.unit = nuit;
        setCurrentValue(current);
    }

    public HaiWaiURoundProgressBar(Context context) {
        this(context,null);
    }

    public HaiWaiURoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HaiWaiURoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 7.5dp converted to pixels, shared by the track and the progress arc.
        float strokeWidth = ToolsContext.dip2px(getContext(), 7.5f);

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
        valueP.setColor(progressColor);
        valueP.setStrokeCap(Paint.Cap.ROUND);
        valueP.setTextSize(ToolsContext.dip2px(getContext(),valueTextSize));

        //初始化单位文本画笔
        unitP.setAntiAlias(true);
        unitP.setStrokeCap(Paint.Cap.ROUND);
        unitP.setTextSize(ToolsContext.dip2px(getContext(),unitTextSize));

        valueTextWidth = valueP.measureText(currentValue+titleUnit);
        unitTextWidth = unitP.measureText(unit);
        Paint.FontMetrics fontMetrics = valueP.getFontMetrics();
        textTotalHeight = fontMetrics.bottom + fontMetrics.top;
    }


    /**
     * setting progress color
     * @param progressColor
     */
    public void setProgressColor(int progressColor){
        // Only stored; the animator colours the paints from the three band fields instead.
        this.progressColor = progressColor;
    }

    public void setCurrentValue(int currentValue){
        // Resets to minValue and redraws first, so every update animates up from the bottom of the
        // range.
        clearValue();
        int startValue = this.currentValue;
        this.currentValue = currentValue;
        //限制在最小值与最大值之间，仅用于测量文本宽度
        int displayValue = maxValue;
        if(this.currentValue < displayValue){
            displayValue = minValue;
            if(this.currentValue > displayValue){
                displayValue = currentValue;
            }
        }

        // API 11 and later animate; older versions only re-measure and redraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            performAnimate(startValue, this.currentValue);
        } else {
            valueTextWidth = valueP.measureText(displayValue +titleUnit);
            unitTextWidth = unitP.measureText(unit);
            invalidate();
        }

    }

    private void clearValue(){
        currentValue = minValue;
        valueTextWidth = valueP.measureText(currentValue +titleUnit);
        unitTextWidth = unitP.measureText(unit);
        invalidate();
    }

    private void performAnimate(int start, int end) {
        // A new animator is built on each call and plays once from start to end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Integer) animation.getAnimatedValue();

                // Bands are 0 to lowMidValue low, up to midHighValue middle and above that high,
                // so thresholds 30 and 70 give middle for 50; negative values match no band and
                // keep the previous colours.
                if (currentValue >= 0 && currentValue <= lowMidValue) {
                    progressP.setColor(pColorLow);
                    valueP.setColor(pColorLow);
                    unitP.setColor(pColorLow);
                } else if (currentValue > lowMidValue && currentValue <= midHighValue) {
                    progressP.setColor(pColorMiddle);
                    valueP.setColor(pColorMiddle);
                    unitP.setColor(pColorMiddle);
                } else if (currentValue > midHighValue) {
                    progressP.setColor(pColorHigh);
                    valueP.setColor(pColorHigh);
                    unitP.setColor(pColorHigh);
                }
                valueTextWidth = valueP.measureText(currentValue +titleUnit);
                unitTextWidth = unitP.measureText(unit);
                invalidate();
            }
        });
        valueAnimator.setDuration(1500).start();
    }

    /**
     *  setting draw item
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(oval, startAngle, sweepAngle, false, bgP);
        // Share of the range scaled to sweepAngle: range 0 to 100, value 25 and sweep 360 give 90
        // degrees.
        float perSweepAngle = sweepAngle * ((float)(currentValue - minValue)/(float)(maxValue-minValue));
        canvas.drawArc(oval, startAngle, perSweepAngle, false, progressP);

        //画文字
        canvas.drawText(currentValue +titleUnit, (getWidth() - valueTextWidth )/2, (getWidth() - textTotalHeight)/2, valueP);
        if(unit != null){
            // The unit sits 70 pixels below the number's baseline and is centred with its own
            // width.
            canvas.drawText(unit, (getWidth() - unitTextWidth)/2, (getWidth() - textTotalHeight)/2+70, unitP);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //高度
        if(MeasureSpec.getMode(heightMeasureSpec)== MeasureSpec.AT_MOST) {//如果高度没有值，就把高度值等于宽度值
            // The open height becomes an exact height equal to the measured width, so the gauge is
            // square.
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
                // The bottom comes from the width so the arc stays circular, matching the square
                // set in onMeasure.
                oval.set(left, top,  w - rigth , w - bottom);
            }
        }
    }
}
