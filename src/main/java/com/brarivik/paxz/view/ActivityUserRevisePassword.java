/*
 * Lets the signed-in user change their password. The three fields are checked locally, then the
 * old and new passwords are sent as MD5 digests in one tagged TaskWebAsync request. onTaskStart
 * opens a progress dialog for that tag, and reviseUserPasswordComplete closes it. On a "SUCC"
 * reply carrying a user, it saves the returned password digest locally and in memory, then closes
 * the screen.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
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
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ActivityUserRevisePassword extends BaseActivity implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {

    private HaiWaiUClearEditText oldPasswordET = null;
    private HaiWaiUClearEditText newPasswordET = null;
    private HaiWaiUClearEditText ensureNewPasswordET = null;
    private Button ensureBtn = null;
    /**
     * 修改用户密码任务标识<br>
     */
    public final String TASK_TAG_REVISE_USER_PASSWORD = "TASK_TAG_REVISE_USER_PASSWORD";

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle() {
        this.title = "修改密码";
    }

    /**
     * The layout must be set before initView looks up the fields, and the fields must exist before
     * setListener and loadContent use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_user_revise_password);

        recoverData(savedInstanceState);

        initView();

        setListener();

        loadContent();
    }

    /**
     * Back closes the screen and consumes the event; other keys return false without calling the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closeCurrentActivity(null);

            return true;
        }

        return false;
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) this.findViewById(R.id.paxz_app_title);
        oldPasswordET = (HaiWaiUClearEditText) this.findViewById(R.id.activity_user_revise_password_old_password_et);
        newPasswordET = (HaiWaiUClearEditText) this.findViewById(R.id.activity_user_revise_password_new_password_et);
        ensureNewPasswordET = (HaiWaiUClearEditText) this.findViewById(R.id.activity_user_revise_password_ensure_new_password_et);
        ensureBtn = (Button) this.findViewById(R.id.activity_user_revise_password_ensure_btn);

    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        ensureBtn.setOnClickListener(this);
    }

    /**
     * Gives each input its label and hides their bottom lines.
     */
    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        oldPasswordET.setTitleText("旧密码：");
        newPasswordET.setTitleText("新密码：");
        ensureNewPasswordET.setTitleText("确认密码：");
        oldPasswordET.hideBottomLine();
        newPasswordET.hideBottomLine();
        ensureNewPasswordET.hideBottomLine();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_user_revise_password_ensure_btn) {
            reviseUserPassword();
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        int vId = v.getId();
        if (vId == R.id.paxz_app_title) {
            closeCurrentActivity(null);
        }
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    /**
     * Validation stops at the first failed rule and shows a toast; nothing is sent in that case.
     * Example: new password "abc" with confirmation "abd" shows the mismatch toast. The match test
     * is exact and case-sensitive.
     */
    private void reviseUserPassword() {
        String _oldPassword = oldPasswordET.obtainContent();
        String _newPassword = newPasswordET.obtainContent();
        String _ensureNewPassword = ensureNewPasswordET.obtainContent();
        if (!ToolsDataValidate.isValidStr(_oldPassword)) {
            showToast("请输入旧密码");
            return;
        }
        if (!ToolsDataValidate.isValidStr(_newPassword)) {
            showToast("请输入新密码");
            return;
        }
        if (!ToolsDataValidate.isValidStr(_newPassword)) {
            showToast("请输入新密码");
            return;
        }
        if (!_newPassword.equals(_ensureNewPassword)) {
            showToast("两次新密码输入不一致");
            return;
        }

        // The keyboard is closed for all three fields before the request starts.
        closeKeyBroad(oldPasswordET.obtainContentET());
        closeKeyBroad(newPasswordET.obtainContentET());
        closeKeyBroad(ensureNewPasswordET.obtainContentET());

        // Only Md5_32 digests of the passwords go into the request map, never the typed text;
        // userId comes from the application's current user.
        Map<String, String> keyValuesUser = new HashMap<String, String>();
        keyValuesUser.put("userId", String.valueOf(application().getUser_2().getId()));
        keyValuesUser.put("oldPassword", ToolsMD5.Md5_32(_oldPassword));
        keyValuesUser.put("newPassword", ToolsMD5.Md5_32(_newPassword));

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/reviseMobileUserPassword.do",
                TASK_TAG_REVISE_USER_PASSWORD, keyValuesUser);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * On "SUCC" with a ModelUser result, the stored plain password is blanked and the returned
     * digest is written to both the preferences and the in-memory user, then the screen closes. A
     * reply without a ModelUser leaves the screen open after the toast.
     */
    private void reviseUserPasswordComplete(Object data) {
        try {
            closeProgressDialog();

            ModelWebResp respModel = (ModelWebResp) data;

            showToast(respModel.getResultMessage());

            if ("SUCC".equals(respModel.getTransStates())) {

                if (respModel.getResultObject() instanceof ModelUser) {
                    ModelUser newUser = (ModelUser) respModel.getResultObject();
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD", "");
                    ToolsContext.saveKeyAndValue(this, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5", newUser.getPassword());

                    application().getUser_2().setPassword(newUser.getPassword());
                    ToolsLocalUserData.saveLocalUserData(application(), newUser);

                    closeCurrentActivity(null);

                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_REVISE_USER_PASSWORD.equals(task.getTag())) {
            showProgressDialog("修改密码…");
        }
    }

    /**
     * Posts the request and parses the reply with analyseUpdateUserRespData; any other tag yields
     * null.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        if (TASK_TAG_REVISE_USER_PASSWORD.equals(task.getTag())) {
            String jsonData = WebHttpRequest.sendPostWebRequest(url, params);

            return WebHttpAnalyse.analyseUpdateUserRespData(jsonData);
        }
        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    /**
     * Only the password task is dispatched; its handler casts data to ModelWebResp.
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object data) {
        if (TASK_TAG_REVISE_USER_PASSWORD.equals(task.getTag())) {
            reviseUserPasswordComplete(data);
        }
    }
}
