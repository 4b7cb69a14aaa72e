/*
 * Builds a fixed-size printable page: a header of member fields and images, a red grid, twelve
 * waveform rows in two columns of six, a full-width bottom row that repeats the second row,
 * calibration pulses and a remark line. setPrintData must be called after the view has layout
 * params. It resizes the view, clamps each row's max/min range, computes gaps and per-row origins,
 * converts the first records' points into drawLines buffers, then invalidates. onDraw paints the
 * grid and title images on every pass, and draws the data-dependent parts from the buffers,
 * indices and origins that setPrintData left in fields. Row i of Card12MaxMinArrays holds max at
 * [0], min at [1] and an effective length at [2].
 */
package tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GeneratePhotoPreView extends View {
    /**
     * Shared paint passed to every draw helper; helpers reset or restyle it, so each one sets the
     * properties it depends on before drawing.
     */
    private Paint mPaint;
    /**
     * Set by setPrintData and never cleared; until then onDraw draws only the grid and title
     * images.
     */
    private boolean mDataReceived;
    private PrintBeanInfo mPrintBeanInfo;
    private List<EffectivePointData> mEffectivePointsData;
    /**
     * Grid step in pixels, equal to 3000/254, the step drawBackgroundGrid computes inline; most
     * layout distances are multiples of it.
     */
    private float mSmallGridWidth = 11.811024f;
    /**
     * Pixel height of the header band; the grid starts below it and drawMemberInfo places header
     * items as fractions of it.
     */
    private float mHeadHeight = 396;
    /**
     * Gap between the left and right waveform columns; half of it is added to the right column's x
     * origin.
     */
    private float mHSpaceSplitHeartLineWidth = 42;
    /**
     * Height of the band holding the bottom row, set in setPrintData to floor(20 * 11.811024) =
     * floor(236.22) = 236.
     */
    private float mHeartViewBottomLineHeight;
    /**
     * Height available to each six-row column: page height minus remark, header and bottom band;
     * for height 2381 that is 2381 - 59 - 396 - 236 = 1690.
     */
    private float mHeartViewTop12Height;
    /**
     * Field initializers run in declaration order, so mSmallGridWidth is already set here: floor(5
     * * 11.811024) = floor(59.055) = 59 pixels for the remark line.
     */
    private float mRemarkHeight = (int) Math.floor(mSmallGridWidth * 5);
    /**
     * Vertical gain per column: index 0 for rows 0–5 (left), index 1 for rows 6–11 (right);
     * getTopScaleAndBottomScale sets both to 1.
     */
    private float[] mFinalScale = new float[2];
    /**
     * Per-row [max, min, effective length] table from setPrintData; getTopScaleAndBottomScale
     * overwrites the max entries in place, and row 1 also sizes and positions the bottom row.
     */
    private float[][] Card12MaxMinArrays;
    /**
     * Left margin for calibration pulses, 10 grid steps (about 118.11 px); it is also the x origin
     * of the left column and the bottom row.
     */
    private float mCalibrationWidth;
    /**
     * Vertical gap repeated seven times in the left column (above, between and below six rows) so
     * its rows fill mHeartViewTop12Height.
     */
    private float mExtraSpaceTopSix;
    /**
     * Same seven-gap spacing for the right column, from the right column's summed ranges.
     */
    private float mExtraSpaceBottomSix;
    /**
     * Gap above the bottom row that centers its range inside mHeartViewBottomLineHeight.
     */
    private float mExtraSpaceOfBottomLine;
    /**
     * Gain for the bottom row; fixed at 1 and used both for its points and its calibration pulse.
     */
    private float mFinalScaleBottomLine = 1.0f;

    //标尺绝对标定坐标
    float zeroAxis1x, zeroAxis1y;
    float zeroAxis2x, zeroAxis2y;
    float zeroAxis3x, zeroAxis3y;
    float zeroAxisAVRx, zeroAxisAVRy;
    float zeroAxisAVLx, zeroAxisAVLy;
    float zeroAxisAVFx, zeroAxisAVFy;
    float zeroAxisV1x, zeroAxisV1y;
    float zeroAxisV2x, zeroAxisV2y;
    float zeroAxisV3x, zeroAxisV3y;
    float zeroAxisV4x, zeroAxisV4y;
    float zeroAxisV5x, zeroAxisV5y;
    float zeroAxisV6x, zeroAxisV6y;
    float zeroAxisBottomLinex, zeroAxisBottomLiney;

    //标尺原点横坐标
    float zeroAxis1xReal;
    float zeroAxis2xReal;
    float zeroAxis3xReal;
    float zeroAxisAVRxReal;
    float zeroAxisAVLxReal;
    float zeroAxisAVFxReal;
    float zeroAxisV1xReal;
    float zeroAxisV2xReal;
    float zeroAxisV3xReal;
    float zeroAxisV4xReal;
    float zeroAxisV5xReal;
    float zeroAxisV6xReal;
    float zeroAxisBottomLinexReal;

    /**
     * Lowest reserved level of each column and the bottom row baseline;
     * drawHorizontalHeartRateCalibration reads the bottom-row value.
     */
    private float YTopCalibration;
    private float YBottomCalibration;
    private float YBottomLineCalibration;

    //放大比例尺
    private float[] mScaleSet = new float[]{2.0f, 1.0f, 1.0f / 2};
    /**
     * Raw sample units per grid step is 32: value * initialScale gives a height in grid steps.
     * 1/32 equals the 10/320 factor written elsewhere, so both forms give the same pixel heights,
     * e.g. 320 units = 10 steps = 118.11 px.
     */
    private float initialScale = 1.0f / 32;

    /**
     * Flat drawLines buffers, four floats per segment (x0, y0, x1, y1), one per row;
     * mBottomGuideLines holds the bottom row.
     */
    private float[] OneGuideLines;
    private float[] TwoGuideLines;
    private float[] ThreeGuideLines;
    private float[] AVRGuideLines;
    private float[] AVLGuideLines;
    private float[] AVFGuideLines;
    private float[] V1GuideLines;
    private float[] V2GuideLines;
    private float[] V3GuideLines;
    private float[] V4GuideLines;
    private float[] V5GuideLines;
    private float[] V6GuideLines;
    private float[] mBottomGuideLines;

    /**
     * Next free float slot in each buffer; after filling, index - 2 is the number of floats that
     * form complete segments, because the last point written is an unpaired start point.
     */
    private int mOneGuideIndex;
    private int mTwoGuideIndex;
    private int mThreeGuideIndex;
    private int mAvrGuideIndex;
    private int mAvlGuideIndex;
    private int mAvfGuideIndex;
    private int mV1GuideIndex;
    private int mV2GuideIndex;
    private int mV3GuideIndex;
    private int mV4GuideIndex;
    private int mV5GuideIndex;
    private int mV6GuideIndex;
    private int mBottomGuideLineIndex;

    /**
     * Each constructor only creates the shared paint; no data exists until setPrintData, so the
     * first draws show just the grid and title images.
     */
    public GeneratePhotoPreView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public GeneratePhotoPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public GeneratePhotoPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    /**
     * Order matters: page size first because heights derive from it, then clamping and gaps, then
     * origins, then point conversion, since each step reads the previous step's fields.
     * effectivePointsData must be non-empty and MaxMinArrays must have at least 12 rows of 3
     * entries.
     */
    public void setPrintData(List<EffectivePointData> effectivePointsData, float[][] MaxMinArrays, PrintBeanInfo printBeanInfo) {
        mDataReceived = true;

        // Fixes the page to 3307 x 2381 through the layout params; the heights below read these
        // params back rather than the measured size.
        this.setViewWidth_Height(3307f, 2381f);
        mHeartViewBottomLineHeight = (int) Math.floor(mSmallGridWidth * 20);
        // With default sizes 2381 - 59 - 396 - 236 = 1690 pixels per column.
        mHeartViewTop12Height = this.getLayoutParams().height - mRemarkHeight - mHeadHeight - mHeartViewBottomLineHeight;
        mCalibrationWidth = mSmallGridWidth * 10;
        mEffectivePointsData = effectivePointsData;
        Card12MaxMinArrays = MaxMinArrays;
        mPrintBeanInfo = printBeanInfo;

        // Must run before setCoordinateOrigin: it clamps the max entries and sets the gaps that
        // the origins are built from.
        getTopScaleAndBottomScale();
        setCoordinateOrigin();
        //获取需要打印的数据

        double targetWidth = Math.floor((this.getLayoutParams().width - mHSpaceSplitHeartLineWidth - mCalibrationWidth) / mSmallGridWidth
                / 25 * 500);

        // Records that fit, halved with integer division; doubling it on the next call rounds the
        // count down to an even number. E.g. object length 50: floor(5328 / 50) = 106, 106 / 2 =
        // 53, passed as 106. The list must hold at least that many records or get(i) throws
        // IndexOutOfBoundsException.
        int targetLength = (int) Math.floor(targetWidth / mEffectivePointsData.get(0).getObjectDataLength()) / 2;
        Log.i("blb","----------target length:"+targetLength+", object length:"+mEffectivePointsData.get(0).getObjectDataLength());
        getLinesArrayFromDataSource(mEffectivePointsData, targetLength * 2);
        // Schedules onDraw so the new buffers and origins get painted.
        invalidate();
        Log.i("blb", "-----------width:" + this.getLayoutParams().width + ", height:" + this.getLayoutParams().height);
    }

    /**
     * 从数据源中提取12条线需要打印的数据，按照屏幕上的绝对坐标写入到12个数组中
     *
     * @param data
     * @param targetLength 一次读入的数据长度
     */
    private void getLinesArrayFromDataSource(List<EffectivePointData> data, int targetLength) {
        for (int i = 0; i < Card12MaxMinArrays.length; i++) {
            Log.i("lyj", "------effective length:" + Card12MaxMinArrays[i][2]);
        }
        // Every call reallocates all thirteen buffers and resets their indices, so repeated
        // setPrintData calls start from empty rows. Each buffer holds ceil(effective length) + 50
        // points; a row that receives more points than that throws ArrayIndexOutOfBoundsException
        // on write.
        int offset = 50;
        mOneGuideIndex = 0;
        OneGuideLines = null;
        OneGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[0][2]) + offset) * 4]; //获取有效数值
        mTwoGuideIndex = 0;
        TwoGuideLines = null;
        TwoGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[1][2]) + offset) * 4];
        mThreeGuideIndex = 0;
        ThreeGuideLines = null;
        ThreeGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[2][2]) + offset) * 4];
        mAvrGuideIndex = 0;
        AVRGuideLines = null;
        AVRGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[3][2]) + offset) * 4];
        Log.i("blb", "----------avr length:" + Card12MaxMinArrays[3][2]);
        mAvlGuideIndex = 0;
        AVLGuideLines = null;
        AVLGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[4][2]) + offset) * 4];
        mAvfGuideIndex = 0;
        AVFGuideLines = null;
        AVFGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[5][2]) + offset) * 4];
        mV1GuideIndex = 0;
        V1GuideLines = null;
        V1GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[6][2]) + offset) * 4];
        mV2GuideIndex = 0;
        V2GuideLines = null;
        V2GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[7][2]) + offset) * 4];
        mV3GuideIndex = 0;
        V3GuideLines = null;
        V3GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[8][2]) + offset) * 4];
        mV4GuideIndex = 0;
        V4GuideLines = null;
        V4GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[9][2]) + offset) * 4];
        mV5GuideIndex = 0;
        V5GuideLines = null;
        V5GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[10][2]) + offset) * 4];
        mV6GuideIndex = 0;
        V6GuideLines = null;
        V6GuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[11][2]) + offset) * 4];
        mBottomGuideLineIndex = 0;
        mBottomGuideLines = null;
        // Sized from row 1 because the bottom row receives exactly the same points as the second
        // row.
        mBottomGuideLines = new float[((int) Math.ceil(Card12MaxMinArrays[1][2]) + offset) * 4];
        // Records are read in order and each row's points are appended to its own buffer, so a
        // row's curve continues across record boundaries through its persistent index.
        for (int i = 0; i < targetLength; i++) {
            EffectivePointData pointData = data.get(i);
            List<Point> oneGuide = pointData.getOneGuideData();
            for (int j = 0; j < oneGuide.size(); j++) {
                Point point = oneGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                // The very first point of a row writes only a start point; every later point
                // writes itself twice, ending the previous segment and starting the next. Points
                // A, B, C give [A, B, B, C, C] with the index moving 2, 6, 10; the first 8 floats
                // are segments A-B and B-C.
                if (mOneGuideIndex == 0) {
                    OneGuideLines[mOneGuideIndex] = X + zeroAxis1x;
                    // y = baseline - value * (1/32) * 11.811 * gain, so a value of 320 sits 118.11
                    // px above the baseline; X is added to the origin as a pixel offset without
                    // scaling.
                    OneGuideLines[mOneGuideIndex + 1] = zeroAxis1y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mOneGuideIndex += 2;
                } else {
                    OneGuideLines[mOneGuideIndex] = X + zeroAxis1x;
                    OneGuideLines[mOneGuideIndex + 1] = zeroAxis1y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    OneGuideLines[mOneGuideIndex + 2] = X + zeroAxis1x;
                    OneGuideLines[mOneGuideIndex + 3] = zeroAxis1y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mOneGuideIndex += 4;
                }
            }

            // Each second-row point is also written to the bottom buffer with the bottom origin
            // and gain; both indices advance in lockstep and stay equal.
            List<Point> twoGuide = pointData.getTwoGuideData();
            for (int j = 0; j < twoGuide.size(); j++) {
                Point point = twoGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mTwoGuideIndex == 0) {
                    TwoGuideLines[mTwoGuideIndex] = X + zeroAxis2x;
                    TwoGuideLines[mTwoGuideIndex + 1] = zeroAxis2y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mTwoGuideIndex += 2;
                    mBottomGuideLines[mBottomGuideLineIndex] = X + zeroAxisBottomLinex;
                    // Uses mFinalScaleBottomLine instead of the column gain, so the bottom row can
                    // be scaled independently of the left column.
                    mBottomGuideLines[mBottomGuideLineIndex + 1] = zeroAxisBottomLiney - Y * initialScale * mSmallGridWidth * mFinalScaleBottomLine;
                    mBottomGuideLineIndex += 2;
                } else {
                    TwoGuideLines[mTwoGuideIndex] = X + zeroAxis2x;
                    TwoGuideLines[mTwoGuideIndex + 1] = zeroAxis2y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    TwoGuideLines[mTwoGuideIndex + 2] = X + zeroAxis2x;
                    TwoGuideLines[mTwoGuideIndex + 3] = zeroAxis2y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mTwoGuideIndex += 4;

                    mBottomGuideLines[mBottomGuideLineIndex] = X + zeroAxisBottomLinex;
                    mBottomGuideLines[mBottomGuideLineIndex + 1] = zeroAxisBottomLiney - Y * initialScale * mSmallGridWidth * mFinalScaleBottomLine;
                    mBottomGuideLines[mBottomGuideLineIndex + 2] = X + zeroAxisBottomLinex;
                    mBottomGuideLines[mBottomGuideLineIndex + 3] = zeroAxisBottomLiney - Y * initialScale * mSmallGridWidth * mFinalScaleBottomLine;
                    mBottomGuideLineIndex += 4;
                }
            }

            List<Point> threeGuide = pointData.getThreeGuideData();
            for (int j = 0; j < threeGuide.size(); j++) {
                Point point = threeGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mThreeGuideIndex == 0) {
                    ThreeGuideLines[mThreeGuideIndex] = X + zeroAxis3x;
                    ThreeGuideLines[mThreeGuideIndex + 1] = zeroAxis3y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mThreeGuideIndex += 2;
                } else {
                    ThreeGuideLines[mThreeGuideIndex] = X + zeroAxis3x;
                    ThreeGuideLines[mThreeGuideIndex + 1] = zeroAxis3y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    ThreeGuideLines[mThreeGuideIndex + 2] = X + zeroAxis3x;
                    ThreeGuideLines[mThreeGuideIndex + 3] = zeroAxis3y - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mThreeGuideIndex += 4;
                }
            }

            List<Point> AVRGuide = pointData.getAVRGuideData();
            for (int j = 0; j < AVRGuide.size(); j++) {
                Point point = AVRGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mAvrGuideIndex == 0) {
                    AVRGuideLines[mAvrGuideIndex] = X + zeroAxisAVRx;
                    AVRGuideLines[mAvrGuideIndex + 1] = zeroAxisAVRy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvrGuideIndex += 2;
                } else {
                    AVRGuideLines[mAvrGuideIndex] = X + zeroAxisAVRx;
                    AVRGuideLines[mAvrGuideIndex + 1] = zeroAxisAVRy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    AVRGuideLines[mAvrGuideIndex + 2] = X + zeroAxisAVRx;
                    AVRGuideLines[mAvrGuideIndex + 3] = zeroAxisAVRy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvrGuideIndex += 4;
                }
            }

            List<Point> AVLGuide = pointData.getAVLGuideData();
            for (int j = 0; j < AVLGuide.size(); j++) {
                Point point = AVLGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mAvlGuideIndex == 0) {
                    AVLGuideLines[mAvlGuideIndex] = X + zeroAxisAVLx;
                    AVLGuideLines[mAvlGuideIndex + 1] = zeroAxisAVLy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvlGuideIndex += 2;
                } else {
                    AVLGuideLines[mAvlGuideIndex] = X + zeroAxisAVLx;
                    AVLGuideLines[mAvlGuideIndex + 1] = zeroAxisAVLy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    AVLGuideLines[mAvlGuideIndex + 2] = X + zeroAxisAVLx;
                    AVLGuideLines[mAvlGuideIndex + 3] = zeroAxisAVLy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvlGuideIndex += 4;
                }
            }

            List<Point> AVFGuide = pointData.getAVFGuideData();
            for (int j = 0; j < AVFGuide.size(); j++) {
                Point point = AVFGuide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mAvfGuideIndex == 0) {
                    AVFGuideLines[mAvfGuideIndex] = X + zeroAxisAVFx;
                    AVFGuideLines[mAvfGuideIndex + 1] = zeroAxisAVFy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvfGuideIndex += 2;
                } else {
                    AVFGuideLines[mAvfGuideIndex] = X + zeroAxisAVFx;
                    AVFGuideLines[mAvfGuideIndex + 1] = zeroAxisAVFy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    AVFGuideLines[mAvfGuideIndex + 2] = X + zeroAxisAVFx;
                    AVFGuideLines[mAvfGuideIndex + 3] = zeroAxisAVFy - Y * initialScale * mSmallGridWidth * mFinalScale[0];
                    mAvfGuideIndex += 4;
                }
            }

            // From V1 on, rows use mFinalScale[1] and the right column's origins; the first six
            // rows use mFinalScale[0].
            List<Point> V1Guide = pointData.getV1GuideData();
            for (int j = 0; j < V1Guide.size(); j++) {
                Point point = V1Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV1GuideIndex == 0) {
                    V1GuideLines[mV1GuideIndex] = X + zeroAxisV1x;
                    V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV1GuideIndex += 2;
                } else {
                    V1GuideLines[mV1GuideIndex] = X + zeroAxisV1x;
                    V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V1GuideLines[mV1GuideIndex + 2] = X + zeroAxisV1x;
                    V1GuideLines[mV1GuideIndex + 3] = zeroAxisV1y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV1GuideIndex += 4;
                }
            }

            List<Point> V2Guide = pointData.getV2GuideData();
            for (int j = 0; j < V2Guide.size(); j++) {
                Point point = V2Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV2GuideIndex == 0) {
                    V2GuideLines[mV2GuideIndex] = X + zeroAxisV2x;
                    V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV2GuideIndex += 2;
                } else {
                    V2GuideLines[mV2GuideIndex] = X + zeroAxisV2x;
                    V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V2GuideLines[mV2GuideIndex + 2] = X + zeroAxisV2x;
                    V2GuideLines[mV2GuideIndex + 3] = zeroAxisV2y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV2GuideIndex += 4;
                }
            }

            List<Point> V3Guide = pointData.getV3GuideData();
            for (int j = 0; j < V3Guide.size(); j++) {
                Point point = V3Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV3GuideIndex == 0) {
                    V3GuideLines[mV3GuideIndex] = X + zeroAxisV3x;
                    V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV3GuideIndex += 2;
                } else {
                    V3GuideLines[mV3GuideIndex] = X + zeroAxisV3x;
                    V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V3GuideLines[mV3GuideIndex + 2] = X + zeroAxisV3x;
                    V3GuideLines[mV3GuideIndex + 3] = zeroAxisV3y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV3GuideIndex += 4;
                }
            }

            List<Point> V4Guide = pointData.getV4GuideData();
            for (int j = 0; j < V4Guide.size(); j++) {
                Point point = V4Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV4GuideIndex == 0) {
                    V4GuideLines[mV4GuideIndex] = X + zeroAxisV4x;
                    V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV4GuideIndex += 2;
                } else {
                    V4GuideLines[mV4GuideIndex] = X + zeroAxisV4x;
                    V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V4GuideLines[mV4GuideIndex + 2] = X + zeroAxisV4x;
                    V4GuideLines[mV4GuideIndex + 3] = zeroAxisV4y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV4GuideIndex += 4;
                }
            }

            List<Point> V5Guide = pointData.getV5GuideData();
            for (int j = 0; j < V5Guide.size(); j++) {
                Point point = V5Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV5GuideIndex == 0) {
                    V5GuideLines[mV5GuideIndex] = X + zeroAxisV5x;
                    V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV5GuideIndex += 2;
                } else {
                    V5GuideLines[mV5GuideIndex] = X + zeroAxisV5x;
                    V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V5GuideLines[mV5GuideIndex + 2] = X + zeroAxisV5x;
                    V5GuideLines[mV5GuideIndex + 3] = zeroAxisV5y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV5GuideIndex += 4;
                }
            }

            List<Point> V6Guide = pointData.getV6GuideData();
            for (int j = 0; j < V6Guide.size(); j++) {
                Point point = V6Guide.get(j);
                float X = point.getX();
                float Y = point.getY();
                if (mV6GuideIndex == 0) {
                    V6GuideLines[mV6GuideIndex] = X + zeroAxisV6x;
                    V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV6GuideIndex += 2;
                } else {
                    V6GuideLines[mV6GuideIndex] = X + zeroAxisV6x;
                    V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    V6GuideLines[mV6GuideIndex + 2] = X + zeroAxisV6x;
                    V6GuideLines[mV6GuideIndex + 3] = zeroAxisV6y - Y * initialScale * mSmallGridWidth * mFinalScale[1];
                    mV6GuideIndex += 4;
                }
            }
        }

        // Logs samples of the first row's buffer, every fourth index so each logged pair is a
        // segment start.
        for (int i = 0; i < 500; i++) {
            if (i % 4 == 0) {
                Log.i("lyj", "------get x:" + OneGuideLines[i] + ", y:" + OneGuideLines[i + 1]);
            }
        }

    }

    /**
     * 创建坐标系
     */
    private void setCoordinateOrigin() {
        // Left rows stack downward: each baseline lies one gap plus the previous row's min offset
        // plus this row's max offset below the previous baseline. With gap 100, row 0 max 320 min
        // -160 and row 1 max 320: zeroAxis1y = 100 + 320/32 * 11.811 + 396 = 614.11, zeroAxis2y =
        // 200 + (320 + 160 + 320)/32 * 11.811 + 396 = 891.28.
        zeroAxis1x = mCalibrationWidth;
        zeroAxis1y = mExtraSpaceTopSix + Card12MaxMinArrays[0][0] * mSmallGridWidth * initialScale * mFinalScale[0] + mHeadHeight;
        zeroAxis2x = zeroAxis1x;
        // Rows 1 and 2 recompute the stack from the header; rows 3 to 5 chain from the previous
        // baseline. Both forms give the same result because each term repeats the previous row's
        // sum.
        zeroAxis2y = mExtraSpaceTopSix * 2 + (Card12MaxMinArrays[0][0] - Card12MaxMinArrays[0][1] + Card12MaxMinArrays[1][0]) / 320 * 10 * mSmallGridWidth * mFinalScale[0] + mHeadHeight;
        zeroAxis3x = zeroAxis2x;
        zeroAxis3y = mExtraSpaceTopSix * 3 + (Card12MaxMinArrays[0][0] - Card12MaxMinArrays[0][1] + Card12MaxMinArrays[1][0] - Card12MaxMinArrays[1][1] + Card12MaxMinArrays[2][0]) / 320 * 10 * mSmallGridWidth * mFinalScale[0] + mHeadHeight;
        zeroAxisAVRx = zeroAxis3x;
        zeroAxisAVRy = zeroAxis3y + mExtraSpaceTopSix + (Card12MaxMinArrays[3][0] - Card12MaxMinArrays[2][1]) / 320 * 10 * mSmallGridWidth * mFinalScale[0];
        zeroAxisAVLx = zeroAxisAVRx;
        zeroAxisAVLy = zeroAxisAVRy + mExtraSpaceTopSix + (Card12MaxMinArrays[4][0] - Card12MaxMinArrays[3][1]) / 320 * 10 * mSmallGridWidth * mFinalScale[0];
        zeroAxisAVFx = zeroAxisAVLx;
        zeroAxisAVFy = zeroAxisAVLy + mExtraSpaceTopSix + (Card12MaxMinArrays[5][0] - Card12MaxMinArrays[4][1]) / 320 * 10 * mSmallGridWidth * mFinalScale[0];
        // Right column x: half of the width after the margin, plus half the column gap, plus the
        // margin; for 3307 that is 1594.45 + 21 + 118.11 = 1733.56.
        zeroAxisV1x = (this.getLayoutParams().width - mCalibrationWidth) / 2.0f + mHSpaceSplitHeartLineWidth / 2.0f + mCalibrationWidth;
        // The right column starts again at the header with its own gap and gain, so both columns
        // share the same vertical band.
        zeroAxisV1y = mExtraSpaceBottomSix + Card12MaxMinArrays[6][0] / 320 * 10 * mSmallGridWidth * mFinalScale[1] + mHeadHeight;
        zeroAxisV2x = zeroAxisV1x;
        zeroAxisV2y = zeroAxisV1y + mExtraSpaceBottomSix + (Card12MaxMinArrays[7][0] - Card12MaxMinArrays[6][1]) / 320 * 10 * mSmallGridWidth * mFinalScale[1];
        zeroAxisV3x = zeroAxisV2x;
        zeroAxisV3y = zeroAxisV2y + mExtraSpaceBottomSix + (Card12MaxMinArrays[8][0] - Card12MaxMinArrays[7][1]) / 320.f * 10 * mSmallGridWidth * mFinalScale[1];
        zeroAxisV4x = zeroAxisV3x;
        zeroAxisV4y = zeroAxisV3y + mExtraSpaceBottomSix + (Card12MaxMinArrays[9][0] - Card12MaxMinArrays[8][1]) / 320.f * 10 * mSmallGridWidth * mFinalScale[1];
        zeroAxisV5x = zeroAxisV4x;
        zeroAxisV5y = zeroAxisV4y + mExtraSpaceBottomSix + (Card12MaxMinArrays[10][0] - Card12MaxMinArrays[9][1]) / 320.f * 10 * mSmallGridWidth * mFinalScale[1];
        zeroAxisV6x = zeroAxisV5x;
        zeroAxisV6y = zeroAxisV5y + mExtraSpaceBottomSix + (Card12MaxMinArrays[11][0] - Card12MaxMinArrays[10][1]) / 320.f * 10 * mSmallGridWidth * mFinalScale[1];
        zeroAxisBottomLinex = mCalibrationWidth;
        // Bottom baseline sits below the header and the column band, plus the centering gap and
        // row 1's max offset.
        zeroAxisBottomLiney = mHeadHeight + mHeartViewTop12Height + mExtraSpaceOfBottomLine + Card12MaxMinArrays[1][0] * initialScale * mSmallGridWidth * mFinalScaleBottomLine;


        zeroAxis1xReal = zeroAxis1x;
        zeroAxis2xReal = zeroAxis2x;
        zeroAxis3xReal = zeroAxis3x;
        zeroAxisAVRxReal = zeroAxisAVRx;
        zeroAxisAVLxReal = zeroAxisAVLx;
        zeroAxisAVFxReal = zeroAxisAVFx;
        zeroAxisV1xReal = zeroAxisV1x;
        zeroAxisV2xReal = zeroAxisV2x;
        zeroAxisV3xReal = zeroAxisV3x;
        zeroAxisV4xReal = zeroAxisV4x;
        zeroAxisV5xReal = zeroAxisV5x;
        zeroAxisV6xReal = zeroAxisV6x;
        zeroAxisBottomLinexReal = zeroAxisBottomLinex;


        // Lowest reserved level of each column: the last row's baseline minus its min offset times
        // the column gain.
        YTopCalibration = zeroAxisAVFy - Card12MaxMinArrays[5][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0];
        YBottomCalibration = zeroAxisV6y - Card12MaxMinArrays[11][1] / 320 * 10 * mSmallGridWidth * mFinalScale[1];
        YBottomLineCalibration = zeroAxisBottomLiney;

    }

    /**
     * 由12导心电数据确定上下半幅导联放大比率
     */
    private void getTopScaleAndBottomScale() {
        // Clamps each row's range, in grid steps, to 5..20 by moving only the max. Example: max
        // 1000, min -200 gives 1200/32 = 37.5 steps, so max becomes -200 + 640 = 440. The samples
        // are untouched; only the space reserved per row and the origins derived from it change.
        for (int i = 0; i < Card12MaxMinArrays.length; i++) {
            float max = Card12MaxMinArrays[i][0];
            float min = Card12MaxMinArrays[i][1];
            float value = (max - min) * initialScale;
            // 幅值过大或过小时按固定幅值处理
            if (value > 20) {
                Card12MaxMinArrays[i][0] = Card12MaxMinArrays[i][1] + 20 / initialScale;
            } else if (value < 5) {
                Card12MaxMinArrays[i][0] = Card12MaxMinArrays[i][1] + 5 / initialScale;
            }
        }


        //上下半幅的幅值和
        float topHalfSum = 0.0f;
        float bottomHalfSum = 0.0f;

        // Sums the clamped ranges in grid steps: rows 0–5 form the left column and rows 6–11 the
        // right; with at most 20 steps per row each sum stays between 30 and 120 steps.
        for (int i = 0; i < Card12MaxMinArrays.length; i++) {
            if (i < 6) {
                topHalfSum += (Card12MaxMinArrays[i][0] - Card12MaxMinArrays[i][1]) * initialScale;
            } else {
                bottomHalfSum += (Card12MaxMinArrays[i][0] - Card12MaxMinArrays[i][1]) * initialScale;

            }
        }
        // Both column gains stay at 1, so the gap calculation below absorbs all leftover height.
        mFinalScale[0] = 1.0f;

        mFinalScale[1] = 1.0f;


        // Leftover column height split into seven gaps. With 1690 px, a 120-step sum gives (1690 -
        // 1417.32) / 7 = 38.95, a 30-step sum gives (1690 - 354.33) / 7 = 190.81, so the gap stays
        // positive at the default size.
        mExtraSpaceTopSix = (mHeartViewTop12Height - topHalfSum * mSmallGridWidth * mFinalScale[0]) / 7;
        mExtraSpaceBottomSix = (mHeartViewTop12Height - bottomHalfSum * mSmallGridWidth * mFinalScale[1]) / 7;

        //设置下面那条线的位置
        mExtraSpaceOfBottomLine = (mHeartViewBottomLineHeight - mFinalScaleBottomLine * (Card12MaxMinArrays[1][0] - Card12MaxMinArrays[1][1]) * initialScale * mSmallGridWidth) / 2.0f;
        Log.i("blb", "-------finalScale:" + mFinalScale[0] + ", " + mFinalScale[1] + ", extra space top six:" + mExtraSpaceTopSix + ", extraspace bottom six:" + mExtraSpaceBottomSix);

    }


    /**
     * Rounds up and writes into the view's existing layout params; the view must already have
     * them, since a null return throws NullPointerException. setLayoutParams then requests a new
     * layout.
     */
    private void setViewWidth_Height(float width, float heigth) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = (int) Math.ceil(width);
        layoutParams.height = (int) Math.ceil(heigth);
        this.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        drawBackgroundGrid(canvas);
        // 绘制波形
        //画表格
        if (mDataReceived) {
            drawHorizontalHeartRateLines(canvas, mPaint);
            drawHorizontalHeartRateIndex(canvas, mPaint);
            drawHorizontalHeartRateCalibration(canvas, mPaint);
            drawMemberInfo(canvas, mPaint);
        }
        drawTitle(canvas);
    }

    private void drawMemberInfo(Canvas canvas, Paint p) {
        // IV1 and IV2 map header positions given on a 792 x 95 design grid to pixels: x / IV1 = x
        // * width / 792 and y / IV2 = y * 396 / 95. For 3307 wide, 138 / IV1 = 576.22 and 37 / IV2
        // = 154.23.
        float IV1 = 792.f / this.getLayoutParams().width;
        float IV2 = 95.f / mHeadHeight;
        // onDraw passes mPaint as p, so this reset clears whatever style the earlier helpers left
        // on p.
        mPaint.reset();

        p.setTextSize(30);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        // Remark texts sit 0.4 of the remark height above the bottom: 2381 - 23.6 = 2357.4; each
        // starts at a fixed fraction of the width.
        canvas.drawText("纸速:" + " 25mm/s", 0, this.getLayoutParams().height - mRemarkHeight*0.4f, p);
        canvas.drawText("灵敏度:"+" 10mm/mv",this.getLayoutParams().width*0.1f,this.getLayoutParams().height - mRemarkHeight*0.4f,p);
        canvas.drawText("滤波: " + mPrintBeanInfo.getFilterData(), this.getLayoutParams().width * 0.2f, this.getLayoutParams().height - mRemarkHeight*0.4f, p);
        canvas.drawText("采样频率:"+" 500Hz",this.getLayoutParams().width*0.5f,this.getLayoutParams().height -mRemarkHeight*0.4f,p);
        canvas.drawText(mPrintBeanInfo.getVersionData() + "", this.getLayoutParams().width * 0.8f, this.getLayoutParams().height - mRemarkHeight / 2, p);

        p.setTextSize(37);
        p.setColor(Color.BLACK);
        // The fractional y factors here equal design units over 95, e.g. 0.16842106 = 16/95 and
        // 0.38947368 = 37/95, matching the y / IV2 positions used further down.
        canvas.drawText(mPrintBeanInfo.getPrintTitle() + "", this.getLayoutParams().width * 0.4f, mHeadHeight * 0.16842106f, p);
        p.setTextSize(26);
        canvas.drawText("检查时间" + " : " + " " + mPrintBeanInfo.getCheckTime(), this.getLayoutParams().width * 0.69f, mHeadHeight * 0.24210526f, p);

        // 开始画盒子
        p.setStrokeWidth(1.2f);
        // Separator at 28/95 of the header height, spanning 85% of the width, above the first row
        // of fields.
        canvas.drawLine(0, 0.29473683f * mHeadHeight, this.getLayoutParams().width * 0.85f, 0.29473683f * mHeadHeight, p);
        p.setTextSize(30);
        canvas.drawText("姓名", 0, 0.38947368f * mHeadHeight, p);

        p.setColor(Color.parseColor("#AAEAEAEA"));
        p.setStyle(Paint.Style.FILL);
        // Translucent gray field box drawn before its text so the text stays on top; the x
        // fractions are design units over 792, e.g. 0.025252525 = 20/792.
        canvas.drawRect(0.025252525f * this.getLayoutParams().width, 0.31578946f*mHeadHeight, 0.08838384f* this.getLayoutParams().width, 0.42105263f*mHeadHeight, p);

        p.setColor(Color.BLACK);
        canvas.drawText(mPrintBeanInfo.getName() + "", this.getLayoutParams().width * 0.029040404f, 0.38947368f*mHeadHeight, p);
        canvas.drawText("性别", this.getLayoutParams().width * 0.09469697f, 0.38947368f * mHeadHeight, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(0.11742424f*this.getLayoutParams().width, 0.31578946f*mHeadHeight, 0.14520203f* this.getLayoutParams().width, 0.42105263f*mHeadHeight, p);
        p.setColor(Color.BLACK);
        // A sex value of "1", compared case-insensitively, selects the first label, anything else
        // the second; getSex must be non-null.
        canvas.drawText(mPrintBeanInfo.getSex().equalsIgnoreCase("1") ? "男" : "女", this.getLayoutParams().width * 0.121212125f, 0.38947368f * mHeadHeight, p);

        p.setColor(Color.BLACK);
        canvas.drawText("年龄", this.getLayoutParams().width * 0.15151516f, 0.38947368f * mHeadHeight, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(138 / IV1, 30 / IV2, 160 / IV1, 40 / IV2, p);
        p.setColor(Color.BLACK);
        canvas.drawText(mPrintBeanInfo.getAge() + "", 141 / IV1, 37 / IV2, p);

        p.setColor(Color.BLACK);
        canvas.drawText("平均心率", 190 / IV1, 37 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(228 / IV1, 30 / IV2, 290 / IV1, 40 / IV2, p);
        p.setColor(Color.BLACK);
        canvas.drawText(mPrintBeanInfo.getAverageHeartRate() + "bpm", 231 / IV1, 37 / IV2, p);

        p.setColor(Color.BLACK);
        canvas.drawText("报告", this.getLayoutParams().width * 0.38f, 37 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(0.41f *this.getLayoutParams().width, 30/IV2, 0.85f * this.getLayoutParams().width, 64 / IV2, p);
        p.setColor(Color.BLACK);
        // Sets the size on mPaint, which is the same object as p when called from onDraw, so the
        // report lines use size 32.
        mPaint.setTextSize(32);
        String report = mPrintBeanInfo.getCheckResult();
        if (report != null && report.length() != 0) {
            // 每行最多42个字符
            for (int i = 0; i < report.length() / 42 + 1; i++) {
                canvas.drawText(report.substring(i * 42, ((i + 1) * 42 >= report.length()) ? report.length() : (i + 1) * 42), this.getLayoutParams().width * 0.415f, (37+i*12) / IV2, p);
            }
        }

        p.setColor(Color.BLACK);
        p.setTextSize(30);
        canvas.drawText("注册ID", 0, 49 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(33 / IV1, 42 / IV2, 160 / IV1, 52 / IV2, p);
        p.setColor(Color.BLACK);

        // Optional fields are drawn only when non-null and non-empty; their boxes are drawn either
        // way.
        if (mPrintBeanInfo.getPhoneNumber() != null && mPrintBeanInfo.getPhoneNumber().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getPhoneNumber() + "", 36 / IV1, 49 / IV2, p);
        }

        canvas.drawText("QRS宽度", 190 / IV1, 49 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(228 / IV1, 42 / IV2, 290 / IV1, 52 / IV2, p);
        p.setColor(Color.BLACK);

        if (mPrintBeanInfo.getQRSWaveWidth() != null && mPrintBeanInfo.getQRSWaveWidth().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getQRSWaveWidth() + "", 231 / IV1, 49 / IV2, p);
        }

        p.setColor(Color.BLACK);
        canvas.drawText("检查单号", 0, 61 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(33 / IV1, 54 / IV2, 160 / IV1, 64 / IV2, p);
        p.setColor(Color.BLACK);

        if (mPrintBeanInfo.getCheckListNumber() != null && mPrintBeanInfo.getCheckListNumber().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getCheckListNumber() + "", 36 / IV1, 61 / IV2, p);
        }

        p.setColor(Color.BLACK);
        canvas.drawText("P-R-T电轴", 189 / IV1, 61 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(228 / IV1, 54 / IV2, 290 / IV1, 64 / IV2, p);
        p.setColor(Color.BLACK);

        if (mPrintBeanInfo.getP_R_T_Electric_Axis() != null && mPrintBeanInfo.getP_R_T_Electric_Axis().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getP_R_T_Electric_Axis() + " ", 231 / IV1, 61 / IV2, p);
        }

        p.setColor(Color.BLACK);
        canvas.drawText("检查前状况", 0, 73 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(36 / IV1, 66 / IV2, 160 / IV1, 76 / IV2, p);
        canvas.drawRect(36 / IV1, 78 / IV2, 160 / IV1, 88 / IV2, p);
        p.setColor(Color.BLACK);
        if (mPrintBeanInfo.getStatusBeforeTest() != null && mPrintBeanInfo.getStatusBeforeTest().length() != 0) {
            // 每行最多16个字符
            for (int i = 0; i < mPrintBeanInfo.getStatusBeforeTest().length() / 16 + 1; i++) {
                canvas.drawText(mPrintBeanInfo.getStatusBeforeTest().substring(i * 16, ((i + 1) * 16 >= mPrintBeanInfo.getStatusBeforeTest().length()) ? mPrintBeanInfo.getStatusBeforeTest().length() : (i + 1) * 16), 38 / IV1, (73+i*12) / IV2, p);
            }
        }

        p.setColor(Color.BLACK);
        canvas.drawText("PR间期", 190 / IV1, 73 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(228 / IV1, 66 / IV2, 290 / IV1, 76 / IV2, p);
        p.setColor(Color.BLACK);

        if (mPrintBeanInfo.getPRInterval() != null && mPrintBeanInfo.getPRInterval().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getPRInterval() + " ", 231 / IV1, 73 / IV2, p);
        }

        p.setColor(Color.BLACK);
        canvas.drawText("QT/QTc", 190 / IV1, 85 / IV2, p);
        p.setColor(Color.parseColor("#AAEAEAEA"));
        canvas.drawRect(228 / IV1, 78 / IV2, 290 / IV1, 88 / IV2, p);
        p.setColor(Color.BLACK);

        if (mPrintBeanInfo.getQT_QTc() != null && mPrintBeanInfo.getQT_QTc().length() != 0) {
            canvas.drawText(mPrintBeanInfo.getQT_QTc() + " ", 231 / IV1, 85 / IV2, p);
        }

        p.setColor(Color.BLACK);
        canvas.drawText("微信扫一扫", this.getLayoutParams().width * 0.91f, 75 / IV2, p);
        canvas.drawText("查看您的心电图", this.getLayoutParams().width * 0.9f, 85 / IV2, p);
        p.setTextSize(26);
        canvas.drawText("(以上内容仅适用于本次心电图，请结合临床)", this.getLayoutParams().width * 0.41f, 73 / IV2, p);
        p.setTextSize(30);
        canvas.drawText("报告医师: ", this.getLayoutParams().width * 0.57f, 85 / IV2, p);

        // Signature image is decoded at half resolution; a missing file is skipped, and any
        // exception while opening, decoding or drawing is caught and printed so the remaining
        // header text still draws.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        try {
            File file = new File(mPrintBeanInfo.getSignNamePicture());
            if (file.exists()) {
                canvas.drawBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options), this.getLayoutParams().width * 0.61f, 64 / IV2, mPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.drawText("确认医师:", this.getLayoutParams().width * 0.71f, 85 / IV2, p);
    }

    /**
     * Draws a rectangular pulse: flat from 3 to 4 grid steps, up 10 steps times scaley, across to
     * 6, down, then flat to 7. At scale 1 the pulse is 118.11 px tall and 23.62 px wide.
     */
    private void drawCalibration(float originX, float originY, float scaley, Canvas canvas, Paint p) {
        Path path = new Path();
        path.moveTo(originX + 3 * mSmallGridWidth, originY);
        path.lineTo(originX + 4 * mSmallGridWidth, originY);

        path.lineTo(originX + 4 * mSmallGridWidth, originY - mSmallGridWidth * 10 * scaley);

        path.lineTo(originX + 6 * mSmallGridWidth, originY - mSmallGridWidth * 10 * scaley);
        path.lineTo(originX + 6 * mSmallGridWidth, originY);

        path.lineTo(originX + 7 * mSmallGridWidth, originY);

        canvas.drawPath(path, p);
    }

    /**
     * 画导联的标定
     */
    private void drawHorizontalHeartRateCalibration(Canvas canvas, Paint p) {
        // STROKE style so the pulse path is outlined, not filled as a closed shape.
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.8f);

        // Pulses go in the left margin at x 0: one on the aVR row baseline with the left column
        // gain, one on the bottom row with its own gain.
        drawCalibration(0f, zeroAxisAVRy, mFinalScale[0], canvas, p);
        drawCalibration(0f, YBottomLineCalibration, mFinalScaleBottomLine, canvas, p);

    }

    /**
     * 绘制文字
     *
     * @param canvas
     * @param paint
     */
    private void drawHorizontalHeartRateIndex(Canvas canvas, Paint paint) {
        // Each label sits 1.5 grid steps right of its origin, (int) 17.72 = 17 px, and 30 px above
        // the level baseline - min offset.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(32);
        canvas.drawText("I", zeroAxis1x + (int) (1.5 * mSmallGridWidth), zeroAxis1y - (Card12MaxMinArrays[0][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0]) - 30, paint);
        canvas.drawText("Ⅱ", zeroAxis2x + (int) (1.5 * mSmallGridWidth), zeroAxis2y - Card12MaxMinArrays[1][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0] - 30, paint);
        canvas.drawText("Ⅲ", zeroAxis3x + (int) (1.5 * mSmallGridWidth), zeroAxis3y - Card12MaxMinArrays[2][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0] - 30, paint);
        canvas.drawText("aVR", zeroAxisAVRx + (int) (1.5 * mSmallGridWidth), zeroAxisAVRy - Card12MaxMinArrays[3][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0] - 30, paint);
        canvas.drawText("aVL", zeroAxisAVLx + (int) (1.5 * mSmallGridWidth), zeroAxisAVLy - Card12MaxMinArrays[4][1] / 320 * 10 * mSmallGridWidth * mFinalScale[0] - 30, paint);
        canvas.drawText("aVF", zeroAxisAVFx + (int) (1.5 * mSmallGridWidth), zeroAxisAVFy - Card12MaxMinArrays[5][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[0] - 30, paint);

        canvas.drawText("V1", zeroAxisV1x + (int) (1.5 * mSmallGridWidth), zeroAxisV1y - Card12MaxMinArrays[6][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        canvas.drawText("V2", zeroAxisV2x + (int) (1.5 * mSmallGridWidth), zeroAxisV2y - Card12MaxMinArrays[7][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        canvas.drawText("V3", zeroAxisV3x + (int) (1.5 * mSmallGridWidth), zeroAxisV3y - Card12MaxMinArrays[8][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        canvas.drawText("V4", zeroAxisV4x + (int) (1.5 * mSmallGridWidth), zeroAxisV4y - Card12MaxMinArrays[9][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        canvas.drawText("V5", zeroAxisV5x + (int) (1.5 * mSmallGridWidth), zeroAxisV5y - Card12MaxMinArrays[10][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        canvas.drawText("V6", zeroAxisV6x + (int) (1.5 * mSmallGridWidth), zeroAxisV6y - Card12MaxMinArrays[11][1] / 320.f * 10 * mSmallGridWidth * mFinalScale[1] - 30, paint);
        // Bottom row label uses the bottom origin and mFinalScaleBottomLine with row 1's min,
        // matching the points copied from the second row.
        canvas.drawText("II", zeroAxisBottomLinex + (int) (1.5 * mSmallGridWidth), zeroAxisBottomLiney - Card12MaxMinArrays[1][1] / 320.f * 10 * mSmallGridWidth * mFinalScaleBottomLine - 30, paint);
    }

    /**
     * 绘制12心电
     */
    private void drawHorizontalHeartRateLines(Canvas canvas, Paint paint) {
        // Each buffer is drawn from offset 0; drawLines takes its count as a number of floats,
        // which must be a multiple of four.
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        long time = System.currentTimeMillis();
        if (OneGuideLines.length >= 4 + 2) {
            canvas.drawLines(OneGuideLines, 0, (mOneGuideIndex - 2) / 2, paint);
        }

        if (TwoGuideLines.length >= 4 + 2) {
            canvas.drawLines(TwoGuideLines, 0, (mTwoGuideIndex - 2) / 2, paint);
        }

        if (ThreeGuideLines.length >= 4 + 2) {
            canvas.drawLines(ThreeGuideLines, 0, (mThreeGuideIndex - 2) / 2, paint);
        }

        if (AVRGuideLines.length >= 4 + 2) {
            canvas.drawLines(AVRGuideLines, 0, (mAvrGuideIndex - 2) / 2, paint);
        }

        if (AVLGuideLines.length >= 4 + 2) {
            canvas.drawLines(AVLGuideLines, 0, (mAvlGuideIndex - 2) / 2, paint);
        }

        if (AVFGuideLines.length >= 4 + 2) {
            canvas.drawLines(AVFGuideLines, 0, (mAvfGuideIndex - 2) / 2, paint);
        }

        if (V1GuideLines.length >= 4 + 2) {
            canvas.drawLines(V1GuideLines, 0, (mV1GuideIndex - 2) / 2, paint);
        }

        if (V2GuideLines.length >= 4 + 2) {
            canvas.drawLines(V2GuideLines, 0, (mV2GuideIndex - 2) / 2, paint);
        }

        if (V3GuideLines.length >= 4 + 2) {
            canvas.drawLines(V3GuideLines, 0, (mV3GuideIndex - 2) / 2, paint);
        }

        if (V4GuideLines.length >= 4 + 2) {
            canvas.drawLines(V4GuideLines, 0, (mV4GuideIndex - 2) / 2, paint);
        }

        if (V5GuideLines.length >= 4 + 2) {
            canvas.drawLines(V5GuideLines, 0, (mV5GuideIndex - 2) / 2, paint);
        }

        if (V6GuideLines.length >= 4 + 2) {
            canvas.drawLines(V6GuideLines, 0, (mV6GuideIndex - 2) / 2, paint);
        }

        if (mBottomGuideLines.length >= 4 + 2) {
            // Passes index - 2 floats, the floats of all completed segments in the bottom buffer.
            canvas.drawLines(mBottomGuideLines, 0, (mBottomGuideLineIndex - 2), paint);
        }
    }

    /**
     * 绘制标题
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        // Assets are reopened and decoded on every draw: the logo at one third resolution at (0,
        // 12.5), the image below at full resolution near the right edge.
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(1.5f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        try {
            InputStream logoStream = this.getResources().getAssets().open("logo.png");
            try {
                canvas.drawBitmap(BitmapFactory.decodeStream(logoStream, null, options), 0, 12.5f, mPaint);
            } finally {
                // Closed in finally so the stream is released even when decoding or drawing
                // throws; an IOException from open or close is printed and drawing continues.
                logoStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inSampleSize = 1;
        try {
            InputStream qrStream = this.getResources().getAssets().open("testQRCode.png");
            try {
                canvas.drawBitmap(BitmapFactory.decodeStream(qrStream, null, options1), this.getLayoutParams().width * 0.893f, 34.f, mPaint);
            } finally {
                qrStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 画方格，画背景
     */
    private void drawBackgroundGrid(Canvas canvas) {
        // Fills white, then draws light lines on non-multiples of 5 and heavier lines on multiples
        // of 5, between the header and the remark line. At 2381 x 3307 that is rows i = 0..163
        // (1926 / 11.811 = 163.07) and columns j = 0..279 (3307 / 11.811 = 279.99).
        canvas.drawColor(Color.WHITE);
        mPaint.reset();
        mPaint.setStrokeWidth(0.4f);
        mPaint.setAntiAlias(true);
        //绘制小分隔线
        for (int i = 0; i < (this.getLayoutParams().height - mHeadHeight - mRemarkHeight) / mSmallGridWidth; i++) {
            if (i % 5 != 0) {
                mPaint.setColor(Color.parseColor("#88FF4500"));
                canvas.drawLine(0, i * 3000 / 254f + mHeadHeight, this.getLayoutParams().width, i * 3000 / 254f + mHeadHeight, mPaint);
            }
        }
        //绘制小分隔线
        for (int j = 0; j < this.getLayoutParams().width / mSmallGridWidth; j++) {
            if (j % 5 != 0) {
                mPaint.setColor(Color.parseColor("#88FF4500"));
                canvas.drawLine(j * 3000 / 254f, mHeadHeight, j * 3000 / 254f, this.getLayoutParams().height - mRemarkHeight, mPaint);
            }
        }
        // Reset between passes so the heavier lines get their own stroke width and color and the
        // lighter lines do not carry over.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1f);
        //绘制大分隔线
        for (int i = 0; i < (this.getLayoutParams().height - mHeadHeight - mRemarkHeight) / mSmallGridWidth; i++) {
            if (i % 5 == 0) {
                mPaint.setColor(Color.parseColor("#bbDC143C"));
                canvas.drawLine(0, i * 3000 / 254f + mHeadHeight, this.getLayoutParams().width, i * 3000 / 254f + mHeadHeight, mPaint);
            }
        }
        //绘制大分隔线
        for (int j = 0; j < this.getLayoutParams().width / mSmallGridWidth; j++) {
            if (j % 5 == 0) {
                mPaint.setColor(Color.parseColor("#bbDC143C"));
                canvas.drawLine(j * 3000 / 254f, mHeadHeight, j * 3000 / 254f, this.getLayoutParams().height - mRemarkHeight, mPaint);
            }
        }
    }

}
