/*
 * Holds one day of blood glucose change data as parallel arrays plus high, low and average
 * strings.
 */
package com.brarivik.paxz.model.xt;

/**
 * 某一天血糖的每日变化: 各时段名称(status, 如"早餐前")及对应血糖值, 当天最高、最低、平均值
 */
public class ModelUserXtDayChange {
    /**
     * status[i] pairs with xtzResults[i], but nothing enforces equal lengths, and the getters
     * return the same arrays, so edits to them change this object.
     */
    private String[] status;
    private float[] xtzResults;
    /**
     * The high, low and average values are stored as given; they are not computed from xtzResults
     * here.
     */
    private String high;
    private String low;
    private String avg;

    public String[] getStatus() {
        return status;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }

    public float[] getXtzResults() {
        return xtzResults;
    }

    public void setXtzResults(float[] xtzResults) {
        this.xtzResults = xtzResults;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }
}
