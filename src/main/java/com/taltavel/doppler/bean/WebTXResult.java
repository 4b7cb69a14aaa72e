package com.taltavel.doppler.bean;

/**
 * Reply envelope of the fetal-monitor server: {code, msg, result}; msg is "success" when it worked.
 */
public class WebTXResult {
    public int code;
    public String msg;
    public Object result;
}
