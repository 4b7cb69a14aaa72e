/*
 * Lets the logged-in user change their ID card number, following the same flow as the height
 * screen. The field is prefilled from the application's user object. The confirm button or the
 * Enter/Done key posts its content through a TaskWebAsync, with no check on the input. Callbacks
 * are routed by task tag. A successful reply updates the shared user object, saves it locally,
 * refreshes ActivityUserData and closes the fragment.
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
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息 -》 修改身份证
 */
public class FragmentUserReviseIdCard extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUClearEditText.OnEditorActionListener {
    public static final String TAG = "FragmentUserReviseIdCard";

    private HaiWaiUClearEditText userIdCardET = null;
    private Button ensureBtn = null;

    /**
     * Tag that the task callbacks match, so results from other tasks are ignored.
     */
    public final String TASK_TAG_REVISE_USER_IDCARD = "TASK_TAG_REVISE_USER_IDCARD";

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    @Override
    public void initTitle() {
        title = "修改身份证";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // parentVG is used as the inflate root, so the returned contentView is parentVG with the
        // layout attached.
        View contentView = inflater.inflate(R.layout.fragment_user_revise_idcard, parentVG);

        recoverData(savedInstanceState);
        // Must come before setListener and loadContent, which use the fields assigned here.
        initView(contentView);
        setListener();
        loadContent();

        return contentView;
    }

    @Override
    public void initView(View contentView) {
        appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
        userIdCardET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_revise_idcard_idcard_et);
        ensureBtn = (Button) contentView.findViewById(R.id.fragment_user_revise_idcard_ensure_btn);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        userIdCardET.setOnEditorActionListener(this);
        ensureBtn.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        userIdCardET.setContentHint("请输入您的身份证");
        userIdCardET.setTitleText("身份证：");
        // A plain text input type, since the value is not limited to digits.
        userIdCardET.setContentInputType(InputType.TYPE_CLASS_TEXT);
        userIdCardET.hideBottomLine();

        ModelUser user = application().getUser_2();
        // Prefills the current ID card number from the application's user, which must be non-null
        // here.
        userIdCardET.setContent(user.getIdCard());
    }

    @Override
    public void hideKeyBoard() {
        closeKeyBroad(userIdCardET.obtainContentET());
    }

    @Override
    public void onLeftBtnClick(View v) {
        if (v.getId() == R.id.paxz_app_title) {
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_user_revise_idcard_ensure_btn) { // 确定按钮
            reviseUserIdCard();
        }
    }

    @Override
    public boolean onEditorAction(View v, TextView textView, int actionId, KeyEvent event) {
        if (v.getId() == R.id.fragment_user_revise_idcard_idcard_et) {
            // Either an Enter key event or the IME Done action triggers the save.
            if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || EditorInfo.IME_ACTION_DONE == actionId) {
                reviseUserIdCard();
            }
        }

        return false;
    }

    /**
     * 修改用户身份证
     */
    public void reviseUserIdCard() {
        hideKeyBoard();

        // The field content goes into the request as typed.
        String userIdCard = userIdCardET.obtainContent();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(application().getUser_2().getId()));
        params.put("idCard", userIdCard);

        // Same endpoint as the other profile edits; only the idCard parameter tells which field
        // changes.
        TaskWebAsync async = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/reviseMobileUserInfo.do", TASK_TAG_REVISE_USER_IDCARD, params);
        async.setOnTaskListener(this);
        async.execute(0);
    }

    private void reviseUserIdCardComplete(Object obj) {
        try {
            // Closing the dialog first means it is dismissed before the reply is examined.
            closeProgressDialog();

            ModelWebResp modelWebResp = (ModelWebResp) obj;
            showToast(modelWebResp.getResultMessage());

            // Both conditions must hold for the local update; otherwise only the server message is
            // shown and the fragment stays open.
            if ("SUCC".equals(modelWebResp.getTransStates())
                    && (modelWebResp.getResultObject() instanceof ModelUser)) { // 修改成功
                ModelUser user = (ModelUser) modelWebResp.getResultObject();
                // Copies only the ID card from the returned user onto the shared user object.
                application().getUser_2().setIdCard(user.getIdCard());
                // Saves the whole shared user object, not just the changed field.
                ToolsLocalUserData.saveLocalUserData(application(), application().getUser_2());
                // Only an ActivityUserData host is told to reload its displayed data.
                if (getActivity() instanceof ActivityUserData) {
                    ((ActivityUserData) getActivity()).loadUserData();
                }

                closeCurrentFragmentUseDefaultAnim();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_REVISE_USER_IDCARD.equals(task.getTag())) {
            // Shows the saving dialog that reviseUserIdCardComplete later closes.
            showProgressDialog("正在保存…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String urlStr, Map<String, String> params) {
        if (TASK_TAG_REVISE_USER_IDCARD.equals(task.getTag())) {
            String respStr = WebHttpRequest.sendPostWebRequest(urlStr, params);
            // The parsed reply is expected to be a ModelWebResp by the completion handler.
            return WebHttpAnalyse.analyseUpdateUserRespData(respStr);
        } else {
            return null;
        }
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        // Passes the result on only for this fragment's own task tag.
        if (TASK_TAG_REVISE_USER_IDCARD.equals(task.getTag())) { // 修改用户身份证
            reviseUserIdCardComplete(result);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }
}
