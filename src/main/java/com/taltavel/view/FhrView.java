/*
 * Holds the sample list and redraws whenever it changes. addBeat, the two mark methods, clear and
 * onDraw all synchronize on the view, so drawing never sees the list mid-change while samples
 * arrive from another thread. A mark asked for before any sample exists is kept in a pending flag
 * and put on the next sample that addBeat receives. setDataList keeps the caller's list itself, so
 * later addBeat calls grow that same list.
 */
package com.taltavel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brarivik.paxz.R;

import java.util.LinkedList;

/**
 * Live fetal heart rate and contraction chart: the latest 720 samples (6 minutes at two a second)
 * fill the width, FHR 50..210 bpm in the upper band and TOCO 0..100 in the lower band, as in
 * FhrDetailView. Marks for the mother's fetal movements and for TOCO zeroing are put on the newest
 * sample (status1 bits 3 and 4), so they go with the saved session too.
 */
public class FhrView extends View {
    /**
     * Neighbouring heart rates further apart than this are not joined. For example, 140 then 175
     * draws only a point at 175.
     */
    private static final int BREAK_VALUE = 30;
    private static final int FHR_MAX = 210;
    private static final int FHR_MIN = 50;
    private static final int TOCO_MAX = 100;
    /**
     * Only the newest MAX_SIZE samples are drawn, and the width is split into this many steps.
     */
    private static final int MAX_SIZE = 720;
    /**
     * Bit values 8 and 16 are status1 bits 3 and 4.
     */
    private static final int MARK_FM = 8;
    private static final int MARK_TOCO_RESET = 16;

    /**
     * Not final, because setDataList replaces it.
     */
    private LinkedList<Listener.TimeData> dataList = new LinkedList<>();
    /**
     * Set only while the list is empty. addBeat consumes it and clears it.
     */
    private boolean mPendingSelfBeat;
    private boolean mPendingTocoReset;
    private final Paint mFhrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap beatZdBmp;
    private Bitmap tocoResetBmp;
    private Bitmap bgBitmap;

    public FhrView(Context context) {
        this(context, null);
    }

