/*
 * Sends a friend-request message to the user whose id is in friendUserId. loadContent pre-fills an
 * editable greeting built from the current user's name. The title bar's right button runs sendMsg,
 * which validates the text, hides the keyboard and posts sender, receiver, content and type HYQQ
 * through a TaskWebAsync tagged TASK_TAG_SEND_MSG. The task callbacks show a progress dialog and,
 * on SUCC, close the page with the same animation pair as the back button. friendUserId survives
 * recreation through the saved-state bundle under the key "friendUserId".
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 好友验证 fragment
 * 
 */
public class FragmentUserFriendAuth extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener {

	public static final String TAG = "FragmentUserFriendAuth";

	/** 好友用户 id */
	public String friendUserId = null;

	/** 内容 */
	private EditText contentET = null;

	/**
	 * This tag selects the send-message branch in each task callback.
	 */
	public final String TASK_TAG_SEND_MSG = "TASK_TAG_SEND_MSG";

	/*
	 * ====================================================================
	 * Fragment Life Cycle Method
	 * ====================================================================
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// recoverData runs before loadContent, so a recreated page gets friendUserId back before
		// the user can send.
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_user_friend_auth,
				parentVG);
		recoverData(savedInstanceState);
		initView(contentView);
		setListener();
		loadContent();
		return contentView;
	}

	// ****** Activity生命周期 ******
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null != outState) {
			outState.putString("friendUserId", friendUserId);
		}
	}

	/*
	 * ====================================================================
	 * Interface Method
	 * ====================================================================
	 */
	// ****** 功能接口方法 ******
	@Override
	public void initView(View contentView) {
		appTitleView = (HaiWaiUAppTitleView) contentView
				.findViewById(R.id.paxz_app_title);
		contentET = (EditText) contentView
				.findViewById(R.id.fragment_user_friend_auth_msg_et);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

		if (null != savedInstanceState) {
			// With saved state present, the value is overwritten from the bundle and is null if it
			// was never set. Without saved state, the caller's value stays.
			friendUserId = savedInstanceState.getString("friendUserId");
		}
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		appTitleView.setRightBtnText("发送");

		// The greeting needs a current user; a null from getUser_2 would throw here.
		ModelUser user = application().getUser_2();

		// The user's name comes from obtainUserName, given the mobile phone. The text stays
		// editable, and whatever is in the box when send is pressed is what gets posted.
		contentET.setText("我是" + user.obtainUserName(user.getMobilePhone())
				+ "， 想添加您为好友！");
	}

	@Override
	public void hideKeyBoard() {
		closeKeyBroad(contentET);
	}

	@Override
	public void onClick(View v) {
		// No view registers this listener, so clicks here have no effect.
		int id = v.getId();
	}

	@Override
	public void initTitle() {
		title = "朋友验证";
	}

	@Override
	public void onLeftBtnClick(View leftView) {
		int id = leftView.getId();

		if (id == R.id.paxz_app_title) {
			// This is the same animation pair that sendMsgComplete uses on success, so backing out
			// and sending both leave the page the same way.
			closeCurrentFragment(new int[] { R.anim.no_anim,
					R.anim.activity_disappear_to_bottom });
		}
	}

	@Override
	public void onRightBtnClick(View rightView) {
		int id = rightView.getId();

		if (id == R.id.paxz_app_title) {
			sendMsg();
		}
	}

	/*
	 * ====================================================================
	 * Private Method
	 * ====================================================================
	 */
	/** 发送消息 */
	public void sendMsg() {
		String content = contentET.getText().toString();
		// Text that isValidStr rejects stops here with a toast, before the keyboard is hidden or
		// any request is built.
		if (!ToolsDataValidate.isValidStr(content)) {
			showToast("请输入内容");
			return;
		}

		hideKeyBoard();

		Map<String, String> params = new HashMap<String, String>();
		// 发送id
		params.put("senderId", String.valueOf(application().getUser_2().getId()));
		// 接收id
		params.put("receiverId", friendUserId);
		// 消息内容
		params.put("content", content);
		// 好友请求消息
		params.put("type", "HYQQ");

		// This request uses HTTP_BASE_URL, unlike the address save, which uses HTTP_PYTHON_BASE.
		TaskWebAsync reqTask = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL
				+ "/mobile/user/msg/sendMsgToMobileUser.do", TASK_TAG_SEND_MSG,
				params);
		reqTask.setOnTaskListener(this);
		reqTask.execute(0);
	}

	/** 请求好友申请 结束 */
	private void sendMsgComplete(Object obj) {
		try {
			// The dialog closes first so that it is still dismissed when a null result throws and
			// is reported. The page stays open unless the state is SUCC.
			closeProgressDialog();
			ModelWebResp resp = (ModelWebResp) obj;
			showToast(resp.getResultMessage());

			if ("SUCC".equals(resp.getTransStates())) {
				closeCurrentFragment(new int[] { R.anim.no_anim,
						R.anim.activity_disappear_to_bottom });
			}

		} catch (Exception e) {
			// This failure toast appears only when handling throws. A reply whose state is not
			// SUCC shows just the server's message and leaves the page open.
			showToast("发送请求失败");
		}
	}

	/*
	 * ====================================================================
	 * Web Interface Method
	 * ====================================================================
	 */
	@Override
	public void onTaskStart(TaskWebAsync taskWebAsync) {

		// 发送消息
		if (TASK_TAG_SEND_MSG.equals(taskWebAsync.getTag())) {
			showProgressDialog("发送请求…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync taskWebAsync, String httpUrl,
			Map<String, String> params) {

		// 发送消息
		if (TASK_TAG_SEND_MSG.equals(taskWebAsync.getTag())) {
			String respStr = WebHttpRequest.sendPostWebRequest(httpUrl, params);
			// Returns the parsed response, which sendMsgComplete casts to ModelWebResp when it
			// arrives as obj.
			return WebHttpAnalyse.analyseBaseRespData(respStr);
		}

		// Any other tag produces a null result, and onTaskFinished ignores it.
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync taskWebAsync) {

	}

	@Override
	public void onTaskFinished(TaskWebAsync taskWebAsync, Object obj) {

		// 发送消息
		if (TASK_TAG_SEND_MSG.equals(taskWebAsync.getTag())) {
			sendMsgComplete(obj);
		}
	}
}
