/*
 * Carries the version-check reply between components as a Parcelable. All four fields are text, so
 * version_code has to be parsed before it can be compared as a number. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本信息：version_type "0" 可选升级，"1" 强制升级
 */
public class Upgrade implements Parcelable {
    private String version_code;
    private String version_type;
    private String description;
    private String download_url;

    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_type() {
        return version_type;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. A field added or moved on one
     * side must be matched on the other, or every later value lands in the wrong field.
     */
    protected Upgrade(Parcel in) {
        version_code = in.readString();
        version_type = in.readString();
        description = in.readString();
        download_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version_code);
        dest.writeString(version_type);
        dest.writeString(description);
        dest.writeString(download_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild an Upgrade from a Parcel, for instance one stored in
     * Intent extras or a saved-state Bundle.
     */
    public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel in) {
            return new Upgrade(in);
        }

        @Override
        public Upgrade[] newArray(int size) {
            return new Upgrade[size];
        }
    };
}
