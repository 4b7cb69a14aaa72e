/*
 * Holds a patient's profile as 26 fields and lets it move two ways. Extending SugarRecord ties it
 * to Sugar ORM storage, and implementing Parcelable lets it travel inside an Android Parcel.
 * writeToParcel writes every field in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR calls that constructor to rebuild an instance. The getters and
 * setters only store and return values.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class Patient extends SugarRecord implements Parcelable {


    private String card_no;
    private String near_login_time;
    private String cert_id;
    private String user_type;
    private String phone;
    private String netease_id;
    private String patient_name;
    private String netease_token;
    private String isreal;
    private String login_name;
    private String sex;
    private String birth_day;
    /**
     * Marks patient_id for Sugar ORM as a unique column, so two stored rows cannot share a
     * patient_id. This class itself runs no uniqueness check when setPatient_id is called.
     */
    @Unique
    private int patient_id;
    private String head_portrait;
    private String cert_front;
    private String cert_back;
    private String nation_name;
    private String login_passwd;
    private String patient_type;
    private String medicare_card_image;
    private String medicare_card;
    /**
     * Each field ending in _key sits beside a field without the suffix (head_portrait, cert_front,
     * cert_back, medicare_card_image). All of them are plain strings with their own setters, so
     * nothing here keeps a pair in step.
     */
    private String head_portrait_key;//头像
    private String cert_front_key;//身份证正面
    private String cert_back_key;//身份证反面
    private String medicare_card_image_key;//医保
    private String device_token;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getHead_portrait_key() {
        return head_portrait_key;
    }

    public void setHead_portrait_key(String head_portrait_key) {
        this.head_portrait_key = head_portrait_key;
    }

    public String getCert_front_key() {
        return cert_front_key;
    }

    public void setCert_front_key(String cert_front_key) {
        this.cert_front_key = cert_front_key;
    }

    public String getCert_back_key() {
        return cert_back_key;
    }

    public void setCert_back_key(String cert_back_key) {
        this.cert_back_key = cert_back_key;
    }

    public String getMedicare_card_image_key() {
        return medicare_card_image_key;
    }

    public void setMedicare_card_image_key(String medicare_card_image_key) {
        this.medicare_card_image_key = medicare_card_image_key;
    }

    public String getPatient_type() {
        return patient_type;
    }

    public void setPatient_type(String patient_type) {
        this.patient_type = patient_type;
    }

    public String getMedicare_card_image() {
        return medicare_card_image;
    }

    public void setMedicare_card_image(String medicare_card_image) {
        this.medicare_card_image = medicare_card_image;
    }

    public String getMedicare_card() {
        return medicare_card;
    }

    public void setMedicare_card(String medicare_card) {
        this.medicare_card = medicare_card;
    }

    public String getLogin_passwd() {
        return login_passwd;
    }

    public void setLogin_passwd(String login_passwd) {
        this.login_passwd = login_passwd;
    }

    public String getNation_name() {
        return nation_name;
    }

    public void setNation_name(String nation_name) {
        this.nation_name = nation_name;
    }

    public String getCert_front() {
        return cert_front;
    }

    public void setCert_front(String cert_front) {
        this.cert_front = cert_front;
    }

    public String getCert_back() {
        return cert_back;
    }

    public void setCert_back(String cert_back) {
        this.cert_back = cert_back;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getNear_login_time() {
        return near_login_time;
    }

    public void setNear_login_time(String near_login_time) {
        this.near_login_time = near_login_time;
    }

    public String getCert_id() {
        return cert_id;
    }

    public void setCert_id(String cert_id) {
        this.cert_id = cert_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNetease_id() {
        return netease_id;
    }

    public void setNetease_id(String netease_id) {
        this.netease_id = netease_id;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getNetease_token() {
        return netease_token;
    }

    public void setNetease_token(String netease_token) {
        this.netease_token = netease_token;
    }

    public String getIsreal() {
        return isreal;
    }

    public void setIsreal(String isreal) {
        this.isreal = isreal;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    public String getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(String birth_day) {
        this.birth_day = birth_day;
    }

    /**
     * Returns 0 because the parcel carries only strings and one int, with no file descriptors that
     * would need the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(card_no);
        parcel.writeString(near_login_time);
        parcel.writeString(cert_id);
        parcel.writeString(user_type);
        parcel.writeString(phone);
        parcel.writeString(netease_id);
        parcel.writeString(patient_name);
        parcel.writeString(netease_token);
        parcel.writeString(isreal);
        parcel.writeString(login_name);
        parcel.writeString(sex);
        parcel.writeString(birth_day);
        parcel.writeInt(patient_id);
        parcel.writeString(head_portrait);
        parcel.writeString(cert_front);
        parcel.writeString(cert_back);
        parcel.writeString(nation_name);
        parcel.writeString(login_passwd);
        parcel.writeString(patient_type);
        parcel.writeString(medicare_card_image);
        parcel.writeString(medicare_card);
        parcel.writeString(head_portrait_key);
        parcel.writeString(cert_front_key);
        parcel.writeString(cert_back_key);
        parcel.writeString(medicare_card_image_key);
        parcel.writeString(device_token);
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's implicit default
     * constructor. Sugar ORM builds records through a no-argument constructor when it loads them.
     */
    public Patient(){};
    /**
     * Reads in writeToParcel's order: 12 strings, then patient_id with readInt, then 13 more
     * strings ending with device_token. Reading patient_id with readString instead would shift
     * every later field by one slot. Being protected, it is reached from outside the package
     * through CREATOR.
     */
    protected Patient(Parcel parcel){
        card_no = parcel.readString();
        near_login_time = parcel.readString();
        cert_id = parcel.readString();
        user_type = parcel.readString();
        phone = parcel.readString();
        netease_id = parcel.readString();
        patient_name = parcel.readString();
        netease_token = parcel.readString();
        isreal = parcel.readString();
        login_name = parcel.readString();
        sex = parcel.readString();
        birth_day = parcel.readString();
        patient_id = parcel.readInt();
        head_portrait = parcel.readString();
        cert_front = parcel.readString();
        cert_back = parcel.readString();
        nation_name = parcel.readString();
        login_passwd = parcel.readString();
        patient_type = parcel.readString();
        medicare_card_image = parcel.readString();
        medicare_card = parcel.readString();
        head_portrait_key = parcel.readString();
        cert_front_key = parcel.readString();
        cert_back_key = parcel.readString();
        medicare_card_image_key = parcel.readString();
        device_token = parcel.readString();
    }
    /**
     * Android looks up this public static CREATOR field to rebuild Patient objects from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray(i) returns an array of
     * length i whose entries are all null.
     */
    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel parcel) {
            return new Patient(parcel);
        }

        @Override
        public Patient[] newArray(int i) {
            return new Patient[i];
        }
    };
}
