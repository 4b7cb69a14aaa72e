/*
 * Holds one prescription's record as fields with plain getters and setters that store values as
 * given: order and prescription identifiers, doctor and department text, payment and status
 * strings, an Address, and two lists of Medicine. No method derives one field from another, and no
 * field is set as a side effect of another setter.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class Prescription {
    private String apt_time;
    private String delivery_method;
    private String dept_name;
    /**
     * detail and prescription_detail are two separate List<Medicine> fields with separate
     * accessors. Setting one leaves the other null or unchanged, so code reading medicines has to
     * pick the field that was actually filled.
     */
    private List<Medicine> detail;
    private String doctor_name;
    private String insert_time;
    /**
     * The only long time value in this class; insert_time and apt_time are Strings, so comparing
     * or formatting these times takes a different path for each.
     */
    private long issue_time;
    private String order_id;
    private String patient_name;
    private String pay_status;
    private String positional_title;
    private List<Medicine> prescription_detail;
    /**
     * An int that reads 0 until set; prescription_number is a separate String, and nothing links
     * the two.
     */
    private int prescription_id;
    private String prescription_number;
    private String status;
    /**
     * Held by reference: setAddress stores the caller's instance and getAddress returns it, so
     * edits made through either side are seen by both.
     */
    private Address address;
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Medicine> getPrescription_detail() {
        return prescription_detail;
    }

    public void setPrescription_detail(List<Medicine> prescription_detail) {
        this.prescription_detail = prescription_detail;
    }

    public List<Medicine> getDetail() {
        return detail;
    }

    public void setDetail(List<Medicine> detail) {
        this.detail = detail;
    }

    public String getPrescription_number() {
        return prescription_number;
    }

    public void setPrescription_number(String prescription_number) {
        this.prescription_number = prescription_number;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }

    public long getIssue_time() {
        return issue_time;
    }

    public void setIssue_time(long issue_time) {
        this.issue_time = issue_time;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getApt_time() {
        return apt_time;
    }

    public void setApt_time(String apt_time) {
        this.apt_time = apt_time;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public int getPrescription_id() {
        return prescription_id;
    }

    public void setPrescription_id(int prescription_id) {
        this.prescription_id = prescription_id;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getDelivery_method() {
        return delivery_method;
    }

    public void setDelivery_method(String delivery_method) {
        this.delivery_method = delivery_method;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

}
