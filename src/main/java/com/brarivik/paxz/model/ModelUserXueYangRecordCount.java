/*
 * Holds blood oxygen record counts: a total plus normal, low and lower counts.
 */
package com.brarivik.paxz.model;

/**
 * 血氧记录统计
 */
public class ModelUserXueYangRecordCount {

    /**
     * Each count is an independent int that reads 0 when unset; nothing checks that the three
     * category counts add up to totalCount.
     */
    private int totalCount;
    private int normalCount;
    private int lowCount;
    private int lowerCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getLowCount() {
        return lowCount;
    }

    public void setLowCount(int lowCount) {
        this.lowCount = lowCount;
    }

    public int getLowerCount() {
        return lowerCount;
    }

    public void setLowerCount(int lowerCount) {
        this.lowerCount = lowerCount;
    }
}
