/*
 * Drives the recorder link end to end. startBTSearch starts discovery, and mFoundReceiver hands
 * the first matching device to connect, which opens an RFCOMM socket on a worker thread and starts
 * a reader thread. The reader feeds bytes to parseFrames, which cuts out complete frames and
 * passes good ones to handleFrame for decoding and posting. The static mBTSocket acts as the
 * shared connected flag: the receiver and write check it, and a version query asked for before it
 * is set waits in mVersionQueryPending. releaseReadWriteRelevantProperty ends a link, and destroy
 * also unregisters the receiver.
 */
package tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Classic Bluetooth (SPP) link to the 12-lead recorder: finds it by name (the model, e.g. "cc1612")
 * or by one of the target MACs, connects, reads and decodes its frames, and posts them to
 * InteractMonitorData.mHandlerDigestRealTime.
 *
 * Frames both ways: AA 55 | cmd | len | cmd^len | payload | XOR of payload | CB.
 * App to device: 0x06 version query (also starts the data stream), 0x02 end, 0x07 holter start
 * (20-byte payload, see send24HourCmdToDevice). Device to app: 0x86 version reply, whose payload
 * byte 4 is the protocol level (1: frames without sequence, 2 or more: frames with sequence, 3 or
 * more: holter) and byte 5 a flag that must be 0x00..0x7F for holter; 0x81 / 0x82 data frames,
 * where len is the number of samples N per channel and the payload is [sequence (0x82 only)],
 * lead-off bits (bit i = channel i off), battery 0..4, then 8 channels x N samples, sample by
 * sample, each a little-endian int16 (I, II, V1..V6).
 */
public abstract class ReceiveDataFromDevice {
    private static final String TAG = "ReceiveDataFromDevice";
    /**
     * The standard Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final byte CMD_END = 0x02;
    public static final byte CMD_VERSION = 0x06;
    public static final byte CMD_HOLTER = 0x07;
    public static final byte REPLY_VERSION = (byte) 0x86;
    public static final byte DATA_V1 = (byte) 0x81;
    public static final byte DATA_V2 = (byte) 0x82;

    /**
     * Set only after a connect succeeds and cleared on release; while it is non-null, further
     * connects are blocked and write can send.
     */
    public static BluetoothSocket mBTSocket;

