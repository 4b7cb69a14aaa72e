/*
 * Runs the fetal doppler screens under Robolectric in the order a user meets them. The backend is
 * reached through post over HTTP, and each screen is built from the Intent the previous one
 * started. The doppler appears in two ways: an LE scan callback announces it for the search list,
 * and the SPP service's socket receives its reading frames. The static fields minutes and searches
 * carry state between helpers: startMonitor records the session length that endSession later idles
 * through, and searches makes each simulated address new. signIn also creates accounts for the
 * single-lead tests.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.view.ActivityAllFunc;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.doppler.bean.TxDataBean;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.v2.HeartDetailActivity;
import com.taltavel.doppler.v2.HeartMonitorActivity;
import com.taltavel.doppler.v2.HeartUploadActivity;
import com.taltavel.doppler.v2.TXMgrActivity;
import com.taltavel.doppler.v2.mine.DeviceActivity;
import com.taltavel.doppler.v2.mine.InputInfoActivity;
import com.taltavel.service.SPPBluetoothService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fetal doppler jobs: from the all-functions tile through search, live monitor, upload, history and mine. */
@RunWith(RobolectricTestRunner.class)
public class DopplerJobsTest {

    // the server binds each doppler to one account: the owners of the three listed dopplers
    static final String OWNER_1 = "13900001502", OWNER_2 = "13900001504", OWNER_3 = "13900001507";

