/*
 * Carries one push message with four string fields: id, msgType, receiverId and title.
 */
package com.brarivik.paxz.model;

/**
 * 推送消息内容. msgType: CHAT_MSG, NEW_FRIEND_REQ, XY_ABNORMAL, XT_ABNORMAL, REPORT_HAS_CONCLUSION,
 * APP_HELPER_MSG, NOTIFY_MSG, XZ_CONCLUSION; id 为对应的医生id或记录id.
 */
public class ModelNotifyMsg {

	private String id;
	/**
	 * A plain String, so any value is accepted; code that branches on it must compare exact
	 * strings, including case.
	 */
	private String msgType;
	private String receiverId;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
