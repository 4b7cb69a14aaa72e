/*
 * Splits a buffer of interleaved 12-lead samples into one short array and one Point list per lead,
 * then runs Douglas compression on each list. All the work happens in the constructor. It sizes
 * every per-lead array from data.length / ADATASIZE, and assignDataSet then fills and compresses
 * one lead at a time, in frame-offset order. Each Point's x is initialX plus the sample index
 * times the stride, and its y is the raw value. The getters hand back the object's own arrays and
 * lists, and getDataFromPackage gathers the twelve arrays into rows in the same offset order.
 */
package blb.HRBinData.main2.bean;

import blb.HRBinData.main2.algorithm.Douglas;
import blb.HRBinData.main2.algorithm.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 该类主要用于获取12个导联的数组, Douglas 压缩算法压缩后的数据点,</p>
 */

public class EffectivePointData {

    /**
     * Sets only the row count of the matrix built by getDataFromPackage. Nothing checks it against
     * ADATASIZE, and assignDataSet hard-codes offsets 0 to 11 on its own.
     */
    private int LEAD_COUNT = 12; // 12 表示导联数
    /**
     * Values per sampling frame in the input. The per-lead offsets 0 to 11 in assignDataSet and
     * the row count in getDataFromPackage both assume it equals LEAD_COUNT.
     */
    private int ADATASIZE = 12;

    private int mOneGuideEffectiveCount;

    /**
     * The constructor sets it once. Every lead uses the same value, so all twelve Point lists
     * share the same x positions.
     */
    private float mAxisStride; // X 轴上相邻两个数据点的间距

    /**
     * Holds the caller's array by reference; the constructor does not copy it. The value for
     * offset k of sample i sits at ADATASIZE * i + k.
     */
    private short[] mEffectiveData;
    /**
     * Counts the whole frames in the input. It is the length of every per-lead array and the
     * number of Points added to each list.
     */
    private int EFFECTIVE_LENGTH;

    private short[] mOneGuideDataSet; // 第一导 数据集
    /**
     * Each lead pairs a raw short array with a Point list built from the same samples. This list
     * is passed to Douglas and returned by getOneGuideData after compress has run.
     */
    private List<Point> mOneGuideData;

    private short[] mTwoGuideDataSet; // 第二导
    private List<Point> mTwoGuideData;

    private short[] mThreeGuideDataSet; // 第三导
    private List<Point> mThreeGuideData;

    private short[] mAVRGuideDataSet; // aVR 导联
    private List<Point> mAVRGuideData;

    private short[] mAVLGuideDataSet; // aVL 导联
    private List<Point> mAVLGuideData;

    private short[] mAVFGuideDataSet; // aVF 导联
    private List<Point> mAVFGuideData;

    private short[] mV1DataSet; // V1 导联
    private List<Point> mV1GuideData;

    private short[] mV2DataSet; // V2 导联
    private List<Point> mV2GuideData;

    private short[] mV3DataSet; // V3 导联
    private List<Point> mV3GuideData;

    private short[] mV4DataSet; // V4 导联
    private List<Point> mV4GuideData;

    private short[] mV5DataSet; // V5 导联
    private List<Point> mV5GuideData;

    private short[] mV6DataSet; // V6 导联
    private List<Point> mV6GuideData;


