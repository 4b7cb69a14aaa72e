/*
 * Holds one blood-sugar reading, with the value kept as text in xtzResult, plus audit fields, and
 * turns it into display data. The status code "1" to "8" picks a meal-period label. Together with
 * xtStatus ("low", "normal" or "high") and isWithin2h, it drives the advice text, the colour and
 * the gauge fraction from calculationPercent. getMeasureTime falls back to insertTime, and getDate
 * and getTime format that time and cache it. getModelUserXtRecordListItem copies the record into a
 * list-row object whose fields are all Strings.
 */
package com.brarivik.paxz.model.xt;

import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.taltavel.doppler.util.StringUtil;

import java.util.Date;

public class ModelUserXtRecord {
    private Long id;

    private String userId;

    private String xtzResult;

    private String status;

    private String measureWay;

    private String measureDevice;

    private Date measureTime;

    private String remark;

    private Date insertTime;

    private String insertBy;

    private Date updateTime;

    private String updateBy;

    private Long sortOrder;

    private Long state;

    /**
     * The code below compares this against "low", "normal" and "high"; any other value, null
     * included, takes the fallback branch in each method.
     */
    private String xtStatus;//低|正常|高

    private String extend;

    /**
     * Only exactly 1 counts as within two hours, and it only changes results for the after-meal
     * codes "3", "5" and "7".
     */
    private int isWithin2h; //1代表在2小时内，0代表2小时以外

