/*
 * Holds one push notification record addressed to a user. It carries target device and channel
 * identifiers, a title and content, timing settings with a planned time, push state, time and
 * count, and the usual audit fields, plus a description and three reserved strings. It is a plain
 * data holder with no logic beyond accessors; its setters either trim text or store values
 * unchanged.
 */
package com.brarivik.paxz.model;

import java.util.Date;

public class ModelUserNotifyMsg {
	private Long id;
	private String userId;
	private String userType;
	private String pushType;
	private String deviceUuid;
	/**
	 * The Baidu push channel, account and tag are kept as trimmed strings. The field comments say
	 * the server supplies them rather than the device.
	 */
	private String baiduChannelId;// 设备渠道号(服务端提供)
	private String baiduUserId; // 百度账号（服务端提供）
	private String baiduTag;
	private String deviceOsType;
	private String msgTitle;//标题
	private String msgContent;//内容
	private String timeType;
	/**
	 * planTime is stored as given, and no link to timeType is enforced here; any relation between
	 * them is left to callers.
	 */
	private Date planTime;
	private String pushState;
	private Date pushTime;
	/**
	 * This is a boxed Long, so an unset count is null rather than 0, and callers that increment it
	 * must handle null first.
	 */
	private Long pushCount;
	private Date insertTime;
	private String insertBy;
	private Date updateTime;
	private String updateBy;
	private Long sortOrder;
	private Long state;

	/**
	 * pushDesc and the three reserved fields have no fixed meaning in this class; each is trimmed
	 * on set like the other text fields.
	 */
	private String pushDesc;
	private String reserved1;
	private String reserved2;
	private String reserved3;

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
	 * String setters trim surrounding whitespace and keep null as null, so comparisons against
	 * these values need no extra trimming.
	 */
	public void setUserId(String value) {
		this.userId = value == null ? null : value.trim();
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String value) {
		this.userType = value == null ? null : value.trim();
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String value) {
		this.pushType = value == null ? null : value.trim();
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public void setDeviceUuid(String value) {
		this.deviceUuid = value == null ? null : value.trim();
	}

	public String getBaiduChannelId() {
		return baiduChannelId;
	}

	public void setBaiduChannelId(String value) {
		this.baiduChannelId = value == null ? null : value.trim();
	}

	public String getBaiduUserId() {
		return baiduUserId;
	}

	public void setBaiduUserId(String value) {
		this.baiduUserId = value == null ? null : value.trim();
	}

	public String getBaiduTag() {
		return baiduTag;
	}

	public void setBaiduTag(String value) {
		this.baiduTag = value == null ? null : value.trim();
	}

	public String getDeviceOsType() {
		return deviceOsType;
	}

	public void setDeviceOsType(String value) {
		this.deviceOsType = value == null ? null : value.trim();
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String value) {
		this.msgTitle = value == null ? null : value.trim();
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String value) {
		this.timeType = value == null ? null : value.trim();
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public String getPushState() {
		return pushState;
	}

	public void setPushState(String value) {
		this.pushState = value == null ? null : value.trim();
	}

	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	public Long getPushCount() {
		return pushCount;
	}

	public void setPushCount(Long pushCount) {
		this.pushCount = pushCount;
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

	public String getPushDesc() {
		return pushDesc;
	}

	public void setPushDesc(String value) {
		this.pushDesc = value == null ? null : value.trim();
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String value) {
		this.reserved1 = value == null ? null : value.trim();
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String value) {
		this.reserved2 = value == null ? null : value.trim();
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String value) {
		this.reserved3 = value == null ? null : value.trim();
	}

	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * Unlike msgTitle and the other text fields, the content is stored without trimming, so its
	 * leading and trailing whitespace and line breaks are kept.
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
