/*
 * Lets the user enter one value manually and upload it. The value is set on a horizontal scale,
 * one of eight status tags is chosen, and a measurement time is picked. The scale's scroll
 * callback keeps xtVal current, and a tag click sets descStatus. commitData checks both against
 * the day's existing records in mDayRecordList before uploading. Every network call goes through
 * TaskWebAsync with this fragment as listener: onTaskExecute sends the request and parses the
 * response, and onTaskFinished routes the result by tag. The day's record list is reloaded on
 * first load, after a date change and after each successful upload, so the status markers and the
 * overwrite check follow the displayed day.
 */
package com.brarivik.paxz.view.xt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtDayRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityDateTime;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.BaseXtScaleView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HorizontalXtScaleScrollView;
import com.brarivik.paxz.widget.PickTimeView;
import com.taltavel.doppler.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for the title bar, view clicks, the ensure dialog, web tasks and the
 * time picker.
 */
public class FragmentXtMeasureManual extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick,View.OnClickListener, HaiWaiUDialogEnsure.OnDialogEnsureListener, TaskWebAsync.OnWebAsyncTaskListener,PickTimeView.onSelectedChangeListener {

    public static final String TAG= "FragmentXtMeasureManual" ;
    private static final String DIALOG_TAG_XT_STATUS = "DIALOG_TAG_XT_STATUS" ;                      //用户血糖状态dialog
    private ImageView xtLeftIV,xtRightIV;
    private TextView xtValTV,timeTV, hourTV;
    private TextView confirmBtn;
    private HorizontalXtScaleScrollView xtScaleScrollView;
    private LinearLayout selectDateLL;
    /**
     * Changed only in the scale's onScaleScroll callback; the step buttons ask the scale to move
     * and rely on that callback to update this field.
     */
    private float xtVal = 0.0f;
    /**
     * Upper bound shared by the scale range, the right-step guard and the range check in
     * commitData.
     */
    private float xtMaxVal = 33.3f;
    /**
     * Stays empty until a status tag is clicked, and commitData refuses to upload while it is
     * empty.
     */
    private String descStatus = "" ;             //血糖状态

    private TextView mTvRemark; // 备注
    private CheckBox mChkIn2Hour;
    private LinearLayout mLytStatus;                                     //包含状态布局

    /**
     * Result of the last day query for the day shown in timeTV, or null when that query failed;
     * while null, commitData skips the overwrite check.
     */
    private ModelUserXtDayRecordList mDayRecordList = null;

    /**
     * Tags used by onTaskStart, onTaskExecute and onTaskFinished to tell the upload apart from the
     * day query.
     */
    public final String TASK_TAG_UPLOAD_XT_RECORD =  "TASK_TAG_UPLOAD_XT_RECORD"  ;
    public final String TASK_TAG_QUERY_XT_DAY_RECORD_LIST =  "TASK_TAG_QUERY_XT_DAY_RECORD_LIST"  ;


    public final String DIALOG_TAG_COVER_XT_RECORD =  "DIALOG_TAG_COVER_XT_RECORD" ;

    /**
     * Holds the tag of the last clicked status view; a second click on the same tag returns early
     * without changing descStatus or the highlight.
     */
    private String mLastClickTimeTag = ""; // 最后用户操作标签操作

    /**
     * Index i holds the view tagged "status(i+1)", and mTagImageView[i] holds the matching
     * "img(i+1)" marker.
     */
    private View[] mTagTimeView = new View[8]; // 8个标签时间控件
    private ImageView[] mTagImageView = new ImageView[8];

