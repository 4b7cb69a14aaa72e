package tools;
import android.util.Log;
import android.view.View;

/**
 * Twelve-trace view. A first stretch of samples is collected into the *Sample arrays and used once
 * to choose the vertical scale and row spacing. Later samples go into display arrays that are as
 * wide as the view and wrap back to the left edge. In every trace array, row 0 holds the value and
 * row 1 holds the X position in pixels.
 */
public class Cardiograph12View  extends View {
    float width ;
    float axisXStride;
    float height;
    protected float mSGridWidth = 10;
    float[] mScale = {0.5f,1.0f,2.0f,0.1f};
    int[][] AllIndexSet = {{2, 2}, {1, 1}, {0, 0}};
    int[] mRealScale = new int[2];
    float extraSpace = 0;
    private int mEffectiveLengthSecond;
    private int mTotalLengthSecond;
    private int LEAD_COUNT = 12;
    private int PACKAGE_LENGTH=8;
    private int mMuscleFilterSignal=2;
    private boolean sampleFlag;
    int topNumberOfSquare = 0;
    int bottomNumberOfSquare = 0;
    float[][] maxMinSample;
    int numberOfSquare;
    private int dataBlankAuxiliary;
    private float dataBlankValue;
    private int SAMPLE_LENGTH;
    private float mEmptyYFlag;

    private float[][] mGuideLinesArray1;
    private float[][] mGuideLinesArray1Sample;
    private float[][] mGuideLinesArray2;
    private float[][] mGuideLinesArray2Sample;
    private float[][] mGuideLinesArray3;
    private float[][] mGuideLinesArray3Sample;
    private float[][] mGuideLinesArrayAVR;
    private float[][] mGuideLinesArrayAVRSample;
    private float[][] mGuideLinesArrayAVL;
    private float[][] mGuideLinesArrayAVLSample;
    private float[][] mGuideLinesArrayAVF;
    private float[][] mGuideLinesArrayAVFSample;
    private float[][] mGuideLinesArrayV1;
    private float[][] mGuideLinesArrayV1Sample;
    private float[][] mGuideLinesArrayV2;
    private float[][] mGuideLinesArrayV2Sample;
    private float[][] mGuideLinesArrayV3;
    private float[][] mGuideLinesArrayV3Sample;
    private float[][] mGuideLinesArrayV4;
    private float[][] mGuideLinesArrayV4Sample;
    private float[][] mGuideLinesArrayV5;
    private float[][] mGuideLinesArrayV5Sample;
    private float[][] mGuideLinesArrayV6;
    private float[][] mGuideLinesArrayV6Sample;
    private float[][] mPreviousMaxMinDataArray;
    private int arrayLength;
    int count=0;


