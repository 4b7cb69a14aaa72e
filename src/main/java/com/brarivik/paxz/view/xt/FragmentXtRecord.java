/*
 * Shows the blood glucose record screen: a title bar plus a tab strip bound to a ViewPager with
 * three child pages, each of which receives this screen's userId. onCreateView runs recoverData,
 * initView, setListener and loadContent in that order, and the later steps use the views that
 * initView looks up. The caller sets userId and hideTitle before the screen is shown.
 * onSaveInstanceState stores both so that a recreated instance restores them. If there is no saved
 * state and userId is still null, a toast is shown and the fragment closes itself.
 */
package com.brarivik.paxz.view.xt;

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
 * 血糖记录
 */
public class FragmentXtRecord extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick{
    public static final String TAG = "FragmentXtRecord";

    public String userId = null;
    public boolean hideTitle;

    private AdapterViewPagerXyRecord xtAdapter = null;

    private ViewPager xtVP = null;
    private HaiWaiUPagerSlidingTabStrip xyRecordST = null;
    private HaiWaiUAppTitleView appTitleView = null;

    @Override
    public void initTitle() {
        title = "血糖记录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_xt_record, parentVG);

        // This runs before initView because initView reads the restored hideTitle to set the title
        // bar's visibility.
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
            // These keys must match the ones read back in recoverData.
            outState.putString("userId", userId);
            outState.putBoolean("hideTitle", hideTitle);
        }
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            // The current field value is the default, so a bundle without the key leaves hideTitle
            // unchanged.
            hideTitle = savedInstanceState.getBoolean("hideTitle", hideTitle);
        } else {
            // The missing-user check only runs on a fresh start; a restored bundle that holds a
            // null userId is not checked.
            if (userId == null) {
                showToast("缺少用户信息");
                closeCurrentFragmentUseDefaultAnim();
            }
        }
    }

    @Override
    public void initView(View contentView) {
        xyRecordST = (HaiWaiUPagerSlidingTabStrip) contentView.findViewById(R.id.fragment_xt_record_st);
        xtVP = (ViewPager) contentView.findViewById(R.id.fragment_xt_record_vp);

        appTitleView = (HaiWaiUAppTitleView) contentView.findViewById(R.id.paxz_app_title);
        // hideTitle lets a host screen drop this bar, for example when it already shows its own
        // title.
        appTitleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);


    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();


        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        xtAdapter = new AdapterViewPagerXyRecord(getChildFragmentManager());
        xtVP.setAdapter(xtAdapter);
        // With three pages, a limit of 3 keeps every page alive once it has been created, so
        // switching tabs does not rebuild a page or reload its data.
        xtVP.setOffscreenPageLimit(3);
        xyRecordST.setViewPager(xtVP);
        xyRecordST.setDefaultStyle(obtainDisplayMetrics());
    }

    @Override
    public void onLeftBtnClick(View leftBtn) {
        switch (leftBtn.getId()) {
            // Only a click whose view carries the title view's id closes the screen; other ids
            // fall through.
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View rightBtn) {
        switch (rightBtn.getId()) {
            case R.id.paxz_app_title:
                break;
        }
    }

    @Override
    public void hideKeyBoard() {

    }

    /**
     * The pager adapter builds each page on demand in getItem. FragmentStatePagerAdapter may later
     * destroy a page and recreate it through getItem.
     */
    private class AdapterViewPagerXyRecord extends FragmentStatePagerAdapter {
        /**
         * The order of this array fixes each page's position and the tab count; position 1 is the
         * before/after-meal page.
         */
        private final String[] titles = { "每日变化", "餐前/餐后", "表格记录" };

        public AdapterViewPagerXyRecord(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // This plain Fragment is returned only for a position outside 0..2, which getCount
            // never produces.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0: {
                    FragmentXtRecordDayChange dayChange = new FragmentXtRecordDayChange();
                    // userId is read when the page is created, so a page built later gets whatever
                    // value the field holds then.
                    dayChange.userId = FragmentXtRecord.this.userId;
                    fragment = dayChange;
                    break;
                }
                case 1: {
                    FragmentXtRecordMealBeforeAfter mealBeforeAfter = new FragmentXtRecordMealBeforeAfter();
                    mealBeforeAfter.userId = FragmentXtRecord.this.userId;
                    fragment = mealBeforeAfter;
                    break;
                }
                case 2: {
                    FragmentXtRecordForm recordForm = new FragmentXtRecordForm();
                    recordForm.userId = FragmentXtRecord.this.userId;
                    fragment = recordForm;
                    break;
                }
                default:
                    break;
            }

            return fragment;
        }
    }
}
