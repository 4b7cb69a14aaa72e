/*
 * Shows one doctor, or a doctor team, with a profile, consultation prices and team members loaded
 * by doctorId. It also offers follow and unfollow on a second API keyed by paxzDoctorId. Fields
 * filled from intent extras decide the setup: isTeam picks the team or single-doctor layout, and a
 * positive paxzDoctorId shows the follow icon and fetches the follow state. initData loads the
 * arrangement info, and its success path feeds refreshUI. The follow calls keep paxzDoctorInfo's
 * is_follow and the icon's selected state in step, and post GetDoctorListEvent after each change.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DoctorArrangeDate;
import com.brarivik.hospitalonline.bean.DoctorArrangeInfo;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.bean.TeamBean;
import com.brarivik.hospitalonline.bean.event.GetDoctorListEvent;
import com.brarivik.hospitalonline.http.api.ArrangeApi;
import com.brarivik.hospitalonline.http.config.BaseCallModel;
import com.brarivik.hospitalonline.http.config.HttpResultObserver;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.http.config.SchedulersUtils;
import com.brarivik.hospitalonline.ui.adapter.DoctorArrangeAdapter;
import com.brarivik.hospitalonline.ui.adapter.TeamAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.component.TagTextView;
import com.brarivik.hospitalonline.ui.dialog.LentivirusDialog;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity: 慢病问诊-医生详情
 */
public class LentivirusDoctorActivity extends BaseActivity {

    /**
     * Id sent to getDoctorTeam and passed to LentivirusDialog; filled from the doctor_id extra.
     */
    int doctorId;
    /**
     * Id used by the follow API. Any value above zero shows the follow icon and starts the status
     * lookup; zero or less hides the icon.
     */
    int paxzDoctorId;

