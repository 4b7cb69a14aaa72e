/*
 * Lets the signed-in user replace the account's mobile phone number in two network steps. First an
 * SMS verification code is requested for the entered number, then the number, a hash of the
 * entered password and the code are posted together. Both requests run through TaskWebAsync with
 * this fragment as listener, and onTaskStart, onTaskExecute and onTaskFinished each branch on the
 * task tag to pick the progress text, the parser and the completion handler. The confirm button,
 * and the password field's done key, act only while the agreement checkbox leaves the button
 * enabled. On success the application's user object, local storage and the host activity are
 * updated before the fragment closes.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUAutoCountButton;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

public class FragmentUserReviseMobilePhone extends BaseFragment implements
		View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
		TaskWebAsync.OnWebAsyncTaskListener,
		CompoundButton.OnCheckedChangeListener,
		HaiWaiUClearEditText.OnEditorActionListener {
	public static final String TAG = "FragmentUserReviseMobilePhone";

	private HaiWaiUClearEditText mobilePhoneET = null;
	private HaiWaiUClearEditText passwordET = null;
	private HaiWaiUClearEditText verifyCodeET = null;
	private HaiWaiUAutoCountButton sendSmsBtn = null;
	private CheckBox agreementCB = null;
	private Button paxzAgreementBtn = null;
	private Button ensureBtn = null;

	@Override
	public void initTitle() {
		title = "修改手机号";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a non-null parentVG, this two-argument inflate attaches the layout to it and
		// returns parentVG itself, so the returned view is the base-class container rather than
		// the layout root. initView must run before setListener and loadContent, because both
		// dereference the fields it assigns.
		View rootview = inflater.inflate(
				R.layout.fragment_user_revise_mobile_phone, parentVG);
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initView(View contentView) {
		appTitleView = (HaiWaiUAppTitleView) contentView
				.findViewById(R.id.paxz_app_title);

		mobilePhoneET = (HaiWaiUClearEditText) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_mobile_phone_et);
		passwordET = (HaiWaiUClearEditText) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_password_et);
		verifyCodeET = (HaiWaiUClearEditText) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_verify_code_et);
		sendSmsBtn = (HaiWaiUAutoCountButton) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_send_sms_btn);
		agreementCB = (CheckBox) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_agreement_cb);
		paxzAgreementBtn = (Button) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_paxz_agreement_btn);
		ensureBtn = (Button) contentView
				.findViewById(R.id.fragment_user_revise_mobile_phone_ensure_btn);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);

		// Only the password field gets the editor listener; loadContent gives it IME_ACTION_DONE,
		// which onEditorAction waits for to submit.
		passwordET.setOnEditorActionListener(this);

		agreementCB.setOnCheckedChangeListener(this);

		sendSmsBtn.setOnClickListener(this);
		paxzAgreementBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);
		appTitleView.hideRightBtn();
		// Builds the agreement link label from the app_name string resource wrapped in book-title
		// brackets.
		paxzAgreementBtn.setText("《"
				+ getResources().getString(R.string.app_name) + "用户服务协议》");

		mobilePhoneET.hideBottomLine();
		passwordET.hideBottomLine();
		verifyCodeET.hideBottomLine();

		mobilePhoneET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);
		passwordET.setTitleImgRes(R.mipmap.icon_et_password);
		verifyCodeET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);

		mobilePhoneET.setContentHint("请输入手机号");
		passwordET.setContentHint("请设置密码");
		verifyCodeET.setContentHint("请输入验证码");

		mobilePhoneET.setContentInputType(InputType.TYPE_CLASS_PHONE);
		verifyCodeET.setContentInputType(InputType.TYPE_CLASS_NUMBER);
		passwordET.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The countdown on this button is started later by sendSmsComplete, and only after a
		// successful SMS request.
		sendSmsBtn.setup();
	}

	@Override
	public void hideKeyBoard() {
		// Closes the soft keyboard for the inner edit text of all three fields, whichever one
		// currently has focus.
		closeKeyBroad(mobilePhoneET.obtainContentET());
		closeKeyBroad(passwordET.obtainContentET());
		closeKeyBroad(verifyCodeET.obtainContentET());
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		// One listener serves all three buttons by dispatching on view id; any other id is
		// ignored.
		if (nId == R.id.fragment_user_revise_mobile_phone_send_sms_btn) {
			sendSms();
		} else if (nId == R.id.fragment_user_revise_mobile_phone_paxz_agreement_btn) {
			enterPaxzAgreement();
		} else if (nId == R.id.fragment_user_revise_mobile_phone_ensure_btn) {
			userReviseMobilePhone();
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

	@Override
	public boolean onEditorAction(View view, TextView v, int actionId,
			KeyEvent event) {
		// Submits only for the password field, on either the IME done action or an Enter key
		// event; event may be null, hence the null check. Checking isEnabled makes the keyboard
		// path obey the same agreement checkbox gate as tapping the button. Returning false
		// reports the action as not consumed.
		if (view.getId() == R.id.fragment_user_revise_mobile_phone_password_et) {
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (ensureBtn.isEnabled()) {
					userReviseMobilePhone();
				}
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the confirm button's enabled state equal to the checkbox: checked enables it,
		// unchecked disables it.
		if (buttonView.getId() == R.id.fragment_user_revise_mobile_phone_agreement_cb) {
			if (isChecked) {
				ensureBtn.setEnabled(true);
			} else {
				ensureBtn.setEnabled(false);
			}
		}
	}

	/**
	 * 加载协议
	 */
	private void enterPaxzAgreement() {
		enterWebForResult(WebHttpRequest.HTTP_BASE_URL
				+ "/mobile/wap/queryPaxzAgreement.do",
				101);
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		String mobilePhone = mobilePhoneET.obtainContent();
		// Only the phone number is checked here; a failed isStrMobile check shows a toast and no
		// request is sent. The request posts the number with type USER_REVISE_PHONE to send_msg on
		// HTTP_PYTHON_BASE, while the revise request uses HTTP_BASE_URL.
		if (!ToolsDataValidate.isStrMobile(mobilePhone)) {
			showToast("请填写手机号");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobilePhone", mobilePhone);
		map.put("type", "USER_REVISE_PHONE");
		TaskWebAsync taskWebAsync = new TaskWebAsync(
				WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/send_msg",
				TASK_TAG_SEND_SMS, map);
		taskWebAsync.setOnTaskListener(this);
		taskWebAsync.execute(0);
	}

	private void sendSmsComplete(Object result) {
		try {
			// Any exception here, such as a null or differently typed result, is caught and
			// dropped; the progress dialog is closed before the cast, so it is dismissed even
			// then.
			closeProgressDialog();
			ModelWebResp resp = (ModelWebResp) result;
			// The server message is always toasted, but the resend countdown starts only when the
			// state is exactly SUCC.
			showToast(resp.getResultMessage());
			if ("SUCC".equals(resp.getTransStates())) {
				sendSmsBtn.startCount();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 修改手机号
	 */
	private void userReviseMobilePhone() {
		String mobilePhone = mobilePhoneET.obtainContent();
		String password = passwordET.obtainContent();
		String verifyCode = verifyCodeET.obtainContent();
		// Checks run in the order phone format, password, verification code; the first failure
		// toasts and returns, so the keyboard stays open and nothing is sent.
		if (!ToolsDataValidate.isStrMobile(mobilePhone)) {
			showToast("请填写手机号");
			return;
		}
		if (!ToolsDataValidate.isValidStr(password)) {
			showToast("请填写密码");
			return;
		}
		if (!ToolsDataValidate.isValidStr(verifyCode)) {
			showToast("请填写验证码");
			return;
		}
		hideKeyBoard();

		Map<String, String> map = new HashMap<String, String>();
		// userId comes from the application's current user, so this screen relies on that user
		// object being present.
		map.put("userId", String.valueOf(application().getUser_2().getId()));
		map.put("mobilePhone", mobilePhone);
		// The password is sent as ToolsMD5.Md5_32 of the entered text rather than the entered text
		// itself.
		map.put("password", ToolsMD5.Md5_32(password));
		map.put("verifyCode", verifyCode);
		TaskWebAsync webAsync = new TaskWebAsync(
				WebHttpRequest.HTTP_BASE_URL
						+ "/mobile/user/reviseMobileUserMobilePhone.do",
				TASK_TAG_USER_REVISE_MOBILE_PHONE, map);
		webAsync.setOnTaskListener(this);
		webAsync.execute(0);
	}

	private void userReviseMobilePhoneComplete(Object result) {
		try {
			closeProgressDialog();
			ModelWebResp webResp = (ModelWebResp) result;
			showToast(webResp.getResultMessage());
			// Local state changes only when the state is SUCC and the result object is a
			// ModelUser; otherwise the toast is shown and the fragment stays open. The number is
			// copied from the server's user into the application user. That user is persisted
			// through ToolsLocalUserData, and the number is also stored alone under
			// KEY_USER_MOBILE_PHONE in FILE_NAME_USER. If the host is ActivityUserData, it reloads
			// its display before this fragment closes.
			if ("SUCC".equals(webResp.getTransStates())) {
				if (webResp.getResultObject() instanceof ModelUser) {
					ModelUser user = (ModelUser) webResp.getResultObject();
					application().getUser_2().setMobilePhone(
							user.getMobilePhone());
					ToolsLocalUserData.saveLocalUserData(application(),
							application().getUser_2());
					ToolsContext.saveKeyAndValue(application(),
							"FILE_NAME_USER",
							"KEY_USER_MOBILE_PHONE",
							user.getMobilePhone());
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
		// The progress text depends on which tag started; the matching closeProgressDialog call is
		// in each completion handler.
		if (TASK_TAG_SEND_SMS.equals(task.getTag())) {
			showProgressDialog("获取短信验证码…");
		} else if (TASK_TAG_USER_REVISE_MOBILE_PHONE.equals(task.getTag())) {
			showProgressDialog("正在处理…");
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync task) {

	}

	@Override
	public Object onTaskExecute(TaskWebAsync task, String url,
			Map<String, String> params) {
		// Both tags post the same way but parse differently: the SMS reply goes through
		// analyseBaseRespData, and the revise reply through analyseUpdateUserRespData, which the
		// completion handler expects to carry a ModelUser. Unknown tags yield null.
		if (TASK_TAG_SEND_SMS.equals(task.getTag())) {
			String json = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(json);
		} else if (TASK_TAG_USER_REVISE_MOBILE_PHONE.equals(task.getTag())) {
			String json = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseUpdateUserRespData(json);
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync task, Object result) {
		if (TASK_TAG_SEND_SMS.equals(task.getTag())) {
			sendSmsComplete(result);
		} else if (TASK_TAG_USER_REVISE_MOBILE_PHONE.equals(task.getTag())) {
			userReviseMobilePhoneComplete(result);
		}
	}

	/**
	 * These instance tags are compared with equals in every task callback, so a task must be
	 * created with one of them for its result to be routed.
	 */
	public final String TASK_TAG_SEND_SMS = "TASK_TAG_SEND_SMS";
	public final String TASK_TAG_USER_REVISE_MOBILE_PHONE = "TASK_TAG_USER_REVISE_PASSWORD";
}
