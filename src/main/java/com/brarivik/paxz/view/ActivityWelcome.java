/*
 * Splash screen that routes the app at launch. On create it asks for external storage write
 * permission where runtime permissions apply (Android M and later), starts the push service, loads
 * the locally saved user into the application, and schedules enterAppRunnable after 1250 ms. The
 * runnable compares the installed version name with the one stored under APP_VERSION_NAME: a match
 * goes to the web login page or ActivityEntrance, a difference shows the guide fragment. onDestroy
 * removes the pending runnable, so a destroyed splash never routes.
 */
package com.brarivik.paxz.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpRequest;

public class ActivityWelcome extends BaseActivity {

    /**
     * Request code passed with the storage permission request.
     */
    private static int REQUEST_EXTERNAL_STRONGE = 1;
    private Handler handler = new Handler();
    private Runnable enterAppRunnable = new Runnable() {
        @Override
        public void run() {
            String currentVersionName = ToolsContext.obtainAppVersionName(ActivityWelcome.this);
            String localVersionName = ToolsContext.obtainStringValueByKey(ActivityWelcome.this, "FILE_NAME_APP", "APP_VERSION_NAME");
            // Any difference between the installed and stored version names shows the guide
            // instead of routing onward.
            if(currentVersionName.equals(localVersionName)){
                enterUserLoginOrEntrance();
            }else{
                showWelcomeGuide();
            }
        }
    };
    @Override
    public void initTitle(){
        title = "欢迎界面";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_welcome);
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //如果没有读写存储的权限，去申请读写存储的权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STRONGE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the delayed routing from starting activities or fragments
        // after this screen is gone.
        if(handler != null){
            handler.removeCallbacks(enterAppRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void loadContent() {
        initBDPushService();
        // The saved user is stored on the application before the routing runs, since
        // enterUserLoginOrEntrance decides by the application's user.
        ModelUser user = ToolsLocalUserData.readLocalUserData(application());
        application().setUser(user);

        HeartRateApi.getInstance().checkUserId(user, "111111111");
        handler.postDelayed(enterAppRunnable, 1250);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed so the splash can't be left before it routes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initBDPushService(){
        String api_key = ToolsContext.obtainMetaValue(this, "api_key");
        // login type 0: authenticate with the API key
        PushManager.startWork(getApplicationContext(),
                0,
                api_key);
    }
    private void showWelcomeGuide(){
        FragmentWelcomeGuide welcomeFragment = new FragmentWelcomeGuide();
        replaceFragment(welcomeFragment, "FragmentWelcomeGuide", R.id.activity_welcome_content, null);
    }
    public void enterUserLoginOrEntrance(){
        // With no user, the web login page opens without a title bar (request code 100); otherwise
        // ActivityEntrance opens. Either way this splash closes with no animation so it does not
        // stay in the back stack.
        if(application().getUser_2() == null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("showTitle", false);
            enterWebForResult(WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/login", bundle, 100);
            closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.no_anim});
        }else {
            Intent intent = new Intent(this, ActivityEntrance.class);
            startIntent(intent, new int[]{R.anim.activity_appear_from_center, R.anim.no_anim});
            closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.no_anim});
        }
    }
}
