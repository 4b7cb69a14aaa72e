/*
 * Holds three strings (an appointment id, its diagnose time and an order id) with getters and
 * setters only. Here apt_diagnose_time is a String, though PreConfirmAppointment keeps the same
 * name as an int.
 */
package com.brarivik.hospitalonline.bean;

public class ProfessorConfirmAppointment {

    private String apt_id;
    private String apt_diagnose_time;
    private String order_id;

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public String getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public void setApt_diagnose_time(String apt_diagnose_time) {
        this.apt_diagnose_time = apt_diagnose_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
