/*
 * One row of an appointment list, filled by deserialization through its field names. Only
 * pay_status, status and status_str have setters, so they are the only values a loaded row can
 * change in place without fetching it again.
 */
package com.brarivik.hospitalonline.bean;

/**
 * One row of the appointment lists (appointment/get/appt/list, appointment/list). The two
 * times are epoch milliseconds, formatted by the lists.
 */
public class AppointmentRecord {
    private String apt_id;
    /**
     * A primitive int, so a missing doctor_id reads as 0.
     */
    private int doctor_id;
    private String order_id;
    private String pay_status;
    private String status;
    private String status_str;
    private String category;
    private String category_str;
    private String doctor_name;
    private String dept_name;
    private String positional_title;
    private String patient_name;
    private String period_name;
    /**
     * Boxed Long, so a missing key leaves null. Unboxing it into a long, or passing it to a method
     * that takes long, then throws NullPointerException.
     */
    private Long appointment_diagnose_time;
    private Long appointment_time;

    public String getApt_id() {
        return apt_id;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_str() {
        return category_str;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public Long getAppointment_diagnose_time() {
        return appointment_diagnose_time;
    }

    public Long getAppointment_time() {
        return appointment_time;
    }
}