    public FhrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FhrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float lineWidth = getResources().getDimension(R.dimen.line_width_new);
        mFhrPaint.setColor(getResources().getColor(R.color.blue));
        mFhrPaint.setStrokeWidth(lineWidth);
        mTocoPaint.setColor(getResources().getColor(R.color.green));
        mTocoPaint.setStrokeWidth(lineWidth);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(20);
        beatZdBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.beat_zd);
        tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.toco_reset_mark);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fhr_monitor_toco);
    }

    /** Shows this list; later addBeat calls add to it. */
    public synchronized void setDataList(LinkedList<Listener.TimeData> dataList) {
        // Null becomes an empty list, so later addBeat and onDraw calls need no null checks.
        this.dataList = dataList == null ? new LinkedList<Listener.TimeData>() : dataList;
        postInvalidate();
    }

    public synchronized LinkedList<Listener.TimeData> getDataList() {
        return dataList;
    }

    /** Adds the newest sample (from any thread). */
    public synchronized void addBeat(Listener.TimeData data) {
        // Pending marks go onto the sample before it joins the list, so onDraw never sees it
        // unmarked.
        if (mPendingSelfBeat) {
            mark(data, MARK_FM);
            mPendingSelfBeat = false;
        }
        if (mPendingTocoReset) {
            mark(data, MARK_TOCO_RESET);
            mPendingTocoReset = false;
        }
        dataList.add(data);
        postInvalidate();
    }

    /** The mother felt a fetal movement: marks the newest sample (or the next one). */
    public synchronized void addSelfBeat() {
        if (dataList.isEmpty())
            mPendingSelfBeat = true;
        else
            mark(dataList.getLast(), MARK_FM);
        postInvalidate();
    }

    /** TOCO was zeroed: marks the newest sample (or the next one). */
    public synchronized void addTocoReset() {
        if (dataList.isEmpty())
            mPendingTocoReset = true;
        else
            mark(dataList.getLast(), MARK_TOCO_RESET);
        postInvalidate();
    }

    private static void mark(Listener.TimeData data, int bit) {
        // The status1 bit is what onDraw reads; beatZd or tocoReset mirrors it. Any bit other than
        // MARK_FM counts as a TOCO reset.
        data.status1 |= bit;
        if (bit == MARK_FM)
            data.beatZd = 1;
        else
            data.tocoReset = 1;
    }

    public synchronized void clear() {
        dataList.clear();
        // Pending marks are dropped too, so a mark made before clear() can't land on the next
        // session's first sample.
        mPendingSelfBeat = false;
        mPendingTocoReset = false;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact height is used as given; otherwise the view asks for 250 dp. Width always takes
        // the spec size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (250 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // Nothing can be drawn before layout gives the view a size.
        if (width == 0 || height == 0)
            return;
        if (bgBitmap != null)
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), null);
        // Band edges follow the 760-pixel-high background image, as in FhrDetailView.
        float fhrTop = height * 18f / 760, fhrBottom = height * 488f / 760;
        float tocoTop = height * 530f / 760, tocoBottom = height * 743f / 760;
        // Pixels per bpm. At height 760 the band spans 470 px over 160 bpm, so 2.9375 px per bpm,
        // and 140 bpm sits at y = 18 + 2.9375 × 70 ≈ 223.6.
        float fhrScale = (fhrBottom - fhrTop) / (FHR_MAX - FHR_MIN);
        float tocoScale = (tocoBottom - tocoTop) / TOCO_MAX;
        // Pixels per sample: a width of 1440 gives 2 px.
        float wide = 1f * width / MAX_SIZE;

        int size = dataList.size();
        // Older samples scroll off the left. With 1000 samples, first = 280 is drawn at x = 0.
        // Minute labels fall at i = 360, 480 … and read 3', 4' …, because 120 samples make a
        // minute at two a second.
        int first = Math.max(0, size - MAX_SIZE);
        // Minute labels count from the start of the session.
        for (int i = first; i < size; i++)
            if (i > 0 && i % 120 == 0)
                canvas.drawText(i / 120 + "'", (i - first) * wide, tocoTop - 8, mTextPaint);
        Listener.TimeData last = null;
        for (int i = first; i < size; i++) {
            Listener.TimeData curr = dataList.get(i);
            float x = (i - first) * wide;
            // Higher rates sit higher: FHR_MAX maps to fhrTop, and y grows as the rate falls.
            float fhrY = fhrTop + fhrScale * (FHR_MAX - curr.heartRate);
            float tocoY = tocoTop + tocoScale * (TOCO_MAX - curr.tocoWave);
            if (last != null) {
                float lastX = x - wide;
                boolean lastIn = last.heartRate >= FHR_MIN && last.heartRate <= FHR_MAX;
                boolean currIn = curr.heartRate >= FHR_MIN && curr.heartRate <= FHR_MAX;
                // Either sample outside 50..210, such as 0 while the signal is lost, leaves a gap
                // in the FHR line.
                if (lastIn && currIn) {
                    if (Math.abs(last.heartRate - curr.heartRate) <= BREAK_VALUE)
                        canvas.drawLine(lastX, fhrTop + fhrScale * (FHR_MAX - last.heartRate), x, fhrY, mFhrPaint);
                    else
                        canvas.drawPoint(x, fhrY, mFhrPaint);
                }
                // The TOCO line has no range check or break, so it is always joined.
                canvas.drawLine(lastX, tocoTop + tocoScale * (TOCO_MAX - last.tocoWave), x, tocoY, mTocoPaint);
            }
            // Marks are drawn centered on the sample's x, hanging from the top of their band.
            if ((curr.status1 & MARK_FM) != 0 && beatZdBmp != null)
                canvas.drawBitmap(beatZdBmp, x - beatZdBmp.getWidth() / 2f, fhrTop, null);
            if ((curr.status1 & MARK_TOCO_RESET) != 0 && tocoResetBmp != null)
                canvas.drawBitmap(tocoResetBmp, x - tocoResetBmp.getWidth() / 2f, tocoTop, null);
            last = curr;
        }
    }
}
