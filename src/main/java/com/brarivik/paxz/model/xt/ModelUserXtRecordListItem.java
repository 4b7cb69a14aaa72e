/*
 * Holds one flattened row: a slot status code, its label, a type label, the result as a string,
 * the measure time and a within-2h flag. ModelUserXtRecordList fills these rows, and ModelXtTools
 * sorts them. calculationPercent picks a numeric range from the type label and the slot, then
 * returns where the parsed result lies inside that range.
 */
package com.brarivik.paxz.model.xt;

import com.taltavel.doppler.util.StringUtil;

import java.io.Serializable;

public class ModelUserXtRecordListItem implements Serializable {
    private String id;
    private String status;
    private String type;
    private String xtzResult;
    private String statusText;
    private String measureTime;
    private String isWithin2h;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXtzResult() {
        return xtzResult;
    }

    public void setXtzResult(String xtzResult) {
        this.xtzResult = xtzResult;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getIsWithin2h() {
        return isWithin2h;
    }

    public void setIsWithin2h(String isWithin2h) {
        this.isWithin2h = isWithin2h;
    }

    @Override
    public String toString() {
        return "ModelUserXtRecordListItem{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", xtzResult='" + xtzResult + '\'' +
                ", statusText='" + statusText + '\'' +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }

    /**
     * The codes "3", "5" and "7" are the after-breakfast, after-lunch and after-dinner slots
     * assigned by ModelUserXtRecordList; any other code, including null, gives false.
     */
    public boolean isAfterMeal() {
        if ("3".equals(status) || "5".equals(status) || "7".equals(status)) {
            return true;
        }
        return false;
    }

    public boolean isWithin2h() {
        return "1".equals(isWithin2h);
    }

    /**
     * Position of the value within the range of its type, as a fraction.
     */
    public float calculationPercent() {
        // xtzResult is parsed with StringUtil.str2Float before any range is chosen.
        float value = StringUtil.str2Float(xtzResult);
        // Every branch below overwrites these defaults, and the final else sets 0 to 3.9, so an
        // empty or unknown type uses the same range as "偏低".
        float min = 0;
        float max = 33.3f;
        if ("偏低".equals(type)) {
            min = 0;
            max = 3.9f;
        } else if ("正常".equals(type)) {

            // Example: type "正常", status "5", isWithin2h "1", value 7.5. The range is 3.9 to 11.1,
            // giving (7.5 - 3.9) / 7.2 = 0.5.
            min = 3.9f;

            if (isAfterMeal()) {
                if (isWithin2h()) {
                    max = 11.1f;
                } else {
                    max = 7.8f;
                }
            } else {
                max = 6.1f;
            }
        } else if ("偏高".equals(type)) {

            // This branch sets only min, so max stays 33.3. Example: status "2", value 8.0 gives
            // (8.0 - 6.1) / 27.2 ≈ 0.07.
            if (isAfterMeal()) {
                if (isWithin2h()) {
                    min = 11.1f;
                } else {
                    min = 7.8f;
                }
            } else {
                min = 6.1f;
            }

        } else {
            min = 0;
            max = 3.9f;
        }
        // The result is not clamped. Values below min give a negative fraction and values above
        // max give more than 1; for example, type "偏低" with 5.0 gives 5.0 / 3.9 ≈ 1.28.
        float percent = (value - min) / (max - min);
        return percent;
    }
}
