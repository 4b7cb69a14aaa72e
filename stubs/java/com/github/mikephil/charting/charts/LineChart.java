// Stand-in for MPAndroidChart 3.x: a line chart view that keeps its data sets, axes, legend and description and draws the lines, circles, values, grid and axis labels (through each axis's formatter); it scrolls, zooms and highlights on touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View directly, unlike MPAndroidChart, whose LineChart derives through BarLineChartBase
 * and Chart from ViewGroup.
 */
public class LineChart extends View {

    /** Paint of the "no data" text. */
    public static final int PAINT_INFO = 7;

    private LineData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private MarkerView markerView;
    private Highlight highlight;
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final RectF content = new RectF();
    private float xMin, xMax, yMinLeft, yMaxLeft, yMinRight, yMaxRight;
    private float visibleXRangeMaximum = Float.NaN;
    private float scaleX = 1f;
    private float viewMinX;
    private float lastTouchX;
    private float downX, downY;
    private final ScaleGestureDetector scaleDetector;

    private Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // scaleYEnabled and pinchZoom are never consulted here, unlike MPAndroidChart,
                // where a pinch can also scale the y axis.
                if (scaleXEnabled) {
                    zoom(detector.getScaleFactor(), 1f, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    // ---- settings ----

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** true: a pinch zooms both axes together; false: each axis on its own. Only the x axis zooms here. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    /**
     * Only PAINT_INFO replaces a paint and any other constant is ignored, unlike MPAndroidChart,
     * where constants such as PAINT_DESCRIPTION and PAINT_GRID_BACKGROUND also swap their paint.
     */
    public void setPaint(Paint paint, int which) {
        if (which == PAINT_INFO) {
            infoPaint = paint;
        }
    }

    /** At most maxXRange x-units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored, so zooming in has no limit, unlike MPAndroidChart, which turns it
        // into a maximum x zoom.
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Multiplies the x zoom by scaleX (1 = no change). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and the focus point are ignored and viewMinX is left as it is, so the zoom keeps
        // the left edge fixed: with x from 0 to 100, zoom(2, …) shows 0 to 50. MPAndroidChart
        // scales both axes around the given point.
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        invalidate();
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    // ---- ranges and transformation ----

    public float getXChartMin() {
        prepare();
        return xMin;
    }

    public float getXChartMax() {
        prepare();
        return xMax;
    }

    /** The pixel position of the value (x, y) on the given axis. */
    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        prepare();
        return new MPPointD(pixelX(x), pixelY(y, axis));
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private void prepare() {
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        if (hasData()) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getEntryCount() == 0) {
                    continue;
                }
                dataXMin = Math.min(dataXMin, set.getXMin());
                dataXMax = Math.max(dataXMax, set.getXMax());
                dataYMin = Math.min(dataYMin, set.getYMin());
                dataYMax = Math.max(dataYMax, set.getYMax());
            }
        } else {
            dataXMin = dataYMin = 0f;
            dataXMax = dataYMax = 1f;
        }
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataXMax;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float space = Math.abs(dataYMax - dataYMin) * 0.1f;
        if (space == 0f) {
            space = Math.max(1f, Math.abs(dataYMax) * 0.1f);
        }
        float[] left = yRange(axisLeft, dataYMin - space, dataYMax + space);
        yMinLeft = left[0];
        yMaxLeft = left[1];
        // The right axis falls back to the left axis range, not to the range of the sets bound to
        // it as in MPAndroidChart.
        float[] right = yRange(axisRight, yMinLeft, yMaxLeft);
        yMinRight = right[0];
        yMaxRight = right[1];

