/*
 * Carries a prescription summary tied to an appointment as fields with plain getters and setters
 * and no logic. It covers patient, doctor and department text, order, appointment and prescription
 * identifiers, an amount and diagnosis text.
 */
package com.brarivik.hospitalonline.bean;

public class PrescriptionAptInfo {
    private String apt_id;
    private String dept_name;
    private String doctor_name;
    private int prescription_id;
    /**
     * An int here, while Prescription keeps insert_time as a String, so the same name carries
     * different types across these classes.
     */
    private int insert_time;
    /**
     * Reads 0 when unset, so a missing age cannot be told apart from an age of 0.
     */
    private int regular_age;
    private String prescription_number;
    private String regular_name;
    private String order_id;
    private String sex;
    /**
     * A double here, whereas Order and OrderInfo hold pay_value as an int, so copying into those
     * classes needs an explicit cast or rounding.
     */
    private double pay_value;
    private String diagnose_summary;

    public String getDiagnose_summary() {
        return diagnose_summary;
    }

    public void setDiagnose_summary(String diagnose_summary) {
        this.diagnose_summary = diagnose_summary;
    }

    /**
     * regular_cardno is declared below its accessors. Java resolves fields anywhere in the class,
     * so these accessors work regardless of where the field sits.
     */
    public String getRegular_cardno() {
        return regular_cardno;
    }

    public void setRegular_cardno(String regular_cardno) {
        this.regular_cardno = regular_cardno;
    }

    private String regular_cardno;

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getRegular_age() {
        return regular_age;
    }

    public void setRegular_age(int regular_age) {
        this.regular_age = regular_age;
    }

    public String getPrescription_number() {
        return prescription_number;
    }

    public void setPrescription_number(String prescription_number) {
        this.prescription_number = prescription_number;
    }

    public int getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(int insert_time) {
        this.insert_time = insert_time;
    }

    public int getPrescription_id() {
        return prescription_id;
    }

    public void setPrescription_id(int prescription_id) {
        this.prescription_id = prescription_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getRegular_name() {
        return regular_name;
    }

    public void setRegular_name(String regular_name) {
        this.regular_name = regular_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public double getPay_value() {
        return pay_value;
    }

    public void setPay_value(double pay_value) {
        this.pay_value = pay_value;
    }
}
