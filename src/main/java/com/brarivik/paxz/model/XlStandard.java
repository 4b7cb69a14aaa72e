/*
 * Describes one reference range entry: a name and description, minimum and maximum bounds for the
 * Ssy, Szy and Xl values, a warning marker, status and type labels, a level, and audit fields.
 * Every setter stores its argument unchanged, with no trimming or range checks. Numeric fields are
 * primitives, so an entry that was never filled reads 0 or 0.0 rather than null, and a missing
 * range shows up as a zero-width range from 0.0 to 0.0.
 */
package com.brarivik.paxz.model;

public class XlStandard {
    private int id;
    private String name;
    private String description;
    /**
     * Each value has a min and max pair; nothing here checks that the min is not above the max, so
     * code using these bounds depends on the data being ordered.
     */
    private double minSsyValue;
    private double maxSsyValue;
    private double minSzyValue;
    private double maxSzyValue;
    private double minXlValue;
    private double maxXlValue;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text; its allowed values
     * are not defined in this class.
     */
    private String isWarn;
    private String xyStatus;
    private String xyType;
    private int lvl;
    private String remark;
    /**
     * insertTime is a primitive long and reads 0 when unset, while updateTime may be null.
     */
    private long insertTime;
    /**
     * Typed as Object, so callers must check the actual type before using it as a time value.
     */
    private Object updateTime;
    private int sortOrder;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMinSsyValue() {
        return minSsyValue;
    }

    public void setMinSsyValue(double minSsyValue) {
        this.minSsyValue = minSsyValue;
    }

    public double getMaxSsyValue() {
        return maxSsyValue;
    }

    public void setMaxSsyValue(double maxSsyValue) {
        this.maxSsyValue = maxSsyValue;
    }

    public double getMinSzyValue() {
        return minSzyValue;
    }

    public void setMinSzyValue(double minSzyValue) {
        this.minSzyValue = minSzyValue;
    }

    public double getMaxSzyValue() {
        return maxSzyValue;
    }

    public void setMaxSzyValue(double maxSzyValue) {
        this.maxSzyValue = maxSzyValue;
    }

    public double getMinXlValue() {
        return minXlValue;
    }

    public void setMinXlValue(double minXlValue) {
        this.minXlValue = minXlValue;
    }

    public double getMaxXlValue() {
        return maxXlValue;
    }

    public void setMaxXlValue(double maxXlValue) {
        this.maxXlValue = maxXlValue;
    }

    public String getIsWarn() {
        return isWarn;
    }

    public void setIsWarn(String isWarn) {
        this.isWarn = isWarn;
    }

    public String getXyStatus() {
        return xyStatus;
    }

    public void setXyStatus(String xyStatus) {
        this.xyStatus = xyStatus;
    }

    public String getXyType() {
        return xyType;
    }

    public void setXyType(String xyType) {
        this.xyType = xyType;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
