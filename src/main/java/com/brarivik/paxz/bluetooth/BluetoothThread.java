/*
 * Runs one Bluetooth RFCOMM connection on its own thread. run waits briefly and opens a socket to
 * the configured device's address. afterConnect then sends a start command chosen by device model
 * and loops reading frames. Each frame is turned into a per-model device object and posted to the
 * outer Handler as a data, result, error or text message, chosen by its header type. Other threads
 * stop the loop through setRunning(false) and can send SHWC commands through the public write
 * methods while it runs. Every exit path ends in closeThread, which closes the streams and socket
 * and removes this thread from the engine.
 */
package com.brarivik.paxz.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.brarivik.paxz.tools.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * A device must be set through setBtDevice before start() is called, because run reads it before
 * doing anything else.
 */
public class BluetoothThread extends Thread {
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord for every model except SHWC.
	 */
	private final static String BLUETOOTH_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
	private BluetoothEngine btEngine = null;
	private BluetoothDeviceBase btDevice = null;
	private Handler outerHandler = null;
	private BluetoothAdapter btAdapter = null;
	/**
	 * Volatile because setRunning reads it from other threads so it can close the socket while
	 * this thread is blocked in a read.
	 */
	private volatile BluetoothSocket socket = null;
	private InputStream btInStream = null;
	private OutputStream btOutStream = null;
	
	/**
	 * Counts read IOExceptions over the whole loop and is reset only when the loop starts, so ten
	 * failures in total, not ten in a row, stop the thread.
	 */
	int failTimes = 0;
	
	/**
	 * Written by other threads and checked at the top of each loop pass; the loop in afterConnect
	 * only runs if setRunning(true) was called before it is reached.
	 */
	private volatile boolean isRunning = false;
	
	/**
	 * Read once in afterConnect to choose the SHWC opening command, so it must be set before the
	 * connection completes.
	 */
	private boolean isLongTime;

	public BluetoothThread(BluetoothAdapter btAdapter, Handler outerHanlder) {
		this.btAdapter = btAdapter;
		this.outerHandler = outerHanlder;
	}
	
	public void setBtEngine(BluetoothEngine btEngine) {
		this.btEngine = btEngine;
	}
	
	public void setBtDevice(BluetoothDeviceBase btDevice) {
		this.btDevice = btDevice;
	}
	
	/**
	 * Message.obtain takes a pooled Message with its target, what and obj already set; with no
	 * handler the message is dropped silently.
	 */
	private void sendMsg(int what, Object obj) {
		if (outerHandler != null) {
			Message msg = Message.obtain(outerHandler, what, obj);
			outerHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void run()  {
		// A short pause before connecting; an interrupt only cuts the pause short and is otherwise
		// ignored.
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
		
		// Without a device there is no address to connect to, so the thread reports the problem
		// and tears down without touching the adapter.
		if (btDevice == null) {
			sendMsg(BluetoothEngine.MSG_TYPE_MSG, "未找到蓝牙设备，请重试！");
			closeThread();
			return;
		}
		
		// 开始连接蓝牙设备
		BluetoothDevice device = btAdapter.getRemoteDevice(btDevice.getDeviceAddress());
		
		try {
			if (btDevice instanceof BluetoothDeviceSHWC) {
				// SHWC devices get a socket on RFCOMM channel 1 through the createRfcommSocket
				// method, reached by reflection, instead of a service record lookup.
				Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
				socket = (BluetoothSocket) m.invoke(device, 1);
			} else {
				socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BLUETOOTH_UUID));
			}
			
			LogUtil.e("BT thread run before connect ");
			
			// Blocks until the connection succeeds or fails; an IOException here leaves both
			// streams null.
			socket.connect();
			
			LogUtil.e("BT thread run after connect ");

			btInStream = socket.getInputStream();
			LogUtil.e("BT thread run after getInputStream ");
			btOutStream = socket.getOutputStream();
			LogUtil.e("BT thread run after getOutputStream ");
		} catch (IOException e1) {
			LogUtil.e("BT thread run e1 : " + e1.getMessage());
			this.setRunning(false);
		} catch (Exception e) {
			LogUtil.e("BT thread run e2 : " + e.getMessage());
		} catch (Error e) {
			LogUtil.e("BT thread run e3 : " + e.getMessage());
		} finally {
			// afterConnect runs whatever was thrown and detects failure by checking the socket and
			// both streams for null, not by looking at the exception.
			afterConnect();
		}
		
	}
	
