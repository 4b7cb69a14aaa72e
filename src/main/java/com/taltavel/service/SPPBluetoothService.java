/*
 * Connects to a Bluetooth device over RFCOMM on a background thread, then reads from it in a loop
 * and passes each chunk of bytes to onBytes; write sends bytes over the same socket. close() may
 * run on another thread at any time, so the socket and output stream sit in volatile fields.
 * close() clears them before closing the socket, and the read loop takes a null mSocket as a
 * deliberate stop. So only an unplanned end of the link leads to onReadingFailed.
 */
package com.taltavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The fetal monitor over classic Bluetooth (RFCOMM serial port).
 */
public class SPPBluetoothService extends BluetoothBaseService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public class BluetoothBinder extends Binder {
        public SPPBluetoothService getService() {
            return SPPBluetoothService.this;
        }
    }

    private final IBinder mBinder = new BluetoothBinder();
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void start() {
        new Thread() {
            @Override
            public void run() {
                InputStream in;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // A discovery scan still running slows down connect(), so it is cancelled
                    // first.
                    if (adapter != null)
                        adapter.cancelDiscovery();
                    BluetoothSocket socket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect() blocks until the link is up or fails, which is why all of this
                    // runs on its own thread.
                    socket.connect();
                    mSocket = socket;
                    in = socket.getInputStream();
                    mOutputStream = socket.getOutputStream();
                } catch (IOException | RuntimeException e) {
                    // Clears the shared fields so write() returns false after a failed connect.
                    close();
                    onConnectFailed();
                    return;
                }
                onReadingStarted();
                byte[] buffer = new byte[1024];
                try {
                    int count;
                    // The loop ends on end of stream (-1) or when close() has nulled mSocket.
                    // Closing the socket also breaks a blocked read with an IOException.
                    while (mSocket != null && (count = in.read(buffer)) >= 0) {
                        // The same buffer is refilled on the next read, so only the first count
                        // bytes are valid, and only until onBytes returns.
                        if (count > 0)
                            onBytes(buffer, count);
                    }
                } catch (IOException e) {
                    // the link broke
                }
                // mSocket is still set only if the link ended by itself. After a deliberate
                // close() it is null and no failure is reported.
                if (mSocket != null) {
                    close();
                    onReadingFailed();
                }
            }
        }.start();
    }

    @Override
    protected boolean write(byte[] data) {
        // A local copy, so a close() on another thread can't null the field between the check and
        // the write.
        OutputStream out = mOutputStream;
        if (out == null)
            return false;
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            // A failed write only returns false; the connection is not closed here.
            return false;
        }
    }

    @Override
    protected void close() {
        BluetoothSocket socket = mSocket;
        // The field is nulled before the close, so the read loop stops at its next check without
        // reporting a failure. A second close() sees null and does nothing.
        mSocket = null;
        mOutputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
