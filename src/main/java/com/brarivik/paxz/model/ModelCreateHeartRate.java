/*
 * Holds the eight string fields returned when an ECG measurement is created, each with a plain
 * getter and setter and no validation. The snake_case names are kept as they stand, so bean
 * mappers see properties such as app_ecg_id.
 */
package com.brarivik.paxz.model;

/**
 * 创建心电测量返回数据
 */
public class ModelCreateHeartRate {

    private String app_ecg_id;
    private String app_id;
    /**
     * Stored and returned exactly as given; nothing in this class masks or clears it.
     */
    private String app_secret;
    private String ecg_card_key;
    private String ecg_card_no;
    private String ecg_mode;
    /**
     * Held as a string like every other field here, so any test on gen_local_ecg_report or
     * upload_ecg_data has to compare text rather than read a boolean.
     */
    private String gen_local_ecg_report;
    private String upload_ecg_data;

    public String getApp_ecg_id() {
        return app_ecg_id;
    }

    public void setApp_ecg_id(String app_ecg_id) {
        this.app_ecg_id = app_ecg_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getEcg_card_key() {
        return ecg_card_key;
    }

    public void setEcg_card_key(String ecg_card_key) {
        this.ecg_card_key = ecg_card_key;
    }

    public String getEcg_card_no() {
        return ecg_card_no;
    }

    public void setEcg_card_no(String ecg_card_no) {
        this.ecg_card_no = ecg_card_no;
    }

    public String getEcg_mode() {
        return ecg_mode;
    }

    public void setEcg_mode(String ecg_mode) {
        this.ecg_mode = ecg_mode;
    }

    public String getGen_local_ecg_report() {
        return gen_local_ecg_report;
    }

    public void setGen_local_ecg_report(String gen_local_ecg_report) {
        this.gen_local_ecg_report = gen_local_ecg_report;
    }

    public String getUpload_ecg_data() {
        return upload_ecg_data;
    }

    public void setUpload_ecg_data(String upload_ecg_data) {
        this.upload_ecg_data = upload_ecg_data;
    }
}
