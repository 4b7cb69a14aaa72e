package tools;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * 12导联曲线绘制
 *
 */
public class Cardiograph12View extends View {



    protected int mBlockColor =Color.parseColor("#D3D3D3");//小格子颜色
    float zeroAxis1x;float zeroAxis1y;
    float zeroAxis2x; float zeroAxis2y;
    float zeroAxis3x;float zeroAxis3y;
    float zeroAxisAVRx;float zeroAxisAVRy;
    float zeroAxisAVLx; float zeroAxisAVLy;
    float zeroAxisAVFx;float zeroAxisAVFy;
    float zeroAxisV1x;float zeroAxisV1y;
    float zeroAxisV2x;float zeroAxisV2y;
    float zeroAxisV3x;float zeroAxisV3y;
    float zeroAxisV4x;float zeroAxisV4y;
    float zeroAxisV5x;float zeroAxisV5y;
    float zeroAxisV6x; float zeroAxisV6y;
    protected float mSGridWidth = 10f;
    protected Paint mPaint;
    float[] mScale = {0.5f, 1f, 2f, .1f};//心电波形振幅
    int[] mRealScale = new int[2];
    private float mDigestFre;
    private float mEmptyYFlag;
    private int mMuscleFilterSignal=2;//0,1,2


    public void drawText(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(mBlockColor);
        mPaint.setTextSize(35);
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
        mPaint.setTextSize(25);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(127);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("25mm/s", getMeasuredWidth(), getMeasuredHeight() - mSGridWidth * 2, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // mRealScale[1] must index mScale (0..3). A scale of 1f prints "10mm/mv".
        canvas.drawText((int) (mScale[mRealScale[1]] * 10) + "mm/mv", 0, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Values other than 0, 1 or 2 draw no filter label.
        if (mMuscleFilterSignal == 0) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|OFF", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        } else if (mMuscleFilterSignal == 1) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|25Hz", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        } else if (mMuscleFilterSignal == 2) {
            canvas.drawText("工频|50Hz,基线|0.5Hz|肌电|35Hz", getMeasuredWidth() * 0.5f, getMeasuredHeight() - mSGridWidth * 2, mPaint);
        }
    }

    float axisXStride ;//原点距离
    //设置原点距离
    private void setStride_X() {
        // Pixels per sample at 25 mm/s, with one small grid as 1 mm. For example, 10 * 25 / 250 =
        // 1 px. mDigestFre must be nonzero.
        double realDistance = mSGridWidth * 25 / mDigestFre;
        axisXStride = (float) (realDistance );
    }

    /**
     * 道格拉斯-普克曲线算法
     *
     */
    public void compress(int p1, int p2, float[][] arcs_sub) {
        double a = (arcs_sub[0][p1] - arcs_sub[0][p2]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        double b = (arcs_sub[1][p2] - arcs_sub[1][p1]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        double c = (arcs_sub[1][p1] * arcs_sub[0][p2] - arcs_sub[1][p2] * arcs_sub[0][p1]) / Math.sqrt(Math.pow(arcs_sub[0][p1] - arcs_sub[0][p2], 2) + Math.pow(arcs_sub[1][p1] - arcs_sub[1][p2], 2));
        // Requires p1 < p2. Adjacent endpoints have no interior points to test. Equal indices
        // would reach distances.get(0) on an empty list.
        if ((p1 + 1) == p2) return;//如果只有一点
        double max = 0;
        List<Double> distances = new ArrayList<>();
        for (int i = p1 + 1; i < p2; i++) {
            distances.add(Math.abs((arcs_sub[1][i] * a + arcs_sub[0][i] * b + c)) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)));
        }//算距离
        max = distances.get(0);
        for (int i = 1; i < distances.size(); i++) {
            if (distances.get(i) > max) max = distances.get(i);
        }
        //结束 找最大,及其下标
        if ((max > 1)) {
            int index = 0;
            for (int i = p1 + 1; i < p2; i++) {
                if (Math.abs((arcs_sub[1][i] * a + arcs_sub[0][i] * b + c)) / Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)) == max) {
                    index = i;
                }
            }
            // The left pass only rewrites points strictly between p1 and index, so the right pass
            // still reads index's original coordinates.
            compress(p1, index, arcs_sub);
            compress(index, p2, arcs_sub);
        } else {
            for (int i = p1 + 1; i < p2; i++) {
                // Kept points are only segment ends. Dropped interior points are marked by
                // overwriting row 0 with mEmptyYFlag.
                arcs_sub[0][i] = mEmptyYFlag;
            }//小于误差范围,全部置空
        }
    }
}
