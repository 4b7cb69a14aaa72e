/*
 * Carries counts and percentages of low, normal and high readings for a period, plus the latest
 * record. The int counters low, normal and high drive the percent getters. Those getters recompute
 * the stored percent strings and overwrite them whenever the total is non-zero. The String count
 * fields are set separately and never derived from the ints. getCountTime prefers a "start -- end"
 * range over the stored countTime.
 */
package com.brarivik.paxz.model.xt;

/**
 * 用于本地计算血糖数据
 */
public class ModelUserXtRecordCount {
    /**
     * This is returned only when startTime or endTime is null.
     */
    private String countTime;
    private String startTime;
    private String endTime;
    private String normalPercent;
    private String highPercent;
    private String lowPercent;

    /**
     * These String counts are independent of the int counters; nothing here keeps the two sets in
     * step.
     */
    private String totalCount;
    private String normalCount;
    private String highCount;
    private String lowCount;

    /**
     * These three ints are the only inputs to the percent getters; each starts at 0.
     */
    private int low;
    private int normal;
    private int high;

    /**
     * Stays null until set, so callers must check it before use.
     */
    private ModelUserXtRecord lastXtRecord = null;

    public String getCountTime() {
        // Example: startTime "08:00" and endTime "10:00" give "08:00 -- 10:00".
        if(startTime!=null&&endTime!=null) {
            return startTime + " -- " + endTime;
        }else {
            return countTime;
        }
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public String getNormalPercent() {
        // Example: low 1, normal 2, high 1 give a total of 4, so this returns "50.0".
        // String.format uses the default locale, so the decimal separator may be a comma.
        int total = (low+high+normal);
        // With a total of 0, whatever setNormalPercent stored is returned, which is null if it was
        // never set.
        if(total!=0){
            this.normalPercent = String.format( "%.1f", ( (float)normal/(float)total*100 ));
        }
        return normalPercent;
    }

    /**
     * A value set here survives only while all three counters are 0; the next getter call
     * overwrites it otherwise.
     */
    public void setNormalPercent(String normalPercent) {
        this.normalPercent = normalPercent;
    }

    public String getHighPercent() {
        int total = (low+high+normal);
        if(total!=0){
            this.highPercent = String.format( "%.1f", ( (float)high/(float)total*100 ));
        }
        return highPercent;
    }

    public void setHighPercent(String highPercent) {
        this.highPercent = highPercent;
    }

    public String getLowPercent() {
        int total = (low+high+normal);
        if(total!=0){
            this.lowPercent = String.format( "%.1f", ( (float)low/(float)total*100 ));
        }
        return lowPercent;
    }

    public void setLowPercent(String lowPercent) {
        this.lowPercent = lowPercent;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(String normalCount) {
        this.normalCount = normalCount;
    }

    public String getHighCount() {
        return highCount;
    }

    public void setHighCount(String highCount) {
        this.highCount = highCount;
    }

    public String getLowCount() {
        return lowCount;
    }

    public void setLowCount(String lowCount) {
        this.lowCount = lowCount;
    }

    public ModelUserXtRecord getLastXtRecord() {
        return lastXtRecord;
    }

    public void setLastXtRecord(ModelUserXtRecord lastXtRecord) {
        this.lastXtRecord = lastXtRecord;
    }

    @Override
    public String toString() {
        // This prints the stored percent fields as last written by a setter or getter, without
        // recomputing them, and prints the raw countTime rather than the start and end range.
        return "ModelUserXtRecordCount{" +
                "countTime='" + countTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", normalPercent='" + normalPercent + '\'' +
                ", highPercent='" + highPercent + '\'' +
                ", lowPercent='" + lowPercent + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", normalCount='" + normalCount + '\'' +
                ", highCount='" + highCount + '\'' +
                ", lowCount='" + lowCount + '\'' +
                ", low=" + low +
                ", normal=" + normal +
                ", high=" + high +
                ", lastXtRecord=" + lastXtRecord +
                '}';
    }
}
