/*
 * Shows another user's profile, fetched from the server by friendUserId. If the server marks that
 * user as a friend, it also lets the viewer open their health pages and switch three sharing
 * permissions. onCreate calls recoverData, initView, setListener and loadContent in that order,
 * and loadContent starts queryUserDetail. Both web calls run through TaskWebAsync with this
 * activity as the listener, and the callbacks dispatch by tag to the matching Complete method. The
 * user field set by the query guards updateFriendshipAuth and is handed to the remark fragment.
 * Overlay fragments are added into activity_user_detail_content, and the back key closes them in a
 * fixed priority.
 */
package com.brarivik.paxz.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserFriendshipAuth;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.view.xt.FragmentXtRecord;
import com.brarivik.paxz.view.xy.FragmentXyRecord;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户详情页
 * 1、用户信息：头像，姓名，性别，手机号，备注  (动态查询)
 * 2、记录： 血压记录、血糖记录/血脂记录
 * 3、报告： 血压报告
 * 4、权限： 三种权限 设置
 */
public class ActivityUserDetail extends BaseActivity implements View.OnClickListener,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiULoadFailLayout.OnReloadListener {


	/**
	 * Id of the user being viewed. recoverData reads it, onSaveInstanceState saves it, both
	 * requests send it as friendUserId, and it goes into the web page URLs.
	 */
	public String friendUserId = null;
	/**
	 * Stays null until a query succeeds, and updateFriendshipAuth does nothing while it is null.
	 */
	public ModelUser user = null;				// 用户信息

	private RelativeLayout userInfoLayout = null;
	private ImageView userHeadImgIV = null;
	private TextView userNameTV = null;
	private TextView userSexTV = null;
	private TextView userPhoneTV = null;
	private HaiWaiULoadFailLayout loadFailLayout = null;

	private LinearLayout operatorLayout = null;	// 操作信息
	private LinearLayout xyRecordTV = null;
	private LinearLayout xyReportTV = null;
	private LinearLayout xtRecordTV = null;
	private LinearLayout authLayout = null;		// 操作权限信息
	/**
	 * A checked box means the flag is withheld: a checked box is sent as "N", and a server value
	 * of "Y" leaves the box unchecked.
	 */
	private CheckBox seeXyRecordCB = null;
	private CheckBox seeXyReportCB = null;
	private CheckBox seeXtRecordCB = null;
	private Button addFriendBtn = null;

	/**
	 * These tags tell the two task kinds apart inside the shared onTaskStart, onTaskExecute and
	 * onTaskFinished callbacks.
	 */
	public final String TASK_TAG_QUERY_USER_DETAIL = "TASK_TAG_QUERY_USER_DETAIL";
	public final String TASK_TAG_UPDATE_FRIENDSHIP_AUTH = "TASK_TAG_UPDATE_FRIENDSHIP_AUTH";

