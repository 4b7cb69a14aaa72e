/*
 * Runs the password reset screen: the user enters a phone, a new password and the SMS code sent to
 * that phone, and the screen posts them to the server. onCreateView wires it in the order
 * recoverData, initView, setListener, loadContent. No state of its own is kept across recreation,
 * because onSaveInstanceState only calls the base class and recoverData is empty. Both requests
 * run through TaskWebAsync with this fragment as the listener, and every callback branches on the
 * task's tag. After a successful reset, the phone and new password go to the hosting
 * ActivityUserLogin, when it is one, and the screen closes.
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
 * 类： FragmentUserRetrievePassword
 * 描述： 用户找回密码页面
 *
 */

public class FragmentUserRetrievePassword extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUClearEditText.OnEditorActionListener{

    public static final String TAG = "FragmentUserRetrievePassword";

    /*UI*/
    private HaiWaiUClearEditText mobilePhoneET = null;
    private HaiWaiUClearEditText newPasswordET = null;
    private HaiWaiUClearEditText verifyCodeET = null;
    private HaiWaiUAutoCountButton sendSmsBtn = null;
    private Button commitBtn = null;

    /*Task*/
    public final String TASK_TAG_SEND_SMS = "TASK_TAG_SEND_SMS";
    public final String TASK_TAG_USER_RETRIEVE_PASSWORD = "TASK_TAG_USER_RETRIEVE_PASSWORD";

