/*
 * Shows an alert screen when a reminder fires. The message comes from the "remindTag" string, read
 * from saved state or else from the launching intent, with a default text when it is not valid.
 * The default alarm ringtone and a repeating vibration start in loadContent and are stopped in
 * onDestroy. onDestroy also broadcasts a close action, so a receiver learns whenever the screen is
 * destroyed. Back and the close button both finish it with no animation.
 */
package com.brarivik.paxz.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.tools.ToolsDataValidate;

/**闹钟提醒Activity
 * 
 *
 */
public class ActivityRemindTip extends BaseActivity implements View.OnClickListener{
	/**闹钟数据*/
	private Bundle drugRemindBundle;
	/**闹钟提醒标志*/
	private String remindTag = null;
	
	/**提醒*/
	private Ringtone r = null;
	/**
	 * Fetched lazily in startVibrate and reused by stopVibrate.
	 */
	private Vibrator vib = null;
	
	/**标题*/
	private View titleV = null;
	
	/**标题栏TextView*/
	private TextView titleTV = null;
	/**内容TextView*/
	private TextView contentTV = null;
	/**知道*/
	private Button closeBtn = null;

	@Override
	public void initTitle() {
		title="提醒";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_remind_tip);
		recoverData(savedInstanceState);
		
		initView();
		setListener();
		loadContent();
	}
	@Override
	public void recoverData(Bundle savedInstanceState) {
		// Saved state takes priority over the launching intent, which is read when the state holds
		// no tag. Neither source is required, so remindTag may stay null.
		if(savedInstanceState != null){
			remindTag = savedInstanceState.getString("remindTag");
		}
		if(remindTag == null && getIntent() != null){
			remindTag = getIntent().getStringExtra("remindTag");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				closeCurrentActivity(new int[]{R.anim.no_anim,R.anim.no_anim});
				return true;
			}
			return false;
	};
		
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Both stop methods do nothing when nothing was started, so teardown also runs cleanly if
		// loadContent never reached them.
		stopAlarm();
		stopVibrate();
		sendRemindTipCloseBroadcast();
		super.onDestroy();
	}


	@Override
	public void initView() {
		// The window's own framework title view may be absent, hence the null check before hiding
		// it.
		titleV = findViewById(android.R.id.title);
		
		titleTV = (TextView)findViewById(R.id.activity_remind_tip_title_tv);
		
		contentTV = (TextView)findViewById(R.id.activity_remind_tip_content_tv);
		
		closeBtn = (Button)findViewById(R.id.activity_remind_tip_close_btn);
	}
	
	@Override
	public void setListener() {
		closeBtn.setOnClickListener(this);

	}


	@Override
	public void loadContent() {
		if(titleV != null){
			titleV.setVisibility(View.GONE);
		}
		
		titleTV.setText("温馨提醒");
		if(ToolsDataValidate.isValidStr(remindTag)){
			contentTV.setText(remindTag);
		}else{
			contentTV.setText("时间到啦！");
		}
		//震动并播放音乐
		startVibrate();
		playAlarm();
		
		if(getWindow() != null && getWindow().getDecorView() != null){
			getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}
		// setFinishOnTouchOutside exists from API level 11. With false, a touch outside the window
		// does not dismiss the alert, so it closes only through the button or back.
		if(obtainSdkVersionCode() >= 11){
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.activity_remind_tip_close_btn:
			closeCurrentActivity(new int[]{R.anim.no_anim,R.anim.no_anim});
			break;

		default:
			break;
		}
	}
	
	
	/************************************************************提醒方式******************************************************************/
	/**播放提醒音乐*/
	private void playAlarm(){
		//播放声音
		if(r == null){
			// The ringtone is resolved once and reused. getRingtone may return null, so play is
			// guarded.
			Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			r = RingtoneManager.getRingtone(this, notificationUri);
		}
		if(r != null){
			r.play();
		}
	}
	
	/**停止提醒音乐*/
	private void stopAlarm(){
		if(r != null){
			r.stop();
		}
	}
	/**开始震动*/
	private void startVibrate(){
		//震动
		if(vib == null){
			vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		}
		// The pattern alternates off and on times in milliseconds: wait 1000, buzz 10, wait 1000,
		// buzz 10. Repeat index 1 loops from the first buzz until cancel is called.
		vib.vibrate(new long[]{1000,10,1000,10},1);
	}
	
	/**停止震动*/
	private void stopVibrate(){
		if(vib != null){
			vib.cancel();
		}
	}
	
	/**发送闹钟停止广播*/
	private void sendRemindTipCloseBroadcast(){
		Intent intent = new Intent();
		// The action string must match the receiver's intent filter exactly, or the close goes
		// unnoticed.
		intent.setAction("com.brarivik.paxz.service.remindTipClose");
		sendBroadcast(intent);
	}

	
}
