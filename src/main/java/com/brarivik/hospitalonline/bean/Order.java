/*
 * Holds one order row as eleven independent fields, each read and written through a same-named
 * getter and setter that does no validation and derives nothing. Setting one field never touches
 * another, so, for example, changing apt_id leaves order_id as it was. The three int fields
 * (apt_seq, apt_diagnose_time_int, pay_value) read 0 until set, and every String field reads null
 * until set.
 */
package com.brarivik.hospitalonline.bean;

public class Order {
    private String order_id;
    private String apt_id;
    private String regular_name;
    private int apt_seq;
    private String doctor_name;
    private String order_type;
    private String dept_name;
    private String positional_title;
    /**
     * Kept as an int, while ProfessorConfirmAppointment holds a diagnose time as a String, so a
     * value moving between those classes has to be converted by the caller.
     */
    private int apt_diagnose_time_int;
    private int pay_value;
    /**
     * A String here, while PayResult carries its pay flag as a boolean; nothing in this class maps
     * one form to the other.
     */
    private String pay_status;
    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public int getPay_value() {
        return pay_value;
    }

    public void setPay_value(int pay_value) {
        this.pay_value = pay_value;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRegular_name() {
        return regular_name;
    }

    public void setRegular_name(String regular_name) {
        this.regular_name = regular_name;
    }

    public int getApt_seq() {
        return apt_seq;
    }

    public void setApt_seq(int apt_seq) {
        this.apt_seq = apt_seq;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }


    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public int getApt_diagnose_time_int() {
        return apt_diagnose_time_int;
    }

    public void setApt_diagnose_time_int(int apt_diagnose_time_int) {
        this.apt_diagnose_time_int = apt_diagnose_time_int;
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
}