    @Override
    public void initTitle(){

        this.title = "找回密码";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        // With parentVG passed as root, the layout is attached to it, and the returned view is
        // parentVG itself when it is non-null.
        View contentView = inflater.inflate(R.layout.fragment_user_retrieve_password, this.parentVG);

        this.recoverData(savedInstanceState);
        // initView has to come before setListener and loadContent, which both use the views it
        // looks up.
        this.initView(contentView);
        this.setListener();
        this.loadContent();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){

        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView(View contentView){

        this.appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);

        this.mobilePhoneET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_retrieve_password_mobile_phone_et);
        this.newPasswordET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_retrieve_password_new_password_et);
        this.verifyCodeET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_retrieve_password_verify_code_et);
        this.sendSmsBtn = (HaiWaiUAutoCountButton) contentView.findViewById(R.id.fragment_user_retrieve_password_send_sms_btn);
        this.commitBtn = (Button) contentView.findViewById(R.id.fragment_user_retrieve_password_commit_btn);
    }

    @Override
    public void recoverData(Bundle savedInstanceState){

    }

    @Override
    public void setListener(){

        this.appTitleView.setOnTitleViewClick(this);

        // There is no agreement box on this screen, so the commit button has no enable logic in
        // this code and the checks in userRetrievePassword are the only gate.
        this.verifyCodeET.setOnEditorActionListener(this);
        this.sendSmsBtn.setOnClickListener(this);
        this.commitBtn.setOnClickListener(this);
    }

    @Override
    public void loadContent(){

        this.appTitleView.setTitleText(this.title);
        this.appTitleView.hideRightBtn();

        this.mobilePhoneET.hideBottomLine();
        this.newPasswordET.hideBottomLine();
        this.verifyCodeET.hideBottomLine();

        this.mobilePhoneET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);
        this.newPasswordET.setTitleImgRes(R.mipmap.icon_et_password);
        this.verifyCodeET.setTitleImgRes(R.mipmap.icon_et_mobile_phone);

        this.mobilePhoneET.setContentHint("请输入手机号");
        this.newPasswordET.setContentHint("请设置新密码");
        this.verifyCodeET.setContentHint("请输入验证码");

        this.mobilePhoneET.setContentInputType(InputType.TYPE_CLASS_PHONE);
        this.verifyCodeET.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        // The DONE action set here is the action id onEditorAction waits for on the code field.
        this.verifyCodeET.setImeOptions(EditorInfo.IME_ACTION_DONE);

        this.mobilePhoneET.obtainContentET().setFocusable(true);
        this.mobilePhoneET.obtainContentET().setFocusableInTouchMode(true);
        // The phone field's inner edit text takes focus so input starts there.
        this.mobilePhoneET.obtainContentET().requestFocus();

        // The countdown button is prepared here and started only after a successful SMS request.
        this.sendSmsBtn.setup();
    }

    @Override
    public void hideKeyBoard(){

        // The keyboard is closed against all three inner fields, since any of them may have focus.
        super.closeKeyBroad(this.mobilePhoneET.obtainContentET());
        super.closeKeyBroad(this.newPasswordET.obtainContentET());
        super.closeKeyBroad(this.verifyCodeET.obtainContentET());
    }

    @Override
    public void onClick(View v){

        if (R.id.fragment_user_retrieve_password_send_sms_btn == v.getId()){

            this.sendSms();

        } else if (R.id.fragment_user_retrieve_password_commit_btn == v.getId()){

            this.userRetrievePassword();
        }
    }

    @Override
    public void onLeftBtnClick(View leftBtn){

        // Closes only when the reported view has the title view's id.
        if (leftBtn.getId() == R.id.paxz_app_title){

            this.closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onRightBtnClick(View rightBtn){

    }

    @Override
    public boolean onEditorAction(View v, TextView content, int actionId, KeyEvent event){

        if (v.getId() == R.id.fragment_user_retrieve_password_verify_code_et){

            // Either the DONE action or a non-null Enter key event submits, with no further
            // precondition.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){

                this.userRetrievePassword();
            }
        }

        return false;
    }

    /**
     *
     * sendSms 方法描述： 获取短信验证码
     *
     */
    private void sendSms(){

        String mobilePhone = this.mobilePhoneET.obtainContent();

        // Only the phone format is checked before asking for a code; on failure a toast is shown
        // and no request is made.
        if (!ToolsDataValidate.isStrMobile(mobilePhone)){

            this.showToast("请填写手机号");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobilePhone);
        // This type value marks the code as meant for a password reset on the shared send_msg
        // endpoint.
        params.put("type", "USER_RETRIEVE_PASSWORD");

        String sendSmsUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/send_msg";
        TaskWebAsync sendSmsTask = new TaskWebAsync(sendSmsUrl, TASK_TAG_SEND_SMS, params);
        sendSmsTask.setOnTaskListener(this);
        sendSmsTask.execute(0);
    }

    /**
     *
     * sendSmsComplete 方法描述： 客户端用户获取验证码（验证手机）
     *
     */
    private void sendSmsComplete(Object result){

        try {

            // Closing the dialog first keeps it from staying open when the cast or a null result
            // throws into the catch.
            this.closeProgressDialog();

            ModelWebResp mwResp = (ModelWebResp) result;

            super.showToast(mwResp.getResultMessage());

            // Only a "SUCC" state starts the countdown; any other state just shows the server's
            // message.
            if ("SUCC".equals(mwResp.getTransStates())){

                this.sendSmsBtn.startCount();
            }

        } catch (Exception ex){

            super.showToast("获取验证码失败，请稍后重试");
        }
    }

    /**
     *
     * userRetrievePassword 方法描述： 找回密码
     *
     */
    private void userRetrievePassword(){

        String mobilePhone = this.mobilePhoneET.obtainContent();
        String newPassword = this.newPasswordET.obtainContent();
        String verifyCode = this.verifyCodeET.obtainContent();

        // The first failing check shows its toast and returns, in the order phone, non-empty
        // password, length, code; a new password of "abc" stops at the length check, while "abcd"
        // passes it.
        if (!ToolsDataValidate.isStrMobile(mobilePhone)){

            this.showToast("请填写手机号");
            return;
        }
        if (!ToolsDataValidate.isValidStr(newPassword)){

            this.showToast("请填写密码");
            return;
        }
        if (newPassword.length() < 4){

            this.showToast("密码过短");
            return;
        }
        if (!ToolsDataValidate.isValidStr(verifyCode)){

            this.showToast("请填写验证码");
            return;
        }

        // Reached only when every check passed, so failed input leaves the keyboard up.
        this.hideKeyBoard();

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", mobilePhone);
        // Only the Md5_32 digest of the new password is posted, under the key newPassword.
        params.put("newPassword", ToolsMD5.Md5_32(newPassword));
        params.put("verifyCode", verifyCode);

        String userRetrievePasswordUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/retrieveMobileUserPasswordByMobilePhone.do";
        TaskWebAsync retrievePasswordTask = new TaskWebAsync(userRetrievePasswordUrl, TASK_TAG_USER_RETRIEVE_PASSWORD, params);
        retrievePasswordTask.setOnTaskListener(this);
        retrievePasswordTask.execute(0);
    }

    /**
     *
     * userRetrievePasswordComplete 方法描述： 找回密码完成
     *
     */
    private void userRetrievePasswordComplete(Object result){

        try {

            this.closeProgressDialog();

            ModelWebResp mwResp = (ModelWebResp) result;

            super.showToast(mwResp.getResultMessage());

            if ("SUCC".equals(mwResp.getTransStates())){

                // The values are read again from the fields when the response arrives, and the
                // password handed on is the typed text, not the digest.
                String mobilePhone = this.mobilePhoneET.obtainContent();
                String newPassword = this.newPasswordET.obtainContent();

                // Login is tried only when the host is an ActivityUserLogin; the screen closes
                // after success in either case.
                if (this.getActivity() instanceof ActivityUserLogin){

                    ((ActivityUserLogin) this.getActivity()).userLogin(mobilePhone, newPassword, true);
                }

                this.closeCurrentFragmentUseDefaultAnim();
            }

        } catch (Exception ex){

            super.showToast("找回密码失败，请稍后重试");
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync asyncTask){

        // The dialog text depends on the tag, and each completion method closes the dialog.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            super.showProgressDialog("获取短信验证码…");

        } else if (TASK_TAG_USER_RETRIEVE_PASSWORD.equals(asyncTask.getTag())){

            super.showProgressDialog("正在处理…");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync asyncTask){

    }

    @Override
    public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> params){

        // Both known tags post the same way and parse with analyseBaseRespData; an unknown tag
        // returns null.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url, params));

        } else if (TASK_TAG_USER_RETRIEVE_PASSWORD.equals(asyncTask.getTag())){

            return WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(url, params));
        }

        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync asyncTask, Object result){

        // The result goes to the completion method for its tag; any other tag's result is ignored.
        if (TASK_TAG_SEND_SMS.equals(asyncTask.getTag())){

            this.sendSmsComplete(result);

        } else if (TASK_TAG_USER_RETRIEVE_PASSWORD.equals(asyncTask.getTag())){

            this.userRetrievePasswordComplete(result);
        }
    }
}
