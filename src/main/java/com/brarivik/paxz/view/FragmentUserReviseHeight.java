/*
 * Lets the logged-in user change their height. When the view is created it builds the view, wires
 * the listeners and prefills the field from the application's user object. The confirm button or
 * the keyboard's Enter/Done key submits the field as a POST through a TaskWebAsync. The task's
 * listener callbacks are routed by the task tag. On a successful reply the new height is copied
 * into the shared user object, saved locally, shown in the host activity, and the fragment closes.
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

/**
 * 个人信息 -》 修改身高信息
 */
public class FragmentUserReviseHeight extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUClearEditText.OnEditorActionListener {
    public static final String TAG = "FragmentUserReviseHeight";

    private HaiWaiUClearEditText userHeightET = null;
    private Button ensureBtn = null;

    /**
     * Each task callback below compares the task's tag with this value and ignores any task
     * carrying another tag.
     */
    public final String TASK_TAG_REVISE_USER_HEIGHT = "TASK_TAG_REVISE_USER_HEIGHT";

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle() {
        // loadContent reads this value to set the title bar text.
        title = "身高（cm）";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, inflate attaches the layout to parentVG and returns that root, so
        // contentView is parentVG itself.
        View contentView = inflater.inflate(R.layout.fragment_user_revise_height, parentVG);

        recoverData(savedInstanceState);
        // initView must run before setListener and loadContent, because both use the view fields
        // it assigns and would throw a NullPointerException otherwise.
        initView(contentView);
        setListener();
        loadContent();

        return contentView;
    }

    @Override
    public void initView(View contentView) {
        appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
        userHeightET = (HaiWaiUClearEditText) contentView.findViewById(R.id.fragment_user_revise_height_height_et);
        ensureBtn = (Button) contentView.findViewById(R.id.fragment_user_revise_height_ensure_btn);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        userHeightET.setOnEditorActionListener(this);
        ensureBtn.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        userHeightET.setContentHint("请输入您的身高");
        userHeightET.setTitleText("身高：");
        // TYPE_CLASS_NUMBER without sign or decimal flags asks for a plain digit keyboard, so
        // heights are typed as whole numbers such as 175.
        userHeightET.setContentInputType(InputType.TYPE_CLASS_NUMBER);
        userHeightET.hideBottomLine();

        // Assumes the application already holds a user; a null user here would throw.
        ModelUser user = application().getUser_2();
        userHeightET.setContent(user.getHeight());
    }

    @Override
    public void hideKeyBoard() {
        closeKeyBroad(userHeightET.obtainContentET());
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
        if (v.getId() == R.id.fragment_user_revise_height_ensure_btn) { // 确定按钮
            reviseUserHeight();
        }
    }

    @Override
    public boolean onEditorAction(View v, TextView textView, int actionId, KeyEvent event) {
        if (v.getId() == R.id.fragment_user_revise_height_height_et) {
            // Submits on an Enter key event or on the soft keyboard's Done action.
            if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || EditorInfo.IME_ACTION_DONE == actionId) {
                reviseUserHeight();
            }
        }

        // Returns false in every case, including after a submit.
        return false;
    }

    /**
     * 修改用户身高
     */
    public void reviseUserHeight() {
        // The keyboard is closed before validation, so it is dismissed even when the input is
        // rejected below.
        hideKeyBoard();

        String userHeight = userHeightET.obtainContent();
        // Empty input ends here with a toast and sends no request.
        if (!ToolsDataValidate.isValidStr(userHeight)) {
            showToast("请输入身高");
            return;
        }

        // For example, user id 42 with input "175" gives the params userId="42" and height="175".
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(application().getUser_2().getId()));
        params.put("height", userHeight);

        TaskWebAsync async = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/reviseMobileUserInfo.do", TASK_TAG_REVISE_USER_HEIGHT, params);
        async.setOnTaskListener(this);
        async.execute(0);
    }

    private void reviseUserHeightComplete(Object obj) {
        try {
            // The dialog opened in onTaskStart is closed first, before any step below that could
            // throw.
            closeProgressDialog();

            ModelWebResp modelWebResp = (ModelWebResp) obj;
            // The server's message is shown whether or not the change succeeded.
            showToast(modelWebResp.getResultMessage());

            // Success needs both the "SUCC" state and a ModelUser result; any other reply leaves
            // the fragment open so the user can retry.
            if ("SUCC".equals(modelWebResp.getTransStates())
                    && (modelWebResp.getResultObject() instanceof ModelUser)) { // 修改成功
                ModelUser user = (ModelUser) modelWebResp.getResultObject();
                // Only the height is taken from the returned user; its other fields are ignored.
                application().getUser_2().setHeight(user.getHeight());
                // Persists the updated in-memory user so the new height is kept locally.
                ToolsLocalUserData.saveLocalUserData(application(), application().getUser_2());
                if (getActivity() instanceof ActivityUserData) {
                    ((ActivityUserData) getActivity()).loadUserData();
                }

                // Closing happens only on the success path.
                closeCurrentFragmentUseDefaultAnim();
            }
        } catch (Exception e) {
            // Covers a result that is null, which makes getResultMessage throw, or a result that
            // is not a ModelWebResp, which makes the cast fail.
            showToast("保存失败，请重试");
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_REVISE_USER_HEIGHT.equals(task.getTag())) {
            showProgressDialog("正在保存…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String urlStr, Map<String, String> params) {
        if (TASK_TAG_REVISE_USER_HEIGHT.equals(task.getTag())) {
            String respStr = WebHttpRequest.sendPostWebRequest(urlStr, params);
            // reviseUserHeightComplete casts this parsed result to ModelWebResp, so any parser
            // output must be that type.
            return WebHttpAnalyse.analyseUpdateUserRespData(respStr);
        } else {
            return null;
        }
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_REVISE_USER_HEIGHT.equals(task.getTag())) { // 修改用户身高
            reviseUserHeightComplete(result);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }
}
