/*
 * Shows a payment screen for one ECG record, identified by recordId, with the original price drawn
 * struck through. A long press on the QR code image posts the record id to the updatePayState
 * endpoint. On a SUCC response it shows the server message, returns result code 1 to the caller
 * with an intent carrying recordId and diagnose "WAIT_DIAGNOSE", and finishes. Any other outcome
 * shows a toast and leaves the screen open. recordId comes from saved state or from the launching
 * intent.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.HashMap;
import java.util.Map;

public class ActivityXinzhangPay extends BaseActivityFullScreen {

    private ImageView igQRCode;
    private TextView tvOriginalPrice;

    /**
     * Required. recoverData closes the screen when it is absent, and onSaveInstanceState keeps it
     * across recreation.
     */
    private String recordId;

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) this.findViewById(R.id.paxz_app_title);
        appTitleView.hideBottomLineV();
        igQRCode = (ImageView) findViewById(R.id.ig_QR_code);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        // setFlags replaces all of the paint's flags, so only strike-through and anti-aliasing
        // remain set on this text.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });

        igQRCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updatePay();
                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                return true;
            }
        });
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText("心电报告支付");
        screenWidth = ToolsContext.obtainScreenWidth(this);
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            recordId = savedInstanceState.getString("recordId");
        } else {
            if(getIntent() != null){
                recordId = getIntent().getStringExtra("recordId");
            }
            // No record means there is nothing to pay for, so the screen closes.
            if(null == recordId){
                showToast("缺少记录信息");
                closeCurrentActivity(null);
            }
        }
    }

    @Override
    protected int getContentLayout() {

        return R.layout.activity_xinzhang_pay;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("recordId", recordId);
        }
    }

    /**
     * <p>方法描述:	修改支付状态
     * <p>方法参数: <p>返回类型: void
     */
    private void updatePay() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", recordId);
        TaskWebAsync task = new TaskWebAsync(
                WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/updatePayState.do", null, params);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync taskWebAsync) {
                showProgressDialog("支付中...");
            }

            @Override
            public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> params) {
                String strJson = WebHttpRequest.sendPostWebRequest(url, params);
                // The response is read with the record-detail parser, and only its trans state and
                // message are used below.
                return WebHttpAnalyse.analyseQueryUserXzRecordDetailRespData(strJson);
            }

            @Override
            public void onTaskFinished(TaskWebAsync taskWebAsync, Object webData) {
                closeProgressDialog();
                try {
                    ModelWebResp resp = (ModelWebResp) webData;
                    if ("SUCC".equals(resp.getTransStates())) {
                        showToast(resp.getResultMessage());
                        Intent intent = new Intent(ActivityXinzhangPay.this, ActivityXinzhangRecordDetail.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("diagnose", "WAIT_DIAGNOSE");
                        // setResult does not start ActivityXinzhangRecordDetail. The caller
                        // receives code 1 and this intent in its onActivityResult, marking the
                        // record as waiting for diagnosis.
                        ActivityXinzhangPay.this.setResult(1, intent);
                        ActivityXinzhangPay.this.finish();
                    } else {
                        showToast("加载数据失败");
                    }
                } catch (Exception e) {
                    showToast("服务异常!");
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync taskWebAsync) {
                closeProgressDialog();
            }
        });
        task.execute(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();

    }
}
