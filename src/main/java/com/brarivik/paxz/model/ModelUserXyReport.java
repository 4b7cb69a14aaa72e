/*
 * Carries one report row: its identifiers, the user and doctor it belongs to, its period, the
 * doctor's suggestion and conclusion, a review status, audit fields, and the records it covers.
 * Every String setter trims its argument and passes null through unchanged, while Date, Long and
 * List setters store the object they are given. The covered records appear twice: as recordIds,
 * one String, and as xyRecordList, a list of record objects. Nothing in this class keeps the two
 * in step, so code that fills one must fill the other if both are read later.
 */
package com.brarivik.paxz.model;

import java.util.Date;
import java.util.List;

public class ModelUserXyReport {
	/**
	 * The two values the status field is compared against; because setStatus trims, a stored "
	 * DEALED " becomes "DEALED" and then equals STATUS_DEALED.
	 */
	public static final String STATUS_DEALING = "DEALING";//审核中
	public static final String STATUS_DEALED  = "DEALED";//已审核
	/**
     * 报告ID
     */
    private Long id;

    /**
     * 报告UUID
     */
    private String reportId;

    /**
     * 报告编号
     */
    private String reportSn;

    /**
     * 预约UUID
     */
    private String orderId;

    /**
     * 用户UUID
     */
    private String userId;

    /**
     * 用户昵称
     */
    private String userName;

    /**
     * 报告开始时间
     */
    private Date startDate;

    /**
     * 报告结束时间
     */
    private Date endDate;

    /**
     * 医生UUID
     */
    private String doctorId;

    /**
     * 医生姓名
     */
    private String doctorName;

    /**
     * 医生建议
     */
    private String doctorSuggest;

    /**
     * 诊断结果
     */
    private String diagnoseConclusion;

    /**
     * 诊断时间
     */
    private Date diagnoseTime;

    /**
     * 报告状态(DEALING|DEALED)
     */
    private String status;

    /**
     * 插入时间
     */
    private Date insertTime;

    /**
     * 插入人
     */
    private String insertBy;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 更新人
     */
    private String updateBy;

    /**
     * 排序
     */
    private Long sortOrder;

    /**
     * 状态
     */
    private Long state;

    /**
     * 记录UUID列表
     */
    private String recordIds;
    
    /**
     * Null until setXyRecordList is called, so a report read only from its own columns has
     * recordIds filled but no list, and callers must check for null before looping.
     */
    private List<ModelUserXyRecord> xyRecordList = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        // Trimming here means a value such as "  R001 " is stored and returned as "R001"; a null
        // argument leaves the field null instead of throwing.
        this.reportId = reportId == null ? null : reportId.trim();
    }

    public String getReportSn() {
        return reportSn;
    }

    public void setReportSn(String reportSn) {
        this.reportSn = reportSn == null ? null : reportSn.trim();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId == null ? null : orderId.trim();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? null : userId.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? null : userName.trim();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        // Dates are stored as the same object passed in, so changing that Date afterwards also
        // changes the report's start date.
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId == null ? null : doctorId.trim();
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName == null ? null : doctorName.trim();
    }

    public String getDoctorSuggest() {
        return doctorSuggest;
    }

    public void setDoctorSuggest(String doctorSuggest) {
        this.doctorSuggest = doctorSuggest == null ? null : doctorSuggest.trim();
    }

    public String getDiagnoseConclusion() {
        return diagnoseConclusion;
    }

    public void setDiagnoseConclusion(String diagnoseConclusion) {
        this.diagnoseConclusion = diagnoseConclusion == null ? null : diagnoseConclusion.trim();
    }

    public Date getDiagnoseTime() {
        return diagnoseTime;
    }

    public void setDiagnoseTime(Date diagnoseTime) {
        this.diagnoseTime = diagnoseTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Trimming matters for status checks: only an exact match with STATUS_DEALING or
        // STATUS_DEALED after trimming is recognised by code comparing against those constants.
        this.status = status == null ? null : status.trim();
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy == null ? null : insertBy.trim();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy == null ? null : updateBy.trim();
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public String getRecordIds() {
        return recordIds;
    }

    public void setRecordIds(String recordIds) {
        // One String for all record identifiers; how they are separated is not defined in this
        // class, and only surrounding spaces are removed.
        this.recordIds = recordIds == null ? null : recordIds.trim();
    }

	public List<ModelUserXyRecord> getXyRecordList() {
		return xyRecordList;
	}

	public void setXyRecordList(List<ModelUserXyRecord> xyRecordList) {
		this.xyRecordList = xyRecordList;
	}
    
}
