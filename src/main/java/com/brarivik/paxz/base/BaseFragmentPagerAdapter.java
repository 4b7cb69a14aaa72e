/*
 * Pager adapter serving fragments from a list that can be swapped; a null list reports zero pages.
 */
package com.brarivik.paxz.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 封装fragment适配器
 */
@SuppressWarnings("unused")
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> fragmentList = null;

    public BaseFragmentPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    /**
     * Only stores the list; no change notification is sent.
     */
    public void setFragments(List<BaseFragment> fragments) {

        this.fragmentList = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // A null or empty list yields null; a position past the end throws from List.get.
        if (fragmentList != null && fragmentList.size() != 0)
            return fragmentList.get(position);

        return null;
    }

    @Override
    public int getCount() {

        return fragmentList == null ? 0 : fragmentList.size();
    }
}
