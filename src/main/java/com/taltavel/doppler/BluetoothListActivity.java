/*
 * Scans for Bluetooth LE devices and lists their names, so the user can pick one and open a heart
 * check screen with it. A tap on the search button requests Bluetooth power-on and toggles a scan.
 * The scan callback adds each new named device and a flag string to two parallel lists, then posts
 * the device to a Handler that appends its name to the adapter's list. The three lists are matched
 * by position, so clearBlueList empties them together and drops pending messages. onStop stops the
 * scan and clears the lists.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListActivity extends BaseActivity implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick{

	/**
	 * Key for the extra that carries the flag string "true" or "false" to the next screen.
	 */
	public static final String BLEMARK="android.bluetooth.device.extra.BLEMARK";
	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, which is why each later use
	 * checks it.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private ListView listView;
	private ArrayList<String> bluetoothsList;
	private List<BluetoothDevice> deviceBt;
	private ArrayList<String> isBleList;
	private BluetoothsListAdapter listAdapter;
	private TextView noteTv;

	private ImageButton searchBlueIb;
	private boolean searchingFlag = false;
	private boolean isBleSate = false;
	private static final int FIND_DEVICE = 1;
	private AnimationDrawable frameAnimation = null;

	public static void jumpTo(Activity activity){
		Intent intent = new Intent(activity, BluetoothListActivity.class);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_list);
		deviceBt = new ArrayList<BluetoothDevice>();
		bluetoothsList = new ArrayList<String>();
		isBleList = new ArrayList<String>();

		initView();
		setListener();

	}
	@Override
	public void loadContent(){

	}

	@Override
	public void recoverData(Bundle savedInstanceState){
	}

	@Override
	public void initView() {
		appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
		appTitleView.setTitleText("设备搜索");
		appTitleView.showRightBtn();
		appTitleView.setRightBtnText("历史记录");
		listView = (ListView) findViewById(R.id.search_list);
		noteTv=(TextView) findViewById(R.id.note_tv);
		searchBlueIb=(ImageButton) findViewById(R.id.search_bluetooth_ib);
		listAdapter = new BluetoothsListAdapter(this,bluetoothsList);
		listView.setAdapter(listAdapter);
		CheckBox ckbDebug = (CheckBox)findViewById(R.id.ck_demo);
		// The checkbox is hidden, but jumpToCheckHeart still reads it to choose MainActivity
		// instead of CheckHeartActivity.
		ckbDebug.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		searchBlueIb.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The scan stops before leaving. position indexes deviceBt and isBleList, which
				// line up with the visible rows because all three lists grow in the same order.
				stopScan();
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
				BluetoothDevice device = deviceBt.get(position);
				String isBle = isBleList.get(position);
				jumpToCheckHeart(device, isBle);
			}

		});
	}

	private void jumpToCheckHeart(BluetoothDevice device, String isBle){
		CheckBox checkBox = (CheckBox)findViewById(R.id.ck_demo);
		boolean isDemo = checkBox.isChecked();
		Bundle bd = new Bundle();
		// The device travels as a Parcelable under the platform's EXTRA_DEVICE key, with the flag
		// under BLEMARK.
		bd.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		bd.putString(BLEMARK, isBle);
		Activity activity = this;
		if(isDemo){
			MainActivity.jumpTo(activity, bd);
		}else{
			CheckHeartActivity.jumpTo(activity, bd);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){

			case R.id.search_bluetooth_ib:
				openBT();
				if (searchingFlag) {
					stopScan();
				} else {
					// When the adapter is null the scan still starts, and scanLeDevice skips the
					// platform call.
					if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
						break;
					}
					clearBlueList();
					startScan();
					searchingFlag = true;
				}
				break;

			default:
				break;
		}
	}

	private void openBT(){

		if (mBluetoothAdapter == null) {
			Toast.makeText(this, getResources().getString(R.string.open_bluetooth), Toast.LENGTH_SHORT).show();
			return;
		}else {
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() only requests power-on, so a search starts on a later tap, once the radio
				// is on.
				mBluetoothAdapter.enable();
			}
		}

	}
	/**
	 * Created on the main thread during construction, so names are appended to the list, and the
	 * adapter is notified, on that thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == FIND_DEVICE) {
				BluetoothDevice device=(BluetoothDevice) msg.obj;
				String devName = device.getName();
				addToList(devName);
			}
		}
	};

	protected void addToList(String str) {

		bluetoothsList.add(str);
		// 直接刷新listView
		listAdapter.notifyDataSetChanged();
	}


	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			final String deviceName=device.getName();
			final String address=device.getAddress();
			// Devices already recorded are skipped by BluetoothDevice equality. A device seen
			// first without a name is not recorded, so it can still be listed later once it
			// reports one.
			if(deviceBt.contains(device))
			{
				return;
			}
			if (deviceName != null && deviceName.length() != 0 && address!=null) {
				deviceBt.add(device);

				String str="";
				// Each byte becomes hex without zero padding, for example 0x0A gives "a" and 0xFF
				// gives "ff". The joined string is then searched for a fixed pattern.
				for (int i = 0; i < scanRecord.length; i++) {
					int inStr = scanRecord[i] & 0xFF;
					String s = Integer.toHexString(inStr);
					str+=s;
				}
				isBleSate=str.contains("ffa8111021") ? true : false;
				isBleList.add(isBleSate + "");

				Message m = Message.obtain();
				m.what = FIND_DEVICE;
				m.obj = device;
				handler.sendMessage(m);
			}

		}
	};


	public void startScan() {
		scanLeDevice(true);
		searchingFlag = true;
		startAnimation();
		noteTv.setText(getResources().getString(R.string.searching_bluetooth));
	}

	public void stopScan() {
		scanLeDevice(false);
		searchingFlag = false;
		stopAnimation();
		noteTv.setText(getResources().getString(R.string.bluetooth_list_look));
	}



	public void startAnimation() {
		searchBlueIb.setBackgroundResource(R.drawable.flag);
		frameAnimation = new AnimationDrawable();
		// The new AnimationDrawable is replaced at once by the button's background drawable. start
		// is posted so it runs after the view has been laid out.
		frameAnimation = (AnimationDrawable) searchBlueIb.getBackground();
		searchBlueIb.post(new Runnable() {

			@Override
			public void run() {
				frameAnimation.start();
			}
		});
	}

	public void stopAnimation() {
		// frameAnimation is null if stopScan runs before any scan, for example from onStop. The
		// exception is swallowed, and the background reset is skipped with it.
		try {
			frameAnimation.stop();
			searchBlueIb.setBackgroundResource(R.mipmap.bluetooth_btn_normal);
		} catch (Exception e) {

		}
	}


	/**
	 * The same callback instance is passed to start and stop, so stopLeScan ends the scan that
	 * startLeScan began.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}

		} else {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

		}
	}


	protected void clearBlueList() {
		if(mBluetoothAdapter!=null)
		{
			// Pending FIND_DEVICE messages are dropped so a late name cannot be appended after the
			// clear and push the name list out of line with deviceBt and isBleList.
			handler.removeMessages(FIND_DEVICE);
			bluetoothsList.clear();
			isBleList.clear();
			deviceBt.clear();

			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stopScan();
		clearBlueList();
	}

	@Override
	public void onLeftBtnClick(View v) {
		closeCurrentActivity(null);
	}

	@Override
	public void onRightBtnClick(View v) {
		// The title bar's right button opens the check history list.
		CheckHeartHistoryListActivity.jumpTo(this, null);
	}

}
