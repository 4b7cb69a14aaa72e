/*
 * Carries an order id, an appointment id and two durations in seconds, and can be passed through a
 * Parcel. writeToParcel writes two strings and then two ints, and the Parcel constructor reads
 * them back in that same sequence, which must stay matched when fields change.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmAppointment implements Parcelable {
    private String order_id;
    private String apt_id;
    //预约确诊剩余时间，单位秒
    private int apt_diagnose_time;
    //预约单有效期，单位秒
    private int overdue_time;


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public int getApt_diagnose_time() {
        return apt_diagnose_time;
    }

    public void setApt_diagnose_time(int apt_diagnose_time) {
        this.apt_diagnose_time = apt_diagnose_time;
    }

    public int getOverdue_time() {
        return overdue_time;
    }

    public void setOverdue_time(int overdue_time) {
        this.overdue_time = overdue_time;
    }

    /**
     * Leaves both ids null and both durations at 0, for filling through the setters.
     */
    public ConfirmAppointment() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_id);
        dest.writeString(this.apt_id);
        // Both durations are written as int, so a value in seconds must fit the int range, which
        // is about 68 years.
        dest.writeInt(this.apt_diagnose_time);
        dest.writeInt(this.overdue_time);
    }

    protected ConfirmAppointment(Parcel in) {
        this.order_id = in.readString();
        this.apt_id = in.readString();
        this.apt_diagnose_time = in.readInt();
        this.overdue_time = in.readInt();
    }

    /**
     * Android uses this to recreate instances from a Parcel. newArray only allocates an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<ConfirmAppointment> CREATOR = new Parcelable.Creator<ConfirmAppointment>() {
        @Override
        public ConfirmAppointment createFromParcel(Parcel source) {
            return new ConfirmAppointment(source);
        }

        @Override
        public ConfirmAppointment[] newArray(int size) {
            return new ConfirmAppointment[size];
        }
    };
}
