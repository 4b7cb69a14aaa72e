/*
 * Drives the SpO2 manage screen under Robolectric through four flows: oximeter samples fed through
 * BLEManager and averaged, a reading entered by hand, a history built from records posted straight
 * to the server, and a confirm dialog that brings up the mall. Each test signs in its own phone
 * number through Measure before it builds any screen. Screens the app starts are caught as intents
 * with Measure.started and then built with Robolectric so their views can be read. Where the
 * stored record matters, the server is queried again.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.view.xueyang.ActivityXueYangRecordDetail;
import com.brarivik.paxz.view.xueyang.ActivityXuyeyangManage;
import com.brarivik.paxz.view.xueyang.FragmentXueYangMeasureAuto;
import com.ble.service.BLEManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SpO2: the oximeter's samples averaged and uploaded, a reading by hand, the history list, the device mall. */
@RunWith(RobolectricTestRunner.class)
public class XueYangJobsTest {

    /**
     * Reads a view's text; it fails with a cast or null error if the id is missing or isn't a
     * TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oximeterSamplesAreAveragedAndUploaded() throws Exception {
        Measure.signIn("13700002801");
        // Marks the platform as BLE-capable, turns the adapter on and bonds a single device named
        // POD, so the auto screen has one paired oximeter to connect to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice oximeter = adapter.getRemoteDevice("00:11:22:33:28:01");
        shadowOf(oximeter).setName("POD");
        shadowOf(adapter).setBondedDevices(Collections.singleton(oximeter));
        Activity manage = Robolectric.buildActivity(ActivityXuyeyangManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_auto_measure_tv));
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.fragment_xueyang_measure_auto_start_measure_btn));
        Measure.waitFor(manage, "设备已连接", AppRun.PATIENCE);
        // 20 samples: SpO2 97 ten times then 98, pulse 70, 71, 72 in turn; the screen truncates the averages
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Worked averages: SpO2 is (10×97 + 10×98)/20 = 97.5, shown as 97. Pulse takes 70 seven
        // times, 71 seven times and 72 six times, so 1419/20 = 70.95, shown as 70.
        for (int i = 0; i < 20; i++) {
            BLEManager.mBleHelper.receiveSpO2(i < 10 ? 97 : 98, 70 + i % 3, 2.5f, true, new int[]{1, 2, 3});
            // Advancing 20 ms after each sample lets the screen handle it before the next one
            // arrives.
            Measure.run(20);
        }
        // The detail screen is expected to start once the samples are in, with no further tap.
        Intent next = Measure.started(manage, ActivityXueYangRecordDetail.class, AppRun.PATIENCE);
        Activity detail = Robolectric.buildActivity(ActivityXueYangRecordDetail.class, next).setup().get();
        assertEquals("97", text(detail, R.id.tv_xueyang));
        assertEquals("70", text(detail, R.id.tv_pr));
        assertEquals("正常", text(detail, R.id.tv_status));
        assertEquals("测量时间: " + time, text(detail, R.id.tv_datetime));
        // Reads the record back from the server; both values are stored as JSON strings.
        String stored = Measure.post("/mobile/bloodOxygen/msg/queryRecordNumber.do", "userId", Measure.userId());
        assertTrue(stored, stored.contains("\"blooddata\":\"97\"") && stored.contains("\"bpm\":\"70\""));
    }

    @Test
    public void handReadingIsUploadedAndClassified() throws Exception {
        Measure.signIn("13700002901");
        Activity manage = Robolectric.buildActivity(ActivityXuyeyangManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_manual_measure_tv));
        Intent open = Measure.started(manage, ActivityInputXueYangRecord.class, AppRun.PATIENCE);
        Activity input = Robolectric.buildActivity(ActivityInputXueYangRecord.class, open).setup().get();
        Measure.run(300);
        Measure.draw(input);
        String date = Measure.pickDate(input, R.id.fragment_xueyang_measure_manual_select_date);
        // One tap on the left SpO2 arrow must bring the shown value to 94; pulse is never touched.
        AppRun.tap(input.findViewById(R.id.fragment_xueyang_measure_manual_xy_left));
        Measure.draw(input);
        assertEquals("94", text(input, R.id.fragment_xueyang_measure_manual_xy_val));
        AppRun.tap(input.findViewById(R.id.fragment_xueyang_measure_manual_confirm_btn));
        Intent next = Measure.started(input, ActivityXueYangRecordDetail.class, AppRun.PATIENCE);
        Activity detail = Robolectric.buildActivity(ActivityXueYangRecordDetail.class, next).setup().get();
        assertEquals("94", text(detail, R.id.tv_xueyang));
        // Pulse was never changed, so 70 is the entry screen's starting value; 94 is classed 偏低.
        assertEquals("70", text(detail, R.id.tv_pr));
        assertEquals("偏低", text(detail, R.id.tv_status));
        // The picked date is cut to its first 16 characters, yyyy-MM-dd HH:mm, which is the
        // precision the detail shows.
        assertEquals("测量时间: " + date.substring(0, 16), text(detail, R.id.tv_datetime));
    }

    @Test
    public void historyListsTheUploadedReadings() throws Exception {
        Measure.signIn("13700003001");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String[] reading : new String[][]{{"96", "66"}, {"88", "104"}}) {
            // Each reading goes straight to the server as a hand ("SD") record, stamped with the
            // current time in epoch milliseconds.
            Measure.post("/mobile/bloodOxygen/msg/addRecord.do", "userId", Measure.userId(), "bloodData", reading[0],
                    "bpm", reading[1], "measureTime", String.valueOf(System.currentTimeMillis()), "type", "SD");
        }
        Activity manage = Robolectric.buildActivity(ActivityXuyeyangManage.class).setup().get();
        Measure.waitFor(manage, "起始日期：", AppRun.PATIENCE);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_xt_record_tv));
        ListView list = Measure.listWithRecords(manage, AppRun.PATIENCE);
        assertEquals(2, Measure.records(list));
        // the chart's summary: last reading, lowest, average
        String shown = Measure.waitFor(manage, "92.0 %\n85.0 bpm", AppRun.PATIENCE);
        assertTrue(shown, shown.contains("96 %\n66 bpm") && shown.contains("88 %\n104 bpm"));
        // the list items as its adapter binds them
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Passing null as the convert view makes the adapter inflate and bind a fresh row, and
            // that row's texts are collected into items.
            AppRun.texts(list.getAdapter().getView(i, null, list), items);
        }
        assertTrue(items.toString(), items.containsAll(Arrays.asList("88", "%", "104", "bpm", "低", "96", "66", "正常")));
        // The first 13 characters of now, yyyy-MM-dd HH, must appear, so the rows carry the time
        // the records were stamped.
        assertTrue(items.toString(), items.toString().contains(now.substring(0, 13)));
    }

    @Test
    public void mallOpensInTheSpO2ScreenFromAutoMeasure() throws Exception {
        Measure.signIn("13700003101");
        ActivityXuyeyangManage manage = Robolectric.buildActivity(ActivityXuyeyangManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xt_manage_auto_measure_tv));
        Measure.run(300);
        FragmentXueYangMeasureAuto auto = (FragmentXueYangMeasureAuto) manage.getSupportFragmentManager().findFragmentByTag("FragmentXueYangMeasureAuto");
        // the screen's offer to buy an oximeter (nothing in the code shows it yet); the user taps 确认
        auto.showEnsureDialog("购买血氧仪？", "确认", "DIALOG_TAG_BUY_BT_XY_DEVICE", auto, null, true);
        Measure.answer(manage, "确认");
        // Passes only once the mall fragment is visible and its view sits in the manage screen's
        // content container, which means it replaced the content inside the same activity.
        AppRun.await("the mall in the SpO2 screen", () -> {
            Fragment mall = manage.getSupportFragmentManager().findFragmentByTag("FragmentEntityMall");
            return mall != null && mall.isVisible() && ((View) mall.getView().getParent()).getId() == R.id.activity_xueyang_manage_content;
        });
    }
}