    public EffectivePointData(short[] data, float initialX, float axisStride) {

        // A null data throws a NullPointerException two lines below, at data.length.
        this.mEffectiveData = data;
        this.mAxisStride = axisStride;

        // 数据按导联交错存放, 每 ADATASIZE 个值为一个采样点
        EFFECTIVE_LENGTH = data.length / ADATASIZE;

        // The integer division above drops a partial last frame. For example, 30 values give
        // EFFECTIVE_LENGTH 2, and the last 6 values are never read.
        mOneGuideDataSet = new short[EFFECTIVE_LENGTH];
        mOneGuideData = new ArrayList<Point>();

        mTwoGuideDataSet = new short[EFFECTIVE_LENGTH];
        mTwoGuideData = new ArrayList<Point>();

        mThreeGuideDataSet = new short[EFFECTIVE_LENGTH];
        mThreeGuideData = new ArrayList<Point>();

        mAVRGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVRGuideData = new ArrayList<Point>();

        mAVLGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVLGuideData = new ArrayList<Point>();

        mAVFGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVFGuideData = new ArrayList<Point>();

        mV1DataSet = new short[EFFECTIVE_LENGTH];
        mV1GuideData = new ArrayList<Point>();

        mV2DataSet = new short[EFFECTIVE_LENGTH];
        mV2GuideData = new ArrayList<Point>();

        mV3DataSet = new short[EFFECTIVE_LENGTH];
        mV3GuideData = new ArrayList<Point>();

        mV4DataSet = new short[EFFECTIVE_LENGTH];
        mV4GuideData = new ArrayList<Point>();

        mV5DataSet = new short[EFFECTIVE_LENGTH];
        mV5GuideData = new ArrayList<Point>();

        mV6DataSet = new short[EFFECTIVE_LENGTH];
        mV6GuideData = new ArrayList<Point>();

        // Must run last, because it writes into every array and list allocated above. It is the
        // only place they are filled.
        assignDataSet(initialX);
    }

