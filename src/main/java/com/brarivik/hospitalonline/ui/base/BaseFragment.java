/*
 * Base for the app's fragments: onCreateView inflates the subclass layout, binds views, injects
 * ARouter extras and registers with EventBus, and onViewCreated then calls initConfig, initView
 * and initData in that order. Visibility changes reported by pager hints, show/hide and
 * resume/pause all feed the onVisible and onInvisible hooks. onDestroy undoes the binding and
 * registration and ends in the destroy hook. Helpers start activities, including the web page,
 * with a slide-in transition unless a custom pair of animations is given.
 */
package com.brarivik.hospitalonline.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.event.ExitEvent;
import com.brarivik.paxz.view.ActivityWeb;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends RxFragment {

    /**
     * Latest state written by the visibility callbacks below.
     */
    private boolean isVisible;
    protected Unbinder unbinder;

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        ARouter.getInstance().inject(this);
        // onCreateView runs again whenever the view is recreated, and EventBus rejects registering
        // the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initConfig();
        initView();
        initData();
    }

    protected BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }


    /**
     * A pager adapter can call this before onCreateView, so onVisible and onInvisible may run
     * before any view is bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with the other callbacks, the hooks can fire more than once for one appearance,
        // for example from both onResume and setUserVisibleHint.
        isVisible = true;
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        onInvisible();
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is still null if onCreateView never ran.
        if (null != unbinder) unbinder.unbind();
        EventBus.getDefault().unregister(this);
        destroy();
    }

    protected void destroy() {

    }

    /**
     * @param url         Url
     * @param bundle      数据载体
     * @param requestCode 请求码
     */
    public void enterWebForResult(String url, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), ActivityWeb.class);
        // The URL is stored under "URL" before the bundle's entries are merged, so a "URL" key
        // inside the bundle replaces it.
        intent.putExtra("URL", url);
        intent.putExtras(bundle);
        startIntentForResult(intent, requestCode, null);
    }

    public void startIntentForResult(Intent intent, int requestCode, int[] animBox) {
        startActivityForResult(intent, requestCode);
        // Example: on API 28 obtainSdkVersionCode returns 28, which is at least 5 (ECLAIR), so the
        // transition override runs.
        if (obtainSdkVersionCode() >= Build.VERSION_CODES.ECLAIR) {
            // Only an array of exactly two resource ids is used, as enter and exit animations;
            // null or any other length falls back to sliding in from the right with no exit
            // animation.
            if (null != animBox && animBox.length == 2) {
                // getActivity() is null once the fragment is detached, and then no transition is
                // set.
                if (null != getActivity()) {
                    getActivity().overridePendingTransition(animBox[0], animBox[1]);
                }
            } else {
                if (null != getActivity()) {
                    getActivity().overridePendingTransition(R.anim.activity_appear_from_right, R.anim.no_anim);
                }
            }
        }
    }

    protected final int obtainSdkVersionCode() {
        // Versions below DONUT (4) are reported as CUPCAKE (3), so the result is never below 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
            return Build.VERSION.SDK_INT;
        else {
            return Build.VERSION_CODES.CUPCAKE;
        }
    }

    /**
     * 带动画的跳转Activity
     *
     * @param intent  Intent
     * @param animBox 动画
     */
    public void startIntent(Intent intent, int[] animBox) {
        // Same transition rules as startIntentForResult, without a request code.
        startActivity(intent);
        if (obtainSdkVersionCode() >= Build.VERSION_CODES.ECLAIR) {
            if (null != animBox && animBox.length == 2) {
                if (null != getActivity()) {
                    getActivity().overridePendingTransition(animBox[0], animBox[1]);
                }
            } else {
                if (null != getActivity()) {
                    getActivity().overridePendingTransition(R.anim.activity_appear_from_right, R.anim.no_anim);
                }
            }
        }
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    protected abstract void initData();

    private void initConfig() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(ExitEvent event) {

    }

}