    @Before
    public void bluetoothOn() {
        // Runs before every test, so each search and connection finds Bluetooth switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void tileWithoutDueDateAsksBasicInfoThenOpensManager() throws Exception {
        signIn("13900001501");
        // as the home screen's "健康测一测" opens it
        Intent allIntent = new Intent(RuntimeEnvironment.getApplication(), ActivityAllFunc.class).putExtra("title", "健康测一测");
        Activity all = Robolectric.buildActivity(ActivityAllFunc.class, allIntent).setup().get();
        // Without basic info, tapping 胎心管理 (fetal heart management) leads to the basic-info form.
        Intent form = AppRun.nextStarted(clickGridItem(all, "胎心管理"), AppRun.PATIENCE);
        assertEquals(BascInfoFillActivity.class.getName(), form.getComponent().getClassName());

        Activity fill = Robolectric.buildActivity(BascInfoFillActivity.class, form).setup().get();
        ((EditText) fill.findViewById(R.id.et_name)).setText("小芳");
        ((EditText) fill.findViewById(R.id.et_week)).setText("20");
        // a day count above 6 is held at 6, and the period date follows the held count
        ((EditText) fill.findViewById(R.id.et_day)).setText("9");
        // A day count of 9 is held at 6. 20 weeks 6 days is 146 days, so the period date is today
        // minus 146 days.
        assertEquals("6", text(fill, R.id.et_day));
        java.util.Calendar period = java.util.Calendar.getInstance();
        period.add(java.util.Calendar.DATE, -146);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(period.getTime()), text(fill, R.id.et_yj));
        ((EditText) fill.findViewById(R.id.et_day)).setText("3");
        ((EditText) fill.findViewById(R.id.et_contacts_name)).setText("张伟");
        ((EditText) fill.findViewById(R.id.et_contacts_number)).setText("13900009999");
        // Committed with day 3, so the last period was 20 weeks 3 days ago.
        AppRun.tap(fill.findViewById(R.id.btn_commit));
        Intent manager = AppRun.nextStarted(fill, AppRun.PATIENCE);
        assertEquals(TXMgrActivity.class.getName(), manager.getComponent().getClassName());
        // 20 weeks 3 days ago is the last period; the due date is 280 days after it
        String due = TestDataUtil.getBascInfo("13900001501").expected_time;
        java.util.Calendar expected = java.util.Calendar.getInstance();
        // 20 × 7 + 3 = 143 days ago, so the due date is 280 − 143 = 137 days from today.
        expected.add(java.util.Calendar.DATE, 280 - 143);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(expected.getTime()), due.substring(0, 10));
    }

    @Test
    public void searchChecksWhitelistThenConnects() throws Exception {
        signInWithDueDate(OWNER_1);
        Activity manager = Robolectric.buildActivity(TXMgrActivity.class).setup().get();
        Intent input = pickDevice(manager, "TX-0001");
        assertNotNull("a listed doppler must lead to the vitals form", input);
        assertEquals(InputInfoActivity.class.getName(), input.getComponent().getClassName());
        // A positive device_bind_id shows that the server bound this doppler.
        assertTrue(((com.taltavel.doppler.bean.DeviceBean) input.getSerializableExtra("bluetooth_device")).device_bind_id > 0);
    }

    @Test
    public void deviceNotOnServerListIsRefused() throws Exception {
        signInWithDueDate("13900001503");
        Activity manager = Robolectric.buildActivity(TXMgrActivity.class).setup().get();
        tapDevice(manager, "FH-7777");
        // The toast text, "this device cannot be used", comes back with a leading space.
        assertEquals(" 该设备无法使用", com.brarivik.paxz.view.EntryRun.toast("该设备无法使用", AppRun.PATIENCE));
        // No screen may start within 1000 ms of the refusal.
        assertNull(AppRun.nextStarted(manager, 1000));
    }

    @Test
    public void monitorShowsHeartRateFromDeviceFrames() throws Exception {
        signInWithDueDate(OWNER_2);
        HeartMonitorActivity monitor = startMonitor(pickDevice(Robolectric.buildActivity(TXMgrActivity.class).setup().get(), "TX-0002"));
        BluetoothSocket socket = feedReadings(monitor, 142);
        assertEquals("142", text(monitor, R.id.activity_heart_monitor_bpmTv));
        // the contraction zero button sends the zero frame to the device
        AppRun.tap(monitor.findViewById(R.id.tocoBt));
        AppRun.idle(300);
        // The sink holds every byte written to the socket, so only the tail is checked for the
        // zero frame.
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        byte[] out = new byte[sent.available()];
        sent.read(out);
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two uppercase hex digits.
        for (byte b : out) {
            hex.append(String.format("%02X", b));
        }
        // 55 AA 0A FF d 01 FF FF sum(3..7), d = 1
        assertTrue(hex.toString(), hex.toString().endsWith("55AA0AFF0101FFFFFF"));
    }

    @Test
    public void normalSessionIsSavedAsNormal() throws Exception {
        signInWithDueDate(OWNER_2);
        Intent upload = finishSession("TX-0002", 140);
        assertEquals(HeartUploadActivity.class.getName(), upload.getComponent().getClassName());
        TxDataBean session = (TxDataBean) upload.getSerializableExtra("hisInfo");
        // A steady 140 gives a top reading of "140" and a result of 0.
        assertEquals("140", session.zui_gao_tai_xin);
        assertEquals(0, session.data_record_result);
    }

    @Test
    public void clearedBloodPressureKeepsTheFormValue() throws Exception {
        signInWithDueDate(OWNER_2);
        HeartMonitorActivity monitor = startMonitor(pickDevice(Robolectric.buildActivity(TXMgrActivity.class).setup().get(), "TX-0002"));
        feedReadings(monitor, 140);
        ((EditText) monitor.findViewById(R.id.activity_heart_monitor_systolicTv)).setText("");
        // After the monitor's systolic field is cleared, the session still carries 112, the value
        // given on the vitals form.
        TxDataBean session = (TxDataBean) endSession(monitor).getSerializableExtra("hisInfo");
        assertEquals(112, session.shou_suo_ya);
    }

    @Test
    public void uploadStoresSessionOnServer() throws Exception {
        signInWithDueDate(OWNER_3);
        // The same form body serves both history queries.
        String patient = "patient_id=" + TestDataUtil.getBascInfo(OWNER_3).patient_id + "&dis_type=0";
        // The count before the upload, so exactly one more record can be checked afterwards.
        int before = post("/cs_server/srm/mobile/history", patient).getAsJsonObject("result").get("total_count").getAsInt();
        // a slow heart (all readings under 110) is a severe finding
        Activity upload = Robolectric.buildActivity(HeartUploadActivity.class, finishSession("TX-0003", 100)).setup().get();
        AppRun.tap(upload.findViewById(R.id.activity_heart_detail_uploadBt));
        awaitUpload(upload);
        assertTrue("upload did not finish: " + ShadowToast.getTextOfLatestToast(), upload.isFinishing());
        JsonObject history = post("/cs_server/srm/mobile/history", patient).getAsJsonObject("result");
        assertEquals(before + 1, history.get("total_count").getAsInt());
        JsonObject newest = history.getAsJsonArray("data_record_list").get(0).getAsJsonObject();
        // The slow session's result is 2, and its detail reports "100" as the lowest reading.
        assertEquals(2, newest.get("data_record_result").getAsInt());
        assertEquals("100", post("/cs_server/srm/mobile/detail", "data_record_id=" + newest.get("data_record_id").getAsInt() + "&dis_type=0")
                .getAsJsonObject("result").get("zui_di_tai_xin").getAsString());
    }

    @Test
    public void historyListOpensRecordDetail() throws Exception {
        signInWithDueDate(OWNER_3);
        Activity upload = Robolectric.buildActivity(HeartUploadActivity.class, finishSession("TX-0003", 145)).setup().get();
        AppRun.tap(upload.findViewById(R.id.activity_heart_detail_uploadBt));
        awaitUpload(upload);
        TXMgrActivity manager = Robolectric.buildActivity(TXMgrActivity.class).setup().get();
        android.support.design.widget.TabLayout tabs = manager.findViewById(R.id.tx_tab);
        // Tab 1 is the history page; the tab is tapped through the parent of its custom view.
        AppRun.tap((View) tabs.getTabAt(1).getCustomView().getParent());
        // Polls until the AllFragment's list exists and has a row laid out.
        AppRun.await("the history lists the upload", () -> historyList(manager) != null && historyList(manager).getChildCount() >= 1);
        android.support.v7.widget.RecyclerView list = historyList(manager);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        AppRun.tap(list.getChildAt(0));
        Intent detail = AppRun.nextStarted(manager, AppRun.PATIENCE);
        assertEquals(HeartDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(HeartDetailActivity.class, detail).setup().get();
        AppRun.await("the detail shows the record", () -> AppRun.texts(shown).contains("145bpm"));
        java.util.List<String> texts = AppRun.texts(shown);
        assertTrue(texts.toString(), texts.contains("145bpm"));
        // "本次检测为正常" means "this check is normal".
        assertTrue(texts.toString(), texts.toString().contains("本次检测为正常"));
    }

    @Test
    public void mineDeviceScreenShowsBoundDoppler() throws Exception {
        signInWithDueDate(OWNER_1);
        // Picking TX-0001 binds it to OWNER_1, and the device screen must then list it.
        assertNotNull(pickDevice(Robolectric.buildActivity(TXMgrActivity.class).setup().get(), "TX-0001"));
        Activity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        AppRun.await("the device screen shows the doppler", () -> AppRun.texts(device).contains("TX-0001"));
        assertTrue(AppRun.texts(device).toString(), AppRun.texts(device).contains("TX-0001"));
    }

    // ---- the steps the jobs share ----

    /** The rows of the history page's "全部监测" tab, once its view exists. */
    static android.support.v7.widget.RecyclerView historyList(TXMgrActivity manager) {
        android.support.v4.app.Fragment all = null;
        // Scans the page fragments for HistoryFragment, then its child fragments for AllFragment.
        // The last match wins, and the result is null until that tab has a view.
        for (android.support.v4.app.Fragment page : manager.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.taltavel.doppler.v2.HistoryFragment) {
                for (android.support.v4.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                    all = tab instanceof com.taltavel.doppler.v2.history.AllFragment ? tab : all;
                }
            }
        }
        return all == null || all.getView() == null ? null : all.getView().findViewById(R.id.fragment_tx_all_recyclerView);
    }

    /** A health account on the server, signed in in the app. */
    public static ModelUser signIn(String phone) throws Exception {
        // The body starts with '{', so post sends it as JSON. The reply's data.id becomes the
        // user's id.
        JsonObject reply = post("/cs_server/srm/public/search/user", "{\"phone\":\"" + phone + "\",\"patient_name\":\"王芳\"}");
        ModelUser user = new ModelUser();
        user.setId(reply.getAsJsonObject("data").get("id").getAsLong());
        user.setMobilePhone(phone);
        user.setRealName("王芳");
        // Setting the user on the application makes the screens built afterwards see a signed-in
        // user.
        BaseApplication.instance.setUser(user);
        return user;
    }

    /** Signed in with the basic info already given (due date on the server), as the tile leaves it. */
    static void signInWithDueDate(String phone) throws Exception {
        signIn(phone);
        // Form fields with the Chinese names URL-encoded, and a fixed due date of 2027-03-01.
        post("/cs_server/srm/mobile/update", "phone=" + phone + "&expected_time=2027-03-01&emergency_contact=" + java.net.URLEncoder.encode("张伟", "UTF-8")
                + "&emergency_contact_phone=13900009999&nick_name=" + java.net.URLEncoder.encode("小芳", "UTF-8"));
        // The server's patientInfo result is parsed with Gson and saved locally under the phone
        // number, the way the basic-info form leaves it.
        com.taltavel.doppler.bean.TxInformationBean info = new com.google.gson.Gson().fromJson(
                post("/cs_server/srm/mobile/patientInfo", "phone=" + phone).get("result"), com.taltavel.doppler.bean.TxInformationBean.class);
        TestDataUtil.saveBascInfo(phone, info);
    }

    static Activity clickGridItem(Activity activity, String label) throws InterruptedException {
        AdapterView<?> grid = activity.findViewById(R.id.all_func_dragGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a Map whose "item_text" is the label shown. A missing label fails
            // the test with an AssertionError.
            if (label.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("item_text"))) {
                AppRun.tapRow((android.widget.AbsListView) grid, i);
                return activity;
            }
        }
        throw new AssertionError(label + " not on the grid");
    }

    /** Device search on the manager's first page: the doppler advertises, the user taps it. */
    static Intent pickDevice(Activity manager, String name) throws Exception {
        tapDevice(manager, name);
        return AppRun.nextStarted(manager, AppRun.PATIENCE);
    }

    static void tapDevice(Activity manager, String name) throws Exception {
        // The search button starts scanning; each registered LE scan callback then receives the
        // device with an RSSI of -50.
        AppRun.tap(manager.findViewById(R.id.search_bluetooth_ib));
        AppRun.idle(100);
        // a fresh address per search: the shadow's socket streams outlive a closed socket of the same device
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("00:11:22:33:%02X:%02X", name.hashCode() & 0xFF, ++searches & 0xFF));
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[]{2, 1, 6});
        }
        ListView list = manager.findViewById(R.id.search_list);
        AppRun.await("the search lists the doppler", () -> list.getChildCount() > 0);
        // Exactly one row is listed, and it is tapped.
        assertEquals(1, list.getAdapter().getCount());
        AppRun.tapRow(list, 0);
    }

    /**
     * minutes is set by startMonitor and read by endSession, so startMonitor must run first.
     * searches only grows within the process.
     */
    static int minutes, searches;

    /** Vitals form → live monitor, with the classic-Bluetooth service the monitor binds. */
    static HeartMonitorActivity startMonitor(Intent inputIntent) throws Exception {
        assertEquals(InputInfoActivity.class.getName(), inputIntent.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(InputInfoActivity.class, inputIntent).setup().get();
        ((EditText) input.findViewById(R.id.sugarEt)).setText("5.2");
        ((EditText) input.findViewById(R.id.systolicEt)).setText("112");
        ((EditText) input.findViewById(R.id.diastolicEt)).setText("72");
        ((EditText) input.findViewById(R.id.weightEt)).setText("61.5");
        AppRun.tap(input.findViewById(R.id.uploadBt));
        Intent monitorIntent = AppRun.nextStarted(input, AppRun.PATIENCE);
        assertEquals(HeartMonitorActivity.class.getName(), monitorIntent.getComponent().getClassName());
        // The service is built here and its binder registered, so the monitor's bindService
        // receives this instance.
        SPPBluetoothService service = Robolectric.buildService(SPPBluetoothService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SPPBluetoothService.class), service.onBind(null));
        HeartMonitorActivity monitor = Robolectric.buildActivity(HeartMonitorActivity.class, monitorIntent).setup().get();
        // Start opens a dialog of session lengths; the first button's tag is its length in
        // minutes.
        AppRun.tap(monitor.findViewById(R.id.startBt));
        AppRun.idle(50);
        View shortest = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tx_bt1);
        minutes = Integer.parseInt((String) shortest.getTag());
        AppRun.tap(shortest);
        AppRun.idle(50);
        return monitor;
    }

    /** The doppler sends a reading frame every 100 ms: 55 AA 0A fhr toco afm status power 00 sum(3..8). */
    static BluetoothSocket feedReadings(HeartMonitorActivity monitor, int fhr) throws Exception {
        // mSocket is private to the service, so it is read by reflection once the monitor holds
        // the service.
        java.lang.reflect.Field field = SPPBluetoothService.class.getDeclaredField("mSocket");
        field.setAccessible(true);
        AppRun.await("the monitor opens the device", () -> findSocket(monitor, field) != null);
        BluetoothSocket socket = findSocket(monitor, field);
        assertNotNull("the monitor did not open the device", socket);
        OutputStream feed = shadowOf(socket).getInputStreamFeeder();
        // 25 frames 100 ms apart, about 2.5 s. For 142 the checksum is 142 + 20 + 0 + 98 + 3 + 0 =
        // 263, stored as the byte 7.
        for (int k = 0; k < 25; k++) {
            byte[] frame = {0x55, (byte) 0xAA, 0x0A, (byte) fhr, 20, 0, 0x62, 3, 0, 0};
            int sum = 0;
            for (int i = 3; i < 9; i++) {
                sum += frame[i] & 0xFF;
            }
            frame[9] = (byte) sum;
            feed.write(frame);
            feed.flush();
            AppRun.idle(100);
        }
        return socket;
    }

    static BluetoothSocket findSocket(HeartMonitorActivity monitor, java.lang.reflect.Field socketField) throws Exception {
        java.lang.reflect.Field serviceField = HeartMonitorActivity.class.getDeclaredField("mBluetoothBaseService");
        serviceField.setAccessible(true);
        Object service = serviceField.get(monitor);
        // Null until the monitor has bound the service.
        return service == null ? null : (BluetoothSocket) socketField.get(service);
    }

    /** A monitored session at a steady heart rate, run to the end of its time and submitted: the upload screen's Intent. */
    static Intent finishSession(String doppler, int fhr) throws Exception {
        HeartMonitorActivity monitor = startMonitor(pickDevice(Robolectric.buildActivity(TXMgrActivity.class).setup().get(), doppler));
        feedReadings(monitor, fhr);
        return endSession(monitor);
    }

    /** The monitor runs to the end of its time and the session is submitted: the upload screen's Intent. */
    static Intent endSession(HeartMonitorActivity monitor) throws Exception {
        // Advances the main looper's clock by the session length plus one second, so the session's
        // timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).plusSeconds(1));
        Dialog submit = ShadowDialog.getLatestDialog();
        // The first button of the submit dialog submits the session.
        AppRun.tap(submit.findViewById(R.id.dialog_tx_bt1));
        return AppRun.nextStarted(monitor, AppRun.PATIENCE);
    }

    /** Waits until the upload screen closes, or a failure toast tells why it will not. */
    static void awaitUpload(Activity upload) throws Exception {
        // String.valueOf turns a missing toast text into "null", so contains can be called safely.
        AppRun.await("the upload to finish", () -> upload.isFinishing() || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("失败"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A request to the backend stand-in (JSON body when it starts with '{', else a form). */
    static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppRun.server() + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // With \A as the delimiter, the whole response body is read as one token.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject();
        }
    }
}
