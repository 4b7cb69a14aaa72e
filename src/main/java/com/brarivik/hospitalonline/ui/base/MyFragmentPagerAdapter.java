/*
 * Supplies ViewPager pages from a list of any Fragment type; getCount is 0 until setFragments is
 * called, and FragmentPagerAdapter calls getItem only for positions whose fragment it has not
 * created.
 */
package com.brarivik.hospitalonline.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragmentList) {
        // Only the reference is stored; the pager sees a changed list after notifyDataSetChanged.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        if(fragmentList == null || fragmentList.size()==0)return null;
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        if(fragmentList==null)return 0;
        return fragmentList.size();
    }
}
