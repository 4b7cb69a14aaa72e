/*
 * A bottom-anchored dialog with two tabs, today and tomorrow, each holding an outpatient list
 * fragment for the same doctor. onCreateView inflates and binds the layout, then makes the window
 * full width, content height, bottom-aligned and transparent. onViewCreated then builds the date
 * labels, the tab navigator and the pager. tabNames and arrange_days share indexes, so tab i, its
 * title and fragment i all refer to the same day. doctorId and isTeam come from the argument
 * injection or from setDoctorId, and they reach the child fragments only if set before
 * onViewCreated runs.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.OutPatientListFragment;
import com.jakewharton.rxbinding2.view.RxView;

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

public class LentivirusDialog extends DialogFragment {

    /**
     * Passed unchanged to both child list fragments under the same key.
     */
    @Autowired(name = "doctor_id")
    int doctorId;

    @Autowired(name = "paxz_doctor_id")
    int paxzDoctorId;

    @Autowired(name = "hide_arrange")
    boolean hideArrange;

    @Autowired(name = "is_team")
    boolean isTeam;

    @Autowired(name = "from_scan")
    boolean fromScan;

    /**
     * Any injected value is replaced by today's key in onViewCreated.
     */
    @Autowired(name = "arrange_day")
    String arrange_day;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.indicator_container)
    MagicIndicator magicIndicator;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Filled together in onViewCreated: index 0 is today and index 1 is tomorrow, as display text
     * and as yyyyMMdd keys.
     */
    private String[] tabNames;
    private String[] arrange_days;

    private View rootView;
    private Unbinder unbinder;

    /**
     * sdf gives the compact day key sent to the fragments, and sdf1 gives the month-and-day text
     * shown in the tab titles.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");

    int normalColor = Color.parseColor("#666666");
    /**
     * Set by the generated view binding from the primary color resource, so it stays 0 until
     * ButterKnife.bind runs in onCreateView.
     */
    int selectColor;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window's content view is passed only so the layout params resolve; attachToRoot is
        // false, so the view is returned rather than added here.
        rootView = inflater.inflate(R.layout.view_lentivirus_time_layout, (ViewGroup) window.findViewById(android.R.id.content), false);
        unbinder = ButterKnife.bind(this, rootView);
        // Outside taps do not close the dialog, which leaves the close icon and a back press,
        // since cancelable is not changed.
        getDialog().setCanceledOnTouchOutside(false);
        // Removes the default window background so only the inflated layout's own background is
        // drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // throttleFirst drops repeat taps within one second, so quick double taps call dismiss
        // only once.
        RxView.clicks(ivClose).throttleFirst(1, TimeUnit.SECONDS).subscribe(event -> dismiss());

        Calendar c = Calendar.getInstance();
        String today = sdf.format(c.getTime());
        String today_info = "今天" + sdf1.format(c.getTime());

        // Adding one day to DAY_OF_MONTH rolls over into the next month or year, e.g. the last day
        // of a month gives the first day of the next.
        c.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = sdf.format(c.getTime());

        tabNames = new String[]{today_info, "明天" + sdf1.format(c.getTime())};
        arrange_days = new String[]{today, tomorrow};
        arrange_day = arrange_days[0];

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the two titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView ctpt = new ColorTransitionPagerTitleView(context);
                ctpt.setNormalColor(normalColor);
                ctpt.setSelectedColor(selectColor);
                ctpt.setText(tabNames[index]);
                ctpt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                // A tap on a title moves the pager. ViewPagerHelper.bind below makes the indicator
                // follow swipes in the other direction.
                ctpt.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return ctpt;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_NORMAL);
                indicator.setColors(selectColor);
                // Both sizes are resource dimensions converted to whole pixels before being handed
                // over as floats.
                float indicatorWidth = getContext().getResources().getDimensionPixelSize(R.dimen.lentivirus_indicator_width);
                float indicatorHeight = getContext().getResources().getDimensionPixelSize(R.dimen.indicator_height);
                indicator.setLineWidth(indicatorWidth);
                indicator.setLineHeight(indicatorHeight);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        List<BaseFragment> list = new ArrayList<>();
        // Both fragments come from the same router path with the same doctor and team flag and
        // differ only in the day key. The cast assumes the path resolves to
        // OutPatientListFragment.
        OutPatientListFragment fragment = (OutPatientListFragment) ARouter.getInstance().build("/fragment/outpatient/list")
                .withInt("doctor_id", doctorId)
                .withString("arrange_day", arrange_days[0])
                .withBoolean("is_team", isTeam)
                .navigation();

        OutPatientListFragment fragment2 = (OutPatientListFragment) ARouter.getInstance().build("/fragment/outpatient/list")
                .withInt("doctor_id", doctorId)
                .withString("arrange_day", arrange_days[1])
                .withBoolean("is_team", isTeam)
                .navigation();

        list.add(fragment);
        list.add(fragment2);
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps both list fragments alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(list.size());
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Only fragments built later in onViewCreated see these values, so call this before the
     * dialog's view is created.
     */
    public void setDoctorId(int doctorId, boolean isTeam) {
        this.doctorId = doctorId;
        this.isTeam = isTeam;
    }
}
