/*
 * Holds the detail view of a twelve-lead ECG assessment: user name, implanted_pacemaker,
 * normal_pre_status, the diagnosis detail text and the result time, all as strings. Unlike
 * ModelHeartAssess it is not Serializable.
 */
package com.brarivik.paxz.model;

/**
 * 十二导心电评估详情
 */
public class ModelHeartAssessDetail {

    private String user_name;
    /**
     * Kept as a String rather than a boolean, so any value set is passed through unchanged.
     */
    private String implanted_pacemaker;
    private String normal_pre_status;
    private String ecg_diagnosis_detail;
    /**
     * Same property name as in ModelHeartAssess, and likewise plain text with no enforced format.
     */
    private String diagnosis_result_time;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImplanted_pacemaker() {
        return implanted_pacemaker;
    }

    public void setImplanted_pacemaker(String implanted_pacemaker) {
        this.implanted_pacemaker = implanted_pacemaker;
    }

    public String getNormal_pre_status() {
        return normal_pre_status;
    }

    public void setNormal_pre_status(String normal_pre_status) {
        this.normal_pre_status = normal_pre_status;
    }

    public String getEcg_diagnosis_detail() {
        return ecg_diagnosis_detail;
    }

    public void setEcg_diagnosis_detail(String ecg_diagnosis_detail) {
        this.ecg_diagnosis_detail = ecg_diagnosis_detail;
    }

    public String getDiagnosis_result_time() {
        return diagnosis_result_time;
    }

    public void setDiagnosis_result_time(String diagnosis_result_time) {
        this.diagnosis_result_time = diagnosis_result_time;
    }
}
