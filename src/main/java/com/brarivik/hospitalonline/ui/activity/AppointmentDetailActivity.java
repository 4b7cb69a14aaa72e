/*
 * Shows one appointment fetched by id and lets the patient pay, enter the waiting room or chat,
 * cancel, and rate a finished visit. The id and doctor id arrive as ARouter route parameters,
 * initView wires every listener once, and each onResume calls getDetail, which stores the first
 * appointment of the response in the shared appointment field and calls loadView. loadView sets
 * button and section visibility from the status and category codes, and it calls loadFinishUI for
 * finished statuses to fill the diagnosis record. The click handlers read that shared field, which
 * stays null until the first fetch succeeds. saveComment and cancelApt post to the server and then
 * lock the form or close the screen.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.Appointment;
import com.brarivik.hospitalonline.bean.event.CancelAptSuccessEvent;
import com.brarivik.hospitalonline.bean.event.CommentSuccessEvent;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.CommentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.ResponseThrowable;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.EMRUploadImgRecordAdapter;
import com.brarivik.hospitalonline.ui.adapter.PrescriptionInAptDetailListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.DataUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.NeteaseUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约详情界面
 */

public class AppointmentDetailActivity extends BaseActivity {
    /**
     * Route parameter "appointment_id"; it is used for the detail fetch, cancelling, commenting,
     * opening the chat and the ids carried by posted events.
     */
    @Autowired(name = "appointment_id")
    String aptId;
    /**
     * Route parameter "doctor_id"; it is sent only with the comment request.
     */
    @Autowired(name = "doctor_id")
    int docId;
    /**
     * llDiagnoseInfo and llNotDiagnoseInfo are always set opposite to each other by the status
     * switch in loadView: the record shows for "03" and "05", the notice shows for every other
     * status.
     */
    @BindView(R.id.ll_diagnose_info)
    View llDiagnoseInfo;
    @BindView(R.id.ll_not_diagnose_info)
    View llNotDiagnoseInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_apt_type)
    TextView tvAptType;
    @BindView(R.id.iv_apt_type)
    ImageView ivAptType;
    @BindView(R.id.rl_status)
    RelativeLayout rlStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_apt_id)
    TextView tvAptId;
    @BindView(R.id.tv_regular_name)
    TextView tvRegularName;
    @BindView(R.id.tv_regular_info)
    TextView tvRegularInfo;
    @BindView(R.id.tv_card_no)
    TextView tvCertNo;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_apt_time)
    TextView tvAptTime;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    /**
     * Starts visible for statuses "00" and "01", but the category branches in loadView hide it
     * again for categories "3" and "4".
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Serves as the pay button when the status is "00" and as the waiting-room button otherwise;
     * loadView sets its label, and its click handler branches on the same status codes.
     */
    @BindView(R.id.btn_to_waitroom)
    Button btnToWaitRoom;
    @BindView(R.id.btn_to_chatroom)
    Button btnToChatRoom;
    /**
     * Banner shown while a category "3" or "4" consultation waits for the doctor, and for status
     * "08".
     */
    @BindView(R.id.rl_overcharge)
    RelativeLayout rlOvercharge;
    @BindView(R.id.v_bottom)
    View vBottom;
    @BindView(R.id.tv_overcharge)
    TextView tvOvercharge;
    @BindView(R.id.btn_to_list)
    Button btnToList;

    /**
     * Tapping this opens the professor list and closes this screen.
     */
    @BindView(R.id.ll_re_overcharge)
    LinearLayout llReOvercharge;

    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.rb_attitude)
    MaterialRatingBar rbAttitude;
    @BindView(R.id.rb_technology)
    MaterialRatingBar rbTechology;
    @BindView(R.id.rb_effect)
    MaterialRatingBar rbEffect;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.btn_save_comment)
    Button btnSaveComment;
    @BindView(R.id.rb_prescription)
    MaterialRatingBar rbPrescription;

    /**
     * Displays the comment's current length against 100.
     */
    @BindView(R.id.tv_desc_length)
    TextView tvDescLength;

    @BindView(R.id.iv_doctor_upload)
    ImageView ivDoctorUpload;
    @BindView(R.id.l_doctor_upload)
    LinearLayout llDoctorUpload;
    @BindView(R.id.ll_doctor_upload_detail)
    View llDoctorUploadDetail;

    @BindView(R.id.iv_patient_upload)
    ImageView ivPatientUpload;
    @BindView(R.id.l_patient_upload)
    LinearLayout llPatientUpload;
    @BindView(R.id.ll_patient_upload_detail)
    View llPatientUploadDetail;

    @BindView(R.id.iv_prescription)
    ImageView ivPrescription;
    @BindView(R.id.l_prescription)
    LinearLayout llPrescription;
    @BindView(R.id.rv_prescription_list)
    RecyclerView rvPrescriptionList;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.tv_first_diagnose)
    TextView tvFirstDiagnose;
    @BindView(R.id.tv_treatment_opinion)
    TextView tvTreatmentOpinion;
    @BindView(R.id.tv_patient_condition)
    TextView tvPatientCondition;
    @BindView(R.id.tv_anamnesis)
    TextView tvAnamnesis;
    @BindView(R.id.tv_obsterical_history)
    TextView tvObstericalHistory;
    @BindView(R.id.tv_allergy_history)
    TextView tvAllergyHistory;
    @BindView(R.id.tv_family_history)
    TextView tvFamilyHistory;
    @BindView(R.id.tv_personal_habits)
    TextView tvPersonalHabits;
    @BindView(R.id.tv_status_notice)
    TextView tvStatusNotice;
    /**
     * Grid of the images attached to the record, filled in loadFinishUI.
     */
    @BindView(R.id.iv_upload_images)
    RecyclerView rvUploadImages;
    @BindView(R.id.tv_upload_images)
    TextView tvUploadImages;

    @BindView(R.id.tv_doctor_sign)
    TextView tvDoctorSign;
    @BindView(R.id.rl_doctor_sign)
    RelativeLayout llDoctorSign;

    /**
     * Null until getDetail first succeeds, and replaced on each later successful fetch.
     */
    private Appointment appointment;

    /**
     * The ratings default to 5 so that an untouched bar submits full marks; the rating-change
     * listeners overwrite them.
     */
    private float attitudeStarts = 5.0f;
    private float technologyStarts = 5.0f;
    private float effectStarts = 5.0f;
    private float prescriptionStarts = 5.0f;
    /**
     * Kept equal to etComment's text by the textChanges subscription in initView.
     */
    private String commentStr = "";

    /**
     * API proxies are built when the activity is constructed, from the shared Retrofit client.
     */
    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);
    private CommentApi mCommentApi = RetrofitClient.getInstance().create(CommentApi.class);

    /**
     * All three start true, matching the selected icons and visible sections set up in initView;
     * each tap flips one of them.
     */
    private boolean isPatientUploadShow = true;
    private boolean isDoctorUploadShow = true;
    private boolean isPrescriptionShow = true;

    /**
     * sdf prints a full date with seconds. startTimeSdf and endTimeSdf together print a range that
     * shows the date only once, such as the start date with 09:00 followed by -09:30.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat startTimeSdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private SimpleDateFormat endTimeSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @Override
    protected int getContentLayout() {
        return R.layout.activity_appointment_detail;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // throttleFirst passes the first click in each one-second window, so a double tap cannot
        // fire a navigation or request twice.
        RxView.clicks(rlBack)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AppointmentDetailActivity.this.finish();
                    }
                });

        RxView.clicks(btnToWaitRoom)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The detail request may still be running, so a tap before it completes is
                        // ignored.
                        if (appointment == null) {
                            return;
                        }
                        // Statuses "01" and "02" open the waiting room, except category "4", which
                        // only shows a notice. Status "00" opens the payment screen with
                        // order_type "01", and any other status does nothing.
                        if ("01".equals(appointment.getStatus()) || "02".equals(appointment.getStatus())) {
                            if ("4".equals(appointment.getCategory())) {
                                ToastUtils.showToast(AppointmentDetailActivity.this, "已通知医生，请耐心等待，谢谢");
                                return;
                            }
                            ARouter.getInstance()
                                    .build("/activity/waitingroom")
                                    .withString("appointment_id", appointment.getApt_id())
                                    .navigation();
                        } else if ("00".equals(appointment.getStatus())) {
                            ARouter.getInstance()
                                    .build("/activity/pay")
                                    .withString("appointment_id", appointment.getApt_id())
                                    .withString("order_type", "01")
                                    .navigation();
                        }
                    }
                });

        RxView.clicks(btnToChatRoom)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The chat is refused once the current time reaches diagnose_time
                        // converted to milliseconds by DataUtils.getMillsTime.
                        if (System.currentTimeMillis() >= DataUtils.getMillsTime(appointment.getDiagnose_time())) {
                            ToastUtils.showToast(AppointmentDetailActivity.this, "您的预约已结束，如有需要，请重新预约");
                            return;
                        }
                        // Passes the chat target, the doctor's name, the regular id, the category,
                        // the diagnose time and this appointment's id to the chat screen.
                        NeteaseUtils.toChatActivity(AppointmentDetailActivity.this,
                                appointment.getNetease_id(),
                                appointment.getDoctor_name(),
                                appointment.getRegular_id(),
                                appointment.getCategory(),
                                appointment.getDiagnose_time(),
                                aptId);
                    }
                });

        RxView.clicks(tvCancel)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only asks for confirmation here; the request is sent by cancelApt after
                        // the user confirms.
                        showCancelDialog(aptId);
                    }
                });

        // The icon's selected state mirrors isPatientUploadShow, so it starts selected while the
        // section starts visible.
        ivPatientUpload.setSelected(true);
        RxView.clicks(ivPatientUpload)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Flips the flag first and then applies it to both the icon and the
                        // section, so the two cannot drift apart.
                        isPatientUploadShow = !isPatientUploadShow;
                        ivPatientUpload.setSelected(isPatientUploadShow);
                        if (isPatientUploadShow) {
                            llPatientUploadDetail.setVisibility(View.VISIBLE);
                        } else {
                            llPatientUploadDetail.setVisibility(View.GONE);
                        }
                    }
                });

        // Same toggle pattern as above, applied to the doctor-upload section.
        ivDoctorUpload.setSelected(true);
        RxView.clicks(ivDoctorUpload)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isDoctorUploadShow = !isDoctorUploadShow;
                        ivDoctorUpload.setSelected(isDoctorUploadShow);
                        if (isDoctorUploadShow) {
                            llDoctorUploadDetail.setVisibility(View.VISIBLE);
                        } else {
                            llDoctorUploadDetail.setVisibility(View.GONE);
                        }
                    }
                });

        // Same toggle pattern, but it hides the prescription RecyclerView itself rather than a
        // wrapper view.
        ivPrescription.setSelected(true);
        RxView.clicks(ivPrescription)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        isPrescriptionShow = !isPrescriptionShow;
                        ivPrescription.setSelected(isPrescriptionShow);
                        if (isPrescriptionShow) {
                            rvPrescriptionList.setVisibility(View.VISIBLE);
                        } else {
                            rvPrescriptionList.setVisibility(View.GONE);
                        }
                    }
                });


        RxView.clicks(btnSaveComment)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        saveComment();
                    }
                });

        // finish() after navigating removes this detail screen from the back stack.
        RxView.clicks(llReOvercharge)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance()
                                .build("/activity/professor/list")
                                .navigation();
                        finish();
                    }
                });

        // Opens the appointment management screen with apt_type "2" and closes this screen.
        RxView.clicks(btnToList)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouter.getInstance()
                                .build("/activity/appointment/manage")
                                .withString("apt_type", "2")
                                .navigation();
                        finish();
                    }
                });


        // The rating listeners only store values; nothing is sent until saveComment runs.
        rbAttitude.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                attitudeStarts = rating;
            }
        });

        rbTechology.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                technologyStarts = rating;
            }
        });

        rbEffect.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                effectStarts = rating;
            }
        });

        rbPrescription.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                prescriptionStarts = rating;
            }
        });

        // RxBinding's textChanges emits the current text as soon as it is subscribed, so the
        // counter shows 0/100 before any typing. Typing "abc" makes it show 3/100.
        RxTextView.textChanges(etComment)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        commentStr = charSequence.toString();
                        tvDescLength.setText(commentStr.length() + "/100字");
                    }
                });
    }

    /**
     * Sends the attitude, technology and effect ratings with the text. An empty comment is
     * replaced by "无" before sending, and commentStr keeps that replacement afterwards.
     */
    private void saveComment() {
        if (commentStr.equals("")) {
            commentStr = "无";
        }
        // bindToLifecycle ties the request to the activity's lifecycle, the schedulers transformer
        // sets the threads it runs and reports on, and the exception transformer maps errors
        // before they reach the error consumer. doOnSubscribe shows the loading dialog when the
        // request starts.
        mCommentApi.commentSave(aptId, docId, attitudeStarts, technologyStarts, effectStarts, commentStr)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("提交中...");
                    }
                })
                .subscribe(new MyConsumer<String>() {
                    @Override
                    public void acceptData(String s) throws Exception {
                        // On success the form is locked and the save button hidden, which is the
                        // same read-only state that loadView applies for status "05".
                        ToastUtils.showToast(AppointmentDetailActivity.this, "评价成功");
                        rbAttitude.setEnabled(false);
                        rbTechology.setEnabled(false);
                        rbEffect.setEnabled(false);
                        rbPrescription.setEnabled(false);
                        etComment.setEnabled(false);
                        tvDescLength.setVisibility(View.GONE);
                        btnSaveComment.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        // A ResponseThrowable carries its text in the message field; any other
                        // error falls back to getMessage().
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(AppointmentDetailActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(AppointmentDetailActivity.this, throwable.getMessage());
                        }
                        // The loading dialog is closed both here and in the completion Action,
                        // because a stream ends with an error or a completion but not both.
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * The dialog is dismissed on either button; only the confirm button starts the cancel request.
     */
    private void showCancelDialog(final String aptId) {
        NoticeDialog.builder()
                .setNotice("您确定要取消此次预约吗")
                .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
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

    /**
     * The server replies with a Boolean. True shows a toast, posts CancelAptSuccessEvent with this
     * id on the EventBus and closes the screen. False only shows a toast and leaves the screen
     * open.
     */
    private void cancelApt(final String aptId) {
        mAppointmentApi.cancelApt(aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog("取消预约...");
                    }
                })
                .subscribe(new MyConsumer<Boolean>() {
                    @Override
                    public void acceptData(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ToastUtils.showToast(AppointmentDetailActivity.this, "取消成功");
                            // The event is posted before finish(), so subscribers on other screens
                            // receive the cancelled id before this screen closes.
                            EventBus.getDefault().post(new CancelAptSuccessEvent(aptId));
                            finish();
                        } else {
                            ToastUtils.showToast(AppointmentDetailActivity.this, "取消失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(AppointmentDetailActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(AppointmentDetailActivity.this, throwable.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }

    @Override
    protected void initData() {
        showLoadingDialog("预约信息获取中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDetail();
    }

    private void getDetail() {
        mAppointmentApi.getAppointmentInfo(aptId)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<List<Appointment>>() {
                    @Override
                    public void acceptData(List<Appointment> appointments) throws Exception {
                        // The response is a list, and only its first element is used.
                        appointment = appointments.get(0);
                        loadView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(throwable);
                        if (throwable instanceof ResponseThrowable) {
                            ToastUtils.showToast(AppointmentDetailActivity.this, ((ResponseThrowable) throwable).message);
                        } else {
                            ToastUtils.showToast(AppointmentDetailActivity.this, throwable.getMessage());
                        }
                        closeLoadingDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                    }
                });
    }


    /**
     * Applies the fetched appointment to the views in two passes. The first pass sets the action
     * buttons and banner from the status and category, and the second pass, a switch on the
     * status, chooses the diagnosis record or a status notice.
     */
    private void loadView() {
        String category = appointment.getCategory();
        String category_str = appointment.getCategory_str();
        tvAptType.setText(category_str == null ? "" : category_str);
        // Picks the type icon from the category code; any other code leaves the icon unchanged.
        switch (category) {
            case "0":
                //专家门诊
                ImageUtils.load(this, R.drawable.icon_round_zhuanjia, ivAptType, null);
                break;
            case "1":
                //专科门诊
                ImageUtils.load(this, R.drawable.icon_round_zhuanke, ivAptType, null);
                break;
            case "2":
                //团队门诊
                ImageUtils.load(this, R.drawable.icon_round_tuandui, ivAptType, null);
                break;
            case "3":
                //图文问诊
                ImageUtils.load(this, R.drawable.icon_round_text, ivAptType, null);
                break;
            case "4":
                //语音问诊
                ImageUtils.load(this, R.drawable.icon_round_audio, ivAptType, null);
                break;
        }

        tvAptId.setText(appointment.getApt_id() == null ? "" : appointment.getApt_id());
        tvRegularName.setText(appointment.getPatient_name() == null ? "" : appointment.getPatient_name());
        // Joins sex and age; for example a sex of 男 and an age of 30 gives 男 / 30岁, and a null sex
        // leaves only " / 30岁".
        tvRegularInfo.setText((appointment.getSex() == null ? "" : appointment.getSex()) + " / " + appointment.getRegular_age() + "岁");
        tvCertNo.setText(appointment.getCard_no() == null ? "" : appointment.getCard_no());
        tvIdcard.setText(appointment.getCert_id() == null ? "" : appointment.getCert_id());
        tvPhone.setText(appointment.getPhone() == null ? "" : appointment.getPhone());
        tvTime.setText(sdf.format(DataUtils.getMillsTime(appointment.getApt_time())));
        // If either range end is 0, the single diagnose time is shown instead, or "待确认" when that
        // is also 0; only when both ends are set is the range shown.
        if (appointment.getApt_begin_time() == 0 || appointment.getApt_end_time() == 0) {
            if (appointment.getApt_diagnose_time() == 0) {
                tvAptTime.setText("待确认");
            } else {
                tvAptTime.setText(sdf.format(DataUtils.getMillsTime(appointment.getApt_diagnose_time())));
            }
        } else {
            String aptTime = startTimeSdf.format(DataUtils.getMillsTime(appointment.getApt_begin_time()))
                    + "-" + endTimeSdf.format(DataUtils.getMillsTime(appointment.getApt_end_time()));
            tvAptTime.setText(aptTime);
        }
        tvDept.setText(appointment.getDept_name() == null ? "" : appointment.getDept_name());
        // When the doctor's name is null the positional title is left out as well.
        tvDoctorName.setText(appointment.getDoctor_name() == null ? ""
                : appointment.getDoctor_name() + " / " + appointment.getPositional_title());
        // The amount is formatted by DataUtils.getMoney and prefixed with the yuan sign.
        tvFee.setText("￥" + DataUtils.getMoney(appointment.getPay_value()));

        String status = appointment.getStatus();
        // Default cancel visibility; the category branches below may override it, so these two
        // blocks must stay in this order.
        if ("00".equals(status) || "01".equals(status)) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        if ("00".equals(status)) {
            //待支付
            btnToWaitRoom.setVisibility(View.VISIBLE);
            btnToWaitRoom.setText("立即支付");
        } else if ("01".equals(status) || "02".equals(status)) {
            // Category "3" with status "01" shows the waiting banner and a link to the appointment
            // list, with no cancel. With status "02" it hides cancel and shows the chat button.
            if ("3".equals(category)) {
                //图文咨询状态
                if ("01".equals(status)) {
                    rlOvercharge.setVisibility(View.VISIBLE);
                    llReOvercharge.setVisibility(View.GONE);
                    tvOvercharge.setText("医生暂未接诊,请耐心等待");
                    btnToWaitRoom.setVisibility(View.GONE);
                    vBottom.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    btnToList.setVisibility(View.VISIBLE);
                } else {
                    //未接诊，可取消，不可发送信息，已接诊，不可取消，可发消息
                    btnToWaitRoom.setVisibility(View.INVISIBLE);
                    tvCancel.setVisibility(View.GONE);
                    btnToChatRoom.setVisibility(View.VISIBLE);
                }
            } else if ("4".equals(category)) {
                btnToWaitRoom.setVisibility(View.GONE);
                vBottom.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                rlOvercharge.setVisibility(View.VISIBLE);
                llReOvercharge.setVisibility(View.GONE);
                if ("01".equals(status)) {
                    tvOvercharge.setText("医生暂未接诊,请耐心等待");
                    btnToList.setVisibility(View.VISIBLE);
                } else {
                    tvOvercharge.setText("请等待医生呼入");
                }
            } else {
                // Other categories relabel the button for entering the waiting room, keep cancel
                // visible and hide the chat button.
                btnToWaitRoom.setVisibility(View.VISIBLE);
                btnToWaitRoom.setText("进入云诊间");
                tvCancel.setVisibility(View.VISIBLE);
                btnToChatRoom.setVisibility(View.GONE);
            }
        } else if ("08".equals(status)) {
            // For "08" the banner is shown without setting its text or hiding llReOvercharge, so
            // the layout's own content is displayed, including the link to the professor list.
            rlOvercharge.setVisibility(View.VISIBLE);
            btnToWaitRoom.setVisibility(View.GONE);
            vBottom.setVisibility(View.GONE);
        } else {
            btnToWaitRoom.setVisibility(View.GONE);
            vBottom.setVisibility(View.GONE);
        }

        // The status label comes from the server's statusStr rather than from the code.
        tvStatus.setText(appointment.getStatusStr());
        switch (status) {
            case "20":
                //过期未支付
                llDiagnoseInfo.setVisibility(View.GONE);
                llNotDiagnoseInfo.setVisibility(View.VISIBLE);
                // cancel_time is a string that is parsed as an int and then passed to
                // DataUtils.getMillsTime before formatting.
                String expiredNotice = "您的订单已于" + sdf.format(DataUtils.getMillsTime(Integer.parseInt(appointment.getCancel_time()))) + "过期未支付";
                tvStatusNotice.setText(expiredNotice);
                break;
            case "04":
                //未就诊
                llDiagnoseInfo.setVisibility(View.GONE);
                llNotDiagnoseInfo.setVisibility(View.VISIBLE);
                String notice = "未在规定时间内赴约就诊,已逾期失效;\n\n*每个自然月不得超过3次未赴约订单,否则该账户在三个月内无法在互联网医院进行挂号";
                tvStatusNotice.setText(notice);
                break;
            case "30":
                //已取消
                llDiagnoseInfo.setVisibility(View.GONE);
                llNotDiagnoseInfo.setVisibility(View.VISIBLE);
                // The refund wording is chosen by comparing the server's status text with this
                // exact phrase; any other status text gets the plain cancel notice.
                if ("患者主动退款".equals(appointment.getStatusStr())) {
                    String refundNotice = "您已于" + sdf.format(DataUtils.getMillsTime(Integer.parseInt(appointment.getCancel_time()))) +
                            "并申请退款，将在5-10个工作日内沿原付款路径退还到您的账户，请注意查收";
                    tvStatusNotice.setText(refundNotice);
                } else {
                    String cancelNotice = "您已于" + sdf.format(DataUtils.getMillsTime(Integer.parseInt(appointment.getCancel_time()))) +
                            "取消预约";
                    tvStatusNotice.setText(cancelNotice);
                }
                break;
            case "03":
                //已结束
                llDiagnoseInfo.setVisibility(View.VISIBLE);
                llNotDiagnoseInfo.setVisibility(View.GONE);
                loadFinishUI();
                break;
            // Status "05" shows the record together with the submitted ratings and text, all
            // locked. CommentSuccessEvent is posted every time this runs, and that includes every
            // onResume.
            case "05":
                //已评价
                llDiagnoseInfo.setVisibility(View.VISIBLE);
                llNotDiagnoseInfo.setVisibility(View.GONE);
                loadFinishUI();
                rbAttitude.setRating(appointment.getA_stars());
                rbTechology.setRating(appointment.getB_stars());
                rbEffect.setRating(appointment.getC_stars());
                // A null comment becomes a single space here, while an empty comment becomes "无"
                // in saveComment.
                etComment.setText(appointment.getContent() == null ? " " : appointment.getContent());
                rbAttitude.setEnabled(false);
                rbTechology.setEnabled(false);
                rbEffect.setEnabled(false);
                rbPrescription.setEnabled(false);
                etComment.setEnabled(false);
                tvDescLength.setVisibility(View.GONE);
                btnSaveComment.setVisibility(View.GONE);
                EventBus.getDefault().post(new CommentSuccessEvent(aptId));
                break;
            default:
                // Unlisted statuses show the notice area and hide the status row.
                llDiagnoseInfo.setVisibility(View.GONE);
                llNotDiagnoseInfo.setVisibility(View.VISIBLE);
                rlStatus.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadFinishUI() {
        tvStartTime.setText(sdf.format(DataUtils.getMillsTime(appointment.getDiagnose_start_time())));
        tvDoctor.setText((appointment.getDept_name() == null ? "" : appointment.getDept_name())
                + " / " + (appointment.getDoctor_name() == null ? "" : appointment.getDoctor_name()));
        tvFirstDiagnose.setText(appointment.getDiagnose_summary() == null ? "无" : appointment.getDiagnose_summary());
        tvTreatmentOpinion.setText(appointment.getTreatment_opinion() == null ? "无" : appointment.getTreatment_opinion());
        tvPatientCondition.setText(appointment.getPatient_condition() == null ? "无" : appointment.getPatient_condition());

        tvAnamnesis.setText(appointment.getAnamnesis() == null ? "无"
                : appointment.getAnamnesis().toString());
        tvObstericalHistory.setText(appointment.getObsterical_history() == null ? "无"
                : appointment.getObsterical_history().toString());
        tvAllergyHistory.setText(appointment.getAllergy_history() == null ? "无"
                : appointment.getAllergy_history().toString());
        tvFamilyHistory.setText(appointment.getFamily_history() == null ? "无"
                : appointment.getFamily_history().toString());
        tvPersonalHabits.setText(appointment.getPersonal_habits() == null ? "无"
                : appointment.getPersonal_habits().toString());

        // A non-empty image list shows a four-column grid; a null or empty list shows the
        // placeholder text instead.
        if (appointment.getUploadImage() != null && appointment.getUploadImage().size() != 0) {
            tvUploadImages.setVisibility(View.GONE);
            rvUploadImages.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            rvUploadImages.setLayoutManager(manager);
            EMRUploadImgRecordAdapter adapter = new EMRUploadImgRecordAdapter(R.layout.item_emr_upload_img, appointment.getUploadImage());
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the photo preview at the tapped position.
                    ImageUtils.previewPhoto(AppointmentDetailActivity.this, position, null);
                }
            });
            rvUploadImages.setAdapter(adapter);
        } else {
            tvUploadImages.setVisibility(View.VISIBLE);
            rvUploadImages.setVisibility(View.GONE);
        }

        // A new layout manager and adapter are set on each load, so a refreshed appointment
        // replaces the previous prescription rows.
        rvPrescriptionList.setLayoutManager(new LinearLayoutManager(this));
        PrescriptionInAptDetailListAdapter adapter = new PrescriptionInAptDetailListAdapter(R.layout.item_prescription_in_apt_detailm, appointment.getDetail());
        rvPrescriptionList.setAdapter(adapter);
        tvDoctorSign.setText(appointment.getDoctor_name() != null ? appointment.getDoctor_name() : "");
    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

}
