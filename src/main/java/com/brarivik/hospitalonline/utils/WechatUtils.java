/*
 * Builds a WeChat PayReq entirely from the server's PayInfo and sends it through an IWXAPI
 * registered with the same app id.
 */
package com.brarivik.hospitalonline.utils;

import android.app.Activity;

import com.brarivik.hospitalonline.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的签名信息调起微信，结果由 wxapi.WXPayEntryActivity 通过 PayNotifyEvent 返回
 */
public class WechatUtils {
    public static void pay(Activity activity, PayInfo payInfo, String orderId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payInfo.getAppid());
        // registerApp runs before sendReq so the request goes out under the app id taken from
        // PayInfo.
        api.registerApp(payInfo.getAppid());
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.packageValue = payInfo.getPackageValue();
        req.sign = payInfo.getSign();
        // extData carries the order id along with the payment request.
        req.extData = orderId;
        api.sendReq(req);
    }
}
