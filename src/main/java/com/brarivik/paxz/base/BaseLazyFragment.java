/*
 * Base fragment for lazy loading: each time the visibility hint is set, it records the state in
 * isVisible and calls either onVisible, which runs the subclass's lazyLoad, or onInVisible. The
 * remaining BaseFragment hooks get empty bodies, so subclasses override only what they need.
 */
package com.brarivik.paxz.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * Fragment的View加载完毕的标记
     */
    protected boolean isViewPrepared;

    /**
     * Fragment对用户可见的标记
     */
    protected boolean isVisible;

    protected boolean hasLoadData;

    /**
     * 根据可见状态决定是否懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The state is read back from the superclass rather than taken from the argument, and
        // lazyLoad runs again on every switch to visible, not just the first.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    /**
     * Fragment数据的懒加载
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 由用户定义具体懒加载什么数据
     */
    public abstract void lazyLoad();

    protected void onInVisible() {
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void loadContent() {

    }
}
