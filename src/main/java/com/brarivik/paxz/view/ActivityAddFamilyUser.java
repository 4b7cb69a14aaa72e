/*
 * A form screen that adds a family member under a parent user, or edits an existing user record
 * passed in the intent. onCreate resolves the model and the parent id, then runs recoverData,
 * initView, setListener and loadContent in that order, so the views exist before listeners are
 * attached and before saved values are shown. The save button validates each field, builds a
 * parameter map and sends it through a TaskWebAsync whose callbacks land in this activity. A
 * non-null parsed response refreshes the family list and closes the screen. The birth date is
 * picked through a date dialog and written back into the model as yyyy-MM-dd.
 */
package com.brarivik.paxz.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateConfig;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentManage;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogDatePicker;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAddFamilyUser extends BaseActivity implements TaskWebAsync.OnWebAsyncTaskListener, TaskWebFileAsync.OnWebFileAsyncTaskListener, HaiWaiULoadingListView.OnRefreshListener, View.OnClickListener,TextView.OnEditorActionListener, HaiWaiUAppTitleView.OnTitleViewClick, HaiWaiUDialogSelect.OnDialogSelectListener, DatePickerDialog.OnDateSetListener{

    public final String TASK_TAG_QUERY_USER_LSIT = "TASK_TAG_QUERY_USER_LIST";

    /**
     * The user being edited, or a fresh one carrying only the parent id when none came in the
     * intent; a non-null user id switches the form to edit mode.
     */
    private ModelFamilyUser mFU;

    private EditText mNameET;
    private EditText mContactNameET;
    private EditText mContactPhoneET;

    private TextView mBrithdayTV;

    private RadioGroup mSex;
    private Button mSaveBT;
    /**
     * The owner of the family list; when a model is passed in, its own parent id replaces the
     * intent extra. It is also compared with the model's user id to pick the update endpoint.
     */
    private String parentUserId;

    // 消息通知Receiver
    private BroadCastReceiverMsg msgBC = null;

    public void initTitle(){
        title = "添加家庭成员";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFU = (ModelFamilyUser)getIntent().getSerializableExtra("model_fmaily_user");
        parentUserId = getIntent().getStringExtra("parentUserId");
        // Without a model this is an add, and the new model takes the intent's parent id; with
        // one, the model's parent id is used and the extra is discarded.
        if(mFU==null){
            mFU = new ModelFamilyUser();
            mFU.setParentUserId(parentUserId);
        }else{
            parentUserId = mFU.getParentUserId();
        }


        super.setContentView(R.layout.activity_app_familyuser);

        // 恢复数据
        recoverData(savedInstanceState);
        // 初始化界面上的控件
        initView();
        // 设置监听事件
        setListener();
        // 加载页面上的数据
        loadContent();
    }

    /**
     * Static, so it reflects whichever instance last started or stopped: true from onStart until
     * onStop.
     */
    public static boolean isActivityStart = false;

    @Override
    protected void onStart() {
        super.onStart();

        isActivityStart = true;
    }

    @Override
    protected void onStop() {

        isActivityStart = false;

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back is always consumed here and routed through closeCurrentActivity; returning true
            // keeps the default back handling from also running.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                // 关闭当前Activity
                closeCurrentActivity(null);
                break;
            default:
                break;
        }
        if (handled) {
            return true;
        } else {
            // Other keys are reported as unhandled, and the superclass's onKeyDown is not called.
            return false;
        }
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }


    @Override
    protected void onDestroy() {
        // 反注册广播
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        mNameET = (EditText) findViewById(R.id.activity_app_familyuser_name_et);
        mContactNameET = (EditText) findViewById(R.id.activity_app_familyuser_contact_et);
        mContactPhoneET = (EditText) findViewById(R.id.activity_app_familyuser_contact_phone_et);

        mBrithdayTV = (TextView) findViewById(R.id.activity_app_familyuser_brithday_tv);
        mSex = (RadioGroup) findViewById(R.id.activity_app_familyuser_sex_rg);

        isDefault = (CheckBox)findViewById(R.id.cb_main_bottom_default);

        mSaveBT = (Button) findViewById(R.id.activity_app_familyuser_save_btn);

    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        mNameET.setOnClickListener(this);
        mBrithdayTV.setOnClickListener(this);
        mSex.setOnClickListener(this);
        isDefault.setOnClickListener(this);
        mSaveBT.setOnClickListener(this);
    }

    /**
     * The default-user flag, sent as knxDefaultUser "1" when checked and "0" otherwise.
     */
    private CheckBox   isDefault  ;

    @Override
    public void loadContent() {
        // Edit mode: only a model with a user id is filled in. A sex string other than male or
        // female leaves no button checked, and only a knxDefaultUser of exactly "1" ticks the box.
        if(mFU!=null && mFU.getUserId()!=null){
            title = "修改";
            mNameET.setText(mFU.getName());
            mBrithdayTV.setText( mFU.getBirth());
            if( "male".equals(mFU.getSex()) )
                mSex.check(R.id.user_nan);
            else if( "female".equals(mFU.getSex()) )
                mSex.check(R.id.user_nv);
            else
                mSex.clearCheck();

            if(mFU.getKnxDefaultUser()!=null && mFU.getKnxDefaultUser().equals("1")){
                isDefault.setChecked(true);
            }else{
                isDefault.setChecked(false);
            }

        }else{
            title = "添加家庭成员";
        }

        appTitleView.setTitleText(title);

        // 广播注册
        registerReceiver();
    }

    @Override
    public void onLeftBtnClick(View sender) {
        switch (sender.getId()) {
            case R.id.paxz_app_title:
                // 关闭当前Activity
                closeCurrentActivity(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightBtnClick(View sender) {
        switch (sender.getId()) {
            case R.id.paxz_app_title:
                goAssess();
                break;
            default:
                break;
        }
    }

    @Override
    public void selectItem(HaiWaiUDialogSelect dialog, String item) {

    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.activity_app_familyuser_brithday_tv:

                if(mFU!=null){
                    application().getUser_2();

                    // The stored birth string, parsed into year, month and day, seeds the picker.
                    // The middle value is lowered by one because the picker counts months from
                    // zero, so a parse of {1990, 3, 15} opens on month index 2. Anything that
                    // doesn't parse into three parts falls back to today's date.
                    int[] datas = ToolsTimeFormat.convertStrToDateArray(mFU.getBirth());
                    if(datas!=null && datas.length==3)
                        showDatePickerDialog(datas[0], datas[1]-1, datas[2]);
                    else{
                        Calendar times = Calendar.getInstance();
                        showDatePickerDialog(times.get(Calendar.YEAR), times.get(Calendar.MONTH), times.get(Calendar.DAY_OF_MONTH));

                    }
                }
                break;
            case R.id.activity_app_familyuser_save_btn:
                if(mFU!=null){
                    addUser();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onHeaderRefresh(HaiWaiULoadingListView view) {
        switch (view.getId()) {
            case R.id.activity_app_helper_msg_lv:
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(HaiWaiULoadingListView view) {

    }

    /**
     * Reuses the receiver object if one exists but registers it on every call; its onReceive
     * matches the action and does nothing with it.
     */
    private void registerReceiver() {
        if (msgBC == null) {
            msgBC = new BroadCastReceiverMsg();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAXZ_APP_HELPER_MSG");
        registerReceiver(msgBC, filter);
    }

    private void unregisterReceiver() {
        if (msgBC != null)
            unregisterReceiver(msgBC);
    }

    private class BroadCastReceiverMsg extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if ("PAXZ_APP_HELPER_MSG".equals(action)) {
                }

            }
        }

    }

    /**
     * Of the file-task callbacks, only this one does anything: it shows the same progress dialog
     * as the web task.
     */
    @Override
    public void onFileTaskStart(TaskWebFileAsync task) {
        showProgressDialog("正在处理…");
    }

    @Override
    public Object onFileTaskExecute(TaskWebFileAsync task, String requestURL, String tag, Map<String, String> params, List<?> files) {
        return null;
    }

    @Override
    public void onUIUpdate(TaskWebFileAsync task, String message) {

    }

    @Override
    public void onFileTaskFinished(TaskWebFileAsync task, Object result) {

    }

    @Override
    public void onFileTaskCancel(TaskWebFileAsync task) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is incremented, and month and day are
        // zero-padded to two digits: (1990, 0, 5) becomes 1990-01-05. The string goes into both
        // the model and the text view, and addUser reads the text view.
        String selectedDate = year+"-"+((monthOfYear+1)<10?"0"+(monthOfYear+1):(monthOfYear+1))+"-"+(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth);
        mFU.setBirth(selectedDate);

        mBrithdayTV.setText(selectedDate);
    }
    /**
     * The tag for both the add and the update request; onTaskExecute and onTaskFinished act only
     * on tasks carrying it.
     */
    public final String TASK_TAG_ADD_USER = "TASK_TAG_ADD_USER";

    /**
     * Reached from the title bar's right button.
     */
    private void goAssess(){
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(this,
                ActivityHeartAssessmentManage.class);
        intent.setComponent(componentName);
        startActivityForResult(intent, 102);
    }

    private void showDatePickerDialog(int year,int month,int day){
        // From Honeycomb on, the picker uses the holo light dialog theme, and older versions get
        // the default theme; either way this activity receives the chosen date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new HaiWaiUDialogDatePicker(this, AlertDialog.THEME_HOLO_LIGHT, this,year, month, day).show();
        else
            new HaiWaiUDialogDatePicker(this,this,year, month, day).show();
    }


    public final String TASK_TAG_MODIFY_USER = "TASK_TAG_MODIFY_USER";
    /**
     * Validates fields in a fixed order and stops at the first failure with a toast, then builds
     * the request map and starts the task. check needs a length strictly between its bounds, so
     * name, birth date, contact name and contact phone need at least two characters. Sex needs at
     * least one, which happens only once a radio button is chosen.
     */
    public void addUser(){
        TaskWebAsync task = null;
        Map<String, String> map = new HashMap<>();
        String name = mNameET.getText().toString();
        if(!check(name, 1,100)){
            Toast.makeText(this, "请检查姓名", Toast.LENGTH_LONG).show();
            return;
        }

        String brithDate = mBrithdayTV.getText().toString();
        if(!check(brithDate, 1,100)){
            Toast.makeText(this, "请检查生日", Toast.LENGTH_LONG).show();
            return;
        }
        String sex = "";
        if(mSex.getCheckedRadioButtonId()==R.id.user_nan)
            sex="male";
        else if(mSex.getCheckedRadioButtonId()==R.id.user_nv)
            sex="female";

        if(!check(sex, 0,100)){
            Toast.makeText(this, "请选择性别", Toast.LENGTH_LONG).show();
            return;
        }
        String contactName = mContactNameET.getText().toString();
        if(!check(contactName, 1,100)){
            Toast.makeText(this, "请检查紧急联系人", Toast.LENGTH_LONG).show();
            return;
        }

        String contactPhone = mContactPhoneET.getText().toString();
        if(!check(contactPhone, 1,100)){
            Toast.makeText(this, "请检查紧急联系人电话", Toast.LENGTH_LONG).show();
            return;
        }
        map.put("name",name);
        map.put("contactName",contactName);
        map.put("contactPhone",contactPhone);
        map.put("birth",brithDate);
        map.put("sex",sex);
        map.put("idCard","85858585877");
        // The phone number comes from the user object held by the application, not from this form.
        map.put("phoneNumber",application().getUser_2().getMobilePhone());
        map.put("knxDefaultUser",isDefault.isChecked()?"1":"0");

        String url=null;

        // Sent only for an existing user, whichever endpoint is chosen below.
        if(mFU.getUserId()!=null)
            map.put("userId",mFU.getUserId());

        // Editing the record whose user id equals the parent id goes to the main-user update
        // endpoint without a parentUserId. Every other case, including editing a family member,
        // posts to the add-family endpoint with the parent id.
        if(mFU!=null && mFU.getUserId()!=null && parentUserId.equals(mFU.getUserId())){
            url = HeartRateConfig.URL_UPDATE_MAIN_USER;

        }else{
            map.put("parentUserId",parentUserId);

            url = HeartRateConfig.URL_ADD_FAMILY;
        }
        // The listener is set before execute so that the start, execute and finish callbacks reach
        // this activity.
        task = new TaskWebAsync(url, TASK_TAG_ADD_USER, map);


        task.setOnTaskListener(this);
        task.execute(0);

    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        showProgressDialog("正在处理…");
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String requestURL, Map<String, String> params) {
        // Posts the form and parses the reply with WebHttpAnalyse.addUser; the result arrives in
        // onTaskFinished, which casts it to ModelResponse. Any other tag yields null.
        Object obj  = null;
        if (TASK_TAG_ADD_USER.equals(task.getTag())) {// 添加或修改家庭成员
            String response = WebHttpRequest.sendPostWebRequest(requestURL, params);
            obj = WebHttpAnalyse.addUser(response);
        }
        return obj;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        // A null result only closes the dialog and leaves the form open. A non-null one shows the
        // server's message, asks HeartRateApi to reload the family list and finishes, without
        // inspecting what the message says.
        closeProgressDialog();
        if (TASK_TAG_ADD_USER.equals(task.getTag())) {
            ModelResponse res = (ModelResponse)result;
            if(res!=null){
                showToast(res.getMsg());

                HeartRateApi.getInstance().queryFamilyList();// 获取家庭用户列表
                finish();

            }

        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
        // Cancellation only dismisses the progress dialog; the form keeps what was entered.
        closeProgressDialog();
    }

    /**
     * Both bounds are exclusive and null fails: check("ab", 1, 100) passes, while check("a", 1,
     * 100) fails.
     */
    private boolean check(String src, int min , int max){
        return src!=null && src.length()>min && src.length()<max;
    }

}
