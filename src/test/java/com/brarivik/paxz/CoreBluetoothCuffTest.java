/*
 * Tests the blood-pressure cuff path of BluetoothEngine with Robolectric's Bluetooth shadows.
 * connectCuff resets the singleton and builds the engine with a main-looper handler that copies
 * every message into messages. It then announces the cuff through ACTION_FOUND, connects, and
 * checks the handshake: the app writes the ready command, the test replies with a status frame,
 * and the app writes the start command. Each test then feeds 20-byte frames through toCuff and
 * takes the matching message with next. read and next both poll with short idles until
 * AppRun.PATIENCE runs out.
 */
package com.brarivik.paxz;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.bluetooth.BluetoothDeviceRPB9804;
import com.brarivik.paxz.bluetooth.BluetoothEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The classic blood-pressure cuff (RBP9804, name "BP…") over the SPP socket: found, connected, frames parsed. */
@RunWith(RobolectricTestRunner.class)
public class CoreBluetoothCuffTest {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Filled on the main looper by the engine's handler; next removes what it returns, so each
     * message is consumed once.
     */
    private final List<Message> messages = new ArrayList<>();
    private BluetoothEngine engine;
    /**
     * What the app writes to the cuff's socket, drained by read.
     */
    private InputStream fromApp;
    /**
     * Writing here delivers bytes to the app as if the cuff had sent them.
     */
    private OutputStream toCuff;

    @Before
    public void connectCuff() throws Exception {
        // Clears any engine left in the static field first, so that getInstance builds one bound
        // to this test's handler.
        forgetEngine();
        Application app = RuntimeEnvironment.getApplication();
        engine = BluetoothEngine.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });
        engine.init();
        BluetoothDevice cuff = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(cuff).setName("BP9804");
        // The engine learns the address and name to look for before the discovery broadcast
        // arrives.
        engine.setQueryBtDeviceID(MAC, "BP9804");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, cuff));
        AppRun.idle(50);
        engine.connectTargetBt();
        BluetoothSocket socket = cuff.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // read and send below go through this socket's shadow streams, so they depend on it
        // carrying the engine's traffic.
        fromApp = shadowOf(socket).getOutputStreamSink();
        toCuff = shadowOf(socket).getInputStreamFeeder();
        assertArrayEquals("the ready command", bytes(BluetoothDeviceRPB9804.BT_ORDER_READY), read(8));
        // The cuff's eight-byte reply to the ready command; the start command is expected only
        // after it.
        send(bytes(new int[]{0xcc, 0x80, 0x02, 0x03, 0x01, 0x01, 0x00, 0x01}));
        assertArrayEquals("the start command", bytes(BluetoothDeviceRPB9804.BT_ORDER_BEGIN_MEASURE), read(8));
    }

    @After
    public void release() throws Exception {
        engine.release();
        forgetEngine();
    }

    /** The engine is a per-process singleton bound to the application; each test is a new process. */
    private static void forgetEngine() throws Exception {
        Field instance = BluetoothEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void measurementFramesGiveTheReading() throws Exception {
        // Byte 5 selects the frame kind in these tests; a 0x05 frame carries the pressure at byte
        // 10, here 96.
        int[] inflating = new int[20];
        inflating[5] = 0x05;
        inflating[10] = 96;
        send(bytes(inflating));
        BluetoothDeviceRPB9804 during = (BluetoothDeviceRPB9804) next(BluetoothEngine.MSG_TYPE_DATA).obj;
        assertEquals(96, during.getPressure());

        // A 0x06 frame carries the bytes 14, 16 and 18 (132, 86 and 71), which come back through
        // getSsyResult, getSzyResult and getXlResult.
        int[] result = new int[20];
        result[5] = 0x06;
        result[14] = 132;
        result[16] = 86;
        result[18] = 71;
        send(bytes(result));
        BluetoothDeviceRPB9804 reading = (BluetoothDeviceRPB9804) next(BluetoothEngine.MSG_TYPE_RESULT).obj;
        assertEquals(132, reading.getSsyResult());
        assertEquals(86, reading.getSzyResult());
        assertEquals(71, reading.getXlResult());
    }

    @Test
    public void errorFrameEndsWithItsReason() throws Exception {
        // A 0x07 frame with error number 1 at byte 3; the message's obj is the reason text for
        // that number.
        int[] error = new int[20];
        error[5] = 0x07;
        error[3] = 1;
        send(bytes(error));
        assertEquals("人体心跳信号太弱！", next(BluetoothEngine.MSG_TYPE_ERROR).obj);
    }

    private Message next(int what) throws InterruptedException {
        // Polls in 20 ms idles until a message of this kind arrives. Removing an element during
        // the for-each is safe from concurrent-modification failure only because the method
        // returns at once.
        long end = System.currentTimeMillis() + AppRun.PATIENCE;
        while (System.currentTimeMillis() < end) {
            AppRun.idle(20);
            for (Message message : messages) {
                if (message.what == what) {
                    messages.remove(message);
                    return message;
                }
            }
        }
        // The count of waiting messages of other kinds helps tell a frame of the wrong kind from
        // no reply at all.
        throw new AssertionError("no message " + what + " among " + messages.size());
    }

    /** What the cuff sends; flushing wakes the app's reader at once. */
    private void send(byte[] frame) throws Exception {
        toCuff.write(frame);
        toCuff.flush();
    }

    private byte[] read(int count) throws Exception {
        byte[] data = new byte[count];
        int got = 0;
        long end = System.currentTimeMillis() + AppRun.PATIENCE;
        // Checking available() first keeps the read from blocking; a read may return fewer bytes
        // than asked, so got grows by each chunk until count is reached or patience ends.
        while (got < count && System.currentTimeMillis() < end) {
            AppRun.idle(20);
            if (fromApp.available() > 0) {
                got += fromApp.read(data, got, count - got);
            }
        }
        // Fails with the count actually received if the app wrote too few bytes in time.
        assertEquals("bytes written by the app", count, got);
        return data;
    }

    private static byte[] bytes(int[] values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xcc becomes the signed byte -52.
            data[i] = (byte) values[i];
        }
        return data;
    }
}
