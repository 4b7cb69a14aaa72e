/*
 * Shows a user's heart measurement records as tabbed pages, with a ViewPager linked to a sliding
 * tab strip. The caller sets the public userId and measureWay fields before showing the fragment.
 * The fields survive recreation through the saved-state bundle. The pager adapter copies them into
 * each FragmentXinzhangRecordList it creates.
 */
package com.brarivik.paxz.view.heart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUPagerSlidingTabStrip;

/**
 * 类描述：心脏测量记录
 */

public class FragmentXinzhangRecord extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick {
    // 标志
    public static final String TAG = "FragmentXinzhangRecord";

    // 外界传入参数
    public String userId = null;
    /**
     * Both fields must be set before the view is created; with no saved state and a null userId,
     * recoverData shows a toast and closes the fragment.
     */
    public String measureWay = null;

    // 内部使用
    // Viewpager主页Adapter
    private AdapterViewPagerXzRecord xzAdapter = null;

    // UI控件
    private ViewPager xzRecordVP = null;
    private HaiWaiUPagerSlidingTabStrip xzRecordST = null;
    private HaiWaiUAppTitleView appTitleView = null;

    @Override
    public void initTitle() {
        title = "心脏测量记录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_xz_record, parentVG);

        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();

        return view;
    }

    @Override
    public void initView(View view) {
        /** 下面为通用布局控件 **/
        xzRecordST = (HaiWaiUPagerSlidingTabStrip) view.findViewById(R.id.fragment_xz_record_st);
        xzRecordVP = (ViewPager) view.findViewById(R.id.fragment_xz_record_vp);
        appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();

        xzAdapter = new AdapterViewPagerXzRecord(getChildFragmentManager());
        xzRecordVP.setAdapter(xzAdapter);
        // This keeps up to two pages on each side alive, but with a single title there is only one
        // page to keep.
        xzRecordVP.setOffscreenPageLimit(2);
        xzRecordST.setViewPager(xzRecordVP);
        xzRecordST.setDefaultStyle(obtainDisplayMetrics());
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        // Restored values overwrite whatever the fields hold, so after recreation the bundle, not
        // the caller, supplies userId and measureWay.
        if(savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            measureWay = savedInstanceState.getString("measureWay");
        } else if(userId == null) {
            showToast("缺少用户信息");
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putString("userId", userId);
            outState.putString("measureWay", measureWay);
        }
    }

    @Override
    public void hideKeyBoard() {}

    @Override
    public void onLeftBtnClick(View v) {
        switch (v.getId()) {
            // The left button closes the fragment only when the clicked view's id is the title
            // view's own id.
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    /////// 以下主页Fragment Adapter ///////

    /**
     * 记录页面Adapter
     **/
    private class AdapterViewPagerXzRecord extends FragmentStatePagerAdapter {

        /**
         * The length of titles drives getCount, so with one entry only position 0 is ever
         * requested and the other branches in getItem are not reached.
         */
        private final String[] titles = {"云报告"};

        public AdapterViewPagerXzRecord(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    FragmentXinzhangRecordList fragmentXzRecordList = new FragmentXinzhangRecordList();
                    // The fields are copied each time getItem runs, and FragmentStatePagerAdapter
                    // can call it again after a page is destroyed, so later changes to the fields
                    // reach re-created pages.
                    fragmentXzRecordList.userId = userId;
                    fragmentXzRecordList.measureWay = measureWay;
                    return fragmentXzRecordList;
                case 1:
                    return new Fragment();
            }
            return new Fragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
