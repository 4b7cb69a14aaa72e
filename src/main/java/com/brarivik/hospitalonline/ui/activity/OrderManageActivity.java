/*
 * Shows an order screen whose title comes from the activity and whose body is a ViewPager of
 * order-list fragments, with a tab indicator bound to it. initView builds the navigator from the
 * three tab names, using the gray and primary colors and a fixed-size line indicator. It then
 * fills the pager with one OrderListFragment fetched from the router with pay_status "00", and
 * hides the indicator. initData moves the pager to pageIndex, which the router injector fills from
 * the "index" extra.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.OrderListFragment;
import com.brarivik.hospitalonline.utils.SizeUtils;
import com.jakewharton.rxbinding2.view.RxView;

import butterknife.BindColor;
import butterknife.BindView;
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

public class OrderManageActivity extends BaseActivity {


    /**
     * Set by the generated injector from the "index" extra, and 0 when the extra is absent.
     */
    @Autowired(name = "index")
    int pageIndex;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * The navigator adapter takes both its tab count and its title texts from this array.
     */
    private String[] tabNames = new String[]{"全部", "待支付", "已支付"};
    /**
     * Color for unselected titles; the view binder fills selectColor from colorPrimary, and it
     * also colors the indicator line.
     */
    int normalColor = Color.parseColor("#666666");
    @ColorInt
    @BindColor(R.color.colorPrimary)
    int selectColor;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_order_manage;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // throttleFirst ignores further clicks for one second after the first, so a double tap
        // calls finish only once.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // The dimension is read in pixels and converted through SizeUtils.px2sp before it reaches
        // setTextSize.
        int normalSize = getResources().getDimensionPixelSize(R.dimen.text_size_normal);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                colorTransitionPagerTitleView.setText(tabNames[index]);
                colorTransitionPagerTitleView.setTextSize(SizeUtils.px2sp(normalSize));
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
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectColor);

                float indicatorWidth = getResources().getDimensionPixelSize(R.dimen.indicator_with);
                float indicatorHeight = getResources().getDimensionPixelSize(R.dimen.indicator_height);
                indicator.setLineWidth(indicatorWidth);
                indicator.setLineHeight(indicatorHeight);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();

        // The router builds the fragment for this path with pay_status "00" as an argument; the
        // cast requires the route to resolve to an OrderListFragment.
        OrderListFragment fragment2 = (OrderListFragment) ARouter.getInstance()
                .build("/fragment/order/list")
                .withString("pay_status", "00")
                .navigation();
        fragments.add(fragment2);
        adapter.setFragments(fragments);
        vp.setAdapter(adapter);
        // With one fragment this is 1 * 2 + 1 = 3, so every page the adapter holds stays alive off
        // screen.
        vp.setOffscreenPageLimit(fragments.size() * 2 + 1);
        // Binding forwards the pager's scroll and selection to the indicator, so it must run after
        // the pager has its adapter.
        ViewPagerHelper.bind(magicIndicator, vp);

        // The indicator is hidden after it is bound, so only the pager's page shows.
        magicIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // ViewPager clamps the index to its page count, so with the single fragment added in
        // initView any pageIndex lands on page 0.
        vp.setCurrentItem(pageIndex);
    }


}
