package com.brarivik.hospitalonline.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of order/payInfo/get. For Alipay sign is the whole order string handed to PayTask; for
 * WeChat Pay the fields fill a PayReq (sign is then the request signature).
 */
public class PayInfo {
    private String sign;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageValue;

    public String getSign() {
        return sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }
}
