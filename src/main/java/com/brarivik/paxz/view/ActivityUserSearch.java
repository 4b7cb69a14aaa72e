/*
 * Searches for users by phone number and lists the matches. A search starts from the keyboard's
 * search action, the title's right button, the load-fail reload, or the empty layout's button;
 * each calls queryUser, which posts the current user's id and the typed phone through a
 * TaskWebAsync tagged TASK_TAG_QUERY_USER. The task callbacks show loading on start and send the
 * finished result to queryUserComplete, which refills userArray, the adapter and the empty or fail
 * layouts. Tapping a row opens the user's detail screen, and the adapter's add button slides
 * FragmentUserFriendAuth over the content area, which the back key removes before it closes the
 * activity.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterUserSearch;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;
import com.brarivik.paxz.widget.HaiWaiUEmptyLayout;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserSearch extends BaseActivity implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiULoadFailLayout.OnReloadListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUEmptyLayout.OnSeeOtherListener, AdapterUserSearch.OnUserSearchAdapterListener, HaiWaiUClearEditText.OnEditorActionListener, AdapterView.OnItemClickListener {

    private HaiWaiUClearEditText searchET = null;
    private ListView userLV = null;
    private HaiWaiULoadFailLayout loadFailLayout = null;
    private HaiWaiUEmptyLayout emptyLayout = null;

    private AdapterUserSearch userSearchAdapter = null;
    /**
     * Holds Object rather than ModelUser because the parsed response list is copied in as is; the
     * adapter is bound to this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Object> userArray = new ArrayList<Object>();

    /**
     * Matched by each task callback to pick out the user-query task from any other task reporting
     * to this listener.
     */
    public final String TASK_TAG_QUERY_USER = "TASK_TAG_QUERY_USER";
    @Override
    public void initTitle(){
        title = "搜索用户";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found in initView before setListener and loadContent use them, so these
        // steps keep this order.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_search);
        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: when the friend-auth fragment is showing it is removed with a
        // slide-down animation and the activity stays, otherwise the activity closes. Other keys
        // return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(findFragmentByTag("FragmentUserFriendAuth") != null){
                removeFragment(findFragmentByTag("FragmentUserFriendAuth"), new int[]{R.anim.no_anim, R.anim.activity_disappear_to_bottom});
            }else {
                closeCurrentActivity(null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);

        searchET = (HaiWaiUClearEditText) findViewById(R.id.activity_user_search_et);

        userLV = (ListView) findViewById(R.id.activity_user_search_lv);

        loadFailLayout = (HaiWaiULoadFailLayout) findViewById(R.id.activity_user_search_load_fail_layout);
        emptyLayout = (HaiWaiUEmptyLayout) findViewById(R.id.activity_user_search_empty_layout);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);

        loadFailLayout.setOnReloadListener(this);
        emptyLayout.setOnSeeOtherListener(this);

        searchET.setOnEditorActionListener(this);

        userLV.setOnItemClickListener(this);
    }

    @Override
    public void loadContent() {
        // Configures the empty and fail layouts and the search field once; the field takes phone
        // input and shows a search action on the keyboard, which onEditorAction listens for.
        emptyLayout.hideSeeOtherBtn();
        emptyLayout.setTipImageRes(R.mipmap.icon_no_data);
        emptyLayout.setTipContent("没有搜索到用户");
        loadFailLayout.setNoNetText("请检查网络状态");

        appTitleView.setTitleText(title);
        appTitleView.setRightBtnText("搜索");
        searchET.setTitleText("手机号：");
        searchET.setContentHint("请输入手机号");
        searchET.setContentInputType(InputType.TYPE_CLASS_PHONE);
        searchET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchET.hideBottomLine();
    }

    @Override
    public void onSeeOther(View view) {
        if(view.getId() == R.id.activity_user_search_empty_layout){
            queryUser();
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
        if(view.getId() == R.id.paxz_app_title){
            closeCurrentActivity(null);
        }
    }
    @Override
    public void onRightBtnClick(View view) {
        if(view.getId() == R.id.paxz_app_title){
            queryUser();
        }
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onReload(View view) {
        if(view.getId() == R.id.activity_user_search_load_fail_layout){
            queryUser();
        }
    }
    @Override
    public void onAddBtnClick(ModelUser user) {
        closeKeyBroad(searchET.obtainContentET());
        showUserFriendAuthFragment(user);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        closeKeyBroad(searchET.obtainContentET());
        // The list holds Objects, so the position is checked against the list size and the entry's
        // type before casting; a row outside the list or a non-ModelUser entry does nothing beyond
        // closing the keyboard.
        if(position < userArray.size() && userArray.get(position) instanceof ModelUser) {
            enterUserDetail((ModelUser) userArray.get(position));
        }
    }

    @Override
    public boolean onEditorAction(View view, TextView textView, int actionId, KeyEvent event) {
        if(view.getId() == R.id.activity_user_search_et){
            // Fires once per search: the IME search action (event usually null) or an Enter key,
            // but only on ACTION_DOWN. A hardware Enter sends a down and an up event; only the
            // down runs queryUser, so the search isn't sent twice.
            if((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)){
                queryUser();
                return true;
            }
        }
        return false;
    }

    public void showUserFriendAuthFragment(ModelUser user){
        // The tag given here must match the one onKeyDown looks up, or back would close the
        // activity instead of removing this fragment. The user id travels as a string in
        // friendUserId.
        FragmentUserFriendAuth fragmentUserFriendAuth = new FragmentUserFriendAuth();
        fragmentUserFriendAuth.friendUserId = String.valueOf(user.getId());
        addFragment(fragmentUserFriendAuth, "FragmentUserFriendAuth", R.id.activity_user_search_content, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
    }

    private void enterUserDetail(ModelUser user){
        Intent intent = new Intent(this, ActivityUserDetail.class);
        intent.putExtra("friendUserId", String.valueOf(user.getId()));
        // Request code 102 marks the detail screen's result; the id is passed as a string extra
        // under friendUserId.
        startIntentForResult(intent, 102, null);
    }

    public void queryUser(){
        // An entry that fails isValidStr shows a toast and sends nothing. Otherwise the keyboard
        // is closed and the request carries the signed-in user's id from getUser_2 along with the
        // phone text.
        String phone = searchET.obtainContent();
        if (!ToolsDataValidate.isValidStr(phone)) {
            showToast("请输入内容");
            return;
        }
        closeKeyBroad(searchET.obtainContentET());

        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(application().getUser_2().getId()));
        params.put("mobilePhone", phone);
        TaskWebAsync taskAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/queryMobileUserList.do", TASK_TAG_QUERY_USER, params);
        taskAsync.setOnTaskListener(this);
        taskAsync.execute(0);
    }

    private void queryUserComplete(Object result){
        try {
            // The loading state ends first whatever the outcome. The server's message is shown as
            // a toast before the status is checked, so failures also show it.
            loadFailLayout.loadingSuccess();
            ModelWebResp modelWebResp = (ModelWebResp)result;
            showToast(modelWebResp.getResultMessage());
            if("SUCC".equals(modelWebResp.getTransStates())){
                // The old results are replaced only when the result object is a List. If a SUCC
                // reply holds some other object, the previous entries remain: with 3 users already
                // listed, the list stays at 3 and the empty layout stays hidden.
                if(modelWebResp.getResultObject() instanceof List){
                    userArray.clear();
                    List<Object> array = (List<Object>)modelWebResp.getResultObject();
                    addObjectArrayToList(userArray, array);
                }
                if(userArray.size() <= 0){
                    emptyLayout.show();
                }else {
                    emptyLayout.hide();
                }
                updateUserAdapter();
            }else {
                loadFailLayout.loadingFail();
            }
        }catch (Exception e){
            loadFailLayout.loadingFail();
        }
    }

    private void updateUserAdapter() throws Exception{
        // The adapter is created once and wired to this activity for add-button clicks; later
        // searches hand it the refilled list through refreshData.
        if(userSearchAdapter == null){
            userSearchAdapter = new AdapterUserSearch(this, userArray);
            userSearchAdapter.setOnUserSearchAdapterListener(this);
            userLV.setAdapter(userSearchAdapter);
        }else {
            userSearchAdapter.refreshData(userArray);
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        if (TASK_TAG_QUERY_USER.equals(task.getTag())) {
            // Runs the request for the tagged task and returns the parsed response, which
            // queryUserComplete casts to ModelWebResp; any other tag yields null.
            String response = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryUserListRespData(response);
        }
        return null;
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if (TASK_TAG_QUERY_USER.equals(task.getTag())) {
            loadFailLayout.loadingBegin();
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_QUERY_USER.equals(task.getTag())) {
            queryUserComplete(result);
        }
    }

}
