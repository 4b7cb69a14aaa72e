/*
 * Holds one message entry with its id, type, texts, timestamps, icon, account and unread count,
 * plus links to a follow-up plan, a report and an appointment. It implements Parcelable so Android
 * can pass it between components. writeToParcel and the Parcel constructor must handle the fifteen
 * fields in the same order and with the same read and write types, because a Parcel stores values
 * by position, not by name.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonMessage implements Parcelable {
    public int id;//消息id
    public String type;
    public String title;
    public String content;
    public long time;
    public int iconResId;
    public String accountId;
    public int unReadCount;
    public String regularId;//随访计划id
    public String category;//周几的随访 Day1，Day2....
    public long finishTime;//完成时间
    public String reportType;//报告类型
    public String reportId;//报告id
    public String aptId;//预约id
    public String doctorName;//预约医生姓名

    public CommonMessage() {
    }

    @Override
    public int describeContents() {
        // Returns 0 since none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.time);
        dest.writeInt(this.iconResId);
        dest.writeString(this.accountId);
        dest.writeInt(this.unReadCount);
        dest.writeString(this.regularId);
        dest.writeString(this.category);
        dest.writeLong(this.finishTime);
        dest.writeString(this.reportType);
        dest.writeString(this.reportId);
        dest.writeString(this.aptId);
        dest.writeString(this.doctorName);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, so adding a field means adding it at
     * the same position in both methods.
     */
    protected CommonMessage(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readLong();
        this.iconResId = in.readInt();
        this.accountId = in.readString();
        this.unReadCount = in.readInt();
        this.regularId = in.readString();
        this.category = in.readString();
        this.finishTime = in.readLong();
        this.reportType = in.readString();
        this.reportId = in.readString();
        this.aptId = in.readString();
        this.doctorName = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild CommonMessage objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CommonMessage> CREATOR = new Parcelable.Creator<CommonMessage>() {
        @Override
        public CommonMessage createFromParcel(Parcel source) {
            return new CommonMessage(source);
        }

        @Override
        public CommonMessage[] newArray(int size) {
            return new CommonMessage[size];
        }
    };
}
