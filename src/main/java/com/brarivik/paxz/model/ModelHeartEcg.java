/*
 * Holds one ECG record as ten String fields, filled either through the all-arguments constructor
 * or one setter per field and read back through matching getters. It implements Serializable, so
 * an instance can go through Java serialization as a whole, and toString writes every field into
 * one line of text.
 */
package com.brarivik.paxz.model;

import java.io.Serializable;

public class ModelHeartEcg implements Serializable {
    /**
     * Every field is a raw String, including the times and the emergency value: nothing here
     * parses, validates or trims them, so any format checks belong to whoever reads them.
     */
    private String status;
    private String app_ecg_id;
    private String ecg_report_time;
    private String diagnosis;
    private String device_mac;
    private String ecg_id;
    private String request_time;
    private String final_ecg_report;
    private String emergency;
    private String diag_time;

    /**
     * Leaves all ten fields null; callers then fill them through the setters.
     */
    public ModelHeartEcg() {
    }

    /**
     * All ten parameters are Strings, so the compiler cannot catch two arguments passed in swapped
     * order; the expected order is status, app_ecg_id, ecg_report_time, diagnosis, device_mac,
     * ecg_id, request_time, final_ecg_report, emergency, diag_time.
     */
    public ModelHeartEcg(String status, String app_ecg_id, String ecg_report_time, String diagnosis, String device_mac, String ecg_id, String request_time, String final_ecg_report, String emergency, String diag_time) {
        this.status = status;
        this.app_ecg_id = app_ecg_id;
        this.ecg_report_time = ecg_report_time;
        this.diagnosis = diagnosis;
        this.device_mac = device_mac;
        this.ecg_id = ecg_id;
        this.request_time = request_time;
        this.final_ecg_report = final_ecg_report;
        this.emergency = emergency;
        this.diag_time = diag_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Accessor names keep the snake_case of the fields, so JavaBeans property names derived from
     * them match the fields; for example, getApp_ecg_id gives the property app_ecg_id.
     */
    public String getApp_ecg_id() {
        return app_ecg_id;
    }

    public void setApp_ecg_id(String app_ecg_id) {
        this.app_ecg_id = app_ecg_id;
    }

    public String getEcg_report_time() {
        return ecg_report_time;
    }

    public void setEcg_report_time(String ecg_report_time) {
        this.ecg_report_time = ecg_report_time;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getEcg_id() {
        return ecg_id;
    }

    public void setEcg_id(String ecg_id) {
        this.ecg_id = ecg_id;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public String getFinal_ecg_report() {
        return final_ecg_report;
    }

    public void setFinal_ecg_report(String final_ecg_report) {
        this.final_ecg_report = final_ecg_report;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getDiag_time() {
        return diag_time;
    }

    public void setDiag_time(String diag_time) {
        this.diag_time = diag_time;
    }



    @Override
    public String toString() {
        // Null fields print as the text null inside quotes, as in status='null', so this output
        // cannot tell a null apart from the string "null".
        return "ModelHeartEcg{" +
                "status='" + status + '\'' +
                ", app_ecg_id='" + app_ecg_id + '\'' +
                ", ecg_report_time='" + ecg_report_time + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", device_mac='" + device_mac + '\'' +
                ", ecg_id='" + ecg_id + '\'' +
                ", request_time='" + request_time + '\'' +
                ", final_ecg_report='" + final_ecg_report + '\'' +
                ", emergency='" + emergency + '\'' +
                ", diag_time='" + diag_time + '\'' +
                '}';
    }
}
