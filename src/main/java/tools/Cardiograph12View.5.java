package tools;
import android.util.Log;
import android.view.View;

public class Cardiograph12View extends View {

    protected float mSGridWidth = 10; // 小格宽度----以像素为单位

    float mScale[] = {1/2f,1,2,1/10f};    //波形缩放比例

    int AllIndexSet[][]={{2,2},{1,1},{0,0}};   //用来调节大小波的索引

    int mRealScale[] = new int[2];

    float extraSpace = 0;  //心电图距离上下边的平均距离

    private int LEAD_COUNT = 12;

    int topNumberOfSquare = 0;
    int bottomNumberOfSquare = 0;

    float height;
    int numberOfSquare;

    private boolean sampleFlag;
    private int mTotalLengthSecond, mEffectiveLengthSecond;
    float[][] maxMinSample;

    private float[][] mGuideLinesArray1;
    private float[][] mGuideLinesArray2;
    private float[][] mGuideLinesArray3;
    private float[][] mGuideLinesArrayAVR;
    private float[][] mGuideLinesArrayAVL;
    private float[][] mGuideLinesArrayAVF;
    private float[][] mGuideLinesArrayV1;
    private float[][] mGuideLinesArrayV2;
    private float[][] mGuideLinesArrayV3;
    private float[][] mGuideLinesArrayV4;
    private float[][] mGuideLinesArrayV5;
    private float[][] mGuideLinesArrayV6;
    private float[][] mPreviousMaxMinDataArray;
     private void reCalculateX_YLocation() {

        // Each lead row holds max/min pairs side by side (max at 2j, min at 2j+1), and the last
        // pair is left out of length.
        int length = mPreviousMaxMinDataArray[0].length/2-1;
        Log.i("lyj", "---------previous length" + length + ", length:" + mPreviousMaxMinDataArray[0].length);

        topNumberOfSquare = 0;
        bottomNumberOfSquare = 0;

        // With few pairs, the single highest max and the single lowest min are dropped and the
        // rest are averaged.
        if (length <= 6) {
            for (int i = 0; i < LEAD_COUNT; i++) {
                float maxTotal = 0.0f, minTotal = 0.0f;
                float maxGet = mPreviousMaxMinDataArray[i][0],
                        minGet = mPreviousMaxMinDataArray[i][1];
                for (int j = 0; j < length; j++) {
                    maxTotal += mPreviousMaxMinDataArray[i][2 * j];
                    if (mPreviousMaxMinDataArray[i][2 * j] > maxGet) {
                        maxGet = mPreviousMaxMinDataArray[i][2 * j];
                    }
                    minTotal += mPreviousMaxMinDataArray[i][2 * j + 1];
                    if (mPreviousMaxMinDataArray[i][2 * j + 1] < minGet) {
                        minGet = mPreviousMaxMinDataArray[i][2 * j + 1];
                    }
                }

                // Divides by length-1 because one extreme was taken out of each sum.
                maxMinSample[i][0] = (maxTotal - maxGet) / (float) (length - 1);
                maxMinSample[i][1] = (minTotal - minGet) / (float) (length - 1);

                // The span of each lead is held to 160..640 by moving only the max. span/320*10
                // then gives 5 to 20 small squares per lead.
                if (maxMinSample[i][0] - maxMinSample[i][1] > 640) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 640;
                }
                if (maxMinSample[i][0] - maxMinSample[i][1] < 160) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 160;
                }

                // Leads 0-5 set the top scale and leads 6-11 the bottom scale.
                if (i < 6) {
                    topNumberOfSquare += Math.ceil((maxMinSample[i][0] - maxMinSample[i][1]) / 320 * 10);
                } else {
                    bottomNumberOfSquare += Math.ceil((maxMinSample[i][0] - maxMinSample[i][1]) / 320 * 10);

                }
            }

            numberOfSquare = (int)Math.floor(height/mSGridWidth);   //能容纳的小格数量

