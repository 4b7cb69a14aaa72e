/*
 * Shows the current user's incoming friend-request messages, where the user can open the sender's
 * detail page, accept a request with the adapter's agree button, or delete a message after
 * confirming in a dialog. Each server call is a TaskWebAsync that carries a string tag, and every
 * task callback here branches on that tag to pick its loading UI, its response parser and its
 * completion handler. The accept and delete completions both re-run the query on success, so the
 * list always comes back from the server. msgArray is shared by the query completion, the click
 * handlers and the adapter.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserMsg;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserMsg;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友消息
 */
public class ActivityUserMsg extends BaseActivity implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUEmptyLayout.OnSeeOtherListener,
        AdapterUserMsg.OnUserMsgAdapterListener, AdapterView.OnItemClickListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener, AdapterView.OnItemLongClickListener{

    // views
    private ListView msgLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;
    private AdapterUserMsg msgAdapter = null;

    // data
    private List<Object> msgArray = new ArrayList<>();

    /**
     * Tag stored on the confirm dialog so that onDialogEnsure can tell a delete confirmation apart
     * from any other dialog that reports to this listener.
     */
    private final String DIALOG_TAG_DELETE_USER_MSG = "DIALOG_TAG_DELETE_USER_MSG";

    // web task tag
    public final String TASK_TAG_QUERY_USER_MSG = "TASK_TAG_QUERY_USER_MSG";
    /**
     * Task tags are matched with equals in onTaskStart, onTaskExecute and onTaskFinished, so each
     * operation needs its own distinct string value to reach its own branch.
     */
    public final String TASK_TAG_OPERATE_USER_MSG = "TASK_TAG_OPERATE_USER_MSG";
    public final String TASK_TAG_DELETE_USER_MSG = "TASK_TAG_DELETE_USER_MSG";

    @Override
    public void initTitle() {
        this.title = "新朋友";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before initView looks up views, and
        // setListener and loadContent both use the fields that initView fills in.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_msg);
        this.recoverData(savedInstanceState);
        this.initView();
        this.setListener();
        this.loadContent();
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity through closeCurrentActivity, and returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCurrentActivity(null);
            return true;
        }

        // Any other key returns false without calling the superclass, so this method does not
        // handle it.
        return false;
    }

    @Override
    public void initView() {
        this.appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        this.msgLV = (ListView) findViewById(R.id.activity_user_msg_lv);
        this.loadFailLayout = (HaiWaiULoadFailLayout)findViewById(R.id.activity_user_msg_load_fail_layout);
        this.emptyLayout = (HaiWaiUEmptyLayout)findViewById(R.id.activity_user_msg_empty_layout);
    }

    @Override
    public void setListener() {
        this.appTitleView.setOnTitleViewClick(this);
        this.loadFailLayout.setOnReloadListener(this);
        this.emptyLayout.setOnSeeOtherListener(this);
        this.msgLV.setOnItemClickListener(this);
        this.msgLV.setOnItemLongClickListener(this);
    }

    @Override
    public void loadContent() {
        // Sets up the empty and failure placeholders and the title before the first query, so
        // whichever of them the query result shows already has its text and image.
        this.emptyLayout.hideSeeOtherBtn();
        this.emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        this.emptyLayout.setTipContent("暂无好友请求");
        this.loadFailLayout.setNoNetText("请检查网络状态");
        this.appTitleView.setTitleText(this.title);
        this.queryUserMsg();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSeeOther(View view) {
        // Only the empty layout's own id triggers a fresh query, and clicks reported from any
        // other view are ignored.
        switch (view.getId()) {
            case R.id.activity_user_msg_empty_layout: {
                this.queryUserMsg();
                break;
            }
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title: {
                this.closeCurrentActivity(null);
                break;
            }
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title: {
                this.queryUserMsg();
                break;
            }
        }
    }

    @Override
    public void onReload(View view) {
        switch (view.getId()) {
            case R.id.activity_user_msg_load_fail_layout: {
                this.queryUserMsg();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // msgArray holds plain Objects, so both a bounds check and a type check come before the
        // cast; rows that are not ModelUserMsg do nothing on click.
        if (position < this.msgArray.size()
                && this.msgArray.get(position) instanceof ModelUserMsg) {
            ModelUserMsg userMsg = (ModelUserMsg) this.msgArray.get(position);
            this.enterUserDetail(userMsg.getSenderId());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike a normal click, any row within bounds opens the dialog whatever its type, and the
        // row object rides along on the dialog. The type check is done later, in onDialogEnsure.
        if (position < this.msgArray.size()) {
            this.showEnsureDialog(
                    "您要删除这条消息吗？",
                    "确认",
                    this.DIALOG_TAG_DELETE_USER_MSG, this,
                    this.msgArray.get(position), true
            );
            // Returning true consumes the long press, so the normal item click does not also fire
            // for it.
            return true;
        }
        return false;
    }

    @Override
    public void onAgreeBtnClick(ModelUserMsg userMsg) {
        // Called by AdapterUserMsg when a row's agree button is pressed. It sends the
        // build-friendship request for that message.
        this.operateUserMsg(userMsg);
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        // Deletes only when the dialog carries the delete tag and its attached object is a
        // ModelUserMsg. Otherwise, confirming the dialog does nothing.
        if (this.DIALOG_TAG_DELETE_USER_MSG.equals(dialog.getTag())
                && dialog.getObj() instanceof ModelUserMsg) {
            this.deleteUserMsg((ModelUserMsg) dialog.getObj());
        }
    }

    /**
     * 显示好友权限设置页
     */
    public void showUserFriendAuthFragment(ModelUser model) {
        FragmentUserFriendAuth userAuth = new FragmentUserFriendAuth();
        // The fragment reads the friend id as a String, so the model's id is converted with
        // String.valueOf.
        userAuth.friendUserId = String.valueOf(model.getId());
        this.addFragment(
                userAuth, "FragmentUserFriendAuth", R.id.activity_user_search_content,
                new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim}
        );
    }

    /**
     * 进入好友详情页
     * @param friendUserId 好友id
     */
    private void enterUserDetail(String friendUserId) {
        Intent intent = new Intent(this, ActivityUserDetail.class);
        intent.putExtra("friendUserId", friendUserId);
        // Starts the detail page for a result with request code 101. This activity defines no
        // result handler of its own.
        this.startIntentForResult(intent, 101, null);
    }

    /**
     * 查询好友请求消息
     */
    public void queryUserMsg() {
        Map<String, String> msgRequestParam = new HashMap<>();
        // Every request sends the id of the logged-in user taken from the application object, so a
        // user must be present before any query runs.
        msgRequestParam.put("userId", String.valueOf(this.application().getUser_2().getId()));
        // The type filter asks the server for friend-request messages only.
        msgRequestParam.put("type", "HYQQ");
        TaskWebAsync taskWebAsync = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/msg/queryMobileUserMsgList.do",
                this.TASK_TAG_QUERY_USER_MSG,
                msgRequestParam
        );
        taskWebAsync.setOnTaskListener(this);
        // Starting the task leads to onTaskStart, onTaskExecute and onTaskFinished, each of which
        // branches on TASK_TAG_QUERY_USER_MSG.
        taskWebAsync.execute(0);
    }

    /**
     * 查询好友请求消息完成回调事件
     */
    private void queryUserMsgComplete(Object obj) {
        try {
            // The loading state is ended first, so the spinner stops whether the response
            // succeeds, fails or throws below.
            this.loadFailLayout.loadingSuccess();

            ModelWebResp resp = (ModelWebResp) obj;
            // The server's message is shown as a toast before the status is checked, so failures
            // are reported the same way as successes.
            this.showToast(resp.getResultMessage());
            // 成功则处理返回值
            if ("SUCC".equals(resp.getTransStates())) {
                // The old rows are replaced only when the result object is a List. A successful
                // response with any other payload keeps the previous rows, and the empty and
                // adapter updates below then run on them.
                if (resp.getResultObject() instanceof List) {
                    this.msgArray.clear();
                    List sourceDatas = (List) resp.getResultObject();
                    this.addObjectArrayToList(this.msgArray, sourceDatas);
                }
                // 显示空白页
                if (this.msgArray.size() <= 0) {
                    this.emptyLayout.show();
                } else {
                    this.emptyLayout.hide();
                }
                // 更新适配器
                this.updateUserMsgAdapter();
                // 发送广播
                Intent userMsgIntent = new Intent();
                // After each successful query, a broadcast with action PAXZ_NEW_FRIEND_REQ goes
                // out so that other components can react to the refreshed request list.
                userMsgIntent.setAction("PAXZ_NEW_FRIEND_REQ");
                this.sendBroadcast(userMsgIntent);
            } else {
                // A response whose status is not SUCC switches the view to the load-failure
                // layout, whose reload button calls queryUserMsg again.
                this.loadFailLayout.loadingFail();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新适配器
     */
    private void updateUserMsgAdapter() throws Exception {
        // The adapter is built once, on the first successful query. Later queries hand it the same
        // msgArray through refreshData instead of replacing it.
        if (this.msgAdapter == null) {
            this.msgAdapter = new AdapterUserMsg(this, this.msgArray);
            this.msgAdapter.setOnUserMsgAdapterListener(this);
            this.msgLV.setAdapter(this.msgAdapter);
        } else {
            this.msgAdapter.refreshData(this.msgArray);
        }
    }

    /**
     * 处理好友请求消息
     * @param userMsg 消息
     */
    public void operateUserMsg(ModelUserMsg userMsg) {
        Map<String, String> msgRequestParam = new HashMap<>();
        msgRequestParam.put("userId", String.valueOf(this.application().getUser_2().getId()));
        msgRequestParam.put("msgId", String.valueOf(userMsg.getId()));
        // The sender id of the message becomes the friend id, so accepting links the current user
        // with whoever sent the request.
        msgRequestParam.put("friendUserId", userMsg.getSenderId());
        TaskWebAsync taskWebAsync = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/friendship/buildMobileUserFriendship.do",
                this.TASK_TAG_OPERATE_USER_MSG,
                msgRequestParam
        );
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * 处理好友请求消息完成回调事件
     */
    private void operateUserMsgComplete(Object obj) {
        try {
            // Closes the progress dialog that onTaskStart opened for the operate tag.
            this.closeProgressDialog();

            ModelWebResp resp = (ModelWebResp) obj;
            this.showToast(resp.getResultMessage());

            // 成功则处理返回值
            if ("SUCC".equals(resp.getTransStates())) {
                // On success, the list is re-queried rather than edited in place, so the accepted
                // request's new state comes from the server.
                this.queryUserMsg();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 删除消息
     */
    public void deleteUserMsg(ModelUserMsg userMsg) {
        Map<String, String> msgRequestParam = new HashMap<>();
        msgRequestParam.put("userId", String.valueOf(this.application().getUser_2().getId()));
        msgRequestParam.put("id", String.valueOf(userMsg.getId()));
        // The delete request is tagged with TASK_TAG_OPERATE_USER_MSG and posted to HTTP_BASE_URL,
        // so its progress dialog, parsing and completion all follow the operate branches and
        // finish in operateUserMsgComplete.
        TaskWebAsync taskWebAsync = new TaskWebAsync(
                WebHttpRequest.HTTP_BASE_URL + "/mobile/user/msg/deleteMobileUserMsg.do",
                this.TASK_TAG_OPERATE_USER_MSG,
                msgRequestParam
        );
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * 删除消息完成回调事件
     */
    private void deleteUserMsgComplete(Object obj) {
        try {
            // Closes the progress dialog opened in onTaskStart, then reports the result and
            // re-queries on SUCC, just as the operate completion does.
            this.closeProgressDialog();

            ModelWebResp resp = (ModelWebResp) obj;
            this.showToast(resp.getResultMessage());

            // 成功则处理返回值
            if ("SUCC".equals(resp.getTransStates())) {
                this.queryUserMsg();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTaskStart(TaskWebAsync taskWebAsync) {
        // Queries show the inline loading state of loadFailLayout, while the operate and delete
        // tags block the screen with a progress dialog.
        if (this.TASK_TAG_QUERY_USER_MSG.equals(taskWebAsync.getTag())) {
            this.loadFailLayout.loadingBegin();
        } else if (this.TASK_TAG_OPERATE_USER_MSG.equals(taskWebAsync.getTag())) {
            this.showProgressDialog("处理中…");
        } else if (this.TASK_TAG_DELETE_USER_MSG.equals(taskWebAsync.getTag())) {
            this.showProgressDialog("处理中…");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskWebAsync) {

    }

    @Override
    public Object onTaskExecute(TaskWebAsync taskWebAsync, String postURL, Map<String, String> params) {
        // Each known tag posts its params to the task's URL. The query result is parsed as a
        // message list, and the other two are parsed as a basic response whose status and message
        // the completion methods read.
        if (this.TASK_TAG_QUERY_USER_MSG.equals(taskWebAsync.getTag())) {
            String strResult = WebHttpRequest.sendPostWebRequest(postURL, params);
            return WebHttpAnalyse.analyseQueryUserMsgRespData(strResult);
        } else if (this.TASK_TAG_OPERATE_USER_MSG.equals(taskWebAsync.getTag())) {
            String strResult = WebHttpRequest.sendPostWebRequest(postURL, params);
            return WebHttpAnalyse.analyseBaseRespData(strResult);
        } else if (this.TASK_TAG_DELETE_USER_MSG.equals(taskWebAsync.getTag())) {
            String strResult = WebHttpRequest.sendPostWebRequest(postURL, params);
            return WebHttpAnalyse.analyseBaseRespData(strResult);
        } else {
            // An unknown tag makes no request and returns null, which onTaskFinished then matches
            // to no branch.
            return null;
        }
    }

    @Override
    public void onTaskFinished(TaskWebAsync taskWebAsync, Object obj) {
        // Routes the parsed object by tag to its completion method. Each completion casts it to
        // ModelWebResp inside a try block.
        if (this.TASK_TAG_QUERY_USER_MSG.equals(taskWebAsync.getTag())) {
            this.queryUserMsgComplete(obj);
        } else if (this.TASK_TAG_OPERATE_USER_MSG.equals(taskWebAsync.getTag())) {
            this.operateUserMsgComplete(obj);
        } else if (this.TASK_TAG_DELETE_USER_MSG.equals(taskWebAsync.getTag())) {
            this.deleteUserMsgComplete(obj);
        }
    }
}
