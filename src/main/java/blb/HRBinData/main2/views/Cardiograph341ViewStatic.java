/*
 * Draws one ECG-style trace as a polyline over a fine and a coarse grid, scaled so that the
 * largest swing fits the view height. Data comes in through setDataSet12Leads, which takes a Point
 * list that is already reduced, or through setDataSet, which takes raw samples and thins them with
 * sampleData. Both paths pick a vertical scale, size the view width from the time span, fix the
 * baseline at mid-height, fill mGuideLines with segment endpoints and invalidate, so that onDraw
 * paints the background, then the grid, then the trace. A lead view also looks up a shared
 * selected view and its background by id in rootView. A click, or auto-selection, posts a message
 * that reloads the selected view with this lead's points and turns on its calibration pulse.
 */
package blb.HRBinData.main2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main2.algorithm.Point;
import blb.HRBinData.main2.others.SensitivityInfoCallBack;

import java.util.ArrayList;
import java.util.List;

public class Cardiograph341ViewStatic extends View {
    private View mRootView;
    private Cardiograph341ViewStaticBG cardiograph341ViewStaticCurrentBG, cardiograph341ViewStaticSelectedBG;
    private Cardiograph341ViewStatic cardiograph341ViewStaticSelected;
    private long mLastClickTime;
    private float[] dataSourceAfterSample;
    private boolean mSelectedViewIsNull;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mXColor = Color.parseColor("#5b4200");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected int mBackgroundColor = Color.BLACK;
    protected float mSGridWidth = 10;
    protected float mGridWidth = mSGridWidth * 5;
    private float mMaxDistance;
    private float mHeight;
    private float mExtraSpace;
    public float[] dataSource = new float[1];
    /**
     * Candidate vertical multipliers, largest first; callers may also pass their own value as
     * targetScale.
     */
    private float[] scaleSet = new float[]{2f, 1f, 0.5f, 0.2f};
    private float finalScale;
    /**
     * At scale 1, 32 raw amplitude units make one small grid, so a value of 320 rises 10 grids.
     */
    private float initialScale = 2 / 64f;
    private float mInitialScale = 2 / 64f;
    float mWidth;
    private Paint mPaint = new Paint();
    private int mSignalInt = -1;
    /**
     * Number of raw samples that sampleData merges into one kept value.
     */
    private int DigestRate = 8;
    /**
     * Samples per second; together with mUnit small grids per second, this turns sample counts
     * into pixels.
     */
    private float DigestFre = 500;
    /**
     * Flat array of x,y values that Canvas.drawLines reads in groups of four, one segment per
     * group.
     */
    private float[] mGuideLines;
    private int ViewArrayLength = 59000;
    /**
     * Count of floats written to mGuideLines; drawLine draws this count minus 2.
     */
    private int mEffectiveGuideIndex;
    private List<Point> mSourcePoints;
    float YTopCelibration;

    private int mEffectiveDataLengthAfterDouglas;

    private float zeroAxisx, zeroAxisy, zeroAxisxReal;
    /**
     * Set to the lead argument when it falls outside 0..11; a value of 12 or more turns on the
     * seconds ruler in drawSquare.
     */
    private int mIndexOfFlag;
    private float mUnit = 25;
    private float mWidthParam;

    public int getSelectedViewIndex() {
        return mSelectedViewIndex;
    }

    /**
     * Lead number this view shows while it acts as the selected view; it stays -1 until a lead is
     * first chosen.
     */
    private int mSelectedViewIndex = -1;

    public Cardiograph341ViewStatic(Context context) {
        super(context);
    }


    /**
     * Only this constructor, the one layout inflation uses, allocates mGuideLines and
     * mSourcePoints; the others leave them null until data is set.
     */
    public Cardiograph341ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGuideLines = new float[3];
        mSourcePoints = new ArrayList<>();
    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWidth = getMeasuredWidth();


    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onDraw(Canvas canvas) {


        // The background and grid come first so that the trace, drawn last, sits on top.
        drawBg(canvas);
        drawSquare(canvas);


        super.onDraw(canvas);

        drawLine(canvas);

    }

