/*
 * Draws the transparent overlay for one trace: the lead name for SignalInt 0..11 and, when
 * enabled, a calibration pulse whose height uses the same scale and grid width as the trace. All
 * state comes in through setText_Calibration, which stores the values and invalidates; onDraw then
 * clears to transparent, sizes text to 3.5 grids and draws.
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

public class Cardiograph341ViewStaticBG extends View {
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected float mSGridWidth = 10;
    private float finalScale, zeroAxisx;
    private float max, min;
    private boolean SignalOfDrawTextCalibration;
    /**
     * Indexed by SignalInt, which onDraw checks against 0..11 before any lookup.
     */
    String[] HeadLeadFlag = new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};
    int SignalInt = -1;
    float mWidth;
    private Paint mPaint = new Paint();

    /***********
     * Attributes
     ***********/
    private float mUnit = 25;


    public Cardiograph341ViewStaticBG(Context context) {
        super(context);
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWidth = getMeasuredWidth();
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        mPaint.setTextSize(mSGridWidth * 3.5f);
        // Values of SignalInt outside 0..11 draw no label, so the array is never indexed past its
        // end.
        if (SignalInt < 12 && SignalInt >= 0) drawText(canvas);


        if (SignalOfDrawTextCalibration) {

            drawCalibration(canvas);

        }

        Log.i("lyj", "-----  --sWidth:" + mSGridWidth);

        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * showCalibration turns the calibration pulse on. The scale and grid width come from the trace
     * view, so the pulse matches the trace.
     */
    public void setText_Calibration(float mTargetScale, int SignalInt, boolean showCalibration, float mUnit, float mSGridWidth) {
        this.mSGridWidth = mSGridWidth;
        this.SignalInt = SignalInt;
        this.SignalOfDrawTextCalibration = showCalibration;
        this.finalScale = mTargetScale;
        this.mUnit = mUnit;
        setCoordinateOrigin();
        invalidate();
    }

    private void setCoordinateOrigin() {
        zeroAxisx = 0;
    }

    private void drawText(Canvas canvas) {


        mPaint.setColor(mBlockColor);
        // Label baseline at 4.5 grids, 1.5 grids in from the left.
        canvas.drawText(HeadLeadFlag[SignalInt], zeroAxisx + 1.5f * mSGridWidth, 4.5f * mSGridWidth, mPaint);


    }

    private void drawCalibration(Canvas canvas) {
        mPaint.setColor(mColorCalibration);

        mPaint.setStyle(Paint.Style.STROKE);
        // The pulse baseline sits at three quarters of the view height.
        drawCalibration(zeroAxisx, (float) (getMeasuredHeight() / 4.0 * 3), finalScale, canvas);
    }

    private void drawCalibration(float xStartLoc, float yStartLoc, float scale, Canvas canvas) {

        // Step pulse: 2 grids flat, a rise of 10*scale grids, 2 grids across the top, a drop, then
        // 2 grids flat. With grid 10 and scale 1 it is 100 px tall, the height a trace value of
        // 320 reaches.
        Path path = new Path();
        path.moveTo(xStartLoc + mSGridWidth, yStartLoc);
        path.lineTo(xStartLoc + mSGridWidth * 3, yStartLoc);
        path.lineTo(xStartLoc + mSGridWidth * 3, yStartLoc - mSGridWidth * scale * 10);
        path.lineTo(xStartLoc + mSGridWidth * 5, yStartLoc - mSGridWidth * scale * 10);
        path.lineTo(xStartLoc + mSGridWidth * 5, yStartLoc);
        path.lineTo(xStartLoc + mSGridWidth * 7, yStartLoc);

        canvas.drawPath(path, mPaint);

    }

    private void drawUnit(Canvas canvas) {
        mPaint.setColor(mBlockColor);
        canvas.drawText(mUnit + "mm/s", getMeasuredWidth() - 200, getMeasuredHeight() - 100, mPaint);

    }

    private void drawBg(Canvas canvas) {

        // A fully transparent fill leaves the views beneath visible.
        canvas.drawColor(0x00000000);

    }
}
