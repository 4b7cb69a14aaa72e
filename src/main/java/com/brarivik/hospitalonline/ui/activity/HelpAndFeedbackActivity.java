/*
 * Shows two swipeable tabs, a help page and a feedback page, under a tab strip that follows the
 * pager. initView builds a navigator whose adapter makes one colored title for each entry in
 * tabNames and a fixed-size underline. It then fills a fragment pager with two fragments from the
 * router, in the same order as the names. ViewPagerHelper.bind moves the indicator as the pager
 * scrolls, and each title's click listener moves the pager. The titles and indicator read
 * selectColor, which the view binding fills in.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.FeedbackFragment;
import com.brarivik.hospitalonline.ui.fragment.HelpFragment;
import com.brarivik.hospitalonline.utils.SizeUtils;
import com.jakewharton.rxbinding2.view.RxView;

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

public class HelpAndFeedbackActivity extends BaseActivity {
    TextView tvTitle;
    ViewPager vp;
    MagicIndicator magicIndicator;
    RelativeLayout rlBack;
    /**
     * The order of these labels must match the order of the fragments added below, because title
     * index i selects pager page i.
     */
    private String[] tabNames = new String[]{"常见问题", "意见反馈"};
    /**
     * 正常状态文本颜色
     */
    int normalColor = Color.parseColor("#666666");
    /**
     * 选中状态文本颜色
     */
    int selectColor;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> finish());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);//模式，允许平均分配title的大小
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard gives zero tabs. Because tabNames is set where it is declared,
                // the count is 2.
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title fades between normalColor and selectColor as the pager scrolls. index
                // is final so that the click listener can capture it.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                colorTransitionPagerTitleView.setText(tabNames[index]);
                // The dimension resource is given in pixels, and TextView.setTextSize(float)
                // expects sp, so the value goes through px2sp first.
                colorTransitionPagerTitleView.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelSize(R.dimen.text_size_normal)));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the width set below, not the width of the
                // title.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(selectColor);
                float width = getResources().getDimensionPixelSize(R.dimen.indicator_with);
                float height = getResources().getDimensionPixelSize(R.dimen.indicator_height);
                linePagerIndicator.setLineWidth(width);//指示器宽度
                linePagerIndicator.setLineHeight(height);//指示器高度
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        BaseFragmentPagerAdapter pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();
        // The fragments are created from router paths and cast to their concrete classes, so the
        // cast throws if a path resolves to a different type.
        HelpFragment helpFragment = (HelpFragment) ARouter.getInstance().build("/fragment/help").navigation();
        FeedbackFragment feedbackFragment = (FeedbackFragment) ARouter.getInstance().build("/fragment/feedback").navigation();
        fragments.add(helpFragment);
        fragments.add(feedbackFragment);
        pagerAdapter.setFragments(fragments);
        vp.setAdapter(pagerAdapter);
        // With two fragments the limit is 2 * 2 + 1 = 5, which is more than the pages there are,
        // so both pages stay alive and keep their state when tabs switch.
        vp.setOffscreenPageLimit(fragments.size() * 2 + 1);
        // Links strip and pager so that swiping a page also moves the indicator and the title
        // colors.
        ViewPagerHelper.bind(magicIndicator, vp);
    }

    @Override
    protected void initData() {

    }
}
