/*
 * Runs a timed fetal heart monitoring session. The user picks a duration, and startWithSetTime
 * rebuilds the countdown. bindBlueService then binds the BLE or SPP service chosen by an intent
 * flag, and onServiceConnected hands the device and callback to that service and starts a
 * DataThread. Service callbacks feed refreshData, which stores the latest heart rate, contraction
 * and movement values on the main thread; the DataThread's timer samples those fields every 500 ms
 * into dataList, the chart and a Listener. unbindBluerService ends a session, and the submit
 * dialog calls saveData to build, classify and store a TxDataBean before opening
 * HeartUploadActivity.
 */
package com.taltavel.doppler.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.iknet.iknetbluetoothlibrary.util.ClsUtils;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.DeviceBean;
import com.taltavel.doppler.bean.TxDataBean;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.util.StringUtil;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.v2.mine.InputInfoActivity;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;
import com.taltavel.view.FhrView;
import com.taltavel.view.Listener;
import com.taltavel.view.ScrollFloatingButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State here is touched from three sides: service callbacks, the Timer thread inside DataThread,
 * and Runnables posted to mHandler. UI changes are routed back through mHandler or runOnUiThread.
 */
@SuppressLint("HandlerLeak")
public class HeartMonitorActivity extends MyBaseActivity {
	private TextView mGstv;
	private TextView mDowntimetv;
	private TextView mUptimetv;
	private TextView bpmTv;
	private TextView mTxltv;
	private TextView mTdtv;
	private EditText mSugartv;
	private EditText mSystolictv;
	private EditText mDiastolictv;
	private EditText mWeighttv;

	private FhrView mFhrview;
	private FrameLayout mBottom;
	private LinearLayout mTimelayout;
	private Button mStartbt, mStopBt;

	private ImageView batteryIg;
	private TextView batterytTv;
	private ScrollFloatingButton hmBt;
	private Button tocoBt;

	/**
	 * Session length in minutes, 15 by default. It is static and overwritten by startWithSetTime,
	 * so the value also persists into later instances. The countdown and the submit dialog text
	 * both read it.
	 */
	private static int MONITOR_TIME = 15;

	/**
	 * Latest sample values written by refreshData on the main thread; the DataThread timer copies
	 * whatever values are current every 500 ms, so one device packet may be sampled several times.
	 */
	private int heartRate;
	private int tocoWave;
	private int afmWave;
	private byte status = 0;

	/**
	 * Guards startListen so a second connection callback does not start a second DataThread.
	 */
	private boolean isListen = false;// 是否监听
	private DataThread dataThread;
	private BluetoothBaseService mBluetoothBaseService = null;// 蓝牙监听服务
	public boolean serveiceBindFlag = false;
	private BluetoothDevice mBtDevice;
	/**
	 * Compared ignoring case to "true" to pick BLE, otherwise SPP; bindBlueService and
	 * onServiceConnected call equalsIgnoreCase on it directly, so the launching intent must supply
	 * it.
	 */
	private String isBle = null;// 是否蓝牙BLE检测
	private AlertDialog mStopDialog1;
	private AlertDialog mStopDialog2;
	private AlertDialog mStopDialog3;
	/**
	 * isStart is true from bindBlueService until a bound service is unbound; isTimeout turns true
	 * when the countdown finishes. The stop button uses both to choose between the early-stop and
	 * submit dialogs.
	 */
	private boolean isTimeout = false;
	private boolean isStart = false;
	private Handler mHandler = new Handler();
	/**
	 * Elapsed seconds last shown by timeHandler; saveData turns it into the recorded duration.
	 */
	private int mCheckTimes;

	/**
	 * Sentinels: any nonzero rate is above 0 and below 1000, so the first real reading replaces
	 * both extremes.
	 */
	private int maxHeartRate = 0;// 最大胎心
	private int minHeartRate = 1000;// 最小胎心

	/**
	 * Every received fhr1 value, zeros included, because refreshData adds it before the zero
	 * filter; averages and the result classification use this list.
	 */
	private ArrayList<Integer> heartRates = new ArrayList<Integer>();

	/**
	 * startTime is taken when the service is bound, endTime whenever unbindBluerService runs.
	 */
	private long startTime,endTime;

	/**
	 * Samples appended every 500 ms by the timer task; cleared on each bind and handed whole to
	 * the saved TxDataBean.
	 */
	private LinkedList<Listener.TimeData> dataList = new LinkedList<Listener.TimeData>();

