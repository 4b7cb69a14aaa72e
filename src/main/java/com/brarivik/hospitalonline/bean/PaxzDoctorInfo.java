package com.brarivik.hospitalonline.bean;

/**
 * A doctor on the paxz server; net_hospital_doc_id links it to the hospital's doctor id,
 * is_follow is 1 while the user follows the doctor.
 */
public class PaxzDoctorInfo {
    private int doctor_id;
    private int net_hospital_doc_id;
    private String doctor_name;
    private String dept_name;
    private String positional_title;
    private String head_img;
    private int is_follow;

    public int getDoctor_id() {
        return doctor_id;
    }

    public int getNet_hospital_doc_id() {
        return net_hospital_doc_id;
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

    public String getHead_img() {
        return head_img;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
