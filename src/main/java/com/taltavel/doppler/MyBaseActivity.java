/*
 * Base activity that supplies empty bodies for BaseActivity's hooks and for the click and
 * title-bar callbacks, so subclasses override only the ones they use. logd and loge write to Log
 * under the runtime class's simple name and prefix each message with "mj-" and that name.
 */
package com.taltavel.doppler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class MyBaseActivity extends BaseActivity implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick {

    /**
     * getClass() returns the runtime class, so a subclass logs under its own name rather than
     * MyBaseActivity.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    protected void logd(String msg) {

        Log.d(TAG, "mj-"+TAG + " -- " + msg);
    }

    @Override
    protected void loge(String msg) {
        Log.e(TAG, "mj-"+TAG + " -- " + msg);
    }

    @Override
    public void initView() {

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
    public void onClick(View view) {

    }

    @Override
    public void onLeftBtnClick(View view) {

    }

    @Override
    public void onRightBtnClick(View view) {

    }
}