    boolean hideArrange;
    /**
     * When true, initView shows the team header and list instead of the single-doctor setup, and
     * LentivirusDialog is told the id belongs to a team.
     */
    boolean isTeam;
    /**
     * One-shot flag. The first follow-status result either shows an already-followed toast or
     * follows automatically, then clears the flag so later results do neither.
     */
    boolean fromScan;
    String arrange_day;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_doctor_img)
    ImageView ivDoctorImg;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_title)
    TextView tvDoctorTitle;
    @BindView(R.id.tv_doctor_skill)
    TagTextView tvDoctorSkill;
    @BindView(R.id.tv_doctor_info)
    TagTextView tvDoctorInfo;
    @BindView(R.id.tv_office_price)
    TextView tvOfficePrice;
    @BindView(R.id.tv_image_price)
    TextView tvImagePrice;
    @BindView(R.id.tv_video_price)
    TextView tvVideoPrice;
    @BindView(R.id.rl_doctor_team)
    RelativeLayout rlDoctorTeam;
    @BindView(R.id.ll_office)
    LinearLayout llOffice;
    @BindView(R.id.ll_image)
    LinearLayout llImage;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.rv_doctor_team)
    RecyclerView rvDoctorTeam;
    @BindView(R.id.iv_focus_on)
    ImageView ivFocusOn;
    /**
     * Null until getFocusOnStatus succeeds; until then, taps on the follow icon do nothing.
     */
    private PaxzDoctorInfo paxzDoctorInfo;

    private DoctorArrangeAdapter doctorArrangeAdapter;

    int selectColor;
    int normalColor = Color.parseColor("#666666");


    private ArrangeApi mArrangeApi = RetrofitClient.getInstance().create(ArrangeApi.class);
    private DoctorArrangeInfo arrangeInfo;

    /**
     * Items for doctorArrangeAdapter. A child click indexes this list by the adapter position.
     */
    private List<DoctorArrangeDate> arrangeList = new ArrayList<>();

    /**
     * Reloaded in every onResume from the stored patient_id, so the real-name check in the booking
     * click reads the record as it is after returning from another screen.
     */
    private Patient patient;

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_lentivirus_doctor_layout;
    }

    @Override
    protected void initView() {
        // Depends on isTeam already holding its extra's value; the two setup paths differ in
        // title, team views and whether the arrangement adapter is built.
        if (isTeam) {
            initTeamView();
        } else {
            initDoctorView();
        }

        if (paxzDoctorId > 0) {
            ivFocusOn.setVisibility(View.VISIBLE);
            getFocusOnStatus();
        } else {
            ivFocusOn.setVisibility(View.GONE);
        }

        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> finish());
        // Only is_follow values 1 and 0 act: 1 asks for confirmation before unfollowing, and 0
        // follows at once. Any other value, or status that has not loaded yet, ignores the tap.
        RxView.clicks(ivFocusOn).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (paxzDoctorInfo != null) {
                if (1 == paxzDoctorInfo.getIs_follow()) {
                    showCancelFocusOnDialog();
                } else if (paxzDoctorInfo.getIs_follow() == 0) {
                    focusOnDoctor();
                }
            }
        });

        // The office entry opens LentivirusDialog with the doctor id and the team flag. The image
        // and video entries below only show a notice toast.
        RxView.clicks(llOffice).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            LentivirusDialog dialog = new LentivirusDialog();
            dialog.setDoctorId(doctorId, isTeam);
            dialog.show(getSupportFragmentManager(), null);
        });

        RxView.clicks(llImage).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> ToastUtils.showToast(this, "正在建设中..."));
        RxView.clicks(llVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> ToastUtils.showToast(this, "正在建设中..."));


    }

    private void initTeamView() {
        tvTitle.setText("团队详情");
        rlDoctorTeam.setVisibility(View.VISIBLE);
        rvDoctorTeam.setVisibility(View.VISIBLE);
    }

    private void initDoctorView() {
        tvTitle.setText(getTitle());

        rlDoctorTeam.setVisibility(View.GONE);
        rvDoctorTeam.setVisibility(View.GONE);

        doctorArrangeAdapter = new DoctorArrangeAdapter(R.layout.item_doctor_arrange, arrangeList);
        // Booking goes ahead only when the patient's isreal is "1". Otherwise the user sees a
        // toast and is routed to the real-name screen, with real_type "0" and the current patient
        // passed along.
        doctorArrangeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //判断是否是实名认证
            if ("1".equals(patient.getIsreal())) {
                DoctorArrangeDate arrangeDate = arrangeList.get(position);
                ARouter.getInstance().build("/activity/appointment/confirm")
                        .withInt("arrange_info_id", arrangeDate.getArrange_info_id()).navigation();
            } else {
                ToastUtils.showToast(this, "请先上传身份证进行实名认证再预约");
                ARouter.getInstance().build("/activity/real/name").withString("real_type", "0")
                        .withParcelable("patient_info", patient).navigation();
            }
        });

        // Inflated without a parent and given its own title and text. The adapter shows it in
        // place of rows while arrangeList is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_no_doctor_arrange, null);
        ((TextView) emptyView.findViewById(R.id.tv_title)).setText("暂无排班");
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText("您关注的医生还没有任何排班");
        doctorArrangeAdapter.setEmptyView(emptyView);
    }

    private void showCancelFocusOnDialog() {
        // Unfollowing runs only on confirm; both buttons dismiss the dialog.
        NoticeDialog.builder()
                .setNotice("确认取消关注")
                .setBtnStr("是", "否")
                .showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        cancelFocusOn();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void focusOnDoctor() {
        // When the status is "SUCC", the local is_follow and the icon are updated, and
        // GetDoctorListEvent is posted for other listeners. Any other status shows the server's
        // message. Errors reach an empty handler and change nothing.
        PaxzUtils.getPaxzApi().focusOn(paxzDoctorId, getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(baseCallModel -> {
                    if ("SUCC".equals(baseCallModel.getTransStates())) {
                        ToastUtils.showLongToast(this, "关注成功");

                        paxzDoctorInfo.setIs_follow(1);
                        ivFocusOn.setSelected(true);

                        EventBus.getDefault().post(new GetDoctorListEvent());
                    } else {
                        ToastUtils.showToast(this, baseCallModel.getResultMessage());
                    }
                }, throwable -> {
                }, () -> {
                });
    }

    private void cancelFocusOn() {
        // Mirrors focusOnDoctor: on "SUCC" it sets is_follow to 0, clears the icon's selected
        // state and posts the same event.
        PaxzUtils.getPaxzApi().cancelFocusOn(paxzDoctorId, getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(baseCallModel -> {
                    if ("SUCC".equals(baseCallModel.getTransStates())) {
                        ToastUtils.showToast(this, "取消关注成功");

                        paxzDoctorInfo.setIs_follow(0);
                        ivFocusOn.setSelected(false);

                        EventBus.getDefault().post(new GetDoctorListEvent());
                    } else {
                        ToastUtils.showToast(this, baseCallModel.getResultMessage());
                    }
                }, throwable -> {
                }, () -> {
                });
    }

    private void getFocusOnStatus() {
        PaxzUtils.getPaxzApi().getDoctorInfo(paxzDoctorId, getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<PaxzDoctorInfo>() {
                    @Override
                    protected void onSuccess(BaseCallModel<PaxzDoctorInfo> model) {
                        // Stored for the follow-icon click handler. A null result leaves the icon
                        // as it was.
                        paxzDoctorInfo = model.getData();
                        if (paxzDoctorInfo != null) {
                            if (1 == paxzDoctorInfo.getIs_follow()) {
                                // Opened from a scan and already followed: tell the user once,
                                // then clear fromScan.
                                if (fromScan) {
                                    ToastUtils.showLongToast(LentivirusDoctorActivity.this, "您已关注" + paxzDoctorInfo.getDoctor_name());
                                    fromScan = false;
                                }

                                ivFocusOn.setSelected(true);
                            } else if (paxzDoctorInfo.getIs_follow() == 0) {
                                ivFocusOn.setSelected(false);
                                // fromScan is cleared before focusOnDoctor so that a later status
                                // result cannot trigger a second follow.
                                if (fromScan) {
                                    fromScan = false;
                                    focusOnDoctor();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                    }
                });
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // The dialog opened here is closed in the arrangement request's onFinish; the
        // follow-status request started in initView does not touch it.
        getDoctorArrangeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(this, "patient_id"));
    }

    private void getDoctorArrangeList() {
        mArrangeApi.getDoctorTeam(doctorId)
                .compose(bindToLifecycle())
                .compose(SchedulersUtils.applySchedulers())
                .subscribe(new HttpResultObserver<DoctorArrangeInfo>() {
                    @Override
                    protected void onSuccess(BaseCallModel<DoctorArrangeInfo> model) {
                        // arrangeInfo holds the latest fetch, and refreshUI redraws the header,
                        // texts, prices and team list from it.
                        arrangeInfo = model.getData();
                        refreshUI();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        closeLoadingDialog();
                    }

                    @Override
                    protected void onFail(String msg) {
                    }
                });

    }

    private void refreshUI() {
        // A null department or category becomes an empty string, so a department "X" with no
        // category gives "X / ".
        String tempTitle = (arrangeInfo.getDept_name() == null ? "" : arrangeInfo.getDept_name())
                + " / " + (arrangeInfo.getCategory_name() == null ? "" : arrangeInfo.getCategory_name());
        tvDoctorTitle.setText(tempTitle);

        RequestOptions options = RequestOptions.circleCropTransform();
        ImageUtils.load(this, arrangeInfo.getDoctor_image_url(), ivDoctorImg, options);

        String doctorName = arrangeInfo.getDoctor_name() == null ? "" : arrangeInfo.getDoctor_name();
        tvDoctorName.setText(doctorName);

        String skilled_in = TextUtils.isEmpty(arrangeInfo.getSkilled_in()) ? "" : arrangeInfo.getSkilled_in();
        tvDoctorSkill.setContentAndTag(skilled_in, "专长");

        String doctor_info = TextUtils.isEmpty(arrangeInfo.getDoctor_info()) ? "" : arrangeInfo.getDoctor_info();
        tvDoctorInfo.setContentAndTag(doctor_info, "简介");

        // Each price is concatenated with a unit suffix, so the number appears exactly as its
        // getter returns it.
        tvOfficePrice.setText(arrangeInfo.getDiagnosis_price() + "元/次");
        tvImagePrice.setText(arrangeInfo.getImage_text_price() + "元/次");
        tvVideoPrice.setText(arrangeInfo.getVideo_price() + "元/次");

        // Team info is a flat string split on the full-width comma and read as consecutive pairs.
        // "A，B，C，D" gives two TeamBeans, (A,B) and (C,D), while "A，B，C" gives one and drops the
        // unpaired C. Without that comma, the team list is left unset.
        if (arrangeInfo.getTeam_info() != null && arrangeInfo.getTeam_info().contains("，")) {
            String[] teamStr = arrangeInfo.getTeam_info().split("，");
            List<TeamBean> teamList = new ArrayList<>();
            // Placeholders are added first, then slot i is filled from elements 2i and 2i+1.
            // teamStr.length / 2 rounds down, which keeps 2i+1 within the array.
            for (int i = 0; i < teamStr.length / 2; i++) {
                teamList.add(new TeamBean("", ""));
            }

            for (int i = 0; i < teamList.size(); i++) {
                teamList.set(i, new TeamBean(teamStr[2 * i], teamStr[2 * i + 1]));
            }

            TeamAdapter teamAdapter = new TeamAdapter(R.layout.item_team, teamList);
            rvDoctorTeam.setLayoutManager(new LinearLayoutManager(this));
            rvDoctorTeam.setAdapter(teamAdapter);
        }

    }

}
