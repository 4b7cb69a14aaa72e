/*
 * Shows the splash screen, scales its element positions to the screen height and, once permissions
 * are granted, chooses between the main and login pages. startIn sends an auto-login request and
 * starts a two-second timer together. A successful login stores the patient id, saves the patient,
 * calls PaxzUtils.loginPaxz and then sets isAutoLoginSuccess. When the timer fires it reads that
 * flag, navigates through ARouter and finishes, so a login answer that arrives after two seconds
 * does not change the route.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ScreenUtils;
import com.brarivik.hospitalonline.utils.permission.UtilsWithPermission;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 开屏页面
 */
public class SplashActivity extends BaseActivity {

    ImageView igSplash;
    TextView tvHos;
    TextView tvHosInfo;
    LinearLayout llLogo;
    TextView tvSupport;
    /**
     * The API is created with the activity, from the shared RetrofitClient instance.
     */
    private UserApi mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    /**
     * The login subscriber writes this flag and the timer subscriber reads it; it stays false
     * until a login succeeds.
     */
    private boolean isAutoLoginSuccess;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        // Margins are written for a reference height of 480 and scaled by the screen height; on a
        // 960-pixel screen the factor is 2, so igSplash gets a 462-pixel bottom margin.
        float scaleHight = ScreenUtils.getScreenHeight() / 480f;
        //调整图片
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) igSplash.getLayoutParams();
        // The int cast truncates, so 173 × 1.5 = 259.5 becomes 259.
        params.setMargins(0, 0, 0, (int) (231f * scaleHight));
        igSplash.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvHos.getLayoutParams();
        params1.setMargins(0, 0, 0, (int) (173f * scaleHight));
        tvHos.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvHosInfo.getLayoutParams();
        params2.setMargins(0, 0, 0, (int) (135f * scaleHight));
        tvHosInfo.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) llLogo.getLayoutParams();
        params3.setMargins(0, 0, 0, (int) (41f * scaleHight));
        llLogo.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tvSupport.getLayoutParams();
        params4.setMargins(0, 0, 0, (int) (14f * scaleHight));
        tvSupport.setLayoutParams(params4);
    }

    @Override
    protected void initData() {
        //调用权限输入框架申请权限
        UtilsWithPermission.getNeededPermissions(new UtilsWithPermission.PermissionsListener() {
            @Override
            public void onPermissionsOk() {
                startIn();
            }
        });
    }

    private void startIn() {
        // bindToLifecycle ties the request to this activity so it is disposed along with it.
        mUserApi.autoLogin()
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<Patient>() {
                    @Override
                    public void acceptData(Patient patient) throws Exception {
                        // The patient id is stored first, then the full record, then loginPaxz
                        // runs; the flag is set only if all three return without throwing.
                        SPUtils.put(getApplication(), "patient_id", patient.getPatient_id());//init patient mark
                        DBUtils.savePatient(patient);//init patient data
                        PaxzUtils.loginPaxz(SplashActivity.this, patient);//init login paxz request
                        isAutoLoginSuccess = true;
                    }
                }, new Consumer<Throwable>() {
                    //自动登录失败,不做任何处理
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the flag stays false, so the timer picks the
                        // login page.
                        Logger.d(throwable);
                    }
                });
        // The emitted empty string only triggers the timer, and its value is ignored.
        Observable.just("")
                .delay(2, TimeUnit.SECONDS)//延迟两秒倒计时结束
                .compose(this.<String>bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.<String>exceptionTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (isAutoLoginSuccess) {
                            //自动登录成功,跳转到Main
                            ARouter.getInstance()
                                    .build("/activity/main")
                                    .navigation();
                        }else {
                            //自动登录失败,跳转到Login
                            ARouter.getInstance()
                                    .build("/activity/login")
                                    .navigation();
                        }
                        // finish removes the splash screen so that back does not return to it.
                        finish();
                    }
                });
    }


}
