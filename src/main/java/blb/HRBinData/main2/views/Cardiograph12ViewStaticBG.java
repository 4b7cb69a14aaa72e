package blb.HRBinData.main2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import blb.HRBinData.main2.bean.EffectivePackageData;
import blb.HRBinData.main2.bean.EffectivePackageData12Leads;
import blb.HRBinData.main2.others.SensitivityInfoCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 12导联描画
 *
 */
public class Cardiograph12ViewStaticBG extends View {
    protected Context mContext;
    protected Paint mPaint = new Paint();
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    /**
     * One small grid in pixels; every vertical position, the label text size and the calibration
     * pulse are multiples of it, and setBGWidth_Calibration replaces it.
     */
    protected float mSGridWidth = 1f * 10;// 小方格
    /**
     * Computed once when the object is built, from the initial small-grid width, so later changes
     * to mSGridWidth do not update it.
     */
    protected float mGridWidth = mSGridWidth * 5;// 大方格
    private List<EffectivePackageData> mDataSet;
    private float width;
    private float height;
    private int LEAD_COUNT = 12;
    /**
     * Samples copied from each package row; setDataSet12Leads overwrites it with the incoming row
     * length, while setDataSet uses it as is.
     */
    private int PACKAGE_LENGTH = 8;

    private float[][] dataSource;
    private float ViewVisibleWidth;
    private boolean flagDataSet;//判断是否有数据存入
    private int vSNum;
    private int vBNum;
    private int hBNum;
    private float mScreenWidthParam;

    /**
     * Per-lead baseline (zero-value line) coordinates in pixels, filled by setCoordinateOrigin;
     * every x is 0 and each *Real value copies its x.
     */
    float zeroAxis1x, zeroAxis1y, zeroAxis2x, zeroAxis2y, zeroAxis3x, zeroAxis3y,
            zeroAxisAVRx, zeroAxisAVRy, zeroAxisAVLx, zeroAxisAVLy, zeroAxisAVFx, zeroAxisAVFy,
            zeroAxisV1x, zeroAxisV1y, zeroAxisV2x, zeroAxisV2y, zeroAxisV3x, zeroAxisV3y,
            zeroAxisV4x, zeroAxisV4y, zeroAxisV5x, zeroAxisV5y, zeroAxisV6x, zeroAxisV6y,

    zeroAxis1xReal, zeroAxis2xReal, zeroAxis3xReal, zeroAxisAVRxReal, zeroAxisAVLxReal, zeroAxisAVFxReal,
            zeroAxisV1xReal, zeroAxisV2xReal, zeroAxisV3xReal, zeroAxisV4xReal, zeroAxisV5xReal, zeroAxisV6xReal;

    /**
     * Replaced by setBGWidth_Calibration; in this class the value is only written to the log.
     */
    private float mUnit = 5f * 5f;
    private float[][] scaleSet = new float[][]{{2f, 2f}, {1f, 1f}, {0.5f, 0.5f}};//从大到小：排列是0：上下都放大2倍、1：放大1倍、2：缩小一半=0.5
    /**
     * Chosen pair from scaleSet or a fixed value; both scale methods raise it to at least 0.5.
     */
    private float[] finalScale = new float[2];
    /**
     * Row i holds lead i's maximum at [0] and minimum at [1], in raw sample units.
     */
    private float[][] maxMinSample = new float[12][2];//画平行心电最大最小值数据
    /**
     * Converts raw units to small grids: 32 raw units per small grid, so a range of 320 spans 10
     * small grids.
     */
    private float initialScale = 1 / 32.f;
    /**
     * Write offset into each dataSource row; reset to 0 at the start of each load and advanced
     * after every package.
     */
    private int effectLength = 0;
    /**
     * Sum over every digestData call of each lead's range in tenths of 320 raw units, rounded up;
     * it is never reset and in this class only feeds log messages.
     */
    int numberOfSquare = 0;
    /**
     * Bottom edges of the aVF band and the V6 band, set by setCoordinateOrigin.
     */
    float YTopCelibration, YBottomCelibration, axisXStride = 1f;
    boolean setDataFlag;
    private SurfaceHolder sh;
    private View RootView;

