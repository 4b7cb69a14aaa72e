/*
 * Base fragment that supplies empty bodies for BaseFragment's hooks, hideKeyBoard and the click
 * and title-bar callbacks, so subclasses override only the ones they need. logd and loge tag and
 * prefix each message with the runtime class's simple name, without any extra prefix.
 */
package com.taltavel.doppler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class MyBaseFragment extends BaseFragment implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick {
    /**
     * Computed per instance, so each subclass logs under its own class name.
     */
    private String LOG_TAG = getClass().getSimpleName();


    protected void logd(String msg) {
        Log.d(LOG_TAG, LOG_TAG + " -- " + msg);
    }

    protected void loge(String msg) {
        Log.e(LOG_TAG, LOG_TAG + " -- " + msg);
    }

    @Override
    public void initView(View paramView) {

    }

    @Override
    public void setListener() {

    }


    @Override
    public void loadContent() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onClick(View paramView) {

    }

    @Override
    public void onLeftBtnClick(View view) {

    }

    @Override
    public void onRightBtnClick(View view) {

    }
}