    /**
     * 以下映射只用于业务展示
     */
    private String date = null;
    /**
     * Both caches fill on the first getDate or getTime call and are never cleared, so a later
     * setMeasureTime or setInsertTime leaves the formatted text unchanged.
     */
    private String time = null;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Like the other String setters, this trims surrounding spaces and keeps null as null,
        // e.g. " 42 " is stored as "42".
        this.userId = userId == null ? null : userId.trim();
    }

    public String getXtzResult() {
        return xtzResult;
    }

    public void setXtzResult(String xtzResult) {
        this.xtzResult = xtzResult == null ? null : xtzResult.trim();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? null : status.trim();
    }

    public String getMeasureWay() {
        return measureWay;
    }

    public void setMeasureWay(String measureWay) {
        this.measureWay = measureWay == null ? null : measureWay.trim();
    }

    public String getMeasureDevice() {
        return measureDevice;
    }

    public void setMeasureDevice(String measureDevice) {
        this.measureDevice = measureDevice == null ? null : measureDevice.trim();
    }

    public Date getMeasureTime() {
        // Falls back to insertTime when no measure time was set; the result is null only when both
        // are null.
        return measureTime == null ? insertTime : measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy == null ? null : insertBy.trim();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy == null ? null : updateBy.trim();
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public String getDate() {
        if (date == null) {
            date = ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", getMeasureTime());
        }
        return date;
    }

    public String getTime() {
        if (time == null) {
            time = ToolsTimeFormat.convertDateToString("HH:mm", getMeasureTime());
        }
        return time;
    }

    public String getXtStatus() {
        return xtStatus;
    }

    public void setXtStatus(String xtStatus) {
        // This value is stored untrimmed, unlike most setters here, so " high" would not match any
        // equals check below.
        this.xtStatus = xtStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getIsWithin2h() {
        return isWithin2h;
    }

    public void setIsWithin2h(int isWithin2h) {
        this.isWithin2h = isWithin2h;
    }

    /**
     * Gives the meal-period label for this record's own status and isWithin2h.
     */
    public String obtainXtStatus() {
        return obtainXtStatusText(status, isWithin2h);
    }

    /**
     *
     * @param isWithin2h 仅支餐后有效
     */
    public static String obtainXtStatusText(String status,int isWithin2h) {
        // Codes "1" to "8" map to fixed labels. Only "3", "5" and "7" add the "(2h内)" suffix when
        // isWithin2h is 1. Any other code, null included, returns "其他".
        if ("1".equals(status)) {
            return "凌晨";
        } else if ("2".equals(status)) {
            return "早餐前";
        } else if ("3".equals(status)) {
            if(isWithin2h==1) {
                return "早餐后(2h内)";
            }else {
                return "早餐后";
            }
        } else if ("4".equals(status)) {
            return "午餐前";
        } else if ("5".equals(status)) {
            if(isWithin2h==1){
                return "午餐后(2h内)";
            }else {
                return "午餐后";
            }
        } else if ("6".equals(status)) {
            return "晚餐前";
        } else if ("7".equals(status)) {
            if(isWithin2h==1){
                return "晚餐后(2h内)";
            }else {
                return "晚餐后";
            }
        } else if ("8".equals(status)) {
            return "睡前";
        }
        return "其他";
    }

    /**
     * Reverse lookup from label to code. Only the plain labels map back, so "午餐后" gives "5" while
     * "午餐后(2h内)" and "其他" give "".
     */
    public static String obtainXtStatus(String statusText) {
        if ("凌晨".equals(statusText)) {
            return "1";
        } else if ("早餐前".equals(statusText)) {
            return "2";
        } else if ("早餐后".equals(statusText)) {
            return "3";
        } else if ("午餐前".equals(statusText)) {
            return "4";
        } else if ("午餐后".equals(statusText)) {
            return "5";
        } else if ("晚餐前".equals(statusText)) {
            return "6";
        } else if ("晚餐后".equals(statusText)) {
            return "7";
        } else if ("睡前".equals(statusText)) {
            return "8";
        }
        return "";
    }

    /**
     * Picks the advice text from xtStatus; any unmatched value, null included, gives "异常".
     */
    public String getStatusStr(){
        if("normal".equals(xtStatus)){
            return "血糖正常";
        } else if("low".equals(xtStatus)){
            return "血糖偏低,建议补充食品或就医";
        } else if("high".equals(xtStatus)){
            return "血糖值偏高,建议咨询医生";
        }else {
            return "异常";
        }
    }

    /**
     * Returns ARGB ints with a full alpha byte; an unmatched xtStatus falls back to opaque black.
     */
    public int getStatusStrColor(){
        if("normal".equals(xtStatus)){
            return 0xff44e8ca;
        } else if("low".equals(xtStatus)){
            return 0xfffdca04;
        } else if("high".equals(xtStatus)){
            return 0xffff5453;
        }else {
            return 0xff000000;
        }
    }

    /**
     * 餐后-> 7,5,3
     */
    public boolean isAfterMeal(){
        // Only "3", "5" and "7" count as after a meal; null gives false.
        return "3".equals(status)||"5".equals(status)||"7".equals(status);
    }

    public boolean isWithin2h(){
        return 1==isWithin2h;
    }

    /**
     * Places the reading inside the band chosen by xtStatus as (value - min) / (max - min).
     * Example: normal, status "5", within 2h gives a band of 3.9 to 11.1, so a value of 7.5 gives
     * 3.6 / 7.2 = 0.5. An unknown xtStatus uses the low band of 0 to 3.9.
     */
    public float calculationPercent() {
        float maxLimit, minLimit;
        float value = StringUtil.str2Float(xtzResult);
        if ("low".equals(xtStatus)) {
            maxLimit = 3.9f;
            minLimit = 0.0f;
        }else if ("normal".equals(xtStatus)) {
            maxLimit = 6.1f;
            if(isAfterMeal()){
                // After a meal the normal band's top is 11.1 within two hours and 7.8 otherwise;
                // other periods keep 6.1.
                maxLimit = isWithin2h()?11.1f:7.8f;
            }
            minLimit = 3.9f;
        }else if ("high".equals(xtStatus) ) {
            if(isAfterMeal()){
                // The high band starts where the matching normal band ends, so the two bands meet
                // without a gap.
                minLimit = isWithin2h()?11.1f:7.8f;
            }else{
                minLimit = 6.1f;
            }
            maxLimit = 33.3f;
        }else {
            maxLimit = 3.9f;
            minLimit = 0.0f;
        }
        // The result is not clamped, so readings outside the band give values below 0 or above 1.
        // Every branch sets max above min, so the divisor is never zero.
        float percent = (value - minLimit)/ (maxLimit - minLimit);
        return percent;
    }

    @Override
    public String toString() {
        // Prints the raw measureTime, not the insertTime fallback. date and time show null until
        // getDate or getTime has run.
        return "ModelUserXtRecord{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", xtzResult='" + xtzResult + '\'' +
                ", status='" + status + '\'' +
                ", measureWay='" + measureWay + '\'' +
                ", measureDevice='" + measureDevice + '\'' +
                ", measureTime=" + measureTime +
                ", remark='" + remark + '\'' +
                ", insertTime=" + insertTime +
                ", insertBy='" + insertBy + '\'' +
                ", updateTime=" + updateTime +
                ", updateBy='" + updateBy + '\'' +
                ", sortOrder=" + sortOrder +
                ", state=" + state +
                ", xtStatus='" + xtStatus + '\'' +
                ", extend='" + extend + '\'' +
                ", isWithin2h=" + isWithin2h +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * Builds a list row whose fields are all Strings, from the fallback measure time, the status
     * code, a type label, the isWithin2h flag and the meal-period label.
     */
    public ModelUserXtRecordListItem getModelUserXtRecordListItem() {
        ModelUserXtRecordListItem item = new ModelUserXtRecordListItem();
        // String concatenation turns a null id into the text "null".
        item.setId(getId() + "");
        item.setMeasureTime(ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", getMeasureTime()));
        item.setStatus(getStatus());
        // The type is left unset when xtStatus is none of the three known values.
        if ("high".equals(getXtStatus())) {
            item.setType("偏高");
        } else if ("low".equals(getXtStatus())) {
            item.setType("偏低");
        } else if ("normal".equals(getXtStatus())) {
            item.setType("正常");
        }
        // Gives "1" or "0", or any other int as its digits.
        item.setIsWithin2h(isWithin2h+"");
        item.setStatusText(ModelUserXtRecord.obtainXtStatusText(getStatus(),isWithin2h));
        item.setXtzResult(getXtzResult());

        return item;
    }
}
