/*
 * Holds one message exchanged between a user and a doctor: sender, receiver, text or file details,
 * a status and audit fields, plus display-only head image and real name fields for both parties.
 * Identity is the numeric id alone, because equals and hashCode read only getId. Once ids are set,
 * instances can therefore be deduplicated in hash-based collections.
 */
package com.brarivik.paxz.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class ModelUserAndDoctorMsg {

	private Long id;
	private String userId;
	private String doctorId;
	private String sender;
	private String receiver;
	private String text;
	private String type;
	private String fileType;
	private String filePath;
	private String msgStatus;
	
	/**
	 * fastjson applies this pattern to this Date field when it serializes the object to text;
	 * updateTime below carries the same pattern.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date insertTime;
	private String insertBy;
	
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date updateTime;
	private String updateBy;
	private Long sortOrder;
	private Long state;
	
	/**
	 * 用户头像
	 */
	private String userHeadImg = null;
	
	/**
	 * 医生头像
	 */
	private String doctorHeadImg = null;
	
	/**
	 * 用户姓名
	 */
	private String userRealName = null;
	
	/**
	 * 医生姓名
	 */
	private String doctorRealName = null;
	
	/**
	 * Two messages are equal only when both ids are non-null and hold the same long value. The
	 * comparison uses longValue(), because == on two Long objects compares references. A message
	 * with a null id is unequal to every object, itself included. Other fields never take part, so
	 * a message with id 7 equals any other message with id 7 whatever its text.
	 */
	@Override
	public boolean equals(Object o) {
		if((o instanceof ModelUserAndDoctorMsg)){
			ModelUserAndDoctorMsg otherMsg = (ModelUserAndDoctorMsg) o;
			if(this.getId()!=null && otherMsg.getId()!=null && this.getId().longValue()==otherMsg.getId().longValue()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Stays consistent with equals: equal ids give the same Long hash. Every null id hashes to 0,
	 * which does no harm since such messages never compare equal.
	 */
	@Override
	public int hashCode() {
		return this.getId() == null ? 0 : this.getId().hashCode();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String value) {
		this.userId = value == null ? null : value.trim();
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String value) {
		this.doctorId = value == null ? null : value.trim();
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String value) {
		this.sender = value == null ? null : value.trim();
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String value) {
		this.receiver = value == null ? null : value.trim();
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		// Message text is trimmed on set, so leading or trailing spaces and line breaks are
		// dropped.
		this.text = value == null ? null : value.trim();
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value == null ? null : value.trim();
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String value) {
		this.fileType = value == null ? null : value.trim();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String value) {
		this.filePath = value == null ? null : value.trim();
	}

	public String getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(String value) {
		this.msgStatus = value == null ? null : value.trim();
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

	public void setInsertBy(String value) {
		this.insertBy = value == null ? null : value.trim();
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

	public void setUpdateBy(String value) {
		this.updateBy = value == null ? null : value.trim();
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

	public String getUserHeadImg() {
		return userHeadImg;
	}

	/**
	 * Unlike the stored message fields, the display fields for head images and names are set
	 * without trimming.
	 */
	public void setUserHeadImg(String userHeadImg) {
		this.userHeadImg = userHeadImg;
	}

	public String getDoctorHeadImg() {
		return doctorHeadImg;
	}

	public void setDoctorHeadImg(String doctorHeadImg) {
		this.doctorHeadImg = doctorHeadImg;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getDoctorRealName() {
		return doctorRealName;
	}

	public void setDoctorRealName(String doctorRealName) {
		this.doctorRealName = doctorRealName;
	}

}