    /**
     * Stays -1 until a status tag is clicked; afterwards it is the array index of the selected
     * tag.
     */
    private int selectPos = -1; // 记录选中的位置


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_xt_measure_manual,parentVG);
        // Views must be found in initView before setListener attaches to them, and loadContent
        // reads appTitleView and timeTV, so the order matters.
        recoverData(savedInstanceState);
        initView(contentView);
        setListener();
        loadContent();
        return contentView;
    }

    @Override
    public void initView(View contentView) {
        DisplayMetrics dm = ToolsContext.getScreenSize(getActivity());
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Forces the root layout to the full screen width and height in pixels.
        contentView.findViewById(R.id.xt_measure_manual_parent).setLayoutParams(new LinearLayout.LayoutParams(width,height));
        appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);

        mLytStatus = (LinearLayout) contentView.findViewById(R.id.lyt_xt_time);
        xtValTV = (TextView) contentView.findViewById(R.id.fragment_xt_measure_manual_xt_val);
        xtScaleScrollView = (HorizontalXtScaleScrollView) contentView.findViewById(R.id.fragment_xt_measure_manual_xt_horizontalScale);
        xtLeftIV = (ImageView) contentView.findViewById(R.id.fragment_xt_measure_manual_xt_left);
        xtRightIV = (ImageView) contentView.findViewById(R.id.fragment_xt_measure_manual_xt_right);
        // The scale runs from 0 to xtMaxVal, the same range commitData accepts.
        xtScaleScrollView.setmMin(0);
        xtScaleScrollView.setmMax(xtMaxVal);

        // 数字增减按钮
        contentView.findViewById(R.id.btn_sub).setOnClickListener(this);
        contentView.findViewById(R.id.btn_add).setOnClickListener(this);

        confirmBtn = (TextView) contentView.findViewById(R.id.fragment_xt_measure_manual_confirm_btn);
        timeTV = (TextView) contentView.findViewById(R.id.fragment_xt_measure_manual_time);
        // Starts at the current minute; this text is the only source of both the uploaded
        // measurement time and the day that is queried.
        timeTV.setText(ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm", new Date()));
        hourTV = (TextView) contentView.findViewById(R.id.fragment_xt_measure_manual_hour);
        selectDateLL = (LinearLayout) contentView.findViewById(R.id.fragment_xt_measure_manual_select_date);

        mTvRemark = (TextView) contentView.findViewById(R.id.tv_remark);
        mChkIn2Hour = (CheckBox) contentView.findViewById(R.id.chk_in2hour);

        contentView.findViewById(R.id.fragment_xt_measure_manual_dayrecord).setOnClickListener(this);

        initTimeTag(contentView);
    }

    private void initTimeTag(View contentView) {
        // 默认有8个标签时间控件 从status1-status8 开始
        for(int i = 1; i <=8; i++){
            View view = contentView.findViewWithTag("status"+i);
            view.setOnClickListener(mXtTimeClick);
            mTagTimeView[i-1] = view;

            ImageView imageView = (ImageView)contentView.findViewWithTag("img"+i);
            mTagImageView[i-1] = imageView;
        }
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        xtScaleScrollView.setOnScrollListener(new BaseXtScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(float xtValue) {
                xtVal = xtValue;
                xtValTV.setText(xtValue+"");
            }
        });
        xtLeftIV.setOnClickListener(this);
        xtRightIV.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        selectDateLL.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        title= "血糖手动录入";
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        queryXtDayRecordList();
    }

    @Override
    public void onLeftBtnClick(View v) {
        closeCurrentFragmentUseDefaultAnim();
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sub:
                // A step of 0.01 is added through BigDecimal and the sum is handed to the scale,
                // which reports the new value back through onScaleScroll; for example 5.0 requests
                // about 4.99.
                xtScaleScrollView.setCurScale(new BigDecimal(xtVal).add(new BigDecimal(-0.01)).floatValue());
                break;
            case R.id.btn_add:
                xtScaleScrollView.setCurScale(new BigDecimal(xtVal).add(new BigDecimal(0.01)).floatValue());
                break;
            case R.id.fragment_xt_measure_manual_xt_left:
                // The guard only checks that the current value is above 0, so a value of 0.5
                // requests -0.5; any limit beyond that is left to the scale, and commitData
                // rejects values outside 0 to xtMaxVal.
                if(xtVal > 0){
                    xtScaleScrollView.setCurScale(new BigDecimal(xtVal).add(new BigDecimal(-1)).floatValue());
                }
                break;
            case R.id.fragment_xt_measure_manual_xt_right:
                if(xtVal < xtMaxVal){
                    xtScaleScrollView.setCurScale(new BigDecimal(xtVal).add(new BigDecimal(1)).floatValue());
                }
                break;
            case R.id.fragment_xt_measure_manual_confirm_btn:
                commitData(false);
                break;

            case R.id.fragment_xt_measure_manual_select_date:
                toSelectDate();
                break;
            case R.id.fragment_xt_measure_manual_dayrecord:
                showXtDayRecordFragment(obtainUserId());
                break;
        }
    }

    /**
     * Opens the day record list for the day in timeTV; the "yyyy-MM-dd HH:mm" text is parsed and
     * reformatted down to its "yyyy-MM-dd" part.
     */
    public void showXtDayRecordFragment(String userId) {
        FragmentXtDayRecordList fragment = new FragmentXtDayRecordList();
        fragment.userId = userId;

        // 设置日期
        String d = ToolsTimeFormat.convertDateToString(
                "yyyy-MM-dd",
                ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm",
                        timeTV.getText().toString()));
        fragment.setDay(d);
        // Added to this fragment's own container: ActivityXtManage and ActivityWeb both host it.
        ((BaseActivity) getActivity()).addFragment(fragment,
                "FragmentXtDayRecordList",
                getId(),
                new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    private void toSelectDate() {
        Intent toDateIntent = new Intent(getActivity(), ActivityDateTime.class);
        // Request code 100 is the one onActivityResult checks before reading the chosen date.
        startIntentForResult(toDateIntent, 100,null);
    }

    /**
     * Checks the value range, a non-empty time, that the time is not in the future and that a
     * status is chosen, in that order, before building the request. isCover is true only when the
     * overwrite dialog was confirmed, and it skips the duplicate check.
     */
    private void commitData(boolean isCover) {
        if(xtVal > xtMaxVal || xtVal < 0){
            showToast("请输入正确的血糖值!");
            return ;
        }

        // 获取时间
        if (TextUtils.isEmpty(timeTV.getText().toString())) {
            showToast("请选择日期");
            return;
        }


        // Seconds are fixed at ":00" so the text matches the "yyyy-MM-dd HH:mm:ss" pattern parsed
        // below and sent as measureTime.
        String time = timeTV.getText().toString() + ":00";

        // 校验不能超过当前时间
        Date date = ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm:ss", time);

        Long checkLong = Long.valueOf(date.getTime());

        // A measurement time later than the device clock is rejected.
        if(checkLong > System.currentTimeMillis()){
            showToast("选择的测量时间不能大于当前时间!");
            return ;
        }

        if("".equals(descStatus)){
            showToast("请选择状态信息");
            return ;
        }


        // 根据选择的状态来转型
        String statusCode = ModelUserXtRecord.obtainXtStatus(descStatus);

        if(!isCover){
            // 校验是否已经包含相同的数据
            if(!checkCoverDayRecordList(statusCode)){
                return ;
            }
        }

        String remark = mTvRemark.getText().toString();
        Map<String, String> data = new HashMap<>();
        data.put("userId", obtainUserId());
        data.put("measureWay", "SD");
        data.put("measureTime", time);
        // Two decimals are sent, so 5.0 becomes "5.00".
        data.put("xtzResult", String.format("%.2f",xtVal));

        // isWithin2h is sent only for the three after-meal statuses; for the others the field is
        // left out and the checkbox is hidden.
        if (descStatus.equals("早餐后") || descStatus.equals("午餐后") || descStatus.equals("晚餐后")) {
            data.put("isWithin2h", mChkIn2Hour.isChecked() ? "1" : "0");
        } else {
            mChkIn2Hour.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(remark))
            data.put("remark", remark);
        data.put("status", statusCode);
        String url = WebHttpRequest.HTTP_XT_BASE_URL+ "/mobile/user/xt/record/uploadMobileUserXtRecord.do";
        TaskWebAsync task = new TaskWebAsync(url, TASK_TAG_UPLOAD_XT_RECORD, data);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Only the upload shows a progress dialog; the day query runs without one.
        if (TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag()))
            showProgressDialog("上传记录…");
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url,Map<String, String> params) {
        if (TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag())) {
            String respData = WebHttpRequest.sendPostWebRequest(url,params);
            return WebHttpAnalyse.analyseUploadUserXtRecordRespData(respData);
        } else if(TASK_TAG_QUERY_XT_DAY_RECORD_LIST.equals(task.getTag())){
            String respData = WebHttpRequest.sendPostWebRequest(url,params);
            return WebHttpAnalyse.analyseQueryUserXtDayRecordRespData(respData);
        }
        // Any other tag yields null, which the completion handlers treat as a failure.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_UPLOAD_XT_RECORD.equals(task.getTag())) {
            uploadXyRecordComplete(result);
        } else if(TASK_TAG_QUERY_XT_DAY_RECORD_LIST.equals(task.getTag())){
            queryXtDayRecordListComplete(result);
        }
    }

    /**
     * The progress dialog is closed first so it never outlives the request. A null or wrongly
     * typed result throws inside the try and shows the failure toast. On success the detail screen
     * opens, an ActivityXtManage host refreshes its latest record and count, and the day list is
     * reloaded so the new record is marked and counted by the next overwrite check.
     */
    private void uploadXyRecordComplete(Object obj) {
        try {
            closeProgressDialog();
            ModelWebResp resp = (ModelWebResp) obj;
            if ("success".equals(resp.getMsg())) {
                if(resp.getData() instanceof ModelUserXtRecord){
                    jumpToActivityXTRecordDetail((ModelUserXtRecord) resp.getData());
                }


                if(getActivity() instanceof ActivityXtManage){
                    ((ActivityXtManage)getActivity()).queryXtLastRecord();
                    ((ActivityXtManage)getActivity()).queryXtRecordCount();
                }

                showToast("提交成功!");
                queryXtDayRecordList();
            } else {
                showToast("提交失败!");
            }
        } catch (Exception e) {
            showToast("提交失败!");
        }
    }

    private void jumpToActivityXTRecordDetail(ModelUserXtRecord record) {
        Bundle b = new Bundle();
        b.putSerializable("data", record.getModelUserXtRecordListItem());
        ActivityXTRecordDetail.jumpTo(getActivity(),b);

    }


    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        commitData(true);
    }

    @Override
    public void onSelected(PickTimeView pick, long time) {
        // The picked time in milliseconds is shown as "HH:mm:ss".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        hourTV.setText(format.format(time));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned "date" extra goes into timeTV, which is later parsed as "yyyy-MM-dd HH:mm",
        // so the extra must use that format.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String _date = data.getStringExtra("date");
            String nowDate = timeTV.getText().toString();
            // Choosing the same date again keeps the current day list and skips the reload.
            if(!StringUtil.isEmpty(nowDate) && nowDate.equals(_date)){
                // 相同不加载
                return ;
            }
            timeTV.setText(_date);
            queryXtDayRecordList();
        }
    }

    /**
     * 查询一日記錄列表
     */
    public void queryXtDayRecordList(){
        // Queries a single day by passing the same "yyyy-MM-dd" date as both startTime and
        // endTime.
        Map<String,String> params = new HashMap<>();
        params.put("userId",obtainUserId());

        // 设置日期
        String d = ToolsTimeFormat.convertDateToString(
                "yyyy-MM-dd",
                ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm",
                        timeTV.getText().toString()));
        // Falls back to today's date when the conversion yields an empty string.
        if(StringUtil.isEmpty(d)) d = ToolsTimeFormat.convertDateToString("yyyy-MM-dd",new Date());

        params.put("startTime",d);
        params.put("endTime",d);

        String url = WebHttpRequest.HTTP_XT_BASE_URL+"/mobile/user/xt/record/queryDayMobileUserXtRecord.do";
        TaskWebAsync task = new TaskWebAsync(url,TASK_TAG_QUERY_XT_DAY_RECORD_LIST,params);
        task.setOnTaskListener(this);
        task.execute(0);

    }

    private void queryXtDayRecordListComplete(Object result){
        // Stays null on a failed or malformed response, so the handler below clears the markers
        // and turns off the overwrite check.
        ModelUserXtDayRecordList modelResp = null;
        try{
            ModelWebResp resp = (ModelWebResp)result;
            if("success".equals(resp.getMsg())
                   && resp.getData() instanceof ModelUserXtDayRecordList){
                modelResp = (ModelUserXtDayRecordList)resp.getData();
            }
        }catch (Exception e){

        }
        handleQueryDayRecordList(modelResp);
    }

    private void handleQueryDayRecordList(ModelUserXtDayRecordList result){
        // 0. 隐藏8个Image
        for(int i = 0; i< 8; i++){
            ImageView imageView  = (ImageView)mLytStatus.findViewWithTag("img"+(i+1));
            if(imageView != null){
                imageView.setVisibility(View.GONE);
            }

        }
        mDayRecordList = result;
        // 1. 标记已有记录的状态
        ArrayList<ModelUserXtDayRecordList.DayRecordItem> recordItems = result == null ? null : result.getDataRecordList();
        if(recordItems != null && !recordItems.isEmpty()){
            for(ModelUserXtDayRecordList.DayRecordItem recordItem : recordItems){
                String status = recordItem.getStatus();
                // The status code is turned directly into the marker tag, so status "3" lights up
                // "img3"; a code with no matching tag is skipped by the null check.
                ImageView imageView  = (ImageView)mLytStatus.findViewWithTag("img"+status);
                if(imageView != null){
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.radio_blue_selected);
                }
            }
        }


    }

    /**
     *
     * 检查数据是否已经存在该状态的数据
     * @param timeStatus 传入的状态
     */
    private boolean checkCoverDayRecordList(String timeStatus){
        // With no day list loaded there is nothing to compare, so the upload goes ahead.
        if(mDayRecordList == null){
            return true;
        }
        ArrayList<ModelUserXtDayRecordList.DayRecordItem> recordItems = mDayRecordList.getDataRecordList();
        if(recordItems != null && !recordItems.isEmpty()){
           for(ModelUserXtDayRecordList.DayRecordItem recordItem : recordItems){
                String status = recordItem.getStatus();
                // The first matching status shows the overwrite dialog and returns false, which
                // stops commitData; confirming the dialog calls commitData(true).
                if(timeStatus.equals(status)){
                    // 弹出覆盖确认框
                    showEnsureDialog("本次记录已经存在，是否覆盖？",
                            "确认",
                            DIALOG_TAG_COVER_XT_RECORD,
                            this,
                            null, true);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void recoverData(Bundle state) {
    }

    /////////////////////////////////////////////////////////////////
    // 点击事件
    ////////////////////////////////////////////////////////////////

    /**
     * 本次测量状态 选择点击事件
     */
    private View.OnClickListener mXtTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views that carry a tag change the selection, but the highlight below runs
            // either way.
            if (v.getTag() != null) { // 只有包含的动作标签才进去

                String timeTag = (String) v.getTag();

                // Sets selectPos to the index of the view whose tag equals the clicked one, or
                // leaves it unchanged if none matches.
                for (int i = 0; i < mTagTimeView.length; i++) {
                    View _v = mTagTimeView[i];
                    if (!timeTag.equals(_v.getTag())) {
                        continue;
                    }

                    selectPos = i;
                }

                // A repeat click on the selected tag returns here, before the highlight reset, so
                // nothing changes.
                if (timeTag.equals(mLastClickTimeTag)) {
                    return;
                }

                mLastClickTimeTag = timeTag;

                // The status comes from the tag's visible text, so that text must match the
                // after-meal labels and the labels obtainXtStatus converts.
                descStatus = ((TextView) v).getText().toString();
                // “早餐后”、“午餐后”、“晚餐后”时显示“餐后2小时内”
                if(descStatus.equals("早餐后")||descStatus.equals("午餐后")||descStatus.equals("晚餐后")){
                    mChkIn2Hour.setVisibility(View.VISIBLE);
                }else {
                    mChkIn2Hour.setVisibility(View.GONE);
                }
            }

            // 清除其他所有的背景颜色。
            for (int i = 0; i < 8; i++) {
                View v2 = mTagTimeView[i];
                v2.setBackground(v.getContext().getResources().getDrawable(R.drawable.btn_xt_timerecord));
                ((TextView) v2).setTextColor(Color.BLACK);

                ImageView imgView = mTagImageView[i];
                if (imgView.getVisibility() == View.VISIBLE) {
                    imgView.setImageResource(R.drawable.radio_blue_selected);
                }
            }

            v.setBackground(v.getContext().getResources().getDrawable(R.drawable.btn_xt_timerecord_sel));
            ((TextView) v).setTextColor(Color.WHITE);


            // A selected tag that already has a record today gets a green marker; for example,
            // clicking status3 with a record shows img3 in green.
            if(selectPos >= 0 && mTagImageView[selectPos].getVisibility() == View.VISIBLE){
                // 表示选择了
                mTagImageView[selectPos].setImageResource(R.drawable.radio_green_selected);
            }

        }
    } ;



}
