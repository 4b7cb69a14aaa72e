/*
 * Receives the WeChat SDK's callbacks for login and message sharing and turns them into app
 * broadcasts. onCreate and onNewIntent pass each incoming intent to an IWXAPI, which then calls
 * onResp. A login response becomes a WX_LOGIN_SUCCEED broadcast carrying the auth code, or a
 * WX_LOGIN_FAILED broadcast with a description chosen by error code. A share response only closes
 * the screen, and every handled response, as well as the back key, ends in closeCurrentActivity.
 */
package com.brarivik.paxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brarivik.paxz.R;
import com.brarivik.paxz.constant.ConstantApp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享的回调，结果以广播形式发出
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Assigned in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having
     * run first.
     */
    private IWXAPI api = null;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wx);
        // Builds its own IWXAPI from the current WX_APP_ID rather than the cached one in
        // WXOperation, so WX_APP_ID must already be set when this screen starts.
        api = WXAPIFactory.createWXAPI(this, WXOperation.WX_APP_ID);
        // handleIntent reads the SDK extras in the launch intent and calls onReq or onResp on this
        // object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the running activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    // 请求回调
    @Override
    public void onReq( BaseReq req) {

    }

    // 请求返回,  分享回调走这里
    @Override
    public void onResp( BaseResp response) {
        // Login replies arrive as SendAuth.Resp. Any response type other than this or
        // SendMessageToWX.Resp is ignored and leaves the activity open.
        if(response instanceof SendAuth.Resp) {
            Log.e("paxz", "微信登录请求返回值= " + response.errCode+" resp type = "+response.getClass().getName());
            if(response.errCode==BaseResp.ErrCode.ERR_OK){// 登录成功
                Log.e("paxz", "entryActivity 微信请求返回成功");
                // This one-time authorisation code is what listeners read back under
                // WX_LOGIN_SUCCEED_CODE.
                String code = ((SendAuth.Resp) response).code;
                Intent intent = new Intent();
                intent.setAction(WXOperation.WX_LOGIN_SUCCEED);
                // Setting the package limits delivery of the success broadcast to receivers inside
                // this app.
                intent.setPackage(getPackageName());
                intent.putExtra(WXOperation.WX_LOGIN_SUCCEED_CODE, code);
                sendBroadcast(intent);
                closeCurrentActivity();
            }else if(response.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                Log.e("paxz","entryActivity 微信请求返回取消");
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"用户取消操作");
                sendBroadcast(intent);
                closeCurrentActivity();
            }else if(response.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED){
                Log.e("paxz","entryActivity 微信请求返回认证失败");
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"微信认证失败");
                sendBroadcast(intent);
                closeCurrentActivity();
            }else if(response.errCode==BaseResp.ErrCode.ERR_SENT_FAILED){
                Log.e("paxz","entryActivity 微信请求返回请求失败");
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"登陆请求失败，请检查网络状态");
                sendBroadcast(intent);
                closeCurrentActivity();
            }else if(response.errCode==BaseResp.ErrCode.ERR_UNSUPPORT){
                Log.e("paxz","entryActivity 微信请求返回不支持");
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"微信不支持");
                sendBroadcast(intent);
                closeCurrentActivity();
            }else if(response.errCode==BaseResp.ErrCode.ERR_COMM){
                Log.e("paxz","entryActivity 微信请求返回一般错误");
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"一般错误，请重试");
                sendBroadcast(intent);
                closeCurrentActivity();
            }else{
                // Any error code not matched above still produces WX_LOGIN_FAILED, so every login
                // reply yields exactly one of the two login actions.
                Intent intent=new Intent();
                intent.setAction(WXOperation.WX_LOGIN_FAILED);
                intent.putExtra(WXOperation.WX_LOGIN_FAILED_DESC,"未知错误");
                sendBroadcast(intent);
                closeCurrentActivity();
            }
        } else if (response instanceof SendMessageToWX.Resp) {
            // Sharing results are not broadcast; the screen just closes.
            closeCurrentActivity();
        }
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Back goes through closeCurrentActivity so it plays the same exit animation, and
        // returning true consumes the event. Other keys return false without reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCurrentActivity();
            return true;
        } else {
            return false;
        }
    }

    public void closeCurrentActivity() {
        this.finish();
        // overridePendingTransition exists from API level 5 (ECLAIR), so older versions skip it.
        // It is called right after finish so that it replaces the default transition for this
        // exit.
        if (ConstantApp.SDK_VERSION >= android.os.Build.VERSION_CODES.ECLAIR) {
            this.overridePendingTransition(R.anim.no_anim, R.anim.activity_disappear_to_bottom);
        }

    }

}
