/*
 * An activity that inflates lyt_check_heart_acty in onCreate and does no other work of its own:
 * the BaseActivity hooks, onBackPressed, onRightBtnClick and the click switch all have empty
 * bodies. Other screens open it through the static jumpTo, passing an optional Bundle of extras.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class TestLytActivity extends BaseActivity implements
		View.OnClickListener,HaiWaiUAppTitleView.OnTitleViewClick {

	private TextView fhrTv, tocoTv, fmTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyt_check_heart_acty);
		
	}

	@Override
	public void initView() {
	}

	/**
	 * Starts this activity from the given one; a null bundle just means the Intent carries no
	 * extras.
	 */
	public static void jumpTo(Activity mActivity, Bundle bundle) {
		Intent intent = new Intent(mActivity, TestLytActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mActivity.startActivity(intent);
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {

	}

	@Override
	public void loadContent() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		default:
			break;
		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Only the title view's id leads to the back handling; clicks reported for any other id
		// are ignored.
		if (v.getId()==R.id.paxz_app_title) {
			onBackPressed();
		}
	}

	@Override
	public void onRightBtnClick(View v) {
	}

}
