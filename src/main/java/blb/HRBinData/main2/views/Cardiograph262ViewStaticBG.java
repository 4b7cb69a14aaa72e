/*
 * Builds the static background layer of a six-row ECG chart, without drawing the trace itself.
 * setDataSet or setDataSet12Leads fills dataSource with twelve rows of samples and thins each row
 * to one point per eight. It then records each row's max and min in maxMinSample, picks a vertical
 * scale and spacing, and computes the baseline y of rows 6 to 11 (labelled V1 to V6).
 * setBGWidth_Calibration replaces those extremes and the grid size, then recomputes the same
 * layout. onDraw uses that shared state to draw the six labels and a calibration pulse near the
 * bottom.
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

import blb.HRBinData.main2.bean.EffectivePackageData;
import blb.HRBinData.main2.bean.EffectivePackageData12Leads;
import blb.HRBinData.main2.others.SensitivityInfoCallBack;

import java.util.ArrayList;
import java.util.List;

public class Cardiograph262ViewStaticBG extends View {
    /**
     * Baseline coordinates for rows 6 to 11. setCoordinateOrigin sets every x to 0 and each y
     * downward from the top of the view.
     */
    float zeroAxisV1x, zeroAxisV2x, zeroAxisV3x, zeroAxisV4x, zeroAxisV5x, zeroAxisV6x, zeroAxisV1y, zeroAxisV2y, zeroAxisV3y, zeroAxisV4y, zeroAxisV5y, zeroAxisV6y;
    float zeroAxisV1xReal, zeroAxisV2xReal, zeroAxisV3xReal, zeroAxisV4xReal, zeroAxisV5xReal, zeroAxisV6xReal;
    /**
     * Lower edge of the V6 band. It is only logged.
     */
    float YBottomCelibration;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected float mSGridWidth = 10;
    private int LEAD_COUNT = 12;
    private float mScreenWidthParam;
    private int PACKAGE_LENGTH = 8;//数据包的长度
    private float height;
    /**
     * Vertical scale candidates, in the order they are tried.
     */
    private float[] scaleSet = {2, 1, 0.5f, 0.2f};
    /**
     * Equals 1/32, so 32 raw sample units span one grid cell; the constants 32f and 320/10
     * elsewhere use the same ratio.
     */
    private float initialScale = 0.03125f;
    private float finalScale;
    private float extraSpace;
    /**
     * One row per lead and one column per raw sample. effectLength counts the columns filled so
     * far.
     */
    private float[][] dataSource;
    private int effectLength = 0;
    /**
     * Per row, [0] holds the max and [1] the min. Constructors allocate three columns; the data
     * setters reallocate two.
     */
    float[][] maxMinSample;
    private float[][] dataSourceAfterSample;
    int numberOfSquare = 0;
    private float mWidth;
    float axisXStride = 1;
    /**
     * Thinning factor: sampleData keeps one value for each block of this many raw samples.
     */
    private int DigestRate = 8;
    private float DigestFre = 500;
    private float mUnit = 25;
    /**
     * Grid cells kept free at the bottom for the calibration strip when layout runs through
     * setBGWidth_Calibration.
     */
    private float mBottomHeightOfSGrids = 3;
    private List<EffectivePackageData> mDataSet;

    protected Paint mPaint = new Paint();

    protected Context mContext;

    public Cardiograph262ViewStaticBG(Context context) {
        super(context);
        // Allocates minimal arrays so drawing before any data arrives indexes valid rows.
        maxMinSample = new float[LEAD_COUNT][3];
        mContext = context;
        mDataSet = new ArrayList<EffectivePackageData>();
        dataSource = new float[LEAD_COUNT][1];
    }

    /**
     * Creates the data list and dataSource, as the other constructors do; the two-argument
     * constructor routes through it.
     */
    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxMinSample = new float[LEAD_COUNT][3];
        mContext = context;
        mDataSet = new ArrayList<EffectivePackageData>();
        dataSource = new float[LEAD_COUNT][1];
    }

    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxMinSample = new float[LEAD_COUNT][3];
        mContext = context;
        mDataSet = new ArrayList<EffectivePackageData>();
        dataSource = new float[LEAD_COUNT][1];
    }

    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw order: fill, then labels, then calibration pulse, all using state computed by the
        // setters.
        initDataAndBackground(canvas);
        drawText(canvas);
        drawCalibration(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a provisional value; the layout methods overwrite height with getMeasuredHeight.
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDataSet(List<EffectivePackageData> dataSet) {
        dataSourceAfterSample = null;
        dataSource = null;
        mDataSet = dataSet;
        effectLength = 0;
        Log.i("ecg", "----------size after save:" + mDataSet.size());

        // Sized at 8 columns per package, so each package is assumed to supply at most 8 samples
        // per row.
        dataSource = new float[LEAD_COUNT][mDataSet.size() * 8];

        // Only two columns now, so a later setBGWidth_Calibration sample may hold at most two
        // values per row.
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] sample = mDataSet.get(i).getDataFromPackage();
            Log.i("ecg", "--------size:" + sample.length + ", vLength:" + sample[0].length);
            // Each package appends its columns at effectLength, so packages must be added in list
            // order.
            addDataSetStatic(sample);
        }

        // Thinning must come before digestData, which takes the extremes from the thinned rows;
        // setCoordinateOrigin then needs those extremes and finalScale.
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);

        setCoordinateOrigin();

        invalidate();
    }

    /**
     * Recomputes the layout from externally supplied extremes, one [max, min] pair per row,
     * instead of the loaded data. finalScale is reported to the callback as an integer times ten:
     * for example, 0.5 becomes 5 and 1 becomes 10.
     */
    public void setBGWidth_Calibration(float width, float[][] sample, float unit, float Scale, SensitivityInfoCallBack dCallBack, float sGrid) {
        mSGridWidth = sGrid;

        mScreenWidthParam = width;
        mUnit = unit;
        getTopScaleAndBottomScale(sample, Scale);
        if (dCallBack != null) {
            dCallBack.sensitivityInfoReady((int) (10 * finalScale));
        }
        setCoordinateOrigin();
        invalidate();
    }

    private void getTopScaleAndBottomScale(float[][] sample, float Scale) {
        // Copies into maxMinSample, so sample may have at most twelve rows and no more columns
        // than the current allocation.
        for (int i = 0; i < sample.length; i++) {
            for (int j = 0; j < sample[i].length; j++) {
                maxMinSample[i][j] = sample[i][j];
            }
        }
        for (int i = 0; i < maxMinSample.length; i++) {
            // Clamps each row to between 5 and 20 cells of height. For example, max 1000 and min
            // -200 give 37.5 cells, so max becomes -200 + 640 = 440; a range of 100 gives 3.125
            // cells, so max becomes min + 160.
            float length = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (length > 20f) {
                maxMinSample[i][0] = maxMinSample[i][1] + 20 * 32f;
            } else if (length < 5f) {
                maxMinSample[i][0] = maxMinSample[i][1] + 5 * 32f;
            }
        }

        // bottom sums the clamped heights of rows 6 to 11 in cells.
        height = getMeasuredHeight();
        float bottom = 0f;
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                // only the chest leads (V1-V6) take up height in this view
            } else {
                bottom += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            }
        }

        if (Scale == 0) {
            // Auto mode starts at index 1, so 2 is never chosen, and it keeps
            // mBottomHeightOfSGrids cells free for the calibration strip; if nothing fits,
            // finalScale takes the smallest scale in scaleSet.
            finalScale = scaleSet[scaleSet.length - 1];
            for (int i = 1; i < scaleSet.length; i++) {
                if (scaleSet[i] * bottom <= height / mSGridWidth - mBottomHeightOfSGrids) {
                    finalScale = scaleSet[i];
                    break;
                }
                Log.i("ecg", "impropriate scale");
            }
        } else {
            finalScale = Scale;
        }

        // This floor means 0.2 is never kept, even when auto mode falls through to it.
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }

        // Free height after the rows and the calibration strip, divided into seven equal gaps: one
        // above each row and one below the last.
        extraSpace = (height - finalScale * bottom * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / 7;
    }

    public void setDataSet12Leads(List<EffectivePackageData12Leads> dataSet) {
        effectLength = 0;
        dataSource = null;
        maxMinSample = null;
        // Same pipeline as setDataSet, but every row is copied directly from the package instead
        // of being derived.
        dataSource = new float[LEAD_COUNT][dataSet.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < dataSet.size(); i++) {
            short[][] sample = dataSet.get(i).getDataFromPackage();
            Log.i("ecg", "--------size:" + sample.length + ", vLength:" + sample[0].length);
            addDataSetStatic12Leads(sample);
        }

        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);

        Log.i("ecg", "------------size of dataSource[0]" + dataSource[0].length);

        setCoordinateOrigin();

        invalidate();
    }

    private float[][] sampleData(float[][] data) {
        // Each block reads DigestRate consecutive values, so the column count should be a multiple
        // of DigestRate; for example, 16 columns give 2 output points.
        int length = data[0].length / DigestRate;
        float[][] samplingData = new float[LEAD_COUNT][(int) Math.ceil(length)];
        for (int m = 0; m < data.length; m++) {
            int j = 0;
            for (int i = 0; i < data[m].length; ) {

                if (i == 0) {
                    // The first output is the raw first value, and the rest of that first block is
                    // skipped.
                    samplingData[m][j] = data[m][i];
                } else {
                    float step = 0;
                    int maxLocation = i;
                    // Keeps the value in the block that moves farthest from the previous output,
                    // so peaks survive thinning. With previous 0 and block values 3, -5, 2, it
                    // keeps -5. If every value equals the previous one, it keeps the block's first
                    // value.
                    for (int k = i; k < DigestRate + i; k++) {
                        float temp = Math.abs(samplingData[m][j - 1] - data[m][k]);
                        if (temp > step) {
                            maxLocation = k;
                            step = temp;
                        }
                    }
                    samplingData[m][j] = data[m][maxLocation];
                }
                i = i + DigestRate;
                j++;
            }
        }
        return samplingData;
    }

    private void addDataSetStatic12Leads(short[][] sample) {
        // Copies all twelve rows as they are, appending at effectLength.
        PACKAGE_LENGTH = sample[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int j = 0; j < PACKAGE_LENGTH; j++) {
                dataSource[i][j + effectLength] = sample[i][j];
            }
        }
        effectLength = effectLength + sample[0].length;
    }

    private void addDataSetStatic(short[][] sample) {
        PACKAGE_LENGTH = sample[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            // Rows 0 and 1 are taken raw. Rows 2 to 5 are linear combinations of those two, and
            // rows 6 to 11 come from package rows 2 to 7, so the package needs at least eight
            // rows.
            if (i == 0 || i == 1) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][j + effectLength] = sample[i][j];
                }
            } else if (i == 2) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    // Row 2 = row1 - row0; for example, 300 and 500 give 200.
                    dataSource[i][j + effectLength] = sample[1][j] - sample[0][j];
                }
            } else if (i == 3) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    // Row 3 = -(row0 + row1)/2; for example, 300 and 500 give -400.
                    dataSource[i][j + effectLength] = (float) (-0.5 * (sample[1][j] + sample[0][j]));
                }
            } else if (i == 4) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][j + effectLength] = (float) (sample[0][j] - 0.5 * sample[1][j]);
                }
            } else if (i == 5) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][j + effectLength] = (float) (sample[1][j] - 0.5 * sample[0][j]);
                }
            } else {
                // Package rows 2 to 7 fill rows 6 to 11, the six rows that are laid out and
                // labelled.
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][j + effectLength] = sample[i - 4][j];
                }
            }
        }

        // Advances by this package's column count, which may differ from the 8 used to size
        // dataSource.
        effectLength = effectLength + sample[0].length;

    }

    private void digestData(float[][] data) {
        numberOfSquare = 0;
        float max = 0, min = 0, bottom = 0f;
        for (int i = 0; i < LEAD_COUNT; i++) {
            // max and min start at 0, so every range includes zero; an all-positive row still has
            // min 0.
            max = 0;
            min = 0;
            for (int j = 0; j < data[i].length; j++) {
                if (data[i][j] > max) {
                    max = data[i][j];
                }
                if (data[i][j] < min) {
                    min = data[i][j];

                }
            }
            // Counts cells per row at 32 units each, rounded up. It adds to numberOfSquare but
            // does not feed the layout.
            int perNo = (int) Math.ceil((max - min) / 320f * 10);
            Log.i("ecg", "-----------max:" + max + ", min:" + min + ", count:" + perNo);
            numberOfSquare = perNo + numberOfSquare;
            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }

        for (int i = 0; i < maxMinSample.length; i++) {
            float length = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (length > 20f) {
                maxMinSample[i][0] = maxMinSample[i][1] + 20 * 32f;
            } else if (length < 5f) {
                maxMinSample[i][0] = maxMinSample[i][1] + 5 * 32f;
            }
        }
        // On empty data, every range is 0 and is clamped to 5 cells, so bottom becomes 30.
        height = getMeasuredHeight();
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                // only the chest leads (V1-V6) take up height in this view
            } else {
                bottom += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            }

        }
        // Unlike the auto mode above, this loop tries 2 first, reserves no calibration strip and
        // has no 0.5 floor. If no scale fits, finalScale keeps its previous value.
        for (int i = 0; i < scaleSet.length; i++) {
            if (scaleSet[i] * bottom <= height / mSGridWidth) {
                finalScale = scaleSet[i];
                break;
            }
            Log.i("ecg", "impropriate scale");
        }

        // Example: height 600, grid 10 (60 cells) and six 10-cell rows give bottom 60. Scale 2
        // fails, scale 1 fits, and extraSpace becomes 0.
        extraSpace = (height - finalScale * bottom * mSGridWidth) / 7;
        Log.i("ecg", "---------height:" + height + ", bottom:" + bottom + ", scale:" + finalScale);

    }

    /**
     * 画校准波
     */
    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);

        // The pulse sits six grid cells above the view's bottom, at the left edge.
        drawCalibration(zeroAxisV6x, getMeasuredHeight() - 6 * mSGridWidth, finalScale, canvas);
        Log.i("ecg", "-----------v1 ybottom:" + YBottomCelibration);

    }

    /**
     *
     * @param startX 左下角点的横坐标
     * @param startY 左下角点的纵坐标
     * @param scale 波的比例
     */
    private void drawCalibration(float startX, float startY, float scale, Canvas canvas) {
        Path path = new Path();
        // Flat lead-in from 1 to 3 cells, a rise of 10 × scale cells held for 2 cells, then a flat
        // tail to 7 cells. With grid 10 and scale 1, the step is 100 px tall.
        path.moveTo(startX + 1 * mSGridWidth, startY);
        path.lineTo(startX + 3 * mSGridWidth, startY);
        path.lineTo(startX + 3 * mSGridWidth, startY - 10 * mSGridWidth * scale);
        path.lineTo(startX + 5 * mSGridWidth, startY - 10 * mSGridWidth * scale);
        path.lineTo(startX + 5 * mSGridWidth, startY);
        path.lineTo(startX + 7 * mSGridWidth, startY);

        canvas.drawPath(path, mPaint);
    }

    private void initDataAndBackground(Canvas canvas) {
        // Uses the default paint mode, so a transparent fill leaves earlier pixels unchanged.
        canvas.drawColor(Color.TRANSPARENT);
    }


    private void setCoordinateOrigin() {
        //第一导联
        zeroAxisV1x = 0;
        // y grows downward, so row 6's baseline sits its scaled max plus one gap below the top.
        zeroAxisV1y = finalScale * maxMinSample[6][0] * mSGridWidth * initialScale + extraSpace;
        zeroAxisV1xReal = zeroAxisV1x;

        //第二导联
        zeroAxisV2x = 0;
        // Each baseline = previous baseline + previous scaled |min| + gap + this row's scaled max.
        // Example: grid 10, scale 1, extremes ±160, gap 5: V1y = 55, V2y = 55 + 5 + 100 = 160.
        zeroAxisV2y = zeroAxisV1y + extraSpace + finalScale * (maxMinSample[7][0] - maxMinSample[6][1]) * mSGridWidth * initialScale;
        zeroAxisV2xReal = zeroAxisV2x;

        //第三导联
        zeroAxisV3x = 0;
        zeroAxisV3y = zeroAxisV2y + extraSpace + finalScale * (maxMinSample[8][0] - maxMinSample[7][1]) * mSGridWidth * initialScale;
        zeroAxisV3xReal = zeroAxisV3x;

        //第四导联
        zeroAxisV4x = 0;
        zeroAxisV4y = zeroAxisV3y + extraSpace + finalScale * (maxMinSample[9][0] - maxMinSample[8][1]) * mSGridWidth * initialScale;
        zeroAxisV4xReal = zeroAxisV4x;

        //第五导联
        zeroAxisV5x = 0;
        zeroAxisV5y = zeroAxisV4y + extraSpace + finalScale * (maxMinSample[10][0] - maxMinSample[9][1]) * mSGridWidth * initialScale;
        zeroAxisV5xReal = zeroAxisV5x;

        //第六导联
        zeroAxisV6x = 0;
        zeroAxisV6y = zeroAxisV5y + extraSpace + finalScale * (maxMinSample[11][0] - maxMinSample[10][1]) * mSGridWidth * initialScale;
        zeroAxisV6xReal = zeroAxisV6x;

        // 10/320 equals initialScale, so this is V6's baseline moved down by its scaled |min|, the
        // lower edge of that band.
        YBottomCelibration = zeroAxisV6y - finalScale * (maxMinSample[11][1] * 10 / 320f) * mSGridWidth;
        Log.i("ecg", "-----------v set Ybottom celibration:" + YBottomCelibration);

    }

    public void drawText(Canvas canvas) {
        mPaint.setColor(mBlockColor);
        // Labels are 3.5 cells tall.
        mPaint.setTextSize(mSGridWidth * 3.5f);
        //第一导联
        canvas.drawText("V1", zeroAxisV1x + (int) (mSGridWidth * 7), zeroAxisV1y - (maxMinSample[6][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV1y - (int) (mSGridWidth * 3)));
        //第二导联
        canvas.drawText("V2", zeroAxisV2x + (int) (mSGridWidth * 7), zeroAxisV2y - (maxMinSample[7][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV2y - (int) (mSGridWidth * 3)));
        //第三导联
        canvas.drawText("V3", zeroAxisV3x + (int) (mSGridWidth * 7), zeroAxisV3y - (maxMinSample[8][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV3y - (int) (mSGridWidth * 3)));
        //第四导联
        canvas.drawText("V4", zeroAxisV4x + (int) (mSGridWidth * 7), zeroAxisV4y - (maxMinSample[9][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV4y - (int) (mSGridWidth * 3)));
        //第五导联
        canvas.drawText("V5", zeroAxisV5x + (int) (mSGridWidth * 7), zeroAxisV5y - (maxMinSample[10][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV5y - (int) (mSGridWidth * 3)));
        //第六导联
        canvas.drawText("V6", zeroAxisV6x + (int) (mSGridWidth * 7), zeroAxisV6y - (maxMinSample[11][1] * initialScale * mSGridWidth) * finalScale - (int) (mSGridWidth * 3), mPaint);
        Log.i("ecg", "--------------v1y:" + (zeroAxisV6y - (int) (mSGridWidth * 3)));
    }


}
