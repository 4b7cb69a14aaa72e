/*
 * Holds the broadcast actions and extra keys shared by the login and payment callback screens,
 * plus static helpers that call the WeChat SDK. wxRegister creates and registers one cached IWXAPI
 * on first use, and the send methods reuse that cached object. Because of this, wxRegister or
 * isWxApiEnable must run before sendWXAuthRequest or sendWXPayRequest. WX_APP_ID must be set
 * before that first registration, because the cached instance keeps the id it was created with.
 */
package com.brarivik.paxz.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 封装与微信接口相关的操作
 */
public class WXOperation {
    // 和微信有关的广播
    // 登录失败广播
    public static final String WX_LOGIN_FAILED="com.brarivik.paxz.wxlogin.failed";
    // 登录失败信息关键字
    public static final String WX_LOGIN_FAILED_DESC="wxLoginFailedDesc";
    // 登录成功的广播
    public static final String WX_LOGIN_SUCCEED="com.brarivik.paxz.wxlogin.succeed";
    // 登录成功的授权code关键字
    public static final String WX_LOGIN_SUCCEED_CODE="wxLoginSucceedCode";

    // 微信支付相关广播
    public static final String WX_PAY_SUCCEED="com.brarivik.paxz.wxpay.succeed";
    public static final String WX_PAY_FAILED="com.brarivik.paxz.wxpay.failed";
    public static final String WX_PAY_FAILED_DESC="wxPayFailedDesc";


    /**
     * Created once by wxRegister and kept for the life of the process. Later calls return the same
     * instance, whatever context they pass.
     */
    private static IWXAPI wxApi;// 微信api对象
    public static String WX_APP_ID = "";// 微信应用id

    /**
     * 微信注册
     */
    public static IWXAPI wxRegister(Context  context) {
        if (wxApi == null) {
            // 微信注册
            wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
            // 注册appid到微信
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    /**
     * 检查微信服务是否可用（是否有安装微信）
     */
    public static boolean isWxApiEnable(Context context){
        // Goes through wxRegister, so checking whether the app is installed also creates and
        // registers the shared api.
        if(WXOperation.wxRegister(context).isWXAppInstalled()){
            return true;
        }
        return false;
    }

    /**
     * 发送微信登陆请求
     */
    public static void sendWXAuthRequest(){
        // 构建请求对象
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 请求标识
        req.state = "paxz";
        // 微信注册
        wxApi.registerApp(WX_APP_ID);
        // The reply is delivered to WXEntryActivity as a SendAuth.Resp, where it becomes a login
        // broadcast.
        wxApi.sendReq(req);
    }

    /**
     * 发送微信支付请求
     * @param wxPay 微信支付对象
     */
    public static void sendWXPayRequest(ModelWXPay wxPay){
        Log.e("paxz","发起支付对象=="+wxPay.toString());
        // 构建支付对象
        PayReq req=new PayReq();
        // appId comes from WX_APP_ID and not from wxPay. The remaining fields, including sign, are
        // copied unchanged; nothing here computes or checks them.
        req.appId = WX_APP_ID;
        req.partnerId = wxPay.getPartnerid();
        req.prepayId = wxPay.getPrepayid();
        req.nonceStr = wxPay.getNoncestr();
        req.timeStamp = wxPay.getTimestamp();
        req.packageValue = wxPay.getPackageValue();
        req.sign = wxPay.getSign();
        // 微信注册
        wxApi.registerApp(WX_APP_ID);
        // 发送支付请求
        wxApi.sendReq(req);
    }

    /**
     * 跳转下载微信的页面
     */
    public static void downloadWeChat(Context context) throws Exception{
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri
                    .parse("http://dldir1.qq.com/weixin/android/weixin625android620.apk");
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            // Rethrows unchanged, so a failure such as no activity handling the VIEW intent
            // reaches the caller.
            throw e;
        }
    }
}
