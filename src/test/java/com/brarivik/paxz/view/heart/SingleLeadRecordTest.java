/*
 * Drives the single-lead ECG screens end to end under Robolectric. The test signs in a user, binds
 * a recorder and both reads and feeds the recorder's serial socket. It reaches the backend and
 * file storage over HTTP, and starts each screen from the Intent the previous one launched. The
 * live test runs on wall-clock time, because the recorder must stream for more than 30 s before an
 * upload is offered. BluetoothEngine is held as one static instance, so each test ends by
 * releasing it and clearing it through reflection. The helpers socket, read and field reach
 * private state of the engine and the views by name.
 */
package com.brarivik.paxz.view.heart;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.bluetooth.BluetoothDeviceSHWC;
import com.brarivik.paxz.bluetooth.BluetoothEngine;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.view.EntryRun;
import com.brarivik.paxz.view.Measure;
import com.brarivik.paxz.web.WebHttpRequest;
import com.taltavel.doppler.DopplerJobsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single-lead recorder: live ECG over the SPP socket, uploaded for analysis after 30 s (not before); report list and record detail; paying for a doctor's reading. */
@RunWith(RobolectricTestRunner.class)
public class SingleLeadRecordTest {
    /**
     * The same address names the device in the manager screen's Intent and the device announced in
     * the discovery broadcast.
     */
    private static final String MAC = "00:22:33:44:55:02";

    /**
     * Runs after every test, passing or failing, so an engine connected in one test does not carry
     * into the next.
     */
    @After
    public void forgetEngine() throws Exception {
        forget();
    }

    /** Releases the engine, a process-wide single instance, so the next test starts with none. */
    static void forget() throws Exception {
        BluetoothEngine.getInstance(null).release();
        // Field.set ignores its target for a static field, so null is passed; this empties the
        // engine slot after release has run on the old instance.
        field(BluetoothEngine.class, "instance").set(null, null);
    }