    /*---------------------------------------Add data---------------------------------*/
    public void addSourcePointNewSecond(short[][] mStSourcePoint,int mTag){
        // Takes one package of samples per call: rows 0..7 of mStSourcePoint, each at least as
        // long as row 0. Rows 0 and 1 feed leads 0..5, and rows 2..7 feed leads 6..11 directly.
        // mTag is stored in mMuscleFilterSignal on every call.
        mMuscleFilterSignal=mTag;

        // The call counter is used only for this log line.
        Log.i("lyj","------count:"+(count++));
        // The package length is taken from row 0 on every call. All write offsets, compress ranges
        // and cursor steps use it, so every row must be at least this long.
        PACKAGE_LENGTH=mStSourcePoint[0].length;
        // Packages are collected while the running total is at most SAMPLE_LENGTH. With
        // SAMPLE_LENGTH 1000 and 8-sample packages, packages starting at 0, 8, …, 1000 are stored.
        // The call where the total reaches 1008 switches to layout. The *Sample arrays must
        // therefore hold at least SAMPLE_LENGTH + PACKAGE_LENGTH entries.
        if(mTotalLengthSecond<=SAMPLE_LENGTH){
            for (int i = 0; i < LEAD_COUNT; i++) {
                switch (i) {
                    case 0:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // X is the absolute sample index times axisXStride, so with stride 2.0
                            // sample 100 sits at 200.0.
                            mGuideLinesArray1Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i][j];  // Raw value
                            mGuideLinesArray1Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        // compress gets an inclusive range covering just the package that was
                        // written. A package of 8 starting at 96 passes 96..103.
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1Sample);
                        break;
                    case 1:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArray2Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i][j];  // Raw value
                            mGuideLinesArray2Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }

                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2Sample);
                        break;
                    case 2:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // Lead 2 is the difference of rows 1 and 0. With row 0 = 100 and row 1
                            // = 300 it is 200.
                            mGuideLinesArray3Sample[0][j + mTotalLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                            mGuideLinesArray3Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3Sample);
                        break;
                    /*******************aVR*********************/
                    case 3:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVR is minus half the sum of rows 0 and 1. With row 0 = 100 and row
                            // 1 = 300 it is -200.
                            mGuideLinesArrayAVRSample[0][j + mTotalLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                            mGuideLinesArrayAVRSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVRSample);
                        break;
                    /*******************aVL*********************/
                    case 4:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVL is row 0 minus half of row 1. With row 0 = 100 and row 1 = 300
                            // it is -50.
                            mGuideLinesArrayAVLSample[0][j + mTotalLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                            mGuideLinesArrayAVLSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVLSample);
                        break;
                    /*******************aVF*********************/
                    case 5:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // aVF is row 1 minus half of row 0. With row 0 = 100 and row 1 = 300
                            // it is 250.
                            mGuideLinesArrayAVFSample[0][j + mTotalLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                            mGuideLinesArrayAVFSample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVFSample);
                        break;
                    case 6:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            // Leads 6..11 map one to one onto rows 2..7 through i - 4.
                            mGuideLinesArrayV1Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            // During collection, mEffectiveLengthSecond equals mTotalLengthSecond,
                            // since both start at zero and grow by the same PACKAGE_LENGTH on each
                            // call. This X therefore matches the other leads.
                            mGuideLinesArrayV1Sample[1][j + mTotalLengthSecond] = (mEffectiveLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1Sample);
                        break;
                    case 7:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV2Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV2Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2Sample);
                        break;
                    case 8:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV3Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV3Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3Sample);
                        break;
                    case 9:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV4Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV4Sample[1][j + mTotalLengthSecond] = (mEffectiveLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4Sample);
                        break;
                    case 10:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV5Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV5Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5Sample);
                        break;
                    case 11:
                        for(int j = 0; j < mStSourcePoint[0].length; j++){
                            mGuideLinesArrayV6Sample[0][j + mTotalLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                            mGuideLinesArrayV6Sample[1][j + mTotalLengthSecond] = (mTotalLengthSecond+j) * axisXStride;  // X location
                        }
                        compress(mTotalLengthSecond,mTotalLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6Sample);
                        break;
                }

            }

            // Keeps the cursor in step with the running total during collection. It is overwritten
            // with mTotalLengthSecond when layout finishes.
            mEffectiveLengthSecond+=PACKAGE_LENGTH;

        }
        else{
            // Scale and layout are worked out once, on the first package after collection ends.
            // topNumberOfSquare and bottomNumberOfSquare are accumulated with +=, so running this
            // block again would count every lead twice. sampleFlag is set below to prevent that.
            if(sampleFlag==false){
                for (int i = 0; i < LEAD_COUNT; i++) {
                    switch (i) {
                        case 0:
                            // Max and min start from the first sample, so a lead with all equal
                            // values gets a range of 0. That range is then raised to 160 by the
                            // clamp.
                            maxMinSample[i][0]=mGuideLinesArray1Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray1Sample[0][0];
                            // Only the first SAMPLE_LENGTH samples are scanned, even though the
                            // collection phase stores one package more than that.
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray1Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray1Sample[0][j];
                                }
                                if(mGuideLinesArray1Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray1Sample[0][j];
                                }
                            }
                            break;
                        case 1:
                            maxMinSample[i][0]=mGuideLinesArray2Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray2Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray2Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray2Sample[0][j];
                                }
                                if(mGuideLinesArray2Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray2Sample[0][j];
                                }
                            }
                            break;
                        case 2:
                            maxMinSample[i][0]=mGuideLinesArray3Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArray3Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArray3Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArray3Sample[0][j];
                                }
                                if(mGuideLinesArray3Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArray3Sample[0][j];
                                }
                            }
                            break;
                        case 3:
                            maxMinSample[i][0]=mGuideLinesArrayAVRSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVRSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVRSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVRSample[0][j];
                                }
                                if(mGuideLinesArrayAVRSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVRSample[0][j];
                                }
                            }
                            break;
                        case 4:
                            maxMinSample[i][0]=mGuideLinesArrayAVLSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVLSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVLSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVLSample[0][j];
                                }
                                if(mGuideLinesArrayAVLSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVLSample[0][j];
                                }
                            }
                            break;
                        case 5:
                            maxMinSample[i][0]=mGuideLinesArrayAVFSample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayAVFSample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayAVFSample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayAVFSample[0][j];
                                }
                                if(mGuideLinesArrayAVFSample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayAVFSample[0][j];
                                }
                            }
                            break;
                        case 6:
                            maxMinSample[i][0]=mGuideLinesArrayV1Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV1Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV1Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV1Sample[0][j];
                                }
                                if(mGuideLinesArrayV1Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV1Sample[0][j];
                                }
                            }
                            break;
                        case 7:
                            maxMinSample[i][0]=mGuideLinesArrayV2Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV2Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV2Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV2Sample[0][j];
                                }
                                if(mGuideLinesArrayV2Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV2Sample[0][j];
                                }
                            }
                            break;
                        case 8:
                            maxMinSample[i][0]=mGuideLinesArrayV3Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV3Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV3Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV3Sample[0][j];
                                }
                                if(mGuideLinesArrayV3Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV3Sample[0][j];
                                }
                            }
                            break;
                        case 9:
                            maxMinSample[i][0]=mGuideLinesArrayV4Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV4Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV4Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV4Sample[0][j];
                                }
                                if(mGuideLinesArrayV4Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV4Sample[0][j];
                                }
                            }
                            break;
                        case 10:
                            maxMinSample[i][0]=mGuideLinesArrayV5Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV5Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV5Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV5Sample[0][j];
                                }
                                if(mGuideLinesArrayV5Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV5Sample[0][j];
                                }
                            }
                            break;
                        case 11:
                            maxMinSample[i][0]=mGuideLinesArrayV6Sample[0][0];
                            maxMinSample[i][1]=mGuideLinesArrayV6Sample[0][0];
                            for(int j=0;j<SAMPLE_LENGTH;j++){
                                if(mGuideLinesArrayV6Sample[0][j]>maxMinSample[i][0]){
                                    maxMinSample[i][0]=mGuideLinesArrayV6Sample[0][j];
                                }
                                if(mGuideLinesArrayV6Sample[0][j]<maxMinSample[i][1]){
                                    maxMinSample[i][1]=mGuideLinesArrayV6Sample[0][j];
                                }
                            }
                            break;

                    }
                    // The range is clamped to 160..640 by moving only the maximum, so the minimum
                    // stays as measured. A range of 1000 becomes 640 and a range of 100 becomes
                    // 160. The upper clamp cannot undo the lower one, because a range raised to
                    // 160 is still below 640.
                    if((maxMinSample[i][0]-maxMinSample[i][1])>640){
                        maxMinSample[i][0]=maxMinSample[i][1]+640;
                    }
                    if((maxMinSample[i][0]-maxMinSample[i][1])<160){
                        maxMinSample[i][0]=maxMinSample[i][1]+160;
                    }
                    // The first six leads go to the top group and the other six to the bottom
                    // group.
                    if (i < 6) {
                        // Each lead's clamped range becomes a count of small squares at 10 squares
                        // per 320 units, rounded up. A range of 480 gives ceil(15.0) = 15 squares,
                        // and the clamp keeps every lead between 5 and 20 squares. Leads 0..5 add
                        // to the top group and leads 6..11 to the bottom group, which get separate
                        // scales below.
                        topNumberOfSquare += (int) Math.ceil(((maxMinSample[i][0] - maxMinSample[i][1]) / 320.0f) * 10);
                    } else {
                        bottomNumberOfSquare += (int) Math.ceil(((maxMinSample[i][0] - maxMinSample[i][1]) / 320.0f) * 10);
                    }
                }

                // Width and height come from the measured size. The view must already be measured
                // when the first post-collection package arrives, or every size derived below is
                // computed from zero.
                width = getMeasuredWidth();
                height = getMeasuredHeight();
                // A small square is mSGridWidth pixels tall, so a 1000 px view gives 100 squares.
                // One square per lead plus one more is held back below, leaving 87 for the traces.
                numberOfSquare = (int) Math.floor(height / mSGridWidth);  // The number of small grid
                // Small grids left once one row per lead plus one is reserved
                int availableSquares = (int) (Math.floor(height / mSGridWidth) - (LEAD_COUNT + 1));
                // The scale pairs are tried from largest to smallest: indices {2,2}, {1,1} and
                // {0,0} select 2.0, 1.0 and 0.5. The first pair whose scaled square total fits in
                // availableSquares is kept. With top = bottom = 60 and 87 available squares, 240
                // and 120 do not fit and 60 does, so 0.5 is chosen. If no pair fits, mRealScale
                // keeps its earlier value, which starts as {0,0}.
                for (int i = 0; i < AllIndexSet.length; i++) {
                    if (topNumberOfSquare * mScale[AllIndexSet[i][0]] + bottomNumberOfSquare * mScale[AllIndexSet[i][1]] <= availableSquares) {
                        mRealScale[0] = AllIndexSet[i][0];
                        mRealScale[1] = AllIndexSet[i][1];
                        break;
                    }
                }
                // The squares left over after the chosen scale are turned into pixels and shared
                // among the LEAD_COUNT + 1 gaps. Continuing the example, (87 - 60) * 10 / 13 gives
                // about 20.8 px per gap.
                extraSpace = (availableSquares - (topNumberOfSquare * mScale[mRealScale[0]] + bottomNumberOfSquare * mScale[mRealScale[1]])) * mSGridWidth / (LEAD_COUNT + 1);
                // One display slot is used per axisXStride pixels, so a 1080 px view with stride
                // 2.0 gives 540 slots. The arrays below add dataBlankAuxiliary slots past that, as
                // room for a package that runs over the right edge.
                arrayLength = (int) Math.floor(width / axisXStride);
                // Every display array starts with mEmptyYFlag in row 0 for all slots, so any
                // position not yet written keeps that marker. Row 1 gets fixed X positions, i *
                // axisXStride, that never change afterwards.
                mGuideLinesArray1 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray1[1].length; i++) {
                    // Row 0 starts as mEmptyYFlag until real samples replace it.
                    mGuideLinesArray1[0][i] = mEmptyYFlag;  // Raw value
                    mGuideLinesArray1[1][i] = i * axisXStride;  // X location
                }
                mGuideLinesArray2 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray2[1].length; i++) {
                    mGuideLinesArray2[0][i] = mEmptyYFlag;
                    mGuideLinesArray2[1][i] = i * axisXStride;
                }
                mGuideLinesArray3 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArray3[1].length; i++) {
                    mGuideLinesArray3[0][i] = mEmptyYFlag;
                    mGuideLinesArray3[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVR = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVR[1].length; i++) {
                    mGuideLinesArrayAVR[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVR[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVL = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVL[1].length; i++) {
                    mGuideLinesArrayAVL[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVL[1][i] = i * axisXStride;
                }
                mGuideLinesArrayAVF = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayAVF[1].length; i++) {
                    mGuideLinesArrayAVF[0][i] = mEmptyYFlag;
                    mGuideLinesArrayAVF[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV1 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV1[1].length; i++) {
                    mGuideLinesArrayV1[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV1[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV2 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV2[1].length; i++) {
                    mGuideLinesArrayV2[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV2[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV3 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV3[1].length; i++) {
                    mGuideLinesArrayV3[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV3[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV4 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV4[1].length; i++) {
                    mGuideLinesArrayV4[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV4[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV5 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV5[1].length; i++) {
                    mGuideLinesArrayV5[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV5[1][i] = i * axisXStride;
                }
                mGuideLinesArrayV6 = new float[2][arrayLength + dataBlankAuxiliary];
                for (int i = 0; i < mGuideLinesArrayV6[1].length; i++) {
                    mGuideLinesArrayV6[0][i] = mEmptyYFlag;
                    mGuideLinesArrayV6[1][i] = i * axisXStride;
                }
                // Each lead keeps a max/min pair for every block of 600 positions across the
                // visible width. The pair count is floor(arrayLength / 600) + 1, so arrayLength
                // 1500 gives 3 blocks and 6 floats per lead. Position 1250 falls in block 2, with
                // its max at index 4 and its min at index 5.
                mPreviousMaxMinDataArray = new float[LEAD_COUNT][2 * (((int) Math.floor(Math.floor(getMeasuredWidth() / axisXStride) / 600)) + 1)];

                // The collected samples are copied into the display arrays and the 600-wide block
                // stats are built from them in the same pass. This assumes mTotalLengthSecond does
                // not exceed arrayLength, so that both the display arrays and the block pairs are
                // indexed in range.
                for (int i = 0; i < LEAD_COUNT; i++)
                    switch (i) {
                        case 0:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray1[0][j] = mGuideLinesArray1Sample[0][j];  // Raw value
                                // The first position of each 600-wide block resets the pair to
                                // that single value, and later positions in the block only widen
                                // it. Without the reset, a block would carry extremes from
                                // whatever was drawn there before.
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray1Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray1Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray1Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray1Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 1:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray2[0][j] = mGuideLinesArray2Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray2Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray2Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray2Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray2Sample[0][j];
                                    }
                                }
                            }

                            break;
                        case 2:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArray3[0][j] = mGuideLinesArray3Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray3Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray3Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArray3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArray3Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArray3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArray3Sample[0][j];
                                    }
                                }
                            }

                            break;
                        case 3:

                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVR[0][j] = mGuideLinesArrayAVRSample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVRSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVRSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVRSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVRSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVRSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVRSample[0][j];
                                    }
                                }
                            }

                            break;
                        case 4:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVL[0][j] = mGuideLinesArrayAVLSample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVLSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVLSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVLSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVLSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVLSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVLSample[0][j];
                                    }
                                }
                            }
                            break;
                        case 5:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayAVF[0][j] = mGuideLinesArrayAVFSample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVFSample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVFSample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayAVFSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayAVFSample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayAVFSample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayAVFSample[0][j];
                                    }
                                }
                            }

                            break;
                        case 6:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV1[0][j] = mGuideLinesArrayV1Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV1Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV1Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV1Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV1Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV1Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 7:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV2[0][j] = mGuideLinesArrayV2Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV2Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV2Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV2Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV2Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV2Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 8:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV3[0][j] = mGuideLinesArrayV3Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV3Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV3Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV3Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV3Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV3Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 9:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV4[0][j] = mGuideLinesArrayV4Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV4Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV4Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV4Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV4Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV4Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV4Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 10:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV5[0][j] = mGuideLinesArrayV5Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV5Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV5Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV5Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV5Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV5Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV5Sample[0][j];
                                    }
                                }
                            }
                            break;
                        case 11:
                            for (int j = 0; j < mTotalLengthSecond; j++) {
                                mGuideLinesArrayV6[0][j] = mGuideLinesArrayV6Sample[0][j];  // Raw value
                                if (j % 600 == 0) {
                                    mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV6Sample[0][j];
                                    mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV6Sample[0][j];
                                } else {
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600)] < mGuideLinesArrayV6Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600)] = mGuideLinesArrayV6Sample[0][j];
                                    }
                                    if (mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] > mGuideLinesArrayV6Sample[0][j]) {
                                        mPreviousMaxMinDataArray[i][2 * (j / 600) + 1] = mGuideLinesArrayV6Sample[0][j];
                                    }
                                }
                            }
                            break;

                    }
                // Runs only after the scale, the spacing and all display arrays are in place.
                setCoordinateOrigin();
                sampleFlag=true;
                // Live writing continues right after the collected samples rather than at the left
                // edge.
                mEffectiveLengthSecond=mTotalLengthSecond;
            }
            else {
                // The cursor has landed exactly on the visible width, which happens when the last
                // common-area package ended flush with the edge. The cursor restarts at 0 and the
                // package is written at the left edge, with no overflow to copy.
                if (mEffectiveLengthSecond == (mGuideLinesArray1[0].length - dataBlankAuxiliary)) {    // Reached the screen end
                    // The cursor is reset before the writes, so this package lands at positions
                    // 0..PACKAGE_LENGTH - 1.
                    mEffectiveLengthSecond = 0;
                    for (int i = 0; i < LEAD_COUNT; i++) {
                        switch (i) {
                            case 0:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                break;
                            case 1:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                break;
                            case 2:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                }

                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                break;
                            case 6:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);
                                break;
                            case 7:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                break;
                            case 9:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                break;

                        }

                    }
                    // The cursor moves past the package just written at the left edge, so the next
                    // call continues from PACKAGE_LENGTH.
                    mEffectiveLengthSecond+=PACKAGE_LENGTH;
                    reCalculateX_YLocation();
                    Log.i("lyj","----recalculate location 1");

                } else if (mEffectiveLengthSecond > mGuideLinesArray1[0].length - PACKAGE_LENGTH - dataBlankAuxiliary) {    // Auxiliary data area

                    // This branch runs when the package does not fit before the right edge but the
                    // cursor has not landed exactly on it. The package is written straight into
                    // the auxiliary tail past arrayLength. The tail must hold at least
                    // PACKAGE_LENGTH - 1 entries for these writes to stay in bounds.
                    for (int i = 0; i < LEAD_COUNT; i++) {
                        switch (i) {
                            case 0:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                // compress runs on the tail positions before the overflow is
                                // copied, so the left edge receives values that are already
                                // compressed.
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                // Auxiliary data
                                for (int j = mGuideLinesArray1[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    // Index j is folded back by the visible width, so tail entry
                                    // arrayLength + k is copied to position k at the left edge.
                                    // With arrayLength 1000 and a package ending at 1003, entries
                                    // 1000..1003 land at 0..3. The copy runs after compress, so
                                    // the left edge gets the compressed values.
                                    mGuideLinesArray1[0][(j) % (mGuideLinesArray1[0].length - dataBlankAuxiliary)] = mGuideLinesArray1[0][j];
                                }
                                break;
                            case 1:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                for (int j = mGuideLinesArray2[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArray2[0][(j) % (mGuideLinesArray2[0].length - dataBlankAuxiliary)] = mGuideLinesArray2[0][j];
                                }
                                break;
                            case 2:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                for (int j = mGuideLinesArray3[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArray3[0][(j) % (mGuideLinesArray3[0].length - dataBlankAuxiliary)] = mGuideLinesArray3[0][j];
                                }
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                for (int j = mGuideLinesArrayAVR[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVR[0][(j) % (mGuideLinesArrayAVR[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVR[0][j];
                                }
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                for (int j = mGuideLinesArrayAVL[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVL[0][(j) % (mGuideLinesArrayAVL[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVL[0][j];
                                }
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                for (int j = mGuideLinesArrayAVF[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayAVF[0][(j) % (mGuideLinesArrayAVF[0].length - dataBlankAuxiliary)] = mGuideLinesArrayAVF[0][j];
                                }
                                break;
                            case 6:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);

                                for (int j = mGuideLinesArrayV1[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV1[0][(j) % (mGuideLinesArrayV1[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV1[0][j];
                                }
                                break;
                            case 7:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                for (int j = mGuideLinesArrayV2[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV2[0][(j) % (mGuideLinesArrayV2[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV2[0][j];
                                }
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                for (int j = mGuideLinesArrayV3[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV3[0][(j) % (mGuideLinesArrayV3[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV3[0][j];
                                }
                                break;
                            case 9:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                for (int j = mGuideLinesArrayV4[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV4[0][(j) % (mGuideLinesArrayV4[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV4[0][j];
                                }
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                for (int j = mGuideLinesArrayV5[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV5[0][(j) % (mGuideLinesArrayV5[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV5[0][j];
                                }
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                for (int j = mGuideLinesArrayV6[0].length - dataBlankAuxiliary; j < (mEffectiveLengthSecond + PACKAGE_LENGTH); j++) {
                                    mGuideLinesArrayV6[0][(j) % (mGuideLinesArrayV6[0].length - dataBlankAuxiliary)] = mGuideLinesArrayV6[0][j];
                                }
                                break;

                        }
                    }
                    // The write cursor moves past the package and folds back by the visible width.
                    // With arrayLength 1000, PACKAGE_LENGTH 8 and cursor 996, it becomes (996 + 8)
                    // % 1000 = 4. That is exactly where the copied overflow ends, so the next
                    // package continues after index 3.
                    mEffectiveLengthSecond = (mEffectiveLengthSecond+PACKAGE_LENGTH) % (mGuideLinesArray1[0].length - dataBlankAuxiliary);
                    reCalculateX_YLocation();
                    Log.i("lyj","----recalculate location 2");
                } else {    // Common data area
                    // This is the normal case: the whole package fits before the visible width.
                    // Values are written, folded into the block stats, and then compressed.
                    for (int i = 0; i < LEAD_COUNT; i++) {   // Raw data without amendment
                        switch (i) {
                            case 0:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value

                                    // Block stats in the common area are computed from the
                                    // incoming values, not from the array, so the compress call
                                    // after the loop does not affect them. The cursor is at most
                                    // arrayLength - PACKAGE_LENGTH in this branch, so every
                                    // written position is below arrayLength. Its block index
                                    // therefore stays inside the pair array sized above.
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i][j];
                                        }
                                    }
                                }
                                // compress runs after the block stats are updated. The stats are
                                // built from the incoming values, so they stay uncompressed.
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray1);
                                break;
                            case 1:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray2);
                                break;
                            case 2:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArray3[0][j + mEffectiveLengthSecond] = (mStSourcePoint[1][j] - mStSourcePoint[0][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        // The block stats for lead 2 use the same row 1 minus row
                                        // 0 difference that is written into the array.
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(mStSourcePoint[1][j] - mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(mStSourcePoint[1][j] - mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[1][j] - mStSourcePoint[0][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArray3);
                                break;
                            /*******************aVR*********************/
                            case 3:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVR[0][j + mEffectiveLengthSecond] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        // The aVR block stats repeat the same cast float
                                        // expression that is stored in the array, so the
                                        // comparisons see identical values.
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]))){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]))){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (-0.5 * (mStSourcePoint[1][j] + mStSourcePoint[0][j]));
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVR);
                                break;
                            /*******************aVL*********************/
                            case 4:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVL[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (mStSourcePoint[0][j] - 0.5 * mStSourcePoint[1][j]);
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVL);
                                break;
                            /*******************aVF*********************/
                            case 5:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayAVF[0][j + mEffectiveLengthSecond] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = (float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j])){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=(float) (mStSourcePoint[1][j] - 0.5 * mStSourcePoint[0][j]);
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayAVF);
                                break;
                            case 6:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV1[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV1);
                                break;
                            case 7:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV2[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV2);
                                break;
                            case 8:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV3[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV3);
                                break;
                            case 9:

                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV4[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV4);
                                break;
                            case 10:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV5[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV5);
                                break;
                            case 11:
                                for(int j = 0; j < mStSourcePoint[0].length; j++){
                                    mGuideLinesArrayV6[0][j + mEffectiveLengthSecond] = mStSourcePoint[i - 4][j];  // Raw value
                                    if((j+mEffectiveLengthSecond)%600==0){
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)] = mStSourcePoint[i - 4][j];
                                        mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond) / 600) + 1] = mStSourcePoint[i - 4][j];
                                    }
                                    else{
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600)]<mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)]=mStSourcePoint[i - 4][j];
                                        }
                                        if(mPreviousMaxMinDataArray[i][2 * ((j+mEffectiveLengthSecond )/ 600) + 1]>mStSourcePoint[i - 4][j]){
                                            mPreviousMaxMinDataArray[i][2 *((j+mEffectiveLengthSecond )/ 600)+1]=mStSourcePoint[i - 4][j];
                                        }
                                    }
                                }
                                compress(mEffectiveLengthSecond,mEffectiveLengthSecond+PACKAGE_LENGTH-1,mGuideLinesArrayV6);
                                break;

                        }
                    }
                    // After this step the cursor is at most arrayLength, which is what sends the
                    // next call to one of the wrap branches.
                    mEffectiveLengthSecond+= PACKAGE_LENGTH;
                }
            }

            // After every call past the collection phase, the dataBlankAuxiliary entries ahead of
            // the newest sample are filled with dataBlankValue, leaving a gap in front of the
            // write position. The cursor always ends in 0..arrayLength here: the common area stops
            // at most at arrayLength, and both wrap branches restart near 0. The fill therefore
            // never runs past arrayLength + dataBlankAuxiliary.
            for (int i = 0; i < LEAD_COUNT; i++) {
                switch (i) {
                    case 0:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray1[0][j] = dataBlankValue;
                        }
                        break;
                    case 1:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray2[0][j] = dataBlankValue;
                        }
                        break;
                    case 2:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArray3[0][j] = dataBlankValue;
                        }
                        break;
                    case 3:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVR[0][j] = dataBlankValue;
                        }
                        break;
                    case 4:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVL[0][j] = dataBlankValue;
                        }
                        break;
                    case 5:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayAVF[0][j] = dataBlankValue;
                        }
                        break;
                    case 6:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV1[0][j] = dataBlankValue;
                        }
                        break;
                    case 7:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV2[0][j] = dataBlankValue;
                        }
                        break;
                    case 8:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV3[0][j] = dataBlankValue;
                        }
                        break;
                    case 9:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV4[0][j] = dataBlankValue;
                        }
                        break;
                    case 10:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV5[0][j] = dataBlankValue;
                        }
                        break;
                    case 11:
                        for (int j = mEffectiveLengthSecond; j < (mEffectiveLengthSecond + dataBlankAuxiliary); j++) {
                            mGuideLinesArrayV6[0][j] = dataBlankValue;
                        }
                        break;


                }

            }

        }
        // The running total grows on every call in every phase, including the call that only
        // triggers layout. The collection test at the top relies on this.
        mTotalLengthSecond += PACKAGE_LENGTH;
        // invalidate schedules a redraw and, per Android's View rules, must be called on the UI
        // thread. Callers must therefore run this method there.
        invalidate();

    }

}
