package com.brarivik.paxz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 一次用药提醒: 同一时间到点的药品名称和规则id(均以逗号连接)及提醒时间
 */
public class LocalAlarm implements Parcelable {

	private String remindContent;
	private String ids;
	private Calendar remindTime;

	public LocalAlarm() {
	}

	protected LocalAlarm(Parcel in) {
		remindContent = in.readString();
		ids = in.readString();
		long time = in.readLong();
		if (time > 0) {
			remindTime = Calendar.getInstance();
			remindTime.setTimeInMillis(time);
		}
	}

	public static final Creator<LocalAlarm> CREATOR = new Creator<LocalAlarm>() {
		@Override
		public LocalAlarm createFromParcel(Parcel in) {
			return new LocalAlarm(in);
		}

		@Override
		public LocalAlarm[] newArray(int size) {
			return new LocalAlarm[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(remindContent);
		dest.writeString(ids);
		dest.writeLong(remindTime != null ? remindTime.getTimeInMillis() : 0);
	}

	public String getRemindContent() {
		return remindContent;
	}

	public void setRemindContent(String remindContent) {
		this.remindContent = remindContent;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public Calendar getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Calendar remindTime) {
		this.remindTime = remindTime;
	}
}
