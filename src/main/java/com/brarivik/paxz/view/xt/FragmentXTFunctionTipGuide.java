/*
 * Shows the Xt standard tip as a full page over the activity container, with one close button that
 * removes the fragment. ActivityXtManage adds it under the TAG constant.
 */
package com.brarivik.paxz.view.xt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;

public class FragmentXTFunctionTipGuide extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FragmentXTFunctionTipGuide";

    @Override
    public void initTitle() {
        title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With a non-null root, LayoutInflater.inflate attaches the layout to parentVG and returns
        // parentVG, so the close button is looked up inside that container.
        View view = inflater.inflate(R.layout.fragment_xt_function_tip_guide, parentVG);

        initView(view);
        setListener();

        return view;
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        // The close listener is set here, so setListener below has nothing left to do.
        view.findViewById(R.id.fragment_function_tip_guide_close_btn).setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onClick(View v) {
        // The view id is checked even though the close button is the only view registered with
        // this listener.
        if (v.getId() == R.id.fragment_function_tip_guide_close_btn) {
            closeCurrentFragment(null);
        }
    }
}