    // 将交错数据拆分到各导联, 生成坐标点并执行 Douglas 压缩
    private void assignDataSet(float initialX) {

        // Reads offset 0 of each frame. For sample 3 with ADATASIZE 12, that is index 36.
        for (int i1 = 0; i1 < EFFECTIVE_LENGTH; i1++) {
            mOneGuideDataSet[i1] = mEffectiveData[ADATASIZE * i1];
            // The sample index is the third argument, which ties each Point back to its slot in
            // the raw array. For example, initialX 10, stride 0.5 and i1 4 give x = 12.0.
            Point point1 = new Point(initialX + i1 * mAxisStride, mEffectiveData[ADATASIZE * i1], i1);
            mOneGuideData.add(point1);

        }

        // Each lead gets its own Douglas instance over its own list, so the compression of one
        // lead never sees another lead's points.
        Douglas douglas1 = new Douglas(mOneGuideData);

        // The first and last Points are the endpoints for compress. If data holds fewer than 12
        // values, the list is empty and get(0) throws IndexOutOfBoundsException before any lead is
        // compressed.
        douglas1.compress(mOneGuideData.get(0), mOneGuideData.get(mOneGuideData.size() - 1));

        // Every later block repeats lead 0's steps with the next frame offset: copy the raw value,
        // build a Point, then compress. Only the offset and the target fields change.
        for (int i2 = 0; i2 < EFFECTIVE_LENGTH; i2++) {

            // Offset 1: for sample 3, this reads index 37.
            mTwoGuideDataSet[i2] = mEffectiveData[ADATASIZE * i2 + 1];
            Point point2 = new Point(initialX + i2 * mAxisStride, mEffectiveData[ADATASIZE * i2 + 1], i2);
            mTwoGuideData.add(point2);

        }

        Douglas douglas2 = new Douglas(mTwoGuideData);

        douglas2.compress(mTwoGuideData.get(0), mTwoGuideData.get(mTwoGuideData.size() - 1));

        for (int i3 = 0; i3 < EFFECTIVE_LENGTH; i3++) {
            // Offset 2, so sample 3 reads index 38.
            mThreeGuideDataSet[i3] = mEffectiveData[ADATASIZE * i3 + 2];
            Point point3 = new Point(initialX + i3 * mAxisStride, mEffectiveData[ADATASIZE * i3 + 2], i3);
            mThreeGuideData.add(point3);

        }

        Douglas douglas3 = new Douglas(mThreeGuideData);

        douglas3.compress(mThreeGuideData.get(0), mThreeGuideData.get(mThreeGuideData.size() - 1));

        // Offsets 3, 4 and 5 go to the aVR, aVL and aVF fields in that order. The later getters
        // and getDataFromPackage rely on this mapping.
        for (int i4 = 0; i4 < EFFECTIVE_LENGTH; i4++) {

            mAVRGuideDataSet[i4] = mEffectiveData[ADATASIZE * i4 + 3];
            Point point4 = new Point(initialX + i4 * mAxisStride, mEffectiveData[ADATASIZE * i4 + 3], i4);
            mAVRGuideData.add(point4);

        }

        Douglas douglas4 = new Douglas(mAVRGuideData);

        // The end index is size() - 1, which equals EFFECTIVE_LENGTH - 1, since the loop above
        // added exactly one Point per frame.
        douglas4.compress(mAVRGuideData.get(0), mAVRGuideData.get(mAVRGuideData.size() - 1));

        for (int i5 = 0; i5 < EFFECTIVE_LENGTH; i5++) {

            mAVLGuideDataSet[i5] = mEffectiveData[ADATASIZE * i5 + 4];
            Point point5 = new Point(initialX + i5 * mAxisStride, mEffectiveData[ADATASIZE * i5 + 4], i5);
            mAVLGuideData.add(point5);

        }

        Douglas douglas5 = new Douglas(mAVLGuideData);

        douglas5.compress(mAVLGuideData.get(0), mAVLGuideData.get(mAVLGuideData.size() - 1));

        for (int i6 = 0; i6 < EFFECTIVE_LENGTH; i6++) {

            mAVFGuideDataSet[i6] = mEffectiveData[ADATASIZE * i6 + 5];
            Point point6 = new Point(initialX + i6 * mAxisStride, mEffectiveData[ADATASIZE * i6 + 5], i6);
            mAVFGuideData.add(point6);

        }
        Douglas douglas6 = new Douglas(mAVFGuideData);

        douglas6.compress(mAVFGuideData.get(0), mAVFGuideData.get(mAVFGuideData.size() - 1));

        // Offsets 6 to 11 go to the V1 to V6 fields, one offset per block.
        for (int i7 = 0; i7 < EFFECTIVE_LENGTH; i7++) {
            mV1DataSet[i7] = mEffectiveData[ADATASIZE * i7 + 6];
            Point point7 = new Point(initialX + i7 * mAxisStride, mEffectiveData[ADATASIZE * i7 + 6], i7);
            mV1GuideData.add(point7);

        }

        Douglas douglas7 = new Douglas(mV1GuideData);

        douglas7.compress(mV1GuideData.get(0), mV1GuideData.get(mV1GuideData.size() - 1));

        for (int i8 = 0; i8 < EFFECTIVE_LENGTH; i8++) {

            mV2DataSet[i8] = mEffectiveData[ADATASIZE * i8 + 7];
            Point point8 = new Point(initialX + i8 * mAxisStride, mEffectiveData[ADATASIZE * i8 + 7], i8);
            mV2GuideData.add(point8);

        }

        Douglas douglas8 = new Douglas(mV2GuideData);

        douglas8.compress(mV2GuideData.get(0), mV2GuideData.get(mV2GuideData.size() - 1));

        for (int i9 = 0; i9 < EFFECTIVE_LENGTH; i9++) {
            mV3DataSet[i9] = mEffectiveData[ADATASIZE * i9 + 8];
            Point point9 = new Point(initialX + i9 * mAxisStride, mEffectiveData[ADATASIZE * i9 + 8], i9);
            mV3GuideData.add(point9);

        }

        Douglas douglas9 = new Douglas(mV3GuideData);

        douglas9.compress(mV3GuideData.get(0), mV3GuideData.get(mV3GuideData.size() - 1));

        for (int i10 = 0; i10 < EFFECTIVE_LENGTH; i10++) {

            // Offset 9: for sample 3, this reads index 45.
            mV4DataSet[i10] = mEffectiveData[ADATASIZE * i10 + 9];
            Point point10 = new Point(initialX + i10 * mAxisStride, mEffectiveData[ADATASIZE * i10 + 9], i10);
            mV4GuideData.add(point10);

        }

        Douglas douglas10 = new Douglas(mV4GuideData);

        douglas10.compress(mV4GuideData.get(0), mV4GuideData.get(mV4GuideData.size() - 1));

        for (int i11 = 0; i11 < EFFECTIVE_LENGTH; i11++) {

            mV5DataSet[i11] = mEffectiveData[ADATASIZE * i11 + 10];
            Point point11 = new Point(initialX + i11 * mAxisStride, mEffectiveData[ADATASIZE * i11 + 10], i11);
            mV5GuideData.add(point11);

        }

        Douglas douglas11 = new Douglas(mV5GuideData);

        douglas11.compress(mV5GuideData.get(0), mV5GuideData.get(mV5GuideData.size() - 1));

        for (int i12 = 0; i12 < EFFECTIVE_LENGTH; i12++) {

            // This is the highest offset. For the last frame it reads ADATASIZE *
            // (EFFECTIVE_LENGTH - 1) + 11, which stays inside data because only whole frames are
            // counted.
            mV6DataSet[i12] = mEffectiveData[ADATASIZE * i12 + 11];
            Point point12 = new Point(initialX + i12 * mAxisStride, mEffectiveData[ADATASIZE * i12 + 11], i12);
            mV6GuideData.add(point12);

        }

        Douglas douglas12 = new Douglas(mV6GuideData);

        // Compressing this last lead ends construction. After this, the lists seen through the
        // getters already reflect compress.
        douglas12.compress(mV6GuideData.get(0), mV6GuideData.get(mV6GuideData.size() - 1));
    }

