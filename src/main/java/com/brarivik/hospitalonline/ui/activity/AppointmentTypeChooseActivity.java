/*
 * Builds a two-tab pager: a MagicIndicator navigator draws one colour-changing title per name in
 * tabNames plus a line under the selected one, and a ViewPager holds the doctor-list and
 * department-list fragments in the same order. ViewPagerHelper keeps the indicator following page
 * swipes, and a title tap moves the pager. initData then opens the tab chosen by the index extra.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.AppointmentDeptListFragment;
import com.brarivik.hospitalonline.ui.fragment.AppointmentDoctorListFragment;
import com.brarivik.hospitalonline.utils.SizeUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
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

/**
 * 预约挂号：专家门诊（按医生）和专科门诊（按科室）两个标签，"index" 选定打开时的标签
 */
public class AppointmentTypeChooseActivity extends BaseActivity {
    /**
     * Kept as a field because the title click listeners and initData both move it after initView
     * returns.
     */
    private ViewPager vp;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_appointment_type_choose;
    }

    @Override
    protected void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        vp = findViewById(R.id.vp);
        tvTitle.setText(R.string.appointment_type_choose_title);
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // The order must match the fragments list below: index 0 is the doctor tab and index 1 the
        // department tab.
        final String[] tabNames = new String[]{getString(R.string.appointment_type_doctor), getString(R.string.appointment_type_dept)};
        // Unselected titles are grey and the selected one uses the primary colour;
        // ColorTransitionPagerTitleView blends between the two while swiping.
        final int normalColor = Color.parseColor("#666666");
        final int selectColor = ContextCompat.getColor(this, R.color.colorPrimary);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectColor);
                titleView.setText(tabNames[index]);
                // getDimensionPixelSize turns the dp resource into pixels and px2sp converts them
                // back, because setTextSize(float) takes sp units.
                titleView.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelSize(R.dimen.text_size_normal)));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the set width rather than at the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectColor);
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.indicator_with));
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.indicator_height));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new AppointmentDoctorListFragment());
        fragments.add(new AppointmentDeptListFragment());
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        vp.setAdapter(adapter);
        // With two fragments this is 1, so the off-screen tab stays alive and is not recreated on
        // each switch.
        vp.setOffscreenPageLimit(fragments.size() - 1);
        ViewPagerHelper.bind(magicIndicator, vp);
    }

    @Override
    protected void initData() {
        // The default of 0 opens the doctor tab and 1 the department tab; ViewPager clamps other
        // values into range.
        vp.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
