/*
 * Loads one doctor's profile and lets the user follow or unfollow that doctor. The doctor id comes
 * from the launching intent, and the profile request fills the avatar, name, title and department
 * views. It also fills doctorInfo, which holds the follow state for the activity. Tapping the
 * follow button reads is_follow from doctorInfo: 0 sends a follow request and 1 sends an unfollow
 * request. On success the handler flips is_follow locally and restyles the button, so later taps
 * alternate without reloading the profile. Each request runs through TaskWebAsync: onTaskStart
 * shows a progress dialog, onTaskExecute performs the POST, and onTaskFinished closes the dialog
 * and parses the JSON body into a CommonModel.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.DoctorInfo;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.HashMap;
import java.util.Map;

public class WatchDoctorActivity extends BaseActivity {

    private ImageView mIvDoctorImg;
    private TextView mTvDoctorName;
    private TextView mTvDoctorInfo;
    private TextView mTvWatch;
    /**
     * Read from the "doctorId" intent extra in loadContent; all three requests send it, together
     * with the current user id.
     */
    private String doctorId;
    /**
     * Stays null until the profile request succeeds, and from then on it is the single record of
     * the follow state that the click handler reads.
     */
    private DoctorInfo doctorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_doctor);
        initView();
        // initView runs before setListener because the listeners are attached to views it looks
        // up; loadContent runs last and starts the network load.
        recoverData(savedInstanceState);
        setListener();
        loadContent();
    }

    @Override
    public void initView() {
        this.appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        this.appTitleView.setTitleText("关注医生");

        mIvDoctorImg = findViewById(R.id.iv_doctor_img);
        mTvDoctorName = findViewById(R.id.tv_doctor_name);
        mTvDoctorInfo = findViewById(R.id.tv_doctor_info);
        mTvWatch = findViewById(R.id.tv_watch);

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    @Override
    public void setListener() {
        this.appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View btnView) {
                finish();
            }

            @Override
            public void onRightBtnClick(View btnView) {

            }
        });

        mTvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 医生信息尚未加载成功
                if (doctorInfo == null) {
                    return;
                }
                // Any is_follow value other than 0 or 1 matches neither branch, so the tap sends
                // no request.
                if (doctorInfo.getIs_follow() == 0) {
                    //关注
                    watchDoctor();

                } else if (doctorInfo.getIs_follow() == 1) {
                    //取消关注
                    cancelWatchDoctor();
                }
            }
        });
    }

    private void cancelWatchDoctor() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Sends the same doctorId and userId pair as the follow and profile requests; only the
        // endpoint differs.
        paramsMap.put("doctorId", doctorId);
        paramsMap.put("userId", obtainUserId());
        // 请求地址
        String unfollowUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/unFollowDoctor.do";
        TaskWebAsync unfollowTask = new TaskWebAsync(unfollowUrl, "cancelWatchDoctor", paramsMap);
        unfollowTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync t) {
                // 显示进度提示信息
                showProgressDialog("取消关注中...", true);
            }

            @Override
            public Object onTaskExecute(TaskWebAsync t, String url, Map<String, String> params) {
                // The unfollow and follow calls use sendPostWebRequest, while the profile load
                // uses sendTXPostWebRequest.
                return WebHttpRequest.sendPostWebRequest(url, params);
            }

            @Override
            public void onTaskFinished(TaskWebAsync t, Object result) {
                closeProgressDialog();
                CommonModel<Object> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<Object>>() {
                });
                // Unfollow and follow report success through transStates equal to "SUCC", whereas
                // the profile response is judged by a zero code.
                if ("SUCC".equals(model.getTransStates())) {
                    showToast("取消关注成功");
                    // Setting is_follow to 0 keeps the local model in step with the server, so the
                    // next tap sends a follow request instead of repeating the unfollow.
                    doctorInfo.setIs_follow(0);
                    mTvWatch.setBackgroundResource(R.drawable.icon_bg_blue);
                    mTvWatch.setText("关注");
                } else {
                    // On failure is_follow and the button are left unchanged, and only the
                    // server's result message is shown.
                    showToast(model.getResultMessage());
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync t) {
                closeProgressDialog();
            }
        });

        unfollowTask.execute(0);
    }

    private void watchDoctor() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("doctorId", doctorId);
        paramsMap.put("userId", obtainUserId());
        // 请求地址
        String followUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/handleQrCode.do";
        TaskWebAsync followTask = new TaskWebAsync(followUrl, "watchDoctor", paramsMap);
        followTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync t) {
                // 显示进度提示信息
                showProgressDialog("关注医生中...", true);
            }

            @Override
            public Object onTaskExecute(TaskWebAsync t, String url, Map<String, String> params) {
                return WebHttpRequest.sendPostWebRequest(url, params);
            }

            @Override
            public void onTaskFinished(TaskWebAsync t, Object result) {
                closeProgressDialog();
                CommonModel<Object> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<Object>>() {
                });
                if ("SUCC".equals(model.getTransStates())) {
                    showToast("关注成功");
                    // Mirrors the unfollow handler: is_follow becomes 1, the button turns gray,
                    // and the next tap will unfollow.
                    doctorInfo.setIs_follow(1);
                    mTvWatch.setBackgroundResource(R.drawable.icon_bg_gray);
                    mTvWatch.setText("取消关注");
                } else {
                    showToast(model.getResultMessage());
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync t) {
                closeProgressDialog();
            }
        });

        followTask.execute(0);
    }


    @Override
    public void loadContent() {
        // doctorId must be set before getDoctorInfo runs, because the profile request reads it
        // straight into the parameter map.
        doctorId = getIntent().getStringExtra("doctorId");
        getDoctorInfo();
    }

    private void getDoctorInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("doctorId", doctorId);
        paramsMap.put("userId", obtainUserId());
        // 请求地址
        String doctorInfoUrl = WebHttpRequest.HTTP_PYTHON_BASE + "/srm/hospital/doctor";
        TaskWebAsync doctorInfoTask = new TaskWebAsync(doctorInfoUrl, "getDoctorInfo", paramsMap);
        doctorInfoTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync t) {
                // 显示进度提示信息
                showProgressDialog("加载中...", true);
            }

            @Override
            public Object onTaskExecute(TaskWebAsync t, String url, Map<String, String> params) {
                return WebHttpRequest.sendTXPostWebRequest(url, params);
            }

            @Override
            public void onTaskFinished(TaskWebAsync t, Object result) {
                closeProgressDialog();
                CommonModel<DoctorInfo> model = JSON.parseObject(result.toString(), new TypeReference<CommonModel<DoctorInfo>>() {
                });
                // A code of 0 means the profile loaded; any other code shows the server msg and
                // leaves doctorInfo as it was, which is null on the first load.
                if (model.getCode() == 0) {
                    doctorInfo = model.getData();
                    // Glide loads head_img asynchronously and crops it to a circle before placing
                    // it in the avatar view.
                    Glide.with(WatchDoctorActivity.this)
                            .load(doctorInfo.getHead_img())
                            .apply(new RequestOptions().circleCrop())
                            .into(mIvDoctorImg);

                    mTvDoctorName.setText(doctorInfo.getDoctor_name() == null ? "" : doctorInfo.getDoctor_name());
                    // A title of "Chief" and a department of "Cardiology" produce "Chief /
                    // Cardiology"; if both are null the text is just " / ".
                    String doctorInfoStr = (doctorInfo.getPositional_title() == null ? "" : doctorInfo.getPositional_title())
                            + " / " + (doctorInfo.getDept_name() == null ? "" : doctorInfo.getDept_name());
                    mTvDoctorInfo.setText(doctorInfoStr);


                    // The initial button style matches the one the follow handlers set: followed
                    // gives gray with the unfollow label, and not followed gives blue with the
                    // follow label.
                    if (1 == doctorInfo.getIs_follow()) {
                        //已经关注当前医生
                        mTvWatch.setText("取消关注");
                        mTvWatch.setBackgroundResource(R.drawable.icon_bg_gray);
                    } else if (doctorInfo.getIs_follow() == 0) {
                        //未关注当前医生
                        mTvWatch.setText("关注");
                        mTvWatch.setBackgroundResource(R.drawable.icon_bg_blue);
                    }

                } else {
                    showToast(model.getMsg());
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync t) {
                closeProgressDialog();
            }
        });

        doctorInfoTask.execute(0);
    }
}
