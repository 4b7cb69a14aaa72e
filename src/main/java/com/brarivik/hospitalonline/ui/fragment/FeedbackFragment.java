/*
 * Shows the fragment_feedback layout with no view wiring or data loading; both setup hooks are
 * left empty.
 */
package com.brarivik.hospitalonline.ui.fragment;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseFragment;

public class FeedbackFragment extends BaseFragment {


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
