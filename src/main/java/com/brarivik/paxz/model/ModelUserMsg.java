/*
 * Holds one user message, such as a friend request, as a bean of a Long id and string fields for
 * sender id, head image, real name, mobile phone, content and operated.
 */
package com.brarivik.paxz.model;

/**
 * 用户消息(好友请求等)
 */
public class ModelUserMsg {

    /**
     * Boxed Long, so an unset id reads null.
     */
    private Long id;
    private String senderId;
    private String headImg;
    private String realName;
    private String mobilePhone;
    private String content;
    /**
     * Text rather than a boolean, so whatever value was set passes through unchanged and callers
     * compare strings.
     */
    private String operated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOperated() {
        return operated;
    }

    public void setOperated(String operated) {
        this.operated = operated;
    }
}
