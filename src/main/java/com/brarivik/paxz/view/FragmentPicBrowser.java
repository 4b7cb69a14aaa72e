/*
 * Shows a swipeable set of pictures from the URL array in picArray, with one FragmentPicDetail
 * page per entry. A caller sets picArray, and optionally a title through setFragmentType, before
 * the view is created. onCreateView then runs recoverData, initView, setListener and loadContent
 * in that order, each step using what the one before it set. The array is saved under "picList"
 * and read back on re-creation, and the title bar's left button closes the browser.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUWholeViewPager;

/**
 * 图片浏览 Fragment
 */
public class FragmentPicBrowser extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick {
    //log tag
    public static final String TAG = "FragmentPicBrowser";
    //标题
    private String mTitle = null;
    //类型
    private int mType = -1;
    //图片
    public String[] picArray = null;
    //图片列表适配器
    private AdapterViewPagerPic picAdapter = null;
    //图片列表
    private HaiWaiUWholeViewPager picVP = null;
    //标题栏
    private HaiWaiUAppTitleView appTitleView = null;

    /**
     * initTitle reads the stored title and falls back to the default heading when it is null.
     */
    public void setFragmentType(String title, int type) {
        this.mTitle = title;
        this.mType = type;
    }

    @Override
    public void initTitle() {
        //默认标题
        title = "图片浏览";
        if (mTitle != null) title = mTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pic_browser, parentVG);
        //加载传入参数
        recoverData(savedInstanceState);
        //初始化Views
        initView(view);
        //设置监听Listener
        setListener();
        //加载内容
        loadContent();
        //返回view
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存图片列表
        if (outState != null) {
            outState.putStringArray("picList", picArray);
        }
    }

    @Override
    public void initView(View view) {
        //标题栏
        appTitleView = view.findViewById(R.id.paxz_app_title);
        //初始化ViewPage
        picVP = view.findViewById(R.id.fragment_pic_browser_vp);
    }

    @Override
    public void setListener() {
        //设置标题栏点击Listener
        appTitleView.setOnTitleViewClick(this);
    }

    /**
     * The adapter is built from picArray as it is at this moment and keeps that reference, so
     * assigning a new array later does not change the pages until a new adapter is set. The pager
     * keeps three pages on each side of the current one, so nearby pictures are already created
     * when the user swipes to them.
     */
    @Override
    public void loadContent() {
        //设置标题
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();
        //初始化适配器
        picAdapter = new AdapterViewPagerPic(getChildFragmentManager(), picArray);
        //设置适配器
        picVP.setAdapter(picAdapter);
        //预加载数
        picVP.setOffscreenPageLimit(3);
    }

    @Override
    public void hideKeyBoard() {

    }

    /**
     * Saved state takes precedence over the array the caller supplied. On a first creation with no
     * array, a toast is shown and the fragment is closed; the remaining setup still runs, and
     * getCount then reports zero pages.
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {
        //如果存在页面缓存数据则从页面缓存中取,否则缺少图片时关闭页面
        if (savedInstanceState != null) {
            picArray = savedInstanceState.getStringArray("picList");
        } else {
            if (picArray == null) {
                showToast("缺少图片信息");
                closeCurrentFragment(null);
            }
        }
    }

    /**
     * Only a click reported for the title bar closes the browser; the right button does nothing.
     */
    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title://标题栏
                closeCurrentFragment(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title:
                break;
            default:
                break;
        }
    }

    /**
     * 图片浏览 PagerAdapter
     */
    private class AdapterViewPagerPic extends FragmentPagerAdapter {
        private String[] picArray = null;

        public AdapterViewPagerPic(FragmentManager fm, String[] picArray) {
            super(fm);
            this.picArray = picArray;
        }

        /**
         * Creates a new detail page for the URL at this position. FragmentPagerAdapter reuses
         * pages it has already created, so this runs only for a page not yet made.
         */
        @Override
        public Fragment getItem(int position) {
            //图片url
            String picUrl = picArray[position];
            FragmentPicDetail detail = new FragmentPicDetail();
            detail.picUrl = picUrl;
            return detail;
        }

        @Override
        public int getCount() {
            return picArray == null ? 0 : picArray.length;
        }
    }
}
