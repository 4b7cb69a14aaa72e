/*
 * Event message with one flag, set once in the constructor and read only through isSuccess.
 */
package com.brarivik.hospitalonline.bean.event;

/**
 * paxz 登录结束后发出，success 为 paxz 登录是否成功
 */
public class LoginEvent {
    private boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
