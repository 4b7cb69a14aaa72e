/*
 * Scans a QR code once camera permission is granted, by placing a CaptureFragment with a custom
 * layout into the container. The callback parses the scanned text as JSON holding two integer
 * doctor ids; when both are read it opens the doctor screen with them and fixed flags, otherwise
 * it shows a toast. Every result, success or failure, ends by finishing the activity.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.hospitalonline.utils.permission.UtilsWithPermission;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity {
    /**
     * Created with the activity object, so it already exists when the fragment is built in
     * initView().
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if (!TextUtils.isEmpty(result)) {
                // -1 marks a missing value: getInt throws JSONException for an absent or
                // non-numeric key, so if the first key reads but the second fails, paxzDoctorId
                // stays -1 and the failure path runs.
                int doctorId = -1;
                int paxzDoctorId = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    doctorId = jsonObject.getInt("netHospitalDoctorId");
                    paxzDoctorId = jsonObject.getInt("paxzHospitalDoctorId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (doctorId == -1 || paxzDoctorId == -1) {
                    ToastUtils.showLongToast(ScanActivity.this, "解析二维码失败");
                    finish();
                    // The early return skips navigation after finish() has already been called.
                    return;
                }
                ARouter.getInstance()
                        .build("/activity/lentivirus/doctor")
                        .withBoolean("is_team", true)
                        .withInt("doctor_id", doctorId)
                        .withInt("paxz_doctor_id", paxzDoctorId)
                        .withBoolean("hide_arrange", true)
                        .withBoolean("from_scan", true)
                        .navigation();
            } else {
                ToastUtils.showLongToast(ScanActivity.this, "解析二维码失败");
            }
            // Reached after navigating or after an empty result, so the scanner screen closes once
            // any result is handled.
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLongToast(ScanActivity.this, "解析二维码失败");
            finish();
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_scan;
    }

    @Override
    protected int getPageLevel() {
        return 0;
    }

    @Override
    protected void initView() {
        // The scanner fragment is created and attached only inside onPermissionOk.
        UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {
            @Override
            public void onPermissionOk() {
                CaptureFragment captureFragment = new CaptureFragment();
                // 为二维码扫描界面设置定制化界面
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_scan);

                captureFragment.setAnalyzeCallback(analyzeCallback);

                // replace puts the scanner into fl_my_container, swapping out any fragment already
                // there.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