    /**
     * @Title: getOneGuideData
     * @Description: 获取第一导压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getOneGuideData() {
        // Returns the list that Douglas worked on, not a copy. Changes a caller makes to it are
        // seen by every later call.
        return this.mOneGuideData;
    }

    /**
     * @Title: getTwoGuideData
     * @Description: 获取第二导压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getTwoGuideData() {
        return this.mTwoGuideData;
    }

    /**
     * @Title: getThreeGuideData
     * @Description: 获取第三导压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getThreeGuideData() {
        return this.mThreeGuideData;
    }

    /**
     * @Title: getAVRGuideData
     * @Description: 获取AVR导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getAVRGuideData() {
        // Returns the list filled from frame offset 3.
        return this.mAVRGuideData;
    }

    /**
     * @Title: getAVLGuideData
     * @Description: 获取AVL导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getAVLGuideData() {
        return this.mAVLGuideData;
    }

    /**
     * @Title: getAVFGuideData
     * @Description: 获取AVF导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getAVFGuideData() {
        return this.mAVFGuideData;
    }

    /**
     * @Title: getV1GuideData
     * @Description: 获取V1导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV1GuideData() {
        // Returns the list filled from frame offset 6.
        return this.mV1GuideData;
    }

    /**
     * @Title: getV2GuideData
     * @Description: 获取V2导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV2GuideData() {
        return this.mV2GuideData;
    }

    /**
     * @Title: getV3GuideData
     * @Description: 获取V3导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV3GuideData() {
        return this.mV3GuideData;
    }

    /**
     * @Title: getV4GuideData
     * @Description: 获取V4导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV4GuideData() {
        return this.mV4GuideData;
    }

    /**
     * @Title: getV5GuideData
     * @Description: 获取V5导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV5GuideData() {
        return this.mV5GuideData;
    }

    /**
     * @Title: getV6GuideData
     * @Description: 获取V6导联压缩算法后的原始记录点
     * @return List<Point>
     */
    public List<Point> getV6GuideData() {
        // Returns the list filled from frame offset 11, the last of each frame.
        return this.mV6GuideData;
    }


