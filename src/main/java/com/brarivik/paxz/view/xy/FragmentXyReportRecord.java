/*
 * Hosts a two-tab pager for one report: the first tab is a FragmentXyReportRecordList for
 * reportId, the second a FragmentWeb that loads a statistics page whose URL is built from reportId
 * and obtainUserId(). reportId must be set before the fragment is shown or come back from saved
 * state; otherwise a toast is shown and the page closes. The title bar's left button closes the
 * fragment.
 */
package com.brarivik.paxz.view.xy;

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
import com.brarivik.paxz.view.FragmentWeb;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUPagerSlidingTabStrip;

public class FragmentXyReportRecord extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick {
    public static final String TAG = "FragmentXyReportRecord";

    /**
     * Set by the creator and copied into both tab fragments when the adapter creates them.
     */
    public String reportId = null;

    private AdapterViewPagerXyReportRecord swAdapter = null;
    private ViewPager xyRecordVP = null;
    private HaiWaiUPagerSlidingTabStrip xyRecordST = null;

    private HaiWaiUAppTitleView appTitleView = null;

    public FragmentXyReportRecord() {
    }


    @Override
    public void initTitle() {
        this.title = "血压记录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_xy_report_record, parentVG);
        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Key must match the one read in recoverData.
            outState.putString("reportId", this.reportId);
        }
    }

    @Override
    public void initView(View view) {
        xyRecordST = view.findViewById(R.id.fragment_xy_report_record_st);
        xyRecordVP = view.findViewById(R.id.fragment_xy_report_record_vp);

        appTitleView = view.findViewById(R.id.paxz_app_title);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();

        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        swAdapter = new AdapterViewPagerXyReportRecord(getChildFragmentManager());
        xyRecordVP.setAdapter(swAdapter);
        // With only two pages, a limit of 2 keeps both tab fragments alive while switching tabs.
        xyRecordVP.setOffscreenPageLimit(2);
        xyRecordST.setViewPager(xyRecordVP);

        xyRecordST.setDefaultStyle(obtainDisplayMetrics());
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            reportId = savedInstanceState.getString("reportId");
        } else if (reportId == null) {
            showToast("缺少报告信息");
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onLeftBtnClick(View view) {
        if (view.getId() == R.id.paxz_app_title) {
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        if (view.getId() == R.id.paxz_app_title) {

        }
    }

    @Override
    public void hideKeyBoard() {

    }

    private class AdapterViewPagerXyReportRecord extends FragmentStatePagerAdapter {
        /**
         * The tab count and tab titles both come from this array, so getCount returns 2.
         */
        private final String[] titles = {"报告记录列表", "报告记录统计"};

        public AdapterViewPagerXyReportRecord(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab fragment gets reportId at the moment it is created; any position outside 0
            // and 1 yields a blank Fragment.
            switch (position) {
                case 0:
                    FragmentXyReportRecordList fragment0 = new FragmentXyReportRecordList();
                    fragment0.reportId = reportId;

                    return fragment0;
                case 1:
                    FragmentWeb fragment1 = new FragmentWeb();
                    // For reportId "r1" the URL ends in "?reportId=r1&seeUserId=" followed by the
                    // value from obtainUserId().
                    fragment1.currentURL = WebHttpRequest.HTTP_BASE_URL +
                            "/mobile/user/xy/report/queryMobileUserXyReportRecordCountMV.do"
                            + "?reportId=" + reportId +
                            "&seeUserId=" + obtainUserId();

                    return fragment1;
            }

            return new Fragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
