package com.selredor.lib.both3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.view.TwelveLeadBindTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import com.brarivik.paxz.view.ActivityPlaybackHeart;

import tools.ReceiveDataFromDevice;
import tools.RecorderFrameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 12-lead jobs (P40 / D8 capture, P42 / D9 playback) on the recorder's serial frames; the live view needs a wide screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class TwelveLeadJobsTest {

    static final String MAC = "00:11:22:33:44:55";

    @Test
    public void fifteenSecondCaptureWritesBinAndLocalReport() throws Exception {
        Intent intent = TwelveLeadBindTest.captureIntent("13900004001", MAC);
        DigestMainActivity digest = Robolectric.buildActivity(DigestMainActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_commit")).performClick();

        // the recorder is found and connected; it answers the version request, then streams 16-sample packages
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        digest.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        AppRun.idle(50);
        for (int i = 0; i < 100 && ReceiveDataFromDevice.mBTSocket == null; i++) {
            AppRun.idle(20);
        }
        assertNotNull("the recorder was not connected", ReceiveDataFromDevice.mBTSocket);
        digest.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        digest.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AppRun.idle(100);
        InputStream sent = shadowOf(ReceiveDataFromDevice.mBTSocket).getOutputStreamSink();
        byte[] request = new byte[sent.available()];
        sent.read(request);
        assertEquals("AA5506000600CB", ReceiveDataFromDevice.bytesToHexString(request, request.length).toUpperCase());
        OutputStream feed = shadowOf(ReceiveDataFromDevice.mBTSocket).getInputStreamFeeder();
        feed.write(RecorderFrameTest.frame(0x86, 8, new byte[]{1, 0, 1, 0, 1, 0, 0, 0}));
        int t = feedPackages(feed, 0, 200);
        assertEquals("75bpm", ((TextView) digest.findViewById(id(digest, "heartRate"))).getText().toString());

        digest.findViewById(id(digest, "wr_digestPicture")).performClick();
        feedPackages(feed, t, 520);
        File doctor = new File(Environment.getExternalStorageDirectory(), "doctor");
        for (int i = 0; i < 150 && ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_message")) == null; i++) {
            AppRun.idle(20);
        }
        String[] bins = doctor.list((dir, name) -> name.endsWith(".bin"));
        assertEquals(1, bins.length);
        // 465 packages × 16 samples × 12 leads × 2 bytes
        assertEquals(465 * 16 * 12 * 2, new File(doctor, bins[0]).length());

        ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_commit")).performClick();
        for (int i = 0; i < 200 && !digest.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals(101, shadowOf(digest).getResultCode());
        Bundle result = shadowOf(digest).getResultIntent().getExtras();
        assertEquals(11501, result.getInt("notify_msg"));
        assertEquals(75, result.getInt("average_heart_rate"));
        assertTrue(new File(result.getString("initial_ecg_url")).length() > 0);
    }

    @Test
    public void binPlaybackDrawsAllLayouts() throws Exception {
        // a 15 s recording in the assessment's storage, as the server lists it under filter_bin
        byte[] data = new byte[7500 * 24];
        for (int i = 0; i < 7500; i++) {
            for (int lead = 0; lead < 12; lead++) {
                short x = (short) (beat(i) * (lead % 3 == 0 ? 1 : -1));
                data[(i * 12 + lead) * 2] = (byte) x;
                data[(i * 12 + lead) * 2 + 1] = (byte) (x >> 8);
            }
        }
        String url = AppRun.server() + "/ks3/ecgdiag001/playback-" + System.nanoTime() + ".bin";
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, put.getResponseCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaybackHeart.class).putExtra("binAbsPath1", url);
        Activity playback = Robolectric.buildActivity(ActivityPlaybackHeart.class, intent).setup().get();
        View twelve = playback.findViewById(id(playback, "playback12ViewStatic"));
        for (int i = 0; i < 150 && twelve.getLayoutParams().width <= 0; i++) {
            AppRun.idle(20);
        }
        assertEquals("25mm/s", text(playback, "horizontalSpeedInfo"));
        // 15 s at 25 mm/s, the small grid (1 mm) being a 250th of the screen height
        int grid = Math.round(playback.getResources().getDisplayMetrics().heightPixels / 250f);
        assertTrue("width " + twelve.getLayoutParams().width + " grid " + grid, twelve.getLayoutParams().width >= 15 * 25 * grid);

        playback.findViewById(id(playback, "card26ViewContent")).performClick();
        AppRun.idle(100);
        assertEquals(View.VISIBLE, ((View) playback.findViewById(id(playback, "playback261ViewStatic")).getParent()).getVisibility());
        playback.findViewById(id(playback, "card341ViewContent")).performClick();
        AppRun.idle(100);
        assertTrue(playback.findViewById(id(playback, "static341ViewSelected")).getLayoutParams().width > 0);
        playback.findViewById(id(playback, "card12ViewContent")).performClick();
        AppRun.idle(100);
    }

    /** A 75 bpm spike train at 500 Hz. */
    public static int beat(int t) {
        int phase = t % 400;
        return phase < 10 ? (phase < 5 ? phase * 120 : (10 - phase) * 120) : 0;
    }

    /** Data packages v1: AA 55 81 16 (81^16) leadoff power 8 channels × 16 int16 LE, xor, CB. */
    static int feedPackages(OutputStream feed, int t, int count) throws Exception {
        for (int k = 0; k < count; k++) {
            byte[] payload = new byte[2 + 16 * 16];
            payload[1] = 4;
            for (int s = 0; s < 16; s++, t++) {
                for (int c = 0; c < 8; c++) {
                    short x = (short) (beat(t) + c * 3);
                    payload[2 + (s * 8 + c) * 2] = (byte) x;
                    payload[3 + (s * 8 + c) * 2] = (byte) (x >> 8);
                }
            }
            feed.write(RecorderFrameTest.frame(0x81, 16, payload));
            if (k % 20 == 19) {
                feed.flush();
                AppRun.idle(30);
            }
        }
        feed.flush();
        AppRun.idle(300);
        return t;
    }

    static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }
}
