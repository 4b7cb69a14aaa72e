/*
 * Covers three glucose flows: a BLE meter reading carried through ServiceBluetoothBle and
 * uploaded, a hand reading set on the ruler that asks before overwriting the same meal, and the
 * history figures for two posted readings. In the BLE test the service is created by hand and
 * registered as the bind target, so the app binds to this instance; when the app later starts the
 * service, the test passes that Intent to startCommand itself. It then adds a fake GATT service to
 * the service's gatt, drives the GATT callback with frames, and checks the record the server
 * keeps.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.service.ServiceBluetoothBle;
import com.brarivik.paxz.view.xt.ActivityXTRecordDetail;
import com.brarivik.paxz.view.xt.ActivityXtManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Glucose: the BLE meter's reading uploaded, a reading by hand with the overwrite question, the history. */
@RunWith(RobolectricTestRunner.class)
public class XtJobsTest {

    /**
     * Widens a 16-bit id to the standard Bluetooth base UUID: "2902" gives
     * 00002902-0000-1000-8000-00805f9b34fb.
     */
    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    @Test
    public void bleMeterReadingIsUploadedForThePickedMeal() throws Exception {
        Measure.signIn("13700002401");
        Application app = RuntimeEnvironment.getApplication();
        // The BLE feature and an enabled adapter are set before any screen checks for them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent bind = new Intent(app, ServiceBluetoothBle.class);
        ServiceController<ServiceBluetoothBle> service = Robolectric.buildService(ServiceBluetoothBle.class, bind).create();
        // The service is only created, not started; registering its binder makes the app's
        // bindService get this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceBluetoothBle.class), service.get().onBind(bind));

        ActivityXtManage manage = Robolectric.buildActivity(ActivityXtManage.class).setup().get();
        Measure.run(300);
        // the overview's 自动测量 row only toasts 正在建设中; the code opens this screen by this call (ActivityWeb's alike)
        manage.showXtMeasureAutoFragment();
        Measure.run(500);
        AppRun.tap(manage.findViewById(R.id.fragment_xt_measure_auto_start_measure_btn));
        Measure.run(200);
        // The meal is picked before the scan result arrives, and the uploaded record is filed
        // under it.
        Measure.select(manage, "早餐后");
        BluetoothAdapter adapter = ((BluetoothManager) manage.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:33:24:01");
        shadowOf(meter).setName("Bioland-BGM-2401");
        // The name is set before the scan callback fires, so it is there when the app handles the
        // result.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -40, new byte[0]);
        Intent started = null;
        // Polls on the wall clock for up to PATIENCE ms in 50 ms steps, skipping started services
        // of other classes.
        for (long end = System.currentTimeMillis() + AppRun.PATIENCE; started == null && System.currentTimeMillis() < end; ) {
            Measure.run(50);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(ServiceBluetoothBle.class.getName())) {
                started = next;
            }
        }
        assertNotNull("meter not connected: " + ShadowToast.getTextOfLatestToast(), started);
        // Flags 0 and start id 1 are passed to the service's start command.
        service.withIntent(started).startCommand(0, 1);
        Measure.run(100);

        // btGatt is the gatt the service opened after the start command, which is why this runs
        // only after startCommand.
        BluetoothGatt gatt = service.get().btGatt;
        BluetoothGattService gattService = new BluetoothGattService(uuid("1000"), 0);
        // Properties 16 and permission 1 are the platform's notify and read values; the 2902
        // descriptor, with permission 16 for write, is the standard client configuration
        // descriptor the app writes to enable notifications.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("1002"), 16, 1);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 16));
        // Properties 4 and permission 16 are write-without-response and write.
        gattService.addCharacteristic(new BluetoothGattCharacteristic(uuid("1001"), 4, 16));
        gattService.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(gattService);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        // Status 0 is GATT success; connection comes before discovery, the order a real stack
        // reports them.
        callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED);
        callback.onServicesDiscovered(gatt, 0);
        Measure.run(1200);
        // An earlier frame is sent before the result frame, with time between them.
        notify.setValue(new byte[]{0x55, 0x10, 0x00, 1, 2, 3, 4, 5, 6, 7});
        callback.onCharacteristicChanged(gatt, notify);
        Measure.run(300);
        // the result frame: 180 mg/dL in byte 9 (read unsigned), 10.0 mmol/L
        notify.setValue(new byte[]{0x55, 0x0E, 0x03, 0, 0, 0, 0, 0, 0, (byte) 0xB4, 0, 0, 0, 0});
        callback.onCharacteristicChanged(gatt, notify);
        // The uploaded result opens ActivityWeb on the result route with the new record's id.
        Intent result = Measure.started(manage, ActivityWeb.class, AppRun.PATIENCE);
        assertTrue(result.getStringExtra("URL"), result.getStringExtra("URL").contains("#/bloodsugarResult?recordId="));
        String last = Measure.post("/mobile/user/xt/record/mobileUserXtRecordLast.do", "userId", Measure.userId());
        // Status 3 is the code the history test below posts for the after-breakfast reading,
        // matching the meal picked.
        assertTrue(last, last.contains("\"xtzResult\":\"10.0\"") && last.contains("\"status\":\"3\"") && last.contains("\"xtStatus\":\"high\""));
    }

    @Test
    public void handReadingAsksBeforeOverwritingTheSameMeal() throws Exception {
        Measure.signIn("13700002501");
        Activity manage = Robolectric.buildActivity(ActivityXtManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_manual_measure_tv));
        Measure.run(500);
        // The ruler's start depends on the screen's width, so the layout must be drawn before
        // reading the value.
        Measure.draw(manage);
        // the ruler starts where the screen's width puts it: tap the arrows, watching the value, to a normal fasting 4–6
        TextView value = manage.findViewById(R.id.fragment_xt_measure_manual_xt_val);
        // At most 40 taps; right raises the value, left lowers it, and each tap is followed by a
        // draw so the next read is current.
        for (int i = 0; i < 40; i++) {
            float shown = Float.parseFloat(value.getText().toString());
            if (shown >= 4f && shown <= 6f) {
                break;
            }
            AppRun.tap(manage.findViewById(shown < 4f ? R.id.fragment_xt_measure_manual_xt_right : R.id.fragment_xt_measure_manual_xt_left));
            Measure.draw(manage);
        }
        // The view tagged status2 is the before-breakfast meal, as the detail screen's label
        // confirms.
        AppRun.tap(manage.getWindow().getDecorView().findViewWithTag("status2"));
        String first = value.getText().toString();
        AppRun.tap(manage.findViewById(R.id.fragment_xt_measure_manual_confirm_btn));
        Intent next = Measure.started(manage, ActivityXTRecordDetail.class, AppRun.PATIENCE);
        Activity detail = Robolectric.buildActivity(ActivityXTRecordDetail.class, next).setup().get();
        Measure.run(300);
        assertEquals(first, ((TextView) detail.findViewById(R.id.tv_xt_value)).getText().toString());
        assertEquals("早餐前", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        // The value was steered into 4–6, so the detail must call it normal.
        assertEquals("血糖正常", ((TextView) detail.findViewById(R.id.tv_info_type)).getText().toString());

        // the same meal again with another value: the app asks, and on yes the reading replaces the first
        AppRun.await("the day's reading marked on 早餐前", () -> manage.getWindow().getDecorView().findViewWithTag("img2").isShown());
        // One step to the right gives a value different from the first.
        AppRun.tap(manage.findViewById(R.id.fragment_xt_measure_manual_xt_right));
        Measure.draw(manage);
        String second = value.getText().toString();
        AppRun.tap(manage.findViewById(R.id.fragment_xt_measure_manual_confirm_btn));
        AppRun.await("the overwrite question", () -> Measure.dialogTexts(manage) != null);
        // Message, cancel, confirm, in this order, are the dialog's texts.
        assertEquals("[本次记录已经存在，是否覆盖？, 取消, 确认]", Measure.dialogTexts(manage));
        Measure.answer(manage, "确认");
        Measure.started(manage, ActivityXTRecordDetail.class, AppRun.PATIENCE);
        AppRun.tap(manage.findViewById(R.id.fragment_xt_measure_manual_dayrecord));
        Measure.awaitOnClock("the day's records", () -> {
            List<ListView> shown = Measure.lists(manage.getWindow().getDecorView(), new ArrayList<ListView>());
            return !shown.isEmpty() && shown.get(0).getChildCount() > 0;
        });
        ListView day = Measure.lists(manage.getWindow().getDecorView(), new ArrayList<ListView>()).get(0);
        // Still one record for the day: the overwrite replaced the first reading instead of adding
        // a second.
        assertEquals(1, day.getAdapter().getCount());
        List<String> texts = AppRun.texts(day, new ArrayList<String>());
        assertTrue(texts + " " + second, texts.contains(second) && texts.contains("早餐前"));
    }

    @Test
    public void historyShowsDailyMealAndTableFigures() throws Exception {
        Measure.signIn("13700002601");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Each row holds status, value and time, all today: status 2 is before breakfast, status 3
        // after.
        String[][] readings = {{"2", "5.2", "07:00:00"}, {"3", "8.4", "08:30:00"}};
        for (String[] reading : readings) {
            Measure.post("/mobile/user/xt/record/uploadMobileUserXtRecord.do", "userId", Measure.userId(), "status", reading[0],
                    "xtzResult", reading[1], "measureWay", "SD", "measureTime", today + " " + reading[2]);
        }
        Activity manage = Robolectric.buildActivity(ActivityXtManage.class).setup().get();
        // Waiting for the later reading on the overview ensures both uploads are loaded before the
        // records screen opens.
        Measure.waitFor(manage, "8.4", AppRun.PATIENCE);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_xt_record_tv));
        // daily change: highest, lowest, average; before / after breakfast: after, before, rise; the table's row
        List<List<String>> parts = Arrays.asList(Arrays.asList("8.4mmol/L", "5.2mmol/L", "6.8mmol/L"),
                Arrays.asList("8.4mmol/L", "5.2mmol/L", "3.2mmol/L"), Arrays.asList(today.substring(5), "5.2", "8.4"));
        // indexOfSubList needs each group's texts next to each other and in this order among the
        // screen's texts.
        Measure.awaitOnClock("the table's row", () -> Collections.indexOfSubList(AppRun.texts(manage), parts.get(2)) >= 0);
        List<String> shown = AppRun.texts(manage);
        for (List<String> part : parts) {
            assertTrue(part + " in " + shown, Collections.indexOfSubList(shown, part) >= 0);
        }
    }
}