    /**
     * @Title: getDataFromPackage
     * @Description: 获取 12 个导联的数据集
     * @return short[][]
     */
    public short[][] getDataFromPackage() {
        // Takes the row length from lead 0. All twelve arrays share that length, EFFECTIVE_LENGTH.
        short[][] mPointDataset = new short[LEAD_COUNT][getOneGuideDataSet().length];
        // The statements below replace each row with the object's own per-lead array, so row k is
        // the exact array that the matching getter returns. Row k also equals frame offset k, from
        // 0 for lead 0 to 11 for the V6 field.
        mPointDataset[0] = getOneGuideDataSet();
        mPointDataset[1] = getTwoGuideDataSet();
        mPointDataset[2] = getThreeGuideDataSet();
        mPointDataset[3] = getAVRGuideDataSet();
        mPointDataset[4] = getAVLGuideDataSet();
        mPointDataset[5] = getAVFGuideDataSet();
        mPointDataset[6] = getV1DataSet();
        mPointDataset[7] = getV2DataSet();
        mPointDataset[8] = getV3DataSet();
        mPointDataset[9] = getV4DataSet();
        mPointDataset[10] = getV5DataSet();
        mPointDataset[11] = getV6DataSet();

        // The rows share storage with this object, so writing into the returned matrix changes
        // what the DataSet getters return.
        return mPointDataset;
    }


    /**
     * @Title: getOneGuideDataSet
     * @Description: 获取第一导 数据集
     * @return short[]
     */
    public short[] getOneGuideDataSet() {
        // Returns the internal array, holding offset 0 of every frame in sample order; index i is
        // sample i.
        return this.mOneGuideDataSet;
    }

    /**
     * @Title: getTwoGuideDataSet
     * @Description: 获取第二导 数据集
     * @return short[]
     */
    public short[] getTwoGuideDataSet() {
        return this.mTwoGuideDataSet;
    }

    /**
     * @Title: getThreeGuideDataSet
     * @Description: 获取 第三导 数据集
     * @return short[]
     */
    public short[] getThreeGuideDataSet() {
        return this.mThreeGuideDataSet;
    }

    /**
     * @Title: getAVRGuideDataSet
     * @Description: 获取 AVR 导联 数据集
     * @return short[]
     */
    public short[] getAVRGuideDataSet() {
        // Holds the values from frame offset 3; it is row 3 of getDataFromPackage.
        return this.mAVRGuideDataSet;
    }

    /**
     * @Title: getAVLGuideDataSet
     * @Description: 获取 AVL 导联数据集
     * @return short[]
     */
    public short[] getAVLGuideDataSet() {
        return this.mAVLGuideDataSet;
    }

    /**
     * @Title: getAVFGuideDataSet
     * @Description: 获取 AVF 导联数据集
     * @return short[]
     */
    public short[] getAVFGuideDataSet() {
        return this.mAVFGuideDataSet;
    }

    /**
     * @Title: getV1DataSet
     * @Description: 获取  V1 导联 数据集
     * @return short[]
     */
    public short[] getV1DataSet() {
        // Holds the values from frame offset 6; it is row 6 of getDataFromPackage.
        return this.mV1DataSet;
    }

    /**
     * @Title: getV2DataSet
     * @Description: 获取  V2 导联 数据集
     * @return short[]
     */
    public short[] getV2DataSet() {
        return this.mV2DataSet;
    }

    /**
     * @Title: getV3DataSet
     * @Description: 获取 V3 导联数据集
     * @return short[]
     */
    public short[] getV3DataSet() {
        return this.mV3DataSet;
    }

    /**
     * @Title: getV4DataSet
     * @Description: 获取 V4 导联数据集
     * @return short[]
     */
    public short[] getV4DataSet() {
        return this.mV4DataSet;
    }

    /**
     * @Title: getV5DataSet
     * @Description: 获取  V5 导联 数据集
     * @return short[]
     */
    public short[] getV5DataSet() {
        return this.mV5DataSet;
    }

    /**
     * @Title: getV6DataSet
     * @Description: 获取  V6 导联 数据集
     * @return short[]
     */
    public short[] getV6DataSet() {
        // Holds the values from frame offset 11; it is row 11 of getDataFromPackage.
        return this.mV6DataSet;
    }
}
