package com.taltavel.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;

import com.brarivik.paxz.R;
import com.taltavel.lmtpdecorder.data.FhrCommandMaker;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.record.FileRecord16;

/**
 * Link to the fetal monitor, shared by the BLE and the classic (SPP) variants: it decodes the
 * monitor's frames into FhrData for the callback, sends its commands and records its sound.
 *
 * Frames from the monitor begin 55 AA, then a type byte:
 * 0x0A reading (10 bytes): fhr1 | toco | afm | status | battery 0..3 | 00 | sum of bytes 3..8,
 * status bits 0-1 fhrSignal, 2 afmFlag, 3 fmFlag, 4 tocoFlag, 5 has fhr1, 6 has toco, 7 has afm;
 * 0x0B sound: N | N samples as little-endian int16 | sum of the sample bytes.
 * Commands to the monitor: see FhrCommandMaker (TOCO zero 0 = start).
 */
public abstract class BluetoothBaseService extends Service {

    public interface Callback {
        void dispInfor(String infor);

        void dispData(FhrData data);

        void dispServiceStatus(String status);
    }

    protected BluetoothDevice mBluetoothDevice;
    protected Callback mCallback;
    protected volatile boolean mReading;
    private volatile FileRecord16 mRecord;
    private byte[] mPending = new byte[0];

    public void setBluetoothDevice(BluetoothDevice device) {
        this.mBluetoothDevice = device;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /** Connects to the device set before and starts reading. */
    public abstract void start();

    /** Sends bytes to the monitor; false when not connected. */
    protected abstract boolean write(byte[] data);

    /** Closes the link. */
    protected abstract void close();

    public boolean getReadingStatus() {
        return mReading;
    }

    public boolean getRecordStatus() {
        return mRecord != null;
    }

    /** Starts recording the monitor's sound to a WAV file. */
    public synchronized void recordStart() {
        if (mRecord != null)
            return;
        FileRecord16 record = new FileRecord16();
        record.prepareWaveFile();
        mRecord = record;
        dispInfor(getString(R.string.record_start));
    }

    public synchronized void recordFinished() {
        if (mRecord == null)
            return;
        mRecord.finished();
        mRecord = null;
        dispInfor(getString(R.string.record_finished));
    }

    public void setFM() {
        write(FhrCommandMaker.fetalMovement());
    }

    public void setTocoResetBLE(byte[] command) {
        write(command);
    }

    public void setTocoResetSpp(int value) {
        write(FhrCommandMaker.tocoReset((byte) value));
    }

    /** Called once the link reads: tells the screen and sends the start command. */
    protected void onReadingStarted() {
        mReading = true;
        mPending = new byte[0];
        dispServiceStatus(getString(R.string.read_data_start));
        write(FhrCommandMaker.tocoReset((byte) 0));
    }

    /** Called when an open link breaks. */
    protected void onReadingFailed() {
        boolean wasReading = mReading;
        mReading = false;
        if (getRecordStatus())
            recordFinished();
        if (wasReading)
            dispServiceStatus(getString(R.string.service_read_data_fail));
    }

    /** Called when no link could be made. */
    protected void onConnectFailed() {
        mReading = false;
        dispServiceStatus(getString(R.string.service_get_socket_fail));
    }

    /** Decodes received bytes; an incomplete frame waits for the next bytes. */
    protected synchronized void onBytes(byte[] data, int length) {
        byte[] buffer = new byte[mPending.length + length];
        System.arraycopy(mPending, 0, buffer, 0, mPending.length);
        System.arraycopy(data, 0, buffer, mPending.length, length);
        int i = 0;
        while (i + 3 <= buffer.length) {
            if (buffer[i] != 0x55 || buffer[i + 1] != (byte) 0xAA) {
                i++;
                continue;
            }
            int type = buffer[i + 2] & 0xFF;
            int frameLength;
            if (type == 0x0A) {
                frameLength = 10;
            } else if (type == 0x0B) {
                if (i + 4 > buffer.length)
                    break;
                frameLength = 5 + 2 * (buffer[i + 3] & 0xFF);
            } else {
                i++;
                continue;
            }
            if (i + frameLength > buffer.length)
                break;
            int from = type == 0x0A ? i + 3 : i + 4;
            int sum = 0;
            for (int k = from; k < i + frameLength - 1; k++)
                sum += buffer[k] & 0xFF;
            if ((byte) sum != buffer[i + frameLength - 1]) {
                i++;
                continue;
            }
            if (type == 0x0A)
                dispData(decodeReading(buffer, i));
            else
                recordSound(buffer, i + 4, buffer[i + 3] & 0xFF);
            i += frameLength;
        }
        mPending = new byte[buffer.length - i];
        System.arraycopy(buffer, i, mPending, 0, mPending.length);
    }

    private static FhrData decodeReading(byte[] b, int at) {
        FhrData data = new FhrData();
        data.fhr1 = b[at + 3] & 0xFF;
        data.toco = b[at + 4] & 0xFF;
        data.afm = b[at + 5] & 0xFF;
        int status = b[at + 6] & 0xFF;
        data.fhrSignal = (byte) (status & 0x3);
        data.afmFlag = (byte) ((status >> 2) & 1);
        data.fmFlag = (byte) ((status >> 3) & 1);
        data.tocoFlag = (byte) ((status >> 4) & 1);
        data.isHaveFhr1 = (status >> 5) & 1;
        data.isHaveToco = (status >> 6) & 1;
        data.isHaveAfm = (status >> 7) & 1;
        data.devicePower = (byte) (b[at + 7] & 0x3);
        return data;
    }

    private synchronized void recordSound(byte[] b, int at, int count) {
        if (mRecord == null || count == 0)
            return;
        short[] samples = new short[count];
        for (int i = 0; i < count; i++)
            samples[i] = (short) ((b[at + 2 * i] & 0xFF) | (b[at + 2 * i + 1] << 8));
        mRecord.writeWaveData(samples);
    }

    protected void dispData(FhrData data) {
        if (mCallback != null)
            mCallback.dispData(data);
    }

    protected void dispInfor(String infor) {
        if (mCallback != null)
            mCallback.dispInfor(infor);
    }

    protected void dispServiceStatus(String status) {
        if (mCallback != null)
            mCallback.dispServiceStatus(status);
    }

    @Override
    public void onDestroy() {
        mCallback = null;
        if (getRecordStatus())
            recordFinished();
        mReading = false;
        close();
        super.onDestroy();
    }
}
