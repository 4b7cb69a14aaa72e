/*
 * Shows one department's outpatient schedule as two swipeable pages, today and tomorrow, under a
 * tab strip, with the department name and a collapsible description above them. initView builds
 * the day keys and tab labels, links the tab strip to the ViewPager, creates one list fragment per
 * day through the router, and sizes the pager after layout. initData then requests today's
 * department info, and getDiagnoseTimeList fills the name and description. initView has to run
 * before initData because arrange_days is filled there, and deptId has to be set before either,
 * since both the fragments and the request read it.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.DiagnoseTime;
import com.brarivik.hospitalonline.bean.OutpatientArrange;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.config.MyConsumer;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.adapter.OutpatientListAdapter;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.OutPatientListFragment;
import com.brarivik.hospitalonline.utils.RxUtils;
import com.brarivik.hospitalonline.utils.ScreenUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class AppointmentOutPatientListActivity extends BaseActivity {

    RelativeLayout rlBack;//返回按钮
    TextView tvTitle;//标题
    TextView tvDeptName;//科室名称
    TextView tvDeptDesc;//科室描述
    TextView tvOutpatientDay;//挂号日期
    RelativeLayout rlArrow;//展开箭头布局
    MagicIndicator magicIndicator;//科室tag
    ViewPager vp;//日期页面
    NestedScrollView rootSc;

    /**
     * A single API proxy is made per activity instance from the shared Retrofit client, and the
     * request in getDiagnoseTimeList goes through it.
     */
    private AppointmentApi mAppointmentApi = RetrofitClient.getInstance().create(AppointmentApi.class);

    int deptId;//科室id

    /**
     * Both arrays stay null until initView fills them, with index 0 for today and 1 for tomorrow;
     * getCount in the navigator adapter returns 0 while tabNames is null.
     */
    private String[] tabNames;//tab标题
    private String[] arrange_days;//挂号日期

    private OutpatientListAdapter outpatientListAdapter;
    private List<DiagnoseTime> diagnoseTimeList = new ArrayList<>();

    /**
     * Starts false, so the description is first limited to four lines.
     */
    private boolean showAllInfo;//是否展开科室描述
    /**
     * Set from the theme's colorPrimary when the views are bound, and read when the tab titles and
     * the indicator are created, so it must already be set by then; a value of 0 would draw them
     * transparent.
     */
    int selectColor;
    int normalColor = Color.parseColor("#666666");

    /**
     * sdf gives the eight-digit year-month-day key sent to the fragments and the server, and sdf1
     * gives the month-day part of each tab label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");

    @Override
    protected int getPageLevel() {
        return 2;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_outpatient_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // throttleFirst lets the first tap through and drops further taps for one second, so a
        // quick double tap cannot call finish twice.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // Each accepted tap flips showAllInfo, and the 100 ms throttle drops repeated taps. The
        // expanded state uses 1000 lines as a practical no-limit and the collapsed state goes back
        // to 4. The arrow's selected state follows the flag.
        RxView.clicks(rlArrow)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showAllInfo = !showAllInfo;
                        rlArrow.setSelected(showAllInfo);
                        tvDeptDesc.setMaxLines(showAllInfo ? 1000 : 4);
                    }
                });

        // Both days come from one Calendar: today is formatted first, then one day is added, so
        // Calendar handles month and year rollover (the last day of a month becomes the 1st of the
        // next).
        Calendar calendar = Calendar.getInstance();
        String today = sdf.format(calendar.getTime());
        String today_info = "今天" + sdf1.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        String tomorrow = sdf.format(calendar.getTime());
        String tomorrow_info = "明天" + sdf1.format(calendar.getTime());
        // The two arrays must keep the same order, because tab i shows tabNames[i] and page i
        // loads arrange_days[i].
        tabNames = new String[]{today_info, tomorrow_info};
        arrange_days = new String[]{today, tomorrow};

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode divides the strip's width between the two titles.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return null == tabNames ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                colorTransitionPagerTitleView.setText(tabNames[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // index is captured separately for each title, so tapping a tab moves the pager to
                // the page at the same position.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE makes the underline as wide as its tab title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(selectColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragmentList = new ArrayList<>();
        // Each page comes from the same route with the department id and its own day; the cast
        // expects that route to produce an OutPatientListFragment.
        fragmentList.add((OutPatientListFragment) ARouter.getInstance()
                .build("/fragment/outpatient/list")
                .withInt("dept_id", deptId)
                .withString("arrange_day", arrange_days[0])
                .navigation());

        fragmentList.add((OutPatientListFragment) ARouter.getInstance()
                .build("/fragment/outpatient/list")
                .withInt("dept_id", deptId)
                .withString("arrange_day", arrange_days[1])
                .navigation());
        pagerAdapter.setFragments(fragmentList);
        vp.setAdapter(pagerAdapter);
        // With 2 pages this gives 5, which keeps both fragments alive, so neither page is
        // destroyed while the other is shown.
        vp.setOffscreenPageLimit(fragmentList.size() * 2 + 1);
        // Links scroll and selection events so the tab indicator follows swipes and page changes.
        ViewPagerHelper.bind(magicIndicator, vp);

        // Posting delays the sizing until after layout, when getBottom and getHeight return real
        // sizes instead of 0.
        magicIndicator.post(new Runnable() {
            @Override
            public void run() {
                dealWithViewPager();
            }
        });
    }

    private void dealWithViewPager() {
        // Gives the pager the height left below the title bar, the tab strip and the day row,
        // minus the navigation bar. For example, a 1920 px screen with a title bottom of 150, tabs
        // of 120, a day row of 90 and a nav bar of 126 gives 1920-150-120-90-126+1 = 1435 px.
        int titleBottom = ((View) tvTitle.getParent()).getBottom();
        int tabHeight = magicIndicator.getHeight();
        int outDayHeight = tvOutpatientDay.getHeight();
        ViewGroup.LayoutParams lp = vp.getLayoutParams();
        lp.height = ScreenUtils.getScreenHeight() - titleBottom - tabHeight - outDayHeight - ScreenUtils.getNavBarHeight() + 1;
        vp.setLayoutParams(lp);
    }

    @Override
    protected void initData() {
        // The dialog opened here is closed by the error or completion callback in
        // getDiagnoseTimeList; only today's key is requested.
        showLoadingDialog();
        getDiagnoseTimeList(arrange_days[0]);//默认今日
        // Selects the today page to match the data just requested.
        vp.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //获取出诊信息
    private void getDiagnoseTimeList(String arrange_day) {
        // The response only fills the department name and description. The loading dialog is
        // closed in both the error consumer and the completion action, so it goes away whichever
        // of the two the stream ends with.
        mAppointmentApi.getOutPatientPreConfirmInfo(deptId, arrange_day)
                .compose(bindToLifecycle())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new MyConsumer<OutpatientArrange>() {
                               @Override
                               public void acceptData(OutpatientArrange outpatientArrange) throws Exception {
                                   // A null name or description is shown as empty text.
                                   tvDeptName.setText(outpatientArrange.getDept_name() == null ? "" : outpatientArrange.getDept_name());
                                   tvDeptDesc.setText(outpatientArrange.getDept_info() == null ? "" : outpatientArrange.getDept_info());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   Logger.d(throwable);
                                   closeLoadingDialog();
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   closeLoadingDialog();
                               }
                           }
                );
    }
}
