/*
 * Holds a reply's numeric code and message text; nothing here checks either value.
 */
package com.taltavel.doppler.bean;

/**
 * Plain {code, msg} reply (code 0 = done).
 */
public class WebModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
