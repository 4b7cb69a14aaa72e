/*
 * Shows the service terms string in a text view under a pink title bar whose left button goes
 * back. All setup happens in onCreate, so the four BaseActivity hooks are left empty.
 */
package com.taltavel.doppler.v2.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

/**
 * The fetal-monitor service terms, opened from the "mine" page.
 */
public class ItemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_item);
        TextView content = (TextView) findViewById(R.id.activity_tx_item_content);
        content.setText(R.string.tx_service_terms);
        // appTitleView is not declared here, so it is a field inherited from BaseActivity.
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        // The colour is set on the title view after it is found, overriding whatever the layout
        // gives it.
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setTitleText("服务条款");
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadContent() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {

    }
}