	private void afterConnect() {
		LogUtil.e("afterConnect");

		// Any of the three being null means the connect sequence stopped early, for example when
		// connect threw after the socket was created.
		if (socket == null || btInStream == null || btOutStream == null) {
			sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "蓝牙连接失败，请检查设备是否开启再重试！");
			closeThread();
			return;
		} else {
			// Each supported model gets its own opening step; unknown models are reported and
			// closed before the loop starts.
			if (btDevice instanceof BluetoothDeviceBP88A) {
				// BP88A 血压计，发送开始通信命令
				writeDataToDevice(BluetoothDeviceBP88A.BT_ORDER_READY);
			} else if(btDevice instanceof BluetoothDeviceYREU80IH) {
				// YREU80IH，直接接收数据
			} else if(btDevice instanceof BluetoothDeviceRPB9804){
				writeDataToDevice(BluetoothDeviceRPB9804.BT_ORDER_READY);
			} else if (btDevice instanceof BluetoothDeviceSHWC) {
				// SHWC，按长时模式发送初始命令
				if (isLongTime) {
					writeDataToDevice("S SDREC STATE\r\n");
				} else {
					writeDataToDevice("S VIEW ALL ON\r\n");
				}
				
			} else {
				sendMsg(BluetoothEngine.MSG_TYPE_MSG, "该设备还没有接入，敬请期待！");
				closeThread();
				return;
			}
		}
		
		failTimes = 0;
		// Every branch reads on this thread; the loop ends when setRunning(false) is called,
		// either below after a result or error, or from another thread.
		while (isRunning) {
			if (btDevice instanceof BluetoothDeviceSHWC) {
				try {
					// SHWC is polled with available(), so the loop never blocks and sees a change
					// to isRunning at once; each non-empty chunk is posted raw as a byte array.
					int len = btInStream.available();
					if (len > 0) {
						byte[] data = new byte[len];
						btInStream.read(data);
						sendMsg(BluetoothEngine.MSG_TYPE_DATA, data);
					} else {
						continue;
					}
				} catch (IOException e) {
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "获取蓝牙数据失败，请保持距离！");
					failTimes ++;
					if (failTimes >= 10) {
						this.setRunning(false);
					}
					continue;
				} catch (Exception e) {
					continue;
				} catch (Error e) {
					continue;
				}
			} else if (btDevice instanceof BluetoothDeviceBP88A) {
				// Fixed 32-byte buffer; a short read leaves the tail as zeros, and the header and
				// index checks below then see those zeros.
				byte[] data = new byte[32];
				
				try {
					btInStream.read(data);
				} catch (IOException e) {
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "获取蓝牙数据失败，请保持距离！");
					failTimes ++;
					if (failTimes >= 10) {
						this.setRunning(false);
					}
					continue;
				} catch (Exception e) {
				} catch (Error e) {
				}
				
				int[] intData = BluetoothTools.byteArrayToIntArray(data);
				// A fresh device object per frame carries this connection's name and address plus
				// the parsed ints, so each posted message holds its own data.
				BluetoothDeviceBP88A device = new BluetoothDeviceBP88A(btDevice.getDeviceName(), btDevice.getDeviceAddress());
				device.setDataArray(intData);
				
