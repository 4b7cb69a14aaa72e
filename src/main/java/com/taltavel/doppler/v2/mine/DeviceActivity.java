/*
 * Shows the logged-in user's device details fetched from the server. onCreate binds six text
 * views, sets up the title bar so its left button goes back, then calls getDeviceForNet. That
 * method posts the user's mobile phone to the deviceInfo endpoint through a TaskWebAsync.
 * onTaskExecute sends the request and parses the reply, and onTaskFinished fills the views only
 * when the reply reports code 0 and msg "success"; otherwise it shows a toast.
 */
package com.taltavel.doppler.v2.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.DeviceBean;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;

import java.util.HashMap;
import java.util.Map;

public class DeviceActivity extends MyBaseActivity{

    /**
     * Tag given to the TaskWebAsync and checked in both onTaskExecute and onTaskFinished, so the
     * listener acts only on this request.
     */
    private static final String BLUETOOTH_DEVICE = "BLUETOOTH_DEVICE";
    private TextView mHospital;
    private TextView mVersion;
    private TextView mNum;
    private TextView mModel;
    private TextView mBrand;
    private TextView mName;
    /**
     * Holds the last parsed device; it is assigned only when a reply succeeds.
     */
    private DeviceBean deviceBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        mHospital = (TextView) findViewById(R.id.activity_device_hospital);
        mVersion = (TextView) findViewById(R.id.activity_device_version);
        mNum = (TextView) findViewById(R.id.activity_device_num);
        mModel = (TextView) findViewById(R.id.activity_device_model);
        mBrand= (TextView) findViewById(R.id.activity_device_brand);
        mName= (TextView) findViewById(R.id.activity_device_name);
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setTitleText("设备搜索");
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
        // Runs after every view is bound, because the finish callback writes into them.
        getDeviceForNet();
    }

    private void getDeviceForNet() {
        ModelUser user = BaseApplication.instance.getUser_2();
        // With no user, no request is sent, no progress dialog appears, and the views keep their
        // layout text.
        if (user!=null) {

            String url = WebHttpRequest.HTTP_PYTHON_BASE+"/srm/mobile/deviceInfo";
            Map<String,String> params = new HashMap<String,String>();
            params.put("phone",user.getMobilePhone());

            TaskWebAsync asyncTask = new TaskWebAsync(url, BLUETOOTH_DEVICE, params);
            asyncTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
                @Override
                public void onTaskStart(TaskWebAsync asyncTask) {
                    showProgressDialog("");
                }

                @Override
                public Object onTaskExecute(TaskWebAsync asyncTask,String url, Map<String, String> params) {
                    if (BLUETOOTH_DEVICE.equals(asyncTask.getTag())) {
                        String str = WebHttpRequest.sendTXPostWebRequest(url,params);
                        // The object returned here is what onTaskFinished casts to WebTXResult.
                        return WebHttpTxAnalyse.analyseBaseRespData(str, DeviceBean.class);
                    }
                    // Any other tag yields null.
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
                    if (BLUETOOTH_DEVICE.equals(asyncTask.getTag())) {
                        // The dialog is closed before the result is checked, so it is dismissed on
                        // success and on failure.
                        closeProgressDialog();

                        WebTXResult res = (WebTXResult) result;
                        // Both conditions must hold. A code of 0 with any other msg is still
                        // treated as a failure.
                        if (res.code == 0 && "success".equals(res.msg)) {
                            deviceBean = (DeviceBean) res.result;
                            // Concatenating with "" turns a null device_name into the text "null"
                            // rather than passing null to setText.
                            mName.setText(""+deviceBean.device_name);
                            // The brand is always cleared. No field of the reply feeds it.
                            mBrand.setText("");
                            mModel.setText(deviceBean.device_type);
                            mNum.setText(deviceBean.barcode);
                            // The hospital name comes from TestDataUtil, looked up by the user's
                            // phone, not from the device reply.
                            TxInformationBean txInfo = TestDataUtil.getBascInfo(BaseApplication.instance.getUser_2().getMobilePhone());
                            mHospital.setText(txInfo.hospital_name);
                        }else {
                            showToast("设备信息获取失败");
                        }
                    }
                }

                @Override
                public void onTaskCancel(TaskWebAsync asyncTask) {

                }
            });

            asyncTask.execute(0);
        }
    }
}