        float labelHeight = textHeight(xAxis.getTextSize());
        // The margin on each side is 8dp, smaller than MPAndroidChart's default minimum offset of
        // 15dp.
        float top = getPaddingTop() + Utils.convertDpToPixel(8f);
        float bottom = getHeight() - getPaddingBottom() - Utils.convertDpToPixel(8f);
        float leftEdge = getPaddingLeft() + Utils.convertDpToPixel(8f);
        float rightEdge = getWidth() - getPaddingRight() - Utils.convertDpToPixel(8f);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float h = labelHeight + Utils.convertDpToPixel(4f);
            if (xAxis.getLabelRotationAngle() != 0f) {
                h += Math.abs((float) Math.sin(Math.toRadians(xAxis.getLabelRotationAngle()))) * maxXLabelWidth();
            }
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom -= h;
            }
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                top += h;
            }
        }
        if (showsAxisLabelsOutside(axisLeft)) {
            leftEdge += maxYLabelWidth(axisLeft, yMinLeft, yMaxLeft) + Utils.convertDpToPixel(4f);
        }
        if (showsAxisLabelsOutside(axisRight)) {
            rightEdge -= maxYLabelWidth(axisRight, yMinRight, yMaxRight) + Utils.convertDpToPixel(4f);
        }
        if (legend.isEnabled() && !legend.isDrawInsideEnabled() && hasData()) {
            float h = textHeight(legend.getTextSize()) + Utils.convertDpToPixel(6f);
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += h;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom -= h;
            }
        }
        content.set(leftEdge, top, Math.max(leftEdge + 1, rightEdge), Math.max(top + 1, bottom));

        float full = xMax - xMin;
        float span = full / scaleX;
        if (!Float.isNaN(visibleXRangeMaximum) && visibleXRangeMaximum > 0 && span > visibleXRangeMaximum) {
            span = visibleXRangeMaximum;
        }
        visibleSpan = span;
        viewMinX = Math.max(xMin, Math.min(viewMinX, xMax - span));
    }

    private float visibleSpan = 1f;

    private float[] yRange(YAxis axis, float fallbackMin, float fallbackMax) {
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : fallbackMin;
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : fallbackMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private boolean showsAxisLabelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private float pixelX(float x) {
        return content.left + (x - viewMinX) / visibleSpan * content.width();
    }

    private float pixelY(float y, YAxis.AxisDependency axis) {
        float min = axis == YAxis.AxisDependency.RIGHT ? yMinRight : yMinLeft;
        float max = axis == YAxis.AxisDependency.RIGHT ? yMaxRight : yMaxLeft;
        return content.bottom - (y - min) / (max - min) * content.height();
    }

    private float textHeight(float size) {
        labelPaint.setTextSize(size);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** Label values from min to max: labelCount steps, never finer than the granularity. */
    private List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        // The step is the range over labelCount − 1, starting at min unless a granularity is set;
        // 0 to 100 with 6 labels gives 0, 20, …, 100, and granularity 15 makes the step 30 with
        // labels 0, 30, 60, 90. MPAndroidChart divides by labelCount, rounds the step and starts
        // at a multiple of it.
        float step = (max - min) / Math.max(1, axis.getLabelCount() - 1);
        if (axis.getGranularity() > 0) {
            step = (float) Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        }
        if (step <= 0 || Float.isNaN(step) || Float.isInfinite(step)) {
            return values;
        }
        float first = axis.getGranularity() > 0 ? (float) Math.ceil(min / step) * step : min;
        for (float v = first; v <= max + step * 0.001f && values.size() < 100; v += step) {
            values.add(v);
        }
        return values;
    }

    private float maxYLabelWidth(YAxis axis, float min, float max) {
        labelPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float v : labelValues(axis, min, max)) {
            width = Math.max(width, labelPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width;
    }

    private float maxXLabelWidth() {
        labelPaint.setTextSize(xAxis.getTextSize());
        float width = 0;
        for (float v : labelValues(xAxis, xMin, xMax)) {
            width = Math.max(width, labelPaint.measureText(xAxis.getValueFormatter().getFormattedValue(v)));
        }
        return width;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        prepare();
        if (drawGridBackground) {
            canvas.drawRect(content, gridBackgroundPaint);
        }
        drawGridAndAxisLines(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content);
        List<ILineDataSet> sets = data.getDataSets();
        for (ILineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        canvas.restoreToCount(saveId);
        drawXLabels(canvas);
        drawYLabels(canvas, axisLeft, yMinLeft, yMaxLeft, true);
        drawYLabels(canvas, axisRight, yMinRight, yMaxRight, false);
        if (drawBorders) {
            canvas.drawRect(content, borderPaint);
        }
        drawLegend(canvas, sets);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    private void drawGridAndAxisLines(Canvas canvas) {
        // Grid lines all use one light-grey 0.5dp paint and axis lines the black border paint,
        // ignoring each axis's own colours and widths, and the right axis gets no grid or zero
        // line, unlike MPAndroidChart.
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : labelValues(xAxis, viewMinX, viewMinX + visibleSpan)) {
                float x = pixelX(v);
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : labelValues(axisLeft, yMinLeft, yMaxLeft)) {
                float y = pixelY(v, YAxis.AxisDependency.LEFT);
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yMinLeft < 0 && yMaxLeft > 0) {
            float y = pixelY(0, YAxis.AxisDependency.LEFT);
            canvas.drawLine(content.left, y, content.right, y, borderPaint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, borderPaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, borderPaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, borderPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * phaseX);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = pixelX(e.getX());
            // Every set is plotted against the left axis, unlike MPAndroidChart, which uses each
            // set's axis dependency.
            ys[i] = pixelY(e.getY() * phaseY, YAxis.AxisDependency.LEFT);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(xs[i], ys[i - 1]);
                path.lineTo(xs[i], ys[i]);
            } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                path.lineTo(xs[i], ys[i]);
            } else {
                // Both bezier modes get this curve with horizontal tangents, unlike
                // MPAndroidChart, where CUBIC_BEZIER takes its tangents from the neighbouring
                // points.
                float dx = (xs[i] - xs[i - 1]) * set.getCubicIntensity();
                path.cubicTo(xs[i - 1] + dx, ys[i - 1], xs[i] - dx, ys[i], xs[i], ys[i]);
            }
        }
        linePaint.setColor(set.getColor());
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xs[count - 1], content.bottom);
            fill.lineTo(xs[0], content.bottom);
            fill.close();
            // The fill uses the line colour at alpha 85 and reaches down to the content bottom,
            // unlike MPAndroidChart, which uses the set's fill colour and fill alpha and fills to
            // the fill formatter's line.
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAlpha(85);
            canvas.drawPath(fill, linePaint);
            linePaint.setAlpha(255);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            if (set.isDrawCirclesEnabled()) {
                linePaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], set.getCircleRadius(), linePaint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    // The hole is always white and always drawn when smaller than the circle,
                    // unlike MPAndroidChart, which uses the set's hole colour and can turn the
                    // hole off.
                    linePaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], set.getCircleHoleRadius(), linePaint);
                }
            }
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                labelPaint.setTextSize(set.getValueTextSize());
                // Values take the line colour, unlike MPAndroidChart, which uses the set's value
                // text colour.
                labelPaint.setColor(set.getColor());
                labelPaint.setTextAlign(Paint.Align.CENTER);
                String text = set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY());
                canvas.drawText(text, xs[i], ys[i] - set.getCircleRadius() - Utils.convertDpToPixel(2f), labelPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return;
        }
        labelPaint.setTextSize(xAxis.getTextSize());
        labelPaint.setColor(xAxis.getTextColor());
        float angle = xAxis.getLabelRotationAngle();
        labelPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : (angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT));
        float height = textHeight(xAxis.getTextSize());
        boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        float y = bottom ? content.bottom + height : content.top - Utils.convertDpToPixel(4f);
        for (float v : labelValues(xAxis, viewMinX, viewMinX + visibleSpan)) {
            float x = pixelX(v);
            String text = xAxis.getValueFormatter().getFormattedValue(v);
            if (angle != 0f) {
                int saveId = canvas.save();
                canvas.rotate(angle, x, y);
                canvas.drawText(text, x, y, labelPaint);
                canvas.restoreToCount(saveId);
            } else {
                canvas.drawText(text, x, y, labelPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float min, float max, boolean left) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        labelPaint.setTextSize(axis.getTextSize());
        labelPaint.setColor(axis.getTextColor());
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float gap = Utils.convertDpToPixel(4f);
        float x;
        if (left) {
            labelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? content.left - gap : content.left + gap;
        } else {
            labelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? content.right + gap : content.right - gap;
        }
        float half = textHeight(axis.getTextSize()) / 3f;
        for (float v : labelValues(axis, min, max)) {
            float y = content.bottom - (v - min) / (max - min) * content.height();
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), x, y + half, labelPaint);
        }
    }

    private void drawLegend(Canvas canvas, List<ILineDataSet> sets) {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) {
            return;
        }
        labelPaint.setTextSize(legend.getTextSize());
        labelPaint.setColor(legend.getTextColor());
        labelPaint.setTextAlign(Paint.Align.LEFT);
        float textHeight = textHeight(legend.getTextSize());
        float formSize = Utils.convertDpToPixel(8f);
        float gap = Utils.convertDpToPixel(6f);
        float total = 0;
        for (ILineDataSet set : sets) {
            float size = Float.isNaN(set.getFormSize()) ? formSize : Utils.convertDpToPixel(set.getFormSize());
            total += size + gap / 2 + labelPaint.measureText(set.getLabel() == null ? "" : set.getLabel()) + gap;
        }
        float x;
        if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
            x = content.right - total;
        } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
            x = content.centerX() - total / 2;
        } else {
            x = content.left;
        }
        float baseline;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            baseline = legend.isDrawInsideEnabled() ? content.top + textHeight : getPaddingTop() + textHeight;
        } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER) {
            baseline = content.centerY();
        } else {
            baseline = legend.isDrawInsideEnabled() ? content.bottom - gap : getHeight() - getPaddingBottom() - gap / 2;
        }
        for (ILineDataSet set : sets) {
            float size = Float.isNaN(set.getFormSize()) ? formSize : Utils.convertDpToPixel(set.getFormSize());
            float centerY = baseline - textHeight / 3f;
            linePaint.setColor(set.getColor());
            linePaint.setStyle(Paint.Style.FILL);
            if (legend.getForm() == Legend.LegendForm.LINE) {
                float w = Float.isNaN(set.getFormLineWidth()) ? Utils.convertDpToPixel(3f) : Utils.convertDpToPixel(set.getFormLineWidth());
                linePaint.setStrokeWidth(w);
                canvas.drawLine(x, centerY, x + size, centerY, linePaint);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2, centerY, size / 2, linePaint);
            } else {
                canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, linePaint);
            }
            x += size + gap / 2;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, labelPaint);
            x += labelPaint.measureText(label) + gap;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || description.getText() == null) {
            return;
        }
        labelPaint.setTextSize(description.getTextSize());
        labelPaint.setColor(description.getTextColor());
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), content.right - Utils.convertDpToPixel(4f),
                content.bottom - Utils.convertDpToPixel(4f), labelPaint);
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) {
            return;
        }
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        linePaint.setColor(set.getHighLightColor());
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float x = pixelX(highlight.getX());
        // Only a vertical 1dp line is drawn, unlike MPAndroidChart, which by default also draws a
        // horizontal line through the point, with the set's highlight line width.
        canvas.drawLine(x, content.top, x, content.bottom, linePaint);
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlight == null) {
            return;
        }
        markerView.draw(canvas, pixelX(highlight.getX()), pixelY(highlight.getY(), YAxis.AxisDependency.LEFT), getWidth());
    }

    // ---- touch ----

    /** The entry nearest to the touched pixel, over all data sets, or null. */
    private Highlight highlightAt(float px, float py) {
        // Any tap selects the nearest entry by pixel distance however far away it is, unlike
        // MPAndroidChart, which first finds the nearest x value and ignores entries beyond the
        // maximum highlight distance.
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = pixelX(e.getX()) - px;
                float dy = pixelY(e.getY(), YAxis.AxisDependency.LEFT) - py;
                float distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        prepare();
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastTouchX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && event.getPointerCount() == 1) {
                    float dx = event.getX() - lastTouchX;
                    // Scrolling stops when the finger does, unlike MPAndroidChart, which by
                    // default keeps scrolling with deceleration after a fling.
                    viewMinX -= dx / content.width() * visibleSpan;
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < Utils.convertDpToPixel(8f)
                        && Math.abs(event.getY() - downY) < Utils.convertDpToPixel(8f)) {
                    Highlight h = highlightAt(event.getX(), event.getY());
                    highlight = (highlight != null && h != null && highlight.getX() == h.getX()
                            && highlight.getDataSetIndex() == h.getDataSetIndex()) ? null : h;
                    if (highlight != null && markerView != null) {
                        markerView.refreshContent(data.getDataSets().get(highlight.getDataSetIndex())
                                .getEntryForIndex(indexOf(highlight)), highlight);
                    }
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private int indexOf(Highlight h) {
        ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX() && set.getEntryForIndex(i).getY() == h.getY()) {
                return i;
            }
        }
        return 0;
    }
}
