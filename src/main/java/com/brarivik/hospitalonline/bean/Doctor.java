/*
 * Describes a doctor with profile text, image url and key, department, title and two consultation
 * prices, and implements Parcelable so Android can pass it between components. writeToParcel
 * writes the ten fields in declaration order, and the Parcel constructor reads them back in the
 * same order with matching types: strings, ints and floats. Changing, adding or reordering a field
 * means updating both methods together, or later values will be read into the wrong fields.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Doctor implements Parcelable {
    private String skilled_in;
    private String doctor_image_url;
    private String dept_name;
    private String doctor_name;
    private int doctor_id;
    private String positional_title;
    private int dept_id;
    private String doctor_image_key;
    /**
     * Both prices are float, written with writeFloat and read with readFloat. Switching either to
     * double needs writeDouble and readDouble on both sides.
     */
    private float video_price;//视频咨询价格
    private float image_text_price;//图文咨询价格

    public String getSkilled_in() {
        return skilled_in;
    }

    public void setSkilled_in(String skilled_in) {
        this.skilled_in = skilled_in;
    }

    public String getDoctor_image_url() {
        return doctor_image_url;
    }

    public void setDoctor_image_url(String doctor_image_url) {
        this.doctor_image_url = doctor_image_url;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getPositional_title() {
        return positional_title;
    }

    public void setPositional_title(String positional_title) {
        this.positional_title = positional_title;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public String getDoctor_image_key() {
        return doctor_image_key;
    }

    public void setDoctor_image_key(String doctor_image_key) {
        this.doctor_image_key = doctor_image_key;
    }

    public float getVideo_price() {
        return video_price;
    }

    public void setVideo_price(float video_price) {
        this.video_price = video_price;
    }

    public float getImage_text_price() {
        return image_text_price;
    }

    public void setImage_text_price(float image_text_price) {
        this.image_text_price = image_text_price;
    }

    /**
     * Leaves ints and prices at 0 and Strings at null, for filling through the setters.
     */
    public Doctor() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skilled_in);
        dest.writeString(this.doctor_image_url);
        dest.writeString(this.dept_name);
        dest.writeString(this.doctor_name);
        dest.writeInt(this.doctor_id);
        dest.writeString(this.positional_title);
        dest.writeInt(this.dept_id);
        dest.writeString(this.doctor_image_key);
        dest.writeFloat(this.video_price);
        dest.writeFloat(this.image_text_price);
    }

    /**
     * Each read must follow writeToParcel's sequence. Swapping positional_title and dept_id, for
     * instance, would misread that pair and every value after it.
     */
    protected Doctor(Parcel in) {
        this.skilled_in = in.readString();
        this.doctor_image_url = in.readString();
        this.dept_name = in.readString();
        this.doctor_name = in.readString();
        this.doctor_id = in.readInt();
        this.positional_title = in.readString();
        this.dept_id = in.readInt();
        this.doctor_image_key = in.readString();
        this.video_price = in.readFloat();
        this.image_text_price = in.readFloat();
    }

    /**
     * Android looks up this static CREATOR to rebuild Doctor objects and arrays from a Parcel.
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
