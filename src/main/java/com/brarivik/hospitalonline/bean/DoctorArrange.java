/*
 * Groups one doctor's profile, department and team text with a list of DoctorArrangeDate entries.
 * Plain getters and setters are the only behavior, so the list stays null until setArrange_list is
 * called, and callers need a null check before iterating.
 */
package com.brarivik.hospitalonline.bean;

import java.util.List;

public class DoctorArrange {
    private String dept_name;
    private String doctor_name;
    private String skilled_in;
    private String positional_title;
    private String doctor_info;
    private String doctor_image_key;
    /**
     * team_info is a String separate from doctor_info, and nothing here links the two.
     */
    private String team_info;
    /**
     * Both ids are int and default to 0 when not set.
     */
    private int dept_id;
    private int doctor_id;
    /**
     * The getter returns this same list reference and the setter keeps the caller's list. Changes
     * to the list on either side therefore show up on the other.
     */
    private List<DoctorArrangeDate> arrange_list;

    public String getTeam_info() {
        return team_info;
    }

    public void setTeam_info(String team_info) {
        this.team_info = team_info;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public String getSkilled_in() {
        return skilled_in;
    }

    public void setSkilled_in(String skilled_in) {
        this.skilled_in = skilled_in;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDoctor_info() {
        return doctor_info;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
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

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public List<DoctorArrangeDate> getArrange_list() {
        return arrange_list;
    }

    public void setArrange_list(List<DoctorArrangeDate> arrange_list) {
        this.arrange_list = arrange_list;
    }
}
