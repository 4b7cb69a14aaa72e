/*
 * Serializable summary of one saved check used for history entries: save time, duration, status,
 * chackStatus and a key naming the data file. SaveCheckHeartBean.getHistoryInfo builds it with the
 * four-argument constructor, which leaves key null until setKey is called.
 */
package com.taltavel.doppler.bean;

import java.io.Serializable;

public class SaveHistoryInfo implements Serializable{

	private long saveTime;// 存储当前时间
	private int time; // 当前监测时长
	private String key;// 为数据文件名称
	private int status;// 1====   0异常
	/**
	 * Named chackStatus here; it receives SaveCheckHeartBean's checkStatus.
	 */
	private int chackStatus;// 是否确诊

	public SaveHistoryInfo() {
		super();
	}

	public SaveHistoryInfo(long saveTime, int time, int status, int chackStatus) {
		super();
		this.saveTime = saveTime;
		this.time = time;
		this.status = status;
		this.chackStatus = chackStatus;
	}

	/**
	 * The only constructor that sets key; with the others key stays null.
	 */
	public SaveHistoryInfo(long saveTime, int time, String key, int status, int chackStatus) {
		super();
		this.saveTime = saveTime;
		this.time = time;
		this.key = key;
		this.status = status;
		this.chackStatus = chackStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getChackStatus() {
		return chackStatus;
	}

	public void setChackStatus(int chackStatus) {
		this.chackStatus = chackStatus;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Prints only saveTime, time and key, not status or chackStatus.
	 */
	@Override
	public String toString() {
		return "SaveHistoryInfo [saveTime=" + saveTime + ", time=" + time
				+ ", key=" + key + "]";
	}
}
