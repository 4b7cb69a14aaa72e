/*
 * Shows a list of appointments inside a ViewPager under a tab strip, and on back returns to the
 * main screen. Routed extras supply apt_type and pageIndex, and view binding supplies the views
 * and selectColor. initView then builds the tab navigator from four titles, creates one list
 * fragment through the router with apt_type, and hides the strip. initData selects the page given
 * by pageIndex. Both methods read these injected fields, so injection and binding must run before
 * them.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.event.ForceJumpEvent;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.fragment.AppointmentListFragment;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 挂号管理
 */
public class AppointmentManageActivity extends BaseActivity {
    /**
     * Tab labels. Their count drives getCount, while the pager below holds a single fragment.
     */
    private String[] tabNames;
    int normalColor;
    /**
     * Not set in this class. The view binding fills it from R.color.colorPrimary, and it reads 0
     * until then.
     */
    int selectColor;

    @Autowired
    String apt_type;

    /**
     * Stays 0 when the intent has no "index" extra, because the injector falls back to this
     * field's value.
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

    public AppointmentManageActivity() {
        tabNames = new String[]{"全部", "待就诊", "已取消", "已失效"};
        normalColor = Color.parseColor("#666666");
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_appointment_manage;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());

        // throttleFirst passes the first click and drops further clicks for one second. A quick
        // double tap therefore runs onBackPressed once.
        RxView.clicks(rlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The null guard yields zero tabs rather than a crash if tabNames is ever unset.
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectColor);
                simplePagerTitleView.setText(tabNames[index]);
                // setTextSize takes sp, so the pixel value of text_size_normal is converted with
                // SizeUtils.px2sp to keep the intended size.
                simplePagerTitleView.setTextSize(SizeUtils.px2sp(getResources().getDimensionPixelSize(R.dimen.text_size_normal)));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final for each title. Tapping the third title, for
                        // example, selects pager item 2.
                        vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width read below instead of matching
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectColor);
                float width = getResources().getDimensionPixelSize(R.dimen.indicator_with);
                float height = getResources().getDimensionPixelSize(R.dimen.indicator_height);
                indicator.setLineWidth(width);
                indicator.setLineHeight(height);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        List<BaseFragment> fragments = new ArrayList<>();
        // The fragment is built from the router path, with apt_type forwarded as an argument. The
        // cast requires that this route yields an AppointmentListFragment.
        fragments.add((AppointmentListFragment) ARouter.getInstance().build("/fragment/appointment/list").withString("apt_type", apt_type).navigation());
        adapter.setFragments(fragments);
        vp.setAdapter(adapter);
        // With one fragment this is 1*2+1 = 3, which is more than the page count, so every page
        // stays alive when off screen.
        vp.setOffscreenPageLimit(fragments.size() * 2 + 1);
        ViewPagerHelper.bind(magicIndicator, vp);

        // The strip stays bound to the pager but is set GONE, so it is neither drawn nor given
        // layout space.
        magicIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // ViewPager clamps the index to the pages it has. With one fragment, a pageIndex of 2 ends
        // on page 0.
        vp.setCurrentItem(pageIndex);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a ForceJumpEvent(true) is posted on the default bus
        // before the route to /activity/main is started. finish then closes this screen.
        super.onBackPressed();
        EventBus.getDefault().post(new ForceJumpEvent(true));
        ARouter.getInstance().build("/activity/main").navigation();
        finish();
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }
}
