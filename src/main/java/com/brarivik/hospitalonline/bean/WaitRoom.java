/*
 * A Parcelable snapshot of one appointment for a waiting view. It holds doctor and department
 * details, patient and regular names and ids, queue figures (apt_seq, current_num, wait_num),
 * several int time values, and status and result strings. writeToParcel writes all twenty-one
 * fields in a fixed order, and the protected constructor reads them back in that same order. Ints
 * use writeInt and readInt; strings use writeString and readString, which keep null. The class
 * computes nothing itself, so every queue or time value is only what was set.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WaitRoom implements Parcelable {

    private String doctor_info;
    private int apt_diagnose_time;
    private String doctor_image_key;
    private String positional_title;
    /**
     * A plain int, unlike the boxed field in Regular, so a missing id reads as 0 here.
     */
    private int regular_id;
    private String apt_id;
    private String regular_name;
    /**
     * Stored on its own. It is not derived from apt_seq or current_num anywhere in this class.
     */
    private int wait_num;

    private String dept_name;
    private String patient_name;

    private String dept_info;
    private int apt_time;//预约就诊时间
    private String skilled_in;
    private String doctor_name;

    private int insert_time;//预约时间
    private int apt_seq;//预约序号
    private int current_num;//当前序号
    private String category;
    /**
     * An int like the other time fields. This class does no conversion, so callers must apply
     * their own units consistently.
     */
    private int apt_diagnose_end_time;
    /**
     * Status and detect_result are free strings. This class checks none of their values.
     */
    private String status;
    private String detect_result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getApt_diagnose_end_time() {
        return apt_diagnose_end_time;
    }

    public void setApt_diagnose_end_time(int apt_diagnose_end_time) {
        this.apt_diagnose_end_time = apt_diagnose_end_time;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDetect_result() {
        return detect_result;
    }

    public void setDetect_result(String detect_result) {
        this.detect_result = detect_result;
    }

    public int getApt_seq() {
        return apt_seq;
    }

    public void setApt_seq(int apt_seq) {
        this.apt_seq = apt_seq;
    }

    public int getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(int current_num) {
        this.current_num = current_num;
    }

    public int getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(int insert_time) {
        this.insert_time = insert_time;
    }

    public String getDoctor_info() {
        return doctor_info;
    }

    public void setDoctor_info(String doctor_info) {
        this.doctor_info = doctor_info;
    }

    public int getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public void setApt_diagnose_time(int apt_diagnose_time) {
        this.apt_diagnose_time = apt_diagnose_time;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }

    public int getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(int regular_id) {
        this.regular_id = regular_id;
    }

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public String getRegular_name() {
        return regular_name;
    }

    public void setRegular_name(String regular_name) {
        this.regular_name = regular_name;
    }

    public int getWait_num() {
        return wait_num;
    }

    public void setWait_num(int wait_num) {
        this.wait_num = wait_num;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getDept_info() {
        return dept_info;
    }

    public void setDept_info(String dept_info) {
        this.dept_info = dept_info;
    }

    public int getApt_time() {
        return apt_time;
    }

    public void setApt_time(int apt_time) {
        this.apt_time = apt_time;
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

    public WaitRoom() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty-one writes mixing strings and ints. The constructor below must read the same
        // types in the same sequence. Swapping one writeInt with one writeString would make every
        // later read wrong.
        dest.writeString(this.doctor_info);
        dest.writeInt(this.apt_diagnose_time);
        dest.writeString(this.doctor_image_key);
        dest.writeString(this.positional_title);
        dest.writeInt(this.regular_id);
        dest.writeString(this.apt_id);
        dest.writeString(this.regular_name);
        dest.writeInt(this.wait_num);
        dest.writeString(this.dept_name);
        dest.writeString(this.patient_name);
        dest.writeString(this.dept_info);
        dest.writeInt(this.apt_time);
        dest.writeString(this.skilled_in);
        dest.writeString(this.doctor_name);
        dest.writeInt(this.insert_time);
        dest.writeInt(this.apt_seq);
        dest.writeInt(this.current_num);
        dest.writeString(this.category);
        dest.writeInt(this.apt_diagnose_end_time);
        dest.writeString(this.status);
        // The last field written, matching the last read in the constructor.
        dest.writeString(this.detect_result);
    }

    /**
     * Reads exactly what writeToParcel wrote, type for type. A new field must be inserted at the
     * same position in both methods.
     */
    protected WaitRoom(Parcel in) {
        this.doctor_info = in.readString();
        this.apt_diagnose_time = in.readInt();
        this.doctor_image_key = in.readString();
        this.positional_title = in.readString();
        this.regular_id = in.readInt();
        this.apt_id = in.readString();
        this.regular_name = in.readString();
        this.wait_num = in.readInt();
        this.dept_name = in.readString();
        this.patient_name = in.readString();
        this.dept_info = in.readString();
        this.apt_time = in.readInt();
        this.skilled_in = in.readString();
        this.doctor_name = in.readString();
        this.insert_time = in.readInt();
        this.apt_seq = in.readInt();
        this.current_num = in.readInt();
        this.category = in.readString();
        this.apt_diagnose_end_time = in.readInt();
        this.status = in.readString();
        this.detect_result = in.readString();
    }

    /**
     * The Parcelable mechanism looks this up to recreate WaitRoom instances and to allocate arrays
     * of them.
     */
    public static final Creator<WaitRoom> CREATOR = new Creator<WaitRoom>() {
        @Override
        public WaitRoom createFromParcel(Parcel source) {
            return new WaitRoom(source);
        }

        @Override
        public WaitRoom[] newArray(int size) {
            return new WaitRoom[size];
        }
    };
}
