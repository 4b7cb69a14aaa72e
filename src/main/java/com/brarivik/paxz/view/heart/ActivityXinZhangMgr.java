/*
 * Drives a single-lead ECG recording session, from choosing a Bluetooth device to uploading the
 * finished trace. A device comes either from the launching intent or from a server lookup by the
 * user's phone number, and then the BluetoothEngine connects to it. The engine's frames reach
 * handleMessage through a BaseHandler, which feeds the drawing view, the battery and contact
 * labels, and a one-second timer capped at four hours. Stopping with enough data chains several
 * steps, each started from the previous one's callback: record upload, local zip, cloud-storage
 * upload, file-link update and collect-complete. Network calls go through TaskWebAsync, and their
 * tags route the shared onTask* callbacks.
 */
package com.brarivik.paxz.view.heart;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.bluetooth.BluetoothEngine;
import com.brarivik.paxz.bluetooth.ParaProtocol;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.ToolsZip;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.view.FragmentEntityMall;
import com.brarivik.paxz.view.FragmentFunctionTipGuide;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUDialogXDSelectMode;
import com.brarivik.paxz.widget.HaiWaiUPagerSlidingTabStrip;
import com.brarivik.paxz.widget.HaiWaiUXdtRealDrawView;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.taltavel.doppler.util.KS3Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views, the title bar, web tasks, dialogs, the Bluetooth engine,
 * the wear-mode dialog and the draw view's average-rate updates, so most flow enters through these
 * overridden callbacks.
 */
