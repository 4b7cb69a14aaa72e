/*
 * Runs a login screen that signs a user in either with a mobile phone number and password or with
 * a WX authorization code that arrives by broadcast. Values saved in the "FILE_NAME_USER" store
 * prefill the two fields and start a login at once when both are valid, both in loadContent and in
 * onNewIntent. Each login runs a TaskWebAsync whose tag routes its callbacks: onTaskStart shows a
 * progress dialog, onTaskExecute posts the request and parses the response, and onTaskFinished
 * passes the ModelWebResp to the matching completion method. On success the user is stored locally
 * and in the application, and ActivityEntrance replaces this screen. The register and
 * password-retrieval screens are fragments added over a content container and closed by the back
 * key.
 */
package com.brarivik.paxz.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsJSON;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.wxapi.WXOperation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the listener for its buttons, the password editor action, the ensure
 * dialog and its web tasks, so each callback tells its cases apart by view id, dialog tag or task
 * tag.
 */
public class ActivityUserLogin extends BaseActivity implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUDialogEnsure.OnDialogEnsureListener, HaiWaiUClearEditText.OnEditorActionListener {

    private ImageView userHeadImgIV = null;
    private HaiWaiUClearEditText mobilePhoneET = null;
    private HaiWaiUClearEditText passwordET = null;
    private Button retrievePasswordBtn = null;
    private Button userLoginBtn = null;
    private Button userRegisterBtn = null;
    private Button userLoginByWXBtn = null;

    /**
     * Marks the "not installed" dialog so onDialogEnsure acts only for this dialog and not for any
     * other ensure dialog that reports to this listener.
     */
    private final String DIALOG_TAG_WX_NOT_INSTALL = "DIALOG_TAG_WX_NOT_INSTALL";

    /**
     * The two task tags must stay distinct, because onTaskStart, onTaskExecute and onTaskFinished
     * compare task.getTag() against them in this order and act on the first match.
     */
    public final String TASK_TAG_USER_LOGIN = "TASK_TAG_DOCTOR_LOGIN";
    public final String TASK_TAG_USER_LOGIN_BY_WX = "TASK_TAG_USER_LOGIN_BY_WX";

