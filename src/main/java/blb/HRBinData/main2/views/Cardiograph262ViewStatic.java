/*
 * Draws a static ECG strip on a black background: green small and big grid lines, one-second ticks
 * with labels, and six traces taken from data rows 6 to 11 of a twelve-row set. Two set paths fill
 * the same state. setDataSet and the package form of setDataSet12Leads copy raw package samples
 * into dataSource, reduce them 8:1 in sampleData, then measure ranges in digestData. The point
 * form of setDataSet12Leads takes ready ranges and points and sizes and scales the view itself.
 * Both then place baselines in setCoordinateOrigin and build segment arrays in that order, because
 * baselines need finalScale and extraSpace and segments need baselines. onDraw only paints what
 * the last set call left in the six line arrays and their fill counts.
 */
package blb.HRBinData.main2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main2.algorithm.Point;
import blb.HRBinData.main2.bean.EffectivePackageData;
import blb.HRBinData.main2.bean.EffectivePackageData12Leads;
import blb.HRBinData.main2.bean.EffectivePointData;

import java.util.ArrayList;
import java.util.List;

/**
 * 12导心电波形图
 */

public class Cardiograph262ViewStatic extends View {
    /**
     * Shared by the grid, text and traces, so settings carry over between them: the stroke width 2
     * set in drawSquareDetail also applies to the traces drawn after it.
     */
    protected Paint mPaint = new Paint();
    protected Context mContext;
    private View RootView;

    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    protected int mBlockColor = Color.parseColor("#D3D3D3");

    protected float mSGridWidth = 10f;
    /**
     * A big grid is five small grids. drawSquareDetail recomputes it on each draw because
     * setDataSet12Leads can replace mSGridWidth after this initializer has run.
     */
    protected float mGridWidth = mSGridWidth * 5f;

    /**
     * Per lead: [0] is the top of the plotted range (possibly raised or clamped), [1] the minimum,
     * and [2] is filled only from the caller's maxMinData, where it sizes each trace's segment
     * array.
     */
    float[][] maxMinSample;

    /**
     * Sum over all twelve leads of each range in small grids at scale 1, rounded up, as computed
     * in digestData.
     */
    int numberOfSquare = 0;

    private int mColorCalibration = Color.parseColor("#D3D3D3");
    private float[][] dataSource;
    private List<EffectivePackageData> mDataSet;
    private int LEAD_COUNT = 12;
    /**
     * Samples per package. It is overwritten by each package added, so after a set call it holds
     * the last package's length, which setViewWidth then uses.
     */
    private int PACKAGE_LENGTH = 8;

    /**
     * Write offset into every dataSource row: reset by each set call and advanced by each
     * package's length.
     */
    private int effectLength = 0;
    /**
     * Vertical zoom factors, largest first. digestData tries all four, while the auto mode of
     * getTopScaleAndBottomScale starts from the second.
     */
    private float scaleSet[] = {2.0f, 1.0f, 0.5f, 0.2f};
    /**
     * Converts raw sample values to small grids: 1/32, so 320 raw units span 10 small grids, which
     * is 100 px at the default 10 px grid and scale 1.
     */
    private float initialScale = 0.03125f;
    /**
     * Computed by dividing the leftover height by 7, which gives one gap above each of the six
     * traces and one below the last.
     */
    private float extraSpace;   //分配心电图大图中导联间距
    private int ViewArrayLength = 25000;
    /**
     * Raw samples merged into each plotted point by sampleData. It also multiplies the x step in
     * signLinesArrayFromDataDataSource, so the reduced trace keeps the raw time scale.
     */
    private int DigestRate = 8;
    /**
     * With 25 small grids per second, this gives mSGridWidth*25/500 px per raw sample: 0.5 px at a
     * 10 px grid.
     */
    private float DigestFre = 500f;  //digest frequency
    /**
     * Vertical zoom taken from scaleSet or passed in by the caller. It starts at 0, and digestData
     * leaves it unchanged when no entry fits.
     */
    private float finalScale;
    private float mUnit = 25f;   //1秒长度为砖格的数量
    /**
     * Small grids kept free at the bottom, in the point-based path only.
     */
    private float mBottomHeightOfSGrids = 3f;
    private float mScreenWidthParam;
    private int hBNum;
    private int vSNum;
    private int vBNum;
    private float height, width;
    /**
     * dataSource after reduction by DigestRate; only rows 6 to 11 feed the traces.
     */
    private float[][] dataSourceAfterSample;
    /**
     * Pixels per raw sample, set only in the three-argument constructor (which the two-argument
     * one also reaches). setViewWidth multiplies it by the sample count, so it stays 0 with the
     * other constructors.
     */
    float axisXStride;

