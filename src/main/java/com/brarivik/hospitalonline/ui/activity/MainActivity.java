/*
 * Hosts the three bottom-tab pages in a pager that can't be swiped, so the page changes only
 * through tab clicks, setCurrentItem calls or the forceJump event. Each page change calls
 * selectTab, which marks one tab selected in the primary colour and turns the others black.
 * initData starts the upgrade check service, onActivityResult passes three request codes on to the
 * home page, and back goes to backToDesktop instead of the default.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.event.CookieExpireEvent;
import com.brarivik.hospitalonline.bean.event.ExitEvent;
import com.brarivik.hospitalonline.bean.event.ForceJumpEvent;
import com.brarivik.hospitalonline.service.CheckUpgradeService;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.ui.base.BaseFragment;
import com.brarivik.hospitalonline.ui.base.BaseFragmentPagerAdapter;
import com.brarivik.hospitalonline.ui.component.NoScrollViewPager;
import com.brarivik.hospitalonline.ui.fragment.FocusOnDoctorListFragment;
import com.brarivik.hospitalonline.ui.fragment.HomeFragment;
import com.brarivik.hospitalonline.ui.fragment.PersonFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：主页面，底部三个标签：首页、慢病管理团队、我的
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab indices match the order of both the tabs array and the fragment list: 0 home, 1 the
     * doctor team list, 2 person.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_PERSON = 2;

    private NoScrollViewPager vp;
    private TextView[] tabs;
    /**
     * Kept so onActivityResult can forward results to this exact instance.
     */
    private HomeFragment homeFragment;

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initView() {
        vp = findViewById(R.id.vp);
        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_team), findViewById(R.id.tv_tab_person)};

        homeFragment = new HomeFragment();
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(new FocusOnDoctorListFragment());
        fragmentList.add(new PersonFragment());
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragmentList);
        // With swiping off, the tab row is the only user control for switching pages.
        vp.setNoScroll(true);
        // All three pages stay alive, so none is rebuilt (and re-registered) on a tab switch.
        vp.setOffscreenPageLimit(fragmentList.size() - 1);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Each listener captures its own final copy of i. The switch without animation still fires
        // onPageSelected, which updates the tabs.
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(position, false);
                }
            });
        }
        // onPageSelected does not fire for the initial page 0, so the first highlight is set by
        // hand.
        selectTab(TAB_HOME);
    }

    @Override
    protected void initData() {
        // 检查更新：CheckUpgradeService 查询新版本，广播给 UpgradeReceiver 打开升级页面
        startService(new Intent(this, CheckUpgradeService.class));
    }

    /**
     * Sets both the selected state and the text colour on every tab, so exactly one ends up
     * highlighted.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.colorPrimary : R.color.text_color_black));
        }
    }

    /**
     * Sent when leaving the appointment list: the main screen comes back on the profile tab, where
     * the appointment records are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceJump(ForceJumpEvent event) {
        vp.setCurrentItem(TAB_PERSON, false);
    }

    /**
     * 登录过期(code 110)：与退出登录相同，关闭所有页面并回到登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cookieExpire(CookieExpireEvent event) {
        EventBus.getDefault().post(new ExitEvent());
    }

    /**
     * HomeFragment starts the function-order and scan screens through this activity, so their
     * results are handed back to it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three codes are forwarded; any other request that HomeFragment starts needs
        // its code added here too.
        if (requestCode == 100 || requestCode == 101 || requestCode == 102) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes this activity through the
        // default path.
        backToDesktop();
    }
}
