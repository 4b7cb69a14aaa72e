/*
 * Runs the sign-up screen: it lays out phone, password and code fields, asks the server for an SMS
 * code, and posts the registration. onCreateView calls recoverData, initView, setListener and
 * loadContent in that order, because each later step uses fields an earlier one filled. Both
 * network calls go through TaskWebAsync with this fragment as listener, and each callback picks
 * its branch by comparing the task's tag with TASK_TAG_SEND_SMS or TASK_TAG_USER_REGISTER. A
 * successful sign-up hands the phone and password to the hosting ActivityUserLogin, when it is
 * one, and closes the screen.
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
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUAutoCountButton;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 类： FragmentUserRegister
 * 描述： 用户注册页面
 *
 */

public class FragmentUserRegister extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener, CompoundButton.OnCheckedChangeListener, HaiWaiUClearEditText.OnEditorActionListener{

    public static final String TAG = "FragmentUserRegister";

    /**
     * Public, and assigned in this class only by recoverData, so any other value must be set from
     * outside before the fragment is shown; it is sent as the wxOpenId parameter on registration
     * and saved in onSaveInstanceState.
     */
    public String wxOpenId = null;

    /*UI*/
    private HaiWaiUClearEditText mobilePhoneET = null;
    private HaiWaiUClearEditText passwordET = null;
    private HaiWaiUClearEditText verifyCodeET = null;
    private HaiWaiUAutoCountButton sendSmsBtn = null;
    private CheckBox agreementCB = null;
    private Button paxzAgreementBtn = null;
    private Button ensureBtn = null;

    /*Task*/
    public final String TASK_TAG_SEND_SMS = "TASK_TAG_SEND_SMS";
    public final String TASK_TAG_USER_REGISTER = "TASK_TAG_USER_REGISTER";

    @Override
    public void initTitle(){

        this.title = "注册";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        // Because parentVG is passed as root, the layout is attached to it, and LayoutInflater
        // then returns parentVG itself when it is non-null, so the lookups in initView search that
        // whole container.
        View contentView = inflater.inflate(R.layout.fragment_user_register, this.parentVG);

        this.recoverData(savedInstanceState);
        // initView must run before setListener and loadContent, since both dereference the views
        // it assigns and would throw NullPointerException otherwise.
        this.initView(contentView);
        this.setListener();
        this.loadContent();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){

        super.onSaveInstanceState(outState);
        // The key must match the one recoverData reads back.
        outState.putString("wxOpenId", this.wxOpenId);
    }

    @Override
    public void initView(View contentView){

        this.appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);

