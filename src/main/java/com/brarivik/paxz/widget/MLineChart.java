/*
 * Extends a line chart so it can paint horizontal colour bands behind the plot and sets the text
 * paint used for the chart's info message. Bands are drawn only after setDrawBgColor(true) and a
 * non-empty list of BgColor entries has been supplied. Each draw converts every band's start and
 * stop values on the left axis to pixels and fills a rectangle between them, and then the base
 * chart draws on top.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import com.brarivik.paxz.tools.DisplayUtil;

import java.util.ArrayList;

/**
 * 自定义折线图，可画背景颜色，顶部text
 */
public class MLineChart extends LineChart {
    private boolean enableDrawBgColor=false;
    private ArrayList<BgColor> bgList=new ArrayList<>();
    private static final String TAG="CustomLineChart";
    private MPPointD yStart;
    public MLineChart(Context context) {
        super(context);
    }

    public MLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Bands go first so the base chart's lines and axes paint over them.
        drawBgColor(canvas);
        Paint valueTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTxtPaint.setColor(Color.rgb(247, 189, 51)); // dark yellow
        valueTxtPaint.setTextAlign(Paint.Align.CENTER);
        valueTxtPaint.setTextSize(Utils.convertDpToPixel(18f));
        // The info paint is replaced with a dark yellow, centred, 18 dp paint on every draw.
        setPaint(valueTxtPaint, PAINT_INFO);
        super.onDraw(canvas);
    }
    /**
     * @param enableDrawBgColor 是否画背景颜色
     */
    public void setDrawBgColor(boolean enableDrawBgColor) {
        this.enableDrawBgColor = enableDrawBgColor;
    }

    /**
     * @param bgList 心率颜色集合
     */
    public void setBgColor(ArrayList<BgColor> bgList) {
        // The list is stored by reference, so later changes to it show up on the next draw.
        this.bgList = bgList;
    }
    /**
     * 绘背景颜色
     */
    private void drawBgColor(Canvas canvas){
        if(!enableDrawBgColor){
            return;
        }
        // The pixel for the left edge at value 0 is computed on the first band draw and reused
        // afterwards; its x is the left side of every band.
        if(yStart==null)
            yStart=getPixelForValues(getXChartMin(),0f,YAxis.AxisDependency.LEFT);
        if(!bgList.isEmpty()){
            Paint mPaint=new Paint();
            for(BgColor bgColor:bgList){
                // This local yStart shadows the cached field; only its y is used, as one vertical
                // edge of the band.
                MPPointD yStart=getPixelForValues(getXChartMin(),bgColor.getStart(),YAxis.AxisDependency.LEFT);
                MPPointD yStop= getPixelForValues(getXChartMax(),bgColor.getStop(),YAxis.AxisDependency.LEFT);
                mPaint.setColor(bgColor.getColor());
                Log.i(TAG,""+(float)yStart.x+"/"+(float)yStart.y+"/"+(float)yStop.x+"/"+(float)yStop.y);
                // The right edge is a fixed, device-scaled position from DisplayUtil rather than
                // the chart's x maximum.
                canvas.drawRect(new RectF((float)this.yStart.x,(float)yStart.y,DisplayUtil.getScaleValue(getContext(),517.5f),(float)yStop.y),mPaint);
            }
        }else{
            Log.i(TAG,"No BgColor to Draw");
        }

    }
}