	@Override
	public void initTitle() {
		// loadContent reads this later to fill the title bar.
		title = "用户详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsContext.changeStatusBarBg(this, Color.BLACK);
		super.setContentView(R.layout.activity_user_detail);
		// recoverData must run before loadContent, because the query sends friendUserId. initView
		// must run before setListener and loadContent, which use the views it finds.
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	/**
	 * 如果Activity因资源不足等情况被系统强制销毁回收，该方法会被调用，用户保存会话状态数据到savedInstanceState
	 * 当下次恢复时系统把savedInstanceState再次传入onCreate方法
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// Only the id is kept; on recreation, the query that loadContent starts rebuilds user
			// and the checkbox states.
			outState.putString("friendUserId", friendUserId);
		}
	}

	/**
	 *  捕捉返回事件按钮
	 *  因为此处有Fragment 因此需要特殊处理 （如果要同时管理 fragment 和 activity 的返回事件就必须重写）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// 删除时添加回退动画
			if(findFragmentByTag("FragmentUserFriendAuth") != null){
				removeFragment(findFragmentByTag("FragmentUserFriendAuth"),
						new int[]{R.anim.no_anim, R.anim.activity_disappear_to_bottom});
			} else if(findFragmentByTag("FragmentUserReviseRemark") != null){
				removeFragment(findFragmentByTag("FragmentUserReviseRemark"),
						new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
			} else if(findFragmentByTag("FragmentXyRecord") != null){
				removeFragment(findFragmentByTag("FragmentXyRecord"),
						new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
			} else if(findFragmentByTag("FragmentXtRecord") != null){
				removeFragment(findFragmentByTag("FragmentXtRecord"),
						new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
			} else{
				closeCurrentActivity(null);
			}
			return true;
		}
		return false;
	}


	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		appTitleView.setAlphaStyle();
		appTitleView.hideBottomLineV();

		userInfoLayout = (RelativeLayout) findViewById(R.id.activity_user_detail_user_info_layout);
		userHeadImgIV = (ImageView) findViewById(R.id.activity_user_detail_head_img_iv);
		userNameTV = (TextView) findViewById(R.id.activity_user_detail_name_tv);
		userSexTV = (TextView) findViewById(R.id.activity_user_detail_sex_tv);
		userPhoneTV = (TextView) findViewById(R.id.activity_user_detail_phone_tv);
		loadFailLayout = (HaiWaiULoadFailLayout) findViewById(R.id.activity_user_detail_load_fail_layout);

		operatorLayout = (LinearLayout) findViewById(R.id.activity_user_detail_operator_layout);
		xyRecordTV = (LinearLayout) findViewById(R.id.activity_user_detail_xy_record_tv);
		xyReportTV = (LinearLayout) findViewById(R.id.activity_user_detail_xy_report_tv);
		xtRecordTV = (LinearLayout) findViewById(R.id.activity_user_detail_xt_record_tv);
		authLayout = (LinearLayout) findViewById(R.id.activity_user_detail_auth_layout);
		seeXyRecordCB = (CheckBox) findViewById(R.id.activity_user_detail_xy_record_auth_cb);
		seeXyReportCB = (CheckBox) findViewById(R.id.activity_user_detail_xy_report_auth_cb);
		seeXtRecordCB = (CheckBox) findViewById(R.id.activity_user_detail_xt_record_auth_cb);
		addFriendBtn = (Button) findViewById(R.id.activity_user_detail_add_friend_btn);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);

		addFriendBtn.setOnClickListener(this);

		loadFailLayout.setOnReloadListener(this);
		xyRecordTV.setOnClickListener(this);
		xyReportTV.setOnClickListener(this);
		xtRecordTV.setOnClickListener(this);

		seeXyRecordCB.setOnClickListener(this);
		seeXyReportCB.setOnClickListener(this);
		seeXtRecordCB.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		appTitleView.setRightBtnText("备注");
		// The remark button stays hidden until the query reports the user as a friend.
		appTitleView.hideRightBtn();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
		params.width = screenWidth;
		// The header height is half the screen width (360/720); on a 1080 px screen the box is
		// 1080 by 540. Multiplying before the integer division keeps the result exact.
		params.height = screenWidth * 360 / 720;
		userInfoLayout.requestLayout();

		queryUserDetail();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
		// A saved bundle takes priority over the launching intent's extra.
		if(savedInstanceState != null){
			friendUserId = savedInstanceState.getString("friendUserId");
		} else{
			if(getIntent() != null){
				friendUserId = getIntent().getStringExtra("friendUserId");
			}
			// 缺少好友信息 直接关闭
			if(friendUserId == null){
				showToast("缺少用户信息");
				closeCurrentActivity(null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The same bundle is passed to both web pages and asks them to hide their title bar.
		Bundle bundle = new Bundle();
		bundle.putBoolean("showTitle", false); 			// 不显示标题栏

		switch (view.getId()){
			case R.id.activity_user_detail_add_friend_btn:
				// 添加好友
				showUserFriendAuthFragment();
				break;
			case R.id.activity_user_detail_xy_record_tv:
				// 血压血脂血糖记录
				bundle.putBoolean("showTitle", false);
				// Request codes 104 and 105 tell the two web pages apart when a result comes back.
				// Each page receives the viewed user's id in the query of its hash route.
				enterWebForResult(WebHttpRequest.HTTP_BASE_HOST
						+ "/hx/index.html#/healthTrend?userId="+friendUserId, bundle, 104);
				break;
			case R.id.activity_user_detail_xy_report_tv:
				// 血压报告
				enterWebForResult(WebHttpRequest.HTTP_BASE_HOST
						+ "/hx/index.html#/healthRecord?userId="+friendUserId, bundle, 105);
				break;
			case R.id.activity_user_detail_xt_record_tv:
				// 血糖原生统计页
				this.showToast("正在建设中...");
				break;
			case R.id.activity_user_detail_xy_record_auth_cb:
				// 血压血糖血脂记录权限
				updateFriendshipAuth();
				break;
			case R.id.activity_user_detail_xy_report_auth_cb:
				// 血压报告权限
				updateFriendshipAuth();
				break;
			case R.id.activity_user_detail_xt_record_auth_cb:
				// 血糖功能权限
				updateFriendshipAuth();
				break;
		}
	}



	@Override
	public void onLeftBtnClick(View v) {
		// The title view passes itself to this callback, so the id checked is paxz_app_title.
		switch (v.getId()){
			case R.id.paxz_app_title:
				closeCurrentActivity(null);
				break;
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		switch (v.getId()){
			case R.id.paxz_app_title:
				// 备注
				showUserFriendRemarkFragment();
				break;
		}
	}

	@Override
	public void onReload(View v) {
		switch (v.getId()){
			case R.id.activity_user_detail_load_fail_layout:
				// Retries the query after the fail layout has shown a failure.
				queryUserDetail();
				break;
		}
	}

	public void showXtRecordFragment(String showUserId) {
		FragmentXtRecord fragment = new FragmentXtRecord();
		fragment.userId = showUserId;
		// The tag given here is the one onKeyDown looks for. The enter animation is paired with
		// no_anim for the exit.
		addFragment(fragment, "FragmentXtRecord", R.id.activity_user_detail_content,
				new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
	}

	public void showUserFriendAuthFragment() {
		FragmentUserFriendAuth fragment = new FragmentUserFriendAuth();
		fragment.friendUserId = friendUserId;
		addFragment(fragment, "FragmentUserFriendAuth", R.id.activity_user_detail_content,
				new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
	}

	public void showUserFriendRemarkFragment() {
		FragmentUserReviseRemark fragment= new FragmentUserReviseRemark();
		// The right button is shown only after a successful friend query, so user is already set
		// when that button opens this fragment.
		fragment.user = this.user;
		addFragment(fragment, "FragmentUserReviseRemark", R.id.activity_user_detail_content,
				new int[]{R.anim.activity_appear_from_right, R.anim.no_anim});
	}

	public void showXyRecordFragment(String showUserId) {
		FragmentXyRecord fragment = new FragmentXyRecord();
		fragment.userId = showUserId;
		addFragment(fragment, "FragmentXyRecord", R.id.activity_user_detail_content,
				new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
	}

	/**
	 * 查询用户基本信息
	 */
	public void queryUserDetail() {
		Map<String, String> params = new HashMap<String, String>();
		// The viewer's own id comes from the application's logged-in user, and the server answers
		// for this pair of viewer and viewed user.
		params.put("userId", String.valueOf(application().getUser_2().getId()));
		params.put("friendUserId", friendUserId);
		TaskWebAsync taskWebAsync = new TaskWebAsync(
				WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/friendship/queryMobileUserFriendshipToOther.do",
				TASK_TAG_QUERY_USER_DETAIL, params);
		taskWebAsync.setOnTaskListener(this);
		// onTaskStart shows the loading state, and onTaskFinished passes the result to
		// queryUserDetailComplete.
		taskWebAsync.execute(0);
	}

	private void queryUserDetailComplete(Object result) {
		// Any exception falls to the catch and shows the failure layout without a server message;
		// this includes a null result, whose getTransStates call throws.
		try{
			// 取消加载状态
			loadFailLayout.loadingSuccess();

			ModelWebResp resp = (ModelWebResp) result;
			// Two paths show the server's message: a state other than SUCC, or SUCC with a payload
			// that is not a ModelUser.
			if("SUCC".equals(resp.getTransStates())){
				// 请求成功
				if(resp.getResultObject() instanceof ModelUser){
					user = (ModelUser) resp.getResultObject();

					// The corner radius is 30dp converted to pixels, and images are cached both in
					// memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.displayer(new RoundedBitmapDisplayer(ToolsContext.dip2px(this, 30)))
							.build();
					if(ToolsDataValidate.isValidStr(user.getHeadImg())){
						ImageLoader.getInstance().displayImage(user.getHeadImg(), userHeadImgIV, options);
					} else{
						// Without a valid head image URL, the bundled default icon goes through
						// the same loader and options, so it is rounded the same way.
						ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.icon_user_head,
								userHeadImgIV, options);
					}

					userNameTV.setText(user.obtainUserName("暂无昵称"));
					userSexTV.setText(ModelUser.formatSex(user.getSex()));
					userPhoneTV.setText(ToolsClassFormat.hideStr(user.getMobilePhone()));

					// 是好友
					if("Y".equals(user.getIsFriend())){
						// 设置权限信息
						if(user.getMyAuth() != null){
							// These are the permissions the viewer grants the friend. "Y" leaves a
							// box unchecked and any other value checks it, the inverse of the
							// mapping in updateFriendshipAuth.
							ModelUserFriendshipAuth myAuth = user.getMyAuth();
							if("Y".equals(myAuth.getSeeXyReportAuth())){
								seeXyReportCB.setChecked(false);
							} else{
								seeXyReportCB.setChecked(true);
							}
							if("Y".equals(myAuth.getSeeXyRecordAuth())){
								seeXyRecordCB.setChecked(false);
							} else{
								seeXyRecordCB.setChecked(true);
							}
							if("Y".equals(myAuth.getSeeXtRecordAuth())){
								seeXtRecordCB.setChecked(false);
							} else{
								seeXtRecordCB.setChecked(true);
							}
						}

						// 设置操作可用状态
						if(user.getFriendAuth() != null){
							// These are the permissions the friend grants the viewer, and they
							// decide which entries are usable. Only "Y" enables an entry, and no
							// branch here disables one, so other values keep each view's current
							// enabled state.
							ModelUserFriendshipAuth friendModelAuth = user.getFriendAuth();
							if("Y".equals(friendModelAuth.getSeeXyReportAuth())){
								xyReportTV.setEnabled(true);
							}
							if("Y".equals(friendModelAuth.getSeeXyRecordAuth())){
								xyRecordTV.setEnabled(true);
							}
							if("Y".equals(friendModelAuth.getSeeXtRecordAuth())){
								xtRecordTV.setEnabled(true);
							}
						}

						// For a friend, the add button is hidden and the operation and permission
						// sections are shown.
						addFriendBtn.setVisibility(View.GONE);
						operatorLayout.setVisibility(View.VISIBLE);
						authLayout.setVisibility(View.VISIBLE);
						// 备注按钮
						appTitleView.showRightBtn();
					} else{
						// For a non-friend, only the add-friend button is visible.
						appTitleView.hideRightBtn();
						addFriendBtn.setVisibility(View.VISIBLE);
						operatorLayout.setVisibility(View.GONE);
						authLayout.setVisibility(View.GONE);
					}

					// 性别为女
					if("F".equals(user.getSex())){
						// Female users get a different sex icon. setCompoundDrawables draws
						// nothing for a drawable without bounds, so the new icon copies the bounds
						// of the existing left drawable.
						Drawable womanIcon = getResources().getDrawable(R.mipmap.icon_sex_woman);
						Drawable[] drawables = userSexTV.getCompoundDrawables();
						if(drawables != null && drawables.length > 0){
							Drawable drawable = drawables[0];
							drawable.getBounds();
							womanIcon.setBounds(drawable.getBounds());
						}
						//使用代码设置图片
						userSexTV.setCompoundDrawables(womanIcon, null, null, null);
					}

				} else{
					// 数据异常
					loadFailLayout.setNoNetText(resp.getResultMessage());
					loadFailLayout.loadingFail();
				}
			} else{
				// 数据异常
				loadFailLayout.setNoNetText(resp.getResultMessage());
				loadFailLayout.loadingFail();
			}
		} catch(Exception e){
			// 网络异常
			loadFailLayout.loadingFail();
		}
	}

