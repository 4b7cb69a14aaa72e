/*
 * Holds one message exchanged between a user and the party identified by managerId: sender,
 * receiver, text or file reference, a status string, and insert/update audit fields with sort
 * order and state. It is a plain data holder with no behaviour beyond accessors. Unlike the doctor
 * message type it declares no equals or hashCode, so two instances are equal only when they are
 * the same object.
 */
package com.brarivik.paxz.model;

import java.util.Date;

public class ModelUserAndGmMsg {

	private Long id;
	private String userId;
	private String managerId;
	private String sender;
	private String receiver;
	private String text;
	private String type;
	private String fileType;
	private String filePath;
	private String msgStatus;
	private Date insertTime;
	private String insertBy;
	private Date updateTime;
	private String updateBy;
	private Long sortOrder;
	private Long state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Every String setter here trims surrounding whitespace and keeps null as null; the Long and
	 * Date setters store values as given.
	 */
	public void setUserId(String value) {
		this.userId = value == null ? null : value.trim();
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String value) {
		this.managerId = value == null ? null : value.trim();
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
		// The message body is trimmed too, so text made only of spaces is stored as the empty
		// string.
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
}
