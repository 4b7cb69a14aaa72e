package tools;

import android.view.View;

/**
 * Lays out twelve trace bands stacked top to bottom. Bands 0 to 5 share one vertical scale and
 * bands 6 to 11 share another.
 */
public class Cardiograph12View extends View {

    /**
     * Set by setCoordinateOrigin to the y where band 5 ends, which is the boundary between the two
     * scale groups.
     */
    float YTopCelibration;
    /**
     * Set by setCoordinateOrigin to the y of row 11's minimum. It is computed from zeroAxisV6y, so
     * it must be assigned after it.
     */
    float YBottomCelibration;

    float zeroAxis1x;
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
    float zeroAxisV2x;
    float zeroAxisV3x;
    float zeroAxisV4x;
    float zeroAxisV5x;
    float zeroAxisV6x;
    float zeroAxisV1xReal;
    float zeroAxisV2xReal;
    float zeroAxisV3xReal;
    float zeroAxisV4xReal;
    float zeroAxisV5xReal;
    float zeroAxisV6xReal;
    float zeroAxisV1y;
    float zeroAxisV2y;
    float zeroAxisV3y;
    float zeroAxisV4y;
    float zeroAxisV5y;
    float zeroAxisV6y;
    float zeroAxis1xReal;
    float zeroAxis2xReal;
    float zeroAxis3xReal;
    float zeroAxisAVRxReal;
    float zeroAxisAVLxReal;
    float zeroAxisAVFxReal;
    /**
     * Pixels per small grid square, before scaling. In setCoordinateOrigin, 320 sample units span
     * 10 squares, so one square is 32 units.
     */
    protected float mSGridWidth = 10;

    /**
     * Only indices 0 to 3 are valid. mRealScale holds indices into this array, not factors.
     */
    float[] mScale = {0.5f, 1, 2, 0.1f};
    /**
     * Entry 0 picks the scale for rows 0 to 5 and entry 1 for rows 6 to 11. Both default to 0,
     * which selects 0.5.
     */
    int[] mRealScale = new int[2];
    /**
     * Row i holds {max, min} for band i. setCoordinateOrigin reads rows 0 to 11, so fewer than 12
     * rows or a null array throws. If max is below min, the band height goes negative and later
     * bands overlap earlier ones.
     */
    float[][] maxMinSample;

    /**
     * Added to the gap before every band. Like mSGridWidth in that gap, it is not multiplied by
     * mScale.
     */
    float extraSpace = 0;

    /**
     * Works out the zero-axis coordinates of the twelve leads and the calibration
     * bounds from the sample ranges and the current scale.
     */
    private void setCoordinateOrigin() {
        // Each band's height is its range rounded up to whole squares, so every band after the
        // first starts one gap plus a whole number of scaled squares below the previous one. Each
        // axis sits below its band top by max in squares, not rounded, so larger values plot
        // upward.
        float smallLength = mSGridWidth;
        // The gap before band n is n times this value and is never scaled. With extraSpace 0, the
        // fixed gaps alone take 12 * 10 = 120 px.
        float distanceDataLine = (mSGridWidth + extraSpace);

        zeroAxis1x = 0;
        // Example with mSGridWidth 10, extraSpace 0 and scale 1: row 0 = {640, -320}. The axis is
        // at 10 + 640 / 320 * 10 * 10 = 210.
        zeroAxis1y = distanceDataLine + (maxMinSample[0][0]
                / 320f * 10f
                * smallLength * mScale[mRealScale[0]]);
        // All x origins are 0. The Real copies start equal to them.
        zeroAxis1xReal = zeroAxis1x;

        zeroAxis2x = 0;
        // Continuing the example: band 0 is ceil(960 / 320 * 10) = 30 squares = 300 px. With row 1
        // max 160, the axis is at 20 + (300 + 50) * 1 = 370.
        zeroAxis2y = distanceDataLine * 2 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[1][0]
                / 320f * 10f
                * smallLength)) * mScale[mRealScale[0]];
        zeroAxis2xReal = zeroAxis2x;

        zeroAxis3x = 0;
        zeroAxis3y = distanceDataLine * 3 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[2][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxis3xReal = zeroAxis3x;

        zeroAxisAVRx = 0;
        zeroAxisAVRy = distanceDataLine * 4 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[3][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVRxReal = zeroAxisAVRx;

        zeroAxisAVLx = 0;
        zeroAxisAVLy = distanceDataLine * 5 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[4][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVLxReal = zeroAxisAVLx;

        zeroAxisAVFx = 0;
        zeroAxisAVFy = distanceDataLine * 6 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[5][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        zeroAxisAVFxReal = zeroAxisAVFx;

        zeroAxisV1x = 0;
        // From here on, bands 0 to 5 use scale mRealScale[0] and bands 6 onward use mRealScale[1].
        // Changing only one entry of mRealScale moves each group independently, while the gaps
        // stay fixed.
        zeroAxisV1y = distanceDataLine * 7 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + (maxMinSample[6][0] / 320f
                * 10f * smallLength) * mScale[mRealScale[1]];
        zeroAxisV1xReal = zeroAxisV1x;

        zeroAxisV2x = 0;
        // Each later lead repeats the V1 sum and adds one more rounded band. Editing a band's
        // height means changing it in every later formula, YTopCelibration included.
        zeroAxisV2y = distanceDataLine * 8 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[7][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV2xReal = zeroAxisV2x;

        zeroAxisV3x = 0;
        zeroAxisV3y = distanceDataLine * 9 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[8][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV3xReal = zeroAxisV3x;

        zeroAxisV4x = 0;
        zeroAxisV4y = distanceDataLine * 10 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[9][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV4xReal = zeroAxisV4x;

        zeroAxisV5x = 0;
        zeroAxisV5y = distanceDataLine * 11 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[9][0] - maxMinSample[9][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[10][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV5xReal = zeroAxisV5x;

        zeroAxisV6x = 0;
        zeroAxisV6y = distanceDataLine * 12 + (((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f))
                * smallLength) * mScale[mRealScale[0]]
                + ((float) Math
                .ceil((maxMinSample[6][0] - maxMinSample[6][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[7][0] - maxMinSample[7][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[8][0] - maxMinSample[8][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[9][0] - maxMinSample[9][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[10][0] - maxMinSample[10][1])
                        / 320f * 10f)
                * smallLength + (maxMinSample[11][0]
                / 320f * 10f)
                * smallLength) * mScale[mRealScale[1]];
        zeroAxisV6xReal = zeroAxisV6x;

        // This is the V1 offset minus the gap before band 6, so it is the bottom edge of band 5 in
        // the same units.
        YTopCelibration = distanceDataLine * 6 + ((float) Math
                .ceil((maxMinSample[0][0] - maxMinSample[0][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[1][0] - maxMinSample[1][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[2][0] - maxMinSample[2][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[3][0] - maxMinSample[3][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[4][0] - maxMinSample[4][1])
                        / 320f * 10f)
                * smallLength + (float) Math
                .ceil((maxMinSample[5][0] - maxMinSample[5][1])
                        / 320f * 10f)
                * smallLength) * mScale[mRealScale[0]];
        // Subtracting min moves below the axis when min is negative. The result is not rounded to
        // a whole square, unlike the band heights above.
        YBottomCelibration = zeroAxisV6y
                - (maxMinSample[11][1] / 320f * 10f
                * smallLength * mScale[mRealScale[1]]);
    }


}
