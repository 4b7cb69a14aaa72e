/*
 * Describes one reminder entry and the logic to display and fire it. Two static helpers convert
 * between an instance and a JSON string with fastjson, and each passes null through as null.
 * getWeekDesc turns the comma-separated day list in week into a Chinese label, and setDefaultVal
 * fills an entry that is enabled at midnight every day. isTheSameTime decides whether a given
 * moment matches the entry to the minute. All three share the week and time strings, which must
 * keep the "1,2,...,7" and zero-padded "HH:mm" shapes they are compared against.
 */
package com.brarivik.paxz.model;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Date;

public class ModelRemind {

    private Integer id;

    private String userId;

    /**
     * Kept as zero-padded "HH:mm" text; isTheSameTime compares it by exact string equality, so
     * "9:05" would never match.
     */
    private String time;

    /**
     * Comma-separated day numbers with Monday = 1 and Sunday = 7; setDefaultVal writes all seven
     * as "1,2,3,4,5,6,7".
     */
    private String week;

    private String ringName;

    private String ringFilePath;

    private String isVibrate;

    private String tag;

    private String remark;

    /**
     * isTheSameTime treats null or "N" as switched off; any other value, not only "Y", counts as
     * on.
     */
    private String isOpen;

    private String insertTime;

    private String insertBy;

    private String updateTime;

    private String updateBy;

    private Long sortOrder;

    private Long state;

    /**
     * Returns null for a null entry instead of the JSON text null.
     */
    public static String toJsonStr(ModelRemind modelRemind) {
        if (modelRemind == null) {
            return null;
        }
        return JSONObject.toJSONString(modelRemind);
    }

    public static ModelRemind toObj(String modelRemindJsonStr) {
        if (modelRemindJsonStr == null) {
            return null;
        }
        // Malformed JSON is not caught here, so any parse exception from fastjson reaches the
        // caller.
        return JSONObject.parseObject(modelRemindJsonStr, ModelRemind.class);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingFilePath() {
        return ringFilePath;
    }

    public void setRingFilePath(String ringFilePath) {
        this.ringFilePath = ringFilePath;
    }

    public String getIsVibrate() {
        return isVibrate;
    }

    public void setIsVibrate(String isVibrate) {
        this.isVibrate = isVibrate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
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


    /**
     * A null week gives the default label 闹钟 (alarm).
     */
    public String getWeekDesc() {
        String defaultVal = "闹钟";
        if (week == null) {
            return defaultVal;
        }
        String[] weekStrs = week.split(",");
        if (weekStrs == null || weekStrs.length == 0) {
            return defaultVal;
        }
        // Presets apply only on an exact string match: "1,2,3,4,5" gives 工作日 (workdays), but
        // "5,4,3,2,1" or "1, 2,3,4,5" fall through to the per-day list below. The full week gives
        // 每天 (every day), and "6,7" gives 周末 (weekend).
        if ("1,2,3,4,5,6,7".equals(week)) {
            return "每天";
        }
        if ("1,2,3,4,5".equals(week)) {
            return "工作日";
        }
        if ("6,7".equals(week)) {
            return "周末";
        }
        // Each known token appends its day name plus a space, so "1,3" yields "周一 周三 " with a
        // trailing space; tokens outside 1..7 are dropped, and an empty week string yields "".
        String result = "";
        for (String w : weekStrs) {
            if ("1".equals(w)) {
                result += "周一 ";
            } else if ("2".equals(w)) {
                result += "周二 ";
            } else if ("3".equals(w)) {
                result += "周三 ";
            } else if ("4".equals(w)) {
                result += "周四 ";
            } else if ("5".equals(w)) {
                result += "周五 ";
            } else if ("6".equals(w)) {
                result += "周六 ";
            } else if ("7".equals(w)) {
                result += "周日 ";
            }
        }
        return result;

    }

    /**
     * Sets only the schedule and display fields; id, userId, the ring fields and the audit fields
     * keep whatever they held.
     */
    public void setDefaultVal() {
        setIsOpen("Y");
        setTime("00:00");
        setIsVibrate("N");
        setRemark("");
        setTag("");
        setWeek("1,2,3,4,5,6,7");
    }


    /**
     * Returns true only when now is non-null, the entry is on, week and time are set, today's
     * number appears in week, and the current time formatted as HH:mm equals time. Resolution is
     * one minute, so every call within the matching minute returns true.
     */
    public boolean isTheSameTime(Date now) {
        if (now == null) {
            return false;
        }
        if (isOpen == null || "N".equals(isOpen)) {
            return false;
        }
        if (week == null) {
            return false;
        }
        if (time == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int weekOfDate = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
        int minute = calendar.get(Calendar.MINUTE);//分
        // Pads hour and minute to two digits so 9:05 becomes "09:05", matching the stored format.
        String nowTimeStr = hour < 10 ? ("0" + String.valueOf(hour)) : (String.valueOf(hour));
        nowTimeStr += ":";
        nowTimeStr += minute < 10 ? ("0" + String.valueOf(minute)) : (String.valueOf(minute));
        // Calendar weekday (Sunday = 1) to 1..7 with Monday = 1, Sunday = 7
        weekOfDate = weekOfDate == 7 ? 6 :
                weekOfDate == 6 ? 5 :
                        weekOfDate == 5 ? 4 :
                                weekOfDate == 4 ? 3 :
                                        weekOfDate == 3 ? 2 :
                                                weekOfDate == 2 ? 1 :
                                                        weekOfDate == 1 ? 7 : 0;
        // A plain substring test on the raw week text: on a Wednesday weekOfDate is 3, and "1,3,5"
        // contains "3", so the entry fires if time also matches.
        if (week.contains(String.valueOf(weekOfDate))) {
            if (time.equals(nowTimeStr)) {
                return true;
            }
        }
        return false;
    }

}
