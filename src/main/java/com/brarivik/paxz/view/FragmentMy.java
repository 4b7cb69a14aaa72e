/*
 * Shows the signed-in user's profile header and a list of entry rows on a lazily loaded fragment,
 * and runs two web tasks. onClick opens an activity, a web page, a share or logout dialog, or
 * starts a version query, depending on the clicked row. Pull-to-refresh posts the stored mobile
 * phone and password digest to the login endpoint. A successful reply replaces the application's
 * user, saves it locally and redraws the header. Both tasks use this fragment as their listener,
 * and each task's tag string routes onTaskStart, onTaskExecute and onTaskFinished to the matching
 * branch.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUListItemLayout;
import com.brarivik.paxz.widget.HaiWaiULoadingScrollView;
import com.taltavel.doppler.util.SPTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as click, title, web task, refresh and dialog listener for its own views, so each
 * callback compares a view id, dialog tag or task tag to tell its sources apart.
 */
public class FragmentMy extends BaseLazyFragment implements View.OnClickListener,
		HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener,
		HaiWaiULoadingScrollView.OnRefreshListener, HaiWaiUDialogEnsure.OnDialogEnsureListener {

	public static final String TAG = "FragmentMy";

	/**
	 * Pull-to-refresh container; the view starts the header refresh, and updateUserDataComplete
	 * ends it.
	 */
	private HaiWaiULoadingScrollView mySV = null;

	// 用户信息部分
	private LinearLayout userInfoL = null;
	/**
	 * The header views are filled by loadUserData from the application's current user.
	 */
	private ImageView userHeadImgIV = null;
	private TextView userRealNameTV = null;
	private TextView userMobilePhoneTV = null;

	// 模块部分
	private HaiWaiUListItemLayout historyL = null;
	private HaiWaiUListItemLayout appHelpL = null;
	private HaiWaiUListItemLayout myOrderL = null;
	private HaiWaiUListItemLayout myNotifyMsgL = null;
	private HaiWaiUListItemLayout myRemindL = null;
	private HaiWaiUListItemLayout myShareL = null;
	private HaiWaiUListItemLayout revisePasswordL = null;
	private HaiWaiUListItemLayout versionUpdateL = null;
	private HaiWaiUListItemLayout helpSignL = null;
	private HaiWaiUListItemLayout logoutL = null;
	/**
	 * Row that opens the heart-rate activity; initView hides it, but it still gets a listener and
	 * a title.
	 */
	private HaiWaiUListItemLayout testL = null;

	// 对话框Tag
	private final String DIALOG_TAG_LOGOUT = "DIALOG_TAG_LOGOUT";
	// 任务Tag
	public final String TASK_TAG_QUERY_NEW_VERSION = "TASK_TAG_QUERY_NEW_VERSION";
	/**
	 * The task callbacks compare these tags with equals; a task with any other tag gets null from
	 * onTaskExecute and is ignored when it finishes.
	 */
	public final String TASK_TAG_UPDATE_USER_DATA = "TASK_TAG_UPDATE_USER_DATA";

	// ******************************************************************************************************************************
	// 生命周期
	// ******************************************************************************************************************************

	public FragmentMy() {
		super();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public void initTitle() {
		// loadContent puts this string in the title bar.
		title = "我";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached to the inherited parentVG, and the returned view is the one the
		// init steps search.
		View v = inflater.inflate(R.layout.fragment_my, parentVG);

		// 初始化
		recoverData(savedInstanceState);
		// initView must run before setListener and loadContent, because both use the views it
		// looks up.
		initView(v);
		setListener();
		loadContent();

		// The flag is set before lazyLoad so its guard can pass when the fragment is also visible.
		isViewPrepared = true;
		lazyLoad();// 懒加载

		return v;
	}

	@Override
	public void onStart() {
		// Reloading on every start makes the header match the application's user again, e.g. after
		// returning from the user data activity.
		super.onStart();

		// 加载用户数据
		loadUserData();
	}

	// ******************************************************************************************************************************
	// 界面相关
	// ******************************************************************************************************************************

	@Override
	public void initView(View v) {
		appTitleView = (HaiWaiUAppTitleView) v.findViewById(R.id.paxz_app_title);
		mySV = (HaiWaiULoadingScrollView) v.findViewById(R.id.fragment_my_loading_sv);

		// 个人信息
		userInfoL = (LinearLayout) v.findViewById(R.id.fragment_my_user_info_l);
		userHeadImgIV = (ImageView) v.findViewById(R.id.fragment_my_user_head_img_iv);
		userRealNameTV = (TextView) v.findViewById(R.id.fragment_my_user_real_name_tv);
		userMobilePhoneTV = (TextView) v.findViewById(R.id.fragment_my_user_mobile_phone_tv);

		// 模块
		historyL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_history_l);
		appHelpL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_app_help_l);
		myOrderL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_order_l);
		myNotifyMsgL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_notify_msg_l);
		myRemindL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_remind_l);
		myShareL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_share_layout);
		revisePasswordL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_revise_password_l);
		versionUpdateL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_version_update_l);
		helpSignL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_help_sign_l);
		logoutL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_logout_l);
		testL = (HaiWaiUListItemLayout) v.findViewById(R.id.fragment_my_test_l);
		// 测试入口默认隐藏
		testL.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		mySV.setOnRefreshListener(this);

		// 点击事件
		userInfoL.setOnClickListener(this);
		historyL.setOnClickListener(this);
		appHelpL.setOnClickListener(this);
		myOrderL.setOnClickListener(this);
		myNotifyMsgL.setOnClickListener(this);
		myRemindL.setOnClickListener(this);
		myShareL.setOnClickListener(this);
		revisePasswordL.setOnClickListener(this);
		versionUpdateL.setOnClickListener(this);
		helpSignL.setOnClickListener(this);
		logoutL.setOnClickListener(this);

		testL.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		mySV.setLoadingScrollViewHeader();
		// Both title buttons are hidden, which is why onLeftBtnClick and onRightBtnClick do
		// nothing.
		appTitleView.hideLeftBtn();
		appTitleView.hideRightBtn();
		appTitleView.setTitleText(title);

		historyL.setHeadImgRes(R.mipmap.icon_heart_history);
		appHelpL.setHeadImgRes(R.mipmap.icon_app_helper);
		myOrderL.setHeadImgRes(R.mipmap.icon_my_order);
		myNotifyMsgL.setHeadImgRes(R.mipmap.icon_my_notify_msg);
		myRemindL.setHeadImgRes(R.mipmap.icon_my_remind);
		myShareL.setHeadImgRes(R.mipmap.icon_my_share);
		revisePasswordL.setHeadImgRes(R.mipmap.icon_revise_password);
		versionUpdateL.setHeadImgRes(R.mipmap.icon_check_version);
		helpSignL.setHeadImgRes(R.mipmap.icon_help_sign);
		logoutL.setHeadImgRes(R.mipmap.icon_logout);
		testL.setHeadImgRes(R.mipmap.icon_logout);

		// The history title comes from a string resource; the other titles are literals.
		historyL.setTitle(this.getResources().getString(R.string.fragment_home_case_history_tip));
		appHelpL.setTitle("心脏管家");
		myOrderL.setTitle("我的订单");
		myNotifyMsgL.setTitle("我的消息");
		myRemindL.setTitle("我的提醒");
		myShareL.setTitle("我的分享");
		revisePasswordL.setTitle("修改密码");
		versionUpdateL.setTitle("版本更新");
		helpSignL.setTitle("帮助说明");
		logoutL.setTitle("退出账户");
		testL.setTitle("采集心电");
	}

	@Override
	public void lazyLoad() {
		// The load runs at most once, and only when the fragment is visible and its views exist;
		// here it only sets the flag.
		if (!isVisible || !isViewPrepared || hasLoadData) {
			return;
		}

		hasLoadData = true;
	}

	@Override
	public void onClick(View v) {
		// Views whose id matches no branch are ignored.
		int id = v.getId();

		if (id == R.id.fragment_my_user_info_l) {
			this.enterUserData();
		} else if (id == R.id.fragment_my_history_l) {// 历史检测报告
			// The same user id is sent as both userId and seeUserId, so the page shows the user's
			// own history; 107 is the request code passed along.
			this.enterWebForResult(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/case/queryMobileUserCaseHomepageMV.do?userId=" + obtainUserId() + "&seeUserId=" + obtainUserId(), 107);
		} else if (id == R.id.fragment_my_order_l) {
			this.enterUserOrder();
		} else if (id == R.id.fragment_my_notify_msg_l) {
			this.enterUserNotifyMsg();
		} else if (id == R.id.fragment_my_remind_l) {
			this.enterRemind();
		} else if (id == R.id.fragment_my_app_help_l) {
			this.enterAppHelper();
		} else if (id == R.id.fragment_my_share_layout) {
			// Opens the share dialog with every argument null.
			this.showShareDialog(null, null, null, null, null);
		} else if (id == R.id.fragment_my_revise_password_l) {
			this.enterUserRevisePassword();
		} else if (id == R.id.fragment_my_version_update_l) {
			this.queryNewVersion();
		} else if (id == R.id.fragment_my_help_sign_l) {// 帮助说明
			this.enterWebForResult(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/wap/queryPaxzHelpSign.do", 110);
		} else if (id == R.id.fragment_my_logout_l) {
			// The tag lets onDialogEnsure recognise this confirmation.
			this.showEnsureDialog("您确认要退出账户吗？", "确认", DIALOG_TAG_LOGOUT, this, null, true);
		}  else if (id == R.id.fragment_my_test_l) {
			this.enterTest();
		}
	}

	// 删除当前用户本地保存的基础信息
	private void testRemoveBascInfo() {
		// The key joins a prefix with the phone, e.g. phone "123" gives "baseinfo_123"; it needs
		// the user still held by the application.
		String mobilePhone = application().getUser_2().getMobilePhone();
		String baseInfoKey = "baseinfo_" + mobilePhone;
		SPTools.removeKey(baseInfoKey);
	}

	@Override
	public void onRefresh(HaiWaiULoadingScrollView loadingSV) {
		// Only this fragment's own scroll view triggers a refresh.
		if (loadingSV.getId() == R.id.fragment_my_loading_sv) {
			// 刷新个人信息
			this.updateUserData();
		}
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialogEnsure) {
		// Dialogs with any other tag are ignored.
		if (DIALOG_TAG_LOGOUT.equals(dialogEnsure.getTag())) {
			// 清空此用户的个人信息
			testRemoveBascInfo();

			// testRemoveBascInfo runs before this line, so the stored info is removed while the
			// user's phone can still be read; heart-rate data is cleared last.
			this.backToWebUserLogin();

			HeartRateApi.getInstance().clearData();
		}
	}

	// ******************************************************************************************************************************
	// 异步任务相关
	// ******************************************************************************************************************************

	/**
	 * 加载用户数据
	 */
	private void loadUserData() {
		// Any exception, e.g. a null user, is swallowed and leaves the header as it was.
		try {
			ModelUser user = application().getUser_2();

			// Without a valid head image URL, the default user icon is shown.
			if (ToolsDataValidate.isValidStr(user.getHeadImg())) {
				ImageLoader.getInstance().displayImage(user.getHeadImg(), userHeadImgIV);
			} else {
				userHeadImgIV.setImageResource(R.mipmap.icon_user_head);
			}

			userRealNameTV.setText(user.getRealName());
			userMobilePhoneTV.setText(user.getMobilePhone());
		} catch (Exception e) {
		}
	}

	/**
	 * 进入用户订单
	 */
	private void enterUserOrder() {
		Intent intent = new Intent(getActivity(), ActivityUserOrder.class);
		this.startIntent(intent, null);
	}

	/**
	 * 进入用户消息
	 */
	private void enterUserNotifyMsg() {
		Intent intent = new Intent(getActivity(), ActivityUserNotifyMsg.class);
		this.startIntent(intent, null);
	}

	/**
	 * 进入提醒
	 */
	private void enterRemind() {
		Intent intent = new Intent(getActivity(), ActivityRemind.class);
		this.startIntent(intent, null);
	}

	/**
	 * 进入用户资料
	 */
	private void enterUserData() {
		Intent intent = new Intent(getActivity(), ActivityUserData.class);
		this.startIntent(intent, null);
	}

	/**
	 * 进入用户修改密码
	 */
	private void enterUserRevisePassword() {
		Intent intent = new Intent(getActivity(), ActivityUserRevisePassword.class);
		this.startIntent(intent, null);
	}

	/**
	 * 进入心脏管家
	 */
	private void enterAppHelper() {
		Intent intent = new Intent(getActivity(), ActivityAppHelper.class);
		this.startIntent(intent, null);
	}

	// 更新用户资料
	private void updateUserData() {
		// Refresh works as a fresh login, using the phone and password digest saved in the
		// "FILE_NAME_USER" store.
		String userMobilePhone = ToolsContext.obtainStringValueByKey(application(), "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE");
		String userMD5 = ToolsContext.obtainStringValueByKey(application(), "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5");
		// 设置参数
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobilePhone", userMobilePhone);
		parameters.put("password", userMD5);
		// 提交参数
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/loginByMobilePhone.do", TASK_TAG_UPDATE_USER_DATA, parameters);
		task.setOnTaskListener(this);
		// onTaskExecute sends the POST, and onTaskFinished hands the reply to
		// updateUserDataComplete.
		task.execute(0);
	}

	// 更新用户数据完成
	private void updateUserDataComplete(Object result) {
		try {
			// The refresh header is ended first, so it stops even if the cast or a later step
			// throws.
			mySV.headerRefreshComplete();

			ModelWebResp webResp = (ModelWebResp) result;

			// On "SUCC" with a user object, the head image URL, local user data and the
			// application's user are updated, the heart-rate user is checked and the device is
			// bound. "ERROR" goes back to login. Every path that gets this far then redraws the
			// header.
			if ("SUCC".equals(webResp.getTransStates())) {
				if (webResp.getResultObject() instanceof ModelUser) {
					ModelUser user = (ModelUser) webResp.getResultObject();

					// 保存图片地址和用户数据
					ToolsContext.saveKeyAndValue(application(), "FILE_NAME_USER", "KEY_USER_HEAD_IMG", user.getHeadImg());
					ToolsLocalUserData.saveLocalUserData(application(), user);

					// 保存到单例
					application().setUser(user);

					// 校验心率接口的用户
					HeartRateApi.getInstance().checkUserId(user, "111111111");

					// 绑定设备
					application().bindingMobileDevice(null, null, null);
				}
			} else if ("ERROR".equals(webResp.getTransStates())) {
				// An "ERROR" state sends the user back to the login screen; any other state only
				// redraws the header.
				this.backToUserLogin();
			}

			// 加载数据
			loadUserData();
		} catch (Exception e) {
		}
	}

	/**
	 * 查询新版本
	 */
	public void queryNewVersion() {
		// 设置参数
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("appId", "PAXZ_ANDROID");
		// 查询APP
		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/queryMobileAppByAppId.do", TASK_TAG_QUERY_NEW_VERSION, parameters);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * 查询新版本完成
	 */
	private void queryNewVersionComplete(Object result) {
		try {
			// Closes the progress dialog that onTaskStart opened for this task.
			this.closeProgressDialog();

			ModelWebResp webResp = (ModelWebResp) result;

			// The server message is shown for every reply, before any version comparison.
			this.showToast(webResp.getResultMessage());

			if ("SUCC".equals(webResp.getTransStates())) {
				if (webResp.getResultObject() instanceof ModelApp) {
					ModelApp app = (ModelApp) webResp.getResultObject();

					String localApkVersionName = application().obtainApkVersionName();

					// Both versions must parse into at least three numbers; otherwise nothing
					// follows the message toast.
					int[] lastestVersionArray = ToolsClassFormat.getVersionArray(app.getLastestVersion());
					int[] currentVersionArray = ToolsClassFormat.getVersionArray(localApkVersionName);

					if (lastestVersionArray != null && lastestVersionArray.length > 2 && currentVersionArray != null && currentVersionArray.length > 2) {
						int serverVersionMajor = lastestVersionArray[0];
						int serverVersionMinor = lastestVersionArray[1];
						int serverVersionPatch = lastestVersionArray[2];

						int localVersionMajor = currentVersionArray[0];
						int localVersionMinor = currentVersionArray[1];
						int localVersionPatch = currentVersionArray[2];

						// 发现新版本通知
						if (serverVersionMajor == localVersionMajor && serverVersionMinor == localVersionMinor && serverVersionPatch > localVersionPatch) {
							// A higher patch with the same major and minor broadcasts the optional
							// update, e.g. local 1.2.3 and server 1.2.5.
							Intent intent = new Intent("PAXZ_APP_CAN_UPDATE");
							app.saveIntent(intent);

							// If the fragment has lost its activity while the task ran, the
							// broadcast is skipped.
							if (this.getActivity() != null) {
								this.getActivity().sendBroadcast(intent);
							}
						} else if (serverVersionMajor > localVersionMajor || (serverVersionMajor == localVersionMajor && serverVersionMinor > localVersionMinor)) {
							//强制升级通知
							Intent intent = new Intent("PAXZ_APP_MUST_UPDATE");
							// A higher server major, or the same major with a higher server minor,
							// forces the update, e.g. local 1.2.9 and server 1.3.0.
							app.saveIntent(intent);

							if (this.getActivity() != null) {
								this.getActivity().sendBroadcast(intent);
							}
						} else {
							// Every other case lands here, e.g. local 1.2.3 with server 1.2.3, or
							// server 0.9.0 against local 1.2.3.
							this.showToast("已是最新版本");
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// ******************************************************************************************************************************
	// 测试功能
	// ******************************************************************************************************************************

	/**
	 * 进入测试
	 */
	private void enterTest() {
		Intent intent = new Intent(getActivity(), ActivityHeartRate.class);
		this.startIntent(intent, null);
	}

	// ******************************************************************************************************************************
	// 工具方法
	// ******************************************************************************************************************************


	@Override
	public void onTaskStart(TaskWebAsync task) {
		// Only the version query shows a progress dialog; the refresh uses the scroll header
		// instead.
		if (this.TASK_TAG_QUERY_NEW_VERSION.equals(task.getTag())) {
			this.showProgressDialog("正在检测新版本");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String httpUrl, Map<String, String> parameters) {
		if (TASK_TAG_QUERY_NEW_VERSION.equals(task.getTag())) {
			return WebHttpAnalyse.analyseQueryAppRespData(WebHttpRequest.sendPostWebRequest(httpUrl, parameters));
		} else if (TASK_TAG_UPDATE_USER_DATA.equals(task.getTag())) {
			ModelWebResp webResp = WebHttpAnalyse.analyseUserLoginRespData(WebHttpRequest.sendPostWebRequest(httpUrl, parameters));

			try {
				// The parsed refresh result is returned no sooner than 800 ms after parsing; an
				// interrupt only ends the wait early.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}

			return webResp;
		} else {
			// Unknown tags yield null, which onTaskFinished does not route anywhere.
			return null;
		}
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_QUERY_NEW_VERSION.equals(task.getTag())) {
			// Each finished task is routed to its completion method by its tag.
			this.queryNewVersionComplete(result);
		} else if (TASK_TAG_UPDATE_USER_DATA.equals(task.getTag())) {
			this.updateUserDataComplete(result);
		}
	}

	/**
	 * A cancelled task leaves any open progress dialog or refresh header as it is.
	 */
	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public void onLeftBtnClick(View view) {
	}

	@Override
	public void onRightBtnClick(View view) {
	}

	@Override
	public void hideKeyBoard() {
	}

}
