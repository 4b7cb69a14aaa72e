/*
 * Draws the fixed backdrop for a stack of six limb-lead ECG traces: each lead's name and one
 * calibration pulse, placed from the data's amplitude. Package lists given to setDataSet or
 * setDataSet12Leads are unpacked into twelve rows of raw samples. sampleData then thins them eight
 * to one, and digestData reduces them to a max and min per lead. setBGWidth_Calibration instead
 * takes those extremes and a scale from the caller. Both paths clamp each span, pick finalScale so
 * the first six leads fit the measured height, and split the spare height into extraSpace;
 * setCoordinateOrigin then turns the extremes into baseline y values. onDraw only reads that
 * shared state, so a setter must run after the view is measured for the labels to land in place.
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

public class Cardiograph261ViewStaticBG extends View {

    /**
     * 各导联坐标原点的坐标值
     */
    float zeroAxis1x;
    /**
     * Baseline y in pixels where sample value 0 falls for each lead; setCoordinateOrigin sets
     * these for the six limb leads.
     */
    float zeroAxis1y;
    float zeroAxis2x;
    float zeroAxis2y;
    float zeroAxis3x;
    float zeroAxis3y;
    float zeroAxisAVRx;
    float zeroAxisAVRy;
    float zeroAxisAVLx;
    float zeroAxisAVLy;
    float zeroAxisAVFx;
    float zeroAxisAVFy;
    float zeroAxisV1x;
    float zeroAxisV1y;
    float zeroAxisV2x;
    float zeroAxisV2y;
    float zeroAxisV3x;
    float zeroAxisV3y;
    float zeroAxisV4x;
    float zeroAxisV4y;
    float zeroAxisV5x;
    float zeroAxisV5y;
    float zeroAxisV6x;
    float zeroAxisV6y;
    /**
     * 实际绘制的X坐标
     */
    float zeroAxis1xReal;
    /**
     * Copies of the x origins, set next to them in setCoordinateOrigin, where every x origin is 0.
     */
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
    /**
     * 控制每个通道多基准线之间的间距，也就是说，该值与高度有关，高度越大，间距也越大
     */
    private float extraSpace;
    /**
     * 标定值顶端的位置
     */
    float YTopCelibration;
    /**
     * View height in pixels. onSizeChanged stores it, and both scale pickers overwrite it with
     * getMeasuredHeight(), which is 0 until the view has been measured.
     */
    private float height;
    private float mWidth;
    /**
     * 导联文字的颜色
     */
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    /***
     * 每个小方格的宽度
     */
    protected float mSGridWidth = 10.0f;
    private float mScreenWidthParam;
    /**
     * One row per lead, holding one pick from each window of eight raw samples; built by
     * sampleData.
     */
    private float[][] dataSourceAfterSample;
    /**
     * Raw samples with one row per lead, filled package by package; effectLength marks how many
     * columns are filled.
     */
    private float[][] dataSource;
    /**
     * Rows 0–5 are the limb leads placed by setCoordinateOrigin. Rows 6–11 are sampled and
     * measured but left out of the height sum and the layout.
     */
    private int LEAD_COUNT = 12;
    /**
     * Samples per lead in the last package read; each add method resets it from data[0].length.
     */
    private int PACKAGE_LENGTH = 8;
    //缩放因子集合
    private float scaleSet[] = new float[]{2.0f, 1.0f, 0.5f, 0.2f};
    //最终的缩放因子
    private float finalScale;
    //初始缩放因子，320个采样单位对应10个小方格
    private float initialScale = 0.03125f;
    protected Context mContext;
    protected Paint mPaint = new Paint();
    private List<EffectivePackageData> mDataSet;
    /**
     * Next free column in dataSource. Each add advances it by one package's length, and each
     * setDataSet call resets it to 0.
     */
    private int effectLength = 0;
    /**
     * 所有导联幅度所占小方格数之和
     */
    int numberOfSquare = 0;
    /**
     * 最大值、最小值数据
     */
    float maxMinSample[][] = new float[LEAD_COUNT][3];
    /**
     * X轴间隔
     */
    float axisXStride = 1;

    public Cardiograph261ViewStaticBG(Context c) {
        super(c);
    }

    /**
     * 创建一个 Cardiograph261ViewStaticBG的构造函数，负责数据、上下文和画笔的初始化
     */
    public Cardiograph261ViewStaticBG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The buffers are created only on this path (the paint with the view); the two-argument
        // constructor reaches it through this(...).
        mContext = context;
        mDataSet = new ArrayList<>();
        dataSource = new float[LEAD_COUNT][1];
    }

    public Cardiograph261ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Cardiograph261ViewStaticBG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;

    }

    /**
     * 抽点间隔，每8个点取一个
     */
    private int DigestRate = 8;
    /**
     * 采样率
     */
    private float DigestFre = 500;
    private int LEAD_COUNT_SOURCE = 8;
    private float mUnit = 25.f;//单位：mm/s
    /**
     * Only getTopScaleAndBottomScale reserves this margin.
     */
    private float mBottomHeightOfSGrids = 3.0f;//底边留白为3个小方格

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints only the lead names and the calibration pulse, using the origins and finalScale
        // left by the last setter call.
        initDataAndBackground(canvas);
        drawText(canvas);
        drawCalibration(canvas);
        Log.i("lyj", "-------------swidth:" + mSGridWidth);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the height is kept. Scale, gaps and origins are recomputed when a setter runs, not
        // on resize.
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 数据源在控件上的绘制高度
     *
     * @param screenWidth                     参数
     * @param maxMinSampleFromDataSourceClass 数据
     * @param unitParam                       mm/s
     */
    public void setBGWidth_Calibration(float screenWidth, float maxMinSampleFromDataSourceClass[][],
                                       float unitParam, float scale,
                                       SensitivityInfoCallBack sensCallBack, float SGridWidth) {
        // The grid size must be set before the scale search, which divides the height by it to
        // count squares.
        mSGridWidth = SGridWidth;
        mScreenWidthParam = screenWidth;
        mUnit = unitParam;
        // Overwrites maxMinSample with the caller's extremes. The passed array must be no longer
        // or wider than maxMinSample: 12×3 at start, 12×2 after either setDataSet method.
        getTopScaleAndBottomScale(maxMinSampleFromDataSourceClass, scale);
        if (sensCallBack != null) {
            // Sends the factor times ten, truncated: 0.5 gives 5, 1.0 gives 10.
            sensCallBack.sensitivityInfoReady((int) (finalScale * 10));
        }
        // Origins read the finalScale and extraSpace just computed, so this call must follow the
        // scale step.
        setCoordinateOrigin();
        invalidate();
    }

    /*计算缩放因子*/
    private void getTopScaleAndBottomScale(float[][] sample, float scale) {
        for (int i = 0; i < sample.length; i++) {
            for (int j = 0; j < sample[i].length; j++) {
                maxMinSample[i][j] = sample[i][j];
            }
        }
        // Clamps each lead's span to 5–20 squares at 1× and keeps its min. For example, a span of
        // 150 units is 4.69 squares, so max becomes min + 160 (5 squares); a span above 640 units
        // makes max min + 640.
        for (int i = 0; i < maxMinSample.length; i++) {
            if ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale > 20) {
                maxMinSample[i][0] = maxMinSample[i][1] + 640.f;
            } else if ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale < 5) {
                maxMinSample[i][0] = maxMinSample[i][1] + 160.f;
            }

        }
        // Needs a measured view. At height 0 the fit test compares against −3 squares, nothing
        // fits, and finalScale ends at the 0.5 floor.
        height = this.getMeasuredHeight();

        float temHeight = 0.0f;
        // Sums spans in squares at 1× over rows 0–5 only, so rows 6–11 never affect the fit.
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                temHeight += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            } else {
                float temp = 0;
                temp += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            }
        }
        // Scale 0 means pick automatically. The search starts at index 1, so 2.0 is never chosen
        // here. The first factor whose total fits the height, less the 3-square bottom margin,
        // wins. If none fits, finalScale takes the smallest scale in scaleSet.
        if (scale == 0) {
            finalScale = scaleSet[scaleSet.length - 1];
            for (int i = 1; i < scaleSet.length; ++i) {
                // For example, a 600 px height with 10 px squares leaves 57 squares. Six 10-square
                // leads need 60 at 1.0, which fails, and 30 at 0.5, which passes.
                if ((temHeight * scaleSet[i]) <= (height / mSGridWidth - mBottomHeightOfSGrids)) {
                    finalScale = scaleSet[i];
                    break;
                } else {
                    Log.i("lyj", "impropriate scale");
                }
            }
        } else {
            finalScale = scale;
        }

        // The 0.5 floor applies to both the automatic pick and a caller-given scale.
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }
        // Splits the leftover pixels into seven equal gaps: above the first lead, between the six,
        // and below the last. With the numbers above, (600 − 300 − 30) / 7 ≈ 38.6 px. A forced
        // scale that overfills the height makes this negative and pulls the leads into each other.
        extraSpace = (height - temHeight * finalScale * mSGridWidth -
                mBottomHeightOfSGrids * mSGridWidth) / 7;
    }

    /**
     * The buffer is sized size × 8, so each package may hold at most eight samples per lead or the
     * copy runs past its end. A null list throws.
     */
    public void setDataSet(List<EffectivePackageData> dataSet) {
        dataSource = null;
        mDataSet = dataSet;
        effectLength = 0;
        Log.i("lyj", "----------size after save:" + mDataSet.size());
        dataSource = new float[LEAD_COUNT][dataSet.size() * 8];
        // Two columns, max then min, filled by digestData; a later setBGWidth_Calibration call
        // overwrites them.
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] temData = mDataSet.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + temData.length + ", vLength:" + temData[0].length);
            // Each package needs at least eight rows: rows 0–1 plus six more that fill leads 6–11.
            addDataSetStatic(temData);
        }
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        // Sets maxMinSample, finalScale and extraSpace, which setCoordinateOrigin reads next.
        digestData(dataSourceAfterSample);
        setCoordinateOrigin();
        invalidate();
    }

    /**
     * Same pipeline as setDataSet, but each package must already hold twelve rows, copied as they
     * are with no derived leads. The eight-samples-per-package sizing applies here too, and
     * mDataSet is left unchanged.
     */
    public void setDataSet12Leads(List<EffectivePackageData12Leads> mDataSet12Leads) {
        effectLength = 0;
        dataSource = null;
        maxMinSample = null;
        dataSource = new float[LEAD_COUNT][mDataSet12Leads.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet12Leads.size(); i++) {
            short[][] temData = mDataSet12Leads.get(i).getDataFromPackage();
            Log.i("lyj", "--------size:" + temData.length + ", vLength:" + temData[0].length);
            addDataSetStatic12Leads(temData);
        }
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);
        Log.i("lyj", "------------size of dataSource[0]" + dataSource[0].length);
        setCoordinateOrigin();
        invalidate();
    }

    /**
     * Narrows each value to short, so values outside −32768..32767 wrap. Every row must be as long
     * as row 0.
     */
    private short[][] changeIntDataArrayToShort(int[][] temDataArr) {
        short[][] result = new short[temDataArr.length][temDataArr[0].length];
        for (int i = 0; i < temDataArr.length; i++) {
            for (int j = 0; j < temDataArr[i].length; j++) {
                result[i][j] = (short) temDataArr[i][j];
            }
        }
        return result;
    }

    private float[][] sampleData(float[][] dataSourceBeforeSample) {
        // Produces one output value per window of DigestRate inputs. The division is on ints, so
        // ceil changes nothing. The input length must be a multiple of DigestRate so that every
        // window start has a slot and a full window to read.
        float sample[][] = new float[LEAD_COUNT][(int) Math.ceil(dataSourceBeforeSample[0].length / DigestRate)];
        int i, k;
        for (int n = 0; n < dataSourceBeforeSample.length; ++n) {
            i = 0; // 例如：0，8，16，...
            int number = 0;
            while (i < dataSourceBeforeSample[n].length) {
                // The first window keeps only its first value, which gives later windows a
                // reference point.
                if (i == 0) {
                    sample[n][number] = dataSourceBeforeSample[n][i];
                } else {
                    // 取与上一个抽样点偏差最大的点
                    k = i;
                    int tem = i;
                    float delta = 0;
                    while (k < i + DigestRate) {
                        float dx = Math.abs(sample[n][number - 1] - dataSourceBeforeSample[n][k]);
                        // Strict > keeps the earliest of equal deviations. If the whole window
                        // equals the last pick, delta stays 0 and the window's first value is
                        // kept. For example, a last pick of 10 and a window of 12, 5, 30, 9 gives
                        // 30, a deviation of 20.
                        if (dx > delta) {
                            tem = k;
                            delta = dx;
                        }
                        k++;
                    }
                    sample[n][number] = dataSourceBeforeSample[n][tem];

                }
                i += DigestRate;
                number++;
            }
        }

        return sample;
    }

    private void addDataSetStatic12Leads(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        // Copies all twelve rows straight, after the columns already filled.
        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int j = 0; j < PACKAGE_LENGTH; j++) {
                dataSource[i][effectLength + j] = data[i][j];
            }
        }
        effectLength += data[0].length;
    }

    private void addDataSetStatic(short[][] data) {
        PACKAGE_LENGTH = data[0].length;
        for (int i = 0; i < LEAD_COUNT; i++) {
            if (i == 0 || i == 1) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = data[i][j];
                }
            } else if (i == 2) {//第三标准肢体导联：III
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = data[1][j] - data[0][j];
                }
            } else if (i == 3) {//增强肢体导联：aVR
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    // The two shorts are added as ints, so their sum cannot wrap before the
                    // halving.
                    dataSource[i][effectLength + j] = (float) (-0.5 * (data[1][j]
                            + data[0][j]));
                }
            } else if (i == 4) {//增强肢体导联：aVL
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) (data[0][j] - 0.5 * data[1][j]);
                }
            } else if (i == 5) {//增强肢体导联：aVF
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) (data[1][j] - 0.5 * data[0][j]);
                }
            } else {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    // i − 4 maps rows 6–11 to input rows 2–7.
                    dataSource[i][effectLength + j] = data[i - 4][j];
                }
            }

        }
        effectLength += data[0].length;
    }

    private void digestData(float[][] temData) {
        numberOfSquare = 0;
        for (int i = 0; i < LEAD_COUNT; ++i) {
            // Both extremes start at 0, so each span includes 0: a lead between 50 and 200 gets
            // max 200 and min 0.
            float max = 0;
            float min = 0;
            for (int j = 0; j < temData[i].length; j++) {
                if (temData[i][j] > max) {
                    max = temData[i][j];
                }
                if (temData[i][j] < min) {
                    min = temData[i][j];
                }
            }
            // Span in squares at 1×, rounded up: a span of 500 gives 15.625, so 16. numberOfSquare
            // sums this over all twelve leads.
            int numberOfBlock = (int) Math.ceil(((max - min) / 320) * 10);
            Log.i("lyj", "-----------max:" + max + ", min:" + min +
                    ", count:" + numberOfBlock);
            numberOfSquare += numberOfBlock;
            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }

        for (int i = 0; i < maxMinSample.length; i++) {
            if ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale > 20) {
                maxMinSample[i][0] = maxMinSample[i][1] + 640.f;
            } else if ((maxMinSample[i][0] - maxMinSample[i][1]) * initialScale < 5) {
                maxMinSample[i][0] = maxMinSample[i][1] + 160.f;
            }

        }

        // Reads the measured height; before layout this is 0 and no factor fits.
        height = this.getMeasuredHeight();

        float temHeight = 0.0f;
        for (int i = 0; i < maxMinSample.length; i++) {
            if (i < 6) {
                temHeight += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            } else {
                float temp = 0;
                temp += (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            }
        }

        // Unlike getTopScaleAndBottomScale, this search starts at 2.0, reserves no bottom margin
        // and has no 0.5 floor. If no factor fits, finalScale keeps its previous value, which is 0
        // before any pick.
        for (int i = 0; i < scaleSet.length; ++i) {
            if ((temHeight * scaleSet[i]) <= (height / mSGridWidth)) {
                finalScale = scaleSet[i];
                break;
            } else {
                Log.i("lyj", "impropriate scale");
            }
        }

        // Seven gaps again, but without the three-square bottom margin.
        extraSpace = (height - temHeight * finalScale * mSGridWidth) / 7;
        Log.i("lyj", "---------height:" + height);

    }

    /**
     * 绘制标定并缩放
     */
    private void drawCalibration(Canvas canvas) {

        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);
        // Puts the pulse at the left edge (zeroAxisAVFx is 0), with its base six squares above the
        // view's bottom, in the same finalScale as the layout.
        drawCalibration(zeroAxisAVFx, getMeasuredHeight() - 6 * mSGridWidth, finalScale, canvas);
    }

    /**
     * 绘制标定
     *
     * @param x  起始x
     * @param y  起始y
     * @param ff 缩放参数
     * @param c  画布
     */
    private void drawCalibration(float x, float y, float ff, Canvas c) {
        Path path = new Path();
        // The path runs two squares flat, rises 10 × ff squares, runs two squares across, drops
        // back and runs two squares flat. 320 sample units at initialScale make 10 squares, so the
        // pulse matches that amplitude. With 10 px squares and ff 0.5 it spans x+10 to x+70 and
        // stands 50 px tall.
        path.moveTo(x + 1 * mSGridWidth, y);
        path.lineTo(x + 3 * mSGridWidth, y);
        path.lineTo(x + 3 * mSGridWidth, y - 10 * mSGridWidth * ff);
        path.lineTo(x + 5 * mSGridWidth, y - 10 * mSGridWidth * ff);
        path.lineTo(x + 5 * mSGridWidth, y);
        path.lineTo(x + 7 * mSGridWidth, y);

        c.drawPath(path, mPaint);
    }

    /**
     * 背景填充
     *
     * @param canvas 画布
     */
    private void initDataAndBackground(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * 计算各导联的原点位置
     */
    private void setCoordinateOrigin() {
        zeroAxis1x = 0;
        zeroAxis1y = extraSpace + maxMinSample[0][0] * mSGridWidth * initialScale * finalScale;
        zeroAxis1xReal = zeroAxis1x;
        zeroAxis2x = 0;
        zeroAxis2y = zeroAxis1y + extraSpace + (maxMinSample[1][0] - maxMinSample[0][1]) * mSGridWidth
                * initialScale * finalScale;
        zeroAxis2xReal = zeroAxis2x;
        zeroAxis3x = 0;
        zeroAxis3y = zeroAxis2y + extraSpace + (maxMinSample[2][0] - maxMinSample[1][1]) * mSGridWidth
                * initialScale * finalScale;
        zeroAxis3xReal = zeroAxis3x;
        zeroAxisAVRx = 0;
        zeroAxisAVRy = zeroAxis3y + extraSpace + (maxMinSample[3][0] - maxMinSample[2][1]) * mSGridWidth
                * initialScale * finalScale;
        zeroAxisAVRxReal = zeroAxisAVRx;
        zeroAxisAVLx = 0;
        zeroAxisAVLy = zeroAxisAVRy + extraSpace + (maxMinSample[4][0] - maxMinSample[3][1]) * mSGridWidth
                * initialScale * finalScale;
        zeroAxisAVLxReal = zeroAxisAVLx;
        zeroAxisAVFx = 0;
        zeroAxisAVFy = zeroAxisAVLy + extraSpace + (maxMinSample[5][0] - maxMinSample[4][1]) * mSGridWidth
                * initialScale * finalScale;
        // (min / 320) × 10 equals min × initialScale, so this is the y of aVF's min value.
        YTopCelibration = zeroAxisAVFy -
                (maxMinSample[5][1] / 320) * 10 * mSGridWidth * finalScale;
    }

    public void drawText(Canvas canvas) {
        // 绘制导联名称
        mPaint.setColor(mBlockColor);
        // Text height is 3.5 squares, for example 35 px with 10 px squares.
        mPaint.setTextSize(3.5f * mSGridWidth);

        canvas.drawText("I", zeroAxis1x + (int) (7 * mSGridWidth),
                zeroAxis1y - maxMinSample[0][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
        canvas.drawText("II", zeroAxis2x + (int) (7 * mSGridWidth),
                zeroAxis2y - maxMinSample[1][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
        canvas.drawText("III", zeroAxis3x + (int) (7 * mSGridWidth),
                zeroAxis3y - maxMinSample[2][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
        canvas.drawText("aVR", zeroAxisAVRx + (int) (7 * mSGridWidth),
                zeroAxisAVRy - maxMinSample[3][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
        canvas.drawText("aVL", zeroAxisAVLx + (int) (7 * mSGridWidth),
                zeroAxisAVLy - maxMinSample[4][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
        canvas.drawText("aVF", zeroAxisAVFx + (int) (7 * mSGridWidth),
                zeroAxisAVFy - maxMinSample[5][1] * initialScale * mSGridWidth * finalScale - (int) (3 * mSGridWidth), mPaint);
    }

}
