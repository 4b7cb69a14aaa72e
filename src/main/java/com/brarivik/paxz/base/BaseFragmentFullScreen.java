/*
 * Full-screen fragment base that inflates getContentLayout, runs the setup hooks in order, and
 * keeps the status bar translucent while resumed, clearing the translucency when the view is
 * destroyed. Every hook defaults to empty, so subclasses override only what they need.
 */
package com.brarivik.paxz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaeger.library.StatusBarUtil;

@SuppressWarnings("unused")
public abstract class BaseFragmentFullScreen extends BaseFragment {

    protected abstract int getContentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // parentVG is null, so the inflated layout's root is the returned view.
        View rootView = inflater.inflate(getContentLayout(), parentVG);

        recoverData(savedInstanceState);
        initView(rootView);
        setListener();
        loadContent();

        return rootView;
    }

    @Override
    public void onResume() {
        // Alpha 102 of 255 is a 40% dim on the translucent status bar; it is reapplied on every
        // resume.
        super.onResume();
        //设置状态栏透明
        StatusBarUtil.setTranslucent(getActivity(),
                102);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Alpha 0 removes the tint.
        StatusBarUtil.setTranslucent(getActivity(), 0);
    }

    @Override
    public void hideKeyBoard() {
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void recoverData(Bundle bundle) {
    }

    @Override
    public void setListener() {
    }
}