    /**
     * Baseline of each drawn trace: x stays 0 and y is set by setCoordinateOrigin, so a sample of
     * value 0 lands exactly on y.
     */
    float zeroAxisV1x, zeroAxisV1y;
    float zeroAxisV2x, zeroAxisV2y;
    float zeroAxisV3x, zeroAxisV3y;
    float zeroAxisV4x, zeroAxisV4y;
    float zeroAxisV5x, zeroAxisV5y;
    float zeroAxisV6x, zeroAxisV6y;

    /**
     * Starting x passed to signLinesArrayFromDataDataSource, copied from the matching zero-axis x.
     */
    float zeroAxisV1xReal, zeroAxisV2xReal, zeroAxisV3xReal, zeroAxisV4xReal, zeroAxisV5xReal, zeroAxisV6xReal;
    /**
     * Y of lead 11's minimum below its baseline, computed in setCoordinateOrigin.
     */
    float mYBottomCelibration;
    /**
     * Flat x0,y0,x1,y1 segment lists for canvas.drawLines, one per drawn data row (6 to 11).
     */
    private float[] V1GuideLines, V2GuideLines, V3GuideLines;
    private float[] V4GuideLines, V5GuideLines, V6GuideLines;
    /**
     * Fill counts. drawLine passes count minus 2 to drawLines, so each count is kept two floats
     * past the last complete segment; a count under 6 means not even one segment, and nothing is
     * drawn.
     */
    private int mV1GuideIndex, mV2GuideIndex, mV3GuideIndex, mV4GuideIndex, mV5GuideIndex, mV6GuideIndex;
    private int mLineIndex;
    private int[] mExtraControlViewIDs;
    private int mOneGuideIndex,mTwoGuideIndex,mThreeGuideIndex;
    private int mAvrGuideIndex, mAvlGuideIndex, mAvfGuideIndex;

    /**
     * Allocates only maxMinSample; mContext, mDataSet and axisXStride keep their default values.
     */
    public Cardiograph262ViewStatic(Context context) {
        super(context);
        maxMinSample = new float[LEAD_COUNT][3];
    }

