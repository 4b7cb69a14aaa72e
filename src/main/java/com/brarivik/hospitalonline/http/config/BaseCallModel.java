/*
 * Generic reply envelope: T is the payload type each request declares, e.g. Boolean for address
 * updates in AddressListActivity, while code and msg carry status and message text.
 */
package com.brarivik.hospitalonline.http.config;

/**
 * 医院服务器的统一返回：{"code":0,"msg":"...","data":...}，code 0 为成功，110 为登录失效
 */
public class BaseCallModel<T> {
    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
