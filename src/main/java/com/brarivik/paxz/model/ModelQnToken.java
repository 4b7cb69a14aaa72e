/*
 * Wraps the single upload token string used for cloud storage uploads, with one getter and setter.
 */
package com.brarivik.paxz.model;

/**
 * 云存储上传凭证
 */
public class ModelQnToken {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
