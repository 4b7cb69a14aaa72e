package com.brarivik.hospitalonline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarivik.hospitalonline.bean.event.PayNotifyEvent;
import com.brarivik.hospitalonline.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 该类为微信支付回调页面：支付界面返回后通知 PayActivity 去服务器查询支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.i("微信请求：" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("微信支付返回：code:" + baseResp.errCode + "    ----    type:" + baseResp.getType());
        // Whatever the client reports, PayActivity asks the server whether the order is paid.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayNotifyEvent());
        }
        finish();
    }
}