	/**
	 * 更新自己对好友的权限
	 */
	private void updateFriendshipAuth() {
		// Before a successful query this does nothing, so clicks on the boxes send no request.
		if(user != null){
			// Checked becomes "N" and unchecked becomes "Y". For example, with only the
			// blood-pressure report box checked, the request sends seeXyReportAuth=N and Y for the
			// other two.
			String seeXyRecordAuth = seeXyRecordCB.isChecked() ? "N" : "Y";	// 是否_能_查询血压记录
			String seeXyReportAuth = seeXyReportCB.isChecked() ? "N" : "Y";	// 是否_能_查询血压报告
			String seeXtRecordAuth = seeXtRecordCB.isChecked() ? "N" : "Y";	// 是否_能_查询血糖功能

			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", obtainUserId());
			params.put("friendUserId", friendUserId);
			params.put("seeXyRecordAuth", seeXyRecordAuth);
			params.put("seeXyReportAuth", seeXyReportAuth);
			params.put("seeXtRecordAuth", seeXtRecordAuth);

			TaskWebAsync taskWebAsync = new TaskWebAsync(
					WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/friendship/updateMobileUserFriendshipAuth.do",
					TASK_TAG_UPDATE_FRIENDSHIP_AUTH, params);
			taskWebAsync.setOnTaskListener(this);
			taskWebAsync.execute(0);
		}
	}

