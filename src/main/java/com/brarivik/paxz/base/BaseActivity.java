/*
 * Common base for the app's screens. On creation it sets the default title, copies a logged-in
 * user from saved state into the application object and measures the screen; on save it writes
 * that user back, so a recreated activity keeps the session. Subclasses get helpers that start and
 * close activities with paired animations, show reused toasts, a loading dialog and tag-keyed
 * dialog fragments, and change fragments. They can also hear connectivity changes through
 * netWorkChanged, start and stop the reminder services, and log out via backToUserLogin, which
 * unbinds the device on the server, clears stored credentials and opens a login screen.
 */
package com.brarivik.paxz.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.service.ServiceDrugManage;
import com.brarivik.paxz.service.ServiceRemind;
import com.brarivik.paxz.share.ShareDialog;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.view.ActivityUserLogin;
import com.brarivik.paxz.view.ActivityWeb;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEdit;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogPicker;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiULoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity {
	// Web 端请求分页默认每页条数
	public static final int PAGE_SIZE = 20;
	// 记录子类名称
	protected String TAG = getClass().getSimpleName();

	/**
	 * Filled from the default display in onCreate; 0 until then.
	 */
	protected int screenWidth = 0;
	protected int screenHeight = 0;

	protected String title = "";

	/**
	 * One toast shared by showToast and showLongToast, so a new message replaces the text of the
	 * current one instead of queueing another toast.
	 */
	private Toast toast = null;
	/**
	 * ivTip and tvMessage are looked up once, from the first layout inflated for ivToast, and
	 * reused by every later image toast.
	 */
	private ImageView ivTip;
	private TextView tvMessage;
	private Toast ivToast = null;

	private HaiWaiULoadingDialog progressDialog = null;

	/**
	 * Time of the first back press in the exit sequence; 0 means no press is pending.
	 */
	private long exitOnceClickTime;

	/**
	 * Created on first registration and kept, so repeated register/unregister calls reuse one
	 * receiver.
	 */
	private BroadcastReceiverNetWork netWorkBR = null;

	protected HaiWaiUAppTitleView appTitleView = null;

	protected void logd(String msg) {
		// Every line is logged under the fixed tag "TAG", with the subclass name as a message
		// prefix to tell screens apart.
		Log.d("TAG", TAG + " - " + msg);
	}

	protected void loge(String error) {
		Log.e("TAG", TAG + " - " + error);
	}

	/**
	 * 初始化标题内容
	 */
	public void initTitle() {
		title = getResources().getString(R.string.app_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is set before the saved user is restored and the screen is measured, and all
		// three run before any subclass code that follows super.onCreate.
		initTitle();
		recoverBaseData(savedInstanceState);
		loadScreenSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending or visible toast so it does not stay on screen after this activity
		// is gone.
		hideToast();
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current user in the bundle, the counterpart of recoverBaseData in onCreate.
		saveBaseData(outState);
	}

	public abstract void initView();

	public abstract void loadContent();

	public abstract void setListener();

	public abstract void recoverData(Bundle savedInstanceState);

	/**
	 * 获取屏幕大小
	 */
	private final void loadScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 获取Display metrics
	 */
	public final DisplayMetrics obtainDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 保存数据
	 */
	private void saveBaseData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (application().getUser_2() != null) {
				application().getUser_2().saveBundle(savedInstanceState);
			}
		}
	}

	/**
	 * 恢复数据
	 */
	private void recoverBaseData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ModelUser user = ModelUser.readBundle(savedInstanceState);
			if (user != null) {
				if (application() != null) {
					// A user that is already set wins; the saved copy is used only when the
					// application has lost its user, for example after the process was recreated.
					if (application().getUser_2() == null) {
						application().setUser(user);
					}
				}
			}
		}
	}

	protected final int obtainSdkVersionCode() {
		// Returns SDK_INT from API 4 up and 3 below it; the callers' ">= 5" test lets
		// overridePendingTransition run only on API 5 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT ? Build.VERSION.SDK_INT : Build.VERSION_CODES.CUPCAKE;
	}

	public void startIntentForResult(Intent intent, int requestCode, int[] res) {
		// overridePendingTransition must follow startActivityForResult directly to apply to this
		// transition.
		startActivityForResult(intent, requestCode);
		if (obtainSdkVersionCode() >= 5) {
			// res is {enterAnim, exitAnim}; null or any length other than 2 falls back to sliding
			// in from the right while this screen does not animate.
			if (res != null && res.length == 2) {
				overridePendingTransition(res[0], res[1]);
			} else {
				overridePendingTransition(R.anim.activity_appear_from_right,
						R.anim.no_anim);
			}
		}
	}

	public void startIntent(Intent intent, int[] res) {
		startActivity(intent);
		if (obtainSdkVersionCode() >= 5) {
			if (res != null && res.length == 2) {
				overridePendingTransition(res[0], res[1]);
			} else {
				overridePendingTransition(R.anim.activity_appear_from_right,
						R.anim.no_anim);
			}
		}
	}

	public void closeCurrentActivity(int[] res) {
		finish();
		if (obtainSdkVersionCode() >= 5) {
			if (res != null && res.length == 2) {
				overridePendingTransition(res[0], res[1]);
			} else {
				// The default close keeps the screen below still and slides this one out to the
				// right.
				overridePendingTransition(R.anim.no_anim,
						R.anim.activity_disappear_to_right);
			}
		}
	}

	public void backToDesktop() {
		// Exit needs two presses within 2000 ms. With a first press at t=1000, a press at t=2500
		// (gap 1500) goes home, while a press at t=3500 (gap 2500) only restarts the window at
		// 3500.
		if (exitOnceClickTime == 0) {
			exitOnceClickTime = System.currentTimeMillis();
			showToast("2秒内再次点击返回按钮退出本应用");
		} else if (System.currentTimeMillis() - exitOnceClickTime > 2000) {
			exitOnceClickTime = System.currentTimeMillis();
			showToast("2秒内再次点击返回按钮退出本应用");
		} else {
			// Resets the sequence so the next back press after returning starts over.
			exitOnceClickTime = 0;
			// Goes to the home screen instead of finishing the activity, so the app stays in the
			// background.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startIntent(intent, new int[] { R.anim.no_anim,
					R.anim.activity_disappear_to_center });
		}
	}

	/**
	 * 显示长时间Toast内容
	 */
	public void showLongToast(String message) {
		// Null or whitespace-only messages show nothing.
		if (message != null && message.trim().length() != 0) {
			if (toast == null) {
				toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			} else {
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}

	/**
	 * 显示短时间Toast内容
	 */
	public void showToast(String message) {
		if (message != null && message.trim().length() != 0) {
			if (toast == null) {
				toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			} else {
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	/**
	 * 显示带图片Toast内容
	 */
	public void showImageToast(String message, int imgId) {
		if (message != null && message.trim().length() != 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// A layout is inflated on every call, but only the first one becomes the toast's view;
			// later ones are discarded.
			View ll = inflater.inflate(R.layout.toast_image_layout, null);
			if (ivToast == null) {
				ivToast = new Toast(this);
				ivToast.setView(ll);
				ivTip = (ImageView) ll.findViewById(R.id.iv_toast);
				tvMessage = (TextView) ll.findViewById(R.id.tv_message);
			}
			// Cancels the earlier image toast before the icon and text change.
			ivToast.cancel();

			// An imgId of 0 hides the icon and shows text only.
			if (imgId == 0) {
				ivTip.setVisibility(View.GONE);
			} else {
				ivTip.setVisibility(View.VISIBLE);
				ivTip.setImageResource(imgId);
			}
			tvMessage.setText(message);
			ivToast.setDuration(Toast.LENGTH_SHORT);
			Handler handler = new Handler(Looper.getMainLooper());
			// The toast is shown 300 ms later on the main thread, after the cancel above has taken
			// effect.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ivToast.show();
				}
			}, 300);
		}
	}

	/**
	 * 隐藏Toast
	 */
	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
		if (ivToast != null) {
			ivToast.cancel();
		}
	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		// One dialog is created lazily and reused; text and cancelability are updated even when it
		// is already showing.
		if (progressDialog == null) {
			progressDialog = new HaiWaiULoadingDialog(BaseActivity.this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setText(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void removeFragment(Fragment frg, int[] res) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (res != null && res.length == 2) {
			ft.setCustomAnimations(res[0], res[1]);
		}
		ft.remove(frg);
		// commitAllowingStateLoss lets the change go through after onSaveInstanceState, at the
		// cost of not being kept in saved state.
		ft.commitAllowingStateLoss();
	}

	public void addFragment(Fragment frg, String tag, int layoutID, int[] res) {
		// If a fragment with this tag already exists, the call does nothing, so repeated taps
		// cannot add duplicates.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (res != null && res.length == 2) {
				ft.setCustomAnimations(res[0], res[1]);
			}
			ft.add(layoutID, frg, tag);
			ft.commitAllowingStateLoss();
		}
	}

	public void replaceFragment(Fragment frg, String tag, int layoutID,
			int[] res) {
		// Also skipped when the tag is already present, so replacing with a fragment that has the
		// same tag has no effect.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (res != null && res.length == 2) {
				ft.setCustomAnimations(res[0], res[1]);
			}
			ft.replace(layoutID, frg, tag);
			ft.commitAllowingStateLoss();
		}
	}

	public void showEnsureDialog(String content, String ensureTip, String tag,
			final HaiWaiUDialogEnsure.OnDialogEnsureListener onDialogEnsureListener,
			Object obj, boolean cancelable) {
		// Each dialog helper is keyed by its tag: if a fragment with that tag is still shown, the
		// call is ignored rather than stacking a second dialog.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogEnsure dialog = new HaiWaiUDialogEnsure();
			dialog.setEnsureTip(ensureTip);
			dialog.setContent(content);
			dialog.setCancelable(cancelable);
			dialog.setObj(obj);
			dialog.setOnDialogEnsureListener(onDialogEnsureListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showEnsureDialog(String content, String ensureTip, String tag,
			final HaiWaiUDialogEnsure.OnDialogEnsureListener onDialogEnsureListener,
			HaiWaiUDialogEnsure.OnDialogEnsureCancelListener cancelListener,
			Object obj, boolean cancelable) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogEnsure dialog = new HaiWaiUDialogEnsure();
			dialog.setEnsureTip(ensureTip);
			dialog.setContent(content);
			dialog.setCancelable(cancelable);
			dialog.setObj(obj);
			dialog.setOnDialogEnsureListener(onDialogEnsureListener);
			dialog.setCancellistener(cancelListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showEnsureDialog(String content, String ensureTip,
			String cancelTip, String tag,
			final HaiWaiUDialogEnsure.OnDialogEnsureListener onDialogEnsureListener,
			Object obj, boolean cancelable) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogEnsure dialog = new HaiWaiUDialogEnsure();
			dialog.setEnsureTip(ensureTip);
			dialog.setCancelTip(cancelTip);
			dialog.setContent(content);
			dialog.setCancelable(cancelable);
			dialog.setObj(obj);
			dialog.setOnDialogEnsureListener(onDialogEnsureListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showSelectDialog(String title, String tag, String[] contentArr,
			final HaiWaiUDialogSelect.OnDialogSelectListener onDialogSelectListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogSelect dialog = new HaiWaiUDialogSelect(this);
			dialog.setTitle(title);
			dialog.setContentArr(contentArr);
			dialog.setCancelable(false);
			dialog.setOnDialogSelectListener(onDialogSelectListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showSelectDialog(String title, String tag, String[] contentArr,
			final HaiWaiUDialogSelect.OnDialogSelectListener onDialogSelectListener,
			HaiWaiUDialogSelect.OnDialogCancelClickListener onCancelClickListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogSelect dialog = new HaiWaiUDialogSelect(this);
			dialog.setTitle(title);
			dialog.setContentArr(contentArr);
			dialog.setCancelable(false);
			dialog.setOnDialogCancelClickListener(onCancelClickListener);
			// The same listener handles both the cancel button and a dismissal by touching outside
			// the dialog.
			dialog.setOnDismissByOutAreaListener(onCancelClickListener);
			dialog.setOnDialogSelectListener(onDialogSelectListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showPikerDialog(String title, String tag,
			ArrayList<String> contentArr,
			final HaiWaiUDialogPicker.OnDialogPickerListener onDialogPickerListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogPicker dialog = new HaiWaiUDialogPicker(this);
			dialog.setTitle(title);
			dialog.setDataList(contentArr);
			dialog.setCancelable(false);
			dialog.setOnDialogPickerListener(onDialogPickerListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showSelectCardDialog(String title, String tag,
			String[] contentArr,
			final HaiWaiUDialogSelect.OnDialogSelectListener onDialogSelectListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogSelect dialog = new HaiWaiUDialogSelect(this);
			dialog.setTitle(title);
			dialog.setContentArr(contentArr);
			dialog.setCancelable(false);
			dialog.setOnDialogSelectListener(onDialogSelectListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showToastDialog(String title, String content, String tag,
			final HaiWaiUDialogToast.OnDialogToastListener onDialogToastListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogToast dialog = new HaiWaiUDialogToast();
			dialog.setOnDialogToastListener(onDialogToastListener);
			dialog.setTitle(title);
			dialog.setContent(content);
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showEditDialog(String title, String tag, int inputType,
			Object obj, String defVal,
			HaiWaiUDialogEdit.OnDialogEditEnsureListener ensureListener) {
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			HaiWaiUDialogEdit dialog = new HaiWaiUDialogEdit();
			dialog.setOnDialogEditEnsureListener(ensureListener);
			dialog.obj = obj;
			dialog.title = title;
			dialog.inputType = inputType;
			dialog.defaultContent = defVal;
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public void showShareDialog(String shareTitle, String content,
			String shareUrl, String shareThumbURL,
			final ShareDialog.OnDialogShareListener onDialogShareListener) {
		// A fixed tag, so at most one share dialog from this helper is open at a time.
		String tag = "DialogShareTag";
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			ShareDialog dialog = new ShareDialog();
			dialog.setCancelable(true);
			dialog.shareContent = content;
			dialog.shareTitle = shareTitle;
			dialog.shareURL = shareUrl;
			dialog.shareThumbURL = shareThumbURL;
			dialog.setOnDialogShareListener(onDialogShareListener);
			dialog.show(getSupportFragmentManager(), tag);
		}
	}

	public BaseApplication application() {
		return ((BaseApplication) getApplication());
	}

	/**
	 * 获取用户ID
	 */
	public String obtainUserId() {
		String userId = null;
		BaseApplication myApplication = ((BaseApplication) getApplication());
		ModelUser user = myApplication.getUser_2();
		if (user != null) {
			// Returns null when no user is logged in.
			userId = String.valueOf(user.getId());
		}
		return userId;
	}

	/**
	 * Hook for subclasses, called with the active network's type name, or null when no network is
	 * available.
	 */
	public void netWorkChanged(String workChanged) {

	}

	protected void registerNetWorkReceiver() {
		if (netWorkBR == null) {
			netWorkBR = new BroadcastReceiverNetWork();
		}
		IntentFilter mWifiFilter = new IntentFilter();
		mWifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Each register call should be paired with unregisterNetWorkReceiver, for example in
		// onResume and onPause.
		registerReceiver(netWorkBR, mWifiFilter);
	}

	protected void unregisterNetWorkReceiver() {
		if (netWorkBR != null) {
			// The receiver is unregistered but kept in netWorkBR, so a later register call reuses
			// it.
			unregisterReceiver(netWorkBR);
		}
	}

	/**
	 * 监听网络状态变化
	 *
	 */
	private class BroadcastReceiverNetWork extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					// Uses the enclosing activity's system service, so it queries the current
					// active network rather than reading the broadcast extras.
					ConnectivityManager mConnectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
					NetworkInfo localNetInfo = mConnectivityManager
							.getActiveNetworkInfo();
					// A network that is present but not available is reported as null, the same as
					// having no network.
					if (localNetInfo != null && localNetInfo.isAvailable()) {
						netWorkChanged(localNetInfo.getTypeName());
					} else {
						netWorkChanged(null);
					}
				}
			}
		}

	}

	/**
	 * 获取上下文中的Fragment并使用TAG进行标识
	 *
	 * @param tag
	 *            标签
	 */
	public Fragment findFragmentByTag(String tag) {
		if (getSupportFragmentManager() != null) {
			return getSupportFragmentManager().findFragmentByTag(tag);
		}
		return null;
	}

	/**
	 * 关闭键盘
	 */
	public final void closeKeyBroad(TextView view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only while the input method is active.
		if (imm != null && imm.isActive()) {
			// 先隐藏键盘
			if (view != null) {
				view.clearFocus();
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				// With no view to take a window token from, it toggles the keyboard instead of
				// hiding it directly.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 将其他集合内的数据添加到主集合中
	 */
	public final void addObjectArrayToList(List<Object> mList,
			List<?> subObjectList) {
		// If either list is null, nothing is added; otherwise all items of subObjectList are
		// appended in order.
		if (mList != null && subObjectList != null) {
			for (Object object : subObjectList) {
				mList.add(object);
			}
		}
	}

	/**
	 * 清空本地存储用户信息
	 */
	public void clearLocalUserData() {
		// Blanks the stored password, its hash and the head image in the "FILE_NAME_USER" store
		// before the remaining local user data is cleared.
		ToolsContext.saveKeyAndValue(application(),
				"FILE_NAME_USER",
				"KEY_USER_PASSWORD", "");
		ToolsContext.saveKeyAndValue(application(),
				"FILE_NAME_USER",
				"KEY_USER_PASSWORD_MD5", "");
		ToolsContext.saveKeyAndValue(application(),
				"FILE_NAME_USER",
				"KEY_USER_HEAD_IMG", "");
		ToolsLocalUserData.clearLocalUserData(application());
	}

	/**
	 * 启动用药计划提醒服务
	 */
	public void startRemind() {
		Intent ir = new Intent(BaseActivity.this, ServiceRemind.class);
		ir.setAction("com.brarivik.paxz.service.remindStart");
		startService(ir);
	}

	/**
	 * 停止用药计划提醒服务
	 */
	public void stopRemind() {
		Intent ir = new Intent(BaseActivity.this, ServiceRemind.class);
		ir.setAction("com.brarivik.paxz.service.remindStop");
		startService(ir);
	}

	/**
	 * 开始药品提醒服务
	 */
	public void startDrugRemind() {
		Intent ir = new Intent(BaseActivity.this, ServiceDrugManage.class);
		startService(ir);
	}

	/**
	 * 停止药品提醒服务
	 */
	public void stopDrugRemind() {
		Intent ir = new Intent(BaseActivity.this, ServiceDrugManage.class);
		stopService(ir);
	}

	/**
	 * 回到登陆页面
	 */
	public void backToUserLogin() {
		backToUserLogin(ActivityUserLogin.class);
	}

	/**
	 * Web页面返回到登录页面
	 */
	public void backToWebUserLogin() {
		if (BaseActivity.class.isInstance(this)) {
			backToUserLogin(ActivityWeb.class);
		}
	}

	public void backToUserLogin(final Class cls) {
		// The server unbind is only started here and runs in the background; its result is
		// ignored, and any exception while building or starting it is caught so the local logout
		// below still runs.
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Throws if no user is set; the catch below lets logout go on without the unbind
			// request.
			params.put("userId",
					String.valueOf(application().getUser_2().getId()));
			String url = WebHttpRequest.HTTP_BASE_URL
					+ "/mobile/app/unbindingMobileDevice.do";
			TaskWebAsync webAsync = new TaskWebAsync(url, "", params);
			webAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {

				@Override
				public void onTaskStart(TaskWebAsync webAsync) {

				}

				@Override
				public void onTaskFinished(TaskWebAsync webAsync, Object result) {

				}

				@Override
				public void onTaskCancel(TaskWebAsync webAsync) {

				}

				@Override
				public Object onTaskExecute(TaskWebAsync webAsync, String url,
						Map<String, String> params) {
					return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest
							.sendPostWebRequest(url, params));
				}
			});
			webAsync.execute(0);
		} catch (Exception e) {
		}

		// 停止用药提醒服务
		stopRemind();
		stopDrugRemind();
		application().userDataVaildated = false;
		application().setUser(null);
		ToolsContext.saveKeyAndValue(application(),
				"FILE_NAME_USER",
				"KEY_USER_PASSWORD", "");
		ToolsContext.saveKeyAndValue(application(),
				"FILE_NAME_USER",
				"KEY_USER_PASSWORD_MD5", "");
		ToolsLocalUserData.clearLocalUserData(application());
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP finishes the activities above an existing instance of the target instead of
		// stacking a new login screen on them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// For the web login, the page URL is passed in and the web screen's title bar is turned
		// off.
		if (ActivityWeb.class.equals(cls)) {
			intent.putExtra(
					"URL",
					WebHttpRequest.HTTP_BASE_HOST
							+ "/hx/index.html#/login");
			Bundle extra = new Bundle();
			extra.putBoolean("showTitle", false);
			intent.putExtras(extra);
		}

		startIntent(
				intent,
				new int[] { R.anim.activity_appear_from_center,
						R.anim.no_anim });
		// Finishes this screen after starting the login screen, with both sides using the center
		// animations.
		closeCurrentActivity(new int[] { R.anim.no_anim,
				R.anim.activity_disappear_to_center });
	}

	public void enterWebForResult(String url, int requestCode) {
		Intent intent = new Intent(this, ActivityWeb.class);
		intent.putExtra("URL", url);
		startIntentForResult(intent, requestCode, null);
	}

	public void enterWebForResult(String url, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, ActivityWeb.class);
		intent.putExtra("URL", url);
		// putExtras runs after "URL" is set, so a "URL" key in extras replaces the url argument.
		intent.putExtras(extras);
		startIntentForResult(intent, requestCode, null);
	}
}