    public Cardiograph262ViewStatic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxMinSample = new float[LEAD_COUNT][3];
        this.mContext = context;
        mDataSet = new ArrayList<>();
        // Six one-element rows until a set call reallocates it with twelve rows sized to the data.
        dataSource = new float[6][1];
        // 0.5 px per raw sample at the 10 px grid: 25 small grids per second divided by DigestFre.
        axisXStride = mSGridWidth * 25f / DigestFre;
    }

    public Cardiograph262ViewStatic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxMinSample = new float[LEAD_COUNT][3];
    }

    /**
     * Delegates to the three-argument constructor with defStyle 0, which already sets mContext.
     */
    public Cardiograph262ViewStatic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Background, then grid, then traces, so each layer paints over the previous one.
            // drawLine draws no trace until a set method has filled the segment arrays.
            initDataAndBackground(canvas);
            drawSquareDetail(canvas);
            drawLine(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a provisional value: both range-fitting methods later overwrite height with
        // getMeasuredHeight.
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Throws on an empty list, since it reads the first package for PACKAGE_LENGTH. Each package
     * must yield at least 8 rows and no more columns than the first package's getOneGuideDataSet
     * length, or the copy runs past dataSource. The steps then run in a fixed order: fill, width,
     * reduce, measure ranges, baselines, segments, redraw.
     */
    public void setDataSet(List<EffectivePackageData> result, View view) {
        dataSource = null;
        mDataSet = result;
        effectLength = 0;
        RootView = view;

        Log.i("lyj", "----------size after save:" + mDataSet.size());

        PACKAGE_LENGTH = mDataSet.get(0).getOneGuideDataSet().length;
        dataSource = null;
        maxMinSample = null;
        dataSource = new float[LEAD_COUNT][result.size() * PACKAGE_LENGTH];
        maxMinSample = new float[LEAD_COUNT][3];

        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] data = mDataSet.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + data.length + ", vLength:" + data[0].length);
            addDataSetStatic(data);
        }

        // The width must be set before drawing, because the grid and the seconds ticks span width,
        // not the measured width.
        setViewWidth(mDataSet.size());
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);
        setCoordinateOrigin();
        getLinesArrayFromDataSource();
        registerListeners();
        invalidate();
    }

    /**
     * Needs layout params already on the view and a prior measure pass for the height. maxMinData
     * gives [top, min, capacity] per lead for up to 12 leads and 3 columns. dataSet holds ready
     * points whose x is used unchanged.
     */
    public void setDataSet12Leads(List<EffectivePointData> dataSet,View view, float screenWidthParam,float[][] maxMinData,
    int[] extraControlViewIDs, int lineIndex, float unit, float scale, float squareWidth) {
        mSGridWidth = squareWidth;
        RootView = view;
        mScreenWidthParam = screenWidthParam;

        /*根据宽度参数设置视图宽度*/
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Example: squareWidth 10, screenWidthParam 5000 and unit 25 give 10*125000/500 = 2500 px,
        // for both width and lp.width.
        width = (float)Math.ceil(mSGridWidth  * (mScreenWidthParam * unit) / DigestFre);
        lp.width = (int)Math.ceil(mScreenWidthParam * unit * mSGridWidth / DigestFre);
        setLayoutParams(lp);
        Log.i("lyj", "------width param:" + mScreenWidthParam);

        /*获取上纵轴坐标、下纵轴坐标、基准坐标*/
        mUnit = unit;
        // Must run before setCoordinateOrigin, which reads finalScale, extraSpace and the ranges,
        // and that must run before the segments, which are offset from the baselines.
        getTopScaleAndBottomScale(maxMinData, scale);
        setCoordinateOrigin();
        getLinesArrayFromDataSource(dataSet);
        mLineIndex = lineIndex;
        mExtraControlViewIDs = extraControlViewIDs;

        registerListeners();
        invalidate();
    }

    /**
     * Copies data into maxMinSample, squeezes each lead's range, picks finalScale and spreads the
     * leftover height into extraSpace. data must fit the 12 by 3 array.
     */
    private void getTopScaleAndBottomScale(float[][] data, float scale) {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                maxMinSample[i][j] = data[i][j];
            }
        }

        /*每个导联数据范围比较大的时候，换到相同的量纲*/
        for (int i = 0; i < maxMinSample.length; i++) {
            // ru is the range in small grids at scale 1. Above 20 grids the top becomes min+640
            // (20 grids); below 5 it becomes min+160 (5 grids). Example: min -100 and max 900 give
            // ru 31.25, so the top is set to 540.
            float ru = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (ru > 20) {
                maxMinSample[i][0] = maxMinSample[i][1] + 640;
            } else if (ru < 5) {
                maxMinSample[i][0] = maxMinSample[i][1] + 160;
            }
        }

        // Before a measure pass this is 0, which makes extraSpace negative.
        height = getMeasuredHeight();

        // Only leads 6 to 11, the drawn ones, add to upperTotal, which is the stacked height in
        // small grids at scale 1.
        float upperTotal = 0;
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                float su = ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale);
            } else {
                upperTotal += ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale);
            }
        }
        // A scale of 0 means fit automatically. It tries 1.0, 0.5 and 0.2 in turn and takes the
        // first whose total height fits the view minus three small grids kept at the bottom. If
        // none fits, finalScale takes the smallest scale in scaleSet.
        if(scale == 0f) {
            finalScale = scaleSet[scaleSet.length - 1];
            for (int i = 1; i < scaleSet.length; i++) {
                if (upperTotal * scaleSet[i] <= height / mSGridWidth - mBottomHeightOfSGrids) {
                    finalScale = scaleSet[i];
                    break;
                } else {
                    Log.i("lyj", "impropriate scale");
                }
            }
        }else{
            finalScale = scale;
        }

        // Raises the scale to 0.5 even when the caller passed one, so 0.2 never survives. When
        // auto mode falls through to 0.2, the result is 0.5.
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }

        // Example: height 800, grid 10, scale 1 and upperTotal 60 give (800 - 600 - 30)/7 ≈ 24.3
        // px per gap.
        extraSpace = (height - finalScale * upperTotal * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / 7f;
    }

    /**
     * Builds the six segment arrays from the ready points of all dataSet entries in order. The
     * fill counts are not reset between entries, so each trace runs on from one entry into the
     * next. Each array holds (ceil(maxMinSample[lead][2]) + 50) * 4 floats, so keeping more points
     * than that capacity throws.
     */
    private void getLinesArrayFromDataSource(List<EffectivePointData> dataSet){
        mV1GuideIndex = 0;
        V1GuideLines = null;
        V1GuideLines = new float[(((int)Math.ceil(maxMinSample[6][2]) + 50) * 4)];
        mV2GuideIndex = 0;
        V2GuideLines = null;
        V2GuideLines = new float[(((int)Math.ceil(maxMinSample[7][2]) + 50) * 4)];
        mV3GuideIndex = 0;
        V3GuideLines = null;
        V3GuideLines = new float[(((int)Math.ceil(maxMinSample[8][2]) + 50) * 4)];
        mV4GuideIndex = 0;
        V4GuideLines = null;
        V4GuideLines = new float[(((int)Math.ceil(maxMinSample[9][2]) + 50) * 4)];
        mV5GuideIndex = 0;
        V5GuideLines = null;
        V5GuideLines = new float[(((int)Math.ceil(maxMinSample[10][2]) + 50) * 4)];
        mV6GuideIndex = 0;
        V6GuideLines = null;
        V6GuideLines = new float[(((int)Math.ceil(maxMinSample[11][2]) + 50) * 4)];
        for (int i = 0; i < dataSet.size(); i++) {
            List<Point> data = dataSet.get(i).getV1GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                // Points with index -1 are skipped, and the next kept point joins the last kept
                // one, bridging the gap.
                if (point.getIndex() != -1) {
                    // The first point writes only its start. Each later point writes itself twice,
                    // closing the previous segment and opening the next. With 3 points the array
                    // reads p1,p2,p2,p3,p3 and the count reaches 10; drawLine uses 8 floats,
                    // giving segments p1-p2 and p2-p3.
                    if (mV1GuideIndex == 0) {
                        V1GuideLines[mV1GuideIndex] = point.getX();
                        // Raw value to pixels above the baseline: 320 * 1/32 * 10 px * scale 1 =
                        // 100 px. The value is subtracted because canvas y grows downward.
                        V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV1GuideIndex += 2;
                    } else {
                        V1GuideLines[mV1GuideIndex] = point.getX();
                        V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V1GuideLines[mV1GuideIndex + 2] = point.getX();
                        V1GuideLines[mV1GuideIndex + 3] = zeroAxisV1y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV1GuideIndex += 4;
                    }
                }
            }

            // Same scheme for the next lead; the following blocks differ only in source list,
            // array, count and baseline.
            data = dataSet.get(i).getV2GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                if (point.getIndex() != -1) {
                    if (mV2GuideIndex == 0) {
                        V2GuideLines[mV2GuideIndex] = point.getX();
                        V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV2GuideIndex += 2;
                    } else {
                        V2GuideLines[mV2GuideIndex] = point.getX();
                        V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V2GuideLines[mV2GuideIndex + 2] = point.getX();
                        V2GuideLines[mV2GuideIndex + 3] = zeroAxisV2y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV2GuideIndex += 4;
                    }
                }
            }

            data = dataSet.get(i).getV3GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                if (point.getIndex() != -1) {
                    if (mV3GuideIndex == 0) {
                        V3GuideLines[mV3GuideIndex] = point.getX();
                        V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV3GuideIndex += 2;
                    } else {
                        V3GuideLines[mV3GuideIndex] = point.getX();
                        V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V3GuideLines[mV3GuideIndex + 2] = point.getX();
                        V3GuideLines[mV3GuideIndex + 3] = zeroAxisV3y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV3GuideIndex += 4;
                    }
                }
            }

            data = dataSet.get(i).getV4GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                if (point.getIndex() != -1) {
                    if (mV4GuideIndex == 0) {
                        V4GuideLines[mV4GuideIndex] = point.getX();
                        V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV4GuideIndex += 2;
                    } else {
                        V4GuideLines[mV4GuideIndex] = point.getX();
                        V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V4GuideLines[mV4GuideIndex + 2] = point.getX();
                        V4GuideLines[mV4GuideIndex + 3] = zeroAxisV4y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV4GuideIndex += 4;
                    }
                }
            }

            data = dataSet.get(i).getV5GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                if (point.getIndex() != -1) {
                    if (mV5GuideIndex == 0) {
                        V5GuideLines[mV5GuideIndex] = point.getX();
                        V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV5GuideIndex += 2;
                    } else {
                        V5GuideLines[mV5GuideIndex] = point.getX();
                        V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V5GuideLines[mV5GuideIndex + 2] = point.getX();
                        V5GuideLines[mV5GuideIndex + 3] = zeroAxisV5y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV5GuideIndex += 4;
                    }
                }
            }

            data = dataSet.get(i).getV6GuideData();
            for (int j = 0; j < data.size();j++){
                Point point = data.get(j);
                if ((point.getIndex() != -1)) {
                    if (mV6GuideIndex == 0) {
                        V6GuideLines[mV6GuideIndex] = point.getX();
                        V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV6GuideIndex += 2;
                    } else {
                        V6GuideLines[mV6GuideIndex] = point.getX();
                        V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y - point.getY() * initialScale * mSGridWidth * finalScale;
                        V6GuideLines[mV6GuideIndex + 2] = point.getX();
                        V6GuideLines[mV6GuideIndex + 3] = zeroAxisV6y - point.getY() * initialScale * mSGridWidth * finalScale;
                        mV6GuideIndex += 4;
                    }
                }
            }
        }
    }


    /**
     * Works like setDataSet, but each package already holds all twelve rows and they are copied as
     * they are. It also throws on an empty list.
     */
    public void setDataSet12Leads(List<EffectivePackageData12Leads> result,View view) {
        dataSource = null;
        effectLength = 0;
        RootView = view;

        Log.i("lyj", "----------size after save:" + result.size());

        PACKAGE_LENGTH = result.get(0).getOneGuideDataSet().length;
        dataSource = null;
        maxMinSample = null;
        dataSource = new float[LEAD_COUNT][result.size() * PACKAGE_LENGTH];
        maxMinSample = new float[LEAD_COUNT][3];

        for (int i = 0; i < result.size(); i++) {
            short[][] data = result.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + data.length + ", vLength:" + data[0].length);
            addDataSetStatic12Leads(data);
        }

        setViewWidth(result.size());
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);
        setCoordinateOrigin();
        getLinesArrayFromDataSource();
        registerListeners();
        invalidate();
    }

    /**
     * Reduces each row DigestRate to 1. The first output keeps the first sample. Each later output
     * takes the sample in its window of 8 that is farthest from the previous output, so spikes
     * survive instead of being averaged away. Ties and flat windows keep the earliest index.
     */
    private float[][] sampleData(float[][] data) {
        // data[0].length / DigestRate is integer division, so Math.ceil changes nothing. The row
        // length must be a multiple of DigestRate, or the last partial window writes past A and
        // reads past data[i]. Example: 2000 samples give 250 outputs.
        float[][] A = new float[LEAD_COUNT][(int) Math.ceil(data[0].length / DigestRate)];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0, k = 0; j < data[i].length; j += DigestRate, k = k + 1) {
                // In the first window only sample 0 is used; its other seven samples are never
                // compared.
                if (j == 0) {
                    A[i][k] = data[i][j];
                } else {
                    float dValue = 0f;
                    int maxIndex = j;
                    for (int m = j; m < DigestRate + j; m++) {
                        float temp = Math.abs(A[i][k - 1] - data[i][m]);
                        if (temp > dValue) {
                            dValue = temp;
                            maxIndex = m;
                        }
                    }
                    A[i][k] = data[i][maxIndex];
                }
            }
        }
        return A;
    }

    /**
     * Copies one package's rows at effectLength. data needs at least LEAD_COUNT rows; any rows
     * beyond that are ignored.
     */
    private void addDataSetStatic12Leads(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int j = 0; j < PACKAGE_LENGTH; j++) {
                dataSource[i][effectLength + j] = data[i][j];
            }
        }
        effectLength += data[0].length;
    }

    /**
     * Builds twelve rows from one package: rows 0 and 1 are copied, rows 2 to 5 are derived from
     * them, and rows 6 to 11 come from package rows 2 to 7.
     */
    private void addDataSetStatic(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            // Example with row0 = 100 and row1 = 300: row 2 = 200, row 3 = -200, row 4 = -50, row
            // 5 = 250.
            if (i == 0 || i == 1) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = data[i][j];
                }
            } else if (i == 2) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = data[1][j] - data[0][j];
                }
            } else if (i == 3) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) (-0.5 * (data[1][j] + data[0][j]));
                }
            } else if (i == 4) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) (data[0][j] - 0.5 * data[1][j]);
                }
            } else if (i == 5) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) (data[1][j] - 0.5 * data[0][j]);
                }
            } else {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    // i - 4 maps output rows 6 to 11 onto package rows 2 to 7.
                    dataSource[i][effectLength + j] = data[i - 4][j];
                }
            }
        }
        effectLength += data[0].length;
    }

    /**
     * Measures each lead's reduced range into maxMinSample and squeezes it the same way as
     * getTopScaleAndBottomScale. It then picks finalScale and extraSpace with no bottom margin and
     * no 0.5 floor.
     */
    private void digestData(float[][] realDataSource) {
        numberOfSquare = 0;
        for (int i = 0; i < LEAD_COUNT; i++) {
            // max and min start at 0, so the stored range always includes zero: an all-positive
            // lead keeps min 0.
            float max = 0, min = 0;
            for (int j = 0; j < realDataSource[i].length; j++) {
                if (realDataSource[i][j] > max) {
                    max = realDataSource[i][j];
                }
                if (realDataSource[i][j] < min) {
                    min = realDataSource[i][j];
                }
            }

            // The range in small grids at scale 1, rounded up: a range of 400 gives ceil(12.5) =
            // 13.
            int count = (int) Math.ceil(((max - min) / 320) * 10);
            Log.i("lyj", "-----------max:" + max + ", min:" + min + ", count:" + count);
            numberOfSquare += count;
            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }

        /*每个导联数据范围比较大的时候，换到相同的量纲*/
        for (int i = 0; i < maxMinSample.length; i++) {
            float ru = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (ru > 20) {
                maxMinSample[i][0] = maxMinSample[i][1] + 640;
            } else if (ru < 5) {
                maxMinSample[i][0] = maxMinSample[i][1] + 160;
            }
        }

        height = getMeasuredHeight();

        float upperTotal = 0;
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                float su = ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale);
            } else {
                upperTotal += ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale);
            }
        }

        // Tries 2.0, 1.0, 0.5 and 0.2 and takes the first whose stacked height fits
        // height/mSGridWidth small grids. If none fits, finalScale keeps its previous value.
        for (int i = 0; i < scaleSet.length; i++) {
            if (upperTotal * scaleSet[i] <= height / mSGridWidth) {
                finalScale = scaleSet[i];
                break;
            } else {
                Log.i("lyj", "impropriate scale");
            }
        }

        // Seven gaps as in getTopScaleAndBottomScale, but without the three bottom grids.
        extraSpace = (height - finalScale * upperTotal * mSGridWidth) / 7f;
        Log.i("lyj", "---------height:" + height);
    }


    /**
     * Example: 10 packages of 2000 samples at 0.5 px each give a width of 10000 px. Throws if the
     * view has no layout params yet.
     */
    private void setViewWidth(int size) {
        width = axisXStride * size * PACKAGE_LENGTH;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) Math.ceil(width);
        setLayoutParams(layoutParams);
    }

    /**
     * Sizes each array to hold one segment per pair of adjacent reduced samples in row 6 (all rows
     * have equal length). Every fill count is set to lineCount + 2 so that drawLine draws the
     * whole array. With fewer than two samples, lineCount is 0 and the count is 2, so nothing is
     * drawn.
     */
    private void getLinesArrayFromDataSource() {
        int lineCount = Math.max(dataSourceAfterSample[6].length - 1, 0) * 4;
        V1GuideLines = new float[lineCount];
        V2GuideLines = new float[lineCount];
        V3GuideLines = new float[lineCount];
        V4GuideLines = new float[lineCount];
        V5GuideLines = new float[lineCount];
        V6GuideLines = new float[lineCount];
        mV1GuideIndex = mV2GuideIndex = mV3GuideIndex = lineCount + 2;
        mV4GuideIndex = mV5GuideIndex = mV6GuideIndex = lineCount + 2;
        signLinesArrayFromDataDataSource(V1GuideLines, 6, finalScale, zeroAxisV1x, zeroAxisV1y, zeroAxisV1xReal);
        signLinesArrayFromDataDataSource(V2GuideLines, 7, finalScale, zeroAxisV2x, zeroAxisV2y, zeroAxisV2xReal);
        signLinesArrayFromDataDataSource(V3GuideLines, 8, finalScale, zeroAxisV3x, zeroAxisV3y, zeroAxisV3xReal);
        signLinesArrayFromDataDataSource(V4GuideLines, 9, finalScale, zeroAxisV4x, zeroAxisV4y, zeroAxisV4xReal);
        signLinesArrayFromDataDataSource(V5GuideLines, 10, finalScale, zeroAxisV5x, zeroAxisV5y, zeroAxisV5xReal);
        signLinesArrayFromDataDataSource(V6GuideLines, 11, finalScale, zeroAxisV6x, zeroAxisV6y, zeroAxisV6xReal);
    }

    /*
    获取导联线数组的参数：
       lines[]： 存储波形线
       dateSourceIndex：导联数据在DataSource中的索引值
       scale：数据放大比例
       initialY：导联基线的y值
       initialX：首个显示在屏幕上的x值
    * */
    private void signLinesArrayFromDataDataSource(float[] lines, int dateSourceIndex, float scale, float oldX, float initialY, float initialX) {
        // 4 px per reduced point at the 10 px grid (8 raw samples at 0.5 px each), matching
        // setViewWidth, so the trace ends near the view's right edge. This local value shadows the
        // field.
        float axisXStride = mSGridWidth * 25 * DigestRate / DigestFre;

        // Segment i joins reduced sample i to sample i+1, one stride apart.
        for (int i = 0, j = 0; i < dataSourceAfterSample[dateSourceIndex].length - 1; i++, j += 4) {
            lines[j] = initialX;
            lines[j + 1] = initialY - dataSourceAfterSample[dateSourceIndex][i] * initialScale * mSGridWidth * scale;
            initialX += axisXStride;
            lines[j + 2] = initialX;
            lines[j + 3] = initialY - dataSourceAfterSample[dateSourceIndex][i + 1] * initialScale * mSGridWidth * scale;
        }
    }

    /**
     * Draws the small grid lines, then the big ones so the brighter big grid sits on top, then the
     * top border and a labelled tick every mUnit small grids.
     */
    private void drawSquareDetail(Canvas canvas) {
        /*小格的横竖网线*/
        vSNum = (int) (width / mSGridWidth);//横向的小格个数
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i <= vSNum; i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, height, mPaint);
        }
        // Horizontal lines are counted from the measured height, while vertical lines run to the
        // height field; the two match after a set call.
        for (int i = 0; i <= getMeasuredHeight() / mSGridWidth; i++) {
            canvas.drawLine(0, i * mSGridWidth, width, i * mSGridWidth, mPaint);
        }

        mGridWidth = mSGridWidth * 5;

        /*大格各自的横竖网线*/
        mPaint.setColor(mGridColor);
        vBNum = (int) (width / mGridWidth);//横向大格的数量
        for (int i = 0; i <= vBNum; i++) {
            canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, height, mPaint);
        }
        hBNum = (int) (height / mGridWidth);//水平大格数量
        for (int i = 0; i <= hBNum; i++) {
            canvas.drawLine(0, i * mGridWidth, width, i * mGridWidth, mPaint);
        }

        mPaint.setColor(Color.parseColor("#1baa00"));
        mPaint.setTextSize(2.2f * mSGridWidth);
        mPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
        // Number of whole seconds across the width. Example: width 2500, grid 10 and mUnit 25 give
        // b = 10, so labels 0 to 10 appear 250 px apart.
        int b = (int) (width / (mSGridWidth * mUnit));
        if (b > 0) {
            for (int i = 0; i <= b; i++) {
                // The color switches for each label: white for the text, green for the tick.
                mPaint.setColor(Color.WHITE);
                String sd = i + "秒";
                canvas.drawText(sd, i * mSGridWidth * mUnit + mSGridWidth / 2, 3 * mSGridWidth, mPaint);
                mPaint.setColor(Color.parseColor("#1baa00"));
                canvas.drawLine(i * mSGridWidth * mUnit, 0, i * mSGridWidth * mUnit, 2 * mSGridWidth, mPaint);
            }
        }
    }

    private void initDataAndBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    /**
     * Stacks the six baselines from top to bottom. Each trace reserves its top above its baseline
     * and its -min below it, so the next baseline adds extraSpace, the previous trace's min depth
     * and its own top. Example: extraSpace 24, grid 10, scale 1 (0.3125 px per raw unit) and lead
     * 6 top 320 give y = 24 + 100 = 124; lead 6 min -160 and lead 7 top 320 then give 124 + 24 +
     * 150 = 298.
     */
    private void setCoordinateOrigin() {
        zeroAxisV1x = 0;
        zeroAxisV1y = extraSpace + maxMinSample[6][0] * mSGridWidth * initialScale * finalScale;
        zeroAxisV1xReal = zeroAxisV1x;
        zeroAxisV2x = 0;
        zeroAxisV2y = zeroAxisV1y + extraSpace + (maxMinSample[7][0] - maxMinSample[6][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisV2xReal = zeroAxisV2x;
        zeroAxisV3x = 0;
        zeroAxisV3y = zeroAxisV2y + extraSpace + (maxMinSample[8][0] - maxMinSample[7][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisV3xReal = zeroAxisV3x;
        zeroAxisV4x = 0;
        zeroAxisV4y = zeroAxisV3y + extraSpace + (maxMinSample[9][0] - maxMinSample[8][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisV4xReal = zeroAxisV4x;
        zeroAxisV5x = 0;
        zeroAxisV5y = zeroAxisV4y + extraSpace + (maxMinSample[10][0] - maxMinSample[9][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisV5xReal = zeroAxisV5x;
        zeroAxisV6x = 0;
        zeroAxisV6y = zeroAxisV5y + extraSpace + (maxMinSample[11][0] - maxMinSample[10][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisV6xReal = zeroAxisV6x;
        // (min/320)*10 equals min*initialScale, so this is the y of lead 11's minimum.
        mYBottomCelibration = zeroAxisV6y - (maxMinSample[11][1] / 320) * 10 * mSGridWidth * finalScale;
    }

    /**
     * Writes labels for all twelve leads down the left edge. Label k sits (k+1) small grids, plus
     * the rounded-up grid heights of leads 0 to k-1, plus 20 px from the top; it uses neither
     * finalScale nor extraSpace. Example: every range 320 (10 grids) at a 10 px grid puts the
     * third label at 30 + 200 + 20 = 250 px.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(mBlockColor);
        mPaint.setTextSize(24);
        float[][] tempValue = maxMinSample;
        canvas.drawText("1导", mSGridWidth + 10, mSGridWidth + 20, mPaint);
        canvas.drawText("2导", mSGridWidth + 10, 2 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("3导", mSGridWidth + 10, 3 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("avr导", mSGridWidth + 10, 4 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("avl导", mSGridWidth + 10, 5 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("avf导", mSGridWidth + 10, 6 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V1导", mSGridWidth + 10, 7 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V2导", mSGridWidth + 10, 8 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[6][0] - tempValue[6][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V3导", mSGridWidth + 10, 9 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[6][0] - tempValue[6][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[7][0] - tempValue[7][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V4导", mSGridWidth + 10, 10 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[6][0] - tempValue[6][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[7][0] - tempValue[7][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[8][0] - tempValue[8][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V5导", mSGridWidth + 10, 11 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[6][0] - tempValue[6][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[7][0] - tempValue[7][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[8][0] - tempValue[8][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[9][0] - tempValue[9][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
        canvas.drawText("V6导", mSGridWidth + 10, 12 * mSGridWidth + (float) Math.ceil((tempValue[0][0] - tempValue[0][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[1][0] - tempValue[1][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[2][0] - tempValue[2][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[3][0] - tempValue[3][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[4][0] - tempValue[4][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[5][0] - tempValue[5][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[6][0] - tempValue[6][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[7][0] - tempValue[7][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[8][0] - tempValue[8][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[9][0] - tempValue[9][1]) / 320 * 10) * mSGridWidth + (float) Math.ceil((tempValue[10][0] - tempValue[10][1]) / 320 * 10) * mSGridWidth + 20, mPaint);
    }

    /**
     * In the point-based path, count minus 2 drops the trailing start point; in the sample-based
     * path it equals the full array. 6 is the smallest count that holds one segment.
     */
    private void drawLine(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);

        if (mV1GuideIndex >= 6) {
            canvas.drawLines(V1GuideLines, 0, mV1GuideIndex - 2, mPaint);
        }

        if (mV2GuideIndex >= 6) {
            canvas.drawLines(V2GuideLines, 0, mV2GuideIndex - 2, mPaint);
        }

        if (mV3GuideIndex >= 6) {
            canvas.drawLines(V3GuideLines, 0, mV3GuideIndex - 2, mPaint);
        }

        if (mV4GuideIndex >= 6) {
            canvas.drawLines(V4GuideLines, 0, mV4GuideIndex - 2, mPaint);
        }

        if (mV5GuideIndex >= 6) {
            canvas.drawLines(V5GuideLines, 0, mV5GuideIndex - 2, mPaint);
        }

        if (mV6GuideIndex >= 6) {
            canvas.drawLines(V6GuideLines, 0, mV6GuideIndex - 2, mPaint);
        }
    }

    private void registerListeners() {
    }


    private void registerListener(int viewId, int eventType, float stepSize) {
    }

}