public class ActivityXinZhangMgr extends BaseActivity
		implements HaiWaiUAppTitleView.OnTitleViewClick, View.OnClickListener,
		TaskWebAsync.OnWebAsyncTaskListener,HaiWaiUDialogToast.OnDialogToastListener,
		HaiWaiUDialogEnsure.OnDialogEnsureListener,BaseHandler.OnHandleMsgListener,
		BluetoothEngine.OnBluetoothEngineListener,HaiWaiUDialogXDSelectMode.OnDialogXDModeListener,
		HaiWaiUXdtRealDrawView.UpdateAvgXlListener, HaiWaiUDialogEnsure.OnDialogEnsureCancelListener
{
	/**
	 * This is the only request code that onRequestPermissionsResult checks.
	 */
	private static final int ACCESS_LOCATION = 1;//定位权限请求 requestCode
    private static final String TAG = "ActivityXinZhangMgr";
    private LinearLayout backIV;
    private static final String DIALOG_TAG_BT_NOT_SUPPORT = "DIALOG_TAG_BT_NOT_SUPPORT";
	private static final String DIALOG_TAG_BUY_BT_XZ_DEVICE = "DIALOG_TAG_BUY_BT_XZ_DEVICE";

	private static final String TASK_TAG_GET_DEVICE_BIND_ID = "TASK_TAG_GET_DEVICE_BIND_ID";

	private static final String TASK_TAG_COLLECT_COMPLETE = "TASK_TAG_COLLECT_COMPLETE";
	private static final String DIALOG_TAG_UPLOAD_XD_DATA = "DIALOG_TAG_UPLOAD_XD_DATA";
	private ViewPager xzManageVP = null;
	private HaiWaiUPagerSlidingTabStrip xzManageST = null;
	private FragmentXinzhangRealMeasure xzRealFragment = null;
	private FragmentXinzhangCardMeasure xzCardFragment = null;

	@Override
	public void initTitle() {
		title = "单导联心电";
	}

	private HaiWaiUXdtRealDrawView xdtDrawV = null;

	/**
	 * True from startMeasure until measureEnd. It decides whether the start button starts or
	 * stops, and whether the first data frame starts the timer.
	 */
	private boolean isStart = false;
	private BluetoothEngine btEngine = null;
	/**
	 * These three hold empty strings until loadContent reads the intent or queryBTInfoComplete
	 * fills them from the server. queryBTInfoComplete starts measuring only when all three are
	 * non-empty.
	 */
	private String mBtDeviceID = "";
	private String mBtDeviceBindID = "";
	private String mBtDeviceName = "";
    /**
     * Returns true only when Bluetooth is already on. Otherwise it asks the engine to enable it
     * and returns false, so a caller must not assume the adapter is ready right after a false
     * result.
     */
    public boolean openBt() {
        if(btEngine.isBtEnable()) {
            return true;
        } else {
            btEngine.openBt();
            return false;
        }
    }
	/**
	 * Limit in seconds, counted by BtTimerTask at one tick per second: 14400 / 3600 = 4 hours,
	 * which matches the "/ 4:00:00" shown in the time label.
	 */
	private int maxMeasureTime = 14400;
	/**
	 * Elapsed seconds. BtTimerTask writes it on the Timer thread and the UI thread reads it.
	 * measureEnd resets it to 0.
	 */
	private int timeSecond = 0;
	/**
	 * Non-null only while the elapsed-time counter runs. handleMessage uses a null value to detect
	 * the first valid frame of a session.
	 */
	private Timer btTimer = null;
	private TimerTask timerTask = null;
	/**
	 * Stays empty until the mode dialog reports "hand" (SC) or "stick" (XT). It is passed to the
	 * draw view.
	 */
	private String wearMode = "";
	/**
	 * Engine messages are delivered here and dispatched to handleMessage, because this activity is
	 * also the handler's listener.
	 */
	private BaseHandler handler = new BaseHandler(this, this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsContext.changeStatusBarBg(this, 0, true);
		super.setContentView(R.layout.activity_xz_manage_new);
        // Keeps the display on for the whole session, since a recording can run up to four hours.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// initView must run before setListener and loadContent, because both use the views it
		// looks up (loadContent writes deviceNameTV).
		recoverData(savedInstanceState);
        initView();
		setListener();
		loadContent();
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
	}

	private TextView deviceNameTV;
	private TextView phonePowerTV;
	private TextView deviceStateTV;

	@Override
	public void loadContent() {
		// Location permission is requested up front without waiting for the answer. The result is
		// only logged.
		getPermission();
		// The wear-mode dialog cannot be dismissed by back or outside touch. Closing it through
		// closeClick finishes the activity.
		dialog = new HaiWaiUDialogXDSelectMode();
		dialog.setOnDialogListener(this);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(),"HaiWaiUDialogXDSelectMode");
		// The device extra is optional. Without it, starting a measurement first queries the
		// server for the user's bound device.
		bluetoothDeviceSHWC = getIntent().getParcelableExtra("device");
		if(bluetoothDeviceSHWC != null){
			mBtDeviceID = bluetoothDeviceSHWC.getDeviceAddress();
			mBtDeviceName = bluetoothDeviceSHWC.getDeviceName();
			deviceNameTV.setText(mBtDeviceName);
		}
		// This can be null if the extra is missing. queryBTInfoComplete may overwrite it later.
		mBtDeviceBindID = getIntent().getStringExtra("device_bind_id");
	}
	private TextView measureStopTV;

	private TextView rateValTV;
    private ImageView rateTypeTV;
	private ImageView measureStartIV;
    private TextView speedValTV;
    private TextView upValTV;
    private TextView measureTime;

	@Override
	public void initView() {
		backIV = (LinearLayout) findViewById(R.id.activity_xz_manage_back);
		xdtDrawV = (HaiWaiUXdtRealDrawView) findViewById(R.id.fragment_xz_real_measure_xdt_draw_v);
		deviceNameTV = (TextView) findViewById(R.id.activity_xz_manage_device_name);
		phonePowerTV = (TextView) findViewById(R.id.activity_xz_manage_phone_power);
		deviceStateTV = (TextView) findViewById(R.id.activity_xz_manage_device_state);
		measureStopTV = (TextView) findViewById(R.id.activity_xz_manage_measure_stop);
		rateValTV = findViewById(R.id.activity_xz_manage_single_rate);
		rateTypeTV = findViewById(R.id.activity_xz_manage_rate_type);
		measureStartIV = findViewById(R.id.activity_xz_manage_measure_start);
		speedValTV = findViewById(R.id.activity_xz_manage_single_speed_val);
		upValTV = findViewById(R.id.activity_xz_manage_single_up_val);
		measureTime = findViewById(R.id.activity_xz_manage_single_measure_time_val);
	}

	/**
	 * Creates the shared engine only once per activity. After release the field still points to
	 * the engine, so a later call does not fetch it again.
	 */
	private void initBtEngine() {
		if(null == btEngine) {
			btEngine = BluetoothEngine.getInstance(handler);
			btEngine.setOnBtEngineListener(this);
			btEngine.setType("DDXDJLY");
			btEngine.init();
		}
	}

	/**
	 * Stops discovery and the connection before release, so no engine callbacks arrive for a dead
	 * connection.
	 */
	private void releaseBtEngine() {
		if(null != btEngine) {
			btEngine.stopDiscoveryDevice();
			btEngine.stopBtConnect();
			btEngine.release();
		}
	}
	
	/**
	 * Connects to the device identified by mBtDeviceID/mBtDeviceName and flips the button to its
	 * stop image. The timer itself waits for the first valid data frame in handleMessage.
	 */
	private void startMeasure() {
		initBtEngine();
		btEngine.setQueryBtDeviceID(mBtDeviceID, mBtDeviceName);
		btEngine.connectTargetBt();
		isStart = true;
		measureStartIV.setImageResource(R.mipmap.xz_single_stop_measure);
	}

	/**
	 * Stops drawing and the Bluetooth link but keeps the engine, so the next start can reuse it.
	 * Timer and label resets live in measureEnd.
	 */
	private void stopMeasure() {
		if(xdtDrawV != null){
			xdtDrawV.stopMeasure();
		}
		if(null != btEngine) {
			btEngine.stopDiscoveryDevice();
			btEngine.stopBtConnect();
			
		}
	}

	@Override
	public void handleMessage(Object object, Message msg) {
		try {
			int what = msg.what;
			Object obj = msg.obj;
			if(1001 == what) {
				// This check happens on the next frame after the limit, so hitting four hours ends
				// the session with upload enabled, just like confirming the dialog.
				if(timeSecond >= maxMeasureTime) {
					needUploadData = true;
					measureEnd();
				} else {
					if (obj instanceof byte[])   {
						// When the draw view flags a frame as bad, the state shows as detached and
						// the battery text is cleared. Battery and connection parsing are skipped
						// for that frame.
						if(xdtDrawV.isDataError((byte[]) obj)){
							deviceStateTV.setText("已脱落");
							phonePowerTV.setText("");
						}else{
							// A null result means this frame carries no battery field, so the
							// label keeps its last value.
							byte[] batteryarray  = ParaProtocol.getbytesfromBle((byte[]) obj,ParaProtocol.Battery);
							if (batteryarray!=null){
								dataCount(batteryarray[0]);
							}

							// Only values 1 (connected) and 0 (detached) change the label. Any
							// other value leaves it as it was.
							byte[] deviceSlidarray = ParaProtocol.getbytesfromBle((byte[]) obj, ParaProtocol.Connection);
							if (deviceSlidarray != null) {
								if (deviceSlidarray[0] == 1) {
									deviceStateTV.setText("已连接");
								} else if (deviceSlidarray[0] == 0) {
									deviceStateTV.setText("已脱落");
								}
							}


							// Starts the one-second counter and drawing on the first valid frame
							// after startMeasure. Later frames see a non-null btTimer, so the
							// timer is never started twice.
							if(null == btTimer && isStart) {
								btTimer = new Timer(true);
								timerTask = new BtTimerTask();
								btTimer.schedule(timerTask, 1000, 1000);
								xdtDrawV.startMeasure();
							}
						}
						// The frame is passed to the draw view even when isDataError flagged it.
						xdtDrawV.updateXdtByteArr((byte[]) obj);
                    }
				}
			} else if(1010 == what) {	
				// An upload starts only when needUploadData was set by the confirm dialog or the
				// time limit. The string payload is sent as measureDevice.
				if (obj instanceof String) {
					if(needUploadData) {
						uploadXzRecord((String)obj);
					}
				}
			}
			else if(1005 == what)  { //1005 是失败接收到的参数
				if (obj instanceof String)   {
					showImageToast(obj.toString(), 0);
                }
				// On failure the progress dialog opened by any pending step is closed before the
				// session is torn down.
				closeProgressDialog();
				measureEnd();
				deviceStateTV.setText("已断开");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds up to five battery readings, which are used to show their median.
	 */
	private List<Byte> batteryReadings = new ArrayList<>();
	/**
	 * The very first reading is shown as-is while the label is empty. Readings are collected until
	 * there are five, and on the next call they are sorted and the middle one is shown. Example:
	 * 80, 82, 79, 81, 80 sort to 79, 80, 80, 81, 82, so "80%" is shown and the list is cleared.
	 * The value passed on that sixth call is not stored.
	 */
	private void  dataCount(byte value) {
		if(TextUtils.isEmpty(phonePowerTV.getText().toString())){
			phonePowerTV.setText((int)value+"%");
		}
		if(batteryReadings.size() < 5){
			batteryReadings.add(value);
		}else if(batteryReadings.size() == 5){
			Collections.sort(batteryReadings);
			phonePowerTV.setText(batteryReadings.get(2)+"%");
			batteryReadings.clear();
		}
	}


	/**
	 * Cancels both the task and the timer, then nulls them so handleMessage can start a new timer
	 * next session. Resets the elapsed time and label, clears isStart and stops the link.
	 */
	private void measureEnd() {
		if(null != timerTask) {
			timerTask.cancel();
		}
		if(null != btTimer ) {
			btTimer.cancel();
		}
		btTimer = null;
		timerTask = null;
		timeSecond = 0;
		measureTime.setText("00:00:00 / 4:00:00");
		isStart = false;
		stopMeasure();
		measureStartIV.setImageResource(R.mipmap.xz_single_start_measure);
	}

	private byte[] getXDTDrawVData() {
		return xdtDrawV.getXdtByteArr();
	}
	/**
	 * The tag routes this task's callbacks in onTaskStart, onTaskExecute and onTaskFinished.
	 */
	public final String TASK_TAG_UPLOAD_XZ_RECORD = "TASK_TAG_UPLOAD_XZ_RECORD";
	private TaskWebAsync uploadXzRecordTask = null;
	/**
	 * The first step of the upload chain. It posts record metadata, including the MD5 of the
	 * current drawn bytes and the start and end times from the draw view. onTaskFinished then
	 * passes the response to uploadXzRecordComplete.
	 */
	public void uploadXzRecord(String btDeviceID) {
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("userId", obtainUserId());
		httpParams.put("measureWay", "ZD");
		httpParams.put("measureDevice", btDeviceID);
		// uploadFile hashes the same byte array again. The server-side MD5 matches the zip's CSV
		// name only while the draw view's data stays unchanged between the two steps.
		String md5Str = ToolsMD5.MD5(getXDTDrawVData());
		httpParams.put("measureFileMd5", md5Str);
		String startTime = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss",xdtDrawV.getMeasureStartTime());
		String endTime =ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss",xdtDrawV.getMeasureEndTime());
		httpParams.put("measureStartTime", startTime);
		httpParams.put("measureEndTime", endTime);
		uploadXzRecordTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/uploadMobileUserXzRecord.do", TASK_TAG_UPLOAD_XZ_RECORD, httpParams);
		uploadXzRecordTask.setOnTaskListener(this);
		// The task is kept in a field so onTaskFinished can cancel it when any task returns null.
		uploadXzRecordTask.execute(0);
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the engine before the activity is torn down, so no engine callbacks reach
		// destroyed views.
		releaseBtEngine();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes overlay fragments in a fixed order (mall, guide, record). Only then
		// does it try to close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findFragmentByTag("FragmentEntityMall") != null) {
				removeFragment(findFragmentByTag("FragmentEntityMall"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
				return true;
			} else if (findFragmentByTag("FragmentFunctionTipGuide") != null) {
				removeFragment(findFragmentByTag("FragmentFunctionTipGuide"), null);
				return true;
			} else if (findFragmentByTag("FragmentXinzhangRecord") != null) {
				removeFragment(findFragmentByTag("FragmentXinzhangRecord"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});
				return true;
			} else if (canCloseFragment()) {
				closeCurrentActivity(null);
				return true;
			}
			// The back key is always consumed. When canCloseFragment refuses, the user stays here
			// and sees its toast.
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void setListener() {
		backIV.setOnClickListener(this);
		measureStartIV.setOnClickListener(this);
		measureStopTV.setOnClickListener(this);
		xdtDrawV.setUpdateAvgXlListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRightBtnClick(View view) {
    	int viewId = view.getId();
		if (R.id.paxz_app_title == viewId) {
			showXzMeasureGuide(false);
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
    	int viewId = view.getId();
		if (R.id.paxz_app_title == viewId) {
			if (canCloseFragment()) {
				closeCurrentActivity(null);
			}
		}
	}
	
	/**
	 * Opens the history list in the content container, passing the user and measurement way
	 * through fields rather than arguments.
	 */
	public void showXzRecordFragment(String userId, String measureWay) {
		FragmentXinzhangRecord xzrFragment = new FragmentXinzhangRecord();
		xzrFragment.userId = userId;
		xzrFragment.measureWay = measureWay;
		int []inAndOutAnim = new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim};
		addFragment(xzrFragment, "FragmentXinzhangRecord", R.id.activity_xz_manage_content, inAndOutAnim);
	}

	public void showXzMeasureGuideFragment() {
		FragmentFunctionTipGuide guideFragment = new FragmentFunctionTipGuide();
		int []imgArray = new int[]{R.mipmap.bg_xz_measure_001
			, R.mipmap.bg_xz_measure_002, R.mipmap.bg_xz_measure_003, R.mipmap.bg_xz_measure_004};
		guideFragment.guideImgArray = imgArray;
		addFragment(guideFragment, "FragmentFunctionTipGuide", R.id.activity_xz_manage_content, null);
	}
	
	public void showXzMallFragment() {
		FragmentEntityMall fragment = new FragmentEntityMall();
		int []inAndOutAnim = new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim};
		addFragment(fragment, "FragmentEntityMall", R.id.activity_xz_manage_content, inAndOutAnim);
	}
	
	/**
	 * With isAutoShow, a flag saved in FILE_NAME_SYS makes the guide appear only the first time.
	 * An explicit request always shows it.
	 */
	public void showXzMeasureGuide(boolean isAutoShow) {
		if (isAutoShow) {
			if (!ToolsDataValidate.isValidStr(ToolsContext.obtainStringValueByKey(this, "FILE_NAME_SYS", "AUTO_SHOW_XZ_MEASURE_GUIDE"))) {
				ToolsContext.saveKeyAndValue(this, "FILE_NAME_SYS", "AUTO_SHOW_XZ_MEASURE_GUIDE", "SHOW");
				showXzMeasureGuideFragment();
			}
		} else {
			showXzMeasureGuideFragment();
		}
	}
	@Override
	public void closeCurrentActivity(int[] animIds) {
		if(null != xzRealFragment && 
				!xzRealFragment.canCloseFragment())
		return;
		
		if(null != xzCardFragment && 
				!xzCardFragment.canCloseFragment())
			return;
		
		super.closeCurrentActivity(animIds);
	}
	@Override
	public void onClick(View view) {
    	int viewId = view.getId();
		if (R.id.activity_xz_manage_back == viewId) {
			if (canCloseFragment()) {
				closeCurrentActivity(null);
			}
		} else if (R.id.activity_xz_manage_measure_start == viewId) {
			// The start/stop logic below runs right after this request is issued, not inside the
			// callback. The callback only makes sure the engine exists and Bluetooth is enabled.
			UtilsWithPermission.getBlueToothPermission(new UtilsWithPermission.PermissionListener() {
				@Override
				public void onPermissionOk() {
					if(null == btEngine) {
						initBtEngine();
					}
					if(!btEngine.isBtEnable()) {
						btEngine.openBt();
					}
				}
			});
			// Without an intent-supplied device, the device data is looked up first, and
			// queryBTInfoComplete calls startMeasure when the data is complete.
			if(!isStart) {
				if(bluetoothDeviceSHWC == null){
					queryBTInfo();
				}else{
					startMeasure();
				}

			} else {
				// The stop path asks for confirmation to upload. The session ends from the dialog
				// callbacks, not here.
				byte[] xdtDrawVData = getXDTDrawVData();
				if(xdtDrawVData != null){
					Log.i("xdtDrawVData-------",xdtDrawVData.length+"");
					// Rejects short sessions: fewer than 31 timer seconds or fewer than 512 * 15 =
					// 7680 bytes. In that case the session keeps running.
					if(timeSecond < 31 || xdtDrawVData.length < 512*15 ){
						showImageToast("当前采集时间小于30秒,无法进行评估！", 0);
						return;
					}
					// Both buttons end the session. Confirm sets needUploadData to true and cancel
					// sets it to false.
					showEnsureDialog("是否上传心电图数据", "是", DIALOG_TAG_UPLOAD_XD_DATA, this, this, null, false);

				}else{
					showImageToast("数据错误，请重新测量", 0);
					measureEnd();
				}


			}
		} else if (R.id.activity_xz_manage_measure_stop == viewId) {

		}
	}

	/**
	 * Refuses to leave while the engine is connecting or discovering and tells the user why. With
	 * no engine yet, leaving is always allowed.
	 */
	public boolean canCloseFragment() {
        if (null != btEngine) {
            if (btEngine.isBtConnecting()) {
                showImageToast("设备测量中，请等待测量结束后退出！",
                        0);
                return false;
            }
            if (btEngine.isBtDiscovery()) {
                showImageToast("设备搜索中，请等待搜索结束后退出！", 0);
                return false;
            }
        }
		return true;
	}

	@Override
	public void onTaskStart(TaskWebAsync webAsyncTask) {
		if(TASK_TAG_UPLOAD_XZ_RECORD.equals(webAsyncTask.getTag())) {
			showProgressDialog("上传记录…");
		} else if(TASK_TAG_VALIDATE_BT_DEVICE.equals(webAsyncTask.getTag())) {
			showProgressDialog("验证设备…");
		}else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(webAsyncTask.getTag())) {
			showProgressDialog("获取票据…");
		}else if(TASK_TAG_QUERY_BT_DEVICE.equals(webAsyncTask.getTag())){
			showProgressDialog("设备连接中…",true);
		}
	}

	@Override
	public Object onTaskExecute(TaskWebAsync webAsyncTask, String url,
			Map<String, String> params) {
		if(TASK_TAG_UPLOAD_XZ_RECORD.equals(webAsyncTask.getTag())) {
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseUploadUserXzRecordRespData(result);
		}else if(TASK_TAG_VALIDATE_BT_DEVICE.equals(webAsyncTask.getTag())) {
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(result);
		}else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(webAsyncTask.getTag())) {
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			return WebHttpAnalyse.analyseBaseRespData(result);
		}else if(TASK_TAG_QUERY_BT_DEVICE.equals(webAsyncTask.getTag())){
			String result = WebHttpRequest.sendPostWebRequest(url, params);
			// The device query expects raw JSON. A parse failure is logged and falls through to
			// return null.
			try {
				return new JSONObject(result.trim());
			}catch (Exception e){
				log(""+e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void onTaskFinished(TaskWebAsync webAsyncTask, Object object) {
		if(null != object) {
			if(TASK_TAG_UPLOAD_XZ_RECORD.equals(webAsyncTask.getTag())) {
				uploadXzRecordComplete(object);
			} else if(TASK_TAG_VALIDATE_BT_DEVICE.equals(webAsyncTask.getTag())) {
				validateBtDeviceComplete(object);
			} else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(webAsyncTask.getTag())) {
				// After the file link is saved, the progress dialog is closed and then the
				// collect-complete call is made, whatever the result state.
				updateXzRecordMeasureFileComplete(object);
				updateXzRecordComplete(object);
			}else if(TASK_TAG_QUERY_BT_DEVICE.equals(webAsyncTask.getTag())){
				queryBTInfoComplete(object);
			}
		} else {
			// Any task with a null result closes the dialog and cancels the record-upload task,
			// even if that task was not the one that failed.
			closeProgressDialog();
			if(null != uploadXzRecordTask) {
				uploadXzRecordTask.cancel(true);
			}
		}
	}

	/**
	 * The last step of the chain. It tells the server that collection for the bound device is
	 * finished, and one second after the response opens the assessment screen for this user and
	 * closes this activity.
	 */
	private void updateXzRecordComplete(Object object) {
		Map<String, String> params = new HashMap<String,String>();
		params.put("device_bind_id", mBtDeviceBindID);

		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/collect_complete",TASK_TAG_COLLECT_COMPLETE,params);
		task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
			@Override
			public void onTaskStart(TaskWebAsync webAsyncTask) {

			}

			@Override
			public Object onTaskExecute(TaskWebAsync webAsyncTask, String url, Map<String, String> params) {
				String result = WebHttpRequest.sendPostWebRequest(url, params);
				return WebHttpAnalyse.analyseUploadUserXzRecordRespData(result);
			}

			@Override
			public void onTaskFinished(TaskWebAsync webAsyncTask, Object object) {
				// The delayed start gives the toasts from the storage upload time to show before
				// the screen changes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						Intent intent = new Intent();
						intent.setClass(ActivityXinZhangMgr.this,ActivityHeartSingleAssessmentManage.class);
						intent.putExtra("userId",obtainUserId());
						intent.putExtra("measureWay","ZD");
						startIntent(intent,null);
						closeCurrentActivity(null);
					}
				},1000);
			}

			@Override
			public void onTaskCancel(TaskWebAsync webAsyncTask) {

			}
		});

		task.execute(0);
	}


	@Override
	public void onTaskCancel(TaskWebAsync webAsyncTask) {
		closeProgressDialog();
		showImageToast(getResources().getString(R.string.loading_no_net_tip), 0);
	}
	
	public final String TASK_TAG_VALIDATE_BT_DEVICE = "TASK_TAG_VALIDATE_BT_DEVICE";
	/**
	 * On SUCC, connects to the device and starts drawing. Any other state only shows the server
	 * message. Exceptions, including a failed cast, are ignored.
	 */
	private void validateBtDeviceComplete(Object object) {
		try {
			closeProgressDialog();
			ModelWebResp response = (ModelWebResp) object;
			showImageToast(response.getResultMessage(), 0);
			if("SUCC".equals(response.getTransStates())) {//验证成功，开始搜索、连接心电设备
				if(null != btEngine) {
					btEngine.connectTargetBt();
				}
				xdtDrawV.startMeasure();
			}
		} catch (Exception e) {
		}
	}
	
	public final String TASK_TAG_UPDATE_XZ_MEASURE_FILE = "TASK_TAG_UPDATE_XZ_MEASURE_FILE";
	/**
	 * On SUCC, the new record's id becomes the name for uploadFile, which later uses it to attach
	 * the file link to that record.
	 */
	private void uploadXzRecordComplete(Object object) {
		try {
			closeProgressDialog();
			ModelWebResp response = (ModelWebResp) object;
			if("SUCC".equals(response.getTransStates())) {
				if(response.getResultObject() instanceof ModelUserXzRecord) {
					uploadFile(String.valueOf(((ModelUserXzRecord)response.getResultObject()).getId()));
				}
			} else {
				showImageToast(response.getResultMessage(), 0);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only closes the progress dialog here. The next step is called right after this from
	 * onTaskFinished.
	 */
	private void updateXzRecordMeasureFileComplete(Object object) {
		try {
			closeProgressDialog();
			ModelWebResp response = (ModelWebResp) object;
			boolean isUpdateSucc = ("SUCC".equals(response.getTransStates()));
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the upload bundle from the current drawn bytes: a CSV named by their MD5 plus an
	 * other.txt config file, zipped into a sibling .zip. It then hands that zip to uploadFileToKS.
	 */
	private void uploadFile(String fileName){
		try {
			showProgressDialog("开始上传文件…");
			// 1.获取测量数据
			byte[] xdtDrawVData = getXDTDrawVData();

			// 2.获取MD5
			String fileMd5 = ToolsMD5.MD5(xdtDrawVData);

			// 3.目标文件夹路径
			String destFolderPath = ToolsFileOperation.obtainAppRootPath()+ File.separator+"paxz_ecg_data";

			// 4.删除并重新创建数据文件夹
			ToolsFileOperation.deleteFile(new File(destFolderPath));
			// The folder is deleted and recreated each time, so the zip holds only this session's
			// two files.
			ToolsFileOperation.createFolder(destFolderPath);

			// 5. 保存心电数据
			String dataSavePath = destFolderPath + File.separator+ fileMd5 +".csv";
			// Example: data with MD5 "abc…" is saved as paxz_ecg_data/abc….csv.
			ToolsFileOperation.createFileWithByte(dataSavePath,xdtDrawVData);

			// 6. 保存配置文件
			String infoConfSavePath = destFolderPath + File.separator+ "other.txt";
			// A fixed JSON config that sets a sample rate of 256 Hz for the data file.
			String configInfoStr = "{\"data\": {\"ecg_device_type\": 0,\"Hz\":256}}";
			ToolsFileOperation.saveFile(infoConfSavePath,configInfoStr);

			// 7. 对“心电数据”和“数据配置信息”的文件夹，压缩成zip压缩包
			String zipFolderPath = ToolsFileOperation.obtainAppRootPath()+ File.separator+"paxz_ecg_data.zip";
			// Zips the folder at the app root, next to the data folder.
			ToolsZip.ZipFolder(destFolderPath,zipFolderPath);

			// 8. 上传至KS云服务器
			uploadFileToKS(fileName,zipFolderPath,fileMd5);
		}catch (Exception | Error e){
			e.printStackTrace();
			closeProgressDialog();
			showImageToast("心电数据文件处理失败，上传未完成", 0);
		}
	}

	/**
	 * Created when the activity is constructed, so the posted runnables run on the main thread,
	 * where the upload callbacks touch views.
	 */
	Handler mHandler = new Handler();
	/**
	 * Uploads the zip with the MD5 as its remote name, along with device-binding and time
	 * metadata. On success it saves the file link to the record named by serverNode.
	 */
	private void uploadFileToKS(String serverNode, String zipFolderPath, String fileMd5){
		PutObjectResponseHandler responseHandler = new PutObjectResponseHandler() {
			@Override
			public void onTaskFailure(int statusCode, Ks3Error ks3Error, Header[] headers,
									  String response, Throwable throwable) {
				log("uploadFileToKS -- onTaskFailure : 人工智能云平台文件上传失败" + ks3Error.getErrorCode() +ks3Error.getErrorMessage());

                // The toast and dialog changes are posted to the main thread rather than done
                // directly in the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImageToast("人工智能云平台文件上传失败", R.mipmap.icon_toast_notice);
                        closeProgressDialog();
                    }
                });

			}

			@Override
			public void onTaskFinish() {
					log("uploadFileToKS -- onTaskFinish 。。。 ");
			}

			@Override
			public void onTaskProgress(double progress) {
				// Progress is truncated to whole percent: 42.7 becomes "42".
				final String schedule = "" + (int) progress;
				log("uploadFileToKS -- onTaskProgress : 上传文件中，完成进度：" + schedule + "");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String title = "人工智能云平台文件上传进度："+
								schedule + "%";
						showProgressDialog(title);
					}
				});
			}

			@Override
			public void onTaskSuccess(int statusCode, Header[] headers) {
				log("uploadFileToKS -- onTaskSuccess 。。。arg0 ： " + statusCode + ", Headers: " + headers);
				// Closes the dialog and shows success, then shows an analysis-in-progress toast
				// 600 ms later.
				mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImageToast("人工智能云平台文件上传成功", 0);
                        closeProgressDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showImageToast("人工智能云平台智能诊断分析中请等待！", 0);
                            }
                        },600);

                    }
                });

				//调用 更新心电文件接口
				String httpFile = "http://ecg-files.example/"+fileMd5;
				// Links the uploaded file to the server record. Its result comes back through
				// onTaskFinished under TASK_TAG_UPDATE_XZ_MEASURE_FILE.
				updateXzRecordMeasureFile(serverNode,httpFile);
                String endTime =ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss",
                        xdtDrawV.getMeasureEndTime());
			}

			@Override
			public void onTaskCancel() {
				closeProgressDialog();
				log("uploadFileToKS -- onTaskCancel 。。。 ");
			}

			@Override
			public void onTaskStart() {
				log("uploadFileToKS -- onTaskStart 。。。 ");
			}
		};
		// The metadata sent with the object. data_record_remote_name matches the object name
		// passed to KS3Tools.
		Map<String, String> params = new HashMap<>();
		String startTime = ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss",xdtDrawV.getMeasureStartTime());
		String endTime =ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss",xdtDrawV.getMeasureEndTime());

		params.put("device_bind_id",mBtDeviceBindID);
		params.put("data_record_start_time",""+startTime);
		params.put("data_record_end_time",""+endTime);
		params.put("patient_desc","");
		params.put("data_record_bucket","ecgdiag001");
		params.put("data_record_remote_name",fileMd5);

		String tip = "device_bind_id : "+mBtDeviceBindID+"\n"
				+"data_record_start_time"+startTime+"\n"
				+"data_record_end_time : "+endTime+"\n"
				+"patient_desc : "+"\n"
				+"data_record_bucket : "+"ecgdiag001"+"\n"
				+"data_record_remote_name : "+fileMd5;

		// Upload progress and results arrive through responseHandler.
		KS3Tools.uploadFileToKS(zipFolderPath,fileMd5,responseHandler,params);
	}
	
	public final String TASK_TAG_QUERY_BT_DEVICE = "TASK_TAG_QUERY_BT_DEVICE";
	/**
	 * Sends the record id and file link. Its progress dialog and completion are handled by this
	 * activity's shared task callbacks.
	 */
	public void updateXzRecordMeasureFile(String serverNodeStr, String measureFile) {
		Map<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("userId", obtainUserId());
		httpParams.put("id", serverNodeStr);
		httpParams.put("measureFile", measureFile);
		TaskWebAsync updYaTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/updateMobileUserXzRecordMeasureFile.do", TASK_TAG_UPDATE_XZ_MEASURE_FILE, httpParams);
		updYaTask.setOnTaskListener(this);
		updYaTask.execute(0);
	}

	/**
	 * Cloud-upload messages are logged at error level under their own tag, so they are easy to
	 * filter.
	 */
	private static void log(String msg) {
		Log.e("JS_cloud", msg);
	}
	private static void log2(String msg) {
		Log.e("BT_QUERY", msg);
	}
	/**
	 * Decides whether the next message 1010 starts an upload. Confirming or reaching the time
	 * limit sets it to true. Cancelling or losing the connection sets it to false.
	 */
	private boolean needUploadData = false;
	@Override
	public void onEnsureBtnClick(HaiWaiUDialogToast dialogToast) {
		if(DIALOG_TAG_BT_NOT_SUPPORT.equals(dialogToast.getTag())) {
			closeCurrentActivity(null);
		}
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialogEnsure) {
		if(DIALOG_TAG_BUY_BT_XZ_DEVICE.equals(dialogEnsure.getTag())) {
			showXzMallFragment();
		}else if(DIALOG_TAG_UPLOAD_XD_DATA.equals(dialogEnsure.getTag())) {
			needUploadData = true;
			measureEnd();
		}
	}

	@Override
	public void onDialogEnsureCancel(HaiWaiUDialogEnsure dialogEnsure) {
    	needUploadData = false;
    	measureEnd();
	}

	@Override
	public void onFoundTargetBt(String fountNameStr, String fountAddressStr) {
		if(fountAddressStr.equals(mBtDeviceID) || fountNameStr.equals(mBtDeviceName)) {
			if(null != btEngine) {
				btEngine.connectTargetBt();
			}
			deviceNameTV.setText(mBtDeviceName);
			btTimer = new Timer(true);
			timerTask = new BtTimerTask();
			btTimer.schedule(timerTask, 1000, 1000);
			xdtDrawV.startMeasure();
			deviceStateTV.setText("已连接");
		}
	}

	/**
	 * Fetches the binding id for a device name. It is stored as text, and an empty string is
	 * stored when the JSON lacks data.device_bind_id.
	 */
	private void getDeviceBindId(String deviceName) {
		Map<String, String> params = new HashMap<>();
		params.put("device_name", deviceName);
		params.put("userId", obtainUserId());

		TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/connect_device",TASK_TAG_GET_DEVICE_BIND_ID,params);
		task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
			@Override
			public void onTaskStart(TaskWebAsync webAsyncTask) {

			}

			@Override
			public Object onTaskExecute(TaskWebAsync webAsyncTask, String url, Map<String, String> params) {
				String result = WebHttpRequest.sendPostWebRequest(url, params);
				try {
					// The int binding id is boxed and later turned into text by toString in
					// onTaskFinished.
					return new JSONObject(result.trim()).getJSONObject("data").getInt("device_bind_id");
				} catch (JSONException e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			public void onTaskFinished(TaskWebAsync webAsyncTask, Object object) {
				mBtDeviceBindID = object.toString();
				closeProgressDialog();
			}

			@Override
			public void onTaskCancel(TaskWebAsync webAsyncTask) {
				closeProgressDialog();
			}
		});

		task.execute(0);
	}
	
	/**
	 * Runs on the Timer's background thread. It only increments the counter there and moves label
	 * updates to the UI thread.
	 */
	private class BtTimerTask extends TimerTask {

		@Override
		public void run() {
			timeSecond ++;
			// At the limit the label stops updating. The session itself ends on the next data
			// frame in handleMessage.
			if(timeSecond >= maxMeasureTime) {
				return;
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(null != measureTime) {
							String second = timeSecond + "";
							String hours = null;
							String second1 = null;
							// Under a minute, only the seconds are padded. For example, 7 shows
							// "00:00:07 / 4:00:00".
							if (timeSecond < 60) {

								if (timeSecond < 10) {
									second = "0" + timeSecond;
								}
								measureTime.setText("00:00:"+second+" / 4:00:00");
							} else {
								// Example: 3725 s gives h = 1, M = 2, s = 5, shown as "01:02:05 /
								// 4:00:00".
								int h = timeSecond / 3600;
								int M = (timeSecond / 60) % 60;
								int s = (timeSecond % 60);
								hours =  "0" + h + ":";
								if (M < 10) {
									hours = hours + "0" + M;
								}else {
									hours = hours + M;
								}
								if (s < 10) {
									second1 =  ":0" + s;
								}else {
									second1 = ":" + s;
								}
								String time = hours + second1;
								measureTime.setText(""+ time+" / 4:00:00");
							}
						}
					}

				});
			}
		}

	}
	
	@Override
	public void onStartDiscoveryBt() {
	}

	@Override
	public void onStopDiscoveryBt(Set<BluetoothDevice> foundDevices) {
		boolean isFound = false;
		Iterator<BluetoothDevice> it = foundDevices.iterator();
		while(it.hasNext()) {
			String foundName = it.next().getName();
			if(foundName != null && foundName.equals(mBtDeviceName)) {
				isFound = true;
				break;
			}
		}
		closeProgressDialog();
		if(!isFound) {
			showImageToast("附近没有发现单导联设备", 0);
			measureEnd();
		}
	}
	
	@Override
	public void onStartConnectBt() {
	}

	@Override
	public void onConnectingBt(long currentTime) {
	}

	@Override
	public void onStopConnectBt() {
		deviceStateTV.setText("已断开");
		phonePowerTV.setText("");
		needUploadData = false;
		measureEnd();
	}

	@Override
	public void onBtNotSupport(String errorTipStr) {
		showToastDialog("", null == errorTipStr ? "该设备不支持蓝牙功能，无法使用自动测量功能！" : errorTipStr, DIALOG_TAG_BT_NOT_SUPPORT, this);
	}

	/**
	 * Looks up the user's bound device by phone number. The JSON result is handled by
	 * queryBTInfoComplete through onTaskFinished.
	 */
	private void queryBTInfo(){
		Map<String, String> params = new HashMap<>();
		params.put("phone",obtainUserPhone());
		params.put("dis_type","1");
		String url = WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/deviceInfo";
		TaskWebAsync task = new TaskWebAsync(url,TASK_TAG_QUERY_BT_DEVICE,params);
		task.setOnTaskListener(this);
		task.execute(0);
	}

	/**
	 * Copies the binding id, device id and Bluetooth name from data when code is 0. On the main
	 * thread it then starts measuring only if all three are non-empty.
	 */
	private void queryBTInfoComplete(Object obj){
		try{
			if(obj != null){
				JSONObject jsonObject = (JSONObject) obj;
				if (jsonObject.has("code") && jsonObject.getInt("code") == 0 && jsonObject.has("data")){
					JSONObject dataObj = jsonObject.getJSONObject("data");
					if(dataObj != null){
						if(dataObj.has("device_bind_id")){
							mBtDeviceBindID = ""+dataObj.getInt("device_bind_id");
						}
						if(dataObj.has("device_id")){
							// device_id is read as an int and stored as its decimal text.
							// startMeasure then passes it to the engine as the query id.
							mBtDeviceID = ""+dataObj.getInt("device_id");
						}
						if(dataObj.has("device_bluetooth_name")){
							mBtDeviceName= dataObj.getString("device_bluetooth_name");
						}
					}
				}
			}
			// 设备信息完整时开始测量，否则提示未查询到
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Values left over from the intent or an earlier query also count, so a
					// partial response can still pass this check.
					if (!TextUtils.isEmpty(mBtDeviceBindID) && !TextUtils.isEmpty(mBtDeviceID) && !TextUtils.isEmpty(mBtDeviceName)){

						showImageToast("查询到蓝牙信息：ID:" + mBtDeviceID + ", name:" + mBtDeviceName,0);
						LogUtil.d("查询到蓝牙信息 ： deviceID: " + mBtDeviceID +"， bindID："+mBtDeviceBindID+ "，" +
								" name："+ mBtDeviceName + "， 开始本地搜索蓝牙。。。");
						startMeasure();

					}else{
						showImageToast("未查询到正确的蓝牙设备信息...",0);
						closeProgressDialog();
					}
				}
			});
		}catch (Exception e){
		}

	}

	/**
	 * Returns null when there is no user or reading it throws. queryBTInfo then sends a null phone
	 * parameter.
	 */
	public String obtainUserPhone(){
		String s=null;
		try{
			ModelUser user =((BaseApplication)getApplication()).getUser_2();
			if (user!=null){
				s=user.getMobilePhone();
			}
		}catch (Exception e){
		}
		return s;
	}

	/**
	 * Set from the "device" intent extra. When it is null, the start button queries the server
	 * instead.
	 */
	private BluetoothDeviceBase bluetoothDeviceSHWC;

	@Override
	public void onDialogXDMode(HaiWaiUDialogXDSelectMode dialog, String key) {
		if("hand".equals(key)){
			wearMode = "SC";
		}else if("stick".equals(key)){
			wearMode = "XT";
		}
		xdtDrawV.setWearMode(wearMode);
	}

	@Override
	public void closeClick(HaiWaiUDialogXDSelectMode dialog, View view) {
		dialog.dismiss();
		finish();
	}
	private HaiWaiUDialogXDSelectMode dialog;

	@Override
	public void updateAvgXl(int rate) {
		if (null != rateValTV) {
			rateValTV.setText(""+rate);
		}
	}


	/**
	 * 动态申请定位权限
	 */
	private void getPermission() {
		// Below Android 6.0, permissions are granted at install, so nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionLocation1 = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			int permissionLocation2 = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a non-zero sum means at
			// least one location permission is missing.
			if ((permissionLocation1 + permissionLocation2) != 0) {
				this.requestPermissions(new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						ACCESS_LOCATION);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == ACCESS_LOCATION) {
			if (hasAllPermissionGranted(grantResults)) {
				// 用户已授权
				Log.d(TAG, "onRequestPermissionsResult: OK");
			} else {
				// 用户拒绝
                Log.d(TAG, "onRequestPermissionsResult: NOT OK");
			}
		}

	}

	/**
	 * 权限申请是否成功
	 */

	private boolean hasAllPermissionGranted(@NonNull int[] grantResults) {
		// Returns false on the first denial. An empty result array, as when the request is
		// interrupted, counts as granted.
		for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
		}
		return true;
	}
}
