/*
 * Holds the single user_id string returned when a user id is checked, with a plain getter and
 * setter.
 */
package com.brarivik.paxz.model;

/**
 * 校验心电用户(checkUserId)返回数据
 */
public class ModelCheckFamilyUser {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
