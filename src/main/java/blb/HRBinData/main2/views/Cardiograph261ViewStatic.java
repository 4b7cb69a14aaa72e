/*
 * An Android View that draws a fixed ECG strip on a black grid, plotting the six limb leads I, II,
 * III, aVR, aVL and aVF stacked top to bottom. A caller hands it data through one of three
 * setters. The raw-package setters copy the samples into dataSource, find each lead's range, pick
 * a vertical scale, place each lead's baseline and turn the samples into line-segment arrays. The
 * point-list setter takes ready-made x positions and caller-supplied ranges instead. Each setter
 * sets the view width through its layout params, reads the measured height, and ends with
 * invalidate; onDraw then paints the background, the grid and the six traces. The scale, baseline
 * and line steps must run in that order, because each reads fields the step before it wrote.
 */
package blb.HRBinData.main2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

public class Cardiograph261ViewStatic extends View {

    protected Paint mPaint;
    protected Context mContext;

    /**
     * Trace colour; mGridColor is used for the bold 5-grid lines and mSGridColor for the
     * small-grid lines.
     */
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");

    protected int mBackgroundColor = Color.BLACK;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");

    private View RootView;
    /**
     * Row count of dataSource and maxMinSample; only rows 0 to 5 are turned into lines and drawn.
     */
    private int LEAD_COUNT = 12;
    /**
     * Samples per package per lead, overwritten from the first package in each setter and again in
     * each addDataSetStatic call.
     */
    private int PACKAGE_LENGTH = 8;

    private List<EffectivePackageData> mDataSet;
    /**
     * Candidate vertical scales, largest first; digestData tries all four, while
     * getTopScaleAndBottomScale skips index 0.
     */
    private float[] scaleSet = {2f, 1f, 0.5f, 0.2f};
    /**
     * Converts a sample value to small grids: 0.5/16 = 0.03125, so 320 units span 10 small grids
     * before finalScale is applied.
     */
    private float initialScale = 0.5f / 16f;
    /**
     * One row per lead, filled package by package in time order; its row length sets the number of
     * segments drawn.
     */
    private float[][] dataSource;


    /**
     * Pixel size of one small grid, 10 by default and replaced by the point-list setter;
     * mGridWidth is recomputed as five times this in drawSquareDetail.
     */
    protected float mSGridWidth = 10.0f;
    protected float mGridWidth = mSGridWidth * 5;

    /**
     * Each array holds segments as x0, y0, x1, y1 groups in the layout Canvas.drawLines expects,
     * paired with a fill index field read by drawLine.
     */
    private float[] OneGuideLines;
    private float[] TwoGuideLines;
    private float[] ThreeGuideLines;
    private float[] AVRGuideLines;
    private float[] AVLGuideLines;
    private float[] AVFGuideLines;

    private int ViewArrayLength = 25000;

    /**
     * Decimation factor used by sampleData: one sample kept from each block of 8.
     */
    private int DigestRate = 8;
    /**
     * Sample rate used to turn sample counts into pixels; with 25 small grids per second, each
     * sample advances mSGridWidth * 25 / 500 pixels.
     */
    private float DigestFre = 500f;
    /**
     * Set in setCoordinateOrigin to the y of AVF's minimum, and used as the base line of the
     * calibration pulse.
     */
    float YTopCelibration;
    private int LEAD_COUNT_SOURCE = 8;

    private float width, height;

    /**
     * Per-lead origins: every x value is set to 0 in setCoordinateOrigin, and each y is the pixel
     * row of that lead's zero value.
     */
    float zeroAxis1x, zeroAxis2x, zeroAxis3x, zeroAxisAVRx, zeroAxisAVFx, zeroAxisAVLx;
    float zeroAxis1xReal, zeroAxis2xReal, zeroAxis3xReal, zeroAxisAVRxReal, zeroAxisAVFxReal, zeroAxisAVLxReal;
    float zeroAxis1y, zeroAxis2y, zeroAxis3y, zeroAxisAVRy, zeroAxisAVFy, zeroAxisAVLy;
    float zeroAxisV1x, zeroAxisV2x, zeroAxisV3x, zeroAxisV4x, zeroAxisV5x, zeroAxisV6x;
    float zeroAxisV1xReal, zeroAxisV2xReal, zeroAxisV3xReal, zeroAxisV4xReal, zeroAxisV5xReal, zeroAxisV6xReal;
    float zeroAxisV1y, zeroAxisV2y, zeroAxisV3y, zeroAxisV4y, zeroAxisV5y, zeroAxisV6y;
    float axisXStride;

    private float mScreenWidthParam;