    @Test
    public void liveEcgIsUploadedForAnalysisAfter30Seconds() throws Exception {
        // The adapter is switched on and fine location granted before the screen starts. The
        // engine slot is emptied here too, so the test does not depend on the order the tests run
        // in.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        field(BluetoothEngine.class, "instance").set(null, null);
        ModelUser user = DopplerJobsTest.signIn("13900003301");
        // the recorder was paired and bound
        String bound = Measure.post("/mobile/user/connect_device", "device_name", "DV-0002", "userId", String.valueOf(user.getId()));
        Intent manager = new Intent(RuntimeEnvironment.getApplication(), ActivityXinZhangMgr.class)
                .putExtra("device", new BluetoothDeviceSHWC("DV-0002", MAC))
                .putExtra("device_bind_id", new JSONObject(bound).getJSONObject("data").getString("device_bind_id"));
        // setup() takes the activity through create, start and resume before the mode dialog is
        // looked up by its tag and its hand-mode button tapped.
        Activity screen = Robolectric.buildActivity(ActivityXinZhangMgr.class, manager).setup().get();
        Measure.run(100);
        AppRun.tap(EntryRun.dialog(screen, "HaiWaiUDialogXDSelectMode").getView().findViewById(R.id.dialog_xd_select_mode_hand));
        Measure.run(100);
        AppRun.tap(screen.findViewById(R.id.activity_xz_manage_measure_start));
        AppRun.idle(100);

        // the recorder answers the discovery; the engine connects to it on channel 1
        BluetoothDevice recorder = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(recorder).setName("DV-0002");
        // Wall-clock start of the recording. The loop further down streams until 32.5 s have
        // passed from here, which clears the 30 s threshold with margin for the time connecting
        // took.
        long found = System.currentTimeMillis();
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, recorder));
        BluetoothSocket socket = socket();
        // The output sink holds what the app wrote to the recorder; the input feeder supplies what
        // the app will read from it.
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toRecorder = shadowOf(socket).getInputStreamFeeder();
        // 15 is the exact length of the command, CR LF included. read returns fewer characters if
        // they do not arrive within AppRun.PATIENCE, and the comparison then fails.
        assertEquals("S VIEW ALL ON\r\n", read(fromApp, 15));

        // battery 87 %, leads attached, then one second of ECG (32-byte sample frames)
        toRecorder.write(new byte[]{0x53, 2, 0x0b, 87, 0, 0x50, 0x53, 2, 0x0f, 1, 0, 0x50});
        second(toRecorder);
        TextView battery = screen.findViewById(R.id.activity_xz_manage_phone_power);
        TextView state = screen.findViewById(R.id.activity_xz_manage_device_state);
        AppRun.await("the battery shown", () -> battery.getText().length() > 0);
        AppRun.await("the recorder connected", () -> "已连接".equals(state.getText().toString()));
        assertEquals("87%", battery.getText().toString());
        assertEquals("已连接", state.getText().toString());
        // xdtList2 is private to the draw view, so it is read by reflection; a non-empty list
        // shows that parsed samples reached the drawing.
        Object trace = field(com.brarivik.paxz.widget.HaiWaiUXdtRealDrawView.class, "xdtList2")
                .get(screen.findViewById(R.id.fragment_xz_real_measure_xdt_draw_v));
        assertTrue("no ECG samples drawn", ((List<?>) trace).size() > 0);

        // stopping within the first 30 s offers no upload
        AppRun.tap(screen.findViewById(R.id.activity_xz_manage_measure_start));
        // The main looper is idled 400 ms so the toast is posted before it is read. Its text says
        // the capture is under 30 s and cannot be assessed.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message);
        assertEquals("当前采集时间小于30秒,无法进行评估！", tip.getText().toString());

        // after 31 s of recording the upload is offered: record, zip to storage, file address, collection complete
        while (System.currentTimeMillis() - found < 32500) {
            second(toRecorder);
            AppRun.idle(1000);
        }
        // the recorder asks for the heart rate of the last five seconds; the view keeps the rate it shows
        toRecorder.write(new byte[]{0x53, 2, 5, 0, 0, 0x50});
        // Flushed at once, so the app reads the request without waiting for another second of
        // samples.
        toRecorder.flush();
        TextView rate = screen.findViewById(R.id.activity_xz_manage_single_rate);
        AppRun.await("the heart rate shown", () -> rate.getText().toString().matches("\\d+"));
        // The number shown must equal the draw view's getAvgXlResult.
        assertEquals(rate.getText().toString(), String.valueOf(((com.brarivik.paxz.widget.HaiWaiUXdtRealDrawView)
                screen.findViewById(R.id.fragment_xz_real_measure_xdt_draw_v)).getAvgXlResult()));
        // Tapping start again now stops the recording, and the dialog tagged
        // DIALOG_TAG_UPLOAD_XD_DATA is confirmed to accept the upload.
        AppRun.tap(screen.findViewById(R.id.activity_xz_manage_measure_start));
        Measure.run(100);
        EntryRun.confirm(screen, "DIALOG_TAG_UPLOAD_XD_DATA");
        // A one-element array lets the lambda store the Intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] reports = new Intent[1];
        Measure.awaitOnClock("the upload ending in the report list", () -> (reports[0] = AppRun.nextStarted(screen, 10)) != null);
        assertEquals(ActivityHeartSingleAssessmentManage.class.getName(), reports[0].getComponent().getClassName());
        // The record list is fetched from the backend directly, and the newest upload is taken as
        // the first element of resultObject.
        JSONObject record = new JSONObject(Measure.post("/mobile/user/xz/record/queryMobileUserXzRecordListByPage.do",
                "userId", String.valueOf(user.getId()), "pageNo", "1", "pageSize", "10")).getJSONArray("resultObject").getJSONObject(0);
        String md5 = record.getString("measureFileMd5");
        assertEquals("http://ecg-files.example/" + md5, record.getString("measureFile"));
        List<String> zipped = new ArrayList<>();
        // The zip stored under the md5 is downloaded, and only each entry name after its last '/'
        // is kept, so "dir/abc.csv" becomes "abc.csv".
        try (ZipInputStream zip = new ZipInputStream(new URL(AppRun.server() + "/ks3/ecgdiag001/" + md5).openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                zipped.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
            }
        }
        assertTrue(zipped.toString(), zipped.contains(md5 + ".csv") && zipped.contains("other.txt"));
    }

    /** One second of ECG at 256 Hz: 16 frames of 16 two-byte samples, a beat every fourth frame. */
    private static void second(OutputStream toRecorder) throws Exception {
        for (int f = 0; f < 16; f++) {
            // Frame layout: byte 0 is 0x53, byte 1 the payload length 32, byte 2 stays 0, bytes 3
            // to 34 hold 16 samples and byte 35 is 0x50, for 36 bytes in all.
            byte[] frame = new byte[36];
            frame[0] = 0x53;
            frame[1] = 32;
            for (int i = 0; i < 32; i += 2) {
                // Only even offsets are set. The first sample of frames 0, 4, 8 and 12 gets 0x40
                // and every other sample 0x08, so each second holds four raised samples.
                frame[3 + i] = (byte) (f % 4 == 0 && i == 0 ? 0x40 : 0x08);
            }
            frame[35] = 0x50;
            toRecorder.write(frame);
        }
        toRecorder.flush();
    }

    @Test
    public void reportListOpensRecordDetailWhereAReadingIsPaidFor() throws Exception {
        ModelUser user = DopplerJobsTest.signIn("13900003302");
        // a recording of 90 s as the measuring screen uploads it
        Map<String, String> upload = new HashMap<>();
        upload.put("userId", String.valueOf(user.getId()));
        upload.put("measureWay", "ZD");
        upload.put("measureDevice", "DV-0002");
        upload.put("measureFileMd5", "0123456789abcdef0123456789abcdef");
        upload.put("measureStartTime", "2026-12-01 08:00:00");
        upload.put("measureEndTime", "2026-12-01 08:01:30");
        // Posted straight to the backend through WebHttpRequest, so no recorder is involved.
        // 08:00:00 to 08:01:30 is the 90 s the detail screen must show as "01:30".
        WebHttpRequest.sendPostWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/uploadMobileUserXzRecord.do", upload);

        Activity hub = Robolectric.buildActivity(ActivityHeartSingle.class).setup().get();
        Measure.run(100);
        AppRun.tap(hub.findViewById(R.id.heart_single_monitor_report_ll));
        // Robolectric does not start the launched activity itself, so the hub's Intent is replayed
        // into a new activity.
        Intent reports = AppRun.nextStarted(hub, AppRun.PATIENCE);
        Activity list = Robolectric.buildActivity(ActivityHeartSingleAssessmentManage.class, reports).setup().get();
        ListView records = list.findViewById(R.id.activity_app_heartrate_single_assess_lv);
        // The ListView's adapter counts header and footer views, so they are subtracted to leave
        // the data rows.
        int frame = records.getHeaderViewsCount() + records.getFooterViewsCount();
        AppRun.await("the report listed", () -> records.getAdapter().getCount() > frame);
        assertEquals(1, records.getAdapter().getCount() - frame);
        // Each poll advances the UI by 20 ms until the row's details button exists.
        AppRun.await("the report's row laid out", () -> {
            Measure.run(20);
            return records.findViewById(R.id.activity_app_heartrate_single_assess_godetails_bt) != null;
        });
        // The row's state reads "awaiting payment".
        assertEquals("待支付", ((TextView) records.findViewById(R.id.tv_single_assess_item_state)).getText().toString());
        AppRun.tap(records.findViewById(R.id.activity_app_heartrate_single_assess_godetails_bt));
        Intent detail = AppRun.nextStarted(list, AppRun.PATIENCE);
        assertEquals(ActivityXinzhangRecordDetail.class.getName(), detail.getComponent().getClassName());

        Activity record = Robolectric.buildActivity(ActivityXinzhangRecordDetail.class, detail).setup().get();
        TextView measured = record.findViewById(R.id.activity_xz_record_detail_measure_time);
        AppRun.await("the measured length", () -> measured.getText().length() > 0);
        assertEquals("01:30", measured.getText().toString());
        Measure.run(100);
        // The title's right button opens the share sheet, which is found by its dialog tag.
        AppRun.tap(record.findViewById(R.id.haiwaiu_app_title_right_btn));
        AppRun.await("the share sheet", () -> EntryRun.dialog(record, "DialogShareTag") != null);
        assertNotNull("no share sheet", EntryRun.dialog(record, "DialogShareTag"));

        // a doctor's reading is asked for once a doctor is followed, and paid for on the payment screen
        TextView ask = record.findViewById(R.id.tv_watch_report);
        // The button reads "apply for a doctor's diagnosis". Doctor 101 is followed on the backend
        // before the tap.
        assertEquals("申请医生诊断", ask.getText().toString());
        Measure.post("/mobile/doctor/real/addMobileDoctorToCollect.do", "userId", String.valueOf(user.getId()), "doctorId", "101");
        AppRun.tap(ask);
        Intent pay = Measure.started(record, ActivityXinzhangPay.class, AppRun.PATIENCE);
        Activity payment = Robolectric.buildActivity(ActivityXinzhangPay.class, pay).setup().get();
        // Long-clicking the QR code checks the payment. With none recorded, a "failed to load
        // data" toast appears and the screen stays open.
        payment.findViewById(R.id.ig_QR_code).performLongClick();
        assertEquals("加载数据失败", EntryRun.toast("失败", AppRun.PATIENCE));
        assertTrue("unpaid, yet the payment screen closed", !payment.isFinishing());
        // the user pays by the code (the payment stand-ins answer unpaid; the payment is recorded here)
        EntryRun.insert("xzPayment", "recordId", pay.getStringExtra("recordId"));
        payment.findViewById(R.id.ig_QR_code).performLongClick();
        AppRun.await("the payment screen closed", payment::isFinishing);
        // Activities built apart are not linked, so the payment screen's result code and Intent
        // are handed to the detail screen by hand.
        shadowOf(record).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        AppRun.idle(300);
        // Once the result is received, the request button is hidden and the doctor's result area
        // is shown.
        assertEquals(View.GONE, record.findViewById(R.id.tv_watch_report).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_doctor_result).getVisibility());
    }

    /** Once the upload is recorded, the record detail draws the user's own samples, filtered by the analysis server. */
    @Test
    public void recordDetailDrawsTheUploadedSamples() throws Exception {
        String userId = String.valueOf(DopplerJobsTest.signIn("13900003303").getId());
        // 40 s from the recorder, uploaded as the measuring screen does: record, raw zip to storage, file address
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // 40 s of frames, 40 × 16 × 36 = 23040 bytes.
        for (int s = 0; s < 40; s++) {
            second(frames);
        }
        // The MD5 of the raw frame bytes names the record, the stored object and the csv entry
        // alike.
        String md5 = ToolsMD5.MD5(frames.toByteArray());
        String id = new JSONObject(Measure.post("/mobile/user/xz/record/uploadMobileUserXzRecord.do", "userId", userId, "measureWay", "ZD",
                "measureDevice", "DV-0002", "measureFileMd5", md5, "measureStartTime", "2026-12-02 08:00:00",
                "measureEndTime", "2026-12-02 08:00:40")).getJSONObject("resultObject").getString("id");
        // The zip is PUT to the storage path under the md5. Afterwards the record's measureFile is
        // pointed at the file address.
        HttpURLConnection put = (HttpURLConnection) new URL(AppRun.server() + "/ks3/ecgdiag001/" + md5).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (ZipOutputStream zip = new ZipOutputStream(put.getOutputStream())) {
            zip.putNextEntry(new ZipEntry("paxz_ecg_data/" + md5 + ".csv"));
            zip.write(frames.toByteArray());
            zip.putNextEntry(new ZipEntry("paxz_ecg_data/other.txt"));
            // other.txt carries a JSON block with a rate of 256.
            zip.write("{\"data\": {\"ecg_device_type\": 0,\"Hz\":256}}".getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());
        Measure.post("/mobile/user/xz/record/updateMobileUserXzRecordMeasureFile.do", "userId", userId, "id", id,
                "measureFile", "http://ecg-files.example/" + md5);

        // The detail screen is opened directly with the record id and a diagnose state of
        // WAIT_PAY.
        Activity detail = Robolectric.buildActivity(ActivityXinzhangRecordDetail.class, new Intent().putExtra("recordId", id).putExtra("diagnose", "WAIT_PAY")).setup().get();
        @SuppressWarnings("unchecked")
        List<Float> trace = (List<Float>) field(ActivityXinzhangRecordDetail.class, "floatEcgList").get(detail);
        AppRun.await("the recording drawn", () -> !trace.isEmpty());
        // 40 s at 100 samples a second, with the recorder's four beats a second standing out
        float top = Collections.max(trace);
        int beats = 0;
        for (float value : trace) {
            beats += value > top / 2 ? 1 : 0;
        }
        // Both counts are joined in one string, so a failure shows both.
        assertEquals(4000 + " samples, " + 160 + " beats", trace.size() + " samples, " + beats + " beats");
    }

    /** The SPP socket the engine's connection thread opened to the recorder. */
    static BluetoothSocket socket() throws Exception {
        BluetoothSocket socket = null;
        // Polls every 20 ms until AppRun.PATIENCE ms of wall time pass, reading the private socket
        // field of the first thread in btThreadVector once that list is non-empty.
        for (long end = System.currentTimeMillis() + AppRun.PATIENCE; socket == null && System.currentTimeMillis() < end; ) {
            AppRun.idle(20);
            List<?> threads = (List<?>) field(BluetoothEngine.class, "btThreadVector").get(BluetoothEngine.getInstance(null));
            if (!threads.isEmpty()) {
                socket = (BluetoothSocket) field(threads.get(0).getClass(), "socket").get(threads.get(0));
            }
        }
        assertNotNull("no socket opened", socket);
        return socket;
    }

    /**
     * Reads up to count bytes, taking only what available() reports so it never blocks. After
     * AppRun.PATIENCE ms it returns whatever arrived, decoded as US-ASCII.
     */
    static String read(InputStream in, int count) throws Exception {
        byte[] data = new byte[count];
        int got = 0;
        for (long end = System.currentTimeMillis() + AppRun.PATIENCE; got < count && System.currentTimeMillis() < end; ) {
            AppRun.idle(20);
            if (in.available() > 0) {
                got += in.read(data, got, count - got);
            }
        }
        return new String(data, 0, got, "US-ASCII");
    }

    /**
     * getDeclaredField finds only fields declared on this exact class, not on its superclasses.
     * setAccessible opens private ones for get and set.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
