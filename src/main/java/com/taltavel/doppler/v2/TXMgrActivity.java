/*
 * Hosts two tabs, heart monitoring and history, under a title bar stretched to sit beneath the
 * status bar. onCreate builds the views and the tab listener and, on Android 6.0 and up, requests
 * coarse location if it is not granted. Selecting a tab changes the title text, and a successful
 * result for request code 1 switches to the history tab.
 */
package com.taltavel.doppler.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.ArrayList;

/**
 * 胎心监护界面
 */
public class TXMgrActivity extends BaseActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    /**
     * Request code passed to requestPermissions for the coarse location request.
     */
    private final int PERMISSION_REQUEST_COARSE_LOCATION = 2817;// 权限请求码

    /**
     * 跳转到胎心监护界面
     */
    public static void jumpTo(Activity mContext) {
        // Starts the activity from the given caller; no extras are passed.
        Intent it = new Intent(mContext, TXMgrActivity.class);
        mContext.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsContext.changeStatusBarBg(TXMgrActivity.this, 0, true);
        setContentView(R.layout.activity_tx_main);
        initView();
        setListener();

        // 在android 6.0之后,获取地理位置信息需要添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On older versions the permission comes with the install, so only newer versions need
            // this runtime check.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                // Shown as soon as the request is made, before the user has answered it.
                Toast.makeText(TXMgrActivity.this, "权限申请中,请稍后再扫描", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK with request code 1 moves the pager; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // 返回后转到历史记录
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // appTitleView is not declared in this class, so it comes from BaseActivity.
        appTitleView = findViewById(R.id.tx_main_title);
        int stateBarHeight = ToolsContext.getStateBarHeight(this);// 状态栏高度处理
        // Grows the title bar by the status bar height, e.g. 150 px plus 60 px gives 210 px.
        appTitleView.getLayoutParams().height = appTitleView.getLayoutParams().height + stateBarHeight;
        appTitleView.hideBottomLineV();
        appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        // The buttons and title take the full new height with top padding equal to the status bar
        // height, so their content sits below the status bar; the left button keeps its existing
        // left padding.
        appTitleView.getLeftBtn().setPadding(appTitleView.getLeftBtn().getPaddingLeft(), stateBarHeight, 0, 0);
        appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getRightBtn().setPadding(0, stateBarHeight, 0, 0);
        appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
        appTitleView.getTitleTV().setPadding(0, stateBarHeight, 0, 0);
        appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
        appTitleView.setTitleText("设备搜索");
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                // The left title button behaves the same as the back key.
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {
                // 暂不处理
            }
        });
        appTitleView.hideBottomLineV();
        mTab = findViewById(R.id.tx_tab);
        mViewPager = findViewById(R.id.tx_viewPager);
        // A limit of 2 with only two pages keeps both pages alive.
        mViewPager.setOffscreenPageLimit(2);
        // 设置选项卡
        fragments.add(new HeartFragment());
        fragments.add(new HistoryFragment());
        // Page order is heart, then history; onActivityResult and the tab listener both rely on
        // index 1 being history.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Not calling super keeps pages attached when they leave the screen.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }
        };
        mViewPager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewPager);
        // Custom tab views, each with its own text and icon, replace the default tab titles.
        View heart = LayoutInflater.from(this).inflate(R.layout.layout_tx_item, null);
        ((TextView) heart.findViewById(R.id.tabTitle)).setText("胎心");
        ((ImageView) heart.findViewById(R.id.tabIcon)).setImageResource(R.drawable.bg_tab_heart_icon);
        // getTabAt only returns a tab here because setupWithViewPager has already created one tab
        // per page.
        mTab.getTabAt(0).setCustomView(heart);
        View history = LayoutInflater.from(this).inflate(R.layout.layout_tx_item, null);
        ((TextView) history.findViewById(R.id.tabTitle)).setText("历史");
        ((ImageView) history.findViewById(R.id.tabIcon)).setImageResource(R.drawable.bg_tab_history_icon);
        mTab.getTabAt(1).setCustomView(history);
        appTitleView.setTitleText("设备搜索");
    }

    @Override
    public void setListener() {
        // Both tabs make the title bar visible and set its text: position 0 shows device search
        // and position 1 shows history monitoring.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    appTitleView.setVisibility(View.VISIBLE);
                    appTitleView.setTitleText("设备搜索");
                } else if (position == 1) {
                    appTitleView.setVisibility(View.VISIBLE);
                    appTitleView.setTitleText("历史监测");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page references when the activity is destroyed; fragments is null from then
        // on.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
