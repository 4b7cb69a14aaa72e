package com.brarivik.paxz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.base.BaseService;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据验证服务 ，验证本地用户会话<br/>
 * <p/>
 * 网络状态变化时，若本地用户信息还未验证，则自动验证本地用户会话 <br/>
 * 通过 Action: {@link #ACTION_STOP_USER_DATA_VALIDATE } 停止该服务<br/>
 */
public class ServiceUserDataValidate extends BaseService implements BaseHandler.OnHandleMsgListener {

    /**
     * 开始用户数据验证（前提是mobilePhone和password不为空）
     */
    public static final String ACTION_START_USER_DATA_VALIDATE = "com.brarivik.paxz.service.userDataValidateStart";
    /**
     * 停止用户数据验证
     */
    public static final String ACTION_STOP_USER_DATA_VALIDATE = "com.brarivik.paxz.service.userDataValidateStop";

    /**
     * Worker thread. It is created once, on the first network change that finds stored
     * credentials, and is then reused: later changes wake it instead of starting a new one.
     */
    private ThreadUserDataValidate userDataValidateThread = null;

    /**
     * Replies posted by the worker thread reach handleMessage through this handler.
     */
    private BaseHandler userDataValidateHandler = new BaseHandler(this, this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY means the system may restart the service with a null intent, so both the
        // intent and its action are checked.
        if (null != intent) {
            if (null != intent.getAction()) {
                // The start action does nothing by itself; validation only begins when
                // netWorkStateChanged is called.
                if (ACTION_START_USER_DATA_VALIDATE.equals(intent.getAction())) {//开始用户数据验证
                    // 用户数据验证方法在负责接收NetWorkReceiver广播后执行，到时候会执行 startUserDataValidate()
                } else if (ACTION_STOP_USER_DATA_VALIDATE.equals(intent.getAction())) {//停止用户数据验证
                    stopSelf();
                }
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Lets the worker leave its wait and end its loop before the service goes away.
        stopUserDataValidate();
        super.onDestroy();
    }

    /**
     * 开启用户数据验证，从本地存储中读取上次保存的登录信息，然后利用该信息登录服务器验证本地用户信息的有效性
     */
    private synchronized void startUserDataValidate() {
        // The method is synchronized so two network callbacks cannot each create a thread. If
        // either stored value is missing, no thread is made or woken, and a later network change
        // reads them again. A logout or an ERROR reply clears them.
        String mobilePhone = ToolsContext.obtainStringValueByKey(getApplicationContext(), "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE");
        String password = ToolsContext.obtainStringValueByKey(getApplicationContext(), "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5");
        boolean stored = ToolsDataValidate.isValidStr(mobilePhone) && ToolsDataValidate.isValidStr(password);
        if (userDataValidateThread == null) {
            if (stored) {
                userDataValidateThread = new ThreadUserDataValidate(userDataValidateHandler, mobilePhone, password);
                // Both flags must be set before start(); if isRunning were still false, run()
                // would skip the loop and send nothing.
                userDataValidateThread.startWait();
                userDataValidateThread.startRun();
                userDataValidateThread.start();
            }
        } else {
            // A thread that has already ended is left alone and the field is not cleared, so no
            // new thread is created after that.
            if (stored && userDataValidateThread.isAlive()) {
                // notify() needs the thread's monitor. The worker holds it only while it waits, so
                // this never waits for a request. The woken worker logs in with the stored values.
                synchronized (userDataValidateThread) {
                    userDataValidateThread.mobilePhone = mobilePhone;
                    userDataValidateThread.password = password;
                    userDataValidateThread.stopWait();
                    userDataValidateThread.notify();
                }
            }
        }
    }

    /**
     * 关闭静默登录线程
     */
    private void stopUserDataValidate() {
        if (userDataValidateThread != null) {
            if (userDataValidateThread.isAlive()) {
                synchronized (userDataValidateThread) {
                    // isRunning is cleared before waking the thread, so the loop exits after
                    // wait() returns instead of sending another login.
                    userDataValidateThread.stopRun();
                    userDataValidateThread.stopWait();
                    userDataValidateThread.notify();
                }
            }
        }
    }


    @Override
    public void netWorkStateChanged(String netType) {
        // A null type is ignored. Any non-null type may trigger validation.
        if (netType == null) {
            return;
        }
        BaseApplication app = (BaseApplication) getApplication();
        if (app != null) {
            // Once a login has succeeded, network changes do nothing until an ERROR reply clears
            // the flag.
            if (!app.userDataVaildated) {
                //本地用户信息还未验证（验证本地用户信息的有效性）
                startUserDataValidate();
            }
        }
    }

    @Override
    public void handleMessage(Object target, Message msg) {
        if (msg != null) {
            if (msg.obj instanceof ModelWebResp) {
                ModelWebResp resp = (ModelWebResp) msg.obj;

                // Only "SUCC" and "ERROR" change state. Any other state leaves everything as it
                // is, and the worker keeps waiting for the next wake-up.
                if ("SUCC".equals(resp.getTransStates())) {
                    // The flag is set even when the result is not a ModelUser.
                    application().userDataVaildated = true;
                    if (resp.getResultObject() instanceof ModelUser) {

                        ModelUser user = (ModelUser) resp.getResultObject();
                        application().setUser(user);
                        ToolsLocalUserData.saveLocalUserData(application(), user);
                        ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG", user.getHeadImg());
                        //绑定监测设备号
                        application().bindingMobileDevice(null,null,null);

                        //使用查询用户方法查看用户登陆是否成功
                        HeartRateApi.getInstance().checkUserId(user,"111111111");
                    }
                } else if ("ERROR".equals(resp.getTransStates())
                        && !WebHttpAnalyse.TIP_VISIT_FAILED.equals(resp.getResultMessage())
                        && !WebHttpAnalyse.TIP_SERVER_NO_RESPONSE.equals(resp.getResultMessage())) {
                    // An ERROR reply of the server drops the session and the stored password, so a
                    // later startUserDataValidate will not use them. A request that got no reply
                    // keeps them for the next network change. The broadcast lets other components
                    // react.
                    application().userDataVaildated = false;
                    application().setUser(null);
                    ToolsLocalUserData.clearLocalUserData(application());
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5", "");
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD", "");
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_HEAD_IMG", "");
                    sendBroadcast(new Intent("PAXZ_USER_DATA_INVALIDATE"));
                }
            }
        }
    }

    /**
     * Loop: send a login request, post the parsed reply, then wait until stopWait plus notify;
     * repeat while isRunning.
     */
    public class ThreadUserDataValidate extends Thread {

        private Handler outHandler = null;

        private boolean isRunning = false;
        private boolean isWaiting = true;
        private String mobilePhone = null;
        private String password = null;

        /**
         * 构造函数
         *
         * @param outHandler  "主" Handler
         * @param mobilePhone
         * @param password
         */
        public ThreadUserDataValidate(Handler outHandler, String mobilePhone, String password) {
            this.outHandler = outHandler;
            this.mobilePhone = mobilePhone;
            this.password = password;
        }

        /**
         * 开始运行线程
         */
        public void startRun() {
            isRunning = true;
        }

        /**
         * 停止运行
         */
        public void stopRun() {
            isRunning = false;
        }

        /**
         * 开始等待
         */
        public void startWait() {
            isWaiting = true;
        }

        /**
         * 停止等待
         */
        public void stopWait() {
            isWaiting = false;
        }

        @Override
        public void run() {
            // 延迟获取个人信息
            try {
                // First request goes out about 700 ms after start: 500 ms here plus 200 ms inside
                // the loop.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }


            while (isRunning) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }

                // The monitor is held only to read the login and while waiting, so callers of
                // notify() never wait for the HTTP call. A wake-up during the call clears
                // isWaiting, and the loop logs in again without waiting; a stop sends no more.
                Map<String, String> params = new HashMap<>();
                synchronized (this) {
                    if (!isRunning) {
                        break;
                    }
                    params.put("mobilePhone", mobilePhone);
                    params.put("password", password);
                }

                String postRequestResult = WebHttpRequest.sendPostWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/loginByMobilePhone.do", params);

                ModelWebResp data = WebHttpAnalyse.analyseUserLoginRespData(postRequestResult);

                Message msg = Message.obtain();
                msg.obj = data;
                if (outHandler != null) {
                    outHandler.sendMessage(msg);
                }

                // 等待
                synchronized (this) {
                    // Only stopWait ends the wait, which guards against spurious wake-ups.
                    // Interrupts are swallowed and the thread waits again.
                    while (isWaiting) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    isWaiting = true;
                }
            }
        }
    }
}
