/*
 * Android view that draws twelve waveform traces over a two-level grid. It is fed one package of
 * short samples at a time through addSourcePointNewSecond. Early packages are collected into fixed
 * sample buffers. Once more than SAMPLE_LENGTH samples have arrived, one setup pass measures each
 * trace's range, picks a vertical magnification and per-trace baselines, and copies the collection
 * into screen-width ring rows. Later packages overwrite those rows at a moving write position,
 * with a short run of break markers just ahead of it, and the layout is recalculated whenever that
 * position wraps. Every package is thinned by compress, and onDraw draws traces only after setup.
 */
package tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class Cardiograph12View extends View {

    protected Context mContext;
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    /**
     * Grid spacing, the gaps between traces, the horizontal step per sample and the drawn trace
     * heights are all derived from this value. Changing it moves every one of them together.
     */
    protected float mSGridWidth = 10.0f; //small grid width
    /**
     * Vertical magnifications, chosen by index. Indexes 0 to 2 (0.5, 1 and 2) are the candidates
     * listed in AllIndexSet. The chosen entry multiplies the drawn sample heights, the layout
     * bands, the calibration pulse height and the mm/mv figure in the footer.
     */
    float[] mScale = {0.5f, 1, 2, 0.1f};
    /**
     * Candidate pairs of mScale indexes, one for the first six traces and one for the last six,
     * tried in this order: magnification 2, then 1, then 0.5. The first pair whose scaled square
     * count fits the view height is kept. Because each listed pair repeats the same index, both
     * groups always end up with the same magnification.
     */
    int[][] AllIndexSet = {{2, 2}, {1, 1}, {0, 0}};
    /**
     * Chosen mScale indexes. [0] applies to the first six traces and [1] to the last six. The
     * array starts as {0, 0}, which means 0.5, and it keeps its previous value whenever no
     * candidate in AllIndexSet fits.
     */
    int[] mRealScale = new int[2];
    /**
     * Spare vertical pixels for each of the thirteen gaps around and between the twelve bands.
     * setCoordinateOrigin adds it to the one-square gap. The setup path and the short
     * recalculation path set it negative when even magnification 0.5 overflows the height.
     */
    float extraSpace = 0f;
    /**
     * drawSquareDetail assigns it again before every grid draw, so it always stays five small
     * squares.
     */
    protected float mGridWidth = mSGridWidth * 5; //big grid width
    /**
     * Divisor of the calibration pulse height. With 1, the pulse rises 100 pixels before
     * magnification.
     */
    private static final double D = 1;
    /**
     * Number of traces. LEAD_COUNT + 1 is also the number of gaps that the layout reserves, one
     * square each, when it works out the square budget.
     */
    private int LEAD_COUNT = 12;
    /**
     * Each call to addSourcePointNewSecond replaces this with the length of the incoming row 0.
     * Compress bounds, write-position advances and the resetFirstBlock range therefore always
     * describe the most recent package.
     */
    private int PACKAGE_LENGTH = 8;
    /**
     * Ring capacity in samples, fixed at setup as floor(view width / axisXStride). A 1080-pixel
     * view with a 0.5 step gives 2160.
     */
    private int arrayLength;
    private int xAxisColor = Color.RED;
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    /**
     * Chooses which of the three footer strings drawText centres. Any value other than 0, 1 or 2
     * leaves the centre of the footer empty.
     */
    private int mMuscleFilterSignal = 2;
    /**
     * Total small squares that the first six and the last six traces need at magnification 1.
     * Setup adds to them without clearing them first. That works because they are zero after
     * construction and after resetAllDataDouglas, and reCalculateX_YLocation clears them itself.
     */
    int topNumberOfSquare = 0, bottomNumberOfSquare = 0;
    /**
     * Horizontal pixels per sample: mSGridWidth * 25 / mDigestFre = 10 * 25 / 500 = 0.5. So 500
     * samples span 25 small squares.
     */
    float axisXStride = 0.5f;
    /**
     * Length of the break-marker run written just ahead of the write position. It is also the
     * number of spare slots at the end of each ring row. Those slots absorb a package that crosses
     * the end of the ring before its overrun is copied to the front.
     */
    private int dataBlankAuxiliary = 8;
    /**
     * Marker that breaks the drawn line. Every stored sample is a whole number or a half, because
     * rows are shorts and the derived traces use sums, differences and halves. A real sample can
     * therefore never equal this marker.
     */
    private float dataBlankValue = 0.143528f;
    /**
     * Collection threshold. Packages go into the sample buffers while the running total is at most
     * 850, so setup runs on the first call after the total passes 850. The buffers hold 100 slots
     * beyond that, so a package written when the total is still 850 may carry at most 100 samples.
     */
    private int SAMPLE_LENGTH = 850;
    /**
     * Divisor in the horizontal step. A larger value packs samples closer together and puts more
     * of them into the same screen width.
     */
    private float mDigestFre = 500f;
    /**
     * Sample-to-square factor used when drawing. 0.03125 equals the 10 / 320 that
     * setCoordinateOrigin uses, so a value drawn against its baseline lines up with the band
     * computed for its range.
     */
    private float mInitialScale = 0.03125f;
    /**
     * Marker that compress writes over dropped points, and the initial content of fresh ring rows.
     * Drawing and the range scans skip it. Like dataBlankValue, it is neither a whole number nor a
     * half, so a real sample never matches it.
     */
    private float mEmptyYFlag = 0.3247812f;
    /**
     * Collection buffers, one per trace. Row 0 holds the value and row 1 holds the x position. 950
     * slots cover the 850-sample threshold plus one trailing package of up to 100. At setup, only
     * row 0 is copied into the ring rows.
     */
    private float[][] mGuideLinesArray1Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArray2Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArray3Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayAVRSample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayAVLSample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayAVFSample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV1Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV2Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV3Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV4Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV5Sample = new float[2][SAMPLE_LENGTH + 100];
    private float[][] mGuideLinesArrayV6Sample = new float[2][SAMPLE_LENGTH + 100];
    /**
     * For each trace, one (max, min) pair per 600-sample block of the ring: slot 2k holds block
     * k's maximum and slot 2k+1 its minimum. Setup sizes it to 2 * (floor(capacity / 600) + 1). A
     * capacity of 2160 gives 4 pairs, or 8 slots.
     */
    private float[][] mPreviousMaxMinDataArray;
    /**
     * Layout range for each trace: [0] is the upper value and [1] the lower. Clamping raises [0]
     * so the difference stays between 160 and 640, which gives each trace a band of 5 to 20 small
     * squares at magnification 1.
     */
    float[][] maxMinSample = new float[LEAD_COUNT][2];

    /**
     * Ring rows used after setup, one per trace, each arrayLength + dataBlankAuxiliary long. Row 0
     * holds a value or a marker, and row 1 holds the fixed x position i * axisXStride. They are
     * null before setup and after resetAllDataDouglas.
     */
    private float[][] mGuideLinesArray1;
    private float[][] mGuideLinesArray2;
    private float[][] mGuideLinesArray3;
    private float[][] mGuideLinesArrayAVF;
    private float[][] mGuideLinesArrayAVL;
    private float[][] mGuideLinesArrayAVR;
    private float[][] mGuideLinesArrayV1;
    private float[][] mGuideLinesArrayV2;
    private float[][] mGuideLinesArrayV3;
    private float[][] mGuideLinesArrayV4;
    private float[][] mGuideLinesArrayV5;
    private float[][] mGuideLinesArrayV6;
    /**
     * Write position. During collection it advances together with mTotalLengthSecond. After setup
     * it is the ring index where the next package starts, and it wraps back towards 0 whenever the
     * end of the ring is reached.
     */
    private int mEffectiveLengthSecond;
    /**
     * Number of samples received since construction or the last reset. It grows on every call. Its
     * only use is to separate the collection phase from the ring phase and to mark where collected
     * data ends at setup.
     */
    private int mTotalLengthSecond;
    /**
     * Becomes true once setup has laid out the traces. It gates ring writing in
     * addSourcePointNewSecond and trace drawing in onDraw, and resetAllDataDouglas clears it.
     */
    private boolean sampleFlag;
    /**
     * setCoordinateOrigin sets this to the y at which the last trace's lower layout value is
     * drawn.
     */
    float YBottomCelibration;
    /**
     * setCoordinateOrigin sets this to the y of the bottom edge of the sixth band, where the first
     * group's stack ends.
     */
    float YTopCelibration;
    /**
     * Incremented on each call to addSourcePointNewSecond, and used only in its log line.
     */
    int count;
    int countAdd;

    // zero-axis positions of each lead
    float zeroAxis1x, zeroAxis1xReal, zeroAxis1y;
    /**
     * For every trace on these lines and the one above, x is always 0 and xReal copies it. y is
     * the baseline at which a value of zero is drawn, and only setCoordinateOrigin writes it.
     */
    float zeroAxis2x, zeroAxis2xReal, zeroAxis2y;
    float zeroAxis3x, zeroAxis3xReal, zeroAxis3y;
    float zeroAxisAVFx, zeroAxisAVFxReal, zeroAxisAVFy;
    float zeroAxisAVLx, zeroAxisAVLxReal, zeroAxisAVLy;
    float zeroAxisAVRx, zeroAxisAVRxReal, zeroAxisAVRy;
    float zeroAxisV1x, zeroAxisV1xReal, zeroAxisV1y;
    float zeroAxisV2x, zeroAxisV2xReal, zeroAxisV2y;
    float zeroAxisV3x, zeroAxisV3xReal, zeroAxisV3y;
    float zeroAxisV4x, zeroAxisV4xReal, zeroAxisV4y;
    float zeroAxisV5x, zeroAxisV5xReal, zeroAxisV5y;
    float zeroAxisV6x, zeroAxisV6xReal, zeroAxisV6y;

    private final int SPLIT_PIECE_LENGTH = 600;
    /**
     * One paint shared by every drawing method. drawText calls reset on it, so each method sets
     * the color, style and width it needs before drawing.
     */
    protected Paint mPaint = new Paint();
    /**
     * Receives the view's screen position on each draw through getLocationOnScreen.
     */
    int[] location;
    /**
     * Allocated as 12 rows of 1530 in the three-argument constructor, which every constructor
     * reaches.
     */
    float[][] sampleData;

    /**
     * Chains to the two-argument constructor, so sampleFlag and axisXStride are set on this path
     * too.
     */
    public Cardiograph12View(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * Chains to the three-argument constructor first, then runs its own assignments. This is the
     * constructor Android layout inflation calls, so views created from XML also recompute
     * axisXStride here.
     */
    public Cardiograph12View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
        sampleFlag = false;
        // 10 * 25 / 500 = 0.5 pixels per sample. This equals the field initializer while
        // mSGridWidth and mDigestFre keep their initial values.
        axisXStride = mSGridWidth * 25 / mDigestFre;
    }

    /**
     * Every constructor path ends here. It allocates the screen-location buffer and the sampleData
     * rows before the other constructors run their own assignments.
     */
    public Cardiograph12View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.location = new int[2];
        this.sampleData = new float[LEAD_COUNT][1530];
    }

    /**
     * Paints the background and grid on every frame. Labels, traces and the calibration pulse are
     * drawn only after setup. drawText runs before drawLineNewSecond because it resets the shared
     * paint, and the trace drawing then sets its own stroke, color and antialiasing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initDataAndBackground(canvas);
        drawSquareDetail(canvas);
        // Before setup, neither ring rows nor baselines exist, so only the empty grid is shown.
        // After resetAllDataDouglas the display returns to this state.
        if (sampleFlag) {
            drawText(canvas);
            drawLineNewSecond(canvas);
            drawCalibration(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Places the pulse at the left edge with its base six small squares above the bottom. Its
     * height uses the second group's magnification, the same factor that the footer's mm/mv figure
     * reports.
     */
    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);
        float xPos = 0, yPos = (getMeasuredHeight() - mSGridWidth * 6);
        mPaint.setStyle(Paint.Style.STROKE);
        drawCalibration(xPos, yPos, mScale[mRealScale[1]], canvas);
    }

    /**
     * Draws a step from xPos + 10 to xPos + 70: 20 px flat, a rise of (100 / D) * scale, 20 px
     * flat, a drop back to the base, then 20 px flat. With 10-pixel squares, scale 1 gives a 100
     * px rise (ten small squares), 0.5 gives 50 px and 2 gives 200 px.
     */
    private void drawCalibration(float xPos, float yPos, float scale, Canvas canvas) {
        Path path = new Path();
        float height = (float) (100 / D);
        path.moveTo(xPos + 10, yPos);
        path.lineTo(xPos + 30, yPos);
        path.lineTo(xPos + 30, (yPos - height * scale));
        path.lineTo(xPos + 50, (yPos - height * scale));
        path.lineTo(xPos + 50, yPos);
        path.lineTo(xPos + 70, yPos);
        canvas.drawPath(path, mPaint);
    }

    /**
     * Grid counts and screen position are written by the draw methods. width and height come from
     * onSizeChanged and are refreshed from the measured size at setup.
     */
    int locationLeft, locationHeight, vBNum, hBNum, vSNum, numberOfSquare;
    float width, height;

    /**
     * Stores the new size. The grid uses it for line lengths, and reCalculateX_YLocation uses
     * height to count the available squares.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Draws the small grid first and the large grid over it, so large lines show where the two
     * coincide. Line counts come from the measured size, and each loop draws count + 1 lines so
     * the last line lands on or inside the far edge. A 1080-wide view gets 109 small vertical
     * lines at 0 to 1080 and 22 large ones at 0 to 1050.
     */
    private void drawSquareDetail(Canvas canvas) {
        vSNum = (int) (getMeasuredWidth() / mSGridWidth);
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i <= vSNum; i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, height, mPaint);
        }
        int hSNum = (int) (getMeasuredHeight() / mSGridWidth);
        for (int i = 0; i <= hSNum; i++) {
            canvas.drawLine(0, i * mSGridWidth, width, i * mSGridWidth, mPaint);
        }
        // Recomputed here so that a change to mSGridWidth also moves the large grid.
        mGridWidth = mSGridWidth * 5;
        mPaint.setColor(mGridColor);
        vBNum = (int) (getMeasuredWidth() / mGridWidth);
        for (int i = 0; i <= vBNum; i++) {
            canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, height, mPaint);
        }
        hBNum = (int) (getMeasuredHeight() / mGridWidth);
        for (int i = 0; i <= hBNum; i++) {
            canvas.drawLine(0, i * mGridWidth, width, i * mGridWidth, mPaint);
        }
    }

    /**
     * Fills the canvas with the background color, which also erases the previous frame. It then
     * records the view's screen position in location, locationLeft and locationHeight.
     */
    private void initDataAndBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        getLocationOnScreen(location);
        locationLeft = location[0];
        locationHeight = location[1];
    }


    /**
     * Works out the zero-axis coordinates of the twelve leads and the calibration
     * bounds from the sample ranges and the current scale.
     */
    private void setCoordinateOrigin() {
        // One small square of fixed gap per band, plus the spare space that layout shares out.
        float smallLength = mSGridWidth;
        float distanceDataLine = (mSGridWidth + extraSpace);

        // x starts at 0 for every trace, so all traces begin at the left edge and share the ring x
        // positions. Each y is distanceDataLine times the trace's position (1 to 12), plus the
        // full bands of the traces above it, plus the trace's upper value in pixels (upper / 320 *
        // 10 squares). The upper value therefore lands exactly at the top of its band. Example: d
        // = 30.77, upper 320, magnification 1 gives 30.77 + 100 = 130.77.
        zeroAxis1x = 0;
        zeroAxis1y = distanceDataLine + (maxMinSample[0][0]
                / 320f * 10f
                * smallLength * mScale[mRealScale[0]]);
        zeroAxis1xReal = zeroAxis1x;

        zeroAxis2x = 0;
        zeroAxis2y = distanceDataLine * 2 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[1][0]
                / 320f * 10f
                * smallLength)) * mScale[mRealScale[0]];
        zeroAxis2xReal = zeroAxis2x;

        zeroAxis3x = 0;
        // Each band is rounded up separately before the bands are summed. Two ranges of 170
        // therefore take 6 + 6 = 12 squares, not ceil(340 / 32) = 11, which matches the square
        // totals used to choose the magnification.
        zeroAxis3y = distanceDataLine * 3 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[2][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxis3xReal = zeroAxis3x;

        zeroAxisAVRx = 0;
        // Adds a third full band and a fourth gap. Each later baseline extends the same sum by one
        // more band and one more distanceDataLine.
        zeroAxisAVRy = distanceDataLine * 4 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[3][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVRxReal = zeroAxisAVRx;

        zeroAxisAVLx = 0;
        zeroAxisAVLy = distanceDataLine * 5 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[4][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVLxReal = zeroAxisAVLx;

        zeroAxisAVFx = 0;
        // Last trace of the first group. YTopCelibration below uses the same sum, but with aVF's
        // full band in place of aVF's upper offset.
        zeroAxisAVFy = distanceDataLine * 6 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[5][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVFxReal = zeroAxisAVFx;

        zeroAxisV1x = 0;
        // The six upper bands stay at mRealScale[0], and only this trace's own terms use
        // mRealScale[1]. The two groups are scaled independently in the formula, even though every
        // pair in AllIndexSet gives them the same index.
        zeroAxisV1y = distanceDataLine * 7 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + (maxMinSample[6][0] / 320f
                * 10f * smallLength) * mScale[mRealScale[1]];
        zeroAxisV1xReal = zeroAxisV1x;

        zeroAxisV2x = 0;
        // Adds V1's band at the second group's magnification. Each remaining trace appends one
        // more band of the previous trace in the same way.
        zeroAxisV2y = distanceDataLine * 8 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[7][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV2xReal = zeroAxisV2x;

        zeroAxisV3x = 0;
        // Gap count is 9 here, and the second-group sum now holds the bands of V1 and V2. V4 to V6
        // follow the same pattern with one more term each.
        zeroAxisV3y = distanceDataLine * 9 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[8][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV3xReal = zeroAxisV3x;

        zeroAxisV4x = 0;
        zeroAxisV4y = distanceDataLine * 10 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[9][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV4xReal = zeroAxisV4x;

        zeroAxisV5x = 0;
        zeroAxisV5y = distanceDataLine * 11 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[9][0] - maxMinSample[9][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[10][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV5xReal = zeroAxisV5x;

        zeroAxisV6x = 0;
        zeroAxisV6y = distanceDataLine * 12 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[9][0] - maxMinSample[9][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[10][0] - maxMinSample[10][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[11][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV6xReal = zeroAxisV6x;

        // Same gap and band sum as the aVF baseline, but with aVF's full band in place of its
        // upper offset. The result is the bottom edge of the sixth band.
        YTopCelibration = distanceDataLine * 6 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        // Moves from V6's baseline by its lower value: lower / 320 * 10 squares at the second
        // magnification. A negative lower value gives a y below the baseline.
        YBottomCelibration = zeroAxisV6y
                - (maxMinSample[11][1] / 320f * 10f
                * smallLength * mScale[mRealScale[1]]);
    }

/**
 * 12导联曲线绘制
 *
 */
    public void drawText(Canvas canvas) {
        // Clears style, alignment and antialiasing left by earlier calls, so text starts from
        // default paint settings. Every later drawing method sets what it needs again.
        mPaint.reset();
        mPaint.setColor(mBlockColor);
        mPaint.setTextSize(35);
        // Each label sits 70 px right of its trace's x and 20 px above its baseline, so labels
        // move with every recalculation of the layout.
        canvas.drawText("I", zeroAxis1x+70,zeroAxis1y-20, mPaint);
        canvas.drawText("II", zeroAxis2x+70,zeroAxis2y-20, mPaint);
        canvas.drawText("III", zeroAxis3x+70,zeroAxis3y-20, mPaint);
        canvas.drawText("aVR", zeroAxisAVRx+70,zeroAxisAVRy-20, mPaint);
        canvas.drawText("aVL", zeroAxisAVLx+70,zeroAxisAVLy-20, mPaint);
        canvas.drawText("aVF", zeroAxisAVFx+70,zeroAxisAVFy-20, mPaint);
        canvas.drawText("V1", zeroAxisV1x+70,zeroAxisV1y-20, mPaint);
        canvas.drawText("V2", zeroAxisV2x+70,zeroAxisV2y-20, mPaint);
        canvas.drawText("V3", zeroAxisV3x+70,zeroAxisV3y-20, mPaint);
        canvas.drawText("V4", zeroAxisV4x+70,zeroAxisV4y-20, mPaint);
        canvas.drawText("V5", zeroAxisV5x+70,zeroAxisV5y-20, mPaint);
        canvas.drawText("V6", zeroAxisV6x+70,zeroAxisV6y-20, mPaint);
        // Footer text in half-transparent red (alpha 127), all on one line two small squares above
        // the bottom. The speed text is right-aligned to the right edge, the magnification is
        // left-aligned at x = 0, and the filter text is centred.
        mPaint.setTextSize(25);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(127);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("25mm/s", getMeasuredWidth(), getMeasuredHeight() - mSGridWidth * 2, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // Shows the second group's magnification times 10 as a whole number: 0.5 gives 5, 1 gives
        // 10 and 2 gives 20.
        canvas.drawText((int) (mScale[mRealScale[1]] * 10) + "mm/mv", 0, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The three strings differ only in their last field: OFF, 25Hz or 35Hz.
        if (mMuscleFilterSignal == 0) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|OFF", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        } else if (mMuscleFilterSignal == 1) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|25Hz", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        } else if (mMuscleFilterSignal == 2) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|35Hz", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        }
    }

    //设置原点距离
    private void setStride_X() {
        // Recomputes the horizontal step: 10 * 25 / 500 = 0.5 pixels per sample. Rows that already
        // exist keep the x positions they were filled with, so a changed step only affects rows
        // built afterwards.
        double realDistance = mSGridWidth * 25 / mDigestFre;
        axisXStride = (float) (realDistance );
    }

    /**
     * 道格拉斯-普克曲线算法
     *
     */
    public void compress(int p1, int p2, float[][] arcs_sub) {
        // Thins row 0 between p1 and p2 inclusive, using row 1 as x. a, b and c are built from the
        // two endpoints and divided by the Euclidean distance between them. Row 1 always holds
        // distinct multiples of axisXStride, so that distance is nonzero whenever p1 < p2. The
        // endpoints themselves are never written, so each package keeps its first and last value.
        double a = (arcs_sub[0][p1] - arcs_sub[0][p2]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        double b = (arcs_sub[1][p2] - arcs_sub[1][p1]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        double c = (arcs_sub[1][p1] * arcs_sub[0][p2] - arcs_sub[1][p2] * arcs_sub[0][p1]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        // Adjacent endpoints leave nothing to thin. Callers must pass p2 > p1. A one-sample
        // package gives p1 == p2, which leaves the score list below empty, and then get(0) throws.
        if ((p1 + 1) == p2) return;//如果只有一点
        double max = 0;
        List<Double> distances = new ArrayList<>();
        // Score for each interior point: |value * a + x * b + c| / sqrt(a² + b²). The scores are
        // kept so the maximum can be found before anything is changed.
        for (int i = p1 + 1; i < p2; i++) {
            distances.add(Math.abs((arcs_sub[1][i] * a + arcs_sub[0][i] * b + c)) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)));
        }//算距离
        // At least one score exists here, because p2 >= p1 + 2 after the early return.
        max = distances.get(0);
        for (int i = 1; i < distances.size(); i++) {
            if (distances.get(i) > max) max = distances.get(i);
        }
        //结束 找最大,及其下标
        if ((max > 1)) {
            // When a score exceeds 1, the interior point with the highest score splits the range
            // and both halves are thinned recursively. Recomputing the same expression finds that
            // point again, and on ties the last one wins. The two halves share the split point as
            // an endpoint, so it is kept.
            int index = 0;
            for (int i = p1 + 1; i < p2; i++) {
                if (Math.abs((arcs_sub[1][i] * a + arcs_sub[0][i] * b + c)) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)) == max) {
                    index = i;
                }
            }
            compress(p1, index, arcs_sub);
            compress(index, p2, arcs_sub);
        } else {
            // Otherwise every interior point is overwritten with mEmptyYFlag. Drawing skips these
            // points and joins the surviving neighbours with one segment, and the range scans at
            // setup ignore them.
            for (int i = p1 + 1; i < p2; i++) {
                arcs_sub[0][i] = mEmptyYFlag;
            }//小于误差范围,全部置空
        }
    }

    /*---------------------------------------Add data---------------------------------*/
    public void addSourcePointNewSecond(short[][] mStSourcePoint,int muscleFilterSignal){
        // Takes one package of samples per call: rows 0..7 of mStSourcePoint, each at least as
        // long as row 0. Rows 0 and 1 feed leads 0..5, and rows 2..7 feed leads 6..11 directly.
        // muscleFilterSignal is stored in mMuscleFilterSignal on every call.
        mMuscleFilterSignal=muscleFilterSignal;

        // count only feeds this log line and has no effect on drawing.
        Log.i("lyj","------count:"+(count++));
        // Packages may differ in length. Every bound below (compress ranges, write advances, the
        // wrap tests, the resetFirstBlock range) uses this value, so all rows of a package must be
        // at least this long.
        PACKAGE_LENGTH=mStSourcePoint[0].length;
        // Collection phase: runs while at most 850 samples have been received. Writes start at
        // mTotalLengthSecond, so the buffers fill contiguously from index 0 after construction or
        // resetAllDataDouglas.
        if(mTotalLengthSecond<=SAMPLE_LENGTH){
            for (int i = 0; i < LEAD_COUNT; i++) {
                switch (i) {
                    case 0:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArray1Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i][j];  // Raw value
                            mGuideLinesArray1Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        // Each package is thinned right after it is written, so compress only ever
                        // sees this package's span and its endpoints stay real samples. In
                        // particular, index 0 of every buffer is never a marker, which the range
                        // scan at setup relies on when it seeds from index 0.
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1Sample);
                        break;
                    case 1:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArray2Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i][j];  // Raw value
                            mGuideLinesArray2Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }

                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2Sample);
                        break;
                    case 2:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // Third trace is row 1 minus row 0. Example: row 0 = 100 and row 1 =
                            // 300 give 200.
                            mGuideLinesArray3Sample[0][j + mTotalLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                            mGuideLinesArray3Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3Sample);
                        break;
                    /*******************aVR*********************/
                    case 3:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVR is minus half the sum of rows 0 and 1. Example: 100 and 300 give
                            // -200.
                            mGuideLinesArrayAVRSample[0][j + mTotalLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                            mGuideLinesArrayAVRSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVRSample);
                        break;
                    /*******************aVL*********************/
                    case 4:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVL is row 0 minus half of row 1. Example: 100 and 300 give -50.
                            mGuideLinesArrayAVLSample[0][j + mTotalLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                            mGuideLinesArrayAVLSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVLSample);
                        break;
                    /*******************aVF*********************/
                    case 5:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVF is row 1 minus half of row 0. Example: 100 and 300 give 250.
                            mGuideLinesArrayAVFSample[0][j + mTotalLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                            mGuideLinesArrayAVFSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVFSample);
                        break;
                    case 6:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // Traces 6 to 11 take rows 2 to 7 directly through i - 4, so each
                            // package must have at least eight rows.
                            mGuideLinesArrayV1Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV1Sample[1][j + mTotalLengthSecond] = (mEffectiveLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1Sample);
                        break;
                    case 7:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV2Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV2Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2Sample);
                        break;
                    case 8:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV3Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV3Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3Sample);
                        break;
                    case 9:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV4Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV4Sample[1][j + mTotalLengthSecond] = (mEffectiveLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4Sample);
                        break;
                    case 10:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV5Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV5Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5Sample);
                        break;
                    case 11:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV6Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV6Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6Sample);
                        break;
                }

            }

            // Advances alongside mTotalLengthSecond during collection. Setup overwrites it with
            // mTotalLengthSecond, so the ring write position continues right after the copied
            // data.
            mEffectiveLengthSecond+=PACKAGE_LENGTH;

        }
        else{
            // Setup runs once, on the first call after collection. It measures each trace's range,
            // chooses magnification and spacing, builds the ring rows, seeds the block extremes
            // and computes the baselines. This block does not store the current package; the
            // ring-writing branch right after it stores that package in the same call.
            if(sampleFlag==false){
                for (int i = 0; i < LEAD_COUNT; i++) {
                    switch (i) {
                        case 0:
                            // Upper and lower values are seeded from index 0, which compress never
                            // overwrites. The scan then covers the first SAMPLE_LENGTH samples and
                            // skips dropped points. Samples collected beyond index 849 are still
                            // copied into the ring below, but they are not scanned here.
                            maxMinSample[i][0]=mGuideLinesArray1Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray1Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray1Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArray1Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray1Sample[0][j];
                                }
                                if(mGuideLinesArray1Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray1Sample[0][j];
                                }
                            }
                            break;
                        case 1:
                            maxMinSample[i][0]=mGuideLinesArray2Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray2Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray2Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArray2Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray2Sample[0][j];
                                }
                                if(mGuideLinesArray2Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray2Sample[0][j];
                                }
                            }
                            break;
                        case 2:
                            maxMinSample[i][0]=mGuideLinesArray3Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray3Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray3Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArray3Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray3Sample[0][j];
                                }
                                if(mGuideLinesArray3Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray3Sample[0][j];
                                }
                            }
                            break;
                        case 3:
                            maxMinSample[i][0]=mGuideLinesArrayAVRSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVRSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVRSample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayAVRSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVRSample[0][j];
                                }
                                if(mGuideLinesArrayAVRSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVRSample[0][j];
                                }
                            }
                            break;
                        case 4:
                            maxMinSample[i][0]=mGuideLinesArrayAVLSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVLSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVLSample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayAVLSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVLSample[0][j];
                                }
                                if(mGuideLinesArrayAVLSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVLSample[0][j];
                                }
                            }
                            break;
                        case 5:
                            maxMinSample[i][0]=mGuideLinesArrayAVFSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVFSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVFSample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayAVFSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVFSample[0][j];
                                }
                                if(mGuideLinesArrayAVFSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVFSample[0][j];
                                }
                            }
                            break;
                        case 6:
                            maxMinSample[i][0]=mGuideLinesArrayV1Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV1Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV1Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV1Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV1Sample[0][j];
                                }
                                if(mGuideLinesArrayV1Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV1Sample[0][j];
                                }
                            }
                            break;
                        case 7:
                            maxMinSample[i][0]=mGuideLinesArrayV2Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV2Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV2Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV2Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV2Sample[0][j];
                                }
                                if(mGuideLinesArrayV2Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV2Sample[0][j];
                                }
                            }
                            break;
                        case 8:
                            maxMinSample[i][0]=mGuideLinesArrayV3Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV3Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV3Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV3Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV3Sample[0][j];
                                }
                                if(mGuideLinesArrayV3Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV3Sample[0][j];
                                }
                            }
                            break;
                        case 9:
                            maxMinSample[i][0]=mGuideLinesArrayV4Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV4Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV4Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV4Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV4Sample[0][j];
                                }
                                if(mGuideLinesArrayV4Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV4Sample[0][j];
                                }
                            }
                            break;
                        case 10:
                            maxMinSample[i][0]=mGuideLinesArrayV5Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV5Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV5Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV5Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV5Sample[0][j];
                                }
                                if(mGuideLinesArrayV5Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV5Sample[0][j];
                                }
                            }
                            break;
                        case 11:
                            maxMinSample[i][0]=mGuideLinesArrayV6Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV6Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV6Sample[0][j]==mEmptyYFlag) continue;
                                if(mGuideLinesArrayV6Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV6Sample[0][j];
                                }
                                if(mGuideLinesArrayV6Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV6Sample[0][j];
                                }
                            }
                            break;

                    }
                    // Clamps the range to between 160 and 640 by moving only the upper value.
                    // Example: 800 to 0 becomes 640 to 0, and 100 to 0 becomes 160 to 0. Because
                    // baselines are placed from the upper value, clamping also shifts where the
                    // trace sits in its band.
                    if((maxMinSample[i][0]-maxMinSample[i][1])>640){
                        maxMinSample[i][0]=maxMinSample[i][1]+640;
                    }
                    if((maxMinSample[i][0]-maxMinSample[i][1])<160){
                        maxMinSample[i][0]=maxMinSample[i][1]+160;
                    }
                    // Squares needed at magnification 1 are ceil(range / 320 * 10): 160 gives 5,
                    // 320 gives 10 and 640 gives 20. The first six traces add to the top total and
                    // the rest to the bottom total.
                    if (i < 6) {
                        topNumberOfSquare += (int) Math.ceil(((maxMinSample[i][0] - maxMinSample[i][1]) / 320.0f) * 10);
                    } else {
                        bottomNumberOfSquare += (int) Math.ceil(((maxMinSample[i][0] - maxMinSample[i][1]) / 320.0f) * 10);
                    }
                }

                // Layout reads the measured size at this moment, so the view must already have its
                // size. The ring must also be longer than the collected count, because every
                // collected sample is copied to the same ring index below.
                width = getMeasuredWidth();
                height = getMeasuredHeight();
                numberOfSquare = (int) Math.floor(height / mSGridWidth);  // The number of small grid
                // Small grids left once one row per lead plus one is reserved
                int availableSquares = (int) (Math.floor(height / mSGridWidth) - (LEAD_COUNT + 1));
                // Tries magnification 2, then 1, then 0.5, and keeps the first whose total fits.
                // Example: 1000 px tall with 10 px squares gives 100 - 13 = 87. Twelve 5-square
                // traces need 120 at magnification 2 but 60 at magnification 1, so 1 is chosen. If
                // nothing fits, mRealScale keeps its previous value.
                for (int i = 0; i < AllIndexSet.length; i++) {
                    if (topNumberOfSquare * mScale[AllIndexSet[i][0]] + bottomNumberOfSquare * mScale[AllIndexSet[i][1]] <= availableSquares) {
                        mRealScale[0] = AllIndexSet[i][0];
                        mRealScale[1] = AllIndexSet[i][1];
                        break;
                    }
                }
                // Leftover squares, converted to pixels and spread over thirteen gaps. With the
                // numbers above, (87 - 60) * 10 / 13 ≈ 20.8 px extra per gap.
                extraSpace = (availableSquares - (topNumberOfSquare * mScale[mRealScale[0]] + bottomNumberOfSquare * mScale[mRealScale[1]])) * mSGridWidth / (LEAD_COUNT + 1);
                // Ring capacity from the measured width. Example: 1080 / 0.5 = 2160 samples.
                arrayLength = (int) Math.floor(width / axisXStride);
                // Each ring row gets dataBlankAuxiliary extra slots at the end for a package that
                // crosses the end. Values start as mEmptyYFlag, so parts never written draw
                // nothing. x positions are set once here and stay fixed for the life of the row.
                mGuideLinesArray1 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray1[1].length; i++) {
                    mGuideLinesArray1[0][i] = mEmptyYFlag;  // Raw value
                    mGuideLinesArray1[1][i] = i * axisXStride;  // X location
                }
                mGuideLinesArray2 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray2[1].length; i++) {
                    mGuideLinesArray2[0][i] = mEmptyYFlag;
                    mGuideLinesArray2[1][i] = i * axisXStride;
                }
                mGuideLinesArray3 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray3[1].length; i++) {
                    mGuideLinesArray3[0][i] = mEmptyYFlag;
                    mGuideLinesArray3[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVR = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVR[1].length; i++) {
                    mGuideLinesArrayAVR[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVR[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVL = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVL[1].length; i++) {
                    mGuideLinesArrayAVL[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVL[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVF = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVF[1].length; i++) {
                    mGuideLinesArrayAVF[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVF[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV1 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV1[1].length; i++) {
                    mGuideLinesArrayV1[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV1[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV2 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV2[1].length; i++) {
                    mGuideLinesArrayV2[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV2[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV3 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV3[1].length; i++) {
                    mGuideLinesArrayV3[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV3[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV4 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV4[1].length; i++) {
                    mGuideLinesArrayV4[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV4[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV5 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV5[1].length; i++) {
                    mGuideLinesArrayV5[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV5[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV6 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV6[1].length; i++) {
                    mGuideLinesArrayV6[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV6[1][i] = i * axisXStride;
                }
                // One (max, min) pair per 600-sample block, plus one extra pair. A capacity of
                // 2160 gives floor(2160 / 600) + 1 = 4 pairs, or 8 slots.
                mPreviousMaxMinDataArray = new float[LEAD_COUNT][2 * (((int) Math.floor(Math.floor(getMeasuredWidth() / axisXStride) / 600)) + 1)];

                // Copies every collected sample, markers included, to the same index in the ring
                // rows, so the screen starts out showing the collection. Per-block extremes are
                // built from real samples only, because markers are skipped before the comparison.
                for (int i = 0; i < LEAD_COUNT; i++)
                    switch (i) {
                        case 0:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray1[0][j] = mGuideLinesArray1Sample[0][j];  // Raw value
                                if(mGuideLinesArray1Sample[0][j]==mEmptyYFlag) continue;
                                // The first sample of a block seeds both slots of its pair, and
                                // later samples widen it. Example: values 5, 9 and 2 starting at
                                // index 600 leave pair 1 as (9, 2).
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray1Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray1Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray1Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray1Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 1:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray2[0][j] = mGuideLinesArray2Sample[0][j];  // Raw value
                                if(mGuideLinesArray2Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray2Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray2Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray2Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray2Sample[0][j];
                                    }
                                }
                            }

                            break;
                        case 2:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray3[0][j] = mGuideLinesArray3Sample[0][j];  // Raw value
                                if(mGuideLinesArray3Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray3Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray3Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray3Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray3Sample[0][j];
                                    }
                                }
                            }

                            break;
                        case 3:

                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVR[0][j] = mGuideLinesArrayAVRSample[0][j];  // Raw value
                                if(mGuideLinesArrayAVRSample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVRSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVRSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVRSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVRSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVRSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVRSample[0][j];
                                    }
                                }
                            }

                            break;
                        case 4:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVL[0][j] = mGuideLinesArrayAVLSample[0][j];  // Raw value
                                if(mGuideLinesArrayAVLSample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVLSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVLSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVLSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVLSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVLSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVLSample[0][j];
                                    }
                                }
                            }
                            break;
                        case 5:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVF[0][j] = mGuideLinesArrayAVFSample[0][j];  // Raw value
                                if(mGuideLinesArrayAVFSample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVFSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVFSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVFSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVFSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVFSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVFSample[0][j];
                                    }
                                }
                            }

                            break;
                        case 6:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV1[0][j] = mGuideLinesArrayV1Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV1Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV1Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV1Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV1Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV1Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 7:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV2[0][j] = mGuideLinesArrayV2Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV2Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV2Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV2Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV2Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV2Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 8:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV3[0][j] = mGuideLinesArrayV3Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV3Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV3Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV3Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV3Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV3Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 9:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV4[0][j] = mGuideLinesArrayV4Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV4Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV4Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV4Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV4Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV4Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV4Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV4Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 10:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV5[0][j] = mGuideLinesArrayV5Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV5Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV5Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV5Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV5Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV5Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV5Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV5Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 11:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV6[0][j] = mGuideLinesArrayV6Sample[0][j];  // Raw value
                                if(mGuideLinesArrayV6Sample[0][j]==mEmptyYFlag) continue;
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV6Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV6Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV6Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV6Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV6Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV6Sample[0][j];
                                    }
                                }
                            }
                            break;

                    }
                // Baselines depend on maxMinSample, mRealScale and extraSpace, all set above, so
                // this call must come after them.
                setCoordinateOrigin();
                // From here on onDraw draws traces. The write position continues right after the
                // copied data, so the ring branch below stores this call's package there.
                sampleFlag=true;
                mEffectiveLengthSecond=mTotalLengthSecond;
            }
            // Ring phase. Let N be the ring capacity, the row length minus dataBlankAuxiliary.
            // Three cases follow, depending on where the package starts relative to N.
            if (sampleFlag) {
                // Case 1: the previous package ended exactly at N, so writing restarts at index 0.
                // Example: capacity 2160 with packages that land exactly on 2160.
                if (mEffectiveLengthSecond == (mGuideLinesArray1[0].length - dataBlankAuxiliary)) {    // Reached the screen end
                    mEffectiveLengthSecond = 0;
                    for (int i = 0; i < LEAD_COUNT; i++) {
                        switch (i) {
                            case 0:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    // Ring writes replace only row 0. The x row keeps the
                                    // positions set at setup.
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                break;
                            case 1:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                break;
                            case 2:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    // Derived traces are recomputed from rows 0 and 1 of the
                                    // package with the same formulas as in collection.
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                }

                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                break;
                            case 6:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);
                                break;
                            case 7:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                break;
                            case 9:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                break;

                        }

                    }
                    mEffectiveLengthSecond+=PACKAGE_LENGTH;
                    // Rebuilds the layout from the block extremes of the pass just finished, then
                    // reseeds pair 0 from this package. from = PACKAGE_LENGTH - PACKAGE_LENGTH = 0
                    // here, so the whole package counts. The recalculation must run first;
                    // otherwise pair 0 would already hold only the new package.
                    reCalculateX_YLocation();
                    resetFirstBlock(mStSourcePoint, PACKAGE_LENGTH - mEffectiveLengthSecond);
                    Log.i("lyj","----recalculate location 1");

                } else if (mEffectiveLengthSecond > mGuideLinesArray1[0].length - PACKAGE_LENGTH - dataBlankAuxiliary) {    // Auxiliary data area

                    // Case 2: the package would run past N. It is written straight on into the
                    // spare tail slots. This stays inside the row only while
                    // mEffectiveLengthSecond + PACKAGE_LENGTH is at most the row length, so the
                    // overrun can be at most dataBlankAuxiliary samples.
                    for (int i = 0; i < LEAD_COUNT; i++) {
                        switch (i) {
                            case 0:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                // Auxiliary data
                                for (int j = mGuideLinesArray1[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    // Copies the overrun, from index N up to the package end, to j
                                    // % N at the front. The copy runs after compress, so markers
                                    // travel too. Example: N = 2160 and a package of 8 at 2156
                                    // fills 2156 to 2163, and 2160 to 2163 are copied to 0 to 3.
                                    mGuideLinesArray1[0][(j) % (mGuideLinesArray1[0].length - dataBlankAuxiliary)] = mGuideLinesArray1[0][j];
                                }
                                break;
                            case 1:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                for (int j = mGuideLinesArray2[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArray2[0][(j) % (mGuideLinesArray2[0].length - dataBlankAuxiliary)] = mGuideLinesArray2[0][j];
                                }
                                break;
                            case 2:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                for (int j = mGuideLinesArray3[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArray3[0][(j) % (mGuideLinesArray3[0].length - dataBlankAuxiliary)] = mGuideLinesArray3[0][j];
                                }
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                for (int j = mGuideLinesArrayAVR[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVR[0][(j) % (mGuideLinesArrayAVR[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVR[0][j];
                                }
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                for (int j = mGuideLinesArrayAVL[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVL[0][(j) % (mGuideLinesArrayAVL[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVL[0][j];
                                }
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                for (int j = mGuideLinesArrayAVF[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVF[0][(j) % (mGuideLinesArrayAVF[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVF[0][j];
                                }
                                break;
                            case 6:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);

                                for (int j = mGuideLinesArrayV1[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV1[0][(j) % (mGuideLinesArrayV1[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV1[0][j];
                                }
                                break;
                            case 7:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                for (int j = mGuideLinesArrayV2[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV2[0][(j) % (mGuideLinesArrayV2[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV2[0][j];
                                }
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                for (int j = mGuideLinesArrayV3[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV3[0][(j) % (mGuideLinesArrayV3[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV3[0][j];
                                }
                                break;
                            case 9:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                for (int j = mGuideLinesArrayV4[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV4[0][(j) % (mGuideLinesArrayV4[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV4[0][j];
                                }
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                for (int j = mGuideLinesArrayV5[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV5[0][(j) % (mGuideLinesArrayV5[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV5[0][j];
                                }
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                for (int j = mGuideLinesArrayV6[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV6[0][(j) % (mGuideLinesArrayV6[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV6[0][j];
                                }
                                break;

                        }
                    }
                    // Wraps the write position to just past the copied samples. Example: (2156 +
                    // 8) % 2160 = 4.
                    mEffectiveLengthSecond = (mEffectiveLengthSecond+PACKAGE_LENGTH) % (mGuideLinesArray1[0].length - dataBlankAuxiliary);
                    // Same order as case 1: the layout comes from the finished pass, then pair 0
                    // comes from the samples that landed at the front. from = 8 - 4 = 4 selects
                    // package indexes 4 to 7, which are the ones copied to 0 to 3.
                    reCalculateX_YLocation();
                    resetFirstBlock(mStSourcePoint, PACKAGE_LENGTH - mEffectiveLengthSecond);
                    Log.i("lyj","----recalculate location 2");
                } else {    // Common data area
                    // Case 3: the whole package fits before N. It is written and the block
                    // extremes are updated in the same loop. These extremes use the incoming
                    // values before compress marks interior points, so dropped points still count
                    // towards them.
                    for (int i = 0; i < LEAD_COUNT; i++) {   // Raw data without amendment
                        switch (i) {
                            case 0:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value

                                    // Block k covers ring indexes 600k to 600k + 599. The sample
                                    // that lands on a block start reseeds that block's pair, so
                                    // each block's extremes restart on each pass as the write
                                    // position reaches it. Example: ring index 1200 seeds pair 2
                                    // (slots 4 and 5).
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                break;
                            case 1:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                break;
                            case 2:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        // The third trace's value is recomputed from the rows for
                                        // each comparison, rather than read back from the ring,
                                        // because compress has not yet changed the ring row at
                                        // this point.
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(mStSourcePoint[1][j] - mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(mStSourcePoint[1][j] - mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]))){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]))){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                break;
                            case 6:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);
                                break;
                            case 7:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                break;
                            case 9:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                break;

                        }
                    }
                    // Advances by the package. If this lands exactly on N, the next call takes
                    // case 1.
                    mEffectiveLengthSecond+= PACKAGE_LENGTH;
                }
            }

            // After any case, the dataBlankAuxiliary slots starting at the new write position
            // become break markers, so a short gap separates the newest sample from the oldest
            // still on screen. Each later package overwrites part of the gap and leaves a new one
            // ahead. The write position is never past N here, so the run fits inside the row.
            // Example: position 4 marks 4 to 11.
            for (int i = 0; i < LEAD_COUNT; i++) {
                switch (i) {
                    case 0:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray1[0][j] = dataBlankValue;
                        }
                        break;
                    case 1:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray2[0][j] = dataBlankValue;
                        }
                        break;
                    case 2:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray3[0][j] = dataBlankValue;
                        }
                        break;
                    case 3:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVR[0][j] = dataBlankValue;
                        }
                        break;
                    case 4:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVL[0][j] = dataBlankValue;
                        }
                        break;
                    case 5:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVF[0][j] = dataBlankValue;
                        }
                        break;
                    case 6:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV1[0][j] = dataBlankValue;
                        }
                        break;
                    case 7:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV2[0][j] = dataBlankValue;
                        }
                        break;
                    case 8:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV3[0][j] = dataBlankValue;
                        }
                        break;
                    case 9:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV4[0][j] = dataBlankValue;
                        }
                        break;
                    case 10:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV5[0][j] = dataBlankValue;
                        }
                        break;
                    case 11:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV6[0][j] = dataBlankValue;
                        }
                        break;


                }

            }

        }
        // The running total grows on every call in every phase, including the call that
        // triggers layout. The collection test at the top relies on this.
        mTotalLengthSecond += PACKAGE_LENGTH;
        // Requests a redraw after every package, including collection calls, when onDraw still
        // shows only the grid.
        invalidate();

    }

    /**
     * Seeds block 0's pair for every trace from package indexes from to PACKAGE_LENGTH - 1,
     * recomputing each trace's value with the writers' formulas. The first index replaces the old
     * pair and the rest widen it; with from >= PACKAGE_LENGTH nothing changes. Example: trace 2
     * with (row 0, row 1) pairs (100, 300) and (50, 10) gives 200 then -40, so the pair becomes
     * (200, -40).
     */
    private void resetFirstBlock(short[][] src, int from) {
        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int j = from; j < PACKAGE_LENGTH; j++) {
                float v = i < 2 ? src[i][j] : i == 2 ? src[1][j] - src[0][j]
                        : i == 3 ? (float) (-0.5 * (src[1][j] + src[0][j]))
                        : i == 4 ? (float) (src[0][j] - 0.5 * src[1][j])
                        : i == 5 ? (float) (src[1][j] - 0.5 * src[0][j]) : src[i - 4][j];
                if (j == from || v > mPreviousMaxMinDataArray[i][0]) mPreviousMaxMinDataArray[i][0] = v;
                if (j == from || v < mPreviousMaxMinDataArray[i][1]) mPreviousMaxMinDataArray[i][1] = v;
            }
        }
    }

     /**
      * Rebuilds maxMinSample from the block extremes instead of from samples, then repeats the
      * setup steps: clamp, square count, magnification choice, spare space and baselines. The last
      * pair is left out, and the number of remaining pairs selects one of two averaging methods.
      */
     private void reCalculateX_YLocation() {

        // Number of pairs used, which is every pair except the last. A capacity of 2160 gives 4
        // pairs, so 3 are used.
        int length = mPreviousMaxMinDataArray[0].length/2-1;
        Log.i("lyj", "---------previous length" + length + ", length:" + mPreviousMaxMinDataArray[0].length);

        // Cleared so the totals count only this recalculation.
        topNumberOfSquare = 0;
        bottomNumberOfSquare = 0;

        // Up to six blocks: average the maxima without the largest one, and the minima without the
        // smallest one. Example: maxima 400, 500 and 450 give (1350 - 500) / 2 = 425. With zero or
        // one block in use, pair 0 is used as it is.
        if (length <= 6) {
            for (int i = 0; i < LEAD_COUNT; i++) {
                float maxTotal = 0.0f, minTotal = 0.0f;
                float maxGet = mPreviousMaxMinDataArray[i][0],
                        minGet = mPreviousMaxMinDataArray[i][1];
                for (int j = 0; j < length; j++) {
                    maxTotal += mPreviousMaxMinDataArray[i][2 * j];
                    if (mPreviousMaxMinDataArray[i][2 * j] > maxGet) {
                        maxGet = mPreviousMaxMinDataArray[i][2 * j];
                    }
                    minTotal += mPreviousMaxMinDataArray[i][2 * j + 1];
                    if (mPreviousMaxMinDataArray[i][2 * j + 1] < minGet) {
                        minGet = mPreviousMaxMinDataArray[i][2 * j + 1];
                    }
                }

                // Divides by length-1 because one extreme was taken out of each sum. A single
                // pair is used as it is.
                maxMinSample[i][0] = length > 1 ? (maxTotal - maxGet) / (float) (length - 1) : maxGet;
                maxMinSample[i][1] = length > 1 ? (minTotal - minGet) / (float) (length - 1) : minGet;

                // Same 160 to 640 clamp as setup, again raising only the upper value.
                if (maxMinSample[i][0] - maxMinSample[i][1] > 640) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 640;
                }
                if (maxMinSample[i][0] - maxMinSample[i][1] < 160) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 160;
                }

                if (i < 6) {
                    // The range is a float, so dividing by the int 320 is float division, and ceil
                    // sees the fraction. A range of 170 gives 6 squares, not 5.
                    topNumberOfSquare += Math.ceil((maxMinSample[i][0] - maxMinSample[i][1]) / 320 * 10);
                } else {
                    bottomNumberOfSquare += Math.ceil((maxMinSample[i][0] - maxMinSample[i][1]) / 320 * 10);

                }
            }

            numberOfSquare = (int)Math.floor(height/mSGridWidth);   //能容纳的小格数量

            // Same budget as setup, floor(height / 10) - 13 squares, using the height from
            // onSizeChanged or from setup.
            int residueNumberOfSquare = (int) (Math.floor(height/mSGridWidth) - LEAD_COUNT - 1);
            for (int i = 0; i < AllIndexSet.length; i++) {
                if(topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]] <= residueNumberOfSquare) {
                    mRealScale[0] = AllIndexSet[i][0];
                    mRealScale[1] = AllIndexSet[i][1];
                    break;
                }
            }

            if(mRealScale[0] == 3){
                mRealScale[0] = 0;
            }

            if(mRealScale[0] == 3){
                mRealScale[0] = 0;
            }

            // Can be negative when even magnification 0.5 does not fit, which pulls the bands
            // closer than one square apart.
            extraSpace = (residueNumberOfSquare - (topNumberOfSquare*mScale[mRealScale[0]]+bottomNumberOfSquare*mScale[mRealScale[1]]))*mSGridWidth/(LEAD_COUNT + 1);
            // Baselines come last because they read the new ranges, magnification and spacing.
            setCoordinateOrigin();
            Log.d("lyj", "--------recalculate x, y location " + 1);
        }else {
            // More than six blocks: each trace's maxima and minima are sorted ascending,
            // separately, with a bubble sort over the pairs in use. This reorders
            // mPreviousMaxMinDataArray in place, so its slots hold sorted values until each block
            // is reseeded as the write position reaches it.
            for (int i = 0; i < LEAD_COUNT; i++) {
                for (int k = 1; k < length; k++) {
                    for (int j = 0; j < length - k; j++) {
                        //比较max的大小
                        if (mPreviousMaxMinDataArray[i][2 * j] > mPreviousMaxMinDataArray[i][2 * (j + 1)]) {
                            float max = mPreviousMaxMinDataArray[i][2 * (j + 1)];
                            mPreviousMaxMinDataArray[i][2 * (j + 1)] = mPreviousMaxMinDataArray[i][2 * j];
                            mPreviousMaxMinDataArray[i][2 * j] = max;
                        }
                        //比较min的大小
                        if (mPreviousMaxMinDataArray[i][2 * j + 1] > mPreviousMaxMinDataArray[i][2 * (j + 1) + 1]) {
                            float min = mPreviousMaxMinDataArray[i][2 * (j + 1) + 1];
                            mPreviousMaxMinDataArray[i][2 * (j + 1) + 1] = mPreviousMaxMinDataArray[i][2 * j + 1];
                            mPreviousMaxMinDataArray[i][2 * j + 1] = min;
                        }
                    }
                }
            }

            // Averages the lowest length - 2 entries of each sorted list, leaving out the two
            // largest maxima and the two largest minima. Example: length 7 and maxima 100 to 700
            // give (100 + 200 + 300 + 400 + 500) / 5 = 300.
            for (int i = 0; i < LEAD_COUNT; i++) {
                float maxTotal = 0.0f, minTotal = 0.0f;
                for (int j = 0; j < length - 2; j++) {
                    maxTotal += mPreviousMaxMinDataArray[i][2 * j];
                    minTotal += mPreviousMaxMinDataArray[i][2 * j + 1];
                }

                maxMinSample[i][0] = maxTotal / (float) (length - 2);
                maxMinSample[i][1] = minTotal / (float) (length - 2);

                if (maxMinSample[i][0] - maxMinSample[i][1] > 640) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 640;
                }
                if (maxMinSample[i][0] - maxMinSample[i][1] < 160) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 160;
                }

                if(i < 6){
                    topNumberOfSquare +=Math.ceil((maxMinSample[i][0]-maxMinSample[i][1])/320*10);
                }else{
                    bottomNumberOfSquare +=Math.ceil((maxMinSample[i][0]-maxMinSample[i][1])/320*10);

                }
            }

            numberOfSquare = (int)Math.floor(height/mSGridWidth);   //能容纳的小格数量

            int residueNumberOfSquare = (int)(Math.floor(height/mSGridWidth) - LEAD_COUNT - 1);
            // Used when no candidate fits. In that case extraSpace becomes 300 * 10 / 13 ≈ 230.8
            // px per gap, and the magnification keeps its previous value.
            float remain = 300;

            for (int i=0;i<AllIndexSet.length;i++) {
                if(topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]] <= residueNumberOfSquare) {
                    remain = residueNumberOfSquare - (topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]]);
                    mRealScale[0] = AllIndexSet[i][0];
                    mRealScale[1] = AllIndexSet[i][1];

                    break;
                }
            }

            extraSpace = remain*mSGridWidth/(LEAD_COUNT + 1);

            // Same final step as the short branch, after the ranges, magnification and spacing are
            // all set.
            setCoordinateOrigin();
            Log.i("lyj", "--------recalculate x, y location " + 2);

        }
    }

    /**
     * Returns the view to collection. Counters and square totals go to zero, onDraw stops drawing
     * traces, and the ring rows are dropped. The collection buffers are not cleared; the next
     * packages overwrite them from index 0. mRealScale, extraSpace, maxMinSample and the baselines
     * keep their values until the next setup replaces them.
     */
    public void resetAllDataDouglas(){
        mTotalLengthSecond = 0;
        mEffectiveLengthSecond = 0;
        sampleFlag = false;
        topNumberOfSquare = 0;
        bottomNumberOfSquare = 0;
        mGuideLinesArray1 = null;
        mGuideLinesArray2 = null;
        mGuideLinesArray3 = null;
        mGuideLinesArrayAVR = null;
        mGuideLinesArrayAVL = null;
        mGuideLinesArrayAVF = null;
        mGuideLinesArrayV1 = null;
        mGuideLinesArrayV2 = null;
        mGuideLinesArrayV3 = null;
        mGuideLinesArrayV4 = null;
        mGuideLinesArrayV5 = null;
        mGuideLinesArrayV6 = null;
    }

	/* 依次连接各导联中相邻的有效采样点；空白值断开连线，空值跳过 */
	private void drawLineNewSecond(Canvas canvas) {
		
		// Trace color with antialiased 2-pixel strokes. These are set here because drawText reset
		// the shared paint earlier in the same frame.
		mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        
        
        // Index of the last real sample drawn for the current trace, or -1 when the next real
        // sample starts a new line.
        int mLastIndex = -1;
        
        
        // Null before setup and after resetAllDataDouglas. onDraw only calls this method once
        // sampleFlag is set, so the checks matter for any other caller.
        if (mGuideLinesArray1 != null) {
        	
        	mLastIndex = -1;
        	// Walks only the ring capacity. The spare tail slots are never drawn, because case 2
        	// copies their content to the front.
        	for (int i = 0; i < mGuideLinesArray1[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		// A break marker ends the current line, so no segment crosses the gap ahead of the
        		// write position.
        		if (mGuideLinesArray1[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray1[0][i] == mEmptyYFlag) {
        			// A dropped point is skipped without resetting mLastIndex, so the next real
        			// sample joins the last kept one with a single straight segment.
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				// y = baseline - value * (1 / 32) * magnification * 10. Example: at
        				// magnification 1, value 320 is drawn 100 px above the baseline and value
        				// -160 is drawn 50 px below it.
        				canvas.drawLine(
        						mGuideLinesArray1[1][mLastIndex], 
        						zeroAxis1y - mGuideLinesArray1[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray1[1][i], 
        						zeroAxis1y - mGuideLinesArray1[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArray2 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArray2[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArray2[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray2[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				// Trace II follows the same rules against its own baseline. Every trace up
        				// to aVF uses the first group's magnification.
        				canvas.drawLine(
        						mGuideLinesArray2[1][mLastIndex], 
        						zeroAxis2y - mGuideLinesArray2[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray2[1][i], 
        						zeroAxis2y - mGuideLinesArray2[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArray3 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArray3[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArray3[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray3[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArray3[1][mLastIndex], 
        						zeroAxis3y - mGuideLinesArray3[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray3[1][i], 
        						zeroAxis3y - mGuideLinesArray3[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVR != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVR[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVR[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVR[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVR[1][mLastIndex], 
        						zeroAxisAVRy - mGuideLinesArrayAVR[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVR[1][i], 
        						zeroAxisAVRy - mGuideLinesArrayAVR[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVL != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVL[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVL[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVL[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVL[1][mLastIndex], 
        						zeroAxisAVLy - mGuideLinesArrayAVL[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVL[1][i], 
        						zeroAxisAVLy - mGuideLinesArrayAVL[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVF != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVF[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVF[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVF[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVF[1][mLastIndex], 
        						zeroAxisAVFy - mGuideLinesArrayAVF[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVF[1][i], 
        						zeroAxisAVFy - mGuideLinesArrayAVF[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV1 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV1[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV1[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV1[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				// From V1 on, heights use the second group's magnification, matching the
        				// terms that setCoordinateOrigin scaled with mRealScale[1].
        				canvas.drawLine(
        						mGuideLinesArrayV1[1][mLastIndex], 
        						zeroAxisV1y - mGuideLinesArrayV1[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV1[1][i], 
        						zeroAxisV1y - mGuideLinesArrayV1[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV2 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV2[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV2[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV2[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV2[1][mLastIndex], 
        						zeroAxisV2y - mGuideLinesArrayV2[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV2[1][i], 
        						zeroAxisV2y - mGuideLinesArrayV2[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV3 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV3[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV3[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV3[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV3[1][mLastIndex], 
        						zeroAxisV3y - mGuideLinesArrayV3[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV3[1][i], 
        						zeroAxisV3y - mGuideLinesArrayV3[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV4 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV4[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV4[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV4[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV4[1][mLastIndex], 
        						zeroAxisV4y - mGuideLinesArrayV4[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV4[1][i], 
        						zeroAxisV4y - mGuideLinesArrayV4[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV5 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV5[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV5[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV5[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV5[1][mLastIndex], 
        						zeroAxisV5y - mGuideLinesArrayV5[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV5[1][i], 
        						zeroAxisV5y - mGuideLinesArrayV5[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV6 != null) {
        	
        	mLastIndex = -1;
        	
        	for (int i = 0; i < mGuideLinesArrayV6[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV6[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV6[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV6[1][mLastIndex], 
        						zeroAxisV6y - mGuideLinesArrayV6[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV6[1][i], 
        						zeroAxisV6y - mGuideLinesArrayV6[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
	}
}
