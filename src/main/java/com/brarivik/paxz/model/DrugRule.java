package com.brarivik.paxz.model;

/**
 * 用药提醒规则(服务器下发): reminderTime 为 "HH:mm,HH:mm", drugFirstTime/drugEndTime 为毫秒(0表示不限)
 */
public class DrugRule {

    private Long id;
    private String drugName;
    private int is_remind;
    private String reminderTime;
    private long drugFirstTime;
    private long drugEndTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public long getDrugFirstTime() {
        return drugFirstTime;
    }

    public void setDrugFirstTime(long drugFirstTime) {
        this.drugFirstTime = drugFirstTime;
    }

    public long getDrugEndTime() {
        return drugEndTime;
    }

    public void setDrugEndTime(long drugEndTime) {
        this.drugEndTime = drugEndTime;
    }
}
