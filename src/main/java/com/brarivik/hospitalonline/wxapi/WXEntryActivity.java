/*
 * Handles the WeChat SDK's callback for this app. onCreate builds an IWXAPI and passes the
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. onResp
 * sorts the result by errCode and, for a successful login, reads the authorization code; every
 * branch then reaches finish(), so the screen closes after any response. onNewIntent reuses the
 * api built in onCreate, so onCreate must have run first.
 */
package com.brarivik.hospitalonline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarivik.hospitalonline.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 该类为微信登录回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * These are compared against BaseResp.errCode in onResp; any other value goes to the default
     * branch.
     */
    private static final int ERR_OK = 0; //用户同意
    private static final int ERR_USER_CANCEL = -2; //用户取消
    private static final int ERR_AUTH_DENIED = -4; //用户拒绝授权

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is kept in a field because onNewIntent passes later intents to the same
        // instance.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.i("微信请求：" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("微信返回：code:" + baseResp.errCode + "    ----    type:" + baseResp.getType());
        switch (baseResp.errCode) {
            case ERR_OK:
                // The response type is checked only on success, and the cast to SendAuth.Resp runs
                // only when getType() is COMMAND_SENDAUTH.
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        //微信授权登录
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code; //请求code
                        break;
                }
                break;
            case ERR_AUTH_DENIED:
                //用户拒绝授权
                break;
            case ERR_USER_CANCEL:
                //用户取消
                break;
            default:
                //未支持返回
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent rather than the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("微信回调页面销毁");
    }

}
