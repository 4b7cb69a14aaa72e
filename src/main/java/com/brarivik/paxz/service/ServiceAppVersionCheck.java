/*
 * Runs a worker thread that sends an app-version query each time it is woken and passes the
 * response to a handler, which compares the latest version with the installed one and broadcasts
 * PAXZ_APP_CAN_UPDATE or PAXZ_APP_MUST_UPDATE. The thread is created or woken only from
 * netWorkStateChanged, and only while getAppVersionFailed is still true. Between queries the
 * thread waits on its own monitor; startVersionCheck and stopVersionCheck change its flags and
 * notify while holding that monitor. A stop intent or onDestroy ends the loop.
 */
package com.brarivik.paxz.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.base.BaseService;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ServiceAppVersionCheck extends BaseService implements BaseHandler.OnHandleMsgListener {
	
	public static final String ACTION_START_APP_VERSION_CHECK = "com.brarivik.paxz.service.appVersionCheckStart";
	public static final String ACTION_STOP_APP_VERSION_CHECK = "com.brarivik.paxz.service.appVersionCheckStop";
	
	/**
	 * 工作线程
	 */
	private ThreadAppVersionCheck appVersionCheckThread = null;
	
	private BaseHandler appVersionCheckHandler = new BaseHandler(this, this);
	
	/**
	 * 获取App版本失败
	 */
	private boolean getAppVersionFailed = true;
	
	/**
	 * 工作线程
	 */
	public class ThreadAppVersionCheck extends Thread{
		private Handler outHandler = null;
		private boolean isRunning = false;
		/**
		 * Starts true so that after each request the thread blocks until a caller clears it and
		 * notifies.
		 */
		private boolean isWaiting = true;
		public ThreadAppVersionCheck(Handler handler) {
			super();
			if(handler != null)
				outHandler = handler;
		}

		/**
		 * 开始执行
		 */
		public void startRun() {
			isRunning = true;
		}

		/**
		 * 停止执行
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
			// Together with the 500 ms sleep at the top of the loop, the first request goes out
			// about one second after start; interrupts are ignored.
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				
			}
			while (isRunning) {
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
				}
				// 发送HTTP请求
				Map<String, String> postMap = new HashMap<>();
				postMap.put("appId", "PAXZ_ANDROID");
				ModelWebResp respModel = WebHttpAnalyse.analyseQueryAppRespData(WebHttpRequest.sendPostWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/queryMobileAppByAppId.do", postMap));
				Message message = Message.obtain();
				message.obj = respModel;
				if (outHandler != null) {
					outHandler.sendMessage(message);
				}
				// Only the wait holds this thread's monitor. A stopWait made during the request
				// leaves the flag cleared, so no wake-up is lost.
				synchronized (this) {
					while (isWaiting) {
						try {
							wait();
						}
						catch (InterruptedException e) {
						}
					}
					// Re-armed while still holding the monitor so the next pass waits again; after
					// stopVersionCheck, the loop test sees isRunning false and the thread ends.
					isWaiting = true;
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the stop action is acted on; stopSelf leads to onDestroy, which ends the worker
		// thread.
		if(intent!=null && intent.getAction()!=null){
			if(ACTION_STOP_APP_VERSION_CHECK.equals(intent.getAction())){
				stopSelf();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopVersionCheck();
		super.onDestroy();
	}

	/**
	 * 启动版本检查
	 */
	private synchronized void startVersionCheck(){
		if(appVersionCheckThread == null){
			appVersionCheckThread = new ThreadAppVersionCheck(appVersionCheckHandler);
			appVersionCheckThread.startWait();
			appVersionCheckThread.startRun();
			appVersionCheckThread.start();
		} else if(appVersionCheckThread.isAlive()){
			synchronized (appVersionCheckThread){
				appVersionCheckThread.stopWait();
				appVersionCheckThread.notify();
			}
		}
	}
	
	/**
	 * 终止版本检查
	 */
	private void stopVersionCheck(){
		// A thread that is mid-request finds isWaiting already false, skips its wait and leaves
		// the loop.
		if(appVersionCheckThread!=null && appVersionCheckThread.isAlive()){
			synchronized (appVersionCheckThread){
				appVersionCheckThread.stopRun();
				appVersionCheckThread.stopWait();
				appVersionCheckThread.notify();
			}
		}
	}

	@Override
	public void handleMessage(Object object, Message message) {
		try{
			ModelWebResp respModel = (ModelWebResp)message.obj;
			if("SUCC".equals(respModel.getTransStates())){
				if(respModel.getResultObject() instanceof ModelApp){
					ModelApp app = (ModelApp)respModel.getResultObject();
                    // Set before the comparison, so a response that leads to no broadcast still
                    // stops further checks.
                    getAppVersionFailed = false;
					String ver = application().obtainApkVersionName();
					int[] latest = ToolsClassFormat.getVersionArray(app.getLastestVersion());
					int[] current = ToolsClassFormat.getVersionArray(ver);
					if(latest!=null && latest.length>2 && current!=null && current.length>2){
						if(latest[0]==current[0] && latest[1]==current[1] && latest[2]>current[2]){
							Intent resultIntent = new Intent("PAXZ_APP_CAN_UPDATE");
							app.saveIntent(resultIntent);
							if(object instanceof ServiceAppVersionCheck){
								((ServiceAppVersionCheck)object).sendBroadcast(resultIntent);
							}
						} else if(latest[0]>current[0] || (latest[0]==current[0] && latest[1]>current[1])){
							Intent resultIntent = new Intent("PAXZ_APP_MUST_UPDATE");
							app.saveIntent(resultIntent);
							if(object instanceof ServiceAppVersionCheck){
								((ServiceAppVersionCheck)object).sendBroadcast(resultIntent);
							}
						}
					}
				}
			}
		}catch(Exception e) {

		}
	}

	@Override
	public void netWorkStateChanged(String state) {
		if(state == null)
			return;
		if(getAppVersionFailed) {
			startVersionCheck();
		}
	}
}
