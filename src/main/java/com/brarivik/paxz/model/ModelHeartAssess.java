/*
 * Holds one twelve-lead ECG assessment record as a Serializable bean: the user and record ids,
 * upload and result times as text, an integer diagnosis status, the detail text, a PDF address and
 * filter_bin. Fields are only set and read back, with no parsing or derived values.
 */
package com.brarivik.paxz.model;

import java.io.Serializable;

/**
 * 十二导心电评估记录
 */
public class ModelHeartAssess implements Serializable {

    /**
     * A fixed version id keeps serialized copies loadable after compatible field additions; new
     * fields then read back as null.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String appEcgid;
    /**
     * Both times are strings, so their format is whatever the source supplied; nothing here
     * converts them to dates.
     */
    private String uploadtime;
    private String diagnosis_result_time;
    /**
     * A primitive int, so a record whose status was never set reads 0, which cannot be
     * distinguished from a real status of 0.
     */
    private int diagnosis_status;
    private String ecg_diagnosis_detail;
    private String pdf_url;
    /**
     * Stored as text exactly as set; this class neither decodes nor checks it.
     */
    private String filter_bin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppEcgid() {
        return appEcgid;
    }

    public void setAppEcgid(String appEcgid) {
        this.appEcgid = appEcgid;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getDiagnosis_result_time() {
        return diagnosis_result_time;
    }

    public void setDiagnosis_result_time(String diagnosis_result_time) {
        this.diagnosis_result_time = diagnosis_result_time;
    }

    public int getDiagnosis_status() {
        return diagnosis_status;
    }

    public void setDiagnosis_status(int diagnosis_status) {
        this.diagnosis_status = diagnosis_status;
    }

    public String getEcg_diagnosis_detail() {
        return ecg_diagnosis_detail;
    }

    public void setEcg_diagnosis_detail(String ecg_diagnosis_detail) {
        this.ecg_diagnosis_detail = ecg_diagnosis_detail;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getFilter_bin() {
        return filter_bin;
    }

    public void setFilter_bin(String filter_bin) {
        this.filter_bin = filter_bin;
    }
}
