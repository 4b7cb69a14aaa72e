package tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Cardiograph12View extends View {

    protected Context mContext;
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    protected float mSGridWidth = 10.0f; //small grid width
    /**
     * These are the amplitude scales picked by mRealScale[1]. That index must stay within 0..3.
     */
    float[] mScale = {0.5f, 1, 2, 0.1f};
    int[][] AllIndexSet = {{2, 2}, {1, 1}, {0, 0}};
    int[] mRealScale = new int[2];
    float extraSpace = 0f;
    /**
     * This is five small squares, 10 × 5 = 50 px. drawSquareDetail recomputes it on every draw, so
     * a changed small width carries through.
     */
    protected float mGridWidth = mSGridWidth * 5; //big grid width
    private static final double D = 1;
    private int LEAD_COUNT = 12;
    private int PACKAGE_LENGTH = 8;
    private int arrayLength;
    private int xAxisColor = Color.RED;
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    private int mMuscleFilterSignal = 2;
    int topNumberOfSquare = 0, bottomNumberOfSquare = 0;
    float axisXStride = 0.5f;
    private int dataBlankAuxiliary = 8;
    private float dataBlankValue = 0.143528f;
    private int SAMPLE_LENGTH = 850;
    private float mDigestFre = 500f;
    private float mInitialScale = 0.03125f;
    private float mEmptyYFlag = 0.3247812f;
    /**
     * Each row holds SAMPLE_LENGTH + 100 = 950 values. SAMPLE_LENGTH must be declared above these
     * arrays to be non-zero here.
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
    private float[][] mPreviousMaxMinDataArray;
    float[][] maxMinSample = new float[LEAD_COUNT][2];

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
    private int mEffectiveLengthSecond;
    private int mTotalLengthSecond;
    private boolean sampleFlag;
    float YBottomCelibration;
    float YTopCelibration;
    int count;
    int countAdd;

    // zero-axis positions of each lead
    float zeroAxis1x, zeroAxis1xReal, zeroAxis1y;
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
    protected Paint mPaint = new Paint();
    int[] location;
    float[][] sampleData;

    public Cardiograph12View(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public Cardiograph12View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
        sampleFlag = false;
        // 10 × 25 / 500 = 0.5 px per sample. This equals the field default, so the three-argument
        // constructor gives the same stride.
        axisXStride = mSGridWidth * 25 / mDigestFre;
    }

    public Cardiograph12View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.location = new int[2];
        this.sampleData = new float[LEAD_COUNT][1530];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is filled first so that earlier frames are covered before the grid is
        // drawn.
        initDataAndBackground(canvas);
        drawSquareDetail(canvas);
        // The grid is always drawn. Text, trace and calibration pulse are drawn only once
        // sampleFlag is set.
        if (sampleFlag) {
            drawText(canvas);
            drawLineNewSecond(canvas);
            drawCalibration(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);
        // The pulse baseline sits six small squares, 60 px, above the bottom edge.
        float xPos = 0, yPos = (getMeasuredHeight() - mSGridWidth * 6);
        mPaint.setStyle(Paint.Style.STROKE);
        // mRealScale starts zeroed, so the default scale is mScale[0] = 0.5.
        drawCalibration(xPos, yPos, mScale[mRealScale[1]], canvas);
    }

    private void drawCalibration(float xPos, float yPos, float scale, Canvas canvas) {
        Path path = new Path();
        // The pulse is 100 / D × scale high. At scale 0.5 that is 50 px, one big square.
        float height = (float) (100 / D);
        // The pulse runs flat from x+10 to x+30, up, flat to x+50, down, then flat to x+70.
        path.moveTo(xPos + 10, yPos);
        path.lineTo(xPos + 30, yPos);
        path.lineTo(xPos + 30, (yPos - height * scale));
        path.lineTo(xPos + 50, (yPos - height * scale));
        path.lineTo(xPos + 50, yPos);
        path.lineTo(xPos + 70, yPos);
        canvas.drawPath(path, mPaint);
    }

    int locationLeft, locationHeight, vBNum, hBNum, vSNum, numberOfSquare;
    float width, height;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Grid lines span these cached sizes, while their counts come from the measured size.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void drawSquareDetail(Canvas canvas) {
        vSNum = (int) (getMeasuredWidth() / mSGridWidth);
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);
        // Using <= draws both edge lines. For example, 1080 px / 10 gives 109 lines.
        for (int i = 0; i <= vSNum; i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, height, mPaint);
        }
        int hSNum = (int) (getMeasuredHeight() / mSGridWidth);
        for (int i = 0; i <= hSNum; i++) {
            canvas.drawLine(0, i * mSGridWidth, width, i * mSGridWidth, mPaint);
        }
        mGridWidth = mSGridWidth * 5;
        // The big grid is drawn after the small grid so its lines lie on top.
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

    private void initDataAndBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        getLocationOnScreen(location);
        locationLeft = location[0];
        locationHeight = location[1];
    }

}
