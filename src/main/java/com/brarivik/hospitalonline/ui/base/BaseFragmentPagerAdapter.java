/*
 * Supplies a ViewPager with BaseFragment pages from the list given to setFragments;
 * FragmentPagerAdapter keeps each created fragment and asks getItem only for positions it has not
 * created yet.
 */
package com.brarivik.hospitalonline.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragmentList;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragmentList) {
        // Only the reference is stored; a pager already using this adapter sees a new list after
        // notifyDataSetChanged.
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
