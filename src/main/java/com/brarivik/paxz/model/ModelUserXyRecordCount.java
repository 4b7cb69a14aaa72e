/*
 * Holds one summary of counts over a counting period: when it was counted, how many readings fell
 * into the normal, normal-high and high groups, the total, a percentage string for each group, and
 * the last record seen. Counts and percentages are plain Strings set separately by the caller, and
 * no method here computes one from the other or checks that they agree.
 */
package com.brarivik.paxz.model;

public class ModelUserXyRecordCount {
	
	//统计时间
	private String countTime;
	//正常
	private String normalCount;
	//正常高值
	private String normalHighCount;
	//偏高
	private String highCount;
	//全部数量
	private String totalCount;
	
	/**
	 * Percentages are stored apart from the counts above, so changing a count through its setter
	 * leaves these values as they were until a caller sets them again.
	 */
	private String normalPercent;
	private String normalHighPercent;
	private String highPercent;
	
	/**
	 * Starts as null and stays null until setLastXyRecord is called, so a summary built with no
	 * records has no last record and callers must check for null.
	 */
	private ModelUserXyRecord lastXyRecord = null;

	public String getCountTime() {
		return countTime;
	}

	public void setCountTime(String countTime) {
		this.countTime = countTime;
	}

	public String getNormalPercent() {
		return normalPercent;
	}

	public void setNormalPercent(String normalPercent) {
		this.normalPercent = normalPercent;
	}

	public String getNormalHighPercent() {
		return normalHighPercent;
	}

	public void setNormalHighPercent(String normalHighPercent) {
		this.normalHighPercent = normalHighPercent;
	}

	public String getHighPercent() {
		return highPercent;
	}

	public void setHighPercent(String highPercent) {
		this.highPercent = highPercent;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public void setNormalCount(String normalCount) {
		this.normalCount = normalCount;
	}

	public String getNormalHighCount() {
		return normalHighCount;
	}

	public void setNormalHighCount(String normalHighCount) {
		this.normalHighCount = normalHighCount;
	}

	public String getHighCount() {
		return highCount;
	}

	public void setHighCount(String highCount) {
		this.highCount = highCount;
	}

	public ModelUserXyRecord getLastXyRecord() {
		return lastXyRecord;
	}

	public void setLastXyRecord(ModelUserXyRecord lastXyRecord) {
		this.lastXyRecord = lastXyRecord;
	}
	
}