    @Override
    public void initTitle() {
        title = "用户登录";
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because findViewById needs the layout.
        // initView must come before setListener and loadContent, because both use the view fields
        // it fills.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_login);
        this.recoverData(savedInstanceState);
        this.initView();
        this.setListener();
        this.loadContent();
    }
    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#recoverData(android.os.Bundle)
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the prefill and auto-login from loadContent but does not register the receiver
        // again, so WX results still depend on the registration done in loadContent, which lasts
        // until onDestroy.
        super.onNewIntent(intent);
        String mobilePhone = null;
        String password = null;
        String headImg = null;
        mobilePhone = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE");
        password = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_PASSWORD");
        headImg = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG");
        this.mobilePhoneET.setContent(mobilePhone);
        this.passwordET.setContent(password);
        // Auto-login needs both saved values to be valid; a saved phone number alone only fills in
        // the field.
        if (ToolsDataValidate.isValidStr(mobilePhone) && ToolsDataValidate.isValidStr(password)) {
            this.userLogin();
        }
        if (ToolsDataValidate.isValidStr(headImg)) {
            ImageLoader.getInstance().displayImage(headImg, this.userHeadImgIV);
        } else {
            this.userHeadImgIV.setImageResource(R.mipmap.icon_user_head);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Removes the receiver registered in loadContent before the activity is torn down, so
        // Android does not report a leaked receiver.
        this.unregisterWXOperationReceiver();
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press closes at most one overlay, the register fragment first and then the
        // retrieve-password fragment. With neither open it calls backToDesktop instead of
        // finishing, and it returns true so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.findFragmentByTag("FragmentUserRegister") != null) {
                this.removeFragment(this.findFragmentByTag("FragmentUserRegister"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            }
            if (this.findFragmentByTag("FragmentUserRetrievePassword") != null) {
                this.removeFragment(this.findFragmentByTag("FragmentUserRetrievePassword"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            }
            this.backToDesktop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#initView()
     */
    @Override
    public void initView() {
        // The casts assume the layout declares these ids with these view types; a mismatch throws
        // ClassCastException during onCreate.
        this.userHeadImgIV = (ImageView) this.findViewById(R.id.activity_user_login_user_head_img_iv);
        this.mobilePhoneET = (HaiWaiUClearEditText) this.findViewById(R.id.activity_user_login_user_name_et);
        this.passwordET = (HaiWaiUClearEditText) this.findViewById(R.id.activity_user_login_password_et);
        this.retrievePasswordBtn = (Button) this.findViewById(R.id.activity_user_login_retrieve_password_btn);
        this.userLoginBtn = (Button) this.findViewById(R.id.activity_user_login_user_login_btn);
        this.userRegisterBtn = (Button) this.findViewById(R.id.activity_user_login_user_register_btn);
        this.userLoginByWXBtn = (Button) this.findViewById(R.id.activity_user_login_user_login_by_wx_btn);
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#setListener()
     */
    @Override
    public void setListener() {
        this.retrievePasswordBtn.setOnClickListener(this);
        this.userLoginBtn.setOnClickListener(this);
        this.userRegisterBtn.setOnClickListener(this);
        this.userLoginByWXBtn.setOnClickListener(this);
        // Only the password field gets the editor-action listener, so the IME action on the phone
        // field never submits the login.
        this.passwordET.setOnEditorActionListener(this);
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.base.BaseActivity#loadContent()
     */
    @Override
    public void loadContent() {
        String mobilePhone = null;
        String password = null;
        String headImg = null;
        // Sets up how the fields look first, then fills them from storage, and registers the WX
        // receiver last.
        this.mobilePhoneET.hideBottomLine();
        this.passwordET.hideBottomLine();
        this.mobilePhoneET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);
        this.passwordET.setTitleImgRes(R.mipmap.icon_et_password);
        this.mobilePhoneET.setContentHint("手机号");
        this.passwordET.setContentHint("密码");
        this.mobilePhoneET.setContentInputType(InputType.TYPE_CLASS_PHONE);
        // IME_ACTION_GO on the password field is the action id that onEditorAction checks for.
        this.passwordET.setImeOptions(EditorInfo.IME_ACTION_GO);
        mobilePhone = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE");
        password = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_PASSWORD");
        headImg = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG");
        this.mobilePhoneET.setContent(mobilePhone);
        this.passwordET.setContent(password);
        if (ToolsDataValidate.isValidStr(mobilePhone) && ToolsDataValidate.isValidStr(password)) {
            this.userLogin();
        }
        if (ToolsDataValidate.isValidStr(headImg)) {
            ImageLoader.getInstance().displayImage(headImg, this.userHeadImgIV);
        } else {
            this.userHeadImgIV.setImageResource(R.mipmap.icon_user_head);
        }
        // Registration happens here only, once per onCreate, and is paired with the unregister in
        // onDestroy.
        this.registerWXOperationReceiver();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Hides the keyboard for both fields before any button action, including actions that open
        // a fragment or dialog.
        this.closeKeyBroad(this.passwordET.obtainContentET());
        this.closeKeyBroad(this.mobilePhoneET.obtainContentET());
        switch (v.getId()) {
            case R.id.activity_user_login_retrieve_password_btn: {
                this.showUserRetrievePassword();
            } break;
            case R.id.activity_user_login_user_login_btn: {
                this.userLogin();
            } break;
            case R.id.activity_user_login_user_register_btn: {
                this.showUserRegister(null);
            } break;
            case R.id.activity_user_login_user_login_by_wx_btn: {
                // When the WX API is usable, only the request is sent here. The outcome is handled
                // by the receiver, which reacts to the success and failure broadcasts. Otherwise a
                // tagged ensure dialog offers the download through onDialogEnsure.
                if (WXOperation.isWxApiEnable(this)) {
                    WXOperation.sendWXAuthRequest();
                } else {
                    this.showEnsureDialog("该设备还没有安装微信", "安装", this.DIALOG_TAG_WX_NOT_INSTALL, this, null, true);
                }
            } break;
        }
    }

    @Override
    public boolean onEditorAction(View v, TextView textView, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.activity_user_login_password_et: {
                // Accepts IME_ACTION_GO with no key event, which is the soft-keyboard case, or a
                // hardware Enter key. When there is a key event, only ACTION_DOWN passes, so one
                // Enter press (down then up) logs in once, not twice. Returning true consumes the
                // action; every other case returns false.
                if ((actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    this.userLogin();
                    return true;
                }
            } break;
            default : {
            } break;
        }
        return false;
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        // An exception from downloadWeChat, for example when no app can open the download, shows a
        // toast instead of escaping the callback.
        if (this.DIALOG_TAG_WX_NOT_INSTALL.equals(dialog.getTag())) {
            try {
                WXOperation.downloadWeChat(this);
            } catch (Exception e) {
                this.showToast("未安装浏览器");
            }
        }
    }

    /**
     * 展示用户注册界面
     *
     */
    private void showUserRegister(String wxOpenId) {
        // wxOpenId is null when the user taps the register button. It holds the String result of a
        // WX login that came back as "ERROR".
        FragmentUserRegister fragment = new FragmentUserRegister();
        fragment.wxOpenId = wxOpenId;
        // The tag must match the lookup in onKeyDown, or the back key cannot close this fragment.
        this.addFragment(fragment, "FragmentUserRegister", R.id.activity_user_login_content, new int[]{R.anim.activity_appear_from_right, R.anim.no_anim});
    }

    /**
     * 展示密码找回界面
     *
     */
    private void showUserRetrievePassword() {
        // The tag must match the lookup in onKeyDown for the same reason as the register fragment.
        this.addFragment(new FragmentUserRetrievePassword(), "FragmentUserRetrievePassword", R.id.activity_user_login_content, new int[]{R.anim.activity_appear_from_right, R.anim.no_anim});
    }

    /**
     * 免登录
     *
     * @param mobilePhone 手机号
     * @param password 密码
     * @param autoLogin 是否自动登录
     */
    public void userLogin(String mobilePhone, String password, boolean autoLogin) {
        // The null checks let this be called before initView has set the fields. When autoLogin is
        // false the fields are only filled; when it is true the private userLogin validates and
        // sends them.
        if (this.mobilePhoneET != null) {
            this.mobilePhoneET.setContent(mobilePhone);
        }
        if (this.passwordET != null) {
            this.passwordET.setContent(password);
        }
        if (autoLogin) {
            this.userLogin();
        }
    }

    /**
     * 用户登录
     *
     */
    private void userLogin(){
        String mobilePhone = null;
        String password = null;
        mobilePhone = this.mobilePhoneET.obtainContent();
        password = this.passwordET.obtainContent();
        // Checks the phone number before the password, and shows a toast and returns at the first
        // missing value, so no request is sent.
        if (!ToolsDataValidate.isValidStr(mobilePhone)) {
            this.showToast("请输入手机号");
            return;
        }
        if (!ToolsDataValidate.isValidStr(password)) {
            this.showToast("请输入密码");
            return;
        }
        this.closeKeyBroad(this.mobilePhoneET.obtainContentET());
        this.closeKeyBroad(this.passwordET.obtainContentET());
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobilePhone", mobilePhone);
        // The password goes into the request only as the ToolsMD5.Md5_32 digest of the typed text.
        param.put("password", ToolsMD5.Md5_32(password));
        // TASK_TAG_USER_LOGIN routes this task's start, execute and finish callbacks to the
        // phone-login branches.
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/loginByMobilePhone.do", TASK_TAG_USER_LOGIN, param);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 用户登录完成
     *
     * @param result
     */
    private void userLoginComplete(Object result) {
        try {
            // The dialog opened by onTaskStart is closed first, so it also goes away when a later
            // step throws. Any exception in this method, such as a null or non-ModelWebResp
            // result, is caught and ignored, and the user stays on this screen.
            this.closeProgressDialog();
            ModelWebResp webResp = (ModelWebResp) result;
            this.showToast(webResp.getResultMessage());
            // userDataVaildated is set for every "SUCC" response. Nothing else happens unless the
            // result object is a ModelUser.
            if ("SUCC".equals(webResp.getTransStates())) {
                // 校验医生数据
                this.application().userDataVaildated = true;
                if (webResp.getResultObject() instanceof ModelUser) {
                    ModelUser modelUser = (ModelUser) webResp.getResultObject();
                    String mobilePhone = null;
                    // The phone number saved is the one typed in the field; the WX path saves
                    // modelUser.getMobilePhone() instead.
                    mobilePhone = this.mobilePhoneET.obtainContent();
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_JSON_INFO", ToolsJSON.toJSON(modelUser));
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE", mobilePhone);
                    // The plain password key is overwritten with an empty string, while the value
                    // from modelUser.getPassword() is stored under KEY_USER_PASSWORD_MD5.
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD", "");
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5", modelUser.getPassword());
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG", modelUser.getHeadImg());
                    ToolsLocalUserData.saveLocalUserData(this.application(), modelUser); // 保存本地用户数据
                    this.application().setUser(modelUser);
                    this.application().bindingMobileDevice(null, null, null);
                    HeartRateApi.getInstance().checkUserId(modelUser, "111111111");
                    // Starts ActivityEntrance and then closes this activity, so going back from
                    // the entrance does not return to the login screen.
                    Intent intent = new Intent(this, ActivityEntrance.class);
                    this.startIntent(intent, new int[]{R.anim.activity_appear_from_center, R.anim.no_anim});
                    this.closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.activity_disappear_to_center});
                }
            } else if ("ERROR".equals(webResp.getTransStates())) {
                // Only "ERROR" clears the local user data. Any other state just shows the server
                // message.
                this.clearLocalUserData();
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 微信登录
     *
     * @param code
     */
    private void userLoginByWX(String code) {
        // The code comes from the success broadcast extra and is sent as it is, under the "code"
        // parameter.
        Map<String, String> param = new HashMap<String, String>();
        param.put("code", code);
        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/loginByWxOpenId.do", TASK_TAG_USER_LOGIN_BY_WX, param);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 微信登录完成
     *
     * @param result
     */
    private void userLoginByWXComplete(Object result) {
        try {
            // Mirrors userLoginComplete with the same dialog closing and exception swallowing. It
            // does not save KEY_USER_JSON_INFO and does not clear KEY_USER_PASSWORD, and it calls
            // checkUserId before bindingMobileDevice.
            this.closeProgressDialog();
            ModelWebResp webResp = (ModelWebResp) result;
            this.showToast(webResp.getResultMessage());
            if ("SUCC".equals(webResp.getTransStates())) {
                // 校验医生数据
                this.application().userDataVaildated = true;
                if (webResp.getResultObject() instanceof ModelUser) {
                    ModelUser modelUser = (ModelUser) webResp.getResultObject();
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE", modelUser.getMobilePhone());
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5", modelUser.getPassword());
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG", modelUser.getHeadImg());
                    ToolsLocalUserData.saveLocalUserData(this.application(), modelUser); // 保存本地用户数据
                    this.application().setUser(modelUser);
                    HeartRateApi.getInstance().checkUserId(modelUser, "111111111");
                    this.application().bindingMobileDevice(null, null, null);
                    Intent intent = new Intent(this, ActivityEntrance.class);
                    this.startIntent(intent, new int[]{R.anim.activity_appear_from_center, R.anim.no_anim});
                    this.closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.activity_disappear_to_center});
                }
            } else if ("ERROR".equals(webResp.getTransStates())) {
                // On "ERROR", a String result object is passed to showUserRegister as wxOpenId.
                // For example, a result of "abc" opens the register fragment with wxOpenId "abc".
                // A result of any other type does nothing beyond the toast.
                if (webResp.getResultObject() instanceof String) {
                    this.showUserRegister((String) webResp.getResultObject());
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.task.TaskWebAsync.OnWebAsyncTaskListener#onTaskStart(com.brarivik.paxz.task.TaskWebAsync)
     */
    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Both login tags show the same progress message. A task with any other tag shows no
        // dialog.
        if (TASK_TAG_USER_LOGIN.equals(task.getTag())) {
            this.showProgressDialog("正在登录…");
        } else if (TASK_TAG_USER_LOGIN_BY_WX.equals(task.getTag())) {
            this.showProgressDialog("正在登录…");
        }
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.task.TaskWebAsync.OnWebAsyncTaskListener#onTaskExecute(com.brarivik.paxz.task.TaskWebAsync, java.lang.String, java.util.Map)
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> param) {
        // Both tags post the parameters to the task URL and parse the reply with
        // analyseUserLoginRespData. Any other tag returns null, which onTaskFinished also ignores.
        if (TASK_TAG_USER_LOGIN.equals(task.getTag())) {
            return WebHttpAnalyse.analyseUserLoginRespData(WebHttpRequest.sendPostWebRequest(url, param));
        } else if (TASK_TAG_USER_LOGIN_BY_WX.equals(task.getTag())) {
            return WebHttpAnalyse.analyseUserLoginRespData(WebHttpRequest.sendPostWebRequest(url, param));
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.task.TaskWebAsync.OnWebAsyncTaskListener#onTaskFinished(com.brarivik.paxz.task.TaskWebAsync, java.lang.Object)
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        // Each tag leads to its own completion method, which closes the progress dialog opened for
        // the same tag in onTaskStart.
        if (TASK_TAG_USER_LOGIN.equals(task.getTag())) {
            this.userLoginComplete(result);
        } else if (TASK_TAG_USER_LOGIN_BY_WX.equals(task.getTag())) {
            this.userLoginByWXComplete(result);
        }
    }

    /* (non-Javadoc)
     * @see com.brarivik.paxz.task.TaskWebAsync.OnWebAsyncTaskListener#onTaskCancel(com.brarivik.paxz.task.TaskWebAsync)
     */
    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

    /**
     * 微信请求广播接收者
     *
     */
    private class WXOperationBroadcastReceiver extends BroadcastReceiver {
        /**
         * Intents with no action are ignored. A failure action shows the description extra as a
         * toast, and a success action passes the code extra to userLoginByWX. The inner class is
         * not static, so it can call methods of the enclosing activity.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("com.brarivik.paxz.wxlogin.failed".equals(intent.getAction())) {
                    String desc = intent.getStringExtra("wxLoginFailedDesc");
                    ActivityUserLogin.this.showToast(desc);
                } else if ("com.brarivik.paxz.wxlogin.succeed".equals(intent.getAction())) {
                    String code = intent.getStringExtra("wxLoginSucceedCode");
                    ActivityUserLogin.this.userLoginByWX(code);
                }
            }
        }
    }

    /**
     * Created lazily by registerWXOperationReceiver; it stays null if loadContent never ran.
     */
    private WXOperationBroadcastReceiver wxOperationReceiver = null;

    /**
     * 注册微信请求广播接收者
     *
     */
    private void registerWXOperationReceiver() {
        // Reuses one receiver instance, but each call registers it again with a new filter.
        if (this.wxOperationReceiver == null) {
            this.wxOperationReceiver = new WXOperationBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brarivik.paxz.wxlogin.failed");
        filter.addAction("com.brarivik.paxz.wxlogin.succeed");
        // Passing BaseApplication.BROADCAST_PERMISSION means only broadcasts from senders that
        // hold that permission are delivered. The null scheduler makes onReceive run on the main
        // thread, where it can safely touch views and start tasks.
        this.registerReceiver(this.wxOperationReceiver, filter, BaseApplication.BROADCAST_PERMISSION, null);
    }

    /**
     * 取消微信请求广播接收者
     *
     */
    private void unregisterWXOperationReceiver() {
        // The null check lets onDestroy run safely even when the receiver was never created. The
        // field is not reset to null afterwards.
        if (this.wxOperationReceiver != null) {
            this.unregisterReceiver(this.wxOperationReceiver);
        }
    }

}
