/*
 * Describes one bookable schedule entry for a doctor: the doctor's name, id, image key,
 * department, title, skills and profile text, plus the entry's id, fee and two tick counters.
 * Values go in and out only through getters and setters. With no declared constructor, every int
 * starts at 0 and every String at null.
 */
package com.brarivik.hospitalonline.bean;

public class Arrange {
    private String doctor_name;
    /**
     * Held as an int here, whereas DoctorArrangeDate keeps its registration fee as a double.
     */
    private int registration_fee;
    private int doctor_id;
    private String doctor_image_key;
    private String dept_name;
    private String positional_title;
    private String skilled_in;
    private String doctor_info;
    /**
     * Kept as a String, not a boolean, so its value is whatever the setter receives.
     */
    private String is_expert_no;
    /**
     * useful_tick and used_tick are independent counters; nothing in this class keeps them in step
     * or checks one against the other.
     */
    private int useful_tick;
    /**
     * Identifies the schedule entry itself, separate from doctor_id. AptConfirmInfo carries a
     * field with the same name and type.
     */
    private int arrange_info_id;
    private int used_tick;

    public String getDoctor_info() {
        return doctor_info;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
    }

    public int getUseful_tick() {
        return useful_tick;
    }

    public void setUseful_tick(int useful_tick) {
        this.useful_tick = useful_tick;
    }

    public String getSkilled_in() {
        return skilled_in;
    }

    public void setSkilled_in(String skilled_in) {
        this.skilled_in = skilled_in;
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

    public int getUsed_tick() {
        return used_tick;
    }

    public void setUsed_tick(int used_tick) {
        this.used_tick = used_tick;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getIs_expert_no() {
        return is_expert_no;
    }

    public void setIs_expert_no(String is_expert_no) {
        this.is_expert_no = is_expert_no;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public int getArrange_info_id() {
        return arrange_info_id;
    }

    public void setArrange_info_id(int arrange_info_id) {
        this.arrange_info_id = arrange_info_id;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }
}
