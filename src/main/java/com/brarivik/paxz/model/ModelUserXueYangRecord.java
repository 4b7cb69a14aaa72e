/*
 * Holds one blood oxygen reading as raw strings and turns them into display values on demand.
 * getSpO and getPr parse the stored text into whole numbers, falling back to 0, while getDateTime
 * and getDate render uploadtime for the detail page and for per-day grouping.
 */
package com.brarivik.paxz.model;

import com.brarivik.paxz.tools.ToolsTimeFormat;

import java.io.Serializable;

/**
 * 一条血氧测量记录(上传后传给详情页). bloodData 为血氧饱和度, bpm 为脉率, uploadtime 为测量时间(上传时的毫秒数)
 */
public class ModelUserXueYangRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String bloodData;
	private String bpm;
	private String uploadtime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setBloodData(String bloodData) {
		this.bloodData = bloodData;
	}

	public void setBpm(String bpm) {
		this.bpm = bpm;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	/**
	 * 血氧饱和度(%), 非数字时为0
	 */
	public int getSpO() {
		try {
			// Parsing as double then casting truncates, so "97.6" gives 97; a null or non-numeric
			// string throws and is caught, giving 0.
			return (int) Double.parseDouble(bloodData);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 脉率, 非数字时为0
	 */
	public int getPr() {
		try {
			return (int) Double.parseDouble(bpm);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 测量时间 "yyyy-MM-dd HH:mm"(详情页显示)
	 */
	public String getDateTime() {
		// Only an all-digit string is read as milliseconds and formatted; anything else, including
		// null, is returned unchanged.
		return uploadtime != null && uploadtime.matches("\\d+") ? ToolsTimeFormat.getTimeString("yyyy-MM-dd HH:mm", Long.parseLong(uploadtime)) : uploadtime;
	}

	/**
	 * 测量日期 "yyyy-MM-dd"(列表按天分组)
	 */
	public String getDate() {
		if (uploadtime == null) {
			return null;
		}
		if (uploadtime.matches("\\d+")) {
			return ToolsTimeFormat.getTimeString("yyyy-MM-dd", Long.parseLong(uploadtime));
		}
		// Non-numeric text such as "yyyy-MM-dd HH:mm" keeps its first 10 characters, the date
		// part; shorter text is returned whole.
		return uploadtime.length() >= 10 ? uploadtime.substring(0, 10) : uploadtime;
	}
}
