/*
 * Holds one ECG diagnosis result as plain mutable fields: three text results, four integer series
 * counts and a PDF address string, each read and written only through its own getter and setter.
 */
package com.brarivik.paxz.model;

/**
 * 心电诊断结果
 */
public class ModelEcgDiagnoseResult {

    /**
     * The getter and setter names keep the underscores, so the bean property names are
     * diagnosis_result, af_diagnosis_detail and so on rather than camel case; renaming a field or
     * accessor changes the property name that any name-based binding sees.
     */
    private String diagnosis_result;
    private String af_diagnosis_detail;
    private String xl_diagnosis_result;
    /**
     * The four series counts are primitive ints, so a result that never had them set reads 0
     * rather than null, and 0 cannot be told apart from an absent value.
     */
    private int normal_series;
    private int af_series;
    private int noisy_series;
    private int others_series;
    /**
     * Kept exactly as set; nothing here checks that it is a well-formed address.
     */
    private String pdfurl;

    public String getDiagnosis_result() {
        return diagnosis_result;
    }

    public void setDiagnosis_result(String diagnosis_result) {
        this.diagnosis_result = diagnosis_result;
    }

    public String getAf_diagnosis_detail() {
        return af_diagnosis_detail;
    }

    public void setAf_diagnosis_detail(String af_diagnosis_detail) {
        this.af_diagnosis_detail = af_diagnosis_detail;
    }

    public String getXl_diagnosis_result() {
        return xl_diagnosis_result;
    }

    public void setXl_diagnosis_result(String xl_diagnosis_result) {
        this.xl_diagnosis_result = xl_diagnosis_result;
    }

    public int getNormal_series() {
        return normal_series;
    }

    public void setNormal_series(int normal_series) {
        this.normal_series = normal_series;
    }

    public int getAf_series() {
        return af_series;
    }

    public void setAf_series(int af_series) {
        this.af_series = af_series;
    }

    public int getNoisy_series() {
        return noisy_series;
    }

    public void setNoisy_series(int noisy_series) {
        this.noisy_series = noisy_series;
    }

    public int getOthers_series() {
        return others_series;
    }

    public void setOthers_series(int others_series) {
        this.others_series = others_series;
    }

    public String getPdfurl() {
        return pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }
}
