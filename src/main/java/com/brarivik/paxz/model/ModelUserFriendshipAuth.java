/*
 * Records, for one owner user and one friend user, a set of permission values held as strings, one
 * for each kind of record or report that may be viewed.
 */
package com.brarivik.paxz.model;

public class ModelUserFriendshipAuth {

	//好友关系用户ID
	private String friendUserId;
		
	//关系拥有者用户ID
	private String userId;
	
	/**
	 * The permission setters trim their input and keep null as null, while the two user id setters
	 * store values unchanged.
	 */
	private String seeXyRecordAuth;
	
	private String seeXyReportAuth;
	
	private String seeSgtzRecordAuth;
	
	//查看血糖记录权限
	private String seeXtRecordAuth;

	public String getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(String friendUserId) {
		this.friendUserId = friendUserId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSeeXyRecordAuth() {
		return seeXyRecordAuth;
	}

	public void setSeeXyRecordAuth(String value) {
		this.seeXyRecordAuth = value == null ? null : value.trim();
	}

	public String getSeeXyReportAuth() {
		return seeXyReportAuth;
	}

	public void setSeeXyReportAuth(String value) {
		this.seeXyReportAuth = value == null ? null : value.trim();
	}

	public String getSeeSgtzRecordAuth() {
		return seeSgtzRecordAuth;
	}

	public void setSeeSgtzRecordAuth(String value) {
		this.seeSgtzRecordAuth = value == null ? null : value.trim();
	}

	public String getSeeXtRecordAuth() {
		return seeXtRecordAuth;
	}

	public void setSeeXtRecordAuth(String value) {
		this.seeXtRecordAuth = value == null ? null : value.trim();
	}
}