	/**
	 * Starts this screen with the caller's bundle, which carries the device, the BLE flag, the
	 * health-field extras and the device bean read later.
	 */
	public static void jumpTo(Activity context, Bundle mBundle) {
		Intent indent = new Intent(context,HeartMonitorActivity.class);
		if (mBundle != null) {
			indent.putExtras(mBundle);
		}
		context.startActivity(indent);
	}

	/**
	 * Reads the device and BLE flag from the intent, then sets up the title bar, start button and
	 * pre-filled fields; wires the stop, movement and contraction-reset buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsContext.changeStatusBarBg(this, 0, true);
		setContentView(R.layout.activity_heart_monitor);
		bpmTv=findViewById(R.id.activity_heart_monitor_bpmTv);
		mDowntimetv=findViewById(R.id.downTimeTv);
		mUptimetv=findViewById(R.id.upTimeTv);
		mTimelayout=findViewById(R.id.timeLayout);
		mStartbt=findViewById(R.id.startBt);
		mBottom=findViewById(R.id.bottom);
		mGstv=findViewById(R.id.activity_heart_monitor_gsTv);
		mTxltv=findViewById(R.id.activity_heart_monitor_txlTv);
		mTdtv=findViewById(R.id.activity_heart_monitor_tdTv);
		mFhrview=findViewById(R.id.activity_heart_monitor_fhrView);
		mWeighttv=findViewById(R.id.activity_heart_monitor_weightTv);
		mDiastolictv=findViewById(R.id.activity_heart_monitor_diastolicTv);
		mSystolictv=findViewById(R.id.activity_heart_monitor_systolicTv);
		mSugartv=findViewById(R.id.activity_heart_monitor_sugarTv);


		appTitleView = findViewById(R.id.title);

		mStopBt = (Button) findViewById(R.id.stopBt);

		mStopBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before a session starts only a toast is shown; once the countdown has ended the
				// submit dialog is offered, otherwise the early-stop dialog.
				if (isStart) {
					if (isTimeout) {
						showDialog2();
					} else {
						showDialog1();
					}
				} else {
					Toast.makeText(HeartMonitorActivity.this, "您还没开始监测", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		hmBt = (ScrollFloatingButton) findViewById(R.id.hm_beat);
		hmBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs both a bound service and a running DataThread, because the press is
				// counted on the thread's Listener and the command goes out through the service.
				if (mBluetoothBaseService == null || dataThread == null) {
					Toast.makeText(HeartMonitorActivity.this,
							getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
				} else {
					// Counted manually; refreshDataUI and saveData later read this same count, the
					// latter via the text field.
					dataThread.listener.beatTimes++;// 设置胎动次数
					mFhrview.addSelfBeat();// 设置胎动曲线
					mBluetoothBaseService.setFM();// 发送胎动命令
					mTdtv.setText(Integer.toString(dataThread.listener.beatTimes));
				}
			}
		});

		tocoBt = (Button) findViewById(R.id.tocoBt);
		tocoBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBluetoothBaseService == null) {
					Toast.makeText(HeartMonitorActivity.this,
							getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
				} else {
					mFhrview.addTocoReset();// 设置宫缩曲线
					// BLE gets a prebuilt command byte array for mode 1, SPP gets the raw mode 1;
					// if the flag is missing only the chart marker is added.
					if(isBle!=null){
						if (isBle.equalsIgnoreCase("true")) {
							byte modal = 1;
							byte[] cmd_value =FhrCommandMaker.tocoReset(modal);
							mBluetoothBaseService.setTocoResetBLE(cmd_value);

						} else {
							mBluetoothBaseService.setTocoResetSpp(1);// 发送宫缩调零命令
						}
					}

				}
			}
		});

		batteryIg = (ImageView) findViewById(R.id.ig_battery);
		batterytTv = (TextView) findViewById(R.id.tv_battery);

		initBlueData();
		initData();
	}
	private void initData() {
		appTitleView.setTitleText("胎心监测");

		// The title bar grows by the status bar height and each child is padded down by the same
		// amount, so its content sits below the status bar; for example, a 48 px bar with a 24 px
		// status bar becomes 72 px with 24 px top padding.
		int stateBarHeight = ToolsContext.getStateBarHeight(this);
		appTitleView.getLayoutParams().height = appTitleView.getLayoutParams().height + stateBarHeight;
		appTitleView.hideBottomLineV();
		appTitleView.getLeftBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
		appTitleView.getLeftBtn().setPadding(
				appTitleView.getLeftBtn().getPaddingLeft(),
				stateBarHeight,
				0,
				0
		);
		appTitleView.getRightBtn().getLayoutParams().height = appTitleView.getLayoutParams().height;
		appTitleView.getRightBtn().setPadding(
				0,
				stateBarHeight,
				0,
				0
		);
		appTitleView.getTitleTV().getLayoutParams().height = appTitleView.getLayoutParams().height;
		appTitleView.getTitleTV().setPadding(0,
				stateBarHeight,
				0,
				0
		);

		appTitleView.setBackgroundRes(R.mipmap.tx_mine_top_bg);
		appTitleView.setOnTitleViewClick(this);
		appTitleView.setRightBtnImageRes(R.mipmap.icon_tx_edit);

		mStartbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectCheckTimeDialog();
			}

		});

		mUptimetv.setText("0:00");
		mDowntimetv.setText("20:00");
		mTdtv.setTextColor(getResources().getColor(R.color.purple));
		mTxltv.setTextColor(getResources().getColor(R.color.blue));
		mGstv.setTextColor(getResources().getColor(R.color.green));

		// Missing extras fall back to 0, so the fields show 0.0 or 0 rather than staying empty.
		mSugartv.setText(""+getIntent().getFloatExtra("sugar",0f));
		mSystolictv.setText(""+getIntent().getIntExtra("systolic",0));
		mDiastolictv.setText(""+getIntent().getIntExtra("diastolic",0));
		mWeighttv.setText(""+getIntent().getFloatExtra("weight",0f));

	}

	private void initBlueData() {// 获取蓝牙信息
		// Both values come from the launching intent; mBtDevice is later used for pairing and
		// handed to the service.
		mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		isBle = getIntent().getStringExtra("android.bluetooth.device.extra.BLEMARK");
	}


	@Override
	public void onLeftBtnClick(View view) {
		onBackPressed();
	}

	@Override
	public void onRightBtnClick(View view) {

		// Opens the edit form with all current extras and request code 1001 so onActivityResult
		// can take the edited values back.
		Intent intent = new Intent(this, InputInfoActivity.class);
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("isEdit", true);
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edited extras are merged into this activity's own intent so that later reads, such as
		// the blood pressure fallback in parseBp and the sugar type in saveData, see the new
		// values.
		if (Activity.RESULT_OK == resultCode && 1001 == requestCode) {
			getIntent().putExtras(data.getExtras());
			mSugartv.setText(""+data.getFloatExtra("sugar",0f));
			mSystolictv.setText(""+data.getIntExtra("systolic",0));
			mDiastolictv.setText(""+data.getIntExtra("diastolic",0));
			mWeighttv.setText(""+data.getFloatExtra("weight",0f));
		}
	}

	@Override
	public void onBackPressed() {
		// Unbinding first stops the timers and the sampling thread before the screen closes.
		loge("onBackPressed ... ");
		unbindBluerService();
		closeCurrentActivity(null);
	}

	/**
	 * 绑定蓝牙服务
	 */
	private void bindBlueService() {
		// The same flag later decides the binder cast in onServiceConnected, so both places must
		// agree.
		Class serviceClass;// 服务类(BLE服务还是SPP服务)
		if (isBle.equalsIgnoreCase("true")) {
			serviceClass = BLEBluetoothService.class;
		} else {
			serviceClass = SPPBluetoothService.class;
		}
		// The flag is set right after the bind request, before the connection callback, so
		// unbindBluerService can release the binding even if connecting never completes.
		this.bindService(new Intent(this, serviceClass), mSCon, Context.BIND_AUTO_CREATE);
		serveiceBindFlag = true;
		startTime = System.currentTimeMillis();

		// Resets the chart and samples and enables the health fields for the new session;
		// heartRates and the extremes are not cleared here.
		mFhrview.clear();
		appTitleView.hideRightBtn();
		mSugartv.setEnabled(true);
		mSystolictv.setEnabled(true);
		mDiastolictv.setEnabled(true);
		mWeighttv.setEnabled(true);
		dataList.clear();
		mStartbt.setVisibility(View.GONE);
		mTimelayout.setVisibility(View.VISIBLE);

		// Starts the elapsed-time chain: timeHandler gets time 1 after one second and then
		// reschedules itself each second.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("time", 1);
		mDowntimetv.setText("20:00");
		mUptimetv.setText("00:00");
		isTimeout = false;
		isStart = true;
		msg.setData(bundle);
		timeHandler.sendMessageDelayed(msg, 1000);
		// dt here is the countdown just rebuilt by startWithSetTime with the chosen minutes.
		dt.start();
	}

