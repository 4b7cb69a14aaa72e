/*
 * Describes one doctor as a flat bean: a Long id and thirteen string fields covering name, avatar,
 * sex, hospital, team, job, authentication state, specialties, introduction, experience, honors,
 * working time and the collected flag. Every accessor reads or writes its field directly with no
 * defaults, so any unset value stays null.
 */
package com.brarivik.paxz.model;

/**
 * 医生
 */
public class ModelDoctor {

    /**
     * A boxed Long, so it is null until set, and unboxing it before then throws a
     * NullPointerException.
     */
    private Long id;
    private String realName;
    private String headImg;
    /**
     * Free text; nothing here limits it to particular values.
     */
    private String sex;
    private String hospitalName;
    private String hospitalTeam;
    private String hospitalJob;
    /**
     * Held as text, so callers decide what its values mean and compare them as strings.
     */
    private String authState;
    private String goodAtDisease;
    private String briefIntroduction;
    private String workExperience;
    private String personalHonor;
    private String workTime;
    /**
     * A string, not a boolean; the accessor pair getIsCollected/setIsCollected makes bean mappers
     * name the property isCollected.
     */
    private String isCollected;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalTeam() {
        return hospitalTeam;
    }

    public void setHospitalTeam(String hospitalTeam) {
        this.hospitalTeam = hospitalTeam;
    }

    public String getHospitalJob() {
        return hospitalJob;
    }

    public void setHospitalJob(String hospitalJob) {
        this.hospitalJob = hospitalJob;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getGoodAtDisease() {
        return goodAtDisease;
    }

    public void setGoodAtDisease(String goodAtDisease) {
        this.goodAtDisease = goodAtDisease;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public String getPersonalHonor() {
        return personalHonor;
    }

    public void setPersonalHonor(String personalHonor) {
        this.personalHonor = personalHonor;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }
}
