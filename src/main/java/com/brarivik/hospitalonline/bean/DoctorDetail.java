/*
 * Describes one doctor in detail: id, name, department, text title, profile, specialty, image URL
 * and key, two float prices, and four double fields a_start through d_start. All state is set and
 * read through plain accessors with no logic.
 */
package com.brarivik.hospitalonline.bean;

/**
 * Unlike DoctorArrangeInfo, this class does not implement Serializable. It also stores the title
 * as text in positional_title instead of a category id and name pair, so copying data between the
 * two classes needs care with those fields.
 */
public class DoctorDetail {

    private String doctor_info;//简介
    /**
     * c_start, a_start, b_start and d_start are double while the prices are float. Each defaults
     * to 0.0 when never set, so 0.0 cannot be told apart from a missing value.
     */
    private double c_start;
    private float image_text_price;
    /**
     * doctor_id is an int that defaults to 0 when unset; DoctorArrangeInfo has no matching field.
     */
    private int doctor_id;
    private double a_start;
    private float video_price;
    private int dept_id;
    private double b_start;
    private String dept_name;
    /**
     * The image URL and image key are separate strings, and neither setter touches the other.
     */
    private String doctor_image_url;
    private String positional_title;//职称
    private String doctor_name;
    private String doctor_image_key;
    private String skilled_in;
    private double d_start;

    public String getDoctor_info() {
        return doctor_info;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
    }

    public double getC_start() {
        return c_start;
    }

    public void setC_start(double c_start) {
        this.c_start = c_start;
    }

    public float getImage_text_price() {
        return image_text_price;
    }

    public void setImage_text_price(float image_text_price) {
        this.image_text_price = image_text_price;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public double getA_start() {
        return a_start;
    }

    public void setA_start(double a_start) {
        this.a_start = a_start;
    }

    public float getVideo_price() {
        return video_price;
    }

    public void setVideo_price(float video_price) {
        this.video_price = video_price;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public double getB_start() {
        return b_start;
    }

    public void setB_start(double b_start) {
        this.b_start = b_start;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }

    public String getDoctor_image_url() {
        return doctor_image_url;
    }

    public void setDoctor_image_url(String doctor_image_url) {
        this.doctor_image_url = doctor_image_url;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public String getSkilled_in() {
        return skilled_in;
    }

    public void setSkilled_in(String skilled_in) {
        this.skilled_in = skilled_in;
    }

    public double getD_start() {
        return d_start;
    }

    public void setD_start(double d_start) {
        this.d_start = d_start;
    }
}