        this.mobilePhoneET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_register_mobile_phone_et);
        this.passwordET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_register_password_et);
        this.verifyCodeET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_register_verify_code_et);
        this.sendSmsBtn = (HaiWaiUAutoCountButton) contentView.findViewById(R.id.fragment_user_register_send_sms_btn);
        this.agreementCB = (CheckBox) contentView.findViewById(R.id.fragment_user_register_agreement_cb);
        this.paxzAgreementBtn = (Button) contentView.findViewById(R.id.fragment_user_register_paxz_agreement_btn);
        this.ensureBtn = (Button) contentView.findViewById(R.id.fragment_user_register_ensure_btn);
    }

    @Override
    public void recoverData(Bundle savedInstanceState){

        // On a first creation the bundle is null, and wxOpenId keeps whatever was already set on
        // the field.
        if (savedInstanceState != null){

            this.wxOpenId = savedInstanceState.getString("wxOpenId");
        }
    }

    @Override
    public void setListener(){

        this.appTitleView.setOnTitleViewClick(this);

        this.verifyCodeET.setOnEditorActionListener(this);
        this.agreementCB.setOnCheckedChangeListener(this);
        this.sendSmsBtn.setOnClickListener(this);
        this.paxzAgreementBtn.setOnClickListener(this);
        this.ensureBtn.setOnClickListener(this);
    }

    @Override
    public void loadContent(){

        this.appTitleView.setTitleText(this.title);
        this.appTitleView.hideRightBtn();

        // Wraps app_name in book-title brackets; for example, an app_name of "X" gives the label
        // 《X用户服务协议》.
        this.paxzAgreementBtn.setText("《"+this.getResources().getString(R.string.app_name)+"用户服务协议》");

        this.mobilePhoneET.hideBottomLine();
        this.passwordET.hideBottomLine();
        this.verifyCodeET.hideBottomLine();

        this.mobilePhoneET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);
        this.passwordET.setTitleImgRes(R.mipmap.icon_et_password);
        this.verifyCodeET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);

        this.mobilePhoneET.setContentHint("请输入手机号");
        this.passwordET.setContentHint("请设置密码");
        this.verifyCodeET.setContentHint("请输入验证码");

        this.mobilePhoneET.setContentInputType(InputType.TYPE_CLASS_PHONE);
        this.verifyCodeET.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        // IME_ACTION_DONE makes the keyboard's action key report the action id that onEditorAction
        // checks for on this field.
        this.verifyCodeET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Focus goes to the phone field's inner edit text, so typing starts there.
        this.mobilePhoneET.obtainContentET().setFocusable(true);
        this.mobilePhoneET.obtainContentET().setFocusableInTouchMode(true);
        this.mobilePhoneET.obtainContentET().requestFocus();

        // Prepares the countdown button; startCount is called only later, after a successful SMS
        // request.
        this.sendSmsBtn.setup();
    }

    @Override
    public void hideKeyBoard(){

        // Closes the keyboard against each of the three inner fields, since any one of them may
        // hold focus.
        super.closeKeyBroad(this.mobilePhoneET.obtainContentET());
        super.closeKeyBroad(this.passwordET.obtainContentET());
        super.closeKeyBroad(this.verifyCodeET.obtainContentET());
    }

    @Override
    public void onClick(View v){

        // Routes by view id; only the three buttons wired in setListener send clicks here.
        if (R.id.fragment_user_register_send_sms_btn == v.getId()){

            this.sendSms();

        } else if (R.id.fragment_user_register_paxz_agreement_btn == v.getId()){

            this.enterPaxzAgreement();

        } else if (R.id.fragment_user_register_ensure_btn == v.getId()){

            this.userRegister();
        }
    }

    @Override
    public void onLeftBtnClick(View leftBtn){

        // Closes only when the reported view carries the title view's id.
        if (leftBtn.getId() == R.id.paxz_app_title){

            this.closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onRightBtnClick(View rightBtn){

    }

    @Override
    public boolean onEditorAction(View v, TextView content, int actionId, KeyEvent event){

        if (v.getId() == R.id.fragment_user_register_verify_code_et){

            // The keyboard path bypasses ensureBtn, whose enabled state follows the checkbox, so
            // the agreement is checked again here; either the DONE action or a non-null Enter key
            // event then starts registration.
            if (this.agreementCB.isChecked() && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){

                this.userRegister();
            }
        }

        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isCheck){

        // Keeps ensureBtn enabled exactly while the agreement box is checked; once it is
        // unchecked, a click on the button cannot reach userRegister.
        if (cb.getId() == R.id.fragment_user_register_agreement_cb){

            if (isCheck){

                this.ensureBtn.setEnabled(true);

            } else {

                this.ensureBtn.setEnabled(false);
            }
        }
    }

    /**
     *
     * enterPaxzAgreement 方法描述： 进入用户服务协议
     *
     */
    private void enterPaxzAgreement(){

        // The agreement page is built on HTTP_BASE_URL, unlike the SMS and register calls, which
        // use HTTP_PYTHON_BASE; it is opened with request code 101.
        String userAgreementUrl = WebHttpRequest.HTTP_BASE_URL + "/mobile/wap/queryPaxzAgreement.do";
        this.enterWebForResult(userAgreementUrl, 101);
    }

    /**
     *
     * sendSms 方法描述： 获取短信验证码
     *
     */
    private void sendSms(){

        String mobilePhone = this.mobilePhoneET.obtainContent();

        // Only the phone is checked before asking for a code; an invalid number shows a toast and
        // sends nothing.
        if (!ToolsDataValidate.isStrMobile(mobilePhone)){

            this.showToast("请填写手机号");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobilePhone);
        // "type" tells the shared send_msg endpoint which flow the code is for; the password
        // screen posts USER_RETRIEVE_PASSWORD to the same path.
        params.put("type", "USER_REGISTER");

        String sendSmsUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/send_msg";
        TaskWebAsync sendSmsTask = new TaskWebAsync(sendSmsUrl, TASK_TAG_SEND_SMS, params);
        sendSmsTask.setOnTaskListener(this);
        // After execute, the listener calls drive the progress dialog, the POST in onTaskExecute
        // and the handling in onTaskFinished.
        sendSmsTask.execute(0);
    }

    /**
     *
     * sendSmsComplete 方法描述： 客户端用户获取验证码
     *
     */
    private void sendSmsComplete(Object result){

        try {

            // The dialog is closed first, so it is dismissed even when the cast or a null result
            // throws below and the catch shows the generic failure toast.
            this.closeProgressDialog();

            ModelWebResp mwResp = (ModelWebResp) result;

            super.showToast(mwResp.getResultMessage());

            // Only a "SUCC" state starts the countdown; any other state shows the server's message
            // and leaves the button ready for another try.
            if ("SUCC".equals(mwResp.getTransStates())){

                this.sendSmsBtn.startCount();
            }

        } catch (Exception ex){

            super.showToast("获取验证码失败，请稍后重试");
        }
    }

    /**
     *
     * userRegister 方法描述： 用户注册
     *
     */
    private void userRegister(){

        String mobilePhone = this.mobilePhoneET.obtainContent();
        String password = this.passwordET.obtainContent();
        String verifyCode = this.verifyCodeET.obtainContent();

        // The checks run in a fixed order and stop at the first failure with its own toast: phone
        // format, non-empty password, password length, non-empty code. For example, a valid phone
        // with password "123" stops at the length check, while "1234" passes it.
        if (!ToolsDataValidate.isStrMobile(mobilePhone)){

            this.showToast("请填写手机号");
            return;
        }
        if (!ToolsDataValidate.isValidStr(password)){

            this.showToast("请填写密码");
            return;
        }
        if (password.length() < 4){

            this.showToast("密码过短");
            return;
        }
        if (!ToolsDataValidate.isValidStr(verifyCode)){

            this.showToast("请填写验证码");
            return;
        }

        // The keyboard is hidden only after every check has passed, so a failed check leaves it
        // open for correction.
        this.hideKeyBoard();

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobilePhone);
        // The server receives the Md5_32 digest, not the typed password.
        params.put("password", ToolsMD5.Md5_32(password));
        params.put("verifyCode", verifyCode);
        // Sent as it stands, so it is whatever recoverData or the caller left in the field.
        params.put("wxOpenId", this.wxOpenId);

        String userRegisterUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/registerByMobilePhone.do";
        TaskWebAsync userRegisterTask = new TaskWebAsync(userRegisterUrl, TASK_TAG_USER_REGISTER, params);
        userRegisterTask.setOnTaskListener(this);
        userRegisterTask.execute(0);
    }

    /**
     *
     * userRegisterComplete 方法描述： 用户注册完成
     *
     */
    private void userRegisterComplete(Object result){

        try {

            this.closeProgressDialog();

            ModelWebResp mwResp = (ModelWebResp) result;

            // The server's message is shown whether the request succeeded or not.
            super.showToast(mwResp.getResultMessage());

            if ("SUCC".equals(mwResp.getTransStates())){

                // Phone and password are read back from the fields at completion time, and the
                // password passed on is the typed text, not the digest sent for registration.
                String mobilePhone = this.mobilePhoneET.obtainContent();
                String password = this.passwordET.obtainContent();

                // Login is attempted only when the host is an ActivityUserLogin; the fragment
                // closes after success either way.
                if (this.getActivity() instanceof ActivityUserLogin){

                    ((ActivityUserLogin) this.getActivity()).userLogin(mobilePhone, password, true);
                }

                this.closeCurrentFragmentUseDefaultAnim();
            }

        } catch (Exception ex){

            super.showToast("注册失败，请稍后重试");
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync asyncTask){

        // Each task tag has its own dialog text, and the matching completion method closes the
        // dialog.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            super.showProgressDialog("获取短信验证码…");

        } else if (TASK_TAG_USER_REGISTER.equals(asyncTask.getTag())){

            super.showProgressDialog("正在注册…");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync asyncTask){

    }

    @Override
    public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> params){

        // Both branches make the same POST and parse it with analyseBaseRespData; the tag check
        // limits the work to known tasks, and any other tag gets null.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url, params));

        } else if (TASK_TAG_USER_REGISTER.equals(asyncTask.getTag())){

            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url, params));
        }

        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync asyncTask, Object result){

        // Hands the result to the completion method for its tag; results from unknown tags are
        // dropped.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            this.sendSmsComplete(result);

        } else if (TASK_TAG_USER_REGISTER.equals(asyncTask.getTag())){

            this.userRegisterComplete(result);
        }
    }
}
