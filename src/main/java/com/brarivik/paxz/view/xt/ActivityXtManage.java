/*
 * Shows a summary of the user's Xt records: how many fell in the low, normal and high bands, with
 * percentages drawn as arcs, plus the most recent record and a marker placed along the band of its
 * status. onCreate binds views, registers listeners, then loadContent sends two POST requests, and
 * the title's right button sends both again. Each request is a TaskWebAsync tagged with one of the
 * TASK_TAG constants; this activity is its listener and routes every callback by that tag.
 * onTaskExecute sends and parses, and onTaskFinished hands the parsed ModelWebResp to the matching
 * completion handler, which fills the views. Buttons open fragments in the
 * activity_xt_manage_content container, and the back key closes those fragments, checked in a
 * fixed order, before closing the activity.
 */
package com.brarivik.paxz.view.xt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.model.xt.ModelUserXtRecordCount;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.FragmentEntityMall;
import com.brarivik.paxz.view.FragmentFunctionTipGuide;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiURoundCircle;
import com.taltavel.doppler.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 血糖管理界面：
 * <p>
 *
 */
public class ActivityXtManage extends BaseActivity implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUAppTitleView.OnTitleViewClick {
    /**
     * Views for the most recent record; they are filled by setLastStatusInfo, or reset to
     * placeholders when the last-record query fails or returns no data.
     */
    private TextView lastestRecordStatusTV = null;
    private TextView lastestRecordXtzResultTV = null;
    private TextView lastestRecordTimeTV = null;
    private TextView lastStatusTV  = null;
    private TextView lastStatusInfoTV  = null;
    private TextView xtDateTV = null;
    private Button xtStandardBtn = null;

    /**
     * Arc circles and count labels for the three bands, filled by setCountsInfo, or zeroed when
     * the count query fails.
     */
    private HaiWaiURoundCircle xtLowC = null;
    private HaiWaiURoundCircle xtNormalC = null;
    private HaiWaiURoundCircle xtHighC = null;
    private TextView xtLowTimesTV = null;
    private TextView xtNormalTimesTV = null;
    private TextView xtHighTimesTV = null;

    /**
     * One marker row per band; calculationLastRecordPoint shows only the row that matches the last
     * record's status and shifts its image by a left margin.
     */
    private RelativeLayout mLytLow, mLytNormal, mLytHigh;
    private ImageView mImgLow, mImgNormal, mImgHigh;

    /**
     * Each tag is given to its task and later compared in onTaskStart, onTaskExecute and
     * onTaskFinished, so it decides which request is sent and which handler gets the result.
     */
    public final String TASK_TAG_QUERY_XT_RECORD_COUNT = "TASK_TAG_QUERY_XT_RECORD_COUNT";
    public final String TASK_TAG_QUERY_XT_LAST_RECORD = "TASK_TAG_QUERY_XT_LAST_RECORD";

    @Override
    public void initTitle() {
        title = "血糖管理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and views must exist before
        // setListener and loadContent use them.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_xt_manage);

        recoverData(savedInstanceState);
        initView();
        setListener();
        loadContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first fragment found in this order is closed, so if several are stacked, one
        // back press removes one fragment. The back key is always consumed; other keys return
        // false and get no handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (findFragmentByTag("FragmentEntityMall") != null) {
                removeFragment(findFragmentByTag("FragmentEntityMall"), new int[]{ R.anim.no_anim, R.anim.fragment_disappear_to_right});
                return true;
            }

