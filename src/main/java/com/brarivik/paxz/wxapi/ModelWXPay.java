/*
 * A plain bean for the seven string fields of a pay request, read and set through getters and
 * setters. toString turns it into JSON text with fastjson.
 */
package com.brarivik.paxz.wxapi;

/**
 * 微信支付预支付数据
 */
public class ModelWXPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * fastjson names keys after the getters, so this field is written under the key
     * "packageValue".
     */
    private String packageValue;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** The bean as JSON: ActivityWeb parses the prepay reply back from this text. */
    @Override
    public String toString() {
        // fastjson reads the getters, and by default it leaves out fields that are null, so unset
        // values are absent from the text rather than written as null.
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }
}
