/*
 * Carries one doctor's profile as a plain mutable record: department and title as id/name pairs,
 * introduction, team and specialty text, three prices, and an image URL and key. Values are only
 * stored and read through the paired accessors, with no validation or derived values.
 */
package com.brarivik.hospitalonline.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so a whole instance can go through standard Java
 * serialization. There is no serialVersionUID, so the default computed one applies, and it changes
 * whenever fields are added or removed.
 */
public class DoctorArrangeInfo implements Serializable {

    /**
     * dept_id and category_id default to 0 when never set, and unset String fields stay null, so
     * callers cannot tell an absent id from an id of 0.
     */
    private int dept_id;//	科室id
    /**
     * The three prices are float, so an amount such as 0.1 is stored approximately; round or
     * format it before display or comparison.
     */
    private float diagnosis_price;//	特需费用
    private String doctor_info;//	医生简介信息
    private int category_id;//	职称id
    private String team_info;//医生团队信息
    private String category_name;//	职称信息
    private float image_text_price;//	图文咨询价格
    private String dept_name;//	科室名称
    private String skilled_in;//	擅长疾病
    private String doctor_name;//	医生姓名
    private float video_price;//	视频诊疗价格
    /**
     * The image URL and image key are independent strings, and setting one never updates the
     * other.
     */
    private String doctor_image_url;//	医生图片下载路径
    private String doctor_image_key;//	上传医生图片返回参数

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public float getDiagnosis_price() {
        return diagnosis_price;
    }

    public void setDiagnosis_price(float diagnosis_price) {
        this.diagnosis_price = diagnosis_price;
    }

    public String getDoctor_info() {
        return doctor_info;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getTeam_info() {
        return team_info;
    }

    public void setTeam_info(String team_info) {
        this.team_info = team_info;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public float getImage_text_price() {
        return image_text_price;
    }

    public void setImage_text_price(float image_text_price) {
        this.image_text_price = image_text_price;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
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

    public float getVideo_price() {
        return video_price;
    }

    public void setVideo_price(float video_price) {
        this.video_price = video_price;
    }

    public String getDoctor_image_url() {
        return doctor_image_url;
    }

    public void setDoctor_image_url(String doctor_image_url) {
        this.doctor_image_url = doctor_image_url;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }
}
