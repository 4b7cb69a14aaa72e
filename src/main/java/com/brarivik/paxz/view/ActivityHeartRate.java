/*
 * Drives a twelve-lead ECG capture: the user picks a family member and a diagnostic-center service
 * card, ticks symptoms, answers the pacemaker question, then starts capture from the help panel.
 * Starting first checks Bluetooth, then posts a create request. A successful reply fills an intent
 * for DigestMainActivity, which is started for a result. When that result comes back, the
 * processed file path is posted for upload and a completion dialog is shown. Users, service cards
 * and the checked user live in the HeartRateApi singleton, and broadcasts refresh the screen from
 * it. A three-step fragment flow binds the ECG device, whose MAC is persisted so binding survives
 * restarts.
 */
package com.brarivik.paxz.view;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.selredor.lib.both3.BluetoothListActivity;
import com.selredor.lib.both3.DigestMainActivity;
import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateConfig;
import com.brarivik.paxz.api.HeartRateTool;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.model.ModelCheckFamilyUser;
import com.brarivik.paxz.model.ModelCreateHeartRate;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.model.ModelServiceCard;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentManage;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView.OnTitleViewClick;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure.OnDialogEnsureListener;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect.OnDialogSelectListener;
import com.brarivik.paxz.widget.HaiWaiULoadingListView;
import com.taltavel.doppler.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.WrPersonInfo;
import tools.WrValidPersonInfoException;

/*
 * 功    能: 十二导心电采集界面
 */
