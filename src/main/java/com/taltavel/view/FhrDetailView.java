/*
 * Draws a horizontally growing chart of fetal heart rate (blue line) and contraction wave (green
 * line) over a tiled background image, with icons for status flags. setDataList supplies the
 * samples, onMeasure sizes the width from the sample count, onLayout splits the height into a
 * heart-rate band and a contraction band, and onDraw maps each sample to pixels through fhrToValue
 * and tocoToValue. Those mappings read fields set in onLayout, so drawing depends on layout having
 * run first.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarivik.paxz.R;

import java.math.BigDecimal;
import java.util.LinkedList;

/**
 * 胎心宫缩波形图View
 */
public class FhrDetailView extends View {
    /**
     * Adjacent heart-rate samples differing by more than this many bpm are not joined by a line;
     * only the later sample is drawn as a point.
     */
    private final int breakValue = 30;
    /**
     * Heart-rate samples outside 50 to 210 bpm are skipped, and the 160 bpm span fills the
     * heart-rate band.
     */
    private final int fhrMax = 210;
    private final int fhrMin = 50;
    private final int tocoMax = 100;
    private final int tocoMin = 0;
    // 待绘制的数据列表
    private LinkedList<Listener.TimeData> dataList = new LinkedList<Listener.TimeData>();
    private int screenWidth;
    private int screenHeight;
    /**
     * Horizontal pixels per sample, so that 720 samples fill one screen width.
     */
    private float wide = 2;
    private final int maxSize = 720;
    // 顶端波形起始的Y坐标
    private float fhrTop;
    // 底端波形结束时的Y坐标
    private float fhrBottom;
    /**
     * Pixels per bpm; tocoVer is the same for one contraction unit.
     */
    private float fhrVer;
    private float tocoTop;
    private float tocoBottom;
    private float tocoVer;
    // 画笔
    private Paint mAfmPaint;
    private Paint mFhr1Paint;
    private Paint mTocoPaint;
    private Bitmap beatZdbmp;
    private Bitmap tocoResetBmp;
    private Bitmap bgBitmap;
    private Paint sPaint;
    private final int srectW = 240;
    private final int srectH = 160;
    private Paint textPaint;
    private float clickY = 0;
    private float clickX = 0;
    private Context context;

    /**
     * When non-null, its heart rate is shown in a bubble at the click position.
     */
    private Listener.TimeData clickData;
    private Listener.TimeData currData;

    public FhrDetailView(Context context) {
        this(context, null);
    }

