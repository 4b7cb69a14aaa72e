/*
 * Gathers thirteen fields about an appointment slot behind plain getters and setters: doctor
 * details, fee, department, a list of Regular entries and several timing values. toString builds a
 * one-line text dump of all of them. No method checks or derives any value.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class PreConfirmAppointment {

    private String doctor_image_key;
    private String doctor_name;
    /**
     * An int here, while ProfessorConfirmAppointment keeps a field of the same name as a String,
     * so moving a value between them needs a conversion.
     */
    private int apt_diagnose_time;
    private String positional_title;
    private int registration_fee;
    private String dept_name;
    /**
     * Stored and returned as the same list reference with no copy, so a caller that changes the
     * returned list changes this object.
     */
    private List<Regular> regular_list;

    private int category;
    private int period_id;

    /**
     * begin_time, end_time, period and arrange_day_time are declared further down, after these
     * accessors. Java lets a method use a field declared later in the class, so their position has
     * no effect.
     */
    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getArrange_day_time() {
        return arrange_day_time;
    }

    public void setArrange_day_time(int arrange_day_time) {
        this.arrange_day_time = arrange_day_time;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public void setApt_diagnose_time(int apt_diagnose_time) {
        this.apt_diagnose_time = apt_diagnose_time;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }

    public int getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(int registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public List<Regular> getRegular_list() {
        return regular_list;
    }

    public void setRegular_list(List<Regular> regular_list) {
        this.regular_list = regular_list;
    }


    private String begin_time;
    private String end_time;
    private String period;
    private int arrange_day_time;

    /**
     * Prints all thirteen fields, with null values shown as null and String values wrapped in
     * single quotes. For example, a fee of 30 appears as registration_fee=30, while a department
     * appears as dept_name='...'. The print order differs from the declaration order:
     * apt_diagnose_time comes after period_id. regular_list is rendered by the list's own
     * toString, which calls each Regular's toString.
     */
    @Override
    public String toString() {
        return "PreConfirmAppointment{" +
                "doctor_image_key='" + doctor_image_key + '\'' +
                ", doctor_name='" + doctor_name + '\'' +
                ", positional_title='" + positional_title + '\'' +
                ", registration_fee=" + registration_fee +
                ", dept_name='" + dept_name + '\'' +
                ", regular_list=" + regular_list +
                ", category=" + category +
                ", period_id=" + period_id +
                ", apt_diagnose_time=" + apt_diagnose_time +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", period='" + period + '\'' +
                ", arrange_day_time=" + arrange_day_time +
                '}';
    }
}
