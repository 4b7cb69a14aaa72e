/*
 * Holds one blood pressure reading for fastjson binding: raw pressure and heart rate strings,
 * measuring way and device, the measure time as a Date, and two standard objects. The extra
 * getters derive display text from measureTime and xyStandard and are excluded from serialization,
 * so they add no keys to the JSON that is written out.
 */
package com.brarivik.paxz.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.brarivik.paxz.tools.ToolsTimeFormat;

import java.util.Date;

/**
 * 一条血压测量记录. 收缩压/舒张压/心率为整数字符串, xyStandard/xlStandard 为服务器判定的血压、心率标准.
 */
public class ModelUserXyRecord {

	/**
	 * Boxed Longs, so unset ids read null rather than 0.
	 */
	private Long id;
	private Long userId;
	private String ssyResult;		//收缩压
	private String szyResult;		//舒张压
	private String xlResult;		//心率
	private String measureWay;
	private String measureDevice;
	/**
	 * fastjson reads and writes this Date as text in the pattern "yyyy-MM-dd HH:mm:ss"; text in
	 * another layout may not parse into it.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date measureTime;
	/**
	 * Either standard may be null when the reply carries none; getXyStandardName guards for that
	 * case.
	 */
	private XyStandard xyStandard;
	private XlStandard xlStandard;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getSsyResult() {
		return ssyResult;
	}

	public void setSsyResult(String ssyResult) {
		this.ssyResult = ssyResult;
	}

	public String getSzyResult() {
		return szyResult;
	}

	public void setSzyResult(String szyResult) {
		this.szyResult = szyResult;
	}

	public String getXlResult() {
		return xlResult;
	}

	public void setXlResult(String xlResult) {
		this.xlResult = xlResult;
	}

	public String getMeasureWay() {
		return measureWay;
	}

	public void setMeasureWay(String measureWay) {
		this.measureWay = measureWay;
	}

	public String getMeasureDevice() {
		return measureDevice;
	}

	public void setMeasureDevice(String measureDevice) {
		this.measureDevice = measureDevice;
	}

	public Date getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Date measureTime) {
		this.measureTime = measureTime;
	}

	public XyStandard getXyStandard() {
		return xyStandard;
	}

	public void setXyStandard(XyStandard xyStandard) {
		this.xyStandard = xyStandard;
	}

	public XlStandard getXlStandard() {
		return xlStandard;
	}

	public void setXlStandard(XlStandard xlStandard) {
		this.xlStandard = xlStandard;
	}

	/**
	 * 血压标准名称, 没有标准时为null
	 */
	@JSONField(serialize = false)
	public String getXyStandardName() {
		return xyStandard != null ? xyStandard.getName() : null;
	}

	/**
	 * 测量时间 "HH:mm"
	 */
	@JSONField(serialize = false)
	public String getMeasureTimeStr() {
		// Gives hours and minutes only, so two readings on different days can show the same text.
		return ToolsTimeFormat.convertDateToString("HH:mm", measureTime);
	}

	/**
	 * 测量日期 "yyyy年MM月dd日"(列表按天分组)
	 */
	@JSONField(serialize = false)
	public String getDate() {
		// Used as the day grouping key, so readings on the same calendar day share one key
		// whatever their time.
		return ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", measureTime);
	}
}
