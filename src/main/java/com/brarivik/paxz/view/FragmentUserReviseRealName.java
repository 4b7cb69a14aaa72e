/*
 * Lets the user edit the stored real name, with the field prefilled from the application's current
 * user. Confirming posts the user id and new name through a TaskWebAsync request whose listener
 * callbacks are this fragment. The reply is parsed as an updated user; on success the name is
 * copied into the application user and saved locally, the host ActivityUserData is told to reload,
 * and the fragment closes. Either the confirm button or the done/Enter key in the name field
 * starts the same submit path, with no agreement gate.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

public class FragmentUserReviseRealName extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener,
		HaiWaiUClearEditText.OnEditorActionListener {
	public static final String TAG = "FragmentUserReviseRealName";

	private HaiWaiUClearEditText userRealNameET = null;
	private Button ensureBtn = null;

	@Override
	public void initTitle() {
		title = "修改姓名";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a non-null parentVG, this inflate attaches the layout and returns parentVG;
		// initView must find the views before setListener and loadContent use them.
		View rootview = inflater.inflate(R.layout.fragment_user_revise_real_name, parentVG);
		recoverData(savedInstanceState);
		initView(rootview);
		setListener();
		loadContent();
		return rootview;
	}

	@Override
	public void recoverData(Bundle bundle) {

	}

	@Override
	public void initView(View contentView) {
		appTitleView = (HaiWaiUAppTitleView) contentView
				.findViewById(R.id.paxz_app_title);
		
		userRealNameET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_revise_real_name_real_name_et);
		ensureBtn = (Button) contentView.findViewById(R.id.fragment_user_revise_real_name_ensure_btn);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		
		userRealNameET.setOnEditorActionListener(this);
		
		ensureBtn.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		
		userRealNameET.setContentHint("请输入您的姓名");
		userRealNameET.setTitleText("姓名：");
		userRealNameET.setContentInputType(InputType.TYPE_CLASS_TEXT);
		userRealNameET.hideBottomLine();
		
		// Prefills the field with the current name, so the application's user object must already
		// be set.
		ModelUser user = application().getUser_2();
		userRealNameET.setContent(user.getRealName());
	}

	@Override
	public void hideKeyBoard() {
		closeKeyBroad(userRealNameET.obtainContentET());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_user_revise_real_name_ensure_btn) {
			reviseUserRealName();
		}
	}

	@Override
	public void onRightBtnClick(View view) {

	}

	@Override
	public void onLeftBtnClick(View view) {
		if (view.getId() == R.id.paxz_app_title) {
			closeCurrentFragmentUseDefaultAnim();
		}
	}

	public void reviseUserRealName() {
		// The keyboard is hidden before validation, so it closes even when the name is empty and
		// only a toast follows. The request goes to reviseMobileUserInfo.do on HTTP_PYTHON_BASE
		// with just userId and realName.
		hideKeyBoard();
		String realName = userRealNameET.obtainContent();
		if (!ToolsDataValidate.isValidStr(realName)) {
			showToast("请输入姓名");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(application().getUser_2().getId()));
		map.put("realName", realName);
		TaskWebAsync webAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/reviseMobileUserInfo.do",
				TASK_TAG_REVISE_USER_REAL_NAME, map);
		webAsync.setOnTaskListener(this);
		webAsync.execute(0);
	}
	
	private void reviseUserRealNameComplete(Object result) {
		try {
			// Exceptions, including a null or differently typed result, are caught and dropped
			// after the progress dialog is closed. Only a SUCC state with a ModelUser result
			// updates the local name and closes the screen; any other reply leaves the fragment
			// open after the toast.
			closeProgressDialog();
			ModelWebResp webResp = (ModelWebResp) result;
			showToast(webResp.getResultMessage());
			if ("SUCC".equals(webResp.getTransStates())) {
				if (webResp.getResultObject() instanceof ModelUser) {
					ModelUser user = (ModelUser) webResp.getResultObject();
					application().getUser_2().setRealName(user.getRealName());
					ToolsLocalUserData.saveLocalUserData(application(), application().getUser_2());
					if (getActivity() instanceof ActivityUserData) {
						((ActivityUserData) getActivity()).loadUserData();
					}
					closeCurrentFragmentUseDefaultAnim();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_REVISE_USER_REAL_NAME.equals(task.getTag())) {
			showProgressDialog("正在保存…");
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		// The reply is parsed as an update-user response; any other tag returns null.
		if (TASK_TAG_REVISE_USER_REAL_NAME.equals(task.getTag())) {
			String json = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseUpdateUserRespData(json);
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_REVISE_USER_REAL_NAME.equals(task.getTag())) {
			reviseUserRealNameComplete(result);
		}
	}

	/**
	 * This tag ties the request created in reviseUserRealName to the matching branches in the task
	 * callbacks.
	 */
	public final String TASK_TAG_REVISE_USER_REAL_NAME = "TASK_TAG_REVISE_USER_REAL_NAME";

	@Override
	public boolean onEditorAction(View view, TextView v, int actionId, KeyEvent event) {
		if (view.getId() == R.id.fragment_user_revise_real_name_real_name_et) {
			// Either an Enter key event, when an event is supplied, or the IME done action
			// submits. This screen has no enable check, so each such action on the name field
			// calls reviseUserRealName. Returning false leaves the action unconsumed.
			if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE){
				reviseUserRealName();
		   }
		}
		return false;
	}
}
