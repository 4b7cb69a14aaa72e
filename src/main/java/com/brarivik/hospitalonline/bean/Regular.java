/*
 * A Parcelable record for one person: name, phone, certificate id, card number, address, sex,
 * marital and nation strings, an emergency contact, certificate image values with their keys, and
 * several flags kept as strings. writeToParcel writes the twenty fields in a fixed order, and the
 * protected constructor reads them back in that same order. The two boxed Integer fields go
 * through writeValue and readValue so that null survives; every other field is a String. toString
 * prints every field, which is useful for logging whole records.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Regular implements Parcelable {

    private String method_type;
    private String emgc_contact_phone;
    /**
     * Boxed, so it can be null, for example when the setter taking Integer is given null or a
     * parcel held a null.
     */
    private Integer regular_id;
    private String address;
    private String emgc_contact_name;
    private String is_main;
    private String regular_certid;
    private String regular_phone;
    private String regular_cardno;
    private String regular_name;
    private String is_marriaged;
    private String sex;
    private String nation_name;
    /**
     * Also boxed. Its getter returns Integer, so null passes through to callers unchanged.
     */
    private Integer is_default;
    private String cert_front;
    private String cert_back;
    private String cert_front_key;
    private String cert_back_key;
    private String is_first;
    private String is_real;

    public String getMethod_type() {
        return method_type;
    }

    public void setMethod_type(String method_type) {
        this.method_type = method_type;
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

    /**
     * Static accessor that returns the same CREATOR instance declared below.
     */
    public static Creator<Regular> getCREATOR() {
        return CREATOR;
    }

    public String getIs_real() {
        return is_real;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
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

    /**
     * This overload and the int one below both store into the boxed field. A null argument selects
     * this one; an int argument selects the int overload and is autoboxed.
     */
    public void setRegular_id(Integer regular_id) {
        this.regular_id = regular_id;
    }

    public Integer getIs_default() {
        return is_default;
    }

    public void setIs_default(Integer is_default) {
        this.is_default = is_default;
    }

    public String getEmgc_contact_phone() {
        return emgc_contact_phone;
    }

    public void setEmgc_contact_phone(String emgc_contact_phone) {
        this.emgc_contact_phone = emgc_contact_phone;
    }

    /**
     * Returns int, so the boxed field is unboxed. Callers must make sure regular_id is set first,
     * because unboxing null throws NullPointerException.
     */
    public int getRegular_id() {
        return regular_id;
    }

    public void setRegular_id(int regular_id) {
        this.regular_id = regular_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmgc_contact_name() {
        return emgc_contact_name;
    }

    public void setEmgc_contact_name(String emgc_contact_name) {
        this.emgc_contact_name = emgc_contact_name;
    }

    public String getIs_main() {
        return is_main;
    }

    public void setIs_main(String is_main) {
        this.is_main = is_main;
    }

    public String getRegular_certid() {
        return regular_certid;
    }

    public void setRegular_certid(String regular_certid) {
        this.regular_certid = regular_certid;
    }

    public String getRegular_phone() {
        return regular_phone;
    }

    public void setRegular_phone(String regular_phone) {
        this.regular_phone = regular_phone;
    }

    public String getRegular_cardno() {
        return regular_cardno;
    }

    public void setRegular_cardno(String regular_cardno) {
        this.regular_cardno = regular_cardno;
    }

    public String getRegular_name() {
        return regular_name;
    }

    public void setRegular_name(String regular_name) {
        this.regular_name = regular_name;
    }

    public String getIs_marriaged() {
        return is_marriaged;
    }

    public void setIs_marriaged(String is_marriaged) {
        this.is_marriaged = is_marriaged;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation_name() {
        return nation_name;
    }

    public void setNation_name(String nation_name) {
        this.nation_name = nation_name;
    }

    public Regular() {
    }

    /**
     * Null strings print as 'null' inside the quotes; the two Integer fields print without quotes.
     */
    @Override
    public String toString() {
        return "Regular{" +
                "method_type='" + method_type + '\'' +
                ", emgc_contact_phone='" + emgc_contact_phone + '\'' +
                ", regular_id=" + regular_id +
                ", address='" + address + '\'' +
                ", emgc_contact_name='" + emgc_contact_name + '\'' +
                ", is_main='" + is_main + '\'' +
                ", regular_certid='" + regular_certid + '\'' +
                ", regular_phone='" + regular_phone + '\'' +
                ", regular_cardno='" + regular_cardno + '\'' +
                ", regular_name='" + regular_name + '\'' +
                ", is_marriaged='" + is_marriaged + '\'' +
                ", sex='" + sex + '\'' +
                ", nation_name='" + nation_name + '\'' +
                ", is_default=" + is_default +
                ", cert_front='" + cert_front + '\'' +
                ", cert_back='" + cert_back + '\'' +
                ", cert_front_key='" + cert_front_key + '\'' +
                ", cert_back_key='" + cert_back_key + '\'' +
                ", is_first='" + is_first + '\'' +
                ", is_real='" + is_real + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty writes in a fixed order. The Parcel constructor must read the same types in the
        // same sequence. A new field must be added at the same position in both places.
        dest.writeString(this.method_type);
        dest.writeString(this.emgc_contact_phone);
        // writeValue stores a type tag with the value, so a null Integer comes back as null.
        // writeInt has no way to represent null.
        dest.writeValue(this.regular_id);
        dest.writeString(this.address);
        dest.writeString(this.emgc_contact_name);
        dest.writeString(this.is_main);
        dest.writeString(this.regular_certid);
        dest.writeString(this.regular_phone);
        dest.writeString(this.regular_cardno);
        dest.writeString(this.regular_name);
        dest.writeString(this.is_marriaged);
        dest.writeString(this.sex);
        dest.writeString(this.nation_name);
        dest.writeValue(this.is_default);
        dest.writeString(this.cert_front);
        dest.writeString(this.cert_back);
        dest.writeString(this.cert_front_key);
        dest.writeString(this.cert_back_key);
        dest.writeString(this.is_first);
        dest.writeString(this.is_real);
    }

    /**
     * Mirrors writeToParcel one to one: strings with readString, and the two boxed fields with
     * readValue cast back to Integer.
     */
    protected Regular(Parcel in) {
        this.method_type = in.readString();
        this.emgc_contact_phone = in.readString();
        this.regular_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.address = in.readString();
        this.emgc_contact_name = in.readString();
        this.is_main = in.readString();
        this.regular_certid = in.readString();
        this.regular_phone = in.readString();
        this.regular_cardno = in.readString();
        this.regular_name = in.readString();
        this.is_marriaged = in.readString();
        this.sex = in.readString();
        this.nation_name = in.readString();
        this.is_default = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cert_front = in.readString();
        this.cert_back = in.readString();
        this.cert_front_key = in.readString();
        this.cert_back_key = in.readString();
        this.is_first = in.readString();
        this.is_real = in.readString();
    }

    /**
     * Used by the Parcelable mechanism to rebuild a Regular from a parcel and to allocate typed
     * arrays.
     */
    public static final Creator<Regular> CREATOR = new Creator<Regular>() {
        @Override
        public Regular createFromParcel(Parcel source) {
            return new Regular(source);
        }

        @Override
        public Regular[] newArray(int size) {
            return new Regular[size];
        }
    };
}
