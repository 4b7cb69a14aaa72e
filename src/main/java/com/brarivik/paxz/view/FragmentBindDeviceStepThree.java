/*
 * Runs the third bind-device screen. It scans for Bluetooth LE devices for up to ten seconds,
 * lists each named device once, and hands the tapped device to the host activity. Scan results
 * arrive through leScanCallback, are moved onto the main thread, and land in deviceList, which the
 * list adapter displays. The scanning flag and the delayed stopScanRunnable make each start pair
 * with one stop, whether the stop comes from the timer, a tap or the view being destroyed.
 */
package com.brarivik.paxz.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterBindDevice;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：绑定设备第三步，搜索附近的心电设备（蓝牙低功耗扫描10秒），点选设备完成绑定
 */
public class FragmentBindDeviceStepThree extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick {
	public static final String TAG = "FragmentBindDeviceStepThree";
	private static final long SCAN_PERIOD = 10000;

	private TextView stateTV = null;
	private ListView deviceLV = null;
	private AdapterBindDevice adapter = null;
	/**
	 * Each entry maps "device" to the BluetoothDevice and "isSelect" to whether it is the chosen
	 * row.
	 */
	private final List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter bluetoothAdapter = null;
	private boolean scanning = false;

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Posting to the main-looper handler keeps every change to deviceList and the adapter
			// on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					addDevice(device);
				}
			});
		}
	};

	private final Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_bind_device_step_three, parentVG);
		recoverData(savedInstanceState);
		initView(view);
		setListener();
		// loadContent relies on the title and views found in initView, so this order must be kept.
		loadContent();
		return view;
	}

	@Override
	public void initView(View view) {
		appTitleView = (HaiWaiUAppTitleView) view.findViewById(R.id.paxz_app_title);
		stateTV = (TextView) view.findViewById(R.id.fragment_bind_device_step_three_state_tv);
		deviceLV = (ListView) view.findViewById(R.id.fragment_bind_device_step_three_lv);
		adapter = new AdapterBindDevice(getActivity(), deviceList);
		deviceLV.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		appTitleView.setOnTitleViewClick(this);
		deviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < deviceList.size(); i++) {
					// Exactly one row, the tapped one, ends up marked as selected.
					deviceList.get(i).put("isSelect", i == position);
				}
				adapter.notifyDataSetChanged();
				// The scan stops once a choice is made, so the list no longer changes under the
				// selection.
				scanLeDevice(false);
				BluetoothDevice device = (BluetoothDevice) deviceList.get(position).get("device");
				if (getActivity() instanceof ActivityHeartRate) {
					((ActivityHeartRate) getActivity()).setSelectedDevice(device);
				}
			}
		});
	}

	@Override
	public void loadContent() {
		appTitleView.setTitleText("搜索设备");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			stateTV.setText("该设备不支持蓝牙");
		} else if (!bluetoothAdapter.isEnabled()) {
			// 打开蓝牙后，ActivityHeartRate收到蓝牙打开的广播再开始扫描
			stateTV.setText("正在打开蓝牙…");
			bluetoothAdapter.enable();
		} else {
			scanLeDevice(true);
		}
	}

	/**
	 * 开始或停止扫描；开始后10秒自动停止
	 */
	public void scanLeDevice(boolean enable) {
		// Ignores calls made before loadContent has set the adapter and the views exist, and calls
		// on a device without Bluetooth.
		if (bluetoothAdapter == null || stateTV == null) {
			return;
		}
		if (enable) {
			// A second start while a scan is running would otherwise clear the list and schedule
			// an extra stop timer.
			if (scanning) {
				return;
			}
			deviceList.clear();
			adapter.notifyDataSetChanged();
			scanning = true;
			stateTV.setText("正在搜索设备…");
			// The stop timer is posted before the scan starts, so every scan has its stop
			// scheduled.
			handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
			bluetoothAdapter.startLeScan(leScanCallback);
		} else if (scanning) {
			scanning = false;
			// Cancels the pending timer so it cannot cut short a scan that is restarted within ten
			// seconds.
			handler.removeCallbacks(stopScanRunnable);
			bluetoothAdapter.stopLeScan(leScanCallback);
			stateTV.setText(deviceList.isEmpty() ? "未搜索到设备，请确认设备已开机" : "请选择要绑定的设备");
		}
	}

	private void addDevice(BluetoothDevice device) {
		// Results posted just before a stop are dropped by the scanning check. Devices without a
		// name are never listed.
		if (!scanning || device == null || device.getName() == null) {
			return;
		}
		// Duplicates are detected by hardware address, because the same device is reported many
		// times during one scan.
		for (Map<String, Object> map : deviceList) {
			if (((BluetoothDevice) map.get("device")).getAddress().equals(device.getAddress())) {
				return;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("device", device);
		map.put("isSelect", false);
		deviceList.add(map);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Ends the radio scan and cancels the timer before the views go away.
		scanLeDevice(false);
		super.onDestroyView();
	}

	@Override
	public void recoverData(Bundle bundle) {
	}

	@Override
	public void hideKeyBoard() {
	}

	@Override
	public void onLeftBtnClick(View view) {
		closeCurrentFragmentUseDefaultAnim();
	}

	@Override
	public void onRightBtnClick(View view) {
	}
}
