/*
 * Hosts three blood-pressure record lists as swipeable pages under a tab strip labelled all, day
 * and night. setListener does all the setup. It builds three FragmentXyRecord instances that share
 * the logged-in user's id and hide their own titles, with dayType "day" and "night" on the second
 * and third. It attaches them to a ViewPager through BaseFragmentPagerAdapter. A MagicIndicator
 * CommonNavigator draws one tab per tabNames entry, and ViewPagerHelper.bind keeps the tab
 * selection and the pager page in step, so tab order and fragment order must stay aligned.
 */
package com.brarivik.paxz.view.xy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivityFullScreen;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.base.BaseFragmentPagerAdapter;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.MColorTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ActivityXyRecordStatistics extends BaseActivityFullScreen {

    private MagicIndicator mSt;
    private ViewPager mVp;

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * Order must match fragmentList: index 0 is all, 1 is day, 2 is night. A tab click selects the
     * page with the same index.
     */
    private String[] tabNames = {"全部", "白天", "夜间"};
    /**
     * The selected tab text and the indicator line share this colour; unselected titles use
     * normalColor.
     */
    private int selectColor = Color.parseColor("#4B7AEA");
    private int normalColor = Color.parseColor("#666666");

    @Override
    protected int getContentLayout() {
        return R.layout.activity_xy_record_statistics;
    }

    /**
     * Left empty because the pages load their own content and setListener builds everything.
     */
    @Override
    public void loadContent() {

    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView)findViewById(R.id.paxz_app_title);
        appTitleView.setTitleText("血压记录");
        mSt = (MagicIndicator) findViewById(R.id.magic_indicator);
        mVp = findViewById(R.id.vp);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View view) {
                // Unlike the detail screen, the back button here calls finish directly instead of
                // going through onBackPressed.
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });

        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
        // The user id is converted to a string once and given to all three fragments.
        String userId = String.valueOf(application().getUser_2().getId());
        FragmentXyRecord allRecord = new FragmentXyRecord();
        // The all page leaves dayType unset, which is what sets it apart from the day and night
        // pages.
        allRecord.userId = userId;
        allRecord.hideTitle = true;
        FragmentXyRecord dayRecord = new FragmentXyRecord();
        dayRecord.userId = userId;
        dayRecord.hideTitle = true;
        dayRecord.dayType = "day";
        FragmentXyRecord nightRecord = new FragmentXyRecord();
        nightRecord.userId = userId;
        nightRecord.hideTitle = true;
        nightRecord.dayType = "night";
        // Added in the same order as tabNames, so tab i shows fragment i.
        fragmentList.add(allRecord);
        fragmentList.add(dayRecord);
        fragmentList.add(nightRecord);

        mVp.setAdapter(pagerAdapter);
        // A limit of 5 is more than the three pages, so ViewPager keeps every fragment alive while
        // switching tabs and none is rebuilt.
        mVp.setOffscreenPageLimit(5);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the full width instead of making them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Always 3 here, since tabNames is set inline and never reassigned.
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new MColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectColor);
                simplePagerTitleView.setText(tabNames[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each click listener keeps the position of its own
                        // tab.
                        mVp.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than the title's
                // width. Both sizes come from dimension resources converted to whole pixels.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectColor);
                float indicatorWidth = getResources().getDimensionPixelSize(R.dimen.indicator_with);
                float indicatorHeight = getResources().getDimensionPixelSize(R.dimen.indicator_height);
                indicator.setLineWidth(indicatorWidth);
                indicator.setLineHeight(indicatorHeight);
                return indicator;
            }
        });

        mSt.setNavigator(commonNavigator);

        // Binding passes the pager's scroll and selection events to the indicator, so swiping
        // moves the tab highlight as well.
        ViewPagerHelper.bind(mSt, mVp);
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }
}