				// 判断是否开始测量
				if (intData[3] == 0x03 && intData[7] == 0x01) {
					// 返回 [3]=0x03 且 [7]=0x01 时发送开始测量命令
					writeDataToDevice(BluetoothDeviceBP88A.BT_ORDER_BEGIN_MEASURE);
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "正在测量血压，请勿断开蓝牙连接！");
					continue;
				} else {
					// Header types not matched below are ignored, and the loop goes on to read the
					// next frame.
					if (device.getHead().getType() == BluetoothDeviceBP88A.SIGN_GET_XY) {
						sendMsg(BluetoothEngine.MSG_TYPE_DATA, device);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceBP88A.SIGN_RESULT) {
						sendMsg(BluetoothEngine.MSG_TYPE_RESULT, device);
						this.setRunning(false);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceBP88A.SIGN_ERROR) {
						// Each known error code maps to its own message and any other code gets
						// the generic one; every error frame ends the loop.
						if(device.getError().getErrorCode() == 2) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "杂讯干扰！");
						} else if(device.getError().getErrorCode() == 14) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "血压计异常，请联系客服！");
						} else if(device.getError().getErrorCode() == 3) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "充气时间过长！");
						} else if(device.getError().getErrorCode() == 1) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "人体心跳信号太弱！");
						} else if(device.getError().getErrorCode() == 11) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "电池电量不足，请充电！");
						} else if(device.getError().getErrorCode() == 12) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "校正异常！");
						} else if(device.getError().getErrorCode() == 5) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "测的结果异常！");
						} else {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "未知异常！");
						}
						this.setRunning(false);
					}
				}
			}  else if (btDevice instanceof BluetoothDeviceYREU80IH) {
				byte[] data = new byte[32];
				
				try {
					btInStream.read(data);
				} catch (IOException e) {
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "获取蓝牙数据失败，请保持距离！");
					failTimes ++;
					if (failTimes >= 10) {
						this.setRunning(false);
					}
					continue;
				} catch (Exception e) {
				} catch (Error e) {
				}
				
				int[] intData = BluetoothTools.byteArrayToIntArray(data);
				BluetoothDeviceYREU80IH device = new BluetoothDeviceYREU80IH(btDevice.getDeviceName(), btDevice.getDeviceAddress());
				device.setDataArray(intData);
				
				// Here the trigger is only the first byte matching the first element of
				// BT_ORDER_OK, unlike the index 3 and 7 check used for the other two models.
				if (intData[0] == BluetoothDeviceYREU80IH.BT_ORDER_OK[0]) {
					writeDataToDevice(BluetoothDeviceYREU80IH.BT_ORDER_BEGIN_MEASURE);
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "正在测量血压，请勿断开蓝牙连接！");
					continue;
				} else {
					if (device.getHead().getType() == BluetoothDeviceYREU80IH.SIGN_GET_XY) {
						sendMsg(BluetoothEngine.MSG_TYPE_DATA, device);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceYREU80IH.SIGN_RESULT) {
						sendMsg(BluetoothEngine.MSG_TYPE_RESULT, device);
						this.setRunning(false);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceYREU80IH.SIGN_ERROR) {
						if(device.getError().getErrorCode() == 2) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "杂讯干扰！");
						} else if(device.getError().getErrorCode() == 14) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "血压计异常，请联系客服！");
						} else if(device.getError().getErrorCode() == 3) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "充气时间过长！");
						} else if(device.getError().getErrorCode() == 1) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "人体心跳信号太弱！");
						} else if(device.getError().getErrorCode() == 11) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "电池电量不足，请充电！");
						} else if(device.getError().getErrorCode() == 12) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "校正异常！");
						} else if(device.getError().getErrorCode() == 5) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "测的结果异常！");
						} else {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "未知异常！");
						}
						this.setRunning(false);
					} else {
						// 其他类型不做处理
						device.getHead().getType();
					}
				}
			} else if(btDevice instanceof BluetoothDeviceRPB9804) {
				// Same read, parse and dispatch sequence as the BP88A branch, using the RPB9804
				// constants and commands.
				byte[] data = new byte[32];
				
				try {
					btInStream.read(data);
				} catch (IOException e) {
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "获取蓝牙数据失败，请保持距离！");
					failTimes ++;
					if (failTimes >= 10) {
						this.setRunning(false);
					}
					continue;
				} catch (Exception e) {
				} catch (Error e) {
				}
				
				int[] intData = BluetoothTools.byteArrayToIntArray(data);
				BluetoothDeviceRPB9804 device = new BluetoothDeviceRPB9804(btDevice.getDeviceName(), btDevice.getDeviceAddress());
				device.setDataArray(intData);
				
				// 判断是否开始测量
				if (intData[3] == 0x03 && intData[7] == 0x01) {
					// 返回 [3]=0x03 且 [7]=0x01 时发送开始测量命令
					writeDataToDevice(BluetoothDeviceRPB9804.BT_ORDER_BEGIN_MEASURE);
					sendMsg(BluetoothEngine.MSG_TYPE_MSG, "正在测量血压，请勿断开蓝牙连接！");
					continue;
				} else {
					if (device.getHead().getType() == BluetoothDeviceRPB9804.SIGN_GET_XY) {
						sendMsg(BluetoothEngine.MSG_TYPE_DATA, device);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceRPB9804.SIGN_RESULT) {
						sendMsg(BluetoothEngine.MSG_TYPE_RESULT, device);
						this.setRunning(false);
						continue;
					} else if (device.getHead().getType() == BluetoothDeviceRPB9804.SIGN_ERROR) {
						if(device.getError().getErrorCode() == 2) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "杂讯干扰！");
						} else if(device.getError().getErrorCode() == 14) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "血压计异常，请联系客服！");
						} else if(device.getError().getErrorCode() == 3) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "充气时间过长！");
						} else if(device.getError().getErrorCode() == 1) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "人体心跳信号太弱！");
						} else if(device.getError().getErrorCode() == 11) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "电池电量不足，请充电！");
						} else if(device.getError().getErrorCode() == 12) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "校正异常！");
						} else if(device.getError().getErrorCode() == 5) {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "测的结果异常！");
						} else {
							sendMsg(BluetoothEngine.MSG_TYPE_ERROR, "未知异常！");
						}
						this.setRunning(false);
					}
				}
			}
		}
		
		// After the loop, SHWC reports its device name as the result and sends the view-off
		// command; the stream is still open because setRunning never closes an SHWC socket.
		if (btDevice instanceof BluetoothDeviceSHWC) {
			sendMsg(BluetoothEngine.MSG_TYPE_RESULT, btDevice.getDeviceName());
			writeDataToDevice("S VIEW ALL OFF\r\n");
		}
		
		closeThread();
	}
	
	private void writeDataToDevice(int[] src) {
		if (btOutStream == null) {
			return;
		}
		
		try {
			// Each int becomes one byte through BluetoothTools; write failures are swallowed and
			// never reported to the handler.
			byte[] output = BluetoothTools.intArrayToByteArray(src);
			btOutStream.write(output);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	private void writeDataToDevice(String str) {
		if (btOutStream == null) {
			return;
		}

		try {
			// Commands are sent as UTF-8 bytes, and callers include the trailing carriage return
			// and line feed themselves.
			btOutStream.write(str.getBytes("utf-8"));
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
	
	private void closeThread() {
		// Nested finally blocks make sure the input stream and the socket are still closed if
		// closing an earlier one throws.
		try {
			if (btOutStream != null) {
				btOutStream.close();
			}
		} catch (Exception e) {
		} catch (Error e) {
		} finally {
			try {
				if (btInStream != null) {
					btInStream.close();
				}
			} catch (Exception e) {
			} catch (Error e) {
			} finally {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (Exception e) {
				} catch (Error e) {
				}
			}
		}
		
		// Lets the engine drop its reference to this thread; it runs even if every close failed.
		if (btEngine != null) {
			btEngine.removeBtThread(this);
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
		BluetoothSocket s = socket;
		// Only a stop requested from another thread closes the socket here. When the loop stops
		// itself, closeThread does the teardown. SHWC is excluded so its final view-off command
		// can still be written.
		if (!isRunning && s != null && Thread.currentThread() != this
				&& !(btDevice instanceof BluetoothDeviceSHWC)) {
			// Closing the socket unblocks a pending read so the loop can exit.
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
	
	public void setIsLongTime(boolean isLongTime) {
		this.isLongTime = isLongTime;
	}
	
	/**
	 * 发送开启长时命令
	 */
	public void startLongTime(int minute) {
		// Builds the start command from minute through BluetoothDeviceSHWC; like the other public
		// commands, it is written from the caller's thread and does nothing before the output
		// stream exists.
		LogUtil.e("发送指令：开启长时");
		writeDataToDevice(BluetoothDeviceSHWC.getTurnOnSDRECommond(minute));
	}
	
	/**
	 * 发送获取长时状态命令
	 */
	public void getLongTimeStatus() {
		writeDataToDevice("S SDREC STATE\r\n");
	}
	
	/**
	 * 发送结束长时命令
	 */
	public void closeLongTime() {
		writeDataToDevice("S SDREC OFF\r\n");
	}
	
	/**
	 * 重置SD卡
	 */
	public void resetSDCard() {
		// Sent like the other SHWC commands; any reply arrives through the read loop as a raw data
		// message.
		writeDataToDevice("S SDTX FORMAT\r\n");
	}
	
}
