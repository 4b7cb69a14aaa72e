/*
 * Edits the remark name kept for another user, held in the `user` field, and posts it to the
 * server. onCreateView runs recoverData, initView, setListener and loadContent in that order, so a
 * restored `user` exists before loadContent reads its remark and the views exist before listeners
 * attach. The ensure button or Enter/Done in the field calls reviseUserRemark, which starts a
 * TaskWebAsync tagged TASK_TAG_REVISE_USER_REMARK. The tag-gated callbacks show a progress dialog,
 * POST and parse the response, then pass the result to reviseUserRemarkComplete. On "SUCC" that
 * copies the remark into `user`, asks an ActivityUserDetail host to re-query and closes the
 * fragment.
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
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

public class FragmentUserReviseRemark extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUClearEditText.OnEditorActionListener {

	public static final String TAG = "FragmentUserReviseRemark";

	/**
	 * Must be set by the caller before the view is created when there is no saved state.
	 * loadContent and onSaveInstanceState both dereference it without a null check.
	 */
	public ModelUser user = null;

	private HaiWaiUClearEditText remarkET = null;

	private Button ensureBtn = null;

	@Override
	public void initTitle() {
		this.title = "备注";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_revise_remark,
				this.parentVG);
		// Replaces `user` only when a saved bundle exists; on a first launch the caller-set value
		// is kept.
		this.recoverData(savedInstanceState);
		this.initView(view);
		this.setListener();
		this.loadContent();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			// Lets recoverData rebuild `user` with ModelUser.readBundle after the fragment is
			// recreated.
			this.user.saveBundle(outState);
		}
	}

	@Override
	public void initView(View view) {
		this.appTitleView = (HaiWaiUAppTitleView) view
				.findViewById(R.id.paxz_app_title);

		this.remarkET = (HaiWaiUClearEditText) view
				.findViewById(R.id.fragment_user_revise_remark_remark_et);
		this.ensureBtn = (Button) view
				.findViewById(R.id.fragment_user_revise_remark_ensure_btn);
	}

	@Override
	public void setListener() {
		this.appTitleView.setOnTitleViewClick(this);

		this.remarkET.setOnEditorActionListener(this);
		this.ensureBtn.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		this.appTitleView.setTitleText(this.title);

		this.remarkET.setContentHint("请输入备注");
		this.remarkET.setTitleText("备注：");
		this.remarkET
				.setContentInputType(android.text.InputType.TYPE_CLASS_TEXT);
		this.remarkET.hideBottomLine();
		
		// Prefills the field with the current remark so the edit starts from the stored value.
		this.remarkET.setContent(this.user.getRemarkName());
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			this.user = ModelUser.readBundle(savedInstanceState);
		}
	}

	@Override
	public void hideKeyBoard() {
		this.closeKeyBroad(this.remarkET.obtainContentET());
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
		case R.id.fragment_user_revise_remark_remark_et:
			// && binds tighter than ||, so this is (a non-null Enter key event) or (the IME Done
			// action), and either one submits.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				this.reviseUserRemark();
			}
			break;
		default:
			break;
		}
		// Returns false for every sender, so the editor event is never reported as consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_user_revise_remark_ensure_btn:
			this.reviseUserRemark();
			break;
		default:
			break;
		}
	}

	public void reviseUserRemark() {
		this.hideKeyBoard();

		String remark = this.remarkET.obtainContent();
		// Empty or invalid text is sent as "" instead of being rejected, so submitting a blank
		// field still sends a request.
		if (!ToolsDataValidate.isValidStr(remark)) {
			remark = "";
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// userId is the id of the application's getUser_2() user; friendUserId is the id of the
		// user whose remark is edited.
		params.put("userId", String.valueOf(this.application().getUser_2().getId()));
		params.put("friendUserId", String.valueOf(this.user.getId()));
		params.put("remark", remark);

		TaskWebAsync webAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE
				+ "/mobile/user/friendship/reviseMobileUserFriendship.do", TASK_TAG_REVISE_USER_REMARK, params);
		webAsync.setOnTaskListener(this);
		webAsync.execute(0);
	}

	/**
	 * Closing the dialog first means it is dismissed even if the cast or a later call throws. Any
	 * exception, such as a ClassCastException for a non-ModelWebResp result, is swallowed and
	 * leaves the fragment open.
	 */
	private void reviseUserRemarkComplete(Object result) {
		try {
			this.closeProgressDialog();

			ModelWebResp webResp = (ModelWebResp) result;

			// The server message is shown on both success and failure.
			this.showToast(webResp.getResultMessage());

			if ("SUCC".equals(webResp.getTransStates())) {
				// This stores the field's current text as it was sent: text that fails validation
				// is stored as "", matching what the server saved.
				String remark = this.remarkET.obtainContent();
				if (!ToolsDataValidate.isValidStr(remark)) {
					remark = "";
				}
				this.user.setRemarkName(remark);
				
				// Only an ActivityUserDetail host is refreshed; any other host just sees the
				// fragment close.
				if (this.getActivity() instanceof ActivityUserDetail) {
					((ActivityUserDetail)this.getActivity()).queryUserDetail();
				}
				this.closeCurrentFragmentUseDefaultAnim();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every task callback compares against this tag, so only the request started here triggers the
	 * dialog, the POST and the completion handling.
	 */
	public final String TASK_TAG_REVISE_USER_REMARK = "TASK_TAG_REVISE_USER_REMARK";

	@Override
	public void onTaskStart(TaskWebAsync task) {
		if (TASK_TAG_REVISE_USER_REMARK.equals(task.getTag())) {
			this.showProgressDialog("正在保存…");
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		if (TASK_TAG_REVISE_USER_REMARK.equals(task.getTag())) {
			String respData = WebHttpRequest.sendPostWebRequest(url, params);
			// Parsed with the base response parser, since only the transaction state and message
			// are used. Any other tag gets null.
			return WebHttpAnalyse.analyseBaseRespData(respData);
		}
		return null;
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_REVISE_USER_REMARK.equals(task.getTag())) {
			this.reviseUserRemarkComplete(result);
		}
	}
}
