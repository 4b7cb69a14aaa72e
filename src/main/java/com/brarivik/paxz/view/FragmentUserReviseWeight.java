/*
 * Edits the weight of the application's getUser_2() user through a numeric text field prefilled
 * with the stored weight. The ensure button or Enter/Done calls reviseUserWeight, which rejects
 * blank input with a toast. Otherwise it posts the text under a TaskWebAsync tagged
 * TASK_TAG_REVISE_USER_WEIGHT. On a "SUCC" response carrying a ModelUser, the completion handler
 * copies the returned weight into the application user, saves it locally, refreshes an
 * ActivityUserData host and closes. Nothing goes into the saved-instance bundle; every creation
 * reloads from the application user.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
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

public class FragmentUserReviseWeight extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUClearEditText.OnEditorActionListener {

	public static final String TAG = "FragmentUserReviseWeight";

	private HaiWaiUClearEditText userWeightET = null;

	private Button ensureBtn = null;

	@Override
	public void initTitle() {
		this.title = "体重（kg）";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_revise_weight,
				this.parentVG);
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

		this.userWeightET = (HaiWaiUClearEditText) view
				.findViewById(R.id.fragment_user_revise_weight_weight_et);
		this.ensureBtn = (Button) view
				.findViewById(R.id.fragment_user_revise_weight_ensure_btn);
	}

	@Override
	public void setListener() {
		this.appTitleView.setOnTitleViewClick(this);

		this.userWeightET.setOnEditorActionListener(this);
		this.ensureBtn.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		this.appTitleView.setTitleText(this.title);

		this.userWeightET.setContentHint("请输入您的体重");
		this.userWeightET.setTitleText("体重：");
		// No decimal or signed flag is added to TYPE_CLASS_NUMBER, so the soft keyboard offers
		// plain digits.
		this.userWeightET.setContentInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		this.userWeightET.hideBottomLine();

		ModelUser user = this.application().getUser_2();
		this.userWeightET.setContent(user.getWeight());
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	@Override
	public void hideKeyBoard() {
		this.closeKeyBroad(this.userWeightET.obtainContentET());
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
	public boolean onEditorAction(View sender, TextView textView, int actionId,
			KeyEvent event) {
		switch (sender.getId()) {
		case R.id.fragment_user_revise_weight_weight_et:
			// Parsed as (non-null Enter key event) or (IME Done action); either submits.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				this.reviseUserWeight();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_user_revise_weight_ensure_btn:
			this.reviseUserWeight();
			break;
		default:
			break;
		}
	}

	public void reviseUserWeight() {
		this.hideKeyBoard();

		String weight = this.userWeightET.obtainContent();
		// Invalid input stops here with a toast and no request. The keyboard has already been
		// hidden by the line above.
		if (!ToolsDataValidate.isValidStr(weight)) {
			this.showToast("请输入体重");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		// Sent as the raw field text, e.g. "65", with no numeric parsing or range check on this
		// side.
		params.put("weight", weight);
		

		TaskWebAsync webAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/reviseMobileUserInfo.do", TASK_TAG_REVISE_USER_WEIGHT, params);
		webAsync.setOnTaskListener(this);
		webAsync.execute(0);
	}

	private void reviseUserWeightComplete(Object result) {
		try {
			// Dismissed before the cast, so the dialog closes even when the result is null or of
			// another type; such exceptions are swallowed and the screen stays open.
			this.closeProgressDialog();

			ModelWebResp webResp = (ModelWebResp) result;
			
			this.showToast(webResp.getResultMessage());

			// Both conditions are needed; a "SUCC" state without a returned ModelUser only shows
			// the toast.
			if ("SUCC".equals(webResp.getTransStates()) && webResp.getResultObject() instanceof ModelUser) {
				ModelUser user = (ModelUser) webResp.getResultObject();
				// The stored weight comes from the server's returned user, not the entered text.
				this.application().getUser_2().setWeight(user.getWeight());
				
				// Runs after the in-memory update so the saved copy includes the new weight.
				ToolsLocalUserData.saveLocalUserData(this.application(), this.application().getUser_2());
				
				if (this.getActivity() instanceof ActivityUserData) {
					((ActivityUserData)this.getActivity()).loadUserData();
				}
				this.closeCurrentFragmentUseDefaultAnim();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each task callback checks this tag before acting.
	 */
	public final String TASK_TAG_REVISE_USER_WEIGHT = "TASK_TAG_REVISE_USER_WEIGHT";

	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_REVISE_USER_WEIGHT.equals(task.getTag())) {
			this.showProgressDialog("正在保存…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		if (TASK_TAG_REVISE_USER_WEIGHT.equals(task.getTag())) {
			String respData = WebHttpRequest.sendPostWebRequest(url, params);
			// Returns the update-user parse result that reviseUserWeightComplete casts to
			// ModelWebResp; other tags get null.
			return WebHttpAnalyse.analyseUpdateUserRespData(respData);
		}
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_REVISE_USER_WEIGHT.equals(task.getTag())) {
			this.reviseUserWeightComplete(result);
		}
	}
}
