/*
 * Shows a patient's appointment card in the waiting room from a WaitRoom passed in the arguments,
 * and runs two server actions from it. initView fills the card and picks the notice text from the
 * detect result, the queue numbers and the slot times. Tapping start runs getBizToken, then
 * startAuth, then authSuccess, which updates the card in place. Tapping cancel opens a
 * NoticeDialog whose confirm runs cancelApt; on success it posts CancelAptSuccessEvent and
 * finishes the activity. All three requests are composed with bindToLifecycle().
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.WaitRoom;
import com.brarivik.hospitalonline.bean.event.CancelAptSuccessEvent;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.AuthUtils;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.tencent.authsdk.callback.IdentityCallback;

import butterknife.BindView;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WaitingRoomFragment extends BaseFragment {

    @Autowired(name = "wait_room_info")
    WaitRoom waitRoom;

    @BindView(R.id.tv_regular_name)
    TextView tvRegularName;
    @BindView(R.id.tv_apt_id)
    TextView tvAptId;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_info)
    TextView tvDoctorInfo;
    @BindView(R.id.iv_doctor_img)
    ImageView ivDoctorImg;
    @BindView(R.id.ll_other_regular)
    LinearLayout llOtherRegular;
    @BindView(R.id.tv_apt_time)
    TextView tvAptTime;
    @BindView(R.id.tv_apt_time_left)
    TextView tvAptTimeLeft;
    @BindView(R.id.tv_my_seq)
    TextView tvMySeq;
    @BindView(R.id.tv_my_seq_left)
    TextView tvMySeqLeft;
    @BindView(R.id.tv_current_seq)
    TextView tvCurrentSeq;
    @BindView(R.id.tv_current_seq_left)
    TextView tvCurrentSeqLeft;
    @BindView(R.id.rl_regular_info)
    RelativeLayout rlRegularInfo;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_dept_doc_name)
    TextView tvDeptDocName;
    @BindView(R.id.tv_wait_notice)
    TextView tvWaitNotice;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_chat_interrupt)
    TextView tvChatInterrupt;

    /**
     * Formats the slot start with full date and time. The end uses endTimeSdf, which keeps only
     * hours and minutes, so a slot reads as full start, a dash, then the end time of day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private SimpleDateFormat endTimeSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private AppointmentApi mAppointmentApi;
    private UserApi mUserApi;

    /**
     * Both API clients come from the RetrofitClient singleton in the constructor, so they exist
     * before any view is set up.
     */
    public WaitingRoomFragment() {
        mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
        mUserApi = RetrofitClient.getInstance().create(UserApi.class);
    }

    @Override
    protected void initView() {
        //设置就诊人姓名
        tvRegularName.setText(waitRoom.getRegular_name() == null ? "" : waitRoom.getRegular_name());

        //设置预约时段显示
        long beginTime = DataUtils.getMillsTime(waitRoom.getApt_diagnose_time());
        // Begin and end become long millisecond values so they can be compared with
        // System.currentTimeMillis() below.
        long endTime = DataUtils.getMillsTime(waitRoom.getApt_diagnose_end_time());

        //设置预约ID
        tvAptId.setText(waitRoom.getApt_id() == null ? "" : waitRoom.getApt_id());
        //设置预约类型(单行,设置单行)
        if ("0".equals(waitRoom.getCategory())) {
            //单行
            tvDoctorName.setText(waitRoom.getDoctor_name() == null ? "" : waitRoom.getDoctor_name());
            // Category "0" uses the single-line layout: doctor name as the title, "dept / title"
            // beneath it with its start margin set to 0, the separate doctor-name line hidden, and
            // the avatar loaded circle-cropped. Other categories put the department as the title,
            // hide the avatar and show the doctor on its own line.
            tvDoctorInfo.setText((waitRoom.getDept_name() == null ? "" : waitRoom.getDept_name()) + " / " + (waitRoom.getPositional_title() == null ? "" : waitRoom.getPositional_title()));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDoctorInfo.getLayoutParams();
            // The modified params are set back on the view so the margin change applies.
            layoutParams.setMarginStart(0);
            tvDoctorInfo.setLayoutParams(layoutParams);
            tvDeptDocName.setVisibility(View.GONE);
            ImageUtils.load(
                    getContext(),
                    waitRoom.getDoctor_image_key(),
                    ivDoctorImg,
                    RequestOptions.circleCropTransform());
        } else {
            //双行
            tvDoctorName.setText(waitRoom.getDept_name() == null ? "" : waitRoom.getDept_name());
            ivDoctorImg.setVisibility(View.GONE);
            tvDeptDocName.setText(waitRoom.getDoctor_name() == null ? "" : waitRoom.getDoctor_name());
            tvDoctorInfo.setText(waitRoom.getPositional_title() == null ? " " : waitRoom.getPositional_title());
        }
        //设置预约就诊时间
        tvAptTime.setText(sdf.format(beginTime) + "-" + endTimeSdf.format(endTime));
        //设置我的序列
        tvMySeq.setText(String.valueOf(waitRoom.getApt_seq()));
        // Status "02" hides the cancel link and shows tvChatInterrupt instead, so cancelling is
        // not offered.
        if ("02".equals(waitRoom.getStatus())) {
            tvCancel.setVisibility(View.GONE);
            tvChatInterrupt.setVisibility(View.VISIBLE);
        }
        //取消点击事件
        RxView.clicks(tvCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The appointment id is read from waitRoom at tap time.
                        showCancelDialog(waitRoom.getApt_id());
                    }
                });
        //人脸识别点击事件
        RxView.clicks(tvStart)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getBizToken();
                    }
                });
        //设置当前序列
        long currentTimeMillis = System.currentTimeMillis();
        String notice = "";
        // Detect result "0" is the state before verification; authSuccess changes it to "1". In
        // that state the start button shows, the current number is "-", and the notice depends on
        // whether now is still before the slot end.
        if ("0".equals(waitRoom.getDetect_result())) {
            tvStart.setVisibility(View.VISIBLE);
            tvCurrentSeq.setText("-");
            notice = currentTimeMillis < endTime ? "请至少提前20分钟进行排队,完成人脸验证" : "就诊时间已过,请尽快完成人脸验证";
        } else {
            tvStart.setVisibility(View.GONE);
            // A current number of 0 is shown as "-".
            tvCurrentSeq.setText(waitRoom.getCurrent_num() == 0 ? "-" : String.valueOf(waitRoom.getCurrent_num()));
            // After verification the notice says the time has come once now passes the slot start.
            // It is overridden when current_num equals apt_seq; for example, apt_seq 5 and
            // current_num 5 give "您正在就诊中".
            notice = currentTimeMillis > beginTime ? "您的预约就诊时间已到,医生正在接诊中,请耐心等待" : "排队成功,请耐心等待医生呼叫";
            if (waitRoom.getCurrent_num() == waitRoom.getApt_seq()) {
                notice = "您正在就诊中";
            }
        }
        tvWaitNotice.setText(notice);
    }

    @Override
    protected void initData() {

    }

    /**
     * 得到活体识别所需token
     */
    private void getBizToken() {
        // Requests the verification token for the patient's regular_id. doOnSubscribe opens the
        // loading dialog. The dialog is closed by the error handler or by the completion action,
        // not by the data callback, which only passes the token to startAuth.
        mUserApi.getTxBizToken(waitRoom.getRegular_id())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getBaseActivity().showLoadingDialog("加载中...");
                    }
                })
                .subscribe(new MyConsumer<String>() {
                    @Override
                    public void acceptData(String token) throws Exception {
                        startAuth(token);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        getBaseActivity().closeLoadingDialog();
                        ToastUtils.showToast(getContext(), "人脸验证启动失败,请稍后重试");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getBaseActivity().closeLoadingDialog();
                    }
                });
    }

    /**
     * 开始人脸识别
     */
    private void startAuth(String token) {
        // The callback reads the boolean "extra_identity_status" from the result intent. A false
        // or missing value does nothing: no request is sent and no message is shown.
        AuthUtils.startAuthenticate(getActivity(), token, new IdentityCallback() {
            @Override
            public void onIdentityResult(Intent intent) {
                boolean success = intent.getBooleanExtra("extra_identity_status", false);
                if (success) {
                    //人脸识别成功,提交排队请求
                    authSuccess(waitRoom.getApt_id(), token);
                }
            }
        });
    }

    private void authSuccess(String aptId, String token) {
        // Sends the appointment id and the same token to report a passed check. This request shows
        // no loading dialog, and a failure only logs and shows a toast.
        mUserApi.authSuccess(aptId, token)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<String>() {
                    @Override
                    public void acceptData(String arrivalWindow) throws Exception {
                        ToastUtils.showToast(getContext(), "排队成功,请耐心等待医生发起视频问诊");
                        // Marking the detect result "1" and redrawing the fields initView sets
                        // keeps the card consistent without a reload. The notice follows
                        // initView's rules, with the current_num == apt_seq check applied first.
                        waitRoom.setDetect_result("1");
                        tvStart.setVisibility(View.GONE);
                        // tvCurrentSeq is made visible again in case it was hidden.
                        tvCurrentSeq.setVisibility(View.VISIBLE);
                        tvCurrentSeq.setText(waitRoom.getCurrent_num() == 0 ? "-" : String.valueOf(waitRoom.getCurrent_num()));
                        tvWaitNotice.setText(waitRoom.getCurrent_num() == waitRoom.getApt_seq() ? "您正在就诊中"
                                : System.currentTimeMillis() > DataUtils.getMillsTime(waitRoom.getApt_diagnose_time())
                                ? "您的预约就诊时间已到,医生正在接诊中,请耐心等待" : "排队成功,请耐心等待医生呼叫");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        ToastUtils.showToast(getContext(), "排队失败");
                    }
                });
    }

    /**
     * 展示取消预约对话框
     */
    private void showCancelDialog(String aptId) {
        // Confirm cancels the appointment and then dismisses the dialog; the cancel button only
        // dismisses it.
        NoticeDialog.builder().setNotice("您确定要取消此次预约吗")
                .showDialog(getFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        cancelApt(aptId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void cancelApt(String aptId) {
        mAppointmentApi.cancelApt(aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getBaseActivity().showLoadingDialog("取消预约...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean isSuccess) throws Exception {
                        // The server's boolean decides the outcome. true shows a toast, posts
                        // CancelAptSuccessEvent with the id for any subscribers, and finishes the
                        // host activity. false only shows a toast, and the completion action still
                        // closes the loading dialog.
                        if (isSuccess) {
                            ToastUtils.showToast(getContext(), "取消成功");
                            EventBus.getDefault().post(new CancelAptSuccessEvent(aptId));
                            getBaseActivity().finish();
                        } else {
                            ToastUtils.showToast(getContext(), "取消失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // A ResponseThrowable supplies its own message field; any other error
                        // falls back to getMessage().
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(getContext(), ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(getContext(), throwable.getMessage());
                        }
                        getBaseActivity().closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        getBaseActivity().closeLoadingDialog();
                    }
                });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_waiting_room;
    }
}