    private float[][] dataSourceAfterSample;
    /**
     * Small grids per second label, so the seconds ticks in drawSquareDetail are mSGridWidth *
     * mUnit pixels apart.
     */
    private float mUnit = 25.0f;
    /**
     * Vertical scale chosen from scaleSet or given by the caller; it multiplies every
     * sample-to-pixel conversion and baseline offset.
     */
    private float finalScale;
    /**
     * Vertical gap in pixels put above, between and below the six leads, from splitting the
     * leftover height into 7 equal parts.
     */
    private float extraSpace;
    /**
     * Small grids kept free at the bottom when getTopScaleAndBottomScale checks whether a scale
     * fits.
     */
    private float mBottomHeightOfSGrids = 3.0f;
    /**
     * Per lead: column 0 holds the max and column 1 the min, after clamping. In the point-list
     * path, column 2 is the caller's count that sizes each line array.
     */
    float[][] maxMinSample;
    /**
     * Write cursor into dataSource rows; it advances by one package length for each package added.
     */
    private int effectLength = 0;
    private int mLineIndex;
    private int[] mExtraControlIDs;
    /**
     * Number of floats filled in each line array; drawLine draws the first index - 2 of them.
     */
    private int mOneGuideIndex;
    private int mTwoGuideIndex;
    private int mThreeGuideIndex;
    private int mAvrGuideIndex;
    private int mAvlGuideIndex;
    private int mAvfGuideIndex;

    private int vSNum, vBNum;
    private int hBNum;
    int numberOfSquare = 0;

    /**
     * After this(...) runs init, this resets axisXStride to 1, so views built with this
     * constructor get twice the setViewWidth width of the 0.5 that init gives at the default grid
     * size.
     */
    public Cardiograph261ViewStatic(Context context) {
        this(context, null, 0);
        maxMinSample = new float[12][3];
        axisXStride = 1f;
    }


    /**
     * This constructor, also reached from the one- and two-argument ones, and the four-argument
     * one create the paint, data list and placeholder arrays that onDraw reads.
     */
    public Cardiograph261ViewStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared setup for the constructors. Its length-1 line arrays fail drawLine's length check, so
     * a view with no data draws only the background and grid.
     */
    private void init(Context context) {
        maxMinSample = new float[12][3];
        axisXStride = 1f;
        mPaint = new Paint();
        mContext = context;
        mDataSet = new ArrayList<>();
        dataSource = new float[LEAD_COUNT][1];
        // 10 * 25 / 500 = 0.5 pixels per sample at the default small-grid width.
        axisXStride = mSGridWidth * 25f / DigestFre;

        OneGuideLines = new float[1];
        TwoGuideLines = new float[1];
        ThreeGuideLines = new float[1];
        AVRGuideLines = new float[1];
        AVLGuideLines = new float[1];
        AVFGuideLines = new float[1];

    }

    public Cardiograph261ViewStatic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public Cardiograph261ViewStatic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Draws the background first, then the grid, then the traces, so each layer paints over the
     * one before.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //init data and state
        initDataAndBackground(canvas);

        drawSquareDetail(canvas);

