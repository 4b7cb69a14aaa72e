// Stand-in for LuckyChart: an ECG trace on grid paper (25 mm/s at 100 samples/s, 10 mm per unit, centred on the trace's mean), scrolled by touch or setProgress; it reports the visible part and the whole trace to its listener.
package com.seeker.luckychart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.seeker.luckychart.model.Coordinateport;
import com.seeker.luckychart.model.ECGPointValue;
import com.seeker.luckychart.model.chartdata.ECGChartData;

public class ECGChartView extends View {

    public interface OnVisibleCoorPortChangedListener {
        /** visible: the part of the trace on screen; whole: the full trace, both in samples. */
        void onChanged(Coordinateport visible, Coordinateport whole);
    }

    private static final float SAMPLES_PER_SECOND = 100f;
    private static final float MM_PER_SECOND = 25f;
    private static final float MM_PER_UNIT = 10f;

    private final Paint smallGridPaint = new Paint();
    private final Paint bigGridPaint = new Paint();
    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pxPerMm;
    private ECGChartData chartData;
    private ECGPointValue[] shown = new ECGPointValue[0];
    private float mean;
    private float leftSample;
    private int frameRate;
    private int renderMode;
    private boolean touchable;
    private float lastX;
    private OnVisibleCoorPortChangedListener listener;

    public ECGChartView(Context context) {
        this(context, null);
    }

    public ECGChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pxPerMm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, getResources().getDisplayMetrics());
        smallGridPaint.setColor(Color.rgb(255, 220, 220));
        smallGridPaint.setStrokeWidth(1f);
        bigGridPaint.setColor(Color.rgb(245, 160, 160));
        bigGridPaint.setStrokeWidth(2f);
        tracePaint.setColor(Color.BLACK);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(2f);
    }

    /** Frames per second of continuous drawing; 0 draws only on applyRenderUpdate. */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setOnVisibleCoorPortChangedListener(OnVisibleCoorPortChangedListener listener) {
        this.listener = listener;
    }

    public void setChartData(ECGChartData chartData) {
        this.chartData = chartData;
    }

    /** Takes the chart data set last, back at its start, and redraws. */
    public void applyRenderUpdate() {
        shown = chartData == null ? new ECGPointValue[0] : chartData.getContainer().getValues();
        double sum = 0;
        for (ECGPointValue v : shown) {
            sum += v.getCoorY();
        }
        mean = shown.length == 0 ? 0f : (float) (sum / shown.length);
        moveTo(0f);
    }

    /** Scrolls to the fraction 0..1 of the scrollable length. */
    public void setProgress(float progress) {
        moveTo(progress * scrollableSamples());
    }

    private float pxPerSample() {
        return MM_PER_SECOND / SAMPLES_PER_SECOND * pxPerMm;
    }

    private float visibleSamples() {
        return getWidth() / pxPerSample();
    }

    private float scrollableSamples() {
        return Math.max(0f, shown.length - visibleSamples());
    }

    private void moveTo(float sample) {
        leftSample = Math.max(0f, Math.min(sample, scrollableSamples()));
        if (listener != null) {
            listener.onChanged(new Coordinateport(leftSample, 0, leftSample + visibleSamples(), 0),
                    new Coordinateport(0, 0, shown.length, 0));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i * pxPerMm <= getWidth(); i++) {
            canvas.drawLine(i * pxPerMm, 0, i * pxPerMm, getHeight(), i % 5 == 0 ? bigGridPaint : smallGridPaint);
        }
        for (int i = 0; i * pxPerMm <= getHeight(); i++) {
            canvas.drawLine(0, i * pxPerMm, getWidth(), i * pxPerMm, i % 5 == 0 ? bigGridPaint : smallGridPaint);
        }
        if (shown.length == 0) {
            return;
        }
        int first = (int) leftSample;
        int last = Math.min(shown.length - 1, (int) Math.ceil(leftSample + visibleSamples()));
        float centerY = getHeight() / 2f;
        float pxPerUnit = MM_PER_UNIT * pxPerMm;
        Path path = new Path();
        for (int i = first; i <= last; i++) {
            float x = (shown[i].getCoorX() - leftSample) * pxPerSample();
            float y = centerY - (shown[i].getCoorY() - mean) * pxPerUnit;
            if (i == first) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, tracePaint);
        if (frameRate > 0) {
            postInvalidateDelayed(1000L / frameRate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(leftSample - (event.getX() - lastX) / pxPerSample());
                lastX = event.getX();
                return true;
            default:
                return true;
        }
    }
}
