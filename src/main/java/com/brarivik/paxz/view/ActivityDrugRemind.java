/*
 * Shows a medication reminder whose message is built from a LocalAlarm in the "drugRemindBundle"
 * intent extra, with a fallback text when none is present. Right after the text is set,
 * loadContent starts repeating vibration and a looping alarm sound, and onDestroy stops both
 * however the screen is closed. The close button closes the screen and broadcasts the reminder
 * bundle back on the drug-remind action, while the cancel button only finishes.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarivik.paxz.BuildConfig;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.LocalAlarm;
import com.brarivik.paxz.tools.ToolsDataValidate;

import java.lang.reflect.Field;

/**
 * @Description: 用药提醒提示界面
 */
public class ActivityDrugRemind extends BaseActivity implements View.OnClickListener {

	// View
	private View titleV = null;
	private TextView titleTV = null;
	private TextView contentTV = null;
	private Button closeBtn = null;
	/**
	 * This button only calls finish(), so it sends no close broadcast; sound and vibration still
	 * stop in onDestroy.
	 */
	private Button btnCancel;

	// Parameter
	private String remindTag = null;
	/**
	 * Created lazily by playAlarm and kept so that stopAlarm can stop the same instance.
	 */
	private Ringtone ringtone = null;
	private Vibrator vib = null;
	private Bundle drugRemindBundle;

	@Override
	public void initTitle() {
		title = "提醒";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drug_remind);
		recoverData(savedInstanceState);
		initView();
		setListener();
		loadContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeCurrentActivity(new int[] { R.anim.no_anim, R.anim.no_anim });
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
	}

	@Override
	protected void onDestroy() {
		// Stopping here covers both the close and cancel paths, since each ends in destruction.
		stopAlarm();
		stopVibrate();
		super.onDestroy();
	}

	@Override
	public void initView() {
		titleV = this.findViewById(android.R.id.title);
		titleTV = (TextView) this.findViewById(R.id.activity_remind_tip_title_tv);
		contentTV = (TextView) this.findViewById(R.id.activity_remind_tip_content_tv);
		closeBtn = (Button) this.findViewById(R.id.activity_remind_tip_close_btn);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	/**
	 * 方法描述：监听
	 */
	@Override
	public void setListener() {
		closeBtn.setOnClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void loadContent() {
		// android.R.id.title may be absent from this layout, hence the null check.
		if (titleV != null) {
			titleV.setVisibility(View.GONE);
		}

		drugRemindBundle = getIntent().getBundleExtra("drugRemindBundle");
		if (drugRemindBundle != null) {
			// A LocalAlarm found here overrides any remindTag restored by recoverData.
			LocalAlarm drugRemind = drugRemindBundle.getParcelable("drugRemind");
			if (drugRemind != null) {
				// Commas in the reminder content become line breaks, so "A,B" is shown as "A" and
				// "B" on separate lines between the fixed lead-in and closing text.
				remindTag = "您设定的\n\n" + drugRemind.getRemindContent().replace(",", "\n") + "\n\n用药时间到啦";
			}
		}

		titleTV.setText("温馨提醒");
		if (ToolsDataValidate.isValidStr(remindTag)) {
			contentTV.setText(remindTag);
		} else {
			contentTV.setText("时间到啦！");
		}
		startVibrate();
		playAlarm();

		if (this.getWindow() != null && this.getWindow().getDecorView() != null) {
			this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}
		// API 11 added setFinishOnTouchOutside; disabling it keeps an outside touch from
		// dismissing the reminder while it rings.
		if (obtainSdkVersionCode() >= 11) {
			this.setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			remindTag = savedInstanceState.getString("remindTag");
		} else if (getIntent() != null) {
			remindTag = getIntent().getStringExtra("remindTag");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_remind_tip_close_btn:
			closeCurrentActivity(new int[] { R.anim.no_anim, R.anim.no_anim });
			sendRemindTipCloseBroadcast();
			break;
		}
	}

	/**
	 * 方法描述：播放通知声音
	 */
	private void playAlarm() {
		if (this.ringtone == null) {
			// BuildConfig.AT_RING picks the sound bundled in raw resources; otherwise the system's
			// default alarm sound is used.
			this.ringtone = RingtoneManager.getRingtone(this,
					BuildConfig.AT_RING ? Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio)
							: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)); // 创建系统通知对象
		}
		if (this.ringtone != null) {
			// Ringtone.setLooping exists from Android P; older versions fall back to the ring
			// stream and reflection-based looping.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				this.ringtone.setLooping(true);
			} else {
				this.ringtone.setStreamType(AudioManager.STREAM_RING); // 以响铃方式播放
				setRingtoneRepeat(this.ringtone);
			}
			this.ringtone.play();
		}
	}

	/**
	 * 设置重复播放
	 * 
	 * @param ringtone
	 */
	private void setRingtoneRepeat(Ringtone ringtone) {
		try {
			// 反射设置成员变量
			Field field;
			// Reaches the ringtone's internal mLocalPlayer MediaPlayer to loop it; if the field is
			// missing or inaccessible the stack trace is printed and the sound plays once.
			field = Ringtone.class.getDeclaredField("mLocalPlayer");
			field.setAccessible(true);
			try {
				MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
				mediaPlayer.setLooping(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：停止播放通知声音
	 */
	private void stopAlarm() {
		if (this.ringtone != null) {
			this.ringtone.stop();
		}
	}

	/**
	 * 方法描述：开启震动
	 */
	private void startVibrate() {
		if (vib == null) {
			vib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		}
		// Repeat index 1 restarts the pattern from its first 10 ms pulse, giving short pulses
		// about a second apart until stopVibrate cancels them.
		vib.vibrate(new long[] { 1000, 10, 1000, 10 }, 1);
	}

	/**
	 * 方法描述：停止震动
	 */
	private void stopVibrate() {
		if (vib != null) {
			vib.cancel();
		}
	}

	/**
	 * 发送事件提醒关闭广播
	 */
	private void sendRemindTipCloseBroadcast() {
		// When the intent carried no bundle the broadcast is sent bare; otherwise the same
		// reminder bundle travels with it.
		if (drugRemindBundle == null) {
			sendBroadcast(new Intent("com.brarivik.paxz.service.drugRemind"));
		}else{
			Intent intent = new Intent("com.brarivik.paxz.service.drugRemind");
			intent.putExtra("drugRemindBundle", drugRemindBundle);
			sendBroadcast(intent);
		}
	}

}