            if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
                removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
                return true;
            }


            if (findFragmentByTag("FragmentXtMeasureAuto") != null && findFragmentByTag("FragmentXtMeasureAuto") instanceof FragmentXtMeasureAuto) {
                ((FragmentXtMeasureAuto) findFragmentByTag("FragmentXtMeasureAuto")).closeCurrentFragmentUseDefaultAnim();
                return true;
            }

            if (findFragmentByTag("FragmentXtDayRecordList") != null && findFragmentByTag("FragmentXtDayRecordList") instanceof FragmentXtDayRecordList) {
                ((FragmentXtDayRecordList) findFragmentByTag("FragmentXtDayRecordList")).onLeftBtnClick(null);
                return true;
            }

            if (findFragmentByTag("FragmentXtMeasureManual") != null && findFragmentByTag("FragmentXtMeasureManual") instanceof FragmentXtMeasureManual) {
                ((FragmentXtMeasureManual) findFragmentByTag("FragmentXtMeasureManual")).closeCurrentFragmentUseDefaultAnim();
                return true;
            }

            if (findFragmentByTag("FragmentXtRecord") != null && findFragmentByTag("FragmentXtRecord") instanceof FragmentXtRecord) {
                ((FragmentXtRecord) findFragmentByTag("FragmentXtRecord")).closeCurrentFragmentUseDefaultAnim();
                return true;
            }

            // No known fragment is open, so back closes the whole screen.
            closeCurrentActivity(null);
            return true;
        }

        return false;
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // appTitleView and title are fields inherited from BaseActivity; title is set in
        // initTitle.
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        lastestRecordStatusTV = (TextView) findViewById(R.id.activity_xt_manage_xt_status_tv);
        lastestRecordXtzResultTV = (TextView) findViewById(R.id.activity_xueyang_manage_sp0_result_tv);
        lastestRecordTimeTV = (TextView) findViewById(R.id.activity_xt_manage_xt_time_tv);

        lastStatusTV = findViewById(R.id.tv_last_status);
        lastStatusInfoTV = findViewById(R.id.tv_last_info);

        mLytLow = findViewById(R.id.lyt_low);
        mLytNormal = findViewById(R.id.lyt_normal);
        mLytHigh = findViewById(R.id.lyt_high);

        mImgLow = findViewById(R.id.img_low);
        mImgNormal = findViewById(R.id.img_normal);
        mImgHigh = findViewById(R.id.img_high);

        xtDateTV = (TextView) findViewById(R.id.activity_xt_manage_xt_date_tv);
        xtStandardBtn = (Button) findViewById(R.id.activity_xt_manage_xt_standard_btn);

        xtLowC = (HaiWaiURoundCircle) findViewById(R.id.activity_xt_manage_xt_low_c);
        xtNormalC = (HaiWaiURoundCircle) findViewById(R.id.activity_xt_manage_xt_normal_c);
        xtHighC = (HaiWaiURoundCircle) findViewById(R.id.activity_xt_manage_xt_high_c);
        xtLowTimesTV = (TextView) findViewById(R.id.activity_xt_manage_xt_low_times_tv);
        xtNormalTimesTV = (TextView) findViewById(R.id.activity_xt_manage_xt_normal_times_tv);
        xtHighTimesTV = (TextView) findViewById(R.id.activity_xt_manage_xt_high_times_tv);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        // The three measure and record entries are not kept as fields; their clicks are told apart
        // by view id in onClick.
        xtStandardBtn.setOnClickListener(this);
        (findViewById(R.id.activity_xt_manage_auto_measure_tv)).setOnClickListener(this);
        (findViewById(R.id.activity_xt_manage_manual_measure_tv)).setOnClickListener(this);
        (findViewById(R.id.activity_xt_manage_xt_record_tv)).setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.setRightBtnText("刷新");

        // Until the count query succeeds, each circle's background takes the text color of its
        // count label; setCountsInfo later replaces it with a fixed color.
        xtLowC.setBgColor(xtLowTimesTV.getCurrentTextColor());
        xtNormalC.setBgColor(xtNormalTimesTV.getCurrentTextColor());
        xtHighC.setBgColor(xtHighTimesTV.getCurrentTextColor());


        // Both requests are sent at once, and the code does not fix which one finishes first; each
        // handler only touches its own views.
        queryXtRecordCount();
        queryXtLastRecord();
    }

    //设置标题栏相关事件
    @Override
    public void onLeftBtnClick(View v) {
        // Acts only when the view passed in carries the title view's id; any other view does
        // nothing.
        if (v.getId() == R.id.paxz_app_title) {
            closeCurrentActivity(null);
        }
    }

    @Override
    public void onRightBtnClick(View v) {
        // Refresh re-sends both queries; the count task hides this button in onTaskStart, and
        // either completion handler shows it again.
        if (v.getId() == R.id.paxz_app_title) {
            queryXtRecordCount();
            queryXtLastRecord();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.activity_xt_manage_xt_standard_btn) {
            showXtStandardTipFragment();

        } else if (viewId == R.id.activity_xt_manage_auto_measure_tv) {
            // The auto-measure entry only shows a toast and opens no fragment.
            showToast("正在建设中...");

        } else if (viewId == R.id.activity_xt_manage_manual_measure_tv) {
            showXtMeasureManualFragment();

        } else if (viewId == R.id.activity_xt_manage_xt_record_tv) {
            showXtRecordFragment(obtainUserId());
        }
    }

    //显示血糖测量指南图片;
    public void showXtMeasureGuideFragment() {
        FragmentFunctionTipGuide xtFragment = new FragmentFunctionTipGuide();
        // The guide fragment displays the images of this array; the tag given here is one that
        // onKeyDown checks for back handling.
        xtFragment.guideImgArray = new int[]{R.mipmap.bg_xt_measure_001, R.mipmap.bg_xt_measure_002,
                R.mipmap.bg_xt_measure_003, R.mipmap.bg_xt_measure_004};
        addFragment(xtFragment, "FragmentFunctionTipGuide", R.id.activity_xt_manage_content, null);
    }

    //显示血糖标准提示;
    public void showXtStandardTipFragment() {
        addFragment(new FragmentXTFunctionTipGuide(), FragmentXTFunctionTipGuide.TAG, R.id.activity_xt_manage_content, null);
    }

    public void showXtMeasureAutoFragment() {
        // Opens the auto-measure fragment only when the SDK version is 18 or higher; on lower
        // versions it only shows a toast.
        if (obtainSdkVersionCode() >= 18) {
            addFragment(new FragmentXtMeasureAuto(), "FragmentXtMeasureAuto", R.id.activity_xt_manage_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
        } else {
            showToast("操作系统版本过低，不支持蓝牙4.0！");
        }
    }

    //显示血糖手动测量界面;
    public void showXtMeasureManualFragment() {
        addFragment(new FragmentXtMeasureManual(), "FragmentXtMeasureManual", R.id.activity_xt_manage_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    //显示血糖记录查询界面;
    public void showXtRecordFragment(String userId) {
        FragmentXtRecord xtFragment = new FragmentXtRecord();
        // The user id is set on the fragment field before it is added, so the record fragment has
        // it by the time it is created.
        xtFragment.userId = userId;
        addFragment(xtFragment, "FragmentXtRecord", R.id.activity_xt_manage_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showEntityMallFragment() {
        addFragment(new FragmentEntityMall(), "FragmentEntityMall", R.id.activity_xt_manage_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void queryXtRecordCount() {
        Map<String, String> requestParams = new HashMap<String, String>();
        // Both queries send only the current user id as a POST parameter.
        requestParams.put("userId", obtainUserId());

        TaskWebAsync taskWebAsync = new TaskWebAsync((WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryXtRecordCount.do"), TASK_TAG_QUERY_XT_RECORD_COUNT, requestParams);
        taskWebAsync.setOnTaskListener(this);
        // The task calls back into this activity through the listener set on the line above.
        taskWebAsync.execute(0);
    }

    public void queryXtLastRecord() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("userId", obtainUserId());

        TaskWebAsync taskWebAsync = new TaskWebAsync((WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/mobileUserXtRecordLast.do"), TASK_TAG_QUERY_XT_LAST_RECORD, requestParams);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    /**
     * 查询用户血糖记录数量返回；
     */
    private void queryXtRecordCountComplete(Object responseObject) {
        try {
            // The refresh button is shown again before the cast, so a null or mistyped result
            // still restores it; the ClassCastException or NullPointerException is then caught and
            // logged, and the views are left as they were.
            appTitleView.showRightBtn();

            ModelWebResp responseData = (ModelWebResp) responseObject;

            // A "success" message whose data is not a ModelUserXtRecordCount changes nothing; any
            // other message resets the date, the three percentages to 0.0% and the three counts to
            // 0次.
            if ("success".equals(responseData.getMsg())) {
                if (responseData.getData() instanceof ModelUserXtRecordCount) {
                    setCountsInfo(((ModelUserXtRecordCount) responseData.getData()));
                }

            } else {
                //请求数据失败；
                xtDateTV.setText("起始日期：" + "暂无" + "—" + "暂无");
                xtLowC.setTitle("0.0%");
                xtNormalC.setTitle("0.0%");
                xtHighC.setTitle("0.0%");
                xtLowTimesTV.setText("0次");
                xtNormalTimesTV.setText("0次");
                xtHighTimesTV.setText("0次");
            }
        } catch (Exception e) {
            loge("queryXtRecordCountComplete - " + e);
        }
    }

    private void setCountsInfo(ModelUserXtRecordCount userXtRecordCount) {
        // A null model leaves every view unchanged.
        if (userXtRecordCount != null) {
            logd("setCountsInfo - " + userXtRecordCount.toString());

            // A missing count time shows placeholder text in place of the date range.
            xtDateTV.setText("起始日期：" + (userXtRecordCount.getCountTime() == null ? "暂无 -- 暂无" : userXtRecordCount.getCountTime()));
            xtLowC.setTitle((userXtRecordCount.getLowPercent() == null ? "0.0" : userXtRecordCount.getLowPercent()) + "%");
            // A null percentage is shown as "0.0%" and draws a 0° arc. Each band draws its arc in
            // its own fixed color on a shared fixed background, replacing the colors set in
            // loadContent.
            xtLowC.setArc(computeArcAngle(userXtRecordCount.getLowPercent() == null ? "0.0" : userXtRecordCount.getLowPercent()), 0xFFFDCA04);
            xtLowC.setBgColor(0xFFF5F5F5);

            xtNormalC.setTitle((userXtRecordCount.getNormalPercent() == null ? "0.0" : userXtRecordCount.getNormalPercent()) + "%");
            xtNormalC.setArc(computeArcAngle(userXtRecordCount.getNormalPercent() == null ? "0.0" : userXtRecordCount.getNormalPercent()), 0xFF44E8CA);
            xtNormalC.setBgColor(0xFFF5F5F5);

            xtHighC.setTitle((userXtRecordCount.getHighPercent() == null ? "0.0" : userXtRecordCount.getHighPercent()) + "%");
            xtHighC.setArc(computeArcAngle(userXtRecordCount.getHighPercent() == null ? "0.0" : userXtRecordCount.getHighPercent()), 0xFFFF5453);
            xtHighC.setBgColor(0xFFF5F5F5);

            // Counts are appended as returned by the model, with no default applied when they are
            // missing.
            xtLowTimesTV.setText(userXtRecordCount.getLow() + "次");
            xtNormalTimesTV.setText(userXtRecordCount.getNormal() + "次");
            xtHighTimesTV.setText(userXtRecordCount.getHigh() + "次");
        }
    }

    private int computeArcAngle(String percentStr) {
        if (!StringUtil.isEmpty(percentStr)) {
            // Maps a percentage onto a circle and drops the fraction: "25.5" gives 25.5 / 100 ×
            // 360 = 91.8, returned as 91. An empty or null string returns 0.
            return (int) ((StringUtil.str2Float(percentStr) / 100) * 360);
        }
        return 0;
    }

    /**
     * 查询用户最后一条血糖记录返回；
     */
    private void queryXtLastRecordComplete(Object responseObject) {
        try {
            appTitleView.showRightBtn();

            ModelWebResp responseData = (ModelWebResp) responseObject;

            // A "success" message that has null data is treated like a failure and resets the
            // last-record views. Non-null data of any other type changes nothing.
            if ("success".equals(responseData.getMsg()) && responseData.getData() != null) {
                if (responseData.getData() instanceof ModelUserXtRecord) {
                    ModelUserXtRecord lastRecord = (ModelUserXtRecord) responseData.getData();
                    logd("queryXtLastRecordComplete - " + lastRecord.toString());
                    setLastStatusInfo(lastRecord);
                }
            } else {
                //请求数据失败；
                setLastStatusInfo(null);
            }
        } catch (Exception e) {
            loge("queryXtLastRecordComplete - " + e);
        }
    }

    private void setLastStatusInfo(ModelUserXtRecord lastRecord) {
        if (null != lastRecord) {
            lastestRecordStatusTV.setText(lastRecord.obtainXtStatus());
            lastestRecordXtzResultTV.setText(lastRecord.getXtzResult());
            // The measure time is shown as year, month and day only.
            lastestRecordTimeTV.setText(ToolsTimeFormat.convertDateToString("yyyy年MM月dd日", lastRecord.getMeasureTime()));

            lastStatusTV.setText(lastRecord.getStatusStr());
            lastStatusTV.setTextColor(lastRecord.getStatusStrColor());

        } else {
            lastestRecordStatusTV.setText("无");
            lastestRecordXtzResultTV.setText("0.0");
            lastestRecordTimeTV.setText("-月-日");

            // With no record, lastStatusTV gets placeholder text but keeps whatever text color an
            // earlier record set.
            lastStatusTV.setText("暂无记录");
        }

        // Runs in both branches; for a null record it returns at once, leaving the marker rows in
        // their previous visibility.
        calculationLastRecordPoint(lastRecord);
    }

    /**
     * @param lastRecord 最后一条记录
     */
    private void calculationLastRecordPoint(ModelUserXtRecord lastRecord) {
        if (lastRecord == null) {
            return;
        }
        // Picks the label text from the record's meal flags: after a meal and within 2h gives
        // "11.1", after a meal otherwise gives "7.8", and anything else gives "6.1".
        TextView v3 = findViewById(R.id.v3);
        if (lastRecord.isAfterMeal()) {
            if (lastRecord.isWithin2h()) {
                v3.setText("11.1");
            } else {
                v3.setText("7.8");
            }
        } else {
            v3.setText("6.1");
        }

        ImageView img = null;
        RelativeLayout lyt = null;

        // Status strings are compared exactly, and only "low", "normal" and "high" are matched;
        // any other status leaves lyt and img null.
        if ("low".equals(lastRecord.getXtStatus())) {
            mLytHigh.setVisibility(View.INVISIBLE);
            mLytNormal.setVisibility(View.INVISIBLE);
            mLytLow.setVisibility(View.VISIBLE);
            lyt = mLytLow;
            img = mImgLow;

        } else if ("normal".equals(lastRecord.getXtStatus())) {
            mLytHigh.setVisibility(View.INVISIBLE);
            mLytNormal.setVisibility(View.VISIBLE);
            mLytLow.setVisibility(View.INVISIBLE);
            lyt = mLytNormal;
            img = mImgNormal;

        } else if ("high".equals(lastRecord.getXtStatus())) {
            mLytHigh.setVisibility(View.VISIBLE);
            mLytNormal.setVisibility(View.INVISIBLE);
            mLytLow.setVisibility(View.INVISIBLE);
            lyt = mLytHigh;
            img = mImgHigh;
        }

        // 未知状态时没有可定位的标记
        if (lyt == null || img == null) {
            return;
        }

        // The percent is turned into a left margin in pixels using the row's current width; if the
        // row has not been laid out yet, getWidth returns 0 and the margin is 0.
        float percent = lastRecord.calculationPercent();
        int availableWidth = lyt.getWidth();

        loge("calculationLastRecordPoint - percent: " + percent + " lyt width: " + availableWidth);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();

        // Small shifts at the row ends: in the low row, 0.30 becomes 0.35; in the high row, 0.80
        // becomes 0.65. On a 600px row these give margins of 210 and 390.
        if (lyt == mLytLow && percent < 0.5f) {
            percent += 0.05f;
        }

        if (lyt == mLytHigh && percent > 0.5f) {
            percent -= 0.15f;
        }
        // The int cast truncates, so 600 × 0.35 = 210.0 gives 210, and 600 × 0.333 = 199.8 gives
        // 199.
        int marginLeft = (int) (availableWidth * percent);

        loge("calculationLastRecordPoint - percent: " + percent + " lyt width: " + availableWidth + ", marginLeft: " + marginLeft);

        // Above 0.95 the image is pinned to the right edge with zero margins instead of getting a
        // left margin. Otherwise the rule is removed again, so reused layout params do not keep a
        // pin from an earlier record.
        if (percent > 0.95) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(marginLeft, 0, 0, 0);
        }

        img.setLayoutParams(layoutParams);
    }


    @Override
    public void onTaskStart(TaskWebAsync task) {
        // Only the count task hides the refresh button; the last-record task leaves it as it is.
        if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
            appTitleView.hideRightBtn();
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        // Sends the POST and parses the body with the parser for this tag; the value returned here
        // becomes resultData in onTaskFinished.
        if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
            return WebHttpAnalyse.analyseQueryUserXtRecordCountRespData(WebHttpRequest.sendPostWebRequest(url, params));

        } else if (TASK_TAG_QUERY_XT_LAST_RECORD.equals(task.getTag())) {
            return WebHttpAnalyse.analyseQueryUserXtLastRecordRespData(WebHttpRequest.sendPostWebRequest(url, params));
        }

        // An unknown tag returns null, and onTaskFinished then matches no handler for it.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object resultData) {
        if (TASK_TAG_QUERY_XT_RECORD_COUNT.equals(task.getTag())) {
            queryXtRecordCountComplete(resultData);

        } else if (TASK_TAG_QUERY_XT_LAST_RECORD.equals(task.getTag())) {
            queryXtLastRecordComplete(resultData);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }
}