            // One square is kept back for each lead plus one more. For example, height 800 and
            // grid 10 give 80 - 13 = 67 free squares.
            int residueNumberOfSquare = (int) (Math.floor(height/mSGridWidth) - LEAD_COUNT - 1);
            // AllIndexSet is tried from the largest scale down, and the first pair that fits is
            // used. If none fits, mRealScale keeps its old values.
            for (int i = 0; i < AllIndexSet.length; i++) {
                if(topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]] <= residueNumberOfSquare) {
                    mRealScale[0] = AllIndexSet[i][0];
                    mRealScale[1] = AllIndexSet[i][1];
                    break;
                }
            }

            // Index 3 (1/10) is never kept for the top row; it falls back to index 0.
            if(mRealScale[0] == 3){
                mRealScale[0] = 0;
            }

            if(mRealScale[0] == 3){
                mRealScale[0] = 0;
            }

            // The leftover squares are shared over 13 gaps. For example, 30+30 squares at scale 1
            // leave 7 of 67, so 7*10/13 ≈ 5.4 px.
            extraSpace = (residueNumberOfSquare - (topNumberOfSquare*mScale[mRealScale[0]]+bottomNumberOfSquare*mScale[mRealScale[1]]))*mSGridWidth/(LEAD_COUNT + 1);
            setCoordinateOrigin();
            Log.d("lyj", "--------recalculate x, y location " + 1);
        }else {
            // Bubble-sorts the maxes and the mins of each lead separately and in place, so after
            // this the pairs in mPreviousMaxMinDataArray no longer belong together.
            for (int i = 0; i < LEAD_COUNT; i++) {
                for (int k = 1; k < length; k++) {
                    for (int j = 0; j < length - k; j++) {
                        //比较max的大小
                        if (mPreviousMaxMinDataArray[i][2 * j] > mPreviousMaxMinDataArray[i][2 * (j + 1)]) {
                            float max = mPreviousMaxMinDataArray[i][2 * (j + 1)];
                            mPreviousMaxMinDataArray[i][2 * (j + 1)] = mPreviousMaxMinDataArray[i][2 * j];
                            mPreviousMaxMinDataArray[i][2 * j] = max;
                        }
                        //比较min的大小
                        if (mPreviousMaxMinDataArray[i][2 * j + 1] > mPreviousMaxMinDataArray[i][2 * (j + 1) + 1]) {
                            float min = mPreviousMaxMinDataArray[i][2 * (j + 1) + 1];
                            mPreviousMaxMinDataArray[i][2 * (j + 1) + 1] = mPreviousMaxMinDataArray[i][2 * j + 1];
                            mPreviousMaxMinDataArray[i][2 * j + 1] = min;
                        }
                    }
                }
            }

            for (int i = 0; i < LEAD_COUNT; i++) {
                float maxTotal = 0.0f, minTotal = 0.0f;
                // Averages all but the two largest maxes and all but the two largest mins.
                for (int j = 0; j < length - 2; j++) {
                    maxTotal += mPreviousMaxMinDataArray[i][2 * j];
                    minTotal += mPreviousMaxMinDataArray[i][2 * j + 1];
                }

                maxMinSample[i][0] = maxTotal / (float) (length - 2);
                maxMinSample[i][1] = minTotal / (float) (length - 2);

                if (maxMinSample[i][0] - maxMinSample[i][1] > 640) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 640;
                }
                if (maxMinSample[i][0] - maxMinSample[i][1] < 160) {
                    maxMinSample[i][0] = maxMinSample[i][1] + 160;
                }

                if(i < 6){
                    topNumberOfSquare +=Math.ceil((maxMinSample[i][0]-maxMinSample[i][1])/320*10);
                }else{
                    bottomNumberOfSquare +=Math.ceil((maxMinSample[i][0]-maxMinSample[i][1])/320*10);

                }
            }

            numberOfSquare = (int)Math.floor(height/mSGridWidth);   //能容纳的小格数量

            int residueNumberOfSquare = (int)(Math.floor(height/mSGridWidth) - LEAD_COUNT - 1);
            // Stays 300 if no scale pair fits.
            float remain = 300;

            for (int i=0;i<AllIndexSet.length;i++) {
                if(topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]] <= residueNumberOfSquare) {
                    remain = residueNumberOfSquare - (topNumberOfSquare*mScale[AllIndexSet[i][0]]+bottomNumberOfSquare*mScale[AllIndexSet[i][1]]);
                    mRealScale[0] = AllIndexSet[i][0];
                    mRealScale[1] = AllIndexSet[i][1];

                    break;
                }
            }

            extraSpace = remain*mSGridWidth/(LEAD_COUNT + 1);

            setCoordinateOrigin();
            Log.i("lyj", "--------recalculate x, y location " + 2);

        }
    }

    /**
     * Clears the sizing counts and the guide lines, but mRealScale, extraSpace and maxMinSample
     * are kept.
     */
    public void resetAllDataDouglas(){
        mTotalLengthSecond = 0;
        mEffectiveLengthSecond = 0;
        sampleFlag = false;
        topNumberOfSquare = 0;
        bottomNumberOfSquare = 0;
        mGuideLinesArray1 = null;
        mGuideLinesArray2 = null;
        mGuideLinesArray3 = null;
        mGuideLinesArrayAVR = null;
        mGuideLinesArrayAVL = null;
        mGuideLinesArrayAVF = null;
        mGuideLinesArrayV1 = null;
        mGuideLinesArrayV2 = null;
        mGuideLinesArrayV3 = null;
        mGuideLinesArrayV4 = null;
        mGuideLinesArrayV5 = null;
        mGuideLinesArrayV6 = null;
    }

}
