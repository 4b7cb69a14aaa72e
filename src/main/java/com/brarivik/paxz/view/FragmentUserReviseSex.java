/*
 * Shows three selectable rows for the sex of the application's getUser_2() user and posts the
 * tapped choice at once, with no confirm button. loadContent titles the rows and calls
 * loadUserSex, which selects the single row matching the stored sex. A tap maps the row to "M",
 * "F" or "S" and starts a TaskWebAsync tagged TASK_TAG_REVISE_USER_SEX. The tag-gated callbacks
 * show a progress dialog, POST and parse a user response, then call reviseUserSexComplete. On
 * "SUCC" with a ModelUser result, that updates the in-memory user, saves it locally, refreshes an
 * ActivityUserData host and closes.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUListItemSelectLayout;

import java.util.HashMap;
import java.util.Map;

public class FragmentUserReviseSex extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener {

	public static final String TAG = "FragmentUserReviseSex";

	/**
	 * Rows for the codes "M", "F" and "S" respectively, as mapped in onClick.
	 */
	private HaiWaiUListItemSelectLayout sexManLayout  = null;
	private HaiWaiUListItemSelectLayout sexWomanLayout = null;
	private HaiWaiUListItemSelectLayout sexSecrecyLayout = null;

	@Override
	public void initTitle() {
		this.title = "性别";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_revise_sex,
				this.parentVG);
		// recoverData does nothing here; the selection is re-read from the application user on
		// every creation.
		this.recoverData(savedInstanceState);
		this.initView(view);
		this.setListener();
		this.loadContent();

		return view;
	}

	@Override
	public void initView(View view) {
		this.appTitleView = (HaiWaiUAppTitleView) view
				.findViewById(R.id.paxz_app_title);

		this.sexManLayout = (HaiWaiUListItemSelectLayout) view.findViewById(R.id.fragment_user_revise_sex_man_layout);
		this.sexWomanLayout = (HaiWaiUListItemSelectLayout) view.findViewById(R.id.fragment_user_revise_sex_woman_layout);
		this.sexSecrecyLayout = (HaiWaiUListItemSelectLayout) view.findViewById(R.id.fragment_user_revise_sex_secrecy_layout);
	}

	@Override
	public void setListener() {
		this.appTitleView.setOnTitleViewClick(this);
		
		this.sexManLayout.setOnClickListener(this);
		this.sexWomanLayout.setOnClickListener(this);
		this.sexSecrecyLayout.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		this.appTitleView.setTitleText(this.title);

		this.sexManLayout.hideHeadImage();
		this.sexWomanLayout.hideHeadImage();
		this.sexSecrecyLayout.hideHeadImage();
		
		this.sexManLayout.setTitle("男");
		this.sexWomanLayout.setTitle("女");
		this.sexSecrecyLayout.setTitle("保密");
		
		this.loadUserSex();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public void hideKeyBoard() {
	}

	@Override
	public void onLeftBtnClick(View v) {
		switch (v.getId()) {
		case R.id.paxz_app_title:
			this.closeCurrentFragmentUseDefaultAnim();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightBtnClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_user_revise_sex_man_layout:
			// These codes are the same values loadUserSex compares against, so a saved choice
			// reselects its own row.
			this.reviseUserSex("M");
			break;
		case R.id.fragment_user_revise_sex_woman_layout:
			this.reviseUserSex("F");
			break;
		case R.id.fragment_user_revise_sex_secrecy_layout:
			this.reviseUserSex("S");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets exactly one row as selected and clears the other two. Each row is null-checked, and any
	 * exception, such as a null application user, is swallowed and leaves the rows unchanged.
	 */
	private void loadUserSex() {
		try {
			ModelUser user = this.application().getUser_2();
			if ("M".equals(user.getSex())) {
				if (null != this.sexManLayout) {
					this.sexManLayout.setIsSelected(true);
				}
				if (null != this.sexWomanLayout) {
					this.sexWomanLayout.setIsSelected(false);
				}
				if (null != this.sexSecrecyLayout) {
					this.sexSecrecyLayout.setIsSelected(false);
				}
			} else if ("F".equals(user.getSex())) {
				if (null != this.sexManLayout) {
					this.sexManLayout.setIsSelected(false);
				}
				if (null != this.sexWomanLayout) {
					this.sexWomanLayout.setIsSelected(true);
				}
				if (null != this.sexSecrecyLayout) {
					this.sexSecrecyLayout.setIsSelected(false);
				}
			} else {
				if (null != this.sexManLayout) {
					this.sexManLayout.setIsSelected(false);
				}
				if (null != this.sexWomanLayout) {
					this.sexWomanLayout.setIsSelected(false);
				}
				if (null != this.sexSecrecyLayout) {
					this.sexSecrecyLayout.setIsSelected(true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * No progress dialog is opened here; onTaskStart opens it once the task reports its start.
	 */
	public void reviseUserSex(String userSex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("sex", userSex);

		TaskWebAsync webAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/reviseMobileUserInfo.do", TASK_TAG_REVISE_USER_SEX, params);
		webAsync.setOnTaskListener(this);
		webAsync.execute(0);
	}

	private void reviseUserSexComplete(Object result) {
		try {
			this.closeProgressDialog();

			ModelWebResp webResp = (ModelWebResp) result;
			
			this.showToast(webResp.getResultMessage());
			
			if ("SUCC".equals(webResp.getTransStates())) {
				// Without a ModelUser result, even a "SUCC" response only shows the toast and the
				// screen stays open.
				if (webResp.getResultObject() instanceof ModelUser) {
					ModelUser user = (ModelUser) webResp.getResultObject();
					
					// Takes the sex from the server's returned user rather than the code sent, so
					// the local copy mirrors what the server holds.
					this.application().getUser_2().setSex(user.getSex());
					
					// Must follow the in-memory update, because it persists the current
					// getUser_2() object.
					ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
					
					if (this.getActivity() instanceof ActivityUserData) {
						((ActivityUserData)this.getActivity()).loadUserData();
					}
					this.closeCurrentFragmentUseDefaultAnim();
				}
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Matched by equals in each task callback so only this screen's request is handled.
	 */
	public final String TASK_TAG_REVISE_USER_SEX = "TASK_TAG_REVISE_USER_SEX";

	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_REVISE_USER_SEX.equals(task.getTag())) {
			this.showProgressDialog("正在保存…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		if (TASK_TAG_REVISE_USER_SEX.equals(task.getTag())) {
			String respData = WebHttpRequest.sendPostWebRequest(url, params);
			// Uses the update-user parser, which yields the returned user read in
			// reviseUserSexComplete.
			return WebHttpAnalyse.analyseUpdateUserRespData(respData);
		}
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_REVISE_USER_SEX.equals(task.getTag())) {
			this.reviseUserSexComplete(result);
		}
	}
}
