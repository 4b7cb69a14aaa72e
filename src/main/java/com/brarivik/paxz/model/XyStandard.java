/*
 * Holds one standard entry as mutable fields with getters and setters and no checks on what is
 * stored. Every String field starts null and lvl starts at 0 until a setter runs, so an unset
 * level reads the same as a real level 0.
 */
package com.brarivik.paxz.model;

public class XyStandard {
    /**
     * 描述
     */
    private String description;
    /**
     * 等级
     */
    private int lvl;
    /**
     * 血压类型
     */
    private String xyType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 血压状态
     */
    private String xyStatus;
    /**
     * 是否预警
     */
    private String isWarn;

    /**
     * 血压名
     */
    private String name;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public String getXyType() {
        return xyType;
    }

    public void setXyType(String xyType) {
        this.xyType = xyType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getXyStatus() {
        return xyStatus;
    }

    public void setXyStatus(String xyStatus) {
        this.xyStatus = xyStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isWarn is held as a String rather than a boolean, so callers must compare its text; no
     * allowed values are defined here.
     */
    public String getIsWarn() {
        return isWarn;
    }

    public void setIsWarn(String isWarn) {
        this.isWarn = isWarn;
    }
}
