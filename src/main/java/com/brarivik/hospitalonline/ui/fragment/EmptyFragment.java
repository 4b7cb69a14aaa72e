/*
 * A placeholder fragment that only inflates the fragment_empty layout; its view and data setup
 * hooks do nothing.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseFragment;

public class EmptyFragment extends BaseFragment {


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
