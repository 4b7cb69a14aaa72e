/*
 * Lets the user review and edit basic pregnancy profile data: a nickname, gestational weeks and
 * days, a last-period date, and an emergency contact. initView fills the fields from the locally
 * stored profile, keyed by the user's mobile phone. Two text watchers keep the date label in step
 * with the week and day fields, and the date picker dialog does the reverse. On commit, save
 * checks the input and posts it with an expected date 280 days after the shown date. After a
 * success message, getTXInformation fetches the profile back, stores it locally, opens
 * TXMgrActivity and closes this screen. The date label's tag holds the chosen date in epoch
 * milliseconds and is shared by the watchers, the picker and onClick.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.TXMgrActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BascInfoFillActivity extends MyBaseActivity implements DatePicker.OnDateChangedListener {

    /**
     * Tag carried by getTXInformation's task; its listener checks the tag before acting, so only
     * this request's callbacks do anything.
     */
    private static final String GET_INFORMATION = "GET_INFORMATION";
    private EditText mNumber;
    private EditText mName;
    private EditText mDay;
    private EditText mWeek;
    private EditText mNick;
    private TextView mTvYj;
    private ModelUser user;
    /**
     * Locally stored profile read in initView; save sends its pacemaker value back unchanged,
     * since this screen has no field for it.
     */
    private TxInformationBean bean;
    private TxInformationBean info;

    /**
     * Extras are copied into the intent only when non-null.
     */
    public static void jumpTo(Activity activity, Bundle extras){
        Intent intent = new Intent(activity, BascInfoFillActivity.class);
        if(extras != null){
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsContext.changeStatusBarBg(this, Color.TRANSPARENT, true);
        setContentView(R.layout.lyt_bascinfo_acty);
        initView();
    }

    private Handler mHandler = new Handler();

    @Override
    public void initView(){
        appTitleView = (HaiWaiUAppTitleView)findViewById(R.id.title);
        // onCreate makes the status bar transparent, so the title bar grows by the status bar
        // height. Each button and the title view takes that full height, with the status bar
        // height as top padding, which keeps their content below the status bar.
        int statusBarHeight = ToolsContext.getStateBarHeight(this);
        appTitleView.getLayoutParams().height += statusBarHeight;
        appTitleView.hideBottomLineV();
        appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getLeftBtn().setPadding(appTitleView.getLeftBtn().getPaddingLeft(), statusBarHeight, 0, 0);
        appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getRightBtn().setPadding(0, statusBarHeight, 0, 0);
        appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getTitleTV().setPadding(0, statusBarHeight, 0, 0);
        appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
        appTitleView.setTitleText("基础信息");
        appTitleView.setOnTitleViewClick(this);

        mTvYj = (TextView)findViewById(R.id.et_yj);
        mTvYj.setOnClickListener(this);
        mNumber = (EditText)findViewById(R.id.et_contacts_number);
        mName = (EditText)findViewById(R.id.et_contacts_name);
        mDay = (EditText)findViewById(R.id.et_day);
        mWeek = (EditText)findViewById(R.id.et_week);
        mNick = (EditText)findViewById(R.id.et_name);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        // getUser_2 is dereferenced here without a null check, so this screen expects a logged-in
        // user; save checks the field for null again before posting.
        user = BaseApplication.instance.getUser_2();
        bean = TestDataUtil.getBascInfo(user.getMobilePhone());
        mNick.setText(bean.patient_name);
        // Only a ParseException of the stored date is caught. The label text is set before the
        // parse, so on failure the text shows but the tag stays null, and onClick then opens the
        // picker on today.
        try{
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            mWeek.setText(bean.getYz().yz + "");
            mDay.setText(bean.getYz().yd + "");
            mTvYj.setText(bean.getYjDate());
            // The tag keeps the date as epoch milliseconds; the picker reopens on it and both
            // watchers compare against it.
            mTvYj.setTag(sf.parse(bean.getYjDate()).getTime());
        }catch(ParseException e){
            e.printStackTrace();
        }
        mName.setText(bean.emergency_contact);
        mNumber.setText(bean.emergency_contact_phone);

        // The watchers are attached after the fields are filled, so the pre-fill does not
        // recompute the date. The last-period date is today minus weeks*7+days, with an empty
        // field counted as 0. For example, week 10 and day 3 gives an offset of 73, so the date is
        // 73 days before today.
        mWeek.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable editable){
                int week = !TextUtils.isEmpty(editable) ? Integer.valueOf(editable.toString()) : 0;
                int day = !TextUtils.isEmpty(mDay.getText()) ? Integer.valueOf(mDay.getText().toString()) : 0;
                int offset = week * 7 + day;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -offset);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                Date date = new Date();
                if(mTvYj.getTag() == null || Long.valueOf(mTvYj.getTag().toString()) != date.getTime()){
                    // The day is set to 1 before the year and month change, so a day such as 31
                    // cannot roll the date into the next month while the month is switched. The
                    // real day is set last. The time of day from new Date() is kept.
                    date.setDate(1);
                    date.setYear(year - 1900);
                    date.setMonth(month);
                    date.setDate(dayOfMonth);
                    String dateString = ToolsTimeFormat.getTimeString("yyyy-MM-dd", date.getTime());
                    mTvYj.setText(dateString);
                    // Storing the new millisecond value lets a later tap on the label open the
                    // picker on this recomputed date.
                    mTvYj.setTag(Long.valueOf(date.getTime()));
                }
            }
        });
        mDay.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable editable){
                int day = !TextUtils.isEmpty(editable) ? Integer.valueOf(editable.toString()) : 0;
                // Days are capped at 6 because seven days make a week. Setting the text runs this
                // watcher again with 6, and that run does the recompute, so the early return
                // avoids doing it twice.
                if(day > 6){
                    mDay.setText("6");
                    return;
                }
                int week = !TextUtils.isEmpty(mWeek.getText()) ? Integer.valueOf(mWeek.getText().toString()) : 0;
                int offset = week * 7 + day;
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -offset);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                Date date = new Date();
                if(mTvYj.getTag() == null || Long.valueOf(mTvYj.getTag().toString()) != date.getTime()){
                    date.setDate(1);
                    date.setYear(year - 1900);
                    date.setMonth(month);
                    date.setDate(dayOfMonth);
                    String dateString = ToolsTimeFormat.getTimeString("yyyy-MM-dd", date.getTime());
                    mTvYj.setText(dateString);
                    mTvYj.setTag(Long.valueOf(date.getTime()));
                }
            }
        });
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.btn_commit){
            save();
        }else if(v.getId() == R.id.et_yj){
            // Without a tag, for example after the stored date failed to parse, the picker opens
            // on the current time.
            long time = System.currentTimeMillis();
            if(mTvYj.getTag() != null){
                time = (Long)mTvYj.getTag();
            }
            showPicker(mTvYj, mWeek, mDay, time);
        }
    }

    @Override
    public void onLeftBtnClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed(){
        loge("onBackPressed ... ");
        // Closes through closeCurrentActivity and does not call super, so the base back handling
        // is bypassed.
        closeCurrentActivity(null);
    }

    /**
     * Checks run in order: nickname, then week-or-date, then contact name and phone. The first gap
     * stops the save with a toast. The week-or-date check passes if either field is filled, but
     * the expected date always comes from the label text, so an unparsable label still stops the
     * save further down.
     */
    private void save(){
        if(user == null){
            showToast("数据错误");
            return;
        }
        String nick = mNick.getText().toString();
        String week = mWeek.getText().toString();
        String day = mDay.getText().toString();
        String time = (String)mTvYj.getText();
        String name = mName.getText().toString();
        String number = mNumber.getText().toString();
        if(TextUtils.isEmpty(nick)){
            showToast("请输入昵称!");
            findViewById(R.id.et_name).requestFocus();
            return;
        }
        if(TextUtils.isEmpty(week) && TextUtils.isEmpty(time)){
            showToast("请输入孕周或最后一次月经期!");
            findViewById(R.id.et_week).requestFocus();
            return;
        }
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(number)){
            showToast("请输入紧急联系人信息");
            return;
        }
        String url = WebHttpRequest.HTTP_PYTHON_BASE;
        Map<String, String> postParamMap = new HashMap<String, String>();
        postParamMap.put("phone", user.getMobilePhone());
        postParamMap.put("emergency_contact", name);
        postParamMap.put("emergency_contact_phone", number);
        postParamMap.put("nick_name", nick);
        // A null result means the label did not parse as yyyy-MM-dd; nothing is sent then.
        String yujian = computeExpectedTime(time);
        if(TextUtils.isEmpty(yujian)){
            showToast("请输入正确孕周或最后一次月经期!");
            return;
        }
        postParamMap.put("expected_time", yujian);
        postParamMap.put("pacemaker",  String.valueOf(bean.getPacemaker()));
        // The task tag routes its callbacks. onTaskExecute posts the form and parses the base
        // response with no result class, and onTaskFinished reads only its msg.
        TaskWebAsync task = new TaskWebAsync(url + "/srm/mobile/update", UPLOAD_INFORMATION, postParamMap);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener(){
            @Override
            public void onTaskStart(TaskWebAsync task){

            }

            @Override
            public void onTaskCancel(TaskWebAsync task){

            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> postParamMap){
                if(UPLOAD_INFORMATION.equals(task.getTag())){
                    String result = WebHttpRequest.sendTXPostWebRequest(url, postParamMap);
                    return WebHttpTxAnalyse.analyseBaseRespData(result, null);
                }
                return null;
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, Object result){
                if(UPLOAD_INFORMATION.equals(task.getTag())){
                    try{
                        closeProgressDialog();
                        WebTXResult txResult = (WebTXResult)result;
                        // Only a msg of success leads on to the profile fetch. A failed cast or a
                        // null result throws into the empty catch, which leaves the screen as it
                        // is.
                        if("success".equals(txResult.msg)){
                            getTXInformation();
                        }else{
                            showToast("信息提交失败,请重试!");
                        }
                    }catch(Exception e){
                    }
                }
            }
        });
        task.execute(0);
    }

    // Expected date: 280 days after the given date
    private String computeExpectedTime(String time){
        // Calendar.add carries across month and year ends, so 280 days after a late-year date
        // lands in the following year. The same yyyy-MM-dd pattern is used both to parse and to
        // format.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sf.parse(time));
            calendar.add(Calendar.DATE, 280);
            return sf.format(calendar.getTime());
        }catch(ParseException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tag for the update request in save; onTaskExecute and onTaskFinished compare against it.
     */
    private String UPLOAD_INFORMATION = "UPLOAD_INFORMATION";

    /**
     * Reads the user again from the application, and does nothing when there is none. The progress
     * dialog shown here is closed in onTaskFinished before the result is read.
     */
    private void getTXInformation(){
        ModelUser user = BaseApplication.instance.getUser_2();
        if(user != null){
            showProgressDialog("");
            String url = WebHttpRequest.HTTP_PYTHON_BASE;
            Map<String, String> postParamMap = new HashMap<String, String>();
            postParamMap.put("phone", user.getMobilePhone());
            TaskWebAsync task = new TaskWebAsync(url + "/srm/mobile/patientInfo", GET_INFORMATION, postParamMap);
            task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener(){
                @Override
                public void onTaskStart(TaskWebAsync task){

                }

                @Override
                public void onTaskCancel(TaskWebAsync task){

                }

                @Override
                public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> postParamMap){
                    if(GET_INFORMATION.equals(task.getTag())){
                        String result = WebHttpRequest.sendTXPostWebRequest(url, postParamMap);
                        // Unlike the update call, the response body is parsed into a
                        // TxInformationBean placed in the result's result field.
                        return WebHttpTxAnalyse.analyseBaseRespData(result, TxInformationBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync task, Object result){
                    if(GET_INFORMATION.equals(task.getTag())){
                        try{
                            closeProgressDialog();
                            WebTXResult txResult = (WebTXResult)result;
                            if("success".equals(txResult.msg)){
                                // On success the fetched profile replaces the local copy under the
                                // phone number, so TXMgrActivity and any later visit here read the
                                // updated data. This screen then closes.
                                TxInformationBean info = (TxInformationBean)txResult.result;
                                TestDataUtil.saveBascInfo(BaseApplication.instance.getUser_2().getMobilePhone(), info);
                                startActivity(new Intent(BascInfoFillActivity.this, TXMgrActivity.class));
                                closeCurrentActivity(null);
                            }else{
                                showToast("获取信息失败");
                            }
                        }catch(Exception e){
                        }
                    }
                }
            });
            task.execute(0);
        }
    }

    /**
     * The parameters shadow the fields of the same name and are passed the same views. The
     * positive button writes the picked date into the label and its tag, then derives weeks and
     * days from it.
     */
    private void showPicker(final TextView mTvYj, final EditText mWeek, final EditText mDay, long time){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.lyt_datepicker_dlg, null);
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datePicker);
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Date date = new Date();
                date.setDate(1);
                date.setYear(year - 1900);
                date.setMonth(month);
                date.setDate(day);
                String dateString = ToolsTimeFormat.getTimeString("yyyy-MM-dd", date.getTime());
                mTvYj.setText(dateString);
                mTvYj.setTag(Long.valueOf(date.getTime()));

                long offset = System.currentTimeMillis() - date.getTime();
                // The millisecond difference is divided by 86,400,000, one day. The l suffix makes
                // the product a long. For example, 73 whole days elapsed gives week 10 and
                // restDays 3, and a future date gives negative values.
                long days = offset / (1000l * 60 * 60 * 24);
                long week = days / 7;
                long restDays = days % 7;
                // Setting either field fires its watcher, which rebuilds the label from today
                // minus the offset. The equality checks skip setText, and so skip that rebuild,
                // when the value is already shown.
                if(TextUtils.isEmpty(mWeek.getText()) || !mWeek.getText().toString().equals(week + "")){
                    mWeek.setText(week + "");
                }
                if(TextUtils.isEmpty(mDay.getText()) || !mDay.getText().toString().equals(restDays + "")){
                    mDay.setText(restDays + "");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle("设置日期");
        dialog.setView(view);
        dialog.show();

        // The picker is initialised after show. Date's year is based on 1900 and its month on 0,
        // which matches DatePicker's month. This activity is the change listener, and
        // onDateChanged only logs.
        Date date = new Date(time);
        datePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(), this);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day){
        logd("onDateChanged - " + year + "-" + month + "-" + day);
    }
}
