/*
 * Carries one appointment entry with its doctor, patient, timing, status and category fields, read
 * and written only through plain getters and setters. With no constructor declared, Java's default
 * one leaves every int and long at 0 and every String at null until a setter runs.
 */
package com.brarivik.hospitalonline.bean;

public class AptMessage {//多数据的预约信息
    /**
     * The appointment, diagnosis and diagnosis-start times are held as long values. The ids are
     * int, apart from apt_id and doctor_netease_id, which are strings.
     */
    private long apt_time;
    private int doctor_id;
    private String doctor_netease_id;
    private int patient_id;
    private long diagnose_time;
    private String status;
    private long diagnose_start_time;
    private int regular_id;
    private String apt_id;
    /**
     * Two category forms are kept side by side. category and category_str each has its own setter,
     * and nothing here derives one from the other.
     */
    private String category;
    private String category_str;
    private String doctor_name;
    /**
     * Kept as an int rather than a boolean, so any integer value can be stored; the class does not
     * restrict it to 0 or 1.
     */
    private int if_over;

    public int getIf_over() {
        return if_over;
    }

    public void setIf_over(int if_over) {
        this.if_over = if_over;
    }

    public String getCategory_str() {
        return category_str;
    }

    public void setCategory_str(String category_str) {
        this.category_str = category_str;
    }

    public long getApt_time() {
        return apt_time;
    }

    public void setApt_time(long apt_time) {
        this.apt_time = apt_time;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_netease_id() {
        return doctor_netease_id;
    }

    public void setDoctor_netease_id(String doctor_netease_id) {
        this.doctor_netease_id = doctor_netease_id;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public long getDiagnose_time() {
        return diagnose_time;
    }

    public void setDiagnose_time(long diagnose_time) {
        this.diagnose_time = diagnose_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public long getDiagnose_start_time() {
        return diagnose_start_time;
    }

    public void setDiagnose_start_time(long diagnose_start_time) {
        this.diagnose_start_time = diagnose_start_time;
    }

    public int getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(int regular_id) {
        this.regular_id = regular_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

}