    private final Activity mActivity;
    private final BluetoothAdapter mAdapter;
    private String mModel = "";
    private List<String> mTargetMacs = new ArrayList<>();
    private String mTargetMac = "";
    /**
     * These flags are written on worker threads and read on others, hence volatile.
     */
    private volatile boolean mConnecting;
    private volatile boolean mVersionQueryPending;
    private volatile boolean mReading;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One link at a time: finds that arrive during a connect attempt or while a socket
            // exists are ignored.
            if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) || mConnecting || mBTSocket != null)
                return;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && isTargetDevice(device))
                connect(device);
        }
    };

    public ReceiveDataFromDevice(Activity activity) {
        this.mActivity = activity;
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Paired with the unregister in destroy; a failed registration is only logged, and
            // after it no device found by discovery gets connected.
            activity.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        } catch (Exception e) {
            Log.i(TAG, "register found receiver failed");
        }
    }

    public abstract void write24HoursCmdStatus(boolean sendStatus);

    public void setModel(String model) {
        this.mModel = model == null ? "" : model;
    }

    public void setTargetMacs(List<String> macs) {
        // Copied, so later changes to the caller's list do not change the targets.
        this.mTargetMacs = macs == null ? new ArrayList<String>() : new ArrayList<>(macs);
    }

    /**
     * The MAC of the last device connect was tried on, or the first target before any attempt.
     */
    public String getTargetMac() {
        if (mTargetMac.length() == 0 && !mTargetMacs.isEmpty())
            return mTargetMacs.get(0);
        return mTargetMac;
    }

    public int getRemoteConnectedDeviceVersion() {
        return AppBluetoothMsg.g_remoteDeviceVersion;
    }

    private boolean isTargetDevice(BluetoothDevice device) {
        // A MAC list, when given, is the only test; the name is compared only when there is no
        // list, case-insensitively and as a substring.
        if (!mTargetMacs.isEmpty()) {
            for (String mac : mTargetMacs)
                if (mac != null && mac.equalsIgnoreCase(device.getAddress()))
                    return true;
            return false;
        }
        String name = device.getName();
        return name != null && name.toLowerCase().contains(mModel.toLowerCase());
    }

    /** Starts discovery; the first matching device found is connected. */
    public void startBTSearch() {
        if (mAdapter == null)
            return;
        // Cancelling a running discovery first makes startDiscovery begin a fresh scan.
        if (mAdapter.isDiscovering())
            mAdapter.cancelDiscovery();
        mAdapter.startDiscovery();
    }

    private void connect(final BluetoothDevice device) {
        // Set before the thread starts, so further ACTION_FOUND broadcasts are dropped while this
        // attempt runs.
        mConnecting = true;
        mTargetMac = device.getAddress();
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the link is made or fails, which is why this runs off
                    // the calling thread.
                    socket.connect();
                    mInputStream = socket.getInputStream();
                    mOutputStream = socket.getOutputStream();
                    // A new link starts a new trace: the live view drops what it showed before.
                    post(InteractMonitorData.DEAL_CLEAR_DATA, 0, null);
                    // Reading starts before mBTSocket is published, so a reply to a command sent
                    // right after is not missed.
                    startReading();
                    // Publishing the socket and checking the pending flag under the same lock that
                    // judgeRemoteDeviceVersion holds means a query asked for during the connect is
                    // sent here.
                    synchronized (ReceiveDataFromDevice.this) {
                        mBTSocket = socket;
                        if (mVersionQueryPending)
                            judgeRemoteDeviceVersion();
                    }
                } catch (IOException e) {
                    Log.i(TAG, "connect failed: " + e.getMessage());
                    // On failure mBTSocket stays null, so a later search can find and connect
                    // again.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                } finally {
                    mConnecting = false;
                    // Ending discovery makes the monitor check the socket (DISCOVERY_FINISHED).
                    if (mAdapter != null)
                        mAdapter.cancelDiscovery();
                }
            }
        }.start();
    }

    private void startReading() {
        mReading = true;
        // Captured locally so the loop keeps its stream after release nulls the field; closing
        // that stream makes the blocked read fail and the loop end.
        final InputStream in = mInputStream;
        new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                byte[] pending = new byte[0];
                while (mReading) {
                    int count;
                    try {
                        count = in.read(buffer);
                    } catch (IOException e) {
                        break;
                    }
                    if (count < 0)
                        break;
                    // Leftover bytes from the last pass are joined with the new read so a frame
                    // split across reads is decoded whole; for example, 100 bytes of a 169-byte
                    // frame stay pending until the rest arrives.
                    byte[] joined = new byte[pending.length + count];
                    System.arraycopy(pending, 0, joined, 0, pending.length);
                    System.arraycopy(buffer, 0, joined, pending.length, count);
                    int used = parseFrames(joined);
                    pending = new byte[joined.length - used];
                    System.arraycopy(joined, used, pending, 0, pending.length);
                }
                mReading = false;
            }
        }.start();
    }

    /**
     * For data frames len counts samples per channel: the payload is its leading bytes plus 16
     * bytes per sample, so len 10 gives 2 + 160 = 162 for 0x81 and 163 for 0x82. Other commands
     * carry exactly len payload bytes.
     */
    private static int payloadLength(byte cmd, int len) {
        if (cmd == DATA_V1)
            return 2 + len * 16;
        if (cmd == DATA_V2)
            return 3 + len * 16;
        return len;
    }

    /** Decodes the complete frames at the start of data; returns how many bytes were used. */
    int parseFrames(byte[] data) {
        int i = 0;
        // Needs the 5 header bytes; if fewer are left the scan ends and they stay for the next
        // read.
        while (i + 5 <= data.length) {
            if (data[i] != (byte) 0xAA || data[i + 1] != 0x55) {
                i++;
                continue;
            }
            byte cmd = data[i + 2];
            int len = data[i + 3] & 0xFF;
            // A wrong header check byte means this AA 55 is not a frame start, so the scan moves
            // on by one byte to resynchronise.
            if ((byte) (cmd ^ data[i + 3]) != data[i + 4]) {
                i++;
                continue;
            }
            int payloadLength = payloadLength(cmd, len);
            int frameLength = 5 + payloadLength + 2;
            // An incomplete frame stops the scan here, so the return value leaves it in the
            // caller's pending bytes.
            if (i + frameLength > data.length)
                break;
            byte[] frame = new byte[frameLength];
            System.arraycopy(data, i, frame, 0, frameLength);
            byte xor = 0;
            for (int k = 5; k < 5 + payloadLength; k++)
                xor ^= frame[k];
            // The XOR covers the payload only. A failed frame is still skipped whole, and only
            // data frames are reported, with their raw bytes in ErrorReceiveData.
            if (xor != frame[5 + payloadLength] || frame[frameLength - 1] != (byte) 0xCB) {
                if (cmd == DATA_V1 || cmd == DATA_V2)
                    post(InteractMonitorData.DEAL_PACKAGE_DATA, 0x198, new ErrorReceiveData(frame));
            } else {
                handleFrame(cmd, len, frame);
            }
            i += frameLength;
        }
        // Everything before i counts as consumed, including bytes skipped while searching for a
        // frame start.
        return i;
    }

    private void handleFrame(byte cmd, int len, byte[] frame) {
        if (cmd == REPLY_VERSION) {
            AppBluetoothMsg.g_remoteDeviceVersionSourceString = bytesToHexString(frame, frame.length);
            // frame[9] is payload byte 4. As a signed byte only 2..127 count as level 2, and a
            // reply with len 4 or less stays at level 1.
            AppBluetoothMsg.g_remoteDeviceVersion = len > 4 && frame[9] >= 2 ? 2 : 1;
        } else if (cmd == DATA_V1 || cmd == DATA_V2) {
            int p = 5;
            int sequence = 0;
            if (cmd == DATA_V2)
                sequence = frame[p++] & 0xFF;
            int leadBits = frame[p++] & 0xFF;
            int power = frame[p++] & 0xFF;
            int[] leadStatus = new int[CompletePackageData.CHANNEL_COUNT];
            for (int c = 0; c < leadStatus.length; c++)
                leadStatus[c] = (leadBits >> c) & 1;
            short[][] samples = new short[CompletePackageData.CHANNEL_COUNT][len];
            for (int s = 0; s < len; s++)
                for (int c = 0; c < CompletePackageData.CHANNEL_COUNT; c++) {
                    // Little-endian int16: the cast cuts off the high byte's sign extension, so
                    // bytes 34 FF give 0xFF34, which is -204.
                    samples[c][s] = (short) ((frame[p] & 0xFF) | (frame[p + 1] << 8));
                    p += 2;
                }
            if (cmd == DATA_V1)
                post(InteractMonitorData.DEAL_PACKAGE_DATA, 0, new CompletePackageData(samples, leadStatus, power));
            else
                post(InteractMonitorData.DEAL_PACKAGE_DATA2, 0, new CompletePackageData2(samples, leadStatus, power, sequence));
        }
    }

    private void post(int what, int arg1, Object obj) {
        Handler handler = InteractMonitorData.mHandlerDigestRealTime;
        // With no handler registered the message is dropped.
        if (handler == null)
            return;
        Message message = handler.obtainMessage(what, arg1, 0, obj);
        handler.sendMessage(message);
    }

    /** Builds a frame: AA 55 cmd len cmd^len payload xor CB. */
    public static byte[] buildFrame(byte cmd, byte[] payload) {
        // 7 bytes of framing surround the payload: 5 header bytes, the XOR and the CB end mark.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = cmd;
        // Only the low 8 bits of the payload length fit in this byte.
        frame[3] = (byte) payload.length;
        frame[4] = (byte) (frame[2] ^ frame[3]);
        byte xor = 0;
        for (int i = 0; i < payload.length; i++) {
            frame[5 + i] = payload[i];
            xor ^= payload[i];
        }
        frame[5 + payload.length] = xor;
        frame[6 + payload.length] = (byte) 0xCB;
        return frame;
    }

    private boolean write(byte[] frame) {
        OutputStream out = mOutputStream;
        // Returns false without trying when no link is up.
        if (out == null || mBTSocket == null)
            return false;
        try {
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.i(TAG, "write failed: " + e.getMessage());
            return false;
        }
    }

    /** Asks the device for its version; sent as soon as the socket is up. */
    public synchronized void judgeRemoteDeviceVersion() {
        // Without a socket the query is remembered, and connect sends it once the link is up.
        if (mBTSocket == null) {
            mVersionQueryPending = true;
            return;
        }
        mVersionQueryPending = false;
        write(buildFrame(CMD_VERSION, new byte[0]));
    }

    public void sendEndCmdToDevice() {
        write(buildFrame(CMD_END, new byte[0]));
    }

    /** Name (10 bytes GBK), birth year-1900/month/day, sex, year-1980/month/day/hour/minute/second. */
    public void send24HourCmdToDevice(PersonInfoFor24Hours info) {
        // Unused name bytes stay zero, so a short name is zero-padded to 10 bytes.
        byte[] payload = new byte[20];
        if (info.getName() != null) {
            try {
                byte[] name = info.getName().getBytes("GBK");
                System.arraycopy(name, 0, payload, 0, Math.min(10, name.length));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        payload[10] = info.getBirthYear();
        payload[11] = info.getBirthMonth();
        payload[12] = info.getBirthDay();
        payload[13] = info.getSex();
        payload[14] = info.getYear();
        payload[15] = info.getMonth();
        payload[16] = info.getDay();
        payload[17] = info.getHour();
        payload[18] = info.getMinute();
        payload[19] = info.getSecond();
        // The subclass learns whether the frame reached the output stream.
        write24HoursCmdStatus(write(buildFrame(CMD_HOLTER, payload)));
    }

    /** Closes the link after a disconnect; a new search can connect again. */
    public void releaseReadWriteRelevantProperty() {
        // Clearing mReading first stops the reader after its current read; closing the streams and
        // socket ends a read in progress.
        mReading = false;
        mVersionQueryPending = false;
        try {
            if (mInputStream != null)
                mInputStream.close();
            if (mOutputStream != null)
                mOutputStream.close();
            if (mBTSocket != null)
                mBTSocket.close();
        } catch (IOException e) {
            Log.i(TAG, "close failed: " + e.getMessage());
        }
        mInputStream = null;
        mOutputStream = null;
        // With mBTSocket null, the found receiver may connect again after a new search.
        mBTSocket = null;
    }

    public void destroy() {
        releaseReadWriteRelevantProperty();
        try {
            // Caught because a failed registration in the constructor leaves nothing to
            // unregister.
            mActivity.unregisterReceiver(mFoundReceiver);
        } catch (Exception e) {
            Log.i(TAG, "unregister found receiver failed");
        }
        if (mAdapter != null && mAdapter.isDiscovering())
            mAdapter.cancelDiscovery();
    }

    public static String bytesToHexString(byte[] data, int length) {
        StringBuilder builder = new StringBuilder();
        // Stops at the shorter of length and the array, writing two uppercase hex digits per byte.
        for (int i = 0; i < length && i < data.length; i++)
            builder.append(String.format("%02X", data[i] & 0xFF));
        return builder.toString();
    }
}