    public FhrDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FhrDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px wide screen gives 1.5 px per sample.
        wide = 1.0f * screenWidth / maxSize;
        initBitmap();
    }

    private void initBitmap() {
        float lineWidth = context.getResources().getDimension(R.dimen.line_width_new);
        // 初始化画笔
        mAfmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAfmPaint.setColor(context.getResources().getColor(R.color.purple));
        mAfmPaint.setStrokeWidth(lineWidth);
        mFhr1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFhr1Paint.setColor(context.getResources().getColor(R.color.blue));
        mFhr1Paint.setStrokeWidth(lineWidth);
        mTocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.green));
        mTocoPaint.setStrokeWidth(lineWidth);

        beatZdbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.beat_zd);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.toco_reset_mark);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fhr_monitor_toco);
        sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sPaint.setColor(Color.parseColor("#80565656"));
        sPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setTextSize(20);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(2);
    }

    /**
     * Keeps the caller's list by reference, not a copy, and postInvalidate allows calls from a
     * non-UI thread.
     */
    public void setDataList(LinkedList<Listener.TimeData> dataList) {
        this.dataList = dataList;
        postInvalidate();
    }

    public LinkedList<Listener.TimeData> getDataList() {
        return dataList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int meaureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Below 720 samples the view is one screen wide; from then on it grows with the data, e.g.
        // 1440 samples at 1.5 px give 2160 px. Height is taken from the spec as given.
        int meaureWidth = (dataList != null && dataList.size() >= maxSize) ? (int) (wide * dataList.size()) : screenWidth;
        setMeasuredDimension(meaureWidth, meaureHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void myClick() {
        // Inverts the x = index * wide mapping used in onDraw.
        int index = (int) (clickX / wide);
        if (index < dataList.size()) {
            clickData = dataList.get(index);
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // 按背景图比例(760)划分胎心区和宫缩区
            screenHeight = bottom - top;
            // The products are divided as ints before being stored as floats; with a height of
            // 760, fhrTop is 18 and fhrBottom is 488.
            fhrTop = screenHeight * 18 / 760;
            fhrBottom = screenHeight * 488 / 760;
            // Divides by 160 (fhrMax - fhrMin) so that fhrMin lands exactly on fhrBottom; for a
            // height of 760 this is 470 / 160 = 2.9375 px per bpm.
            fhrVer = (fhrBottom - fhrTop) / 160;
            tocoTop = screenHeight * 530 / 760;
            tocoBottom = screenHeight * 743 / 760;
            tocoVer = (tocoBottom - tocoTop) / 100;
        }
    }

    /**
     * Empties the list in place, which also empties any list handed in through setDataList.
     */
    public void clear() {
        dataList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList == null) return;
        // Number of whole screens the data spans, plus one more tile drawn by the loop; e.g. 2160
        // px / 1080 gives 2, so 3 tiles.
        int bgWide = (int) (wide * dataList.size() / screenWidth);
        for (int i = 0; i < bgWide + 1; i++) {
            Rect rect = new Rect(i * screenWidth, 0, (i + 1) * screenWidth, screenHeight);
            canvas.drawBitmap(bgBitmap, null, rect, null);
        }
        textPaint.setColor(Color.BLACK);
        // A numbered mark every sixth of the screen, i.e. every 120 samples, drawn just above the
        // contraction band.
        int tenWidth = screenWidth / 6;
        int tenCount = (int) (wide * dataList.size() / tenWidth);
        for (int i = 0; i < tenCount; i++) {
            canvas.drawText((i + 1) + "'", tenWidth + i * tenWidth, tocoTop - 8, textPaint);
        }

        int size = dataList.size();
        // Starts at 1 because each segment joins the previous sample to the current one.
        for (int i = 1; i < size; i++) {
            int last1 = dataList.get(i - 1).heartRate;
            int curr1 = dataList.get(i).heartRate;
            int last2 = dataList.get(i - 1).tocoWave;
            int curr2 = dataList.get(i).tocoWave;
            int status1 = dataList.get(i).status1;
            float left = i * wide;
            float leftMin = (i - 1) * wide;
            float a1 = fhrToValue(last1);
            float b1 = fhrToValue(curr1);
            float a2 = tocoToValue(last2);
            float b2 = tocoToValue(curr2);
            BigDecimal bigDecimal = new BigDecimal(last1 - curr1);
            // For example, 140 followed by 175 differs by 35, so only a point at 175 is drawn.
            boolean isIntegrality = bigDecimal.abs().intValue() <= breakValue;
            if (last1 >= fhrMin && last1 <= fhrMax && curr1 >= fhrMin && curr1 <= fhrMax) {
                if (isIntegrality) {
                    canvas.drawLine(leftMin, a1, left, b1, mFhr1Paint);
                } else {
                    canvas.drawPoint(left, b1, mFhr1Paint);
                }
            }
            // Contraction values are drawn with no range check.
            canvas.drawLine(leftMin, a2, left, b2, mTocoPaint);

            // 胎动标记
            boolean isStatus1 = (dataList.get(i).status1 & 8) != 0;
            if(isStatus1) {
                canvas.drawBitmap(beatZdbmp, left - wide / 2, fhrToValue(211), null);
            }
            // 宫缩恢复
            if ((status1 & 16) != 0) {
                canvas.drawBitmap(tocoResetBmp, left - wide / 2, fhrToValue(200), null);
            }
            if (clickData != null) {
                RectF rectF = new RectF((int)(clickX-120), (int)(clickY-80), (int)(clickX+120), (int)(clickX+80));
                canvas.drawRoundRect(rectF, 15, 15, sPaint);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(clickData.heartRate+"bpm", clickX, clickY, textPaint);
            }
        }
    }


    /**
     * Higher rates map higher up: 210 gives fhrTop and 50 gives fhrBottom.
     */
    private float fhrToValue(int fhrV) {
        return fhrTop + fhrVer * (fhrMax - fhrV);
    }

    /**
     * A value of 100 gives tocoTop and 0 gives tocoTop + 100 * tocoVer, which is tocoBottom.
     */
    private float tocoToValue(int tocoV) {
        return tocoTop + tocoVer * (tocoMax - tocoV);
    }

}
