/*
 * Shows either one doctor's bookable schedule list or a team's two-day outpatient pages, choosing
 * the layout in initView from is_team, while initData starts one arrange request that fills the
 * shared header. getDoctorArrangeList stores the response in doctorArrange, and refreshUI fills
 * the header, the doctor's schedule list and the team member list, then calls showLayout to
 * collapse or expand the description block. When a positive paxz doctor id is passed,
 * getFocusOnStatus loads the follow state into paxzDoctorInfo, and the follow button and confirm
 * dialog read it to follow or unfollow, posting GetDoctorListEvent after each success. The patient
 * record is reread in onResume so the booking click sees the current real-name state.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DoctorArrange;
import com.brarivik.hospitalonline.bean.DoctorArrangeDate;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.PaxzDoctorInfo;
import com.brarivik.hospitalonline.bean.TeamBean;
import com.brarivik.hospitalonline.bean.event.GetDoctorListEvent;
import com.brarivik.hospitalonline.http.api.ArrangeApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.PaxzBaseCallModel;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.DoctorArrangeAdapter;
import com.brarivik.hospitalonline.ui.adapter.TeamAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseDialogFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.ui.fragment.OutPatientListFragment;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.PaxzUtils;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.hospitalonline.utils.ScreenUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 排班查询
 */
