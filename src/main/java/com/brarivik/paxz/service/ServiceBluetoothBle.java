/*
 * Connects over BLE to the device passed in a connect intent, but only when its name starts with a
 * fixed prefix. Once connected it discovers services, enables notifications, and one second later
 * writes a request order. Each notification is parsed as a frame: a progress frame resends the
 * order, a result frame is converted to a number and broadcast, and anything else is reported as a
 * failure; every outcome except progress disconnects. While connecting, a timer broadcasts the
 * elapsed milliseconds each second. btDevice, btGatt and isBtConnecting are shared by the start
 * intent, binder clients and GATT callbacks, and the disconnect callback clears all three.
 */
package com.brarivik.paxz.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.brarivik.paxz.base.BaseService;
import com.brarivik.paxz.bluetooth.BluetoothDeviceAAR;
import com.brarivik.paxz.bluetooth.BluetoothDeviceBase;
import com.brarivik.paxz.tools.ToolsClassFormat;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ServiceBluetoothBle extends BaseService {

	public static final String BT_ACTION_START_CONNECT = "BT_ACTION_START_CONNECT";
	public static final String BT_ACTION_CONNECTING = "BT_ACTION_CONNECTING";
	public static final String BT_ACTION_GET_BT_DATA = "BT_ACTION_GET_BT_DATA";
	public static final String BT_ACTION_GET_BT_MSG = "BT_ACTION_GET_BT_MSG";
	public static final String BT_ACTION_GET_BT_RESULT = "BT_ACTION_GET_BT_RESULT";
	public static final String BT_ACTION_STOP_CONNECT = "BT_ACTION_STOP_CONNECT";
	public static final String SERVICE_ACTION_CONNECT_BT = "com.brarivik.paxz.service.btble.connect";
	public static final String SERVICE_ACTION_DISCONNECT_BT = "com.brarivik.paxz.service.btble.disconnect";
	
	/**
	 * BLE 蓝牙适配器
	 */
	private BluetoothAdapter btAdapter = null;
	
	/**
	 * Set in connectTargetBt and cleared on disconnect only if it is the same object that
	 * disconnected, so a newer connection is not dropped.
	 */
	public BluetoothGatt btGatt = null;
	/**
	 * 蓝牙回调
	 */
	private BluetoothGattCallback btGattCb = new BluetoothGattCallback(){

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// isBtConnecting is already true from connectTargetBt; it stays true until the
				// disconnected state arrives.
				isBtConnecting = true;
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				//连接断开
				sendBC(ServiceBluetoothBle.BT_ACTION_STOP_CONNECT, null);
				stopBtTime();
				gatt.close();
				if (btGatt == gatt) {
					btGatt = null;
				}
				isBtConnecting = false;
				// With btDevice null, obtainCurrentCorrespondedDeviceName returns an empty string,
				// so every later prefix check fails until a new device is set.
				btDevice = null;
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				String target = obtainCurrentCorrespondedDeviceName();
				// Notifications are enabled before the order is written so the reply can arrive;
				// if the delayed write returns false, the connection is dropped.
				if (target.startsWith("Bioland-BGM")) {
					gattNotify(gatt);
					printBtUuid(gatt);
					if(handler != null){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!gattWrite(gatt, BluetoothDeviceAAR.obtainBtOrder())) {
									disconnectTargetBt();
								}
							}
						}, 1000L);
					}
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] dataArray = characteristic.getValue();
			String target = obtainCurrentCorrespondedDeviceName();
			if (target.startsWith("Bioland-BGM")) {
				BluetoothDeviceAAR btDeviceBase = new BluetoothDeviceAAR(btDevice.getName(), btDevice.getAddress());
				btDeviceBase.setDataArray(dataArray);
				try{
					// The first byte must be 0x55; any other value counts as a failure.
					if(dataArray[0]!=0x55){
						sendBC(ServiceBluetoothBle.BT_ACTION_GET_BT_MSG, "获取失败");
						disconnectTargetBt();
						return;
					}

					// This frame means the request is still in progress: the order is resent and a
					// progress message broadcast, with no disconnect.
					if(dataArray.length>=10 && dataArray[1]==0x10 && dataArray[2]==0x00){
						gattWrite(gatt, BluetoothDeviceAAR.obtainBtOrder());
						sendBC(ServiceBluetoothBle.BT_ACTION_GET_BT_DATA, "获取中…");
					} else if(dataArray[1]==0x0E && dataArray[2]==0x03){
						// Byte 9 is read as unsigned and divided by 18. For example, byte -100
						// becomes 156, and 156 / 18 ≈ 8.67, which obtainStrByVal formats for the
						// result broadcast.
						double resultVal;
						if(dataArray[9]<0){
							resultVal = 256.0+dataArray[9];
						} else {
							resultVal = dataArray[9];
						}
						resultVal = resultVal/18.0;
						sendBC(ServiceBluetoothBle.BT_ACTION_GET_BT_RESULT, ToolsClassFormat.obtainStrByVal(resultVal));
						disconnectTargetBt();
					} else {
						sendBC(ServiceBluetoothBle.BT_ACTION_GET_BT_MSG, "获取失败");
						disconnectTargetBt();
					}
				} catch(Exception e){
					sendBC(ServiceBluetoothBle.BT_ACTION_GET_BT_MSG, "获取失败");
					disconnectTargetBt();
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

		}
	};
	
	/**
	 * 蓝牙设备
	 */
	private BluetoothDevice btDevice = null;
	/**
	 * 正在连接蓝牙设备
	 */
	public boolean isBtConnecting = false;
	/**
	 * 正在扫描蓝牙设备
	 */
	public boolean isBtScanning = false;

	private Handler handler;

	/**
	 * Returns without action when there is no device, no name, a name without the prefix, or a
	 * connection already in progress. connectGatt is called with autoConnect true; the start
	 * broadcast and the elapsed-time timer begin right away, before any connection state arrives.
	 */
	public void connectTargetBt() {
		if (btDevice == null) {
			return;
		}
		String name = btDevice.getName();
		String address = btDevice.getAddress();
		if (name == null) {
			return;
		}
		if (name.startsWith("Bioland-BGM")) {
			BluetoothDeviceBase btDeviceBase = new BluetoothDeviceAAR(name, address);
			if (isBtConnecting) {
				return;
			}
			isBtConnecting = true;
			BluetoothDevice device = btAdapter.getRemoteDevice(btDeviceBase.getDeviceAddress());
			btGatt = device.connectGatt(this, true, btGattCb);
			sendBC(ServiceBluetoothBle.BT_ACTION_START_CONNECT, null);
			startBtTime();
		}
	}
	
	/**
	 * Only asks the stack to disconnect; closing, timer stop and state reset happen in
	 * onConnectionStateChange when the disconnected state is reported.
	 */
	public void disconnectTargetBt() {
		if (!isBtConnecting) {
			return;
		}
		if (btGatt != null) {
			btGatt.disconnect();
		}
	}

	/**
	 * Writes ENABLE_NOTIFICATION_VALUE to every descriptor of every characteristic in every
	 * discovered service.
	 */
	protected void printBtUuid(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}
		List<BluetoothGattService> services = gatt.getServices();
		if (services != null) {
			for (BluetoothGattService service : services) {
				List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
				if (characteristics == null) {
					continue;
				}
				for (BluetoothGattCharacteristic gattcharacteristic : characteristics) {
					List<BluetoothGattDescriptor> descriptors = gattcharacteristic.getDescriptors();
					if (descriptors == null) {
						continue;
					}
					for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
						bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						if (bluetoothGattDescriptor != null) {
							gatt.writeDescriptor(bluetoothGattDescriptor);
						}
					}
				}
			}
		}
	}

	/**
	 * 发送命令
	 * @param bytes bytes
	 * @return boolean
	 */
	private boolean gattWrite(BluetoothGatt gatt, byte[] bytes) {
		if (gatt == null) {
			return false;
		}
		String target = obtainCurrentCorrespondedDeviceName();
		if (target.startsWith("Bioland-BGM")) {
			BluetoothGattService targetGattService = gatt.getService(UUID.fromString("00001000-0000-1000-8000-00805f9b34fb"));
			if (targetGattService == null) {
				return false;
			}
			BluetoothGattCharacteristic target_chara = targetGattService.getCharacteristic(UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"));
			if (target_chara != null) {
				target_chara.setValue(bytes);
				target_chara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				return gatt.writeCharacteristic(target_chara);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Writes ENABLE_NOTIFICATION_VALUE to the characteristic's descriptor, then turns on local
	 * notification; the result is that of setCharacteristicNotification.
	 */
	private boolean gattNotify(BluetoothGatt gatt) {
		if (gatt == null) {
			return false;
		}
		String target = obtainCurrentCorrespondedDeviceName();
		if (target.startsWith("Bioland-BGM")) {
			BluetoothGattService targetGattService = gatt.getService(UUID.fromString("00001000-0000-1000-8000-00805f9b34fb"));
			if (targetGattService == null) {
				return false;
			}
			BluetoothGattCharacteristic target_chara_1 = targetGattService.getCharacteristic(UUID.fromString("00001002-0000-1000-8000-00805f9b34fb"));
			if (target_chara_1 != null) {
				BluetoothGattDescriptor descri = target_chara_1.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descri.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descri);
			}
			return gatt.setCharacteristicNotification(target_chara_1, true);
		}
		return false;
	}

	/**
	 * Returns what readCharacteristic reports for the 00001003 characteristic; any value read
	 * arrives in onCharacteristicRead.
	 */
	protected boolean gattRead(BluetoothGatt gatt) {
		if (gatt == null) {
			return false;
		}
		String target = obtainCurrentCorrespondedDeviceName();
		if (target.startsWith("Bioland-BGM")) {
			BluetoothGattService targetGattService = gatt.getService(UUID.fromString("00001000-0000-1000-8000-00805f9b34fb"));
			if (targetGattService == null) {
				return false;
			}
			BluetoothGattCharacteristic target_chara = targetGattService.getCharacteristic(UUID.fromString("00001003-0000-1000-8000-00805f9b34fb"));
			return gatt.readCharacteristic(target_chara);
		}
		return false;
	}

	/**
	 * 获取当前对应设备名
	 * @return String
	 */
	public String obtainCurrentCorrespondedDeviceName(){
		if(btDevice!=null && btDevice.getName()!=null){
			return btDevice.getName();
		} else {
			return "";
		}
	}
	
	
	/**
	 * new Handler() binds to the looper of the thread that constructs the service; the delayed
	 * write after discovery runs there.
	 */
	public ServiceBluetoothBle() {
		super();
		handler = new Handler();
	}

	/**
	 * The "obj" extra may be null, as for the start and stop broadcasts.
	 */
	private void sendBC(String action, String msg){
		Intent broadcast = new Intent();
		broadcast.setAction(action);
		broadcast.putExtra("obj", msg);
		sendBroadcast(broadcast);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		BluetoothManager btMgr = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		btAdapter = btMgr.getAdapter();
	}

	/**
	 * Wall-clock start of the current connection attempt in ms; zero when no timer is running.
	 */
	private long btConnectTime = 0;
	private Timer btTimer = null;
	private BtTimerTask btTimerTask = null;
	/**
	 * Creates a daemon Timer and a task when none exist. The first tick comes after 1 s and then
	 * repeats every 1 s.
	 */
	private void startBtTime() {
		btConnectTime = System.currentTimeMillis();
		if (btTimer == null) {
			btTimer = new Timer(true);
		}
		if (btTimerTask == null) {
			btTimerTask = new BtTimerTask();
		}
		btTimer.schedule(btTimerTask, 1000L, 1000L);
	}

	/**
	 * Both are nulled after cancel, so the next startBtTime builds a fresh Timer and task.
	 */
	private void stopBtTime() {
		if (btTimer != null) {
			btTimer.cancel();
			btTimer = null;
		}
		if (btTimerTask != null) {
			btTimerTask.cancel();
			btTimerTask = null;
		}
		btConnectTime = 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The device comes from the "device" parcelable extra and replaces btDevice before
		// connectTargetBt checks it.
		if(intent!=null && SERVICE_ACTION_CONNECT_BT.equals(intent.getAction())){
			btDevice = intent.getParcelableExtra("device");
			connectTargetBt();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Any unbinding client triggers a disconnect of the current device.
		disconnectTargetBt();
		return super.onUnbind(intent);
	}
	
	private final IBinder mBinder = new BtBleBinder();
	
	public class BtBleBinder extends Binder{
		
		public ServiceBluetoothBle getService(){
			return ServiceBluetoothBle.this;
		}
	}

	private class BtTimerTask extends TimerTask {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// The extra is the elapsed time as a decimal string; for example, a tick 3 s after
			// startBtTime sends about "3000".
			sendBC(ServiceBluetoothBle.BT_ACTION_CONNECTING, String.valueOf(now - btConnectTime));
		}
	}

	@Override
	public void netWorkStateChanged(String state) {
		
	}
	
}
