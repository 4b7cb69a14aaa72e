/*
 * Runs the 12-lead capture and playback screens under Robolectric on a landscape 800×400 dp
 * screen. connect opens the capture screen, simulates discovery and connection, checks the version
 * request the app sends and answers it with the protocol level the test picks. The connected
 * socket is then reached through the static ReceiveDataFromDevice.mBTSocket. feedPackages writes
 * data packages, numbered or not, built from the beat waveform, and returns the sample clock so
 * consecutive calls continue one waveform. Captures are checked by the .bin files in external
 * storage and by the result the screen returns; playback is checked by the widths of its views.
 */
package com.selredor.lib.both3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.view.Measure;
import com.brarivik.paxz.view.TwelveLeadBindTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import com.brarivik.paxz.view.ActivityPlaybackHeart;

import tools.ReceiveDataFromDevice;
import tools.RecorderFrameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 12-lead jobs (capture, playback) on the recorder's serial frames; the live view needs a wide screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class TwelveLeadJobsTest {

    /**
     * Used both in the capture Intent and for the remote device announced in the discovery
     * broadcasts.
     */
    static final String MAC = "00:11:22:33:44:55";

    @Test
    public void fifteenSecondCaptureWritesBinAndLocalReport() throws Exception {
        DigestMainActivity digest = connect("13900004001", 1).get();
        OutputStream feed = shadowOf(ReceiveDataFromDevice.mBTSocket).getInputStreamFeeder();
        // 200 packages of 16 samples advance t to 3200. The returned t lets the next call carry on
        // the same waveform, whose 400-sample period gives the 75bpm shown.
        int t = feedPackages(feed, 0, 200);
        assertEquals("75bpm", ((TextView) digest.findViewById(id(digest, "heartRate"))).getText().toString());

        Measure.run(100);
        // wr_digestPicture starts the capture, and 520 further packages are enough for it to
        // finish.
        AppRun.tap(digest.findViewById(id(digest, "wr_digestPicture")));
        feedPackages(feed, t, 520);
        File doctor = new File(Environment.getExternalStorageDirectory(), "doctor");
        // The capture counts as over once the latest dialog contains a wr_message view.
        AppRun.await("the capture finished", () -> ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_message")) != null);
        String[] bins = doctor.list((dir, name) -> name.endsWith(".bin"));
        assertEquals(1, bins.length);
        // 465 packages × 16 samples × 12 leads × 2 bytes
        assertEquals(465 * 16 * 12 * 2, new File(doctor, bins[0]).length());

        Measure.run(100);
        // Committing the dialog closes the screen with result code 101 and the extras asserted
        // below.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_commit")));
        Measure.awaitOnClock("the capture closed", digest::isFinishing);
        assertEquals(101, shadowOf(digest).getResultCode());
        Bundle result = shadowOf(digest).getResultIntent().getExtras();
        assertEquals(11501, result.getInt("notify_msg"));
        assertEquals(75, result.getInt("average_heart_rate"));
        assertTrue(new File(result.getString("initial_ecg_url")).length() > 0);
    }

    /** A recorder with frame numbers (protocol 2) loses the frame numbered 0 at a wrap during a capture, which goes on. */
    @Test
    public void captureGoesOnOverAWrapWithoutItsFrameZero() throws Exception {
        // Level 2: 0x82 packages carry a sequence byte. The first 200 are numbered 0 to 199, and
        // none is withheld.
        DigestMainActivity digest = connect("13900004003", 2).get();
        OutputStream feed = shadowOf(ReceiveDataFromDevice.mBTSocket).getInputStreamFeeder();
        int t = feedPackages(feed, 0, 0, 200, 0x82, -1);
        Measure.run(100);
        AppRun.tap(digest.findViewById(id(digest, "wr_digestPicture")));
        // Numbering goes on from 200 up to 719. k = 256 casts to sequence byte 0 and is the
        // package withheld, so the capture must pass a wrap whose frame 0 is missing.
        feedPackages(feed, t, 200, 520, 0x82, 256);
        AppRun.await("the capture finished", () -> ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_message")) != null);
        File doctor = new File(Environment.getExternalStorageDirectory(), "doctor");
        String[] bins = doctor.list((dir, name) -> name.endsWith(".bin"));
        assertEquals(1, bins.length);
        assertEquals(465 * 16 * 12 * 2, new File(doctor, bins[0]).length());
    }

    /** Closed while its automatic countdown runs, the capture screen stops the countdown. */
    @Test
    public void countdownStopsWhenTheScreenCloses() throws Exception {
        // The controller is kept so the test can drive the screen's lifecycle itself.
        ActivityController<DigestMainActivity> screen = connect("13900004004", 1);
        DigestMainActivity digest = screen.get();
        feedPackages(shadowOf(ReceiveDataFromDevice.mBTSocket).getInputStreamFeeder(), 0, 200);
        // The countdown text is a single digit from 0 to 5 while it runs.
        AppRun.await("the countdown", () -> text(digest, "wr_automaticRemainingTime").matches("[0-5]"));
        screen.pause().stop().destroy();
        // The text is taken right after destroy; 2.5 s of idling must leave it as it was.
        String left = text(digest, "wr_automaticRemainingTime");
        AppRun.idle(2500);
        assertEquals(left, text(digest, "wr_automaticRemainingTime"));
    }

    /**
     * After 动态心电 the mode bar gives way to 心电holter模式 and 采集 stays; 采集, the notice and 开始采集 stop the
     * stream and send the recorder the holter command with the person's birthday (1990-05-01) and sex (female: 0).
     */
    @Test
    public void holterCaptureStartsFromCaptureButton() throws Exception {
        DigestMainActivity digest = connect("13900004002", 3).get();
        BluetoothSocket socket = ReceiveDataFromDevice.mBTSocket;
        // 20 numbered packages on a level-3 recorder, none withheld.
        feedPackages(shadowOf(socket).getInputStreamFeeder(), 0, 0, 20, 0x82, -1);
        Measure.run(100);
        AppRun.tap(digest.findViewById(id(digest, "wr_holterMode")));
        assertEquals("心电holter模式", text(digest, "wr_bottomNotifyMsg"));
        Measure.run(100);
        AppRun.tap(digest.findViewById(id(digest, "wr_digestPicture")));
        Measure.run(100);
        // The notice is confirmed, and then the start dialog is committed.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_confirm")));
        Measure.run(100);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_commit")));
        Measure.awaitOnClock("the holter recording", () -> text(digest, "wr_bottomNotifyMsg").startsWith("holter 采集中"));
        // connect drained the version request already, so the sink holds only what was written
        // since.
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        byte[] frames = new byte[sent.available()];
        sent.read(frames);
        // Two hex characters per byte, so substring(14, 24) covers bytes 7 to 11 and substring(44,
        // 52) covers bytes 22 to 25.
        String hex = ReceiveDataFromDevice.bytesToHexString(frames, frames.length).toUpperCase();
        assertTrue(hex, hex.startsWith("AA55020002"));
        assertEquals("AA55071413", hex.substring(14, 24));
        assertEquals("5A050100", hex.substring(24 + 20, 24 + 28));
        Measure.awaitOnClock("the capture closed", digest::isFinishing);
    }

    /**
     * The capture screen of a new user: the offline session starts, the recorder is found and connected and answers
     * the version request at this protocol level (2 and up: frames with a sequence, 3 and up: holter).
     */
    static ActivityController<DigestMainActivity> connect(String phone, int level) throws Exception {
        Intent intent = TwelveLeadBindTest.captureIntent(phone, MAC);
        ReceiveDataFromDevice.mBTSocket = null; // no link left from an earlier test (the process is new)
        ActivityController<DigestMainActivity> screen = Robolectric.buildActivity(DigestMainActivity.class, intent).setup();
        DigestMainActivity digest = screen.get();
        Measure.run(100);
        // Committing the first dialog starts the offline session before any Bluetooth event is
        // sent.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(id(digest, "wr_btn_commit")));

        // the recorder is found and connected; it answers the version request, then streams 16-sample packages
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The order matters to the test: ACTION_FOUND, then a wait for the socket, then
        // ACL_CONNECTED and DISCOVERY_FINISHED.
        digest.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        AppRun.idle(50);
        AppRun.await("the recorder connected", () -> ReceiveDataFromDevice.mBTSocket != null);
        digest.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        digest.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AppRun.idle(100);
        // Everything the app has written so far must be exactly the version request.
        InputStream sent = shadowOf(ReceiveDataFromDevice.mBTSocket).getOutputStreamSink();
        byte[] request = new byte[sent.available()];
        sent.read(request);
        assertEquals("AA5506000600CB", ReceiveDataFromDevice.bytesToHexString(request, request.length).toUpperCase());
        // The reply built by RecorderFrameTest.frame carries the chosen level as its fifth payload
        // byte.
        shadowOf(ReceiveDataFromDevice.mBTSocket).getInputStreamFeeder()
                .write(RecorderFrameTest.frame(0x86, 8, new byte[]{1, 0, 1, 0, (byte) level, 0, 0, 0}));
        return screen;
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
        // nanoTime gives each run its own storage name.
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
        AppRun.await("the 12 leads sized", () -> twelve.getLayoutParams().width > 0);
        assertEquals("25mm/s", text(playback, "horizontalSpeedInfo"));
        // 15 s at 25 mm/s, the small grid (1 mm) being a 250th of the screen height
        int grid = Math.round(playback.getResources().getDisplayMetrics().heightPixels / 250f);
        assertTrue("width " + twelve.getLayoutParams().width + " grid " + grid, twelve.getLayoutParams().width >= 15 * 25 * grid);

        Measure.run(100);
        // Each card tap switches the layout (2×6 over two pages, 3×4, back to 12) and checks the
        // views of the new one.
        laidOutAsSet(playback, "playback12ViewStatic");
        AppRun.tap(playback.findViewById(id(playback, "card26ViewContent")));
        AppRun.idle(100);
        laidOutAsSet(playback, "playback261ViewStatic");
        AppRun.tap(playback.findViewById(id(playback, "nextPage261")));
        AppRun.idle(100);
        laidOutAsSet(playback, "playback262ViewStatic");
        AppRun.tap(playback.findViewById(id(playback, "card341ViewContent")));
        AppRun.idle(100);
        laidOutAsSet(playback, "static341View1", "static341View2", "static341View3", "static341ViewAVR", "static341ViewAVL",
                "static341ViewAVF", "static341ViewV1", "static341ViewV2", "static341ViewV3", "static341ViewV4", "static341ViewV5",
                "static341ViewV6", "static341ViewSelected");
        // the 3x4 strips scroll together
        View first = playback.findViewById(id(playback, "linkageHScrollView1"));
        // Scrolling the first strip by 20 must move the V6 strip to the same scroll position.
        first.scrollTo(20, 0);
        assertTrue(first.getScrollX() > 0);
        assertEquals(first.getScrollX(), playback.findViewById(id(playback, "linkageHScrollViewV6")).getScrollX());
        AppRun.tap(playback.findViewById(id(playback, "card12ViewContent")));
        AppRun.idle(100);
        laidOutAsSet(playback, "playback12ViewStatic");
    }

    /** Each named playback view is shown and laid out at the width it set in its LayoutParams. */
    static void laidOutAsSet(Activity playback, String... names) {
        for (String name : names) {
            View view = playback.findViewById(id(playback, name));
            assertTrue(name + " not shown", view.isShown());
            assertTrue(name + " set no width", view.getLayoutParams().width > 0);
            // The laid-out width must equal the width requested in the LayoutParams, not merely be
            // positive.
            assertEquals(name, view.getLayoutParams().width, view.getWidth());
        }
    }

    /** A 75 bpm spike train at 500 Hz. */
    public static int beat(int t) {
        // Phase repeats every 400 samples. Phases 0 to 4 rise 0, 120 … 480, phase 5 peaks at 600,
        // phases 6 to 9 fall 480 … 120, and the other 390 samples are 0.
        int phase = t % 400;
        return phase < 10 ? (phase < 5 ? phase * 120 : (10 - phase) * 120) : 0;
    }

    static int feedPackages(OutputStream feed, int t, int count) throws Exception {
        // Defaults: unnumbered 0x81 packages from 0, none withheld.
        return feedPackages(feed, t, 0, count, 0x81, -1);
    }

    /**
     * Data packages v1 / v2: AA 55 cmd 16 (cmd^16) [sequence (v2)] leadoff power(4) 8 channels × 16 int16 LE, xor, CB;
     * numbered from first on, the one numbered lost is not sent (its samples pass unseen).
     */
    static int feedPackages(OutputStream feed, int t, int first, int count, int cmd, int lost) throws Exception {
        // The header is 3 bytes for 0x82 and 2 otherwise. payload[0] holds the sequence (low byte
        // of k) or 0, and payload[head-1] is set to 4.
        int head = cmd == 0x82 ? 3 : 2;
        for (int k = first; k < first + count; k++) {
            byte[] payload = new byte[head + 16 * 16];
            payload[0] = (byte) (head == 3 ? k : 0);
            payload[head - 1] = 4;
            for (int s = 0; s < 16; s++, t++) {
                for (int c = 0; c < 8; c++) {
                    short x = (short) (beat(t) + c * 3);
                    // Sample s of channel c sits at head + (s × 8 + c) × 2, low byte first.
                    // Channel c adds 3c to the beat, so channel 7 is beat + 21.
                    payload[head + (s * 8 + c) * 2] = (byte) x;
                    payload[head + 1 + (s * 8 + c) * 2] = (byte) (x >> 8);
                }
            }
            // A lost of -1 never matches, since k starts at first, which the tests keep at 0 or
            // above.
            if (k != lost) {
                feed.write(RecorderFrameTest.frame(cmd, 16, payload));
            }
            // Every 20 packages the feed is flushed and the looper idled 30 ms, so the app
            // processes them in batches.
            if (k % 20 == 19) {
                feed.flush();
                AppRun.idle(30);
            }
        }
        // A final flush and 300 ms idle. t has advanced 16 per package, counting withheld ones.
        feed.flush();
        AppRun.idle(300);
        return t;
    }

    static int id(Activity activity, String name) {
        // getIdentifier resolves the id by name at run time and returns 0 when no such id exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }
}
