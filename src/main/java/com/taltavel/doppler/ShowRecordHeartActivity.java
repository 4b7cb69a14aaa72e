/*
 * Shows one saved heart-check record in a CheckHeartFragment placed in the R.id.fragment
 * container. initView creates the fragment with the shared mHandler, calls setMode(true) on it and
 * commits the transaction. If the intent carries "hisInfo", initData waits 200 ms on the same
 * handler, then loads the SaveCheckHeartBean for that record's key from TestDataUtil and passes it
 * to the fragment.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brarivik.paxz.R;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.bean.SaveCheckHeartBean;
import com.taltavel.doppler.bean.SaveHistoryInfo;
import com.taltavel.doppler.util.TestDataUtil;

/**
 * 胎心记录
 */
public class ShowRecordHeartActivity extends MyBaseActivity {

    private CheckHeartFragment mFragment;
    /**
     * Created on the UI thread; it is given to the fragment and also runs the delayed load, so
     * setHistoryData is called on the UI thread.
     */
    private Handler mHandler = new Handler();

    public static void jumpTo(Activity originActivity, Bundle bundle) {
        Intent mIntent = new Intent(originActivity, ShowRecordHeartActivity.class);

        if (null != bundle) {
            mIntent.putExtras(bundle);
        }

        originActivity.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_check_heart_hisrtory_acty);
        initView();

        initData();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setTitleText("记录详情");
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setOnTitleViewClick(this);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        mFragment = new CheckHeartFragment(mHandler);
        mFragment.setMode(true);
        // commit() only schedules the transaction, so the fragment is not yet attached when
        // onCreate returns.
        tx.replace(R.id.fragment, mFragment);
        tx.commit();
    }



    private void initData() {
        final Intent it = getIntent();
        if (null != it && it.hasExtra("hisInfo")) {


            //等打开fragment之后，再显示数据
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The record arrives as the Serializable that CheckHeartHistoryListActivity
                    // put under the same key; a null value skips loading.
                    SaveHistoryInfo his = (SaveHistoryInfo) it.getSerializableExtra("hisInfo");
                    if (null != his) {
                        SaveCheckHeartBean save = TestDataUtil.getSaveCheckHeartBean(his.getKey());
                        mFragment.setHistoryData(save);
                    }
                }
            }, 200);
        }

    }

    @Override
    public void onLeftBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        loge("onBackPressed ... ");
        closeCurrentActivity(null);
    }


}