	private void unbindBluerService() {
		// Only the binding part depends on being bound; the rest always runs, so repeated calls
		// from back, onDestroy and the dialogs just stop timers again.
		if (serveiceBindFlag) {
			this.unbindService(mSCon);
			serveiceBindFlag = false;
			isStart = false;
			mBluetoothBaseService = null;
		}
		appTitleView.showRightBtn();
		endTime = System.currentTimeMillis();
		mSugartv.setEnabled(false);
		mSystolictv.setEnabled(false);
		mDiastolictv.setEnabled(false);
		mWeighttv.setEnabled(false);
		// Stops sampling and saves the Listener, cuts the elapsed-time chain by removing pending
		// messages, and cancels the countdown.
		stopListen();
		timeHandler.removeMessages(1);
		dt.cancel();
		mStartbt.setVisibility(View.VISIBLE);
		mTimelayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding and timers if the screen is destroyed without going through back or
		// a dialog.
		unbindBluerService();
		mHandler = null;
	}

	// 蓝牙连接回调
	BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {// 服务回调
		// Compares the action with string resources. The read-start action only toasts and
		// returns. The read-failure action stops sampling and shows the failure dialog, and is
		// then also checked against the socket-failure text.
		@Override
		public void dispServiceStatus(String action) {
			LogUtil.d("dispServiceStatus -- " + action);
			String fail = getResources().getString(R.string.service_read_data_fail);//连接失败常量字符串
			String getSockeFail=getResources().getString(R.string.service_get_socket_fail);//蓝牙建立socket失败常量字符串

			if(getResources().getString(R.string.read_data_start).equals(action)){//开始读取数据
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("设备连接成功");
					}
				});
				return;
			}else if (action.equals(fail)) {
				stopListen();
				showConnectFail();// 意外数据断开
			}
			if(action.equals(getSockeFail)){//蓝牙建立socket失败
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("蓝牙连接失败，请尝试在系统设置中先配对蓝牙设备再进行测量");
						showConnectFail();
					}
				});
			}
		}

		@Override
		public void dispData(FhrData data) {// 实时数据返回
			// Logs each sample as JSON before handing it to refreshData.
			System.out.println("fwd:test----------->"+new Gson().toJson(data));

			refreshData(data);
		}

		@Override
		public void dispInfor(String infor) {

			logd("dispInfor -- "+infor);
		}
	};
	/**
	 * 蓝牙服务链接类
	 */
	private ServiceConnection mSCon = new ServiceConnection() {
		// 服务绑定成功后回调
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Attempts to pair with a fixed PIN through reflection helpers; any exception is
			// printed and ignored so the connection still proceeds.
			try {
				boolean ret=ClsUtils.setPin(mBtDevice.getClass(), mBtDevice, "1234"); // 手机和蓝牙采集器配对
				LogUtil.i("自动配对："+ret);
			} catch (Exception e) {
				e.printStackTrace();
			}

			LogUtil.d("onServiceConnected -- " + className.toString());

			// The cast must match the class bound in bindBlueService, which was chosen by the same
			// flag.
			if (isBle.equalsIgnoreCase("true")) {
				mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) binder).getService();
			} else {
				mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) binder).getService();
			}
			// Device and callback are set before start so the first data reaches mCallback;
			// sampling begins only once the service exists.
			mBluetoothBaseService.setBluetoothDevice(mBtDevice);
			mBluetoothBaseService.setCallback(mCallback);
			mBluetoothBaseService.start();
			startListen();
		}

		// 服务注销的时候回调
		public void onServiceDisconnected(ComponentName className) {
			// Later button presses then see a null service and show the Bluetooth toast.
			mBluetoothBaseService = null;
		}
	};

	private void showConnectFail() {
		// Posted to mHandler so the dialog is built on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				stopListen();
				showConnectFailDialog();
			}
		});

	}

	private void showConnectFailDialog() {
		// Built once and reused; the custom view is placed into the window after show(), and
		// tapping outside does not dismiss it.
		if (mStopDialog3 == null) {
			mStopDialog3 = new AlertDialog.Builder(this).create();
			mStopDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogVc = LayoutInflater.from(this).inflate(R.layout.dialog_tx,
					null);
			TextView title = (TextView) dialogVc.findViewById(R.id.dialog_tx_title);
			TextView content = (TextView) dialogVc
					.findViewById(R.id.dialog_tx_content);
			TextView mDt = (TextView) dialogVc.findViewById(R.id.dialog_tx_dt);
			Button bt1 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt1);
			Button bt2 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt2);
			title.setText("蓝牙断开");
			content.setText("蓝牙意外断开,数据读取失败,请重新监测!");
			mDt.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
			bt1.setText("重新监测");
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Discards the session: unbinds, resets the extremes and list, and restores
					// the idle layout.
					unbindBluerService();
					maxHeartRate = 0;
					minHeartRate = 1000;
					heartRates.clear();
					mStartbt.setVisibility(View.VISIBLE);
					mUptimetv.setText("0:00");
					mDowntimetv.setText("20:00");
					mTimelayout.setVisibility(View.GONE);
					mStopDialog3.cancel();
				}
			});
			mStopDialog3.show();
			mStopDialog3.getWindow().setContentView(dialogVc);
			mStopDialog3.setCanceledOnTouchOutside(false);
		} else {
			mStopDialog3.show();
		}
	}

	private void showDialog1() {
		// Early-stop dialog: the first button discards the session like the failure dialog, the
		// second only closes it and monitoring continues.
		if (mStopDialog1 == null) {
			mStopDialog1 = new AlertDialog.Builder(this).create();
			mStopDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogVc = LayoutInflater.from(this).inflate(R.layout.dialog_tx,
					null);
			TextView title = (TextView) dialogVc.findViewById(R.id.dialog_tx_title);
			TextView content = (TextView) dialogVc
					.findViewById(R.id.dialog_tx_content);
			TextView mDt = (TextView) dialogVc.findViewById(R.id.dialog_tx_dt);
			Button bt1 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt1);
			Button bt2 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt2);
			title.setText("断开监护");
			content.setText("您目前的监护时间不足以评判,请问是否需要继续监测还是重新监测?");
			mDt.setVisibility(View.GONE);
			bt1.setText("重新监测");
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					unbindBluerService();
					maxHeartRate = 0;
					minHeartRate = 1000;
					heartRates.clear();
					mStartbt.setVisibility(View.VISIBLE);
					mUptimetv.setText("0:00");
					mDowntimetv.setText("20:00");
					mTimelayout.setVisibility(View.GONE);
					mStopDialog1.cancel();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mStopDialog1.cancel();
				}
			});

			mStopDialog1.show();
			mStopDialog1.getWindow().setContentView(dialogVc);
			mStopDialog1.setCanceledOnTouchOutside(false);
		} else {
			mStopDialog1.show();
		}
	}

	private void showDialog2() {
		// Submit dialog. A 10-second countdown starts each time the dialog is shown and is
		// cancelled whenever the dialog is cancelled. The countdown's finish and the first button
		// both save the session and continue to the upload screen; the second button only closes
		// the dialog.
		if (mStopDialog2 == null) {
			mStopDialog2 = new AlertDialog.Builder(this).create();
			mStopDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View dialogVc = LayoutInflater.from(this).inflate(R.layout.dialog_tx,
					null);
			TextView title = (TextView) dialogVc.findViewById(R.id.dialog_tx_title);
			TextView content = (TextView) dialogVc
					.findViewById(R.id.dialog_tx_content);
			final TextView mDt = (TextView) dialogVc.findViewById(R.id.dialog_tx_dt);
			Button bt1 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt1);
			Button bt2 = (Button) dialogVc.findViewById(R.id.dialog_tx_bt2);
			title.setText("提交监护");
			content.setText("您目前的监护时间已满" + MONITOR_TIME
					+ "分钟,您是继续监测还是进入详情查看监测报告?");
			mDt.setVisibility(View.VISIBLE);
			bt1.setText("进入监测详情");

			// Shares the finish logic of the first button, so leaving the dialog alone for 10
			// seconds submits automatically.
			final CountDownTimer dt = new CountDownTimer(10000, 1000) {
				@Override
				public void onFinish() {
					unbindBluerService();
					TxDataBean vo = saveData();
					minHeartRate = 1000;
					maxHeartRate = 0;
					heartRates.clear();
					// saveData returns null when no samples exist; then the dialog just closes and
					// the screen stays open with the service already unbound.
					if (vo != null) {
						Intent intent = new Intent(HeartMonitorActivity.this,
								HeartUploadActivity.class);
						intent.putExtra("hisInfo", vo);
						intent.putExtra("bluetooth_device", getIntent().getExtras()
								.getSerializable("bluetooth_device"));
						startActivity(intent);
						finish();
					}
					mStopDialog2.cancel();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows whole seconds remaining, for example 7400 ms left shows 7.
					mDt.setText(millisUntilFinished / 1000 + "秒");
				}
			};

			mStopDialog2.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					dt.start();
				}
			});
			mStopDialog2.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dt.cancel();
				}
			});

			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dt.cancel();
					unbindBluerService();
					TxDataBean vo = saveData();
					minHeartRate = 1000;
					maxHeartRate = 0;
					heartRates.clear();
					if (vo != null) {
						Intent intent = new Intent(HeartMonitorActivity.this,
								HeartUploadActivity.class);
						intent.putExtra("hisInfo", vo);
						intent.putExtra("bluetooth_device", getIntent().getExtras()
								.getSerializable("bluetooth_device"));
						startActivity(intent);
						finish();
					}
					mStopDialog2.cancel();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mStopDialog2.cancel();
				}
			});

			mStopDialog2.show();
			mStopDialog2.getWindow().setContentView(dialogVc);
			mStopDialog2.setCanceledOnTouchOutside(false);
		} else {
			mStopDialog2.show();
		}
	}

	public void startListen(){
		// DataThread is created only on the false-to-true transition of isListen.
		if (isListen == false){
			isListen = true;
			dataThread = new DataThread();
				dataThread.start();

		}
	}

	public void stopListen(){
		// stopSelf cancels the timer and saves the Listener; dropping the reference lets the next
		// startListen create a fresh thread and Listener.
		isListen = false;
		if(dataThread!=null){
			dataThread.stopSelf();
			dataThread = null;
		}

	}

	/**
	 * run only schedules the Timer, so the thread itself ends at once; sampling then runs on the
	 * Timer's own thread, first at once and then every 500 ms, which is 120 samples per minute.
	 */
	private class DataThread extends Thread{
		Listener listener = new Listener();
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				// Snapshot of the latest device values, read from the Timer thread while
				// refreshData writes them on the main thread.
				Listener.TimeData data = new Listener.TimeData(heartRate,tocoWave,afmWave,status,0,0);
				// The list, chart and Listener receive each sample under one lock on the chart
				// view.
				synchronized (mFhrview) {
					dataList.add(data);
					mFhrview.addBeat(data);
					listener.addBeat(data);
				}
				refreshDataUI();//更新界面
			}
		};


		@Override
		public void run() {
			timer.schedule(timerTask,0,500);
		}

		/**
		 * Cancels both the task and the Timer so no sample is added after stopping, then saves the
		 * Listener.
		 */
		public void stopSelf(){
			timerTask.cancel();
			timer.cancel();
			listener.save();
		}
	}

	private void refreshDataUI()
	{
		// Runs on the main thread. The average includes zeros and uses integer division, for
		// example 140, 0 and 142 give 282 / 3 = 94; an average of 0 shows as dashes.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dataThread != null && dataThread.listener != null)
					mTdtv.setText("" + dataThread.listener.beatTimes);

				if (heartRates.size() > 0) {
					int sum = 0;
					for (Integer rate : heartRates) {
						sum += rate;
					}

					int txlValue = sum / heartRates.size();
					mTxltv.setText(txlValue == 0 ? "---" : txlValue+"");

					bpmTv.setText(heartRates.get(heartRates.size()-1)+"");

				}
				String gsStr = "---";
				// Contraction values outside 0 to 100 show as dashes.
				if (tocoWave<=100 && tocoWave>=0) {
					gsStr = tocoWave + "";
				}
				mGstv.setText(gsStr);
			}
		});
	}

	/**
	 * -1 means no battery level received yet in this activity.
	 */
	private byte devicePower=-1;

	public void refreshData(final FhrData fhrData) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// Runs posted on the main thread; the raw heart rate is stored and appended to
				// heartRates before the zero check below.
				heartRate = fhrData.fhr1;
				heartRates.add(heartRate);
				tocoWave =  fhrData.toco;
				afmWave = fhrData.afm;
				// Keeps the lowest level seen: readings 3, then 2, then 3 give 3, 2, 2, because a
				// higher later reading is overwritten with the stored minimum.
				if(devicePower==-1){
					devicePower=fhrData.devicePower;
				}else{// 保留已收到的最低电量值
					if(devicePower<=fhrData.devicePower){
						fhrData.devicePower=devicePower;
					}else{
						devicePower=fhrData.devicePower;
					}
				}

				// Levels 0 to 3 pick an icon; any other level leaves the current icon.
				switch (fhrData.devicePower) {
					case 0:

						batteryIg.setImageResource( R.drawable.icon_taltavel_battery_0);
						break;
					case 1:
						batteryIg.setImageResource(R.drawable.icon_taltavel_battery_1);
						break;
					case 2:

						batteryIg.setImageResource( R.drawable.icon_taltavel_battery_2);
						break;
					case 3:
						batteryIg.setImageResource( R.drawable.icon_taltavel_battery_3);
						break;
				}
				// Level is scaled from 0 to 3 into a percentage and truncated, for example 2 / 3 *
				// 100 = 66.67, shown as 66.
				float p = (float) fhrData.devicePower/ 3.0f * 100;
				int power = (int) p;
				batterytTv.setText("仪器电量剩余" + power + "%");

				LogUtil.i("胎心：" + heartRate);
				// Zero readings are kept in heartRates but never change the extremes.
				if(heartRate==0){
					LogUtil.i("胎心0被过滤");
					return;
				}
				// 当前胎心小于最小胎心时，更新最小胎心
				if (minHeartRate > heartRate) {

					minHeartRate = heartRate;
					LogUtil.i("当前最低胎心："+minHeartRate);
				}
				// 当前胎心大于最大胎心时，更新最大胎心
				if (maxHeartRate < heartRate) {
					maxHeartRate = heartRate;
				}
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the elapsed time as minutes and unpadded seconds, so 125 shows 2:5, then posts
			// a fresh message with time + 1; the chain stops only when removeMessages(1) clears
			// it.
			if (msg.what == 1) {
				Bundle b = msg.getData();
				int time = b.getInt("time");
				mCheckTimes = time;
				String text = time / 60 + ":" + time % 60;
				mUptimetv.setText(text);
				time += 1;
				msg.getData().putInt("time", time);
				Message to = new Message();
				to.what = 1;
				Bundle bundle = new Bundle();
				bundle.putInt("time", time);
				to.setData(bundle);
				sendMessageDelayed(to, 1000);
			}
		}
	};

	/**
	 * Default 15-minute countdown of 900000 ms; startWithSetTime replaces it before every bind,
	 * since bindBlueService is only reached from there.
	 */
	private CountDownTimer dt = new CountDownTimer(MONITOR_TIME * 60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			long time = millisUntilFinished / 1000;
			// Milliseconds become minutes and seconds, for example 754999 ms gives 754 s, shown as
			// 12:34.
			mDowntimetv.setText("" + (int) time / 60 + ":" + (int) time % 60);
		}

		@Override
		public void onFinish() {
			mDowntimetv.setText("0:00");
			// Marks the session as long enough, so the stop button now opens the submit dialog as
			// well.
			isTimeout = true;
			showDialog2();
		}
	};

	private TxDataBean saveData() {
		// With no samples the method only shows a toast and returns null, saving nothing.
		if(dataList!=null&&!dataList.isEmpty()){
			TxDataBean vo = new TxDataBean();
			// Blood sugar is stored as the sugar type extra, a colon, and the field text.
			vo.xue_tang_zhi = getIntent().getStringExtra("sugarType") + ":" + mSugartv.getText().toString();
			vo.shou_suo_ya = parseBp(mSystolictv, "systolic");
			vo.shu_zhang_ya = parseBp(mDiastolictv, "diastolic");
			vo.ti_zhong = mWeighttv.getText().toString();
			vo.zui_gao_tai_xin = maxHeartRate + "";
			vo.zui_di_tai_xin = minHeartRate + "";
			LogUtil.i("跳转时传递最低胎心："+minHeartRate);
			if(heartRates.size()>0){
				int sum =0;
				for(Integer rate:heartRates){
					sum+=rate;
				}

				vo.avg_heart = (sum / heartRates.size()) + "";
			}

			vo.dataList = dataList;
			vo.tai_dong = afmWave + "";
			vo.tai_dong_manual = mTdtv.getText().toString().trim();
			vo.gong_suo = tocoWave + "";

			// Key from the user object's text plus the current milliseconds, hashed with MD5.
			vo.fileKey = getRecordMd5();

			// Elapsed seconds as minutes and seconds, for example 905 gives 15 minutes 5 seconds.
			vo.data_record_time_cost = mCheckTimes / 60 + "分" + mCheckTimes % 60 + "秒";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			vo.data_record_start_time = format.format(new Date(startTime));
			vo.data_record_end_time = format.format(new Date(endTime));

			vo.upload_status = 1;

			// Needs the device bean passed in the intent; its bind id links the record to the
			// device.
			DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("bluetooth_device");
			vo.device_bind_id = deviceBean.device_bind_id;
			vo.patient_desc = "";
			// A minimum below 90 marks result 2. Otherwise the share of all stored readings below
			// 110 and above 160 decides it: either share of at least half gives 2, any such
			// reading gives 1, none gives 0. For example, 30 of 100 readings below 110 give 0.3,
			// so 1.
			if (minHeartRate < 90) {
				vo.data_record_result = 2;
			} else {
				float hightPer, lowPer;
				int hight = 0;
				int low = 0;
				// Zeros still in heartRates count as low readings here.
				for (Integer rate : heartRates) {
					if (rate < 110) {
						low++;
					}
					if (rate > 160) {
						hight++;
					}
				}
				lowPer = low / ((float) heartRates.size());
				hightPer = hight / ((float) heartRates.size());
				if (lowPer >= 0.5 || hightPer >= 0.5) {
					vo.data_record_result = 2;
				} else if (lowPer > 0 || hightPer > 0) {
					vo.data_record_result = 1;
				} else {
					vo.data_record_result = 0;
				}
			}

			// Adds due date and gestational week from the user's stored basic info, then saves the
			// record locally under the user's phone number.
			ModelUser user = BaseApplication.instance.getUser_2();
			TxInformationBean txInfor = TestDataUtil.getBascInfo(user.getMobilePhone());
			vo.expected_time = txInfor.expected_time;
			vo.dis_type = 0;
			vo.yun_zhou = txInfor.getYz().strYZ;
			TestDataUtil.saveTxData(user.getMobilePhone(), vo);
			return vo;
		}else{
			Toast.makeText(BaseApplication.instance, "暂无检测数据!", Toast.LENGTH_SHORT).show();
			return null;
		}

	}

	private int parseBp(EditText et, String key) {
		// Decimal input is truncated, so 120.7 becomes 120; unparsable text falls back to the
		// intent's integer extra, which onActivityResult may have updated.
		try {
			return (int) Float.parseFloat(et.getText().toString());
		} catch (NumberFormatException e) {
			return getIntent().getIntExtra(key, 0);
		}
	}

	private String getRecordMd5() {
		ModelUser user = BaseApplication.instance.getUser_2();
		String time = System.currentTimeMillis() + "";
		String value = user + time;
		return ToolsMD5.MD5(value.getBytes());
	}

	private void showSelectCheckTimeDialog() {
		// Five buttons share one listener; each button's tag holds its duration in minutes.
		final AlertDialog selDlg = new AlertDialog.Builder(this).create();
		selDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_txsel, null);

		TextView msgTV = (TextView) view.findViewById(R.id.dialog_tx_title);
		msgTV.setText("请选择检测时长:");

		View.OnClickListener setTimeClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only a positive tag closes the dialog and starts; a missing or non-positive tag
				// is logged and the dialog stays open.
				if (view.getTag() != null) {
					int tagTimes = StringUtil.str2Int((String) view.getTag());
					if (tagTimes > 0) {
						selDlg.cancel();
						startWithSetTime(tagTimes);
					} else {
						loge("showSelectCheckTimeDialog -- view.getTag() error : tag time = "
								+ tagTimes);
					}
				} else {
					loge("showSelectCheckTimeDialog -- view.getTag() is null : "
							+ view.getTag());
				}

			}
		};
		view.findViewById(R.id.dialog_tx_bt1).setOnClickListener(
				setTimeClickListener);
		view.findViewById(R.id.dialog_tx_bt2).setOnClickListener(
				setTimeClickListener);
		view.findViewById(R.id.dialog_tx_bt3).setOnClickListener(
				setTimeClickListener);
		view.findViewById(R.id.dialog_tx_bt4).setOnClickListener(
				setTimeClickListener);
		view.findViewById(R.id.dialog_tx_bt5).setOnClickListener(
				setTimeClickListener);

		selDlg.show();
		selDlg.getWindow().setContentView(view);
		selDlg.setCanceledOnTouchOutside(false);
	}

	private void startWithSetTime(int checkTimes) {
		// Sets the static duration first because the new countdown and the submit dialog text read
		// it; binding then starts the session.
		MONITOR_TIME = checkTimes;
		dt = new CountDownTimer(MONITOR_TIME * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long time = millisUntilFinished / 1000;
				mDowntimetv.setText("" + (int) time / 60 + ":" + (int) time % 60);
			}

			@Override
			public void onFinish() {
				mDowntimetv.setText("0:00");
				isTimeout = true;
				showDialog2();
			}
		};
		bindBlueService();
	}
}