@Route(path = "/activity/doctor/arrange")
public class DoctorArrangeActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_focus_on)
    ImageView ivFocusOn;
    // 医生Id
    @Autowired(name = "doctor_id")
    int doctorId;
    /**
     * Above zero shows the follow button and starts the follow-status request; zero or below hides
     * the button and skips all follow logic.
     */
    @Autowired(name = "paxz_doctor_id")
    int paxzDoctorId;
    /**
     * Only read when paxzDoctorId is positive; the list it hides becomes visible again once the
     * status shows the doctor is followed or a follow succeeds.
     */
    @Autowired(name = "hide_arrange")
    boolean hideArrange;
    /**
     * Selects the team layout instead of the single-doctor layout, and makes the arrange request
     * send type "2" instead of "0".
     */
    @Autowired(name = "is_team")
    boolean isTeam;
    /**
     * Makes the first followed-status response show an already-followed toast; it is cleared right
     * after, so that toast appears at most once.
     */
    @Autowired(name = "from_scan")
    boolean fromScan;
    // 日期
    @Autowired(name = "arrange_day")
    String arrange_day;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_appointment_doctor)
    LinearLayout llAppointmentDoctor;
    @BindView(R.id.ll_appointment_team)
    LinearLayout llAppointmentTeam;
    // 排班列表
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.sv_doctor)
    NestedScrollView svDoctor;
    @BindView(R.id.iv_doctor_img)
    ImageView ivDoctorImg;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_title)
    TextView tvDoctorTitle;
    @BindView(R.id.tv_doctor_skill)
    TextView tvDoctorSkill;
    @BindView(R.id.tv_doctor_info)
    TextView tvDoctorInfo;

    // 内容布局以及属性
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    // 展开收回
    @BindView(R.id.rl_arrow)
    RelativeLayout rlArrow;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    // 团队
    @BindView(R.id.rl_doctor_team)
    RelativeLayout rlDoctorTeam;
    @BindView(R.id.rv_doctor_team)
    RecyclerView rvDoctorTeam;

    // TABS
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    // 门诊日期
    @BindView(R.id.tv_outpatient_day)
    TextView tvOutpatientDay;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Toggled by the arrow; true restores the description block's original layout height, false
     * clamps it to R.dimen.height_desc.
     */
    private boolean showAllInfo;
    /**
     * Created only in doctor mode; refreshUI touches it only when isTeam is false.
     */
    private DoctorArrangeAdapter doctorArrangeAdapter;
    private ArrangeApi mArrangeApi = RetrofitClient.getInstance().create(ArrangeApi.class);
    /**
     * Backing list handed to the adapter; refreshUI clears and refills this same instance, so the
     * adapter and the booking click see the new items without a new list being passed.
     */
    private List<DoctorArrangeDate> arrangeList = new ArrayList<>();

    // 排班日期
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    /**
     * sdf yields the yyyyMMdd key sent as arrange_day, while sdf1 yields the month-day text placed
     * after 今天 or 明天 in the team tab titles.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
    /**
     * Last arrange response; assigned just before refreshUI, which reads it without a null check.
     */
    private DoctorArrange doctorArrange;


    /**
     * Builds the team or doctor layout, then sets the follow button's visibility and wires the
     * back, follow and expand handlers; the arrange request itself is started separately in
     * initData.
     */
    @Override
    protected void initView() {
        if (isTeam) {
            initTeamView();
        } else {
            initDoctorView();
        }
        // 关注显示
        if (paxzDoctorId > 0) {
            ivFocusOn.setVisibility(View.VISIBLE);
            // 显示排班项目
            if (hideArrange) {
                // Hiding here is undone by getFocusOnStatus when the doctor is already followed,
                // or by a successful follow.
                rv.setVisibility(View.GONE);
            } else {
                rv.setVisibility(View.VISIBLE);
            }
            getFocusOnStatus();
        } else {
            ivFocusOn.setVisibility(View.GONE);
        }

        // throttleFirst passes only the first click in each one-second window, so quick repeated
        // taps finish once.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // 关注按钮
        RxView.clicks(ivFocusOn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // paxzDoctorInfo stays null until the status response arrives, so taps before then
                // do nothing; an is_follow other than 0 or 1 also does nothing.
                if (paxzDoctorInfo != null) {
                    if (1 == paxzDoctorInfo.getIs_follow()) {
                        showCancelFocusOnDialog();
                    } else if (paxzDoctorInfo.getIs_follow() == 0) {
                        focusOnDoctor();
                    }
                }
            }
        });
        // 展开隐藏
        RxView.clicks(rlArrow).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Flip the flag, mirror it in the arrow's selected state, then resize; before data
                // loads showLayout returns early, but the flag is still kept for the first
                // refreshUI.
                showAllInfo = !showAllInfo;
                rlArrow.setSelected(showAllInfo);
                showLayout();
            }
        });

    }

    /**
     * Parallel arrays for team mode: index 0 is today and 1 is tomorrow, with tabNames holding the
     * labels and arrange_days the yyyyMMdd keys given to each page.
     */
    private String[] tabNames, arrange_days;
    int normalColor = Color.parseColor("#666666"), selectColor;
    /**
     * Sets up team mode: two date tabs bound to a two-page ViewPager, each page an
     * OutPatientListFragment for the same doctor_id and its own day, then sizes the pager after
     * layout.
     */
    private void initTeamView() {

        tvTitle.setText("团队详情");
        rlDoctorTeam.setVisibility(View.VISIBLE);
        rvDoctorTeam.setVisibility(View.VISIBLE);

        llAppointmentTeam.setVisibility(View.VISIBLE);
        llAppointmentDoctor.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        String today = sdf.format(calendar.getTime());
        String today_info = "今天" + sdf1.format(calendar.getTime());
        // Calendar.add carries into the next month or year, so tomorrow's key is always the
        // following calendar day even at month end.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = sdf.format(calendar.getTime());
        String tomorrow_info = "明天" + sdf1.format(calendar.getTime());
        tabNames = new String[]{today_info, tomorrow_info};
        arrange_days = new String[]{today, tomorrow};
        // Replaces any arrange_day passed in, so in team mode the header request always asks for
        // today.
        arrange_day = arrange_days[0];
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards the navigator against reading the labels before they are set.
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectColor);
                simplePagerTitleView.setText(tabNames[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager, and ViewPagerHelper.bind below moves the
                        // indicator back in step with swipes.
                        vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_NORMAL);
                indicator.setColors(selectColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // 创建适配器
        BaseFragmentPagerAdapter baseFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        // 创建 Fragment 集合
        List<BaseFragment> fragments = new ArrayList<>();
        // 添加 Fragment 集合
        fragments.add((OutPatientListFragment) ARouter.getInstance().build("/fragment/outpatient/list").withInt("doctor_id", doctorId).withString("arrange_day", arrange_days[0]).withBoolean("is_team", isTeam).navigation());
        // Both pages get the same doctor_id and is_team and differ only by day, so each fragment
        // loads its own day's outpatient list.
        fragments.add((OutPatientListFragment) ARouter.getInstance().build("/fragment/outpatient/list").withInt("doctor_id", doctorId).withString("arrange_day", arrange_days[1]).withBoolean("is_team", isTeam).navigation());
        // 设置Fragments
        baseFragmentPagerAdapter.setFragments(fragments);
        vp.setAdapter(baseFragmentPagerAdapter);
        // With two pages this gives a limit of 5, which keeps both fragments alive so switching
        // tabs does not rebuild them.
        vp.setOffscreenPageLimit(fragments.size() * 2 + 1);
        ViewPagerHelper.bind(magicIndicator, vp);
        vp.setCurrentItem(0);
        // Posting waits until the views are laid out, so the heights read in dealWithViewPager are
        // real values rather than zero.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                dealWithViewPager();
            }
        });
    }

    private void dealWithViewPager() {
        int titleBottom = ((View) tvTitle.getParent()).getBottom();
        int heightTabs = magicIndicator.getHeight();
        int heightDay = tvOutpatientDay.getHeight();
        int heightDescInfo = rlInfo.getHeight();

        ViewGroup.LayoutParams params = vp.getLayoutParams();
        params.height = ScreenUtils.getScreenHeight() - titleBottom - heightDescInfo - heightTabs - heightDay - ScreenUtils.getNavBarHeight() + 1;
        vp.setLayoutParams(params);
    }

    /**
     * Sets up doctor mode: a vertical schedule list whose item clicks book a slot, an empty view
     * for no schedule, pull-to-refresh, and a fixed list height computed after layout.
     */
    private void initDoctorView() {
        tvTitle.setText(getTitle());
        rlDoctorTeam.setVisibility(View.GONE);
        rvDoctorTeam.setVisibility(View.GONE);

        llAppointmentTeam.setVisibility(View.GONE);
        llAppointmentDoctor.setVisibility(View.VISIBLE);

        rv.setLayoutManager(new LinearLayoutManager(this));
        doctorArrangeAdapter = new DoctorArrangeAdapter(R.layout.item_doctor_arrange, arrangeList);
        doctorArrangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // patient is reloaded in each onResume; Isreal equal to "1" opens booking
                // confirmation with the slot's arrange_info_id, and any other value shows a toast
                // and opens real-name upload with the patient attached.
                if ("1".equals(patient.getIsreal())) {
                    DoctorArrangeDate arrangeDate = arrangeList.get(position);
                    ARouter.getInstance().build("/activity/appointment/confirm").withInt("arrange_info_id", arrangeDate.getArrange_info_id()).navigation();
                } else {
                    ToastUtils.showToast(DoctorArrangeActivity.this, "请先上传身份证进行实名认证再预约");
                    ARouter.getInstance().build("/activity/real/name").withString("real_type", "0").withParcelable("patient_info", patient).navigation();
                }
            }
        });
        rv.setAdapter(doctorArrangeAdapter);
        doctorArrangeAdapter.bindToRecyclerView(rv);
        // 无排班
        View view = LayoutInflater.from(this).inflate(R.layout.view_no_doctor_arrange, null);
        // This local tvTitle shadows the activity's title field and refers to the empty view's own
        // title text.
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("暂无排班");
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText("您关注的医生还没有任何排班");
        // Shown in place of rows whenever arrangeList is empty after a refresh.
        doctorArrangeAdapter.setEmptyView(view);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh repeats the same request with the current doctorId and
                // arrange_day; the refresh spinner is ended in that request's error or completion
                // callback.
                getDoctorArrangeList();
            }
        });
        // 排班列表设成固定高度
        rv.post(new Runnable() {
            @Override
            public void run() {
                dealWithRv();
            }
        });
    }

    /**
     * Gives the list a fixed height from refreshLayout's top on screen down to the navigation bar;
     * for example a top at 700 on a 1920 screen with a 130 nav bar gives 1920-700-130+1 = 1091
     * pixels.
     */
    private void dealWithRv() {
        int[] location = new int[2];
        ((View) refreshLayout).getLocationOnScreen(location);
        ViewGroup.LayoutParams params = rv.getLayoutParams();
        params.height = ScreenUtils.getScreenHeight() - location[1] - ScreenUtils.getNavBarHeight() + 1;
        rv.setLayoutParams(params);
    }


    /**
     * Only the confirm button triggers the unfollow request; both buttons dismiss the dialog.
     */
    private void showCancelFocusOnDialog() {
        NoticeDialog.builder().setNotice("确认取消关注").setBtnStr("是", "否").showDialog(getSupportFragmentManager(), new BaseDialogFragment.OnDialogClickListener() {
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

    // 关注医生
    private void focusOnDoctor() {
        // Follows the doctor for the current paxz user; bindToLifecycle ties the subscription to
        // this activity's lifecycle.
        PaxzUtils.getPaxzApi().focusOn(paxzDoctorId, getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<PaxzBaseCallModel<Object>>() {
                    @Override
                    public void accept(PaxzBaseCallModel<Object> paxzBaseCallModel) throws Exception {
                        // Only the SUCC state counts as success; any other state shows the
                        // server's result message and leaves the icon and cached follow state
                        // unchanged.
                        if ("SUCC".equals(paxzBaseCallModel.getTransStates())) {
                            ToastUtils.showLongToast(DoctorArrangeActivity.this, "关注成功");
                            // paxzDoctorInfo is non-null here because both callers run only after
                            // it has been set.
                            paxzDoctorInfo.setIs_follow(1);
                            ivFocusOn.setSelected(true);
                            rv.setVisibility(View.VISIBLE);
                            // Other screens listening for GetDoctorListEvent can reload their
                            // doctor list after the follow change.
                            EventBus.getDefault().post(new GetDoctorListEvent());
                        } else {
                            ToastUtils.showToast(DoctorArrangeActivity.this, paxzBaseCallModel.getResultMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    // 取消关注
    private void cancelFocusOn() {
        PaxzUtils.getPaxzApi().cancelFocusOn(paxzDoctorId, getPaxzUserId())
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<PaxzBaseCallModel<Object>>() {
                    @Override
                    public void accept(PaxzBaseCallModel<Object> paxzBaseCallModel) throws Exception {
                        // Unfollowing hides the schedule list whatever hideArrange was, and marks
                        // the cached info as not followed so the next tap follows again.
                        if ("SUCC".equals(paxzBaseCallModel.getTransStates())) {
                            ToastUtils.showToast(DoctorArrangeActivity.this, "取消关注成功");
                            paxzDoctorInfo.setIs_follow(0);
                            ivFocusOn.setSelected(false);
                            rv.setVisibility(View.GONE);
                            EventBus.getDefault().post(new GetDoctorListEvent());
                        } else {
                            ToastUtils.showToast(DoctorArrangeActivity.this, paxzBaseCallModel.getResultMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * Follow-status cache; null until getFocusOnStatus returns data, then updated in place after
     * each follow or unfollow.
     */
    private PaxzDoctorInfo paxzDoctorInfo;

    // 获取医生关注状态
    private void getFocusOnStatus() {
        // Loads the doctor's follow state for the current paxz user and drives the icon, list
        // visibility and the optional scan toast from it.
        PaxzUtils.getPaxzApi().getDoctorInfo(paxzDoctorId, getPaxzUserId())

                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<PaxzDoctorInfo>() {
                    @Override
                    public void acceptData(PaxzDoctorInfo doctorInfo) throws Exception {
                        paxzDoctorInfo = doctorInfo;
                        if (paxzDoctorInfo != null) {
                            if (1 == paxzDoctorInfo.getIs_follow()) {
                                if (fromScan) {
                                    // The toast uses the doctor name from the status response, not
                                    // from the arrange response.
                                    ToastUtils.showLongToast(DoctorArrangeActivity.this, "您已关注" + paxzDoctorInfo.getDoctor_name());
                                    fromScan = false;
                                }
                                ivFocusOn.setSelected(true);
                                rv.setVisibility(View.VISIBLE);
                            } else if (paxzDoctorInfo.getIs_follow() == 0) {
                                ivFocusOn.setSelected(false);
                                // A doctor who is not yet followed is followed automatically as
                                // soon as the status loads, without a tap.
                                focusOnDoctor();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }

    /**
     * The loading dialog opened here is closed by the request's error or completion callback, not
     * by its data callback.
     */
    @Override
    protected void initData() {
        showLoadingDialog();
        getDoctorArrangeList();
    }

    /**
     * Reloaded in each onResume from the stored patient_id, so a real-name check finished on
     * another screen is seen on return.
     */
    private Patient patient;

    @Override
    public void onResume() {
        super.onResume();
        patient = DBUtils.getPatientByPatientId(SPUtils.getInt(this, "patient_id"));
    }

    private void getDoctorArrangeList() {
        // Team mode sends type "2" and doctor mode "0"; in team mode arrange_day is today, set in
        // initTeamView.
        mArrangeApi.getDoctorArrange(doctorId, arrange_day, isTeam ? "2" : "0")
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<DoctorArrange>() {
                    @Override
                    public void acceptData(DoctorArrange doctorArrange) throws Exception {
                        DoctorArrangeActivity.this.doctorArrange = doctorArrange;
                        refreshUI();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both the error and completion paths close the dialog and end the
                        // refresh, so one of them always runs after a request ends.
                        closeLoadingDialog();
                        refreshLayout.finishRefresh();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        closeLoadingDialog();
                        refreshLayout.finishRefresh();

                    }
                });
    }

    /**
     * Fills the header, description, doctor schedule list and team member list from doctorArrange,
     * then applies the current expand state.
     */
    private void refreshUI() {
        // In team mode the schedules come from the pager fragments, so only doctor mode refills
        // the adapter's list.
        if (!isTeam) {
            arrangeList.clear();
            arrangeList.addAll(doctorArrange.getArrange_list());
            doctorArrangeAdapter.notifyDataSetChanged();
        }
        ImageUtils.load(this, doctorArrange.getDoctor_image_key(), ivDoctorImg, RequestOptions.circleCropTransform());
        tvDoctorName.setText(doctorArrange.getDoctor_name() == null ? "" : doctorArrange.getDoctor_name());
        String info = doctorArrange.getDept_name() == null ? "" : doctorArrange.getDept_name();
        info += " / ";
        info += doctorArrange.getPositional_title() == null ? "" : doctorArrange.getPositional_title();
        tvDoctorTitle.setText(info);
        tvDoctorSkill.setText(doctorArrange.getSkilled_in() == null ? "" : "\t\t" + doctorArrange.getSkilled_in());
        tvDoctorInfo.setText(doctorArrange.getDoctor_info() == null ? "" : "\t\t" + doctorArrange.getDoctor_info());
        // team_info holds name and value pairs split by full-width commas; for example "A，x，B，y，C"
        // gives 5 parts and 5 / 2 = 2 entries, (A, x) and (B, y), so a trailing unpaired part is
        // dropped, and a string with no full-width comma leaves the team list untouched.
        if (doctorArrange.getTeam_info() != null && doctorArrange.getTeam_info().contains("，")) {
            String[] teams = doctorArrange.getTeam_info().split("，");
            ArrayList<TeamBean> teamInfos = new ArrayList<TeamBean>();
            for (int i = 0; i < teams.length / 2; i++) {
                teamInfos.add(new TeamBean("", ""));
            }
            for (int i = 0; i < teamInfos.size(); i++) {
                teamInfos.set(i, new TeamBean(teams[i * 2], teams[i * 2 + 1]));
            }
            TeamAdapter teamAdapter = new TeamAdapter(R.layout.item_team, teamInfos);
            rvDoctorTeam.setLayoutManager(new LinearLayoutManager(this));
            rvDoctorTeam.setAdapter(teamAdapter);
        }
        // Captures llContent's params and original height only on the first response, so later
        // collapses can always restore that height.
        if (params == null) {
            params = llContent.getLayoutParams();
            height = params.height;
        }
        showLayout();
    }

    /**
     * Shared with showLayout; null doubles as the not-loaded-yet marker.
     */
    private ViewGroup.LayoutParams params;
    private int height;

    /**
     * Applies showAllInfo to the description block by editing the saved params and scrolling the
     * page back to the top.
     */
    private void showLayout() {
        // 数据未加载时没有布局参数
        if (params == null) {
            return;
        }
        // height 为原始高度，收回时显示固定高度
        params.height = showAllInfo ? height : getResources().getDimensionPixelSize(R.dimen.height_desc);
        llContent.setLayoutParams(params);
        svDoctor.smoothScrollTo(0, 0);

    }

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_doctor_arrange;
    }
}
