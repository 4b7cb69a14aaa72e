/*
 * Shows one blood-oxygen record taken from the launching intent: a serialized record under "data",
 * or else a parcelable list item under "item". It fills the saturation, pulse and time fields, and
 * picks a status label, advice text and sometimes an icon from the whole-number saturation.
 * onCreate calls recoverData, initView, setListener and loadContent in that order. The title's
 * left button and system back both leave through closeCurrentActivity.
 */
package com.brarivik.paxz.view.xueyang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelUserXueYangRecord;
import com.brarivik.paxz.model.XueyangRecordListItem;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

public class ActivityXueYangRecordDetail extends BaseActivity implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick {
	private String recordId = null;
	
	/**
	 * Extras are copied only when non-null; initView expects them to carry either "data" or
	 * "item".
	 */
	public static void jumpTo(Activity activity, Bundle extras) {
		Intent intent = new Intent(activity, ActivityXueYangRecordDetail.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.xueyang_record_detail);
		
		recoverData(savedInstanceState);
		initView();
		
		// Must come after initView, because the listener and the title text both go to
		// appTitleView, which initView assigns.
		setListener();
		loadContent();
	}

	@Override
	public void recoverData(Bundle savedInstance) {
	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		String xueyang = "";
		String bpm = "";
		String uploadtime = "";
		String info = "";
		Intent intent = getIntent();
		ModelUserXueYangRecord modelUserXueYangRecord = (ModelUserXueYangRecord) intent.getSerializableExtra("data");
		int value = 0;
		if (modelUserXueYangRecord == null) {
			// Used only when "data" is absent.
			XueyangRecordListItem xueyangRecordListItem = intent.getParcelableExtra("item");
			xueyang = xueyangRecordListItem.getBlooddata();
			bpm = xueyangRecordListItem.getBpm();
			uploadtime = xueyangRecordListItem.getUploadtime();
			// The list item holds saturation as a string, so it is parsed as a double and
			// truncated: "96.7" gives 96.
			value = Double.valueOf(xueyangRecordListItem.getBlooddata()).intValue();
		} else {
			xueyang = String.valueOf(modelUserXueYangRecord.getSpO());
			bpm = String.valueOf(modelUserXueYangRecord.getPr());
			uploadtime = modelUserXueYangRecord.getDateTime();
			value = modelUserXueYangRecord.getSpO();
		}
		((TextView)findViewById(R.id.tv_xueyang)).setText(xueyang);
		((TextView)findViewById(R.id.tv_pr)).setText(bpm);
		TextView tvStatus = ((TextView)findViewById(R.id.tv_status));
		((TextView)findViewById(R.id.tv_datetime)).setText("测量时间: " + uploadtime);

		// Bands on the whole value: 90 to 94 is the near-low band and below 90 is the low band,
		// while 95 and above is normal. For example, 94 is near-low and 95 is normal.
		if (90 <= value && value < 95) {
			tvStatus.setText("偏低");
			Glide.with(this).load(R.mipmap.icon_xt_high).into(((ImageView)findViewById(R.id.img_status)));
			info = "您的血氧值正处于偏低状态，请您保持正常的生活作息，定期测量血氧。";
		} else if (value < 90) {
			tvStatus.setText("低");
			Glide.with(this).load(R.mipmap.icon_xt_high).into(((ImageView)findViewById(R.id.img_status)));
			info = "您的血氧值正处于低状态，请您及时就医！";
		} else {
			// This branch loads no image, so img_status keeps whatever the layout gives it.
			tvStatus.setText("正常");
			info = "您的血氧值正处于正常状态，请保持当前的生活作息，定期测量血氧";
		}
		((TextView)findViewById(R.id.tv_info)).setText(info);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText("血氧记录结果");
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Acts only when the clicked view has the title view's id.
		if (v.getId() == R.id.paxz_app_title) {
			onBackPressed();
		}
	}

	@Override
	public void onRightBtnClick(View v) {
		
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling with the base class's close.
		closeCurrentActivity(null);
	}

	@Override
	public void onClick(View v) {
		
	}

}
