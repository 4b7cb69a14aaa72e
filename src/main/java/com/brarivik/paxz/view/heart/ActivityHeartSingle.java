/*
 * A menu screen that turns taps into navigation. The live-monitoring and monitored-person entries,
 * and the description images beside them, open BTDeviceListActivity with a "type" extra of 0 or 1.
 * Both report views open ActivityHeartSingleAssessmentManage for the current user, and the title's
 * right button opens SingleDescActivity.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class ActivityHeartSingle extends BaseActivityFullScreen implements HaiWaiUAppTitleView.OnTitleViewClick, View.OnClickListener {
    //----------------控件--------------------
    //单导心电监视视图
    private LinearLayout rtMonitoringLL;
    //被监视人视图
    private LinearLayout monitoredLL;
    //监视报告查阅视图
    private LinearLayout monitorReportLL;

    /**
     * Two of these images have their own listeners; the report image shares the activity's
     * onClick.
     */
    private View singleChannelDesc, longCheckDesc,singleChannelReport;

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);

        rtMonitoringLL = (LinearLayout) findViewById(R.id.heart_single_rt_monitor_ll);
        monitoredLL = (LinearLayout) findViewById(R.id.heart_single_monitored_ll);
        monitorReportLL = (LinearLayout) findViewById(R.id.heart_single_monitor_report_ll);

        singleChannelDesc = findViewById(R.id.iv_single_channel_desc);
        longCheckDesc = findViewById(R.id.iv_long_check_desc);
        singleChannelReport = findViewById(R.id.iv_single_channel_report);

    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);

        rtMonitoringLL.setOnClickListener(this);
        monitoredLL.setOnClickListener(this);
        monitorReportLL.setOnClickListener(this);

        // Opens the same destination as the live-monitoring entry: the device list with type 0.
        singleChannelDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityHeartSingle.this, BTDeviceListActivity.class);
                intent.putExtra("type", 0);
                startIntent(intent, null);
            }
        });
        // Opens the same destination as the monitored-person entry: the device list with type 1.
        longCheckDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityHeartSingle.this, BTDeviceListActivity.class);
                intent.putExtra("type", 1);
                startIntent(intent, null);
            }
        });
        // Routed through onClick, so the report image and the report row open the same screen.
        singleChannelReport.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText("单导心电");
        appTitleView.setRightBtnText("测量说明");
        appTitleView.hideBottomLineV();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_heart_single;
    }

    /**
     * 恢复数据
     *
     * @param savedInstanceState
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    //---------------TitleViewClick Start-------------------
    @Override
    public void onLeftBtnClick(View view) {
        closeCurrentActivity(null);
    }

    @Override
    public void onRightBtnClick(View view) {
        // The description screen is always opened with type 0.
        Intent intent = new Intent(this, SingleDescActivity.class);
        intent.putExtra("type", 0);
        startIntent(intent, null);
    }
    //---------------TitleViewClick End-------------------

    @Override
    public void onClick(View v) {
        // A single intent is filled in by whichever case matches the tapped view.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.heart_single_rt_monitor_ll: {//实时监护
                mIntent.setClass(this, BTDeviceListActivity.class);
                mIntent.putExtra("type", 0);
                startIntent(mIntent, null);
            }
            break;
            case R.id.heart_single_monitored_ll: {//被监视人
                mIntent.setClass(this, BTDeviceListActivity.class);
                mIntent.putExtra("type", 1);
                startIntent(mIntent, null);
            }
            break;
            case R.id.heart_single_monitor_report_ll: //监视报告查阅
            // Both report views fall into this one case.
            case R.id.iv_single_channel_report:
            {
                mIntent.setClass(this, ActivityHeartSingleAssessmentManage.class);
                // Passes the id from obtainUserId and a fixed measureWay of "ZD".
                mIntent.putExtra("userId", obtainUserId());
                mIntent.putExtra("measureWay", "ZD");
                startIntent(mIntent, null);
            }
            break;
            // Views without a matching case do nothing, and the empty intent is discarded.
            default: {

            }
            break;
        }
    }
}