        drawLine(canvas);
        Log.i("lyj", "-------------swidth:" + mSGridWidth);
        super.onDraw(canvas);
    }

    /**
     * Only the height is kept here; width comes from the setters, which also set the layout width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Takes raw packages. The list must not be empty, since the package length is read from
     * element 0. Lead data is rebuilt into 12 rows with addDataSetStatic, and the view is then
     * scaled, laid out and redrawn.
     */
    public void setDataSet(List<EffectivePackageData> dataSet, View view) {
        dataSource = null;
        mDataSet = dataSet;
        effectLength = 0;
        RootView = view;
        Log.i("lyj", "----------size after save:" + mDataSet.size());
        PACKAGE_LENGTH = mDataSet.get(0).getOneGuideDataSet().length;

        dataSource = null;
        maxMinSample = null;
        // One slot per sample across all packages; this assumes every package has the length of
        // the first.
        dataSource = new float[LEAD_COUNT][dataSet.size() * PACKAGE_LENGTH];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] data = mDataSet.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + data.length + ", vLength:" + data[0].length);
            // Each package's 2-D data is flattened and reshaped through EffectivePackageData
            // before the leads are derived from it.
            addDataSetStatic(EffectivePackageData.transformOneDimenArrayToTwoDimensArray(EffectivePackageData.transformTwoDimensArrayToOneDimenArray(data)));
        }
        // Must run after PACKAGE_LENGTH is known, because the width is stride × packages × package
        // length.
        setViewWidth(mDataSet.size());
        dataSourceAfterSample = null;
        // The decimated copy is only used by digestData to find ranges and pick the scale; the
        // lines below are still built from the full-rate dataSource.
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);

        //设置12导联中各个导联的原点坐标
        setCoordinateOrigin();
        getLinesArrayFromDataSource();

        registerListeners();
        invalidate();
    }

    /**
     * Takes precomputed points whose x values are used as given, with the per-lead ranges passed
     * in maxMinValues, so no range search is done here. The width comes from swidth * unitIndex
     * samples at 500 per second, and the layout params must already exist.
     */
    public void setDataSet12Leads(List<EffectivePointData> dataSet, View view, float swidth, float[][] maxMinValues, int[] controlIds, int lIndex, float unitIndex, float scaleGuide, float sGridWidth) {
        mSGridWidth = sGridWidth;
        RootView = view;
        mScreenWidthParam = swidth;
        ViewGroup.LayoutParams params = getLayoutParams();
        float myWidth = mScreenWidthParam * unitIndex;
        // Example: swidth 5000, unitIndex 1 and sGridWidth 10 give ceil(10 * 5000 / 500) = 100
        // pixels.
        width = (float) Math.ceil(mSGridWidth*myWidth / DigestFre);
        params.width = (int) Math.ceil(myWidth *mSGridWidth / DigestFre);
        setLayoutParams(params);
        Log.i("lyj", "------width param:" + mScreenWidthParam + ", source size:" + dataSet.size());
        mUnit = unitIndex;
        // The scale and extraSpace must be known before the baselines are placed, and the
        // baselines before any point's y is computed.
        getTopScaleAndBottomScale(maxMinValues, scaleGuide);
        setCoordinateOrigin();
        getLinesArrayFromDataSource(dataSet);

        mLineIndex = lIndex;
        mExtraControlIDs = controlIds;
        registerListeners();
        invalidate();
    }

    /**
     * Builds the line arrays from the point lists, chaining the points of each lead across all
     * entries of dataSet into one continuous polyline.
     */
    private void getLinesArrayFromDataSource(List<EffectivePointData> dataSet) {
        mOneGuideIndex = 0;
        OneGuideLines = null;
        // Capacity is (caller count from column 2, rounded up, + 50) × 4 floats, so a lead's kept
        // points must fit within that count plus 50.
        OneGuideLines = new float[(((int) Math.ceil(maxMinSample[0][2])) + 50) * 4];
        mTwoGuideIndex = 0;
        TwoGuideLines = null;
        TwoGuideLines = new float[(((int) Math.ceil(maxMinSample[1][2])) + 50) * 4];
        mThreeGuideIndex = 0;
        ThreeGuideLines = null;
        ThreeGuideLines = new float[(((int) Math.ceil(maxMinSample[2][2])) + 50) * 4];
        mAvrGuideIndex = 0;
        AVRGuideLines = null;
        AVRGuideLines = new float[(((int) Math.ceil(maxMinSample[3][2])) + 50) * 4];
        mAvlGuideIndex = 0;
        AVLGuideLines = null;
        AVLGuideLines = new float[(((int) Math.ceil(maxMinSample[4][2])) + 50) * 4];
        mAvfGuideIndex = 0;
        AVFGuideLines = null;
        AVFGuideLines = new float[(((int) Math.ceil(maxMinSample[5][2])) + 50) * 4];
        for (int i = 0; i < dataSet.size(); i++) {
            EffectivePointData pointData = dataSet.get(i);
            //1**********************************************************
            List<Point> OneGuideData = pointData.getOneGuideData();
            for (int j = 0; j < OneGuideData.size(); j++) {
                Point p = OneGuideData.get(j);
                // Points with index -1 are skipped, and the line joins straight across them.
                if (p.getIndex() == -1) {
                    continue;
                }
                // The first kept point only opens a segment (2 floats). Each later point closes
                // the open segment and opens the next one at the same spot (4 floats).
                if (mOneGuideIndex == 0) {
                    //1.起点
                    OneGuideLines[this.mOneGuideIndex] = p.getX();
                    // Y grows downward, so a positive value is drawn above the baseline by value ×
                    // initialScale × mSGridWidth × finalScale pixels.
                    OneGuideLines[this.mOneGuideIndex + 1] = zeroAxis1y - p.getY() * initialScale * mSGridWidth * finalScale;
                    mOneGuideIndex += 2;
                } else {
                    //2.终点
                    OneGuideLines[this.mOneGuideIndex] = p.getX();
                    OneGuideLines[this.mOneGuideIndex + 1] = zeroAxis1y - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    OneGuideLines[this.mOneGuideIndex + 2] = p.getX();
                    OneGuideLines[this.mOneGuideIndex + 3] = zeroAxis1y - p.getY() * initialScale * mSGridWidth * finalScale;
                    // The trailing half-segment opened here is dropped because drawLine draws only
                    // index - 2 floats.
                    mOneGuideIndex += 4;
                }
            }
            //2**********************************************************
            List<Point> TwoGuideData = pointData.getTwoGuideData();
            for (int j = 0; j < TwoGuideData.size(); j++) {
                Point p = TwoGuideData.get(j);
                if (p.getIndex() == -1) {
                    continue;
                }
                if (mTwoGuideIndex == 0) {
                    //1.起点
                    TwoGuideLines[this.mTwoGuideIndex] = p.getX();
                    TwoGuideLines[this.mTwoGuideIndex + 1] = zeroAxis2y - p.getY() * initialScale * mSGridWidth * finalScale;
                    mTwoGuideIndex += 2;
                } else {
                    //2.终点
                    TwoGuideLines[this.mTwoGuideIndex] = p.getX();
                    TwoGuideLines[this.mTwoGuideIndex + 1] = zeroAxis2y - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    TwoGuideLines[this.mTwoGuideIndex + 2] = p.getX();
                    TwoGuideLines[this.mTwoGuideIndex + 3] = zeroAxis2y - p.getY() * initialScale * mSGridWidth * finalScale;
                    mTwoGuideIndex += 4;
                }
            }
            //3**********************************************************
            List<Point> ThreeGuideData = pointData.getThreeGuideData();
            for (int j = 0; j < ThreeGuideData.size(); j++) {
                Point p = ThreeGuideData.get(j);
                if (p.getIndex() == -1) {
                    continue;
                }
                if (mThreeGuideIndex == 0) {
                    //1.起点
                    ThreeGuideLines[this.mThreeGuideIndex] = p.getX();
                    ThreeGuideLines[this.mThreeGuideIndex + 1] = zeroAxis3y - p.getY() * initialScale * mSGridWidth * finalScale;
                    mThreeGuideIndex += 2;
                } else {
                    //2.终点
                    ThreeGuideLines[this.mThreeGuideIndex] = p.getX();
                    ThreeGuideLines[this.mThreeGuideIndex + 1] = zeroAxis3y - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    ThreeGuideLines[this.mThreeGuideIndex + 2] = p.getX();
                    ThreeGuideLines[this.mThreeGuideIndex + 3] = zeroAxis3y - p.getY() * initialScale * mSGridWidth * finalScale;
                    mThreeGuideIndex += 4;
                }
            }
            //AVR**********************************************************
            List<Point> AvrGuideData = pointData.getAVRGuideData();
            for (int j = 0; j < AvrGuideData.size(); j++) {
                Point p = AvrGuideData.get(j);
                if (p.getIndex() == -1) {
                    continue;
                }
                if (mAvrGuideIndex == 0) {
                    //1.起点
                    AVRGuideLines[this.mAvrGuideIndex] = p.getX();
                    AVRGuideLines[this.mAvrGuideIndex + 1] = zeroAxisAVRy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvrGuideIndex += 2;
                } else {
                    //2.终点
                    AVRGuideLines[this.mAvrGuideIndex] = p.getX();
                    AVRGuideLines[this.mAvrGuideIndex + 1] = zeroAxisAVRy - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    AVRGuideLines[this.mAvrGuideIndex + 2] = p.getX();
                    AVRGuideLines[this.mAvrGuideIndex + 3] = zeroAxisAVRy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvrGuideIndex += 4;
                }
            }
            //AVL**********************************************************
            List<Point> AvlGuideData = pointData.getAVLGuideData();
            for (int j = 0; j < AvlGuideData.size(); j++) {
                Point p = AvlGuideData.get(j);
                if (p.getIndex() == -1) {
                    continue;
                }
                if (mAvlGuideIndex == 0) {
                    //1.起点
                    AVLGuideLines[this.mAvlGuideIndex] = p.getX();
                    AVLGuideLines[this.mAvlGuideIndex + 1] = zeroAxisAVLy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvlGuideIndex += 2;
                } else {
                    //2.终点
                    AVLGuideLines[this.mAvlGuideIndex] = p.getX();
                    AVLGuideLines[this.mAvlGuideIndex + 1] = zeroAxisAVLy - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    AVLGuideLines[this.mAvlGuideIndex + 2] = p.getX();
                    AVLGuideLines[this.mAvlGuideIndex + 3] = zeroAxisAVLy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvlGuideIndex += 4;
                }
            }
            //AVF**********************************************************
            List<Point> AvfGuideData = pointData.getAVFGuideData();
            for (int j = 0; j < AvfGuideData.size(); j++) {
                Point p = AvfGuideData.get(j);
                if (p.getIndex() == -1) {
                    continue;
                }
                if (mAvfGuideIndex == 0) {
                    //1.起点
                    AVFGuideLines[this.mAvfGuideIndex] = p.getX();
                    AVFGuideLines[this.mAvfGuideIndex + 1] = zeroAxisAVFy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvfGuideIndex += 2;
                } else {
                    //2.终点
                    AVFGuideLines[this.mAvfGuideIndex] = p.getX();
                    AVFGuideLines[this.mAvfGuideIndex + 1] = zeroAxisAVFy - p.getY() * initialScale * mSGridWidth * finalScale;
                    //3.下一个的起点
                    AVFGuideLines[this.mAvfGuideIndex + 2] = p.getX();
                    AVFGuideLines[this.mAvfGuideIndex + 3] = zeroAxisAVFy - p.getY() * initialScale * mSGridWidth * finalScale;
                    mAvfGuideIndex += 4;
                }
            }
        }
    }

    /**
     * Copies the caller's ranges, clamps each span, picks finalScale and computes extraSpace.
     * maxMinValues must not be larger in either dimension than maxMinSample, which is 12 × 3 from
     * init.
     */
    private void getTopScaleAndBottomScale(float[][] maxMinValues, float scaleGuide) {
        for (int j = 0; j < maxMinValues.length; j++) {
            for (int i = 0; i < maxMinValues[j].length; i++) {
                // The copy overwrites maxMinSample in place, so later calls start from the
                // caller's values and not from an earlier clamp.
                maxMinSample[j][i] = maxMinValues[j][i];
            }
        }
        for (int i = 0; i < maxMinSample.length; i++) {
            float max = maxMinSample[i][0];
            float min = maxMinSample[i][1];
            // The span in small grids is clamped to between 5 and 20. For example, a span of 1000
            // gives 31.25, so max becomes min + 640, which is 20 grids. A span of 100 gives 3.125,
            // so max becomes min + 160, which is 5 grids.
            float del = (max - min) * initialScale;
            if (del > 100f * 0.2f) {
                maxMinSample[i][0] = min + 100f * 0.2f * 32f;
            } else if (del < 100f * 0.2f * 0.25f) {
                maxMinSample[i][0] = min + 100f * 0.2f * 8f;
            }
        }
        // 设置缩放的比例
        height = getMeasuredHeight();
        float officialHeight = 0;
        // Sums the clamped spans of the six drawn leads only, in small grids at scale 1.
        for (int i = 0; i < maxMinSample.length; i++) {
            float max = maxMinSample[i][0];
            float min = maxMinSample[i][1];
            if (i < 6) {
                officialHeight += (max - min) * initialScale;
            } else {
                max = maxMinSample[i][0];
                min = maxMinSample[i][1];
            }
        }
        // With no scale given, the first of 1, 0.5 and 0.2 that lets the six stacked leads fit is
        // taken. They must fit the height minus mBottomHeightOfSGrids small grids, and scale 2 is
        // never tried here. If none fits, finalScale takes the smallest scale in scaleSet.
        if (scaleGuide == 0) {
            finalScale = scaleSet[scaleSet.length - 1];
            for (int i = 1; i < scaleSet.length; i++) {
                if (scaleSet[i] * officialHeight <= height / mSGridWidth - mBottomHeightOfSGrids) {
                    finalScale = scaleSet[i];
                    break;
                }
                Log.i("lyj", "impropriate scale");
            }
        } else {
            finalScale = scaleGuide;
        }
        // The scale is never below 0.5, even when the caller passes a smaller one or the auto
        // choice falls to 0.2.
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }


        //设置各个波形的额外空隙
        extraSpace = (height - officialHeight * finalScale * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / 7f;
    }

    public void setDataSet12Leads(List<EffectivePackageData12Leads> dataSet, View view) {
        dataSource = null;
        effectLength = 0;
        RootView = view;
        Log.i("lyj", "----------size after save:" + dataSet.size());
        PACKAGE_LENGTH = dataSet.get(0).getOneGuideDataSet().length;

        dataSource = null;
        maxMinSample = null;
        dataSource = new float[LEAD_COUNT][dataSet.size() * PACKAGE_LENGTH];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < dataSet.size(); i++) {
            short[][] data = dataSet.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + data.length + ", vLength:" + data[0].length);
            addDataSetStatic12Leads(data);
        }
        setViewWidth(dataSet.size());
        // The ranges here come from the full-rate data, because this path never calls sampleData.
        digestData(dataSource);

        //设置12导联中各个导联的原点坐标
        setCoordinateOrigin();
        getLinesArrayFromDataSource();

        registerListeners();
        invalidate();
    }

    /**
     * Decimates each row by DigestRate while keeping peaks. From each block of 8 it keeps the
     * sample that differs most from the last kept value. Example: last kept 0 and block 1, 5, -7,
     * 2 keep -7.
     */
    private float[][] sampleData(float[][] source) {
        // Rounds up so a short final block still yields one sample; 20 samples give ceil(20 / 8) =
        // 3.
        int newXLength = (int) Math.ceil(source[0].length / (float) DigestRate);
        float[][] dataResult = new float[LEAD_COUNT][newXLength];
        for (int i = 0; i < source.length; i++) {
            int positionOnNew = 0;
            for (int j = 0; j < source[i].length; j += DigestRate) {
                // The first block keeps its first sample, because there is no earlier kept value
                // to compare against.
                if (j == 0) {
                    dataResult[i][positionOnNew] = source[i][j];

                } else {
                    int m = j;
                    // The comparison starts at the block's first sample, so ties keep the earliest
                    // index; the k bound stops a short last block at the row end.
                    float max = Math.abs(dataResult[i][positionOnNew - 1] - source[i][j]);
                    for (int k = j; k < j + DigestRate && k < source[i].length; k++) {
                        float currentMax = Math.abs(dataResult[i][positionOnNew - 1] - source[i][k]);
                        if (currentMax > max) {
                            m = k;
                            max = currentMax;
                        }
                    }
                    dataResult[i][positionOnNew] = source[i][m];
                }
                positionOnNew++;
            }
        }
        return dataResult;
    }

    /**
     * Example: stride 0.5, 10 packages of 8 samples give 40 pixels, rounded up into the layout
     * width. getLayoutParams must not be null, so the view needs to be attached with params first.
     */
    private void setViewWidth(int size) {
        width = axisXStride * size * PACKAGE_LENGTH;
        ViewGroup.LayoutParams info = getLayoutParams();
        info.width = (int) Math.ceil(width);
        setLayoutParams(info);
    }

    /**
     * One segment per pair of adjacent samples, so n samples fill (n - 1) × 4 floats; the max(0,
     * …) keeps an empty row from giving a negative size.
     */
    private void getLinesArrayFromDataSource() {
        int linesLength = Math.max(0, (dataSource[0].length - 1) * 4);
        OneGuideLines = new float[linesLength];
        TwoGuideLines = new float[linesLength];
        ThreeGuideLines = new float[linesLength];
        AVRGuideLines = new float[linesLength];
        AVLGuideLines = new float[linesLength];
        AVFGuideLines = new float[linesLength];
        // The index is set 2 past the end so that drawLine's index - 2 count covers exactly the
        // filled floats.
        mOneGuideIndex = mTwoGuideIndex = mThreeGuideIndex = linesLength + 2;
        mAvrGuideIndex = mAvlGuideIndex = mAvfGuideIndex = linesLength + 2;
        //1*****************************************************************
        signLinesArrayFromDataDataSource(OneGuideLines, 0, finalScale, zeroAxis1x, zeroAxis1y, zeroAxis1xReal);
        //2*****************************************************************
        signLinesArrayFromDataDataSource(TwoGuideLines, 1, finalScale, zeroAxis2x, zeroAxis2y, zeroAxis2xReal);
        //3*****************************************************************
        signLinesArrayFromDataDataSource(ThreeGuideLines, 2, finalScale, zeroAxis3x, zeroAxis3y, zeroAxis3xReal);
        //AVR*****************************************************************
        signLinesArrayFromDataDataSource(AVRGuideLines, 3, finalScale, zeroAxisAVRx, zeroAxisAVRy, zeroAxisAVRxReal);
        //AVL*****************************************************************
        signLinesArrayFromDataDataSource(AVLGuideLines, 4, finalScale, zeroAxisAVLx, zeroAxisAVLy, zeroAxisAVLxReal);
        //AVF*****************************************************************
        signLinesArrayFromDataDataSource(AVFGuideLines, 5, finalScale, zeroAxisAVFx, zeroAxisAVFy, zeroAxisAVFxReal);
    }

    /**
     * Writes lead row num into Lines as consecutive segments that start at zeroAxis1xReal. Each
     * segment runs from sample j to j + 1, one stride apart in x, and uses the passed finalScale
     * and baseline for y.
     */
    private void signLinesArrayFromDataDataSource(float[] Lines, int num, float finalScale, float zeroAxis1x, float zeroAxis1y, float zeroAxis1xReal) {
        float initialX = zeroAxis1xReal;
        // Recomputed from mSGridWidth on each call, and not read from axisXStride, so the trace
        // spacing ignores the value the one-argument constructor gives axisXStride.
        float localAxisStride = mSGridWidth * 25f / DigestFre;
        for (int j = 0, k = 0; j < dataSource[num].length - 1; j += 1, k += 1) {
            //1.起点
            Lines[k * 4] = initialX;
            Lines[k * 4 + 1] = zeroAxis1y - dataSource[num][j] * initialScale * mSGridWidth * finalScale;
            initialX = initialX + localAxisStride;
            //2.终点
            Lines[k * 4 + 2] = initialX;
            Lines[k * 4 + 3] = zeroAxis1y - dataSource[num][j + 1] * initialScale * mSGridWidth * finalScale;
        }
    }

    /**
     * Copies all 12 rows of one package to the cursor position; data must have at least LEAD_COUNT
     * rows and fit the remaining space in dataSource.
     */
    private void addDataSetStatic12Leads(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        for (int k = 0; k < LEAD_COUNT; k++) {
            for (int i = 0; i < PACKAGE_LENGTH; i++) {
                dataSource[k][effectLength + i] = data[k][i];
            }
        }
        effectLength += data[0].length;
    }

    private void addDataSetStatic(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        for (int k = 0; k < LEAD_COUNT; k++) {
            if (k == 0 || k == 1) {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = data[k][i];
                }
            } else if (k == 2) {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = (float) (data[1][i] - data[0][i]);
                }
            } else if (k == 3) {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = (float) (-0.5 * (data[1][i] + data[0][i]));
                }
            } else if (k == 4) {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = (float) (data[0][i] - 0.5 * data[1][i]);
                }
            } else if (k == 5) {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = (float) (data[1][i] - 0.5 * data[0][i]);
                }
            } else {
                for (int i = 0; i < PACKAGE_LENGTH; i++) {
                    dataSource[k][effectLength + i] = data[k - 4][i];
                }
            }
        }
        effectLength += data[0].length;
    }

    /**
     * Finds each lead's range, clamps it as getTopScaleAndBottomScale does, and picks the largest
     * scale in scaleSet whose stacked height fits the measured height.
     */
    private void digestData(float[][] data) {
        numberOfSquare = 0;
        for (int i = 0; i < LEAD_COUNT; i++) {
            // Starting at 0 keeps max ≥ 0 and min ≤ 0, so each lead's zero line always lies inside
            // its range.
            float max = 0, min = 0;
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] > max) {
                    max = data[i][j];
                }
                if (data[i][j] < min) {
                    min = data[i][j];
                }
            }
            // Span in small grids, rounded up: a span of 480 gives ceil(15) = 15; numberOfSquare
            // totals all 12 leads.
            int noSquare = (int) Math.ceil((max - min) / 320f * 10f);
            Log.i("lyj", "-----------max:" + max + ", min:" + min + ", count:" + noSquare);
            numberOfSquare += noSquare;
            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }

        for (int i = 0; i < maxMinSample.length; i++) {
            float max = maxMinSample[i][0];
            float min = maxMinSample[i][1];
            float del = (max - min) * initialScale;
            if (del > 100f * 0.2f) {
                maxMinSample[i][0] = min + 100f * 0.2f * 32f;
            } else if (del < 100f * 0.2f * 0.25f) {
                maxMinSample[i][0] = min + 100f * 0.2f * 8f;
            }
        }
        // 设置缩放的比例
        height = getMeasuredHeight();
        float officialHeight = 0;
        for (int i = 0; i < maxMinSample.length; i++) {
            float max = maxMinSample[i][0];
            float min = maxMinSample[i][1];
            if (i < 6) {
                officialHeight += (max - min) * initialScale;
            } else {
                max = maxMinSample[i][0];
                min = maxMinSample[i][1];
            }
        }
        // Tries 2, 1, 0.5 and 0.2 against the full height with no bottom margin. If none fits,
        // finalScale keeps its earlier value, which is 0 on a fresh view.
        for (int i = 0; i < scaleSet.length; i++) {
            if (scaleSet[i] * officialHeight <= height / mSGridWidth) {
                finalScale = scaleSet[i];
                break;
            }
            Log.i("lyj", "impropriate scale");
        }


        //设置各个波形的额外空隙
        extraSpace = (height - officialHeight * finalScale * mSGridWidth) / 7;
        Log.i("lyj", "---------height:" + height);
        getLayoutParams();
    }

    /**
     * Vertical lines span the measured width but run to the stored height, and horizontal lines
     * run only to the data width; bold lines are drawn after the small ones so they show on top.
     */
    private void drawSquareDetail(Canvas canvas) {
        vSNum = (int) (width / mSGridWidth);
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i <= (getMeasuredWidth() / mSGridWidth); i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, height, mPaint);
        }
        for (int i = 0; i <= (getMeasuredHeight() / mSGridWidth); i++) {
            canvas.drawLine(0, i * mSGridWidth, width, i * mSGridWidth, mPaint);
        }

        //粗网格宽度为细网格的5倍
        mGridWidth = mSGridWidth * 5;

        mPaint.setColor(mGridColor);
        vBNum = (int) (width / mGridWidth);
        //画纵向网格线
        for (int i = 0; i <= (getMeasuredWidth() / mGridWidth); i++) {
            canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, height, mPaint);
        }
        //画横向网格线
        hBNum = (int) (height / mGridWidth);
        for (int i = 0; i <= (getMeasuredHeight() / mGridWidth); i++) {
            canvas.drawLine(0, i * mGridWidth, width, i * mGridWidth, mPaint);
        }

        mPaint.setColor(Color.parseColor("#1baa00"));
        mPaint.setTextSize(mSGridWidth * 2.2f);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // 每隔mUnit个小格标注一次秒数
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
        // At 25 small grids of 10 pixels, a tick and a label are drawn every 250 pixels; labels
        // start at 0, and none are drawn if the data is narrower than one second.
        float galWidth = mSGridWidth * mUnit;
        int digtialCount = (int) (width / galWidth);
        if (digtialCount > 0) {
            for (int i = 0; i <= digtialCount; i++) {
                mPaint.setColor(Color.WHITE);
                // The label sits half a grid right of its tick and 3 grids down, below the
                // 2-grid-tall tick.
                canvas.drawText(i + "秒", i * galWidth + mSGridWidth / 2, 3 * mSGridWidth, mPaint);
                mPaint.setColor(Color.parseColor("#1baa00"));
                canvas.drawLine(i * galWidth, 0, i * galWidth, 2 * mSGridWidth, mPaint);
            }
        }
    }

    /**
     * Strokes the calibration pulse just right of AVF's origin, sitting on YTopCelibration.
     */
    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);
        //绘制校准信号
        drawCalibration(zeroAxisAVFx + 10, YTopCelibration, finalScale, canvas);
    }

    /**
     * A flat 20 px lead-in, then a square pulse 100 × scale pixels tall and 20 px wide, then a 20
     * px tail.
     */
    private void drawCalibration(float left, float top, float scale, Canvas canvas) {
        Path p = new Path();
        p.moveTo(left + 20, top);
        p.lineTo(left + 40, top);
        p.lineTo(left + 40, top - 100 * scale);
        p.lineTo(left + 60, top - 100 * scale);
        p.lineTo(left + 60, top);
        p.lineTo(left + 80, top);

        canvas.drawPath(p, mPaint);
    }

    private void initDataAndBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    /**
     * Stacks the baselines top to bottom. Each lead's zero sits one gap plus its own max below the
     * previous lead's min, measured in pixels of mSGridWidth × initialScale × finalScale per unit.
     */
    private void setCoordinateOrigin() {
        //设置12导联中各个导联的原点坐标
        zeroAxis1x = 0;
        // Example: max 320, grid 10 and scale 1 put lead I's zero at 100 + extraSpace pixels from
        // the top.
        zeroAxis1y = maxMinSample[0][0] * mSGridWidth * initialScale * finalScale + extraSpace;
        zeroAxis1xReal = zeroAxis1x;

        zeroAxis2x = 0;
        // Previous baseline + gap + (this max - previous min) × factor; a negative previous min
        // makes this the previous lead's depth below its zero plus this lead's height above its
        // own.
        zeroAxis2y = zeroAxis1y + extraSpace + (maxMinSample[1][0] - maxMinSample[0][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxis2xReal = zeroAxis2x;

        zeroAxis3x = 0;
        zeroAxis3y = zeroAxis2y + extraSpace + (maxMinSample[2][0] - maxMinSample[1][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxis3xReal = zeroAxis3x;

        zeroAxisAVRx = 0;
        zeroAxisAVRy = zeroAxis3y + extraSpace + (maxMinSample[3][0] - maxMinSample[2][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisAVRxReal = zeroAxisAVRx;

        zeroAxisAVLx = 0;
        zeroAxisAVLy = zeroAxisAVRy + extraSpace + (maxMinSample[4][0] - maxMinSample[3][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisAVLxReal = zeroAxisAVLx;

        zeroAxisAVFx = 0;
        zeroAxisAVFy = zeroAxisAVLy + extraSpace + (maxMinSample[5][0] - maxMinSample[4][1]) * mSGridWidth * initialScale * finalScale;
        zeroAxisAVFxReal = zeroAxisAVFx;

        // Since 10 / 320 equals initialScale, this is the pixel row of AVF's minimum, the bottom
        // of the last trace.
        YTopCelibration = zeroAxisAVFy - (maxMinSample[5][1] / 320f * 10f) * mSGridWidth * finalScale;
    }

    /**
     * Writes the six lead names 20 px above their baselines and the speed label near the
     * bottom-right corner in 24 px text.
     */
    public void drawText(Canvas canvas) {
        mPaint.setColor(mBlockColor);
        mPaint.setTextSize(24f);
        canvas.drawText("I", zeroAxis1x + 10, zeroAxis1y - 20, mPaint);
        canvas.drawText("II", zeroAxis2x + 10, zeroAxis2y - 20, mPaint);
        canvas.drawText("III", zeroAxis3x + 10, zeroAxis3y - 20, mPaint);
        canvas.drawText("aVR", zeroAxisAVRx + 10, zeroAxisAVRy - 20, mPaint);
        canvas.drawText("aVL", zeroAxisAVLx + 10, zeroAxisAVLy - 20, mPaint);
        canvas.drawText("aVF", zeroAxisAVFx + 10, zeroAxisAVFy - 20, mPaint);
        canvas.drawText("25mm/s", getMeasuredWidth() - 150, getMeasuredHeight() - 50, mPaint);
    }

    /**
     * Draws each lead only when both its array and its fill index are at least 6, meaning at least
     * one full segment (4 floats).
     */
    private void drawLine(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        //1*******************************************************************8
        if (OneGuideLines.length >= 6 && mOneGuideIndex >= 6) {
            canvas.drawLines(OneGuideLines, 0, mOneGuideIndex - 2, mPaint);
        }

        //2*******************************************************************8
        if (TwoGuideLines.length >= 6 && mTwoGuideIndex >= 6) {
            canvas.drawLines(TwoGuideLines, 0, mTwoGuideIndex - 2, mPaint);
        }

        //3*******************************************************************8
        if (ThreeGuideLines.length >= 6 && mThreeGuideIndex >= 6) {
            canvas.drawLines(ThreeGuideLines, 0, mThreeGuideIndex - 2, mPaint);
        }

        //AVR*******************************************************************8
        if (AVRGuideLines.length >= 6 && mAvrGuideIndex >= 6) {
            canvas.drawLines(AVRGuideLines, 0, mAvrGuideIndex - 2, mPaint);
        }

        //AVL*******************************************************************8
        if (AVLGuideLines.length >= 6 && mAvlGuideIndex >= 6) {
            canvas.drawLines(AVLGuideLines, 0, mAvlGuideIndex - 2, mPaint);
        }
        //AVF*******************************************************************8
        if (AVFGuideLines.length >= 6 && mAvfGuideIndex >= 6) {
            canvas.drawLines(AVFGuideLines, 0, mAvfGuideIndex - 2, mPaint);
        }
    }

    /**
     * Narrows each value to its low 16 bits, so 70000 becomes 4464; result rows are sized by the
     * first input row.
     */
    private short[][] changeIntDataArrayToShort(int[][] data) {
        short[][] newData = new short[data.length][data[0].length];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                newData[i][j] = (short) data[i][j];
            }
        }
        return newData;
    }

    private void registerListeners() {
    }

    private void registerListener(int id, int guideIndex, float flag) {
    }


}