    private void drawWhiteSquare(Canvas canvas) {
        mPaint.setColor(mBlockColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), 10, 10, mPaint);

    }

    /*****
     *
     * @param mSelectedViewID 选定view的id
     * @param mUnselectedBGID 绘制在底部的bg
     */
    public void setDataSet12Leads(List<Point> points, int sizeOfLeads, float maxDistance,
                                  int mSelectedViewID, int mUnselectedBGID, int isCurrentView,
                                  View rootView, float widthParam, float unit, int effectiveDataLength, float targetScale, SensitivityInfoCallBack infoCallBack, float sgridWidth) {

        // Reads layout params and the measured height, so call this only once the view is attached
        // and laid out. A sizeOfLeads of 0..11 marks a lead view, and isCurrentView is then the id
        // of its label background. Any other value (the handler passes 13) marks the selected
        // view, and isCurrentView then holds the lead number it shows.
        this.mSGridWidth = sgridWidth;
        mSourcePoints = points;
        mHeight = getMeasuredHeight();
        mSelectedViewIsNull = true;
        mUnit = unit;
        //edge detect
        mMaxDistance = maxDistance > 30 / mInitialScale ? 30 / mInitialScale : maxDistance;
        // The swing is capped at 30/mInitialScale = 960 units, which is 30 small grids at scale 1;
        // for example, 1200 becomes 960 and gives a gridCount of 30.
        getTargetScale(mMaxDistance, targetScale);
        if (infoCallBack != null) {
            // Sensitivity is reported as scale times ten, truncated: 0.5 gives 5, 1 gives 10, 2
            // gives 20.
            infoCallBack.sensitivityInfoReady((int) (finalScale * 10));
        }

        //x轴方向长度
        mWidth = (float) Math.ceil(mSGridWidth * (mUnit * widthParam) / DigestFre);
        // Width is seconds times grids per second times grid pixels: widthParam 5000 at 500
        // samples/s, 25 grids/s and 10 px grids gives ceil(10*25*5000/500) = 2500 px.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) Math.ceil(mSGridWidth * (mUnit * widthParam) / DigestFre);
        setLayoutParams(layoutParams);
        this.mWidthParam = widthParam;
        //设置坐标轴位置
        setCoordinateOrigin();
        this.mRootView = rootView;

        // Must run before the selection check below, which dereferences the selected view; both
        // ids must resolve inside rootView.
        initialSelectedViewObject(mSelectedViewID, mUnselectedBGID);


        // Only lead views get a label background and click selection; the selected view just
        // records its flag and the lead it shows.
        if (sizeOfLeads >= 0 && sizeOfLeads <= 11) {
            mSignalInt = sizeOfLeads;
            setCurrentViewBG(isCurrentView);
            // A click posts the same selection message that auto-selection uses.
            registerListener(mSelectedViewID, mUnselectedBGID);
        } else {

            mIndexOfFlag = sizeOfLeads;
            mSelectedViewIndex = isCurrentView;
        }

        mEffectiveDataLengthAfterDouglas = effectiveDataLength;
        // Endpoints depend on zeroAxisy and finalScale, so this call must come after
        // getTargetScale and setCoordinateOrigin.
        getLinesArrayFromPointsList(points, effectiveDataLength);

        // When nothing is selected yet, lead 0 selects itself; otherwise the lead whose number
        // matches the selected view's index refreshes it with its new data. A selected view loaded
        // with 13 compares 13 with the lead number it has just stored, which for leads 0..11 never
        // matches.
        if (cardiograph341ViewStaticSelected.getSelectedViewIndex() == -1) {
            if (mSignalInt == 0) {
                // The reload is queued on the handler and runs after this call has returned.
                Message message = mSetSelectedView.obtainMessage();
                message.arg1 = mSelectedViewID;
                message.arg2 = mUnselectedBGID;
                mSetSelectedView.sendMessage(message);
            }
        } else {
            if (sizeOfLeads == cardiograph341ViewStaticSelected.getSelectedViewIndex()) {
                Message message = mSetSelectedView.obtainMessage();
                message.arg1 = mSelectedViewID;
                message.arg2 = mUnselectedBGID;
                mSetSelectedView.sendMessage(message);

                Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() == indexOfFlag");

            }
            Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() != -1");
        }

        invalidate();

    }

    /**
     * Converts the kept points into drawLines form. The first point writes x,y and each later
     * point writes x,y twice (the end of one segment and the start of the next), so n points fill
     * 4n-2 floats and make n-1 segments. Points whose index is -1 are skipped, and x is used as a
     * pixel position unchanged. The buffer holds at most effectiveDataLength + 500 kept points.
     */
    private void getLinesArrayFromPointsList(List<Point> points, int pointsAfterSample) {
        mEffectiveGuideIndex = 0;
        mGuideLines = null;
        mGuideLines = new float[pointsAfterSample * 4 + 2000];
        Log.i("blb", "---------mGuideLine length:" + pointsAfterSample);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);

            if (point.getIndex() != -1) {
                if (mEffectiveGuideIndex == 0) {

                    mGuideLines[mEffectiveGuideIndex] = point.getX();
                    // Up is negative from the baseline: y 320 with grid 10 and scale 1 is 10
                    // grids, so it lands 100 px above the centre.
                    mGuideLines[mEffectiveGuideIndex + 1] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;
                    mEffectiveGuideIndex = mEffectiveGuideIndex + 2;
                } else {
                    mGuideLines[mEffectiveGuideIndex] = point.getX();
                    mGuideLines[mEffectiveGuideIndex + 1] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;
                    mGuideLines[mEffectiveGuideIndex + 2] = point.getX();
                    mGuideLines[mEffectiveGuideIndex + 3] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;

                    mEffectiveGuideIndex = mEffectiveGuideIndex + 4;
                }
            }

        }

    }


    /**
     * Pixels per raw sample on the setDataSet path; setDataSet overwrites it.
     */
    private float axisXStride = 0.5f;
    String[] HeadLeadFlag = new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "v1", "v2", "v3", "v4", "v5", "v6"};

    /***********
     * Handler
     ***********/

    private Handler mSetSelectedView = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            final int selectedViewID = msg.arg1, unselectedBGID = msg.arg2;

            // Passes 13 so that the selected view takes the non-lead branch and stores this lead's
            // mSignalInt as the lead it shows. It reuses this view's finalScale, so both traces
            // share one scale, and then gives the selected view's background the lead label plus
            // the pulse.
            cardiograph341ViewStaticSelected.setDataSet12Leads(mSourcePoints, 13,
                    mMaxDistance, selectedViewID, unselectedBGID, mSignalInt, mRootView, mWidthParam, mUnit, mEffectiveDataLengthAfterDouglas, finalScale, null, mSGridWidth);

            cardiograph341ViewStaticSelectedBG.setText_Calibration(finalScale,
                    mSignalInt, true, mUnit, mSGridWidth);
        }
    };

    private void setCurrentViewBG(int mUnselectedBGID) {
        // The id passed in names this lead's label background; its update is posted and runs from
        // the handler queue after this call.
        cardiograph341ViewStaticCurrentBG = (Cardiograph341ViewStaticBG) mRootView.findViewById(mUnselectedBGID);
        mSetCurrentBG.sendEmptyMessage(0);
    }


    private Handler mSetCurrentBG = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // false means the lead label only, with no calibration pulse.
            cardiograph341ViewStaticCurrentBG.setText_Calibration(finalScale,
                    mSignalInt, false, mUnit, mSGridWidth);
        }
    };

    /***********
     * UI
     ***********/
    private Context mContext;


    /**********
     * Algorithm
     **********/

    private void initialSelectedViewObject(int mSelectedViewID, int mUnselectedBGID) {
        cardiograph341ViewStaticSelected = null;
        // Both views are looked up again on every load, so mRootView must already hold the current
        // root.
        cardiograph341ViewStaticSelected = (Cardiograph341ViewStatic) mRootView.findViewById(mSelectedViewID);
        cardiograph341ViewStaticSelectedBG = null;
        cardiograph341ViewStaticSelectedBG = (Cardiograph341ViewStaticBG) mRootView.findViewById(mUnselectedBGID);

    }

    private void registerListener(final int selectedViewID, final int unselectedBGID) {
        // Each load replaces the listener, so the captured ids are always those of the latest
        // call.
        setOnClickListener(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                long currentTime = System.currentTimeMillis();
                mLastClickTime = currentTime;

                Message message = mSetSelectedView.obtainMessage();
                message.arg1 = selectedViewID;
                message.arg2 = unselectedBGID;
                mSetSelectedView.sendMessage(message);
            }
        });
    }


    /**
     * gridCount truncates, e.g. 960 -> 30 small grids. With targetScale 0, the first of 1, 0.5,
     * 0.2 that fits mHeight/mSGridWidth grids wins (2 is never tried). If none fits, the smallest
     * scale is taken. The floor of 0.5 means 0.2 never survives. Example: height 300, grid 10
     * gives 30 grids; span 40 picks 0.5, and extraSpace = (300 - 0.5*40*10)/2 = 50.
     */
    private void getTargetScale(float maxDistance, float targetScale) {

        int gridCount = (int) (Math.ceil(maxDistance) * mInitialScale);
        if (targetScale == 0) {
            finalScale = scaleSet[scaleSet.length - 1];
            for (int i = 1; i < scaleSet.length; i++) {
                if (gridCount * scaleSet[i] <= mHeight / mSGridWidth) {
                    finalScale = scaleSet[i];
                    break;
                }
            }
        } else {
            finalScale = targetScale;
        }
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }
        mExtraSpace = (mHeight - finalScale * gridCount * mSGridWidth) / 2;
        Log.i("lyj", "-------scale:" + finalScale + "max distance:" +
                mMaxDistance + ", extraSpace:" + mExtraSpace + " gridCount:" + gridCount);

    }


    public void setDataSet(float[] mSourceData, int mSignalInt,
                           float maxDistance, int mSelectedViewID, int mUnselectedBGID,
                           int isCurrentView, View rootView) {

        // The raw-sample path differs from setDataSet12Leads: it also tries 2, applies no 0.5
        // floor, and when no scale fits, finalScale keeps its earlier value (0 before any load).
        // The trace comes from dataSourceAfterSample, and no selection message is sent.
        this.mSignalInt = mSignalInt;

        mHeight = getMeasuredHeight();
        dataSource = null;
        dataSource = mSourceData;
        mSelectedViewIsNull = true;
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);

        //edge detect
        mMaxDistance = maxDistance > 30 / mInitialScale ? 30 / mInitialScale : maxDistance;
        int gridCount = (int) (Math.ceil(mMaxDistance) * this.mInitialScale);
        // Example: height 300 with grid 10 gives 30 grids; a span of 320 gives gridCount 10, and
        // 10*2 = 20 fits, so the scale is 2.
        for (int i = 0; i < scaleSet.length; i++) {
            if (gridCount * scaleSet[i] <= mHeight / mSGridWidth) {
                finalScale = scaleSet[i];
                break;
            }
        }
        mExtraSpace = (mHeight - finalScale * gridCount * mSGridWidth) / 2;
        Log.i("lyj", "-------scale:" + finalScale + "max distance:" + mMaxDistance + ", extraSpace:" + mExtraSpace + " gridCount:" + gridCount);

        //x轴方向长度


        int windowCount = 25;
        // Grid 10 gives 10*25/500 = 0.5 px per raw sample, so 5000 samples make a 2500 px view.
        axisXStride = mSGridWidth * windowCount / DigestFre;
        setViewWidth((int) Math.ceil(axisXStride * mSourceData.length));

        //设置坐标轴位置
        setCoordinateOrigin();
        this.mRootView = rootView;
        
        // Only lead numbers 0..11 get a label background and click selection; here isCurrentView
        // is the background id.
        if (mSignalInt >= 0 && mSignalInt <= 11) {

            setCurrentViewBG(isCurrentView);
            registerListener(mSelectedViewID, mUnselectedBGID);
        }

        // Uses the finalScale and zeroAxisy set above.
        getLinesArrayFromDataSource();
        invalidate();
    }

    // keeps, per window of DigestRate samples, the one farthest from the previously kept sample
    private float[] sampleData(float[] data) {


        float maxDistence = 0;

        // Output length is ceil(len/8): 20 samples give 3 values, and an empty input gives an
        // empty array.
        float[] data2 = new float[(int) (Math.ceil((float) data.length / DigestRate))];

        int it = 0;
        for (int i = 0; i < data.length; i = i + DigestRate) {

            if (i == 0) {
                // The first sample is always kept and becomes the first reference.
                data2[it] = data[i];
            } else {

                maxDistence = 0;
                int tempIndex = i;
                int maxIndex = tempIndex;
                // The last window may be short; the data.length bound stops the scan at the end.
                for (int s = tempIndex; s < tempIndex + DigestRate && s < data.length; s++) {

                    float distence = Math.abs(data2[it - 1] - data[s]);
                    // The strict comparison keeps the earliest of equal distances. If every sample
                    // equals the previous kept value, the window's first sample is kept; with a
                    // previous value of 0 and a window {1, -5, 3}, -5 is kept.
                    if (distence > maxDistence) {
                        maxDistence = distence;
                        maxIndex = s;
                    }
                }

                data2[it] = data[maxIndex];

            }

            it++;
        }

        return data2;
    }

    private void setCoordinateOrigin() {

        zeroAxisx = 0;
        // The data midpoint is only computed and logged; the baseline stays at half the measured
        // height, so a value of 0 sits at the centre.
        float mediumData = getMediumData(dataSource);
        float mediumDataHeight = mediumData * mInitialScale * finalScale * mSGridWidth;

        zeroAxisy = getMeasuredHeight() / 2f;
        Log.i("lyj", "--------yzero:" + zeroAxisy + ", mediumHeight:" + mediumDataHeight);

        zeroAxisxReal = zeroAxisx + 0;


    }

    /**
     * Returns (max+min)/2. Bounds start at -200 and 200 and stay there unless a value passes them,
     * so an empty array gives 0.
     */
    private float getMediumData(float[] mData) {
        float maxData = -200, minData = 200;


        for (int i = 0; i < mData.length; i++) {

            if (maxData < mData[i]) maxData = mData[i];
            if (minData > mData[i]) minData = mData[i];

        }

        Log.i("lyj", "-------maxData:" + maxData + ", minData:" + minData);

        return (maxData + minData) / 2;


    }

    private void setViewWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        Log.i("lyj", "--------width" + width);
        setLayoutParams(layoutParams);

    }


    private void drawLine(Canvas canvas) {
        mPaint.setColor(mLineColor);
        Log.i("lyj", "--------effective guide index:" + mEffectiveGuideIndex);
        // At least two points (6 floats) are needed. Drawing effective minus 2 floats covers
        // exactly the complete segments from either builder.
        if (mEffectiveGuideIndex >= 6) {

            canvas.drawLines(mGuideLines, 0, mEffectiveGuideIndex - 2, mPaint);

        }

    }


    private void getLinesArrayFromDataSource() {

        // n sampled values give n-1 segments in 4n floats, and the effective count of 4n-2 matches
        // the Point-list layout. An empty input gives -2, so nothing is drawn.
        mGuideLines = new float[dataSourceAfterSample.length * 4];
        signLinesArrayFromDataDataSource(mGuideLines, finalScale, zeroAxisx, zeroAxisy,
                zeroAxisxReal);
        mEffectiveGuideIndex = dataSourceAfterSample.length * 4 - 2;
    }

    private void signLinesArrayFromDataDataSource(float[] lines, float targetScale,
                                                  float XstartPointCoordinate, float YstartPointCoordinate, float
                                                          axisXStartPointRealLength) {
        int grigPerSecond = 25;
        int windowCount = grigPerSecond * DigestRate;
        // Each kept value spans DigestRate raw samples: grid 10 gives 10*25*8/500 = 4 px per step,
        // the same as 8 * 0.5 px.
        float axisXStrideRealLength = mSGridWidth * windowCount / DigestFre;
        float tempXPar = axisXStartPointRealLength;
        // Each pass writes segment (i, i+1); i moves on once per segment, so consecutive segments
        // share endpoints.
        for (int i = 0, lineIndex = 0; i < dataSourceAfterSample.length - 1; lineIndex++) {
            lines[lineIndex * 4] = tempXPar;
            lines[lineIndex * 4 + 1] = YstartPointCoordinate - dataSourceAfterSample[i] * initialScale * mSGridWidth * targetScale;
            tempXPar = tempXPar + axisXStrideRealLength;
            lines[lineIndex * 4 + 2] = tempXPar;
            i++;
            lines[lineIndex * 4 + 3] = YstartPointCoordinate - dataSourceAfterSample[i] * initialScale * mSGridWidth * targetScale;
        }

    }


    private void drawBg(Canvas canvas) {

        canvas.drawColor(mBackgroundColor);
    }

    //小方格的模式：1m=5
    private void drawSquare(Canvas canvas) {


        // Small grid lines every mSGridWidth and large ones every five, each spanning the whole
        // measured size; large lines are drawn over small ones.
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);

        for (int i = 0; i <= Math.floor(getMeasuredWidth() / mSGridWidth); i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, getMeasuredHeight(), mPaint);

        }
        for (int i = 0; i <= Math.floor(getMeasuredHeight() / mSGridWidth); i++) {
            canvas.drawLine(0, i * mSGridWidth, getMeasuredWidth(), i * mSGridWidth, mPaint);

        }

        // Recomputed on every draw because mSGridWidth can change with each data load.
        mGridWidth = mSGridWidth * 5;
        //大方格
        mPaint.setColor(mGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i <= Math.floor(getMeasuredWidth() / mGridWidth); i++) {
            canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, getMeasuredHeight(), mPaint);

        }
        for (int i = 0; i <= Math.floor(getMeasuredHeight() / mGridWidth); i++) {
            canvas.drawLine(0, i * mGridWidth, getMeasuredWidth(), i * mGridWidth, mPaint);

        }


        // Only the selected view, whose lead argument is 12 or more, gets the top axis and the
        // second labels.
        if (mIndexOfFlag >= 12) {


            mPaint.setColor(Color.parseColor("#1baa00"));
            mPaint.setTextSize(mSGridWidth * 2.2f);
            mPaint.setTextAlign(Paint.Align.LEFT);

            //绘制x轴
            canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
            // Example: grid 10 with unit 25 gives 250 px per second, so a 2500 px view is labelled
            // from 0 to 10 seconds.
            float mSecondStartX = mSGridWidth * mUnit;//25个小方格为一秒
            int secondCount = (int) (getMeasuredWidth() / mSecondStartX);
            if (secondCount > 0) {

                for (int i = 0; i <= secondCount; i++) {
                    mPaint.setColor(Color.WHITE);
                    // Each label sits half a grid to the right of its tick and 3 grids down.
                    canvas.drawText(i + "秒", (i * mSecondStartX + mSGridWidth / 2), mSGridWidth * 3, mPaint);


                    mPaint.setColor(Color.parseColor("#1baa00"));
                    canvas.drawLine((i * mSecondStartX), 0, (i * mSecondStartX), mSGridWidth * 2, mPaint);

                }

            }
        }


    }
}