    /**
     * sampleData reads whole blocks of this size, so each dataSource row length must be a multiple
     * of it; rows of 8 per package satisfy that.
     */
    private int DigestRate = 8;//心电图的抽样率
    private float DigestFre = 500;//心电图的频率
    /**
     * addDataSetStatic reads chest leads from package row i - LEAD_COUNT_SOURCE/2, that is rows 2
     * to 7 for leads 6 to 11.
     */
    private int LEAD_COUNT_SOURCE=8;//从协议往下走的导联数量
    /**
     * Small grids kept free at the bottom by setBGWidth_Calibration's scale search and spacing;
     * digestData does not reserve them.
     */
    private float mBottomHeightOfSGrids = 3f;//底部预留的小格数

    /**
     * Stores the context but, unlike the two-argument constructor, leaves mDataSet null until
     * setDataSet runs.
     */
    public Cardiograph12ViewStaticBG(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * This constructor also creates an empty data list. The paint that every draw method uses
     * is made with the view.
     */
    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContext = context;
        mDataSet = new ArrayList<>();
    }

    /**
     * This and the four-argument constructor store neither mContext nor mDataSet.
     */
    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The order matters because all three steps share mPaint: drawText switches it to
     * FILL_AND_STROKE with a text size, and drawCalibration then sets its own colour and STROKE so
     * the pulse is drawn as an outline.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initDataAndBackground(canvas);
        drawText(canvas);
        drawCalibration(canvas);
        super.onDraw(canvas);

    }

    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);
        // Places the pulse at the V6 baseline's x and six small grids above the view's bottom,
        // scaled with finalScale[1], the scale of leads V1 to V6.
        drawCalibration(zeroAxisV6x, getMeasuredHeight()-mSGridWidth * 6, finalScale[1], canvas);
    }

    //scale是指lead1与lead2的缩放比例，用于缩放所有点
    private void drawCalibration(float originX, float originY, float scale, Canvas canvas) {
        // Relative to origin, the pulse runs flat from 1 to 3 small grids, rises 10 small grids
        // times scale, runs 2 grids across, drops back and runs flat to 7 grids. At scale 1 with
        // the default 10-pixel grid it rises 100 pixels; at 0.5 it rises 50.
        Path path = new Path();
        path.moveTo(0 + mSGridWidth + originX, originY);
        path.lineTo(mSGridWidth * 3 + originX, originY);
        path.lineTo(mSGridWidth * 3 + originX, originY - mSGridWidth * 10 * scale);
        path.lineTo(mSGridWidth * 5 + originX, originY - mSGridWidth * 10 * scale);
        path.lineTo(mSGridWidth * 5 + originX, originY);
        path.lineTo(mSGridWidth * 7 + originX, originY);
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both scale methods overwrite height from getMeasuredHeight before using it.
        this.height = h;

        super.onSizeChanged(w, h, oldw, oldh);

    }


    /**
     * 用来传递数据给自己，数据至少是提供2个导联以上的数据，第一个导联，应该是上传数据的第一个维度，下面以此类推
     *
     * @param mDataSet
     */
    public void setDataSet(List<EffectivePackageData> mDataSet) {
        this.mDataSet = mDataSet;
        effectLength = 0;
        Log.i("ecgview", "----------size after save:" + mDataSet.size());
        // Old arrays are dropped and reallocated for this load: each lead row holds 8 samples per
        // package, and maxMinSample becomes a fresh 12-by-2 array.
        this.dataSource = null;
        this.maxMinSample = null;
        dataSource = new float[LEAD_COUNT][mDataSet.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        // Packages are appended in order at effectLength; an empty list leaves zero-length rows,
        // which digestData treats as a range of 0 and widens to 160.
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] shorts = mDataSet.get(i).getDataFromPackage();
            // The package data goes through EffectivePackageData's two conversion methods, to one
            // dimension and back, before being appended; the log line reports the untransformed
            // array's shape.
            short[][] transformed = EffectivePackageData.transformOneDimenArrayToTwoDimensArray(
                    EffectivePackageData.transformTwoDimensArrayToOneDimenArray(shorts));
            Log.i("ecgview", "--------size:" + shorts.length + ", vLength:" + shorts[0].length);

            // Needs at least 8 rows of at least PACKAGE_LENGTH samples in each transformed
            // package.
            addDataSetStatic(transformed);
        }
        dataSourceAfterSample = null;
        // Downsampling comes first, so max/min and the scale are measured on the 1-in-DigestRate
        // samples, not the full data.
        this.dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);

        // Only this load path sets flagDataSet; setDataSet12Leads leaves it unchanged.
        flagDataSet = true;
        Log.i("ecgview", "------------size of dataSource[0]" + dataSource[0].length);
        // Baselines are recomputed here because they depend on the new maxMinSample, finalScale
        // and extraSpace.
        setCoordinateOrigin();
        invalidate();
    }


    //背景图片初始化,12leads；assignedYVar为0时自动选择缩放系数
    public void setBGWidth_Calibration(float mScreenWidthParam, float[][] maxMinSample, float unit, float assignedYVar,
                                       SensitivityInfoCallBack sensitivityInfoCallBack, float sGridWidth) {
        this.mScreenWidthParam = mScreenWidthParam;
        // sGridWidth becomes the small-grid width in pixels, so every y position and the text
        // size scale with it.
        this.mSGridWidth = sGridWidth;
        mUnit=unit;
        Log.i("ecgview","--------unit change 12 view BG:"+mUnit);

        // Runs after the grid width is stored, since the fit test divides the height by
        // mSGridWidth.
        getTopScaleAndBottomScale(maxMinSample, assignedYVar);
        if (sensitivityInfoCallBack != null) {
            // Sensitivity is reported as ten times the top-group scale, truncated: 0.5 gives 5, 1
            // gives 10, and an assigned 1.5 gives 15.
            sensitivityInfoCallBack.sensitivityInfoReady((int) (10 * finalScale[0]));
        }

        setCoordinateOrigin();
        invalidate();
    }

    /**
     * Copies the caller's max/min rows into this.maxMinSample, which must have at least as many
     * rows, each with two columns; rows past the caller's count keep their previous values.
     */
    private void getTopScaleAndBottomScale(float[][] maxMinSample, float assignedYVar) {
        for (int i = 0; i < maxMinSample.length; i++) {
            for (int j = 0; j < 2; j++) {
                this.maxMinSample[i][j] = maxMinSample[i][j];
            }
        }

        for (int i = 0; i < this.maxMinSample.length; i++) {
            // Each lead's range in small grids is clamped: above 20 the max becomes min + 640 (20
            // grids), below 5 it becomes min + 160 (5 grids). For example, max 300 and min −100
            // give 400/32 = 12.5 and stay; max 50 and min −30 give 2.5, so max becomes 130.
            float v1 = (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            if (v1 > 20) {
                this.maxMinSample[i][0] = this.maxMinSample[i][1] + 640;//最大有20个大刻度

            } else if (v1 < 5) {
                this.maxMinSample[i][0] = this.maxMinSample[i][1] + 160;//最小有5个大刻度

            }
        }
        // Reads the measured height, so this must run after measurement; an unmeasured view gives
        // 0 and a negative extraSpace.
        height = getMeasuredHeight();
        float totalGridHeightTop = 0, totalGridHeightBottom = 0;
        // Leads 0–5 sum into the top total and 6–11 into the bottom total, and each total is later
        // multiplied by its own scale.
        for (int i = 0; i < this.maxMinSample.length; i++) {
            if (i < 6) {
                totalGridHeightTop += (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            } else {
                totalGridHeightBottom += (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;

            }
        }

        if (assignedYVar == 0) {
            // The search starts at index 1, so the doubled scale is never picked here. The first
            // scale whose total fits in the height minus mBottomHeightOfSGrids wins. If none fits,
            // finalScale takes the smallest scale in scaleSet.
            finalScale[0] = scaleSet[scaleSet.length - 1][0];
            finalScale[1] = scaleSet[scaleSet.length - 1][1];
            for (int j = 1; j < scaleSet.length; j++) {
                if (scaleSet[j][0] * totalGridHeightTop + scaleSet[j][1] * totalGridHeightBottom
                        <= (height / mSGridWidth - mBottomHeightOfSGrids)) {
                    finalScale[0] = scaleSet[j][0];
                    finalScale[1] = scaleSet[j][1];
                    break;
                } else {
                    Log.i("ecgview", "impropriate scale");
                }
            }
        } else {
            // A non-zero assignedYVar is used for both groups as given, then still raised to at
            // least 0.5.
            finalScale[0] = assignedYVar;
            finalScale[1] = assignedYVar;
        }

        if (finalScale[0] < 0.5) {
            finalScale[0] = 0.5f;
        }
        if (finalScale[1] < 0.5) {
            finalScale[1] = 0.5f;
        }
        Log.i("ecgview", "-------finalScale:" + finalScale[0] + ", " + finalScale[1]);
        float v1 = finalScale[0] * totalGridHeightTop + finalScale[1] * totalGridHeightBottom;
        // The height left after the scaled bands and reserved bottom grids is split into 13 equal
        // gaps, one per lead plus one more. Example: height 1000, grid 10, top and bottom totals
        // 60: scale 1 needs 120 > 97 grids, 0.5 needs 60, so extraSpace = (1000 − 600 − 30)/13 ≈
        // 28.5 pixels. If even 0.5 overflows, extraSpace is negative and bands overlap.
        extraSpace = (height - v1 * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / 13;
        Log.i("ecgview", "------------extra space12:" + extraSpace + ", height:" + height + ", final total height:" + ((finalScale[0] * totalGridHeightTop + finalScale[1] * totalGridHeightBottom) * mSGridWidth));
        Log.i("ecgview", "---------numberOfCount:" + (numberOfSquare + LEAD_COUNT + 1));
        Log.i("ecgview", "-----------sWidth:" + mSGridWidth + "height:" + height + "number of count:" + (numberOfSquare + LEAD_COUNT + 1) + "mSgriwidth:" + mSGridWidth);
    }

    /**
     * 静态单独添加12导联数据
     */
    public void setDataSet12Leads(List<EffectivePackageData12Leads> mDataSet) {
        // Unlike setDataSet, this leaves mDataSet and flagDataSet untouched.
        effectLength = 0;
        this.dataSource = null;
        this.maxMinSample = null;
        // Rows hold 8 samples per package, which matches packages whose lead rows are 8 samples
        // long.
        dataSource = new float[LEAD_COUNT][mDataSet.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] shorts = mDataSet.get(i).getDataFromPackage();
            Log.i("ecgview", "--------size:" + shorts.length + ", vLength:" + shorts[0].length);
            addDataSetStatic12Leads(shorts);
        }
        dataSourceAfterSample = null;
        this.dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);

        Log.i("ecgview", "------------size of dataSource[0]" + dataSource[0].length);
        setCoordinateOrigin();
        invalidate();
    }

    //抽样，每DigestRate个点取一个：全为正取最大值，全为负取最小值，否则取与前一个抽样点相差最大的点
    private float[][] sampleData(float[][] dataSource) {
        // The division is in integers before Math.ceil, so the length is the floor; with 8 samples
        // per package and DigestRate 8 it equals the package count. For example, 3 packages give
        // 24 samples and 3 output points.
        float[][] sample = new float[LEAD_COUNT][(int) Math.ceil(dataSource[0].length / DigestRate)];
        for (int i = 0; i < dataSource.length; i++) {
            // j walks each row in blocks of DigestRate and w counts output points; every block is
            // read in full, so row lengths must be multiples of DigestRate.
            for (int j = 0, w = 0; j < dataSource[i].length; w++) {
                if (j != 0) {
                    int count = 0, count2 = 0;
                    for (int k = j; k < j + DigestRate; k++) {
                        if (dataSource[i][k] >= 0) {
                            count++;
                        }
                        if (dataSource[i][k] <= 0) {
                            count2++;
                        }
                    }
                    // count reaches DigestRate only when every value in the block is non-negative.
                    if (count >= DigestRate) {
                        sample[i][w] = dataSource[i][j];
                        for (int k = j + 1; k < j + DigestRate; k++) {
                            if (dataSource[i][k] > sample[i][w]) {
                                sample[i][w] = dataSource[i][k];
                            }
                        }
                    } else if (count2 >= DigestRate) {
                        sample[i][w] = dataSource[i][j];
                        for (int k = j + 1; k < j + DigestRate; k++) {
                            if (dataSource[i][k] < sample[i][w]) {
                                sample[i][w] = dataSource[i][k];
                            }
                        }

                    } else {
                        // For mixed signs, the value farthest from the previous output point is
                        // picked, and the earliest wins ties; w − 1 is valid because this branch
                        // runs only when j ≠ 0. Example: previous 10 with block values 4, −6, 12
                        // gives distances 6, 16, 2, so −6 wins unless a later value is farther.
                        int dynamicIndex = j;
                        float maxVar = 0, currentVar = 0;
                        for (int k = j; k < j + DigestRate; k++) {
                            currentVar = Math.abs(sample[i][w - 1] - dataSource[i][k]);
                            if (currentVar > maxVar) {
                                maxVar = currentVar;
                                dynamicIndex = k;
                            }
                        }
                        sample[i][w] = dataSource[i][dynamicIndex];
                    }
                } else {
                    // The first block contributes just its first value, so each lead's output
                    // starts at its very first sample.
                    sample[i][w] = dataSource[i][j];
                }

                j += DigestRate;
            }
        }

        return sample;
    }

    float[][] dataSourceAfterSample;//画平行心电的经过抽样的数据

    /**
     * 增加静态效果的数据，12导联直接复制*/
    private void addDataSetStatic12Leads(short[][] mDataSet) {
        // PACKAGE_LENGTH follows the incoming row length, and rows 0–11 are copied straight into
        // leads 0–11, so each package needs at least 12 rows.
        PACKAGE_LENGTH = mDataSet[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int g = 0; g < PACKAGE_LENGTH; g++) {
                dataSource[i][g + effectLength] = mDataSet[i][g];
            }
        }

        effectLength += mDataSet[0].length;
    }

    /**
     * 增加静态效果的数据，由I、II导联计算出III、aVR、aVL、aVF导联*/
    private void addDataSetStatic(short[][] mDataSet) {
        for (int i = 0; i < LEAD_COUNT; i++) {
            if (i == 0 || i == 1) {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    dataSource[i][g + effectLength] = mDataSet[i][g];
                }
            } else if (i == 2) {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    // Subtracting shorts promotes them to int, so the difference cannot wrap
                    // before it is stored as a float.
                    dataSource[i][g + effectLength] = mDataSet[1][g] - mDataSet[0][g];
                }
            } else if (i == 3) {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    dataSource[i][g + effectLength] = (float) (-0.5 * (mDataSet[1][g] + mDataSet[0][g]));
                }
            } else if (i == 4) {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    dataSource[i][g + effectLength] = (float) (mDataSet[0][g] - 0.5 * mDataSet[1][g]);
                }
            } else if (i == 5) {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    dataSource[i][g + effectLength] = (float) (mDataSet[1][g] - 0.5 * mDataSet[0][g]);
                }
            } else {
                for (int g = 0; g < PACKAGE_LENGTH; g++) {
                    dataSource[i][g + effectLength] = mDataSet[i - LEAD_COUNT_SOURCE / 2][g];
                }
            }
        }

        // The offset advances by the package's row length while the copies use PACKAGE_LENGTH, so
        // both are expected to be 8.
        effectLength += mDataSet[0].length;
    }

    /**
     * Picks the first scale pair (2, then 1, then 0.5) whose total fits the full height in small
     * grids, with no bottom reservation.
     */
    private void digestData(float[][] dataSource) {//根据数据计算缩放比例和导联间距
        float max, min = 0;
        int count;
        for (int i = 0; i < dataSource.length; i++) {
            // max and min restart at 0 for each lead, so the recorded max is never below 0 and the
            // min never above 0; a lead that stays positive still gets min 0.
            max = 0;
            min = 0;
            for (int j = 0; j < dataSource[i].length; j++) {
                if (dataSource[i][j] > max) {
                    max = dataSource[i][j];
                }
                if (dataSource[i][j] < min) {
                    min = dataSource[i][j];
                }
            }
            // Range in tenths of 320 raw units, rounded up: max 250 and min −150 give 12.5, so
            // count is 13.
            count = (int) Math.ceil((max - min) / 320.f * 10);
            Log.i("ecgview", "-----------max:" + max + ", min:" + min + ", count:" + count);
            numberOfSquare += count;

            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }
        for (int i = 0; i < maxMinSample.length; i++) {
            float v1 = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (v1 > 20) {
                maxMinSample[i][0] = maxMinSample[i][1] + 640;//最大有20个大刻度

            } else if (v1 < 5) {
                maxMinSample[i][0] = maxMinSample[i][1] + 160;//最小有5个大刻度

            }
        }
        height = getMeasuredHeight();
        float totalGridHeightTop = 0, totalGridHeightBottom = 0;
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                totalGridHeightTop += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            } else {
                totalGridHeightBottom += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;

            }
        }

        // Unlike setBGWidth_Calibration, this search starts at scale 2 and has no fallback: if
        // nothing fits, finalScale keeps its earlier value, and only the 0.5 clamp below applies.
        for (int j = 0; j < scaleSet.length; j++) {
            if (scaleSet[j][0] * totalGridHeightTop + scaleSet[j][1] * totalGridHeightBottom <= height / mSGridWidth) {
                finalScale[0] = scaleSet[j][0];
                finalScale[1] = scaleSet[j][1];
                break;
            } else {
                Log.i("ecgview", "impropriate scale");
            }
        }
        if (finalScale[0] < 0.5) {
            finalScale[0] = 0.5f;
        }
        if (finalScale[1] < 0.5) {
            finalScale[1] = 0.5f;
        }
        float v1 = finalScale[0] * totalGridHeightTop + finalScale[1] * totalGridHeightBottom;
        // With no bottom reservation, all the leftover height is split into the 13 gaps.
        extraSpace = (height - v1 * mSGridWidth) / 13;
    }

    private void initDataAndBackground(Canvas canvas) {
        // A fully transparent colour under drawColor's default blending leaves the canvas as it
        // was, so whatever lies behind the view shows around the labels and pulse.
        canvas.drawColor(0x00000000);
    }

    /**
     * Can be negative when the scaled bands are taller than the view.
     */
    float extraSpace;//导联之间的间距

    /**
     * Stacks the twelve lead bands top to bottom. Each baseline sits below the previous one by one
     * extraSpace, plus the previous lead's depth below its baseline (−min), plus this lead's
     * height above (max). Pixels per raw unit are initialScale × mSGridWidth × the group's scale.
     */
    private void setCoordinateOrigin() {
        //12leads
        zeroAxis1x = 0;
        // Example: extraSpace 28, max 320, grid 10 and scale 1 put lead I's baseline at 28 +
        // 320/32 × 10 = 128 pixels from the top.
        zeroAxis1y =extraSpace + maxMinSample[0][0] * initialScale * mSGridWidth * finalScale[0];
        zeroAxis1xReal = zeroAxis1x;
        zeroAxis2x = 0;
        zeroAxis2y =  2 * extraSpace + (maxMinSample[0][0] - maxMinSample[0][1] + maxMinSample[1][0])
                * initialScale * mSGridWidth * finalScale[0];
        zeroAxis2xReal = zeroAxis2x;
        zeroAxis3x = 0;
        zeroAxis3y = 3 * extraSpace + (maxMinSample[0][0] - maxMinSample[0][1] + maxMinSample[1][0] - maxMinSample[1][1]
                + maxMinSample[2][0]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxis3xReal = zeroAxis3x;
        zeroAxisAVRx = 0;
        zeroAxisAVRy = zeroAxis3y + extraSpace
                + (maxMinSample[3][0] - maxMinSample[2][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVRxReal = zeroAxisAVRx;
        zeroAxisAVLx = 0;
        zeroAxisAVLy = zeroAxisAVRy + extraSpace
                + (maxMinSample[4][0] - maxMinSample[3][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVLxReal = zeroAxisAVLx;
        zeroAxisAVFx = 0;
        zeroAxisAVFy = zeroAxisAVLy + extraSpace
                + (maxMinSample[5][0] - maxMinSample[4][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVFxReal = zeroAxisAVFx;
        zeroAxisV1x = 0;
        // V1 switches groups: the aVF band's lower part uses finalScale[0] while V1's upper part
        // uses finalScale[1]; max/320 × 10 equals max × initialScale.
        zeroAxisV1y = zeroAxisAVFy + extraSpace + maxMinSample[6][0] / 320.f * 10 * mSGridWidth * finalScale[1]
                - maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
        zeroAxisV1xReal = zeroAxisV1x;
        zeroAxisV2x = 0;
        zeroAxisV2y = zeroAxisV1y + extraSpace
                + (maxMinSample[7][0] - maxMinSample[6][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV2xReal = zeroAxisV2x;
        zeroAxisV3x = 0;
        zeroAxisV3y = zeroAxisV2y + extraSpace
                + (maxMinSample[8][0] - maxMinSample[7][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV3xReal = zeroAxisV3x;
        zeroAxisV4x = 0;
        zeroAxisV4y = zeroAxisV3y + extraSpace
                + (maxMinSample[9][0] - maxMinSample[8][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV4xReal = zeroAxisV4x;
        zeroAxisV5x = 0;
        zeroAxisV5y = zeroAxisV4y + extraSpace
                + (maxMinSample[10][0] - maxMinSample[9][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV5xReal = zeroAxisV5x;
        zeroAxisV6x = 0;
        zeroAxisV6y = zeroAxisV5y + extraSpace
                + (maxMinSample[11][0] - maxMinSample[10][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV6xReal = zeroAxisV6x;
        // A band ends −min below its baseline, so these are the bottom edges of the aVF and V6
        // bands.
        YTopCelibration = zeroAxisAVFy - maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
        YBottomCelibration = zeroAxisV6y - maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1];


    }

    /**
     * 绘制各导联名称
     */
    public void drawText(Canvas canvas) {
        // Each label sits 7 small grids right of x 0, level with the pulse's 7-grid width, and 3
        // small grids above the bottom edge of its lead's band.
        mPaint.setColor(mBlockColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Text is 3.5 small grids tall, so it grows with the grid width given to
        // setBGWidth_Calibration.
        mPaint.setTextSize(mSGridWidth * 3.5f);
        // The offsets are truncated to whole pixels.
        float textOffsetX = (int) (7 * mSGridWidth);
        float textOffsetY = (int) (3 * mSGridWidth);

        canvas.drawText("I", zeroAxis1x + textOffsetX, zeroAxis1y
                - maxMinSample[0][1] * initialScale * mSGridWidth * finalScale[0] - textOffsetY, mPaint);
        canvas.drawText("II", zeroAxis2x + textOffsetX, zeroAxis2y
                - maxMinSample[1][1] * initialScale * mSGridWidth * finalScale[0] - textOffsetY, mPaint);
        canvas.drawText("III", zeroAxis3x + textOffsetX, zeroAxis3y
                - maxMinSample[2][1] * initialScale * mSGridWidth * finalScale[0] - textOffsetY, mPaint);

        canvas.drawText("aVR", zeroAxisAVRx + textOffsetX, zeroAxisAVRy
                - maxMinSample[3][1] * initialScale * mSGridWidth * finalScale[0]
                - textOffsetY, mPaint);
        canvas.drawText("aVL", zeroAxisAVLx + textOffsetX, zeroAxisAVLy
                - maxMinSample[4][1] * initialScale * mSGridWidth * finalScale[0]
                - textOffsetY, mPaint);
        canvas.drawText("aVF", zeroAxisAVFx + textOffsetX, zeroAxisAVFy
                - maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0]
                - textOffsetY, mPaint);
        // Labels V1 to V6 use finalScale[1] to match their baselines.
        canvas.drawText("V1", zeroAxisV1x + textOffsetX, zeroAxisV1y
                - maxMinSample[6][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
        canvas.drawText("V2", zeroAxisV2x + textOffsetX, zeroAxisV2y
                - maxMinSample[7][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
        canvas.drawText("V3", zeroAxisV3x + textOffsetX, zeroAxisV3y
                - maxMinSample[8][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
        canvas.drawText("V4", zeroAxisV4x + textOffsetX, zeroAxisV4y
                - maxMinSample[9][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
        canvas.drawText("V5", zeroAxisV5x + textOffsetX, zeroAxisV5y
                - maxMinSample[10][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
        canvas.drawText("V6", zeroAxisV6x + textOffsetX, zeroAxisV6y
                - maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1]
                - textOffsetY, mPaint);
    }


    /**
     * Each int is narrowed to short, keeping the low 16 bits, so values outside −32768 to 32767
     * wrap. Every output row gets the first input row's length, so input rows must be equal in
     * length.
     */
    private short[][] changeIntDataArrayToShort(int[][] intData) {
        short[][] dataShort = new short[intData.length][intData[0].length];
        for (int i = 0; i < intData.length; i++) {
            for (int j = 0; j < intData[i].length; j++) {
                dataShort[i][j] = (short) intData[i][j];
            }
        }
        return dataShort;
    }

}