public class ActivityHeartRate extends BaseActivity implements TaskWebAsync.OnWebAsyncTaskListener,
		TaskWebFileAsync.OnWebFileAsyncTaskListener, HaiWaiULoadingListView.OnRefreshListener, OnClickListener,
		OnEditorActionListener, OnTitleViewClick, OnDialogSelectListener, OnDialogEnsureListener {

	// from this view
	private EditText mEdit;
	/**
	 * Shows the live character count of mEdit as "n/100字". It is rewritten on every edit by the
	 * TextWatcher added in setListener.
	 */
	private TextView mEditCount;
	/**
	 * Pacemaker yes/no group read in onClickStart. If neither button is checked, the answer counts
	 * as no.
	 */
	private RadioGroup mRadio;
	/**
	 * Message badge row. Its visibility is driven only through setMsgIsShow, and tapping it opens
	 * the assessment screen.
	 */
	private LinearLayout mMsgLL;
	private LinearLayout mService;
	/**
	 * Help panel that gates capture. The start button shows it, tapping it runs checkBlu, and
	 * showHelp(false) hides it after launch or on failure.
	 */
	private LinearLayout mhelp;
	private TextView mMsgTV;
	// from view
	private TextView startBtn;// 开始采集
	private TextView openBlu;// 打开蓝牙
	private TextView bindDeviceTV;//绑定心电仪

	private RelativeLayout chooseUser;// 选择用户
	private TextView mChooseName;//
	private TextView mServerTV;// 选择诊断中心

	// 数据类
	private ModelFamilyUser mChooseUser = HeartRateApi.getInstance().getIsCheckData();// 选择采集用户
	/**
	 * Chosen service card. getService sets it to a card marked default, and the hospital dialog or
	 * selectItem overwrites it. startHeart and the hospital adapter read it.
	 */
	private ModelServiceCard mCard;// 选中的服务卡
	// 广播相关
	public static boolean isActivityStart;
	private BroadCastReceiverMsg msgBC;

	private ArrayList<String> mMACInfo1 = new ArrayList<>();
	/**
	 * Twelve symptom boxes whose ids and labels are found by index. Box 0 excludes every other box
	 * (see clearOtherCheckStatus).
	 */
	private CheckBox[] mCheckBox = new CheckBox[12];
	/**
	 * Mirrors the radio answer as 1 or 0. onClickStart sets it, and startHeartRateBt reads it for
	 * the pacemaker_ind extra.
	 */
	private int pacemaker_ind = 0;// 是否有起搏器
	/**
	 * Built in onClickStart as each checked label followed by a comma, then the free text. For
	 * example, boxes with labels A and B plus the text "x" give "A,B,x".
	 */
	private String phys_sign = "";// 自觉症状

	private Dialog membersDialog;
	private Dialog hospitalDialog;
	/**
	 * Diagnostic-center names kept parallel, by index, to the singleton's service-card list.
	 * selectItem relies on that order to map a chosen name back to its card.
	 */
	private String[] serviceCards;
	/**
	 * Device picked in this session through setSelectedDevice. When set, it wins over the stored
	 * deviceMac in startHeartRateBt.
	 */
	private BluetoothDevice selectedDevice = null;// 绑定的设备
	/**
	 * Loaded from stored preferences in loadContent and rewritten by setSelectedDevice. An empty
	 * value means no device is bound.
	 */
	private String deviceMac = "";
	private String deviceName = "";
	/**
	 * Held so the Bluetooth-on broadcast can restart scanning. It stays null until nextFragment
	 * creates the third binding step.
	 */
	private FragmentBindDeviceStepThree stepThreeFragment = null;

	/**
	 * Tag that selectItem compares against the select dialog's tag.
	 */
	public final String TAG_DIALOG_SERVICE = "TAG_DIALOG_SERVICE";
	private final String DIALOG_TAG_FINISH_MSG = "DIALOG_TAG_FINISH_MSG";
	private final String DIALOG_TAG_GO_MODIFY_USER = "DIALOG_TAG_GO_MODIFY_USER";
	// 获取采集用户信息任务
	public final String TASK_TAG_CHECK_USERID = "TASK_TAG_CHECK_USERID";
	/**
	 * Routes the create-record request through onTaskExecute and onTaskFinished. A success there
	 * triggers startHeartRateBt.
	 */
	public final String TASK_TAG_START_HEARTRATE = "TASK_TAG_START_HEARTRATE";
	/**
	 * Routes the upload request that onActivityResult issues after capture. Its reply is only
	 * logged.
	 */
	public final String TASK_TAG_URL_UPLOAD_PLAYBACK_FILES = "TASK_TAG_URL_UPLOAD_PLAYBACK_FILES";
	/**
	 * ECG id from the create reply, stored by startHeartRateBt. onActivityResult uploads only when
	 * it is non-empty.
	 */
	private String creatHeartRate_app_ecg_id = "";
	// 获取服务卡信息
	public final String TASK_TAG_START_SERVICE_CARD_INFORMATION = "TASK_TAG_START_SERVICE_CARD_INFORMATION";
	public final String TASK_TAG_QUERY_HEART_LIST = "TASK_TAG_QUERY_HEART_LIST";
	public final String TASK_TAG_QUERY_USER_LSIT = "TASK_TAG_QUERY_USER_LIST";
	public final String TASK_TAG_QUERY_MSG = "TASK_TAG_QUERY_MSG";// 获取消息
	/**
	 * Created in onCreate and used to post the completion dialog 500 ms after a capture result.
	 */
	private Handler mHandler;
	private BluetoothAdapter blueadapter = null;
	/**
	 * The notify_msg extra from the capture result, or -1 when the extra is missing. It is
	 * appended to the completion toast.
	 */
	private int mNotifyMsg;
	/**
	 * True from onTaskStart until the task finishes or is cancelled. The broadcast receiver then
	 * leaves the progress dialog open, because a running task owns it.
	 */
	private boolean isShowCreateHeart = false;// 是否显示创建心电提示框
	/**
	 * Set true just before checkBlu from the help panel, and reset at the top of onClickStart and
	 * in initView.
	 */
	private boolean onClickBoolean = false;
	/**
	 * Used both as the request code in startHeart and as the result code onActivityResult expects
	 * back.
	 */
	private static final int REQUESTCODE = 101;// 设置为采集数据
	private String mImageAddressStr;// 图片路径
	/**
	 * Path from the net_ecg_path extra. A non-blank value is what triggers uploadPlaybackFiles.
	 */
	private String mBinFileAfterDealAddressStr;// 处理后的后缀为bin的sd卡路径
	private String mUploadResponseStr;// 上传到服务器返回的JSON数据结果

	private String mServiceStopDate;
	private String mServiceTotalNum;
	private String mServiceUsedNum;
	/**
	 * These counts come from the capture result. Each is -1 when its extra is absent, and they are
	 * only logged.
	 */
	private int mExceptionFileCount;
	private int mSuccessFileCount;
	private int mFailFileCount;
	private String mNetImageAddressStr;// 网络图片路径

	/**
	 * Registered in initView and unregistered in onDestroy. checkBlu's enable() call works
	 * asynchronously, so this receiver is where STATE_ON is observed.
	 */
	private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Defaults to 0 when the extra is missing. 0 is not STATE_ON, so no scan starts.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				// 更新ui
				switch (blueState) {
				case BluetoothAdapter.STATE_ON:
					//扫描
					if(stepThreeFragment!=null){
						stepThreeFragment.scanLeDevice(true);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	// 申请蓝牙、定位、存储等权限
	public void requestPermission() {
		//校验是否已具有模糊定位权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// The missing groups are gathered and requested together once, under the request code
			// of the first group gathered (1, 2, 3, 5, 6, 7, 31 or 32). A check skips its group
			// when that group's first-checked permission is already granted.
			queuePermissions(
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
					1);
			// Queued under the same coarse-location check, so a missing coarse-location permission
			// also gathers the Bluetooth trio into the first request.
			queuePermissions(
					new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.BLUETOOTH_PRIVILEGED},
					2);
		}
		//校验是否已具有蓝牙权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH)
				!= PackageManager.PERMISSION_GRANTED) {
			// Later checks may list permissions already queued. queuePermissions skips duplicates,
			// so repeats add nothing and never change the code chosen first.
			queuePermissions(
					new String[]{Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED},
					5);
		}
		//校验是否已具有读写权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
					3);
		}

		//校验是否已具有网络权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.INTERNET)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.INTERNET},
					31);
		}
		//校验是否已具有精确定位权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					6);
		}
		//校验是否已具有手机状态权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.READ_PHONE_STATE},
					32);
		}
		//校验是否已具有读写权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
					7);
		}
		//校验是否已具有模糊定位权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					1);
		}
		//校验是否已具有蓝牙权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.BLUETOOTH)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED},
					5);
		}
		//校验是否已具有读写权限
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			queuePermissions(
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
					3);
		}
		// For example, if coarse location and storage are missing: code 1 is chosen, the location
		// and Bluetooth permissions are added, and the storage check adds three more. Later checks
		// add none, so a single request goes out under code 1.
		if (!mPendingPermissions.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					mPendingPermissions.toArray(new String[mPendingPermissions.size()]), mPendingPermissionCode);
			// Clearing matters because queuePermissions picks a new code only when the list is
			// empty. Without it, a second call would reuse stale entries and the old code.
			mPendingPermissions.clear();
		}
	}

	/**
	 * Keeps first-added order and holds no duplicates. It is non-empty only while
	 * requestPermission is running.
	 */
	private final ArrayList<String> mPendingPermissions = new ArrayList<String>();
	private int mPendingPermissionCode;

	/**
	 * Records the code only for the first group of a batch, then appends each permission not
	 * already present (a linear contains check).
	 */
	private void queuePermissions(String[] permissions, int requestCode) {
		if (mPendingPermissions.isEmpty()) {
			mPendingPermissionCode = requestCode;
		}
		for (String permission : permissions) {
			if (!mPendingPermissions.contains(permission)) {
				mPendingPermissions.add(permission);
			}
		}
	}
	@Override
	public void initTitle() {
		// Read by loadContent for the title bar text.
		title = "十二导心电";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_heartrate);

		mHandler = new Handler();
		blueadapter = BluetoothAdapter.getDefaultAdapter();
		// Presized from the singleton's card count. getService, which loadContent calls, rebuilds
		// it with the actual names.
		serviceCards = new String[HeartRateApi.getInstance().getModelServiceCards().size()];
		// Registered before loadContent, because loadContent may start a user lookup whose
		// broadcast this activity must catch.
		registerReceiver();
		// initView must run before setListener and loadContent, because both touch views it looks
		// up.
		initView();
		setListener();
		loadContent();
		requestPermission();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityStart = true;
	}

	@Override
	protected void onStop() {
		isActivityStart = false;
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 绑定三步
			if (findFragmentByTag("FragmentBindDeviceStepThree") != null) {
				removeFragment(findFragmentByTag("FragmentBindDeviceStepThree"),
						new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
				return true;
			}

			// 绑定二步
			if (findFragmentByTag("FragmentBindDeviceStepTwo") != null) {
				removeFragment(findFragmentByTag("FragmentBindDeviceStepTwo"),
						new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
				return true;
			}

			// 绑定一步
			if (findFragmentByTag("FragmentBindDevice") != null) {
				removeFragment(findFragmentByTag("FragmentBindDevice"),
						new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
				return true;
			}

			// 关闭当前Activity
			closeCurrentActivity(null);
			// The key is consumed either way, so the platform's default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver();
		super.onDestroy();
	}

	// init
	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		startBtn = (TextView) findViewById(R.id.activity_app_heartrate_start_btn);
		openBlu = (TextView) findViewById(R.id.activity_app_heartrate_open_blu_tv);
		chooseUser = (RelativeLayout) findViewById(R.id.app_heartrate_choose_user);
		mChooseName = (TextView) findViewById(R.id.activity_appp_heartrate_choose_username);
		mServerTV = (TextView) findViewById(R.id.activity_appp_heartrate_choose_service);
		bindDeviceTV = (TextView) findViewById(R.id.activity_app_heartrate_bind_btn);
		for (int i = 0; i < mCheckBox.length; i++) {

			// Ids are resolved by name, activity_app_heartrate_check_0 through _11, so the layout
			// must define all twelve.
			int checkBoxId = getResources().getIdentifier("activity_app_heartrate_check_" + i, "id", getPackageName());
			View item = findViewById(checkBoxId);

			// A CheckBox toggles itself before its click listener runs, so clearing happens after
			// the tapped box has changed state.
			if (i == 0) {
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearOtherCheckStatus(0);
					}
				});
			} else {
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clearOtherCheckStatus(1);
					}
				});
			}

			mCheckBox[i] = (CheckBox) item;
		}

		mEdit = (EditText) findViewById(R.id.activity_app_heartrate_edit_et);
		mEditCount = ((TextView) findViewById(R.id.activity_app_heartrate_edit_count));
		mRadio = (RadioGroup) findViewById(R.id.rg_main_bottom);
		mMsgLL = (LinearLayout) findViewById(R.id.activity_app_heartrate_have_msg);
		mService = (LinearLayout) findViewById(R.id.activity_app_heartrate_choose_service);
		mhelp = (LinearLayout) findViewById(R.id.heartrate_help);
		mMsgTV = (TextView) findViewById(R.id.header_msg_num);

		onClickBoolean = false;
		// 注册广播接收者，监听蓝牙状态
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mStatusReceive, filter);

		// The badge starts hidden until a heart-rate-list broadcast supplies a count.
		setMsgIsShow(false, "0");
	}

	/**
	 * A keep of 0 means box 0 was tapped, so boxes 1 to 11 are cleared. Any other value clears
	 * only box 0. For example, ticking box 3 unchecks box 0 and leaves box 5 as it was.
	 */
	private void clearOtherCheckStatus(int keep) {

		if (0 == keep) {

			for (int i = 1; i < mCheckBox.length; i++) {
				mCheckBox[i].setChecked(false);
			}
		} else {

			mCheckBox[0].setChecked(false);
		}
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		startBtn.setOnClickListener(this);
		openBlu.setOnClickListener(this);
		chooseUser.setOnClickListener(this);
		mMsgLL.setOnClickListener(this);
		mService.setOnClickListener(this);
		mhelp.setOnClickListener(this);
		bindDeviceTV.setOnClickListener(this);

		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Counts every character, including spaces. Typing "ab c" shows "4/100字".
				int number = s.length();

				Log.d("ddd", "个数：" + number);

				mEditCount.setText(number + "/100字");
			}
		});
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText(title);

		appTitleView.setRightBtnText("评估");

		// Both values come from the same store that setSelectedDevice writes to.
		deviceMac = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_BIND_DEVICE_MAC");
		deviceName = ToolsContext.obtainStringValueByKey(this, "FILE_NAME_USER", "KEY_BIND_DEVICE_NAME");
		// A checked user with an id is shown in bold. Otherwise a progress dialog opens and a
		// lookup starts; the family-list or service-card broadcast closes that dialog unless a web
		// task is running.
		if (HeartRateApi.getInstance().getIsCheckData() != null
				&& HeartRateApi.getInstance().getIsCheckData().getUserId() != null) {
			mChooseName.setText(HeartRateApi.getInstance().getIsCheckData().getName());
			mChooseName.getPaint().setFakeBoldText(true);
			mChooseUser = HeartRateApi.getInstance().getIsCheckData();
		} else {
			showProgressDialog("正在获取数据", false);
			// 如果没有数据，自己获取，获取mySelf的用户信息
			HeartRateApi.getInstance().checkUserId(application().getUser_2(), "111111111");
		}
		// loadContent runs again on every family-list and service-card broadcast. On each rerun,
		// any card marked default replaces the current mCard before the label is refreshed.
		getService();
		if (mCard != null) {
			mServerTV.setText(mCard.getDiagnosticCenter());
			mServerTV.getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * Title bar callback. The id check matches the title view itself.
	 */
	public void onLeftBtnClick(View view) {
		// 标题栏左按钮View
		if (view.getId() == R.id.paxz_app_title) {
			closeCurrentActivity(null);
		}
	}

	// 标题栏右按钮View
	public void onRightBtnClick(View view) {
		if (view.getId() == R.id.paxz_app_title) {
			goAssess();
		}
	}

	// 按钮click
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.activity_app_heartrate_start_btn) {
			//开始采集
			if (selectedDevice == null && StringUtil.isEmpty(deviceMac)) {
				showToast("请先绑定一个设备再测量！");
			} else {
				showHelp(true);
			}

		} else if (vId == R.id.activity_app_heartrate_open_blu_tv) {
			// 打开蓝牙按钮不做处理
		} else if (vId == R.id.app_heartrate_choose_user) {
			//选择用户
			chooseUser();

		} else if (vId == R.id.activity_app_heartrate_have_msg) {
			//评估
			goAssess();

		} else if (vId == R.id.activity_app_heartrate_choose_service) {
			//选择中心
			if (serviceCards != null) {
				showHospitalSelect();

			} else {
				Toast.makeText(this, "数据加载中", Toast.LENGTH_LONG).show();
			}
		} else if (vId == R.id.heartrate_help) {
			//检查蓝牙后开始采集
			try {
				// Any exception from the Bluetooth check or the request setup is logged and
				// swallowed.
				onClickBoolean = true;
				checkBlu();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (vId == R.id.activity_app_heartrate_bind_btn) {
			//绑定十二导联心电仪
			toBindDevice();
		}
	}

	private void toBindDevice() {
		FragmentBindDevice fragmentBindDevice = new FragmentBindDevice();
		Bundle bundle = new Bundle();
		// isBind is true only when a device was picked this session and a stored MAC is non-empty.
		// A MAC restored from storage alone passes false.
		if(selectedDevice != null&&deviceMac!=null&&!"".equals(deviceMac)){
			bundle.putBoolean("isBind",true);
		}else{
			bundle.putBoolean("isBind",false);
		}
		fragmentBindDevice.setArguments(bundle);
		// The fragment goes into the content container with a slide-in. onKeyDown and
		// setSelectedDevice later find it by this tag.
		addFragment(fragmentBindDevice, "FragmentBindDevice", R.id.activity_app_heartrate_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	private void onClickStart() {
		onClickBoolean = false;
		StringBuffer situation = new StringBuffer();
		String pacemakerInd = "0";

		// A cleared radio group yields the same "0" as an explicit no.
		if (mRadio.getCheckedRadioButtonId() == R.id.rb_main_yes) {
			pacemaker_ind = 1;
			pacemakerInd = "1";
		} else if (mRadio.getCheckedRadioButtonId() == R.id.rb_main_no) {
			pacemaker_ind = 0;
			pacemakerInd = "0";
		} else {
			pacemaker_ind = 0;
			pacemakerInd = "0";
		}
		for (int i = 0; i < mCheckBox.length; i++) {

			int checkBoxId = getResources().getIdentifier("activity_app_heartrate_check_" + i, "id", getPackageName());
			// Re-resolves each box by id before reading it. Its label comes from the string
			// resource activity_app_heartrate_check_string_ with the same index.
			mCheckBox[i] = (CheckBox) findViewById(checkBoxId);

			if (mCheckBox[i].isChecked()) {
				int checkTextId = getResources().getIdentifier("activity_app_heartrate_check_string_" + i, "string",
						getPackageName());
				String checkStr = getResources().getString(checkTextId);
				situation.append(checkStr + "" + ",");
			}
		}

		String edit = mEdit.getText().toString();

		phys_sign = situation.toString() + edit;

		Log.i("dcl", "pacemakerInd ==" + "//situation =" + situation.toString() + "//others ==" + edit);

		Map<String, String> analyticData = new HashMap<String, String>();

		String userid = mChooseUser.getUserId();// 用户id

		analyticData.put("userId", "" + userid);
		// A null or empty id aborts before any request: a toast is shown and the help panel is
		// hidden.
		if (TextUtils.isEmpty(userid)) {
			showToast("采集数据配置失败，请重新选择");
			showHelp(false);
			return;
		}
		analyticData.put("pacemakerInd", pacemakerInd);
		analyticData.put("situation", situation.toString());
		// The others field is sent only when the free text has non-whitespace characters. Blank
		// text is still appended to phys_sign.
		if (null != edit && edit.trim().length() > 0) {
			analyticData.put("others", edit);
		}

		// The reply returns through onTaskFinished under TASK_TAG_START_HEARTRATE, which is where
		// capture launches.
		TaskWebAsync webAsyncTask = new TaskWebAsync(HeartRateConfig.URL_CHECK_START_HEART_RATE,
				TASK_TAG_START_HEARTRATE, analyticData);
		webAsyncTask.setOnTaskListener(this);
		webAsyncTask.execute(0);

	}

	//上传心电数据文件到云平台
	private void uploadPlaybackFiles(String app_ecg_id, String filter_bin) {
		Map<String, String> analyticData = new HashMap<String, String>();
		analyticData.put("app_ecg_id", app_ecg_id);
		analyticData.put("filter_bin", filter_bin);

		TaskWebAsync webAsyncTask = new TaskWebAsync(HeartRateConfig.URL_UPLOAD_PLAYBACK_FILES,
				TASK_TAG_URL_UPLOAD_PLAYBACK_FILES, analyticData);
		webAsyncTask.setOnTaskListener(this);
		webAsyncTask.execute(0);

	}

	/**
	 * With Bluetooth on, the request goes out at once. With it off, enable() is only requested and
	 * nothing else happens, so the user must tap the panel again. With no adapter, a toast is
	 * shown.
	 */
	private void checkBlu() {

		if (blueadapter != null) {
			if (blueadapter.isEnabled()) {
				onClickStart();
			} else {
				blueadapter.enable();
			}

		} else {
			Toast.makeText(this, "亲，您手机的蓝牙找不到", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public void onHeaderRefresh(HaiWaiULoadingListView loadingListView) {
		int listViewId = loadingListView.getId();
		if (listViewId == R.id.activity_app_helper_msg_lv) {
		}
	}

	@Override
	public void onFooterRefresh(HaiWaiULoadingListView loadingListView) {
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void onFileTaskStart(TaskWebFileAsync webAsyncTask) {
	}

	@Override
	public Object onFileTaskExecute(TaskWebFileAsync webAsyncTask, String url, String tag, Map<String, String> keys,
			List<?> filePaths) {
		return null;
	}

	@Override
	public void onFileTaskFinished(TaskWebFileAsync webAsyncTask, Object datas) {

	}

	@Override
	public void onFileTaskCancel(TaskWebFileAsync webAsyncTask) {
	}

	@Override
	public void onUIUpdate(TaskWebFileAsync webAsyncTask, String message) {
	}

	@Override
	public void recoverData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
		}
	}

	/**
	 * The three mode fields are parsed with Integer.parseInt, which throws NumberFormatException
	 * on null or non-numeric text. onTaskFinished catches that and shows the failure toast.
	 */
	public void startHeartRateBt(ModelCreateHeartRate info) throws WrValidPersonInfoException {

		String appId = info.getApp_id();
		String appSecret = info.getApp_secret();
		int pacemakerInd = pacemaker_ind;
		String physSign = phys_sign;
		int ecgMode = Integer.parseInt(info.getEcg_mode());
		int genLocalEcgReport = Integer.parseInt(info.getGen_local_ecg_report());
		int uploadEcgData = Integer.parseInt(info.getUpload_ecg_data());
		String ecgCardNo = info.getEcg_card_no();
		String ecgCardKey = info.getEcg_card_key();
		String appEcgId = info.getApp_ecg_id();
		creatHeartRate_app_ecg_id = appEcgId;
		ArrayList<String> deviceMacList = new ArrayList<String>();

		// At most one MAC is passed: the session device if present, otherwise the stored MAC,
		// otherwise none.
		if (selectedDevice != null) {
			deviceMacList.add(selectedDevice.getAddress());
		} else if (deviceMac !=null && !"".equals(deviceMac)) {
			deviceMacList.add(deviceMac);
		}

		ArrayList<WrPersonInfo> userInfoList = new ArrayList<WrPersonInfo>();

		userInfoList.add(mUser2Person(mChooseUser));

		// The check reads the raw user, not the converted one, so mUser2Person's defaults cannot
		// stand in for a missing sex or birth date. In that case the edit dialog is shown instead
		// of launching.
		if (mChooseUser.getSex() == null || mChooseUser.getSex().length() == 0 || mChooseUser.getBirth() == null
				|| mChooseUser.getBirth().length() == 0) {

			showEnsureDialog("采集心电是需要录入完整的个人信息，您的性别或者生日暂未录入", "去修改", "确定", DIALOG_TAG_GO_MODIFY_USER, this, null, true);
		} else {
			// 跳转到页面
			startHeart(appId, appSecret, pacemakerInd, physSign, ecgMode, genLocalEcgReport, uploadEcgData, ecgCardNo,
					ecgCardKey, appEcgId, deviceMacList, userInfoList);
		}
	}

	/**
	 * The receiver object is created once and reused. It listens for the three refresh actions
	 * handled in BroadCastReceiverMsg.
	 */
	private void registerReceiver() {
		if (msgBC == null) {
			msgBC = new BroadCastReceiverMsg();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("TASK_TAG_QUERY_FAMILY_LIST");// 获取用户列表，刷新数据
		filter.addAction("TASK_TAG_QUERY_HEARTRATE_LIST");// 获取评估列表消息
		filter.addAction("TASK_TAG_QUERY_MODELSERVICECARD");// 获取医院列表
		registerReceiver(msgBC, filter);

	}

	private void unregisterReceiver() {
		if (msgBC != null) {
			unregisterReceiver(msgBC);
		}
		if (mStatusReceive != null) {
			unregisterReceiver(mStatusReceive);
		}
	}

	/**
	 * Maps the chosen name back to a card by index. If two centers share a name, the loop keeps
	 * going and the last match wins.
	 */
	@Override
	public void selectItem(HaiWaiUDialogSelect dialog, String mSelectValue) {

		String dialogTag = dialog.getTag();
		if (TAG_DIALOG_SERVICE.equals(dialogTag)) {
			// 更新选中的诊断中心
			if (serviceCards != null) {
				for (int i = 0; i < serviceCards.length; i++) {
					if (serviceCards[i].equals(mSelectValue)) {
						mCard = HeartRateApi.getInstance().getModelServiceCards().get(i);
						mServerTV.setText(mCard.getDiagnosticCenter());
						mServerTV.getPaint().setFakeBoldText(true);
					}
				}
			}
		}
	}

	@Override
	public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {

		String dialogTag = dialog.getTag();
		if (DIALOG_TAG_FINISH_MSG.equals(dialogTag)) {
			finish();
		} else if (DIALOG_TAG_GO_MODIFY_USER.equals(dialogTag)) {
			// 进入修改界面
			goFmailyUserDetail(mChooseUser);
		}
	}

	public void goFmailyUserDetail(ModelFamilyUser info) {

		if (info == null) {
			Log.i("assess", " mfmaily onItemClick..goToDetail is nll");
			return;
		}

		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(this, ActivityAddFamilyUser.class);
		Bundle bundle = new Bundle();
		// The user travels as a Serializable extra under model_fmaily_user.
		bundle.putSerializable("model_fmaily_user", info);
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		this.startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 从心电采集界面跳转过来
		if (requestCode == REQUESTCODE && resultCode == REQUESTCODE) {

			if (data != null) {

				// 图片路径
				mImageAddressStr = data.getStringExtra("initial_ecg_url");
				mUploadResponseStr = data.getStringExtra("upload_result");
				mServiceStopDate = data.getStringExtra("service_stop_date");
				mServiceTotalNum = data.getStringExtra("service_total_num");// 服务码总次数
				mServiceUsedNum = data.getStringExtra("service_used_num");// 已经使用次数
				mNotifyMsg = data.getIntExtra("notify_msg", -1);
				mExceptionFileCount = data.getIntExtra("exception_file_count", -1);// 异常文件个数
				mSuccessFileCount = data.getIntExtra("upload_success_count", -1);// 成功文件个数
				mFailFileCount = data.getIntExtra("upload_fail_count", -1);// 失败文件个数
				mNetImageAddressStr = data.getStringExtra("net_image_path");// 网络图片路径
				mBinFileAfterDealAddressStr = data.getStringExtra("net_ecg_path");
				Log.i("cl", "imageAddress:"
						+ mImageAddressStr
						+ ", UploadResponse:" + mUploadResponseStr
						+ ", mServiceStopDate:" + mServiceStopDate
						+ ", mServiceTotalNum:" + mServiceTotalNum
						+ ", mServiceUsedNum:" + mServiceUsedNum
						+ ", successCount:" + mSuccessFileCount
						+ ", failCount:" + mFailFileCount
						+ ", netImageAddress:" + mNetImageAddressStr
						+ ", bin file after deal address:" + mBinFileAfterDealAddressStr
						+ "//mNotifyMsg ="+mNotifyMsg

				);

				Toast.makeText(this, "采集完成"+mNotifyMsg, Toast.LENGTH_LONG).show();

				//心电数据文件上传到云平台
				if (creatHeartRate_app_ecg_id != null && creatHeartRate_app_ecg_id.length() > 0) {
					if (mBinFileAfterDealAddressStr != null && mBinFileAfterDealAddressStr.trim().length() > 0){
						uploadPlaybackFiles(creatHeartRate_app_ecg_id, mBinFileAfterDealAddressStr);
					}
				}
				//延时弹出完成提示框
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						show();
					}
				}, 500);

			}
		}
	}
	private void show(){
		Log.i("cl", "heartrate....show on activity..");
		showEnsureDialog("心电数据文件上传完毕,医生的评估结果将通过推送消息通知您", "返回首页", "确定", DIALOG_TAG_FINISH_MSG, this, null, true);
	}
	private void startHeart(String appId, String appSecret, int pacemakerInd, String physSign, int ecgMode,
			int genLocalEcgReport, int uploadEcgData, String ecgCardNo, String ecgCardKey, String appEcgId,
			ArrayList<String> deviceMacList, ArrayList<WrPersonInfo> userInfoList) {

		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(this, DigestMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("app_id", appId);
		bundle.putString("app_secret", appSecret);
		bundle.putInt("pacemaker_ind", pacemakerInd);
		bundle.putString("phys_sign", physSign);
		bundle.putInt("ecg_mode", ecgMode);
		bundle.putInt("gen_local_ecg_report", genLocalEcgReport);
		bundle.putInt("upload_ecg_data", uploadEcgData);
		// Card number and key come from the selected service card mCard. With no card marked as
		// default or picked, they come from the session's ecgCardNo and ecgCardKey.
		bundle.putString("ecg_card_no", mCard != null ? mCard.getEcgCardNo() : ecgCardNo);
		bundle.putString("ecg_card_key", mCard != null ? mCard.getEcgCardKey() : ecgCardKey);
		bundle.putString("app_ecg_id", appEcgId);
		if ((deviceMacList != null) && (deviceMacList.size() > 0)) {
			for (int i = 0; i < deviceMacList.size(); i++) {
				String mac = deviceMacList.get(i);
				// A MAC starting with C0 has its first character replaced with 0, so
				// C0:11:22:33:44:55 becomes 00:11:22:33:44:55. The list is changed in place.
				if (mac.startsWith("C0")) {
					mac = "0" + mac.substring(1);
					deviceMacList.set(i, mac);
				}
			}
			// The MAC and user lists are added only when non-empty, so the capture screen may
			// receive neither key.
			bundle.putStringArrayList("ecg_device_mac_list", deviceMacList);
		}

		if ((userInfoList != null) && (userInfoList.size() > 0)) {
			bundle.putSerializable("ecg_user_info_list", userInfoList);
		}

		intent.putExtras(bundle);
		intent.setComponent(componentName);
		// The help panel is hidden right after launch, so returning shows the main form.
		startActivityForResult(intent, REQUESTCODE);
		showHelp(false);
	}

	/**
	 * Opens the Bluetooth list screen for a result under code 1102, then finishes this activity
	 * straight away.
	 */
	private void setOpenBleBtn() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(this, BluetoothListActivity.class));
		startActivityForResult(intent, 1102);

		this.finish();

	}

	// 选择家庭成员弹出框
	private void showSelect(ArrayList<ModelFamilyUser> datas) {
		// The style, layout and view ids are all looked up by name. Each name must exist in
		// resources.
		membersDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
		View view = LayoutInflater.from(this).inflate(
				getResources().getIdentifier("dialog_heartrate_choose_family", "layout", getPackageName()), null);

		ListView listView = ((ListView) view.findViewById(getResources().getIdentifier("wr_familyMembersListView",
				"id", getPackageName())));
		listView.setAdapter(new SelectFamilyMemberAdapter(datas));
		TextView title = (TextView) view.findViewById(getResources().getIdentifier("wr_tv_title", "id", getPackageName()));
		title.setText("选择家庭成员");

		((ImageView) view.findViewById(getResources().getIdentifier("tv_add", "id", getPackageName())))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						goAddFmailyUser();
					}
				});

		((ImageView) view.findViewById(getResources().getIdentifier("tv_family", "id", getPackageName())))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goMyFmaily();
					}
				});

		// 设置dialog
		membersDialog.setContentView(view);
		membersDialog.show();
		Window window = membersDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}

	// 选择诊断中心弹出框
	private void showHospitalSelect() {
		hospitalDialog = new Dialog(this, getResources().getIdentifier("wr_common_dialog", "style", getPackageName()));
		View view = LayoutInflater.from(this).inflate(
				getResources().getIdentifier("dialog_heartrate_choose_hospital", "layout", getPackageName()), null);

		ListView listView = ((ListView) view.findViewById(getResources().getIdentifier("wr_hospitalListView", "id",
				getPackageName())));
		listView.setAdapter(new SelectHospitalAdapter());
		TextView title = (TextView) view.findViewById(getResources().getIdentifier("wr_tv_title", "id", getPackageName()));
		title.setText("选择诊断中心");

		((TextView) view.findViewById(getResources().getIdentifier("tv_cancel", "id", getPackageName())))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (hospitalDialog != null) {
							hospitalDialog.dismiss();
						}

					}
				});

		// 设置dialog
		hospitalDialog.setContentView(view);
		hospitalDialog.show();
		Window window = hospitalDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}

	// 选择采集人所使用的弹出框
	private void chooseUser() {
		// With no family data loaded, the tap does nothing.
		if (HeartRateApi.getInstance().getFamilyData() != null) {
			ArrayList<ModelFamilyUser> familyUsers = HeartRateApi.getInstance().getFamilyData();
			showSelect(familyUsers);
		}
	}

	// 输验证用user转换为采集用的user
	private WrPersonInfo mUser2Person(ModelFamilyUser user) {

		// Null in gives null out. startHeartRateBt would then add a null entry to the user list.
		if (user == null) {
			return null;
		}

		WrPersonInfo result = new WrPersonInfo();
		try {
			result.setUserId(user.getUserId());
			result.setName(user.getName());

			String phone = null;
			// Missing phone numbers fall back to the account owner's phone. If that is also null
			// or empty, a fixed placeholder is used.
			if (user.getPhone() == null) {
				phone = HeartRateApi.getInstance().getIsMyData().getPhone();
			} else {
				phone = user.getPhone();
			}
			if (phone == null || (phone != null && phone.length() == 0)) {
				phone = "11111111111";
			}
			result.setPhoneNumber(phone);
			result.setIdCard("");
			// Only "male" maps to "1". Every other value, including null, maps to "2".
			result.setSex("male".equals(user.getSex()) ? "1" : "2");
			result.setBirthday(user.getBirth() == null ? "1985-01-1" : user.getBirth());
		} catch (WrValidPersonInfoException e) {
			e.printStackTrace();
		}

		return result;
	}

	// 跳转去评估
	private void goAssess() {

		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(this, ActivityHeartAssessmentManage.class);
		Bundle bundle = new Bundle();
		// Always opens with the account owner's id and getAll, whichever member is chosen. It then
		// hides the badge and resets the singleton's message count to 0.
		bundle.putString("userid", HeartRateApi.getInstance().isMyData.getUserId());
		bundle.putString("getAll", "getAll");
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		startActivity(intent);
		setMsgIsShow(false, "0");
		HeartRateApi.getInstance().setIsMsgNum(0);

	}

	// 初入界面选择按钮点击添加事件
	private void goAddFmailyUser() {
		// Assumes showSelect has built membersDialog, which is true because only its add button
		// calls this.
		membersDialog.dismiss();
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(this, ActivityAddFamilyUser.class);
		Bundle bundle = new Bundle();
		bundle.putString("parentUserId", HeartRateApi.getInstance().getParentUserId());
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		startActivityForResult(intent, 103);
	}

	// 查看家庭成员按钮点击事件
	private void goMyFmaily() {
		membersDialog.dismiss();
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(this, ActivityFamilyManage.class);
		Bundle bundle = new Bundle();
		bundle.putString("parentUserId", HeartRateApi.getInstance().getParentUserId());
		intent.putExtras(bundle);
		intent.setComponent(componentName);
		startActivity(intent);
	}

	/********************* web task **********************/
	@Override
	public void onTaskStart(TaskWebAsync webAsyncTask) {
		// Shared by every task tag. The flag keeps broadcasts from closing this dialog while the
		// task runs.
		showProgressDialog("正在处理…");
		isShowCreateHeart = true;
	}

	@Override
	public Object onTaskExecute(TaskWebAsync webAsyncTask, String url, Map<String, String> analyticData) {

		Object webResult = null;
		// 获取选择采集用户信息
		if (TASK_TAG_CHECK_USERID.equals(webAsyncTask.getTag())) {
			String result = WebHttpRequest.sendPostWebRequest(url, analyticData);
			webResult = WebHttpAnalyse.checkUserId(result);

			// 开始创建心电任务
		} else if (TASK_TAG_START_HEARTRATE.equals(webAsyncTask.getTag())) {
			String result = WebHttpRequest.sendPostWebRequest(url, analyticData);
			webResult = WebHttpAnalyse.createHeartRate(result);

		} else if (TASK_TAG_START_SERVICE_CARD_INFORMATION.equals(webAsyncTask.getTag())) {
			// 服务卡信息
			String result = WebHttpRequest.sendPostWebRequest(url, analyticData);
			webResult = WebHttpAnalyse.getSerCard(result);

		} else if (TASK_TAG_URL_UPLOAD_PLAYBACK_FILES.equals(webAsyncTask.getTag())) {//心电数据文件上传到云平台
			String result = WebHttpRequest.sendPostWebRequest(url, analyticData);
			webResult = WebHttpAnalyse.uploadPlaybackFiles(result);
		}
		return webResult;
	}

	@Override
	public void onTaskFinished(TaskWebAsync webAsyncTask, Object datas) {
		closeProgressDialog();
		isShowCreateHeart = false;

		/* 获取采集用户信息的返回结果 */
		if (TASK_TAG_CHECK_USERID.equals(webAsyncTask.getTag())) {
			// The cast assumes checkUserId's parser result. The message toast runs before the null
			// test below.
			ModelResponse<ModelCheckFamilyUser> resultInfo = (ModelResponse<ModelCheckFamilyUser>) datas;
			showToast(resultInfo.getMsg());
			if (resultInfo != null && (resultInfo.getCode() == 0) && (resultInfo.getData() != null)) {
				ModelCheckFamilyUser userInfo = resultInfo.getData();

			}

		} else if (TASK_TAG_START_HEARTRATE.equals(webAsyncTask.getTag())) {
			/* 创建心电成功后开始采集 */
			ModelResponse<ModelCreateHeartRate> resultInfo = (ModelResponse<ModelCreateHeartRate>) datas;
			// Capture goes ahead only on code 0 with data present. Any other non-null reply shows
			// the server message.
			if (resultInfo != null && (resultInfo.getCode() == 0) && resultInfo.getData() != null
					&& resultInfo.getData() instanceof ModelCreateHeartRate) {
				ModelCreateHeartRate userInfo = resultInfo.getData();
				if (userInfo != null) {
					try {
						startHeartRateBt(userInfo);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("采集数据配置失败，请重新选择");
						showHelp(false);
					}
				}
			} else if (resultInfo != null) {
				showToast(resultInfo.getMsg());
			}

		} else if (TASK_TAG_START_SERVICE_CARD_INFORMATION.equals(webAsyncTask.getTag())) {
			// 服务卡信息不做处理
		} else if (TASK_TAG_URL_UPLOAD_PLAYBACK_FILES.equals(webAsyncTask.getTag())) {
			// The upload reply is only logged. Success or failure does not change the UI.
			Log.d(this.getClass().getName(), "TASK_TAG_URL_UPLOAD_PLAYBACK_FILES"+"is ok");
		}
	}

	@Override
	public void onTaskCancel(TaskWebAsync webAsyncTask) {
		isShowCreateHeart = false;
		closeProgressDialog();
	}

	/**
	 * Wraps the list passed in without copying it, so the rows reflect that list as it stands.
	 */
	class SelectFamilyMemberAdapter extends BaseAdapter {

		private ArrayList<ModelFamilyUser> datas = new ArrayList<ModelFamilyUser>();

		SelectFamilyMemberAdapter(ArrayList<ModelFamilyUser> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled. The holder avoids repeating the name-based id lookups on
			// every bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = ActivityHeartRate.this.getLayoutInflater().inflate(
						getResources().getIdentifier("dialog_heartrate_choose_family_item2", "layout", getPackageName()),
						null);
				viewHolder.tv_name = (TextView) convertView.findViewById(getResources().getIdentifier("wr_tv_name",
						"id", getPackageName()));
				viewHolder.tv_sex_age = (TextView) convertView.findViewById(getResources().getIdentifier("wr_tv_sex_age",
						"id", getPackageName()));
				viewHolder.tv_phone = (TextView) convertView.findViewById(getResources().getIdentifier("wr_tv_phone",
						"id", getPackageName()));
				viewHolder.checkBox = (CheckBox) convertView.findViewById(getResources().getIdentifier("wr_checkBox",
						"id", getPackageName()));
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ModelFamilyUser user = datas.get(position);
			viewHolder.tv_name.setText(user.getName());
			// An unparsable or missing birth date leaves the age shown as 0.
			int age = 0;
			try {
				age = HeartRateTool.getAge(HeartRateTool.getDate(user.getBirth()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only "male" shows as 男. Any other value, null included, shows as 女.
			String sex = "male".equals(user.getSex()) ? "男" : "女";
			viewHolder.tv_sex_age.setText("（" + sex + "，" + age + "岁）");

			if (user.getPhone() != null && !"".equals(user.getPhone())) {
				viewHolder.tv_phone.setText(user.getPhone());
				viewHolder.tv_phone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_phone.setVisibility(View.GONE);
			}

			// The tick needs both a non-null default-user marker and an id match with the current
			// user.
			if (user.getKnxDefaultUser() != null && user.getUserId().equals(mChooseUser.getUserId())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			// A new listener is set on each bind, so it always captures the position this view now
			// shows. Picking a row replaces mChooseUser and its label.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					membersDialog.dismiss();
					mChooseUser = datas.get(position);
					mChooseName.setText(mChooseUser.getName());
					mChooseName.getPaint().setFakeBoldText(true);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView isMain;
			TextView isDefualt;
			TextView tv_sex_age;
			TextView tv_phone;
			CheckBox checkBox;
		}
	}

	/**
	 * Reads the singleton's card list on every call rather than holding a copy.
	 */
	class SelectHospitalAdapter extends BaseAdapter {

		SelectHospitalAdapter() {
		}

		@Override
		public int getCount() {
			return HeartRateApi.getInstance().getModelServiceCards().size();
		}

		@Override
		public ModelServiceCard getItem(int position) {
			return HeartRateApi.getInstance().getModelServiceCards().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = ActivityHeartRate.this.getLayoutInflater().inflate(
						getResources().getIdentifier("dialog_heartrate_choose_hospital_item", "layout", getPackageName()),
						null);
				viewHolder.tv_name = (TextView) convertView.findViewById(getResources().getIdentifier("wr_tv_hospital_name",
						"id", getPackageName()));
				viewHolder.checkBox = (CheckBox) convertView.findViewById(getResources().getIdentifier("wr_hospital_checkBox",
						"id", getPackageName()));
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ModelServiceCard model = getItem(position);
			viewHolder.tv_name.setText(model.getDiagnosticCenter());
			// Cards are matched by card key, not by list position.
			if (mCard != null && mCard.getEcgCardKey().equals(model.getEcgCardKey())) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hospitalDialog.dismiss();
					// Sets mCard and the label straight from the live list at this position.
					mCard = HeartRateApi.getInstance().getModelServiceCards().get(position);
					mServerTV.setText(mCard.getDiagnosticCenter());
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_room;
			CheckBox checkBox;
		}
	}

	private class BroadCastReceiverMsg extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				// A non-empty assess_size shows the badge with that text. A null or empty one
				// hides it.
				if ("TASK_TAG_QUERY_HEARTRATE_LIST".equals(intent.getAction())) {
					String assessMsg = intent.getStringExtra("assess_size");
					if (assessMsg != null && assessMsg.length() > 0) {
						setMsgIsShow(true, assessMsg);
					} else {
						setMsgIsShow(false, assessMsg);
					}
				} else if ("TASK_TAG_QUERY_FAMILY_LIST".equals(intent.getAction())) {
					if (!isShowCreateHeart) {
						closeProgressDialog();
					}
					if ((HeartRateApi.getInstance().getFamilyData() != null)
							&& (HeartRateApi.getInstance().getFamilyData().size() > 0)) {
						// Re-fetches the chosen user by id so edits from the member screen, such
						// as a newly added birth date, take effect before loadContent reruns.
						for (ModelFamilyUser user : HeartRateApi.getInstance().getFamilyData()) {
							if (user.getUserId().equals(mChooseUser.getUserId())) {
								mChooseUser = user;
							}
						}
					}
					// Rerunning loadContent refreshes the user label, the stored device and the
					// default card.
					loadContent();
				} else if ("TASK_TAG_QUERY_MODELSERVICECARD".equals(intent.getAction())) {
					if (!isShowCreateHeart) {
						closeProgressDialog();
					}
					loadContent();
				}
			}
		}
	}

	/**
	 * Hiding only collapses the container. mMsgTV keeps its last text and visibility.
	 */
	private void setMsgIsShow(boolean isshow, String assessMsg) {
		if (isshow) {
			mMsgLL.setVisibility(View.VISIBLE);
			mMsgTV.setVisibility(View.VISIBLE);
			mMsgTV.setText(assessMsg);
		} else {
			mMsgLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the names in list order. The last card whose isDefault is "1" becomes mCard; with
	 * no such card, mCard keeps its current value.
	 */
	private void getService() {
		if (HeartRateApi.getInstance().getModelServiceCards() != null) {
			serviceCards = new String[HeartRateApi.getInstance().getModelServiceCards().size()];
			for (int i = 0; i < serviceCards.length; i++) {
				serviceCards[i] = HeartRateApi.getInstance().getModelServiceCards().get(i).getDiagnosticCenter();
				if (HeartRateApi.getInstance().getModelServiceCards().get(i).getIsDefault() != null) {
					if (HeartRateApi.getInstance().getModelServiceCards().get(i).getIsDefault().equals("1")) {
						mCard = HeartRateApi.getInstance().getModelServiceCards().get(i);
					}
				}
			}
		}
	}

	/**
	 * The null guard covers calls made before initView has looked up the panel.
	 */
	private void showHelp(boolean isShow) {
		if (mhelp != null) {
			mhelp.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Removes every occurrence of "诊断中心". A null input returns an empty string.
	 */
	private String removeZDZX(String hospital) {
		if (hospital != null) {
			hospital = hospital.replace("诊断中心", "");
		}else{
			hospital = "";
		}
		return hospital;
	}

	/**
	 * Adds a line break after each "医院", so "A医院B" becomes "A医院\nB". A null input returns an empty
	 * string.
	 */
	public String changeLine(String hospital) {
		if (hospital != null) {
			hospital = hospital.replace("医院", "医院\n");
		}else{
			hospital = "";
		}
		return hospital;
	}
	/**
	 * 只显示FragmentBindDeviceStepTwo
	 */
	public void showStepTwoFragment() {

		// Uses the same container and animation as step one. onKeyDown removes it by this tag.
		FragmentBindDeviceStepTwo fragmentBindDeviceTwo = new FragmentBindDeviceStepTwo();
		addFragment(fragmentBindDeviceTwo, "FragmentBindDeviceStepTwo", R.id.activity_app_heartrate_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 第三步绑定设备
	 */
	public void nextFragment() {
		// The instance is kept so mStatusReceive can call scanLeDevice once Bluetooth turns on.
		stepThreeFragment =new FragmentBindDeviceStepThree();
		addFragment(stepThreeFragment, "FragmentBindDeviceStepThree", R.id.activity_app_heartrate_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}

	/**
	 * 显示心电仪购买商城
	 */
	public void showXyMallFragment() {
		FragmentEntityMall fragmentEntityMall = new FragmentEntityMall();
		addFragment(fragmentEntityMall, "FragmentEntityMall", R.id.activity_app_heartrate_content, new int[] { R.anim.fragment_appear_from_right, R.anim.no_anim });
	}
	public BluetoothDevice getSelectedDevice() {
		return selectedDevice;
	}

	/**
	 * The device must be non-null. Its name and address are saved, the fields are refreshed, and
	 * every binding step still showing is removed, from step three back to step one.
	 */
	public void setSelectedDevice(BluetoothDevice device) {
		selectedDevice = device;
		//存入数据
		ToolsContext.saveKeyAndValue(ActivityHeartRate.this, "FILE_NAME_USER", "KEY_BIND_DEVICE_NAME",
				device.getName());
		ToolsContext.saveKeyAndValue(ActivityHeartRate.this, "FILE_NAME_USER",
				"KEY_BIND_DEVICE_MAC", device.getAddress());
		//布局刷新
		deviceMac = device.getAddress();
		deviceName = device.getName();
		//收回绑定碎片
		// 绑定三步
		if (findFragmentByTag("FragmentBindDeviceStepThree") != null) {
			removeFragment(findFragmentByTag("FragmentBindDeviceStepThree"),
					new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
		}

		// 绑定二步
		if (findFragmentByTag("FragmentBindDeviceStepTwo") != null) {
			removeFragment(findFragmentByTag("FragmentBindDeviceStepTwo"),
					new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
		}

		// 绑定一步
		if (findFragmentByTag("FragmentBindDevice") != null) {
			removeFragment(findFragmentByTag("FragmentBindDevice"),
					new int[] { R.anim.no_anim, R.anim.fragment_disappear_to_right });
		}
	}
}
