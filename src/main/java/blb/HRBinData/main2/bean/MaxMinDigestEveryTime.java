package blb.HRBinData.main2.bean;

/**
 * Holds a peak and trough pair exactly as given; nothing checks that maxData is not below minData.
 */
public class MaxMinDigestEveryTime {
    private float mMaxData;
    private float mMinData;

    public MaxMinDigestEveryTime(float maxData, float minData) {
        this.mMaxData = maxData;
        this.mMinData = minData;
    }

    /**
     * @Title: getMaxData
     * @Description: 获取峰值
     * @return float
     */
    public float getMaxData() {
        return this.mMaxData;
    }

    /**
     * @Title: getMinData
     * @Description: 获取谷值
     * @return float
     */
    public float getMinData() {
        return this.mMinData;
    }
}
