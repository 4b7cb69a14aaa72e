/*
 * Receives payment results from the WeChat SDK and turns them into app broadcasts. It uses the
 * shared IWXAPI from WXOperation.wxRegister, whose handleIntent feeds onResp. A pay response
 * becomes WX_PAY_SUCCEED with no extras, or WX_PAY_FAILED with a description that separates a user
 * cancel from other errors. The activity then closes with a slide-down animation.
 */
package com.brarivik.paxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brarivik.paxz.R;
import com.brarivik.paxz.constant.ConstantApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信支付的返回结果，结果以广播形式发出
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api=null;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wx);
        // Reuses the cached api, so WX_APP_ID must be set before that instance is first created.
        api =  WXOperation.wxRegister(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 请求回调
    @Override
    public void onReq( BaseReq req) {

    }

    // 请求返回
    @Override
    public void onResp( BaseResp resp) {
        Log.e("paxz","微信支付请求返回值= "+resp.errCode);
        // Only pay commands are handled; any other response type leaves the activity open.
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode== BaseResp.ErrCode.ERR_OK){// 支付成功
                Intent intent =new Intent();
                intent.setAction(WXOperation.WX_PAY_SUCCEED);
                this.sendBroadcast(intent);
                this.closeCurrentActivity();
                Log.e("paxz", "entryActivity 微信登录请求返回值= " + resp.errCode + " 微信支付成功");
            }else if(resp.errCode== BaseResp.ErrCode.ERR_USER_CANCEL){// 用户取消支付
                Intent intent =new Intent();
                intent.setAction(WXOperation.WX_PAY_FAILED);
                intent.putExtra(WXOperation.WX_PAY_FAILED_DESC,"微信支付失败，用户取消操作");
                this.sendBroadcast(intent);
                this.closeCurrentActivity();
            }else{// 支付失败
                // Every remaining code, for example ERR_COMM or ERR_SENT_FAILED, gets the generic
                // failure description.
                Intent intent =new Intent();
                intent.setAction(WXOperation.WX_PAY_FAILED);
                intent.putExtra(WXOperation.WX_PAY_FAILED_DESC,"微信支付失败");
                this.sendBroadcast(intent);
                this.closeCurrentActivity();
            }
        }
    }

    public void closeCurrentActivity() {
        this.finish();
        // Needs API level 5 and must follow finish to override that exit's default transition, the
        // same as in WXEntryActivity.
        if (ConstantApp.SDK_VERSION >= android.os.Build.VERSION_CODES.ECLAIR) {
            this.overridePendingTransition(R.anim.no_anim, R.anim.activity_disappear_to_bottom);
        }
    }
}
