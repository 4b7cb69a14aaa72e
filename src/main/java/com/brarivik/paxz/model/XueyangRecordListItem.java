/*
 * Holds one list row of readings and their result labels and makes it Parcelable, so Android can
 * pass it in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the same
 * seven fields in the same order, and CREATOR lets Android rebuild items from a Parcel. The
 * no-argument constructor is for building items directly and filling them through setters.
 */
package com.brarivik.paxz.model;

import android.os.Parcel;
import android.os.Parcelable;

public class XueyangRecordListItem implements Parcelable {
    private int recordid;
    private String bpmresult;
    private String bpm;
    private String blooddata;
    private String reserved_field;
    private String bloodoxygenresult;
    private String uploadtime;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public String getBpmresult() {
        return bpmresult;
    }

    public void setBpmresult(String bpmresult) {
        this.bpmresult = bpmresult;
    }

    public String getBpm() {
        return bpm;
    }

    public void setBpm(String bpm) {
        this.bpm = bpm;
    }

    public String getBlooddata() {
        return blooddata;
    }

    public void setBlooddata(String blooddata) {
        this.blooddata = blooddata;
    }

    public String getReserved_field() {
        return reserved_field;
    }

    public void setReserved_field(String reserved_field) {
        this.reserved_field = reserved_field;
    }

    public String getBloodoxygenresult() {
        return bloodoxygenresult;
    }

    public void setBloodoxygenresult(String bloodoxygenresult) {
        this.bloodoxygenresult = bloodoxygenresult;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and Strings, with no file descriptors to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order matters: the Parcel constructor reads the int first and then the six Strings
        // in exactly this order, so a field added or moved here must change there at the same
        // position.
        dest.writeInt(this.recordid);
        dest.writeString(this.bpmresult);
        dest.writeString(this.bpm);
        dest.writeString(this.blooddata);
        dest.writeString(this.reserved_field);
        dest.writeString(this.bloodoxygenresult);
        dest.writeString(this.uploadtime);
    }

    public XueyangRecordListItem() {
    }

    /**
     * Reads back in the order writeToParcel wrote; a mismatch would put each value into the wrong
     * field.
     */
    protected XueyangRecordListItem(Parcel in) {
        this.recordid = in.readInt();
        this.bpmresult = in.readString();
        this.bpm = in.readString();
        this.blooddata = in.readString();
        this.reserved_field = in.readString();
        this.bloodoxygenresult = in.readString();
        this.uploadtime = in.readString();
    }

    public static final Parcelable.Creator<XueyangRecordListItem> CREATOR = new Parcelable.Creator<XueyangRecordListItem>() {
        @Override
        public XueyangRecordListItem createFromParcel(Parcel source) {
            return new XueyangRecordListItem(source);
        }

        @Override
        public XueyangRecordListItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Android fills it when
            // it unpacks a list of items.
            return new XueyangRecordListItem[size];
        }
    };
}