	private void updateFriendshipAuthComplete(Object result) {
		try {
			// Closes the dialog that onTaskStart opened for the update.
			closeProgressDialog();
			ModelWebResp resp = (ModelWebResp) result;
			showToast(resp.getResultMessage());
			// The server message is toasted either way. On failure the boxes still show the user's
			// toggle, so the detail is queried again to reset them to the server state; on success
			// the local state is kept.
			if("SUCC".equals(resp.getTransStates())) {
				// 操作成功
			} else{
				// 数据异常
				queryUserDetail();
			}
		} catch (Exception e){
			// 网络异常
			showToast("网络异常");
			// A thrown exception also re-queries, so the boxes go back to the server state.
			queryUserDetail();
		}
	}



	@Override
	public void onTaskStart(TaskWebAsync task) {
		// The query shows its loading state inside loadFailLayout, while the update shows a
		// progress dialog.
		if(TASK_TAG_QUERY_USER_DETAIL.equals(task.getTag())) {
			loadFailLayout.loadingBegin();
		}else if(TASK_TAG_UPDATE_FRIENDSHIP_AUTH.equals(task.getTag())){
			this.showProgressDialog("设置中…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
		if(TASK_TAG_QUERY_USER_DETAIL.equals(task.getTag())){
			// Each tag pairs one POST with its own parser, and the parsed object becomes the
			// result passed to onTaskFinished. An unknown tag returns null.
			return WebHttpAnalyse.analyseQueryUserDetailRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}else if(TASK_TAG_UPDATE_FRIENDSHIP_AUTH.equals(task.getTag())){
			return WebHttpAnalyse.analyseUpdateFriendAuthRespData(WebHttpRequest.sendPostWebRequest(url, params));
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		// Routes the result to the completion method that matches the tag the task was created
		// with.
		if(TASK_TAG_QUERY_USER_DETAIL.equals(task.getTag())) {
			queryUserDetailComplete(result);
		}else if(TASK_TAG_UPDATE_FRIENDSHIP_AUTH.equals(task.getTag())){
			updateFriendshipAuthComplete(result);
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}
}
