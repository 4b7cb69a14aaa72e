/*
 * Draws a fixed grid and a polyline of pre-scaled samples on a plain View. updateData turns raw
 * values into pixel y positions and stores them in xdtArr, which onDraw joins point to point.
 * clearXdtData nulls that array so only the grid is drawn. Call updateData after layout, because
 * the scaling reads getHeight().
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brarivik.paxz.tools.ToolsContext;

public class HaiWaiUXdtFileDrawView extends View {

    private int YScale = 0;
    private Paint bgLineP = new Paint();
    private Paint xdtLineP = new Paint();
    private float[] xdtArr = new float[maxDataSize];
    public static final int maxDataSize = 256;

    public void updateData(float[] xdtDataArr) {
        if (xdtDataArr == null) {
            return;
        }
        xdtArr = new float[xdtDataArr.length];

        //中位线
        float centerYLine = (getHeight() - 0) / 2f;
        // A span of 0.48 maps to half the height, and the factor 2 below doubles it. With height
        // 200, centerYLine is 100 and scale is about 208.3, so 0.48 lands at y 100 and 0.72 at y
        // 200, which means larger values sit lower on the canvas. Before layout the height is 0,
        // so every y is 0.
        float scale = centerYLine / (0.48f - 0.00f);
        for (int i = 0; i < xdtDataArr.length; i++) {
            float perData = xdtDataArr[i];
            //将缩放比例平均到整个曲线上去，中心点设置在图片中间
            float perY = (perData - (0.48f - 0.00f)) * scale * 2 + centerYLine;
            xdtArr[i] = perY;
        }
        this.invalidate();
    }

    public void clearXdtData() {
        xdtArr = null;
        this.postInvalidate();
        System.gc();
    }

    public HaiWaiUXdtFileDrawView(Context context) {
        this(context, null);
    }

    public HaiWaiUXdtFileDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubV();
    }

    private void initSubV() {
        YScale = ToolsContext.dip2px(this.getContext(), 8);
        bgLineP.setStyle(Paint.Style.FILL_AND_STROKE);
        bgLineP.setAntiAlias(true);
        bgLineP.setColor(Color.rgb(182, 182, 182));
        xdtLineP.setColor(Color.rgb(156, 202, 227));
        xdtLineP.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        int leftX = 0;
        canvas.drawLine(leftX, 0, leftX, getHeight(), bgLineP);
        int i = 0;
        while ((YScale * i) <= getHeight()) {
            canvas.drawLine(leftX, getHeight() - (YScale * i), getWidth() + leftX, getHeight() - (YScale * i), bgLineP);
            i = i + 1;
        }
        canvas.drawLine(leftX, getHeight(), getHeight() + leftX, getHeight(), bgLineP);

        i = 0;
        while (YScale * i <= getWidth()) {
            canvas.drawLine(leftX + YScale * i, getHeight(), leftX + YScale * i, 0, bgLineP);
            i += 1;
        }

        // The field is read once so the null check and the drawing use the same array, even if
        // clearXdtData runs from another thread.
        float[] arr = xdtArr;
        // cleared data: only the grid is drawn
        if (arr == null) {
            return;
        }

        //绘制心电图
        float perXScale = getWidth() / (float) maxDataSize;
        int lastIndex = arr.length - 1;
        if (lastIndex > 0) {
            for (int index = 1; index < arr.length; index++) {
                canvas.drawLine((index - 1) * perXScale, arr[index - 1], index * perXScale, arr[index], xdtLineP);
            }
        }
    }

}
