/*
 * Drives the blood-pressure screens under Robolectric through five flows. They cover the
 * overview's counts and last-reading grade, a cuff reading pushed into the Bluetooth library's
 * manager, and a hand reading with a picked time. They also cover the detail screen with no record
 * id or destroyed before its reply, and deleting a record from the history list. Records are
 * seeded through store, which posts to UPLOAD, the endpoint XyClassificationTest also uses.
 * Started screens are caught as intents with Measure.started and built with Robolectric to read
 * them.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.view.xy.ActivityXyManage;
import com.brarivik.paxz.view.xy.ActivityXyRecordDetail;
import com.brarivik.paxz.view.xy.ActivityXyRecordStatistics;
import com.iknet.iknetbluetoothlibrary.BluetoothManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blood pressure: overview, cuff and hand readings uploaded and shown with their class, history with delete. */
@RunWith(RobolectricTestRunner.class)
public class XyJobsTest {
    static final String UPLOAD = "/mobile/user/xy/record/uploadMobileUserXyRecord.do";

    /**
     * Posts one hand ("SD") record with an empty device for the signed-in user; the time is
     * yyyy-MM-dd HH:mm:ss and all three values go as strings.
     */
    static void store(String time, int ssy, int szy, int xl) throws Exception {
        Measure.post(UPLOAD, "userId", Measure.userId(), "measureWay", "SD", "measureDevice", "",
                "measureTime", time, "ssyResult", String.valueOf(ssy), "szyResult", String.valueOf(szy), "xlResult", String.valueOf(xl));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewCountsClassesAndShowsLastReading() throws Exception {
        Measure.signIn("13700001601");
        store("2026-01-05 08:00:00", 115, 75, 70);
        store("2026-01-06 08:00:00", 165, 102, 88);
        Activity manage = Robolectric.buildActivity(ActivityXyManage.class).setup().get();
        // 165/102 has the later time, so it is the last reading the overview shows; waiting for it
        // makes sure the load finished before the counts are read.
        Measure.waitFor(manage, "165/102", AppRun.PATIENCE);
        assertEquals("1次", text(manage, R.id.activity_xy_manage_xy_low_times_tv));
        assertEquals("0次", text(manage, R.id.activity_xy_manage_xy_normal_times_tv));
        assertEquals("1次", text(manage, R.id.activity_xy_manage_xy_high_times_tv));
        assertEquals("88次/分钟", text(manage, R.id.tv_frequency));
        assertEquals("2级高血压（中度）", text(manage, R.id.tv_last_status));
        // the status bar marks the last reading's grade (normal, normal-high, 1, 2, 3)
        LinearLayout bar = manage.findViewById(R.id.ll_status);
        // The children are ordered normal, normal-high, grade 1, grade 2, grade 3, so a grade-2
        // reading must show index 3 and hide the other four as INVISIBLE.
        for (int i = 0; i < 5; i++) {
            assertEquals("grade " + i, i == 3 ? View.VISIBLE : View.INVISIBLE, bar.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void cuffReadingIsUploadedAndShownWithItsClass() throws Exception {
        Measure.signIn("13700001701");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice cuff = adapter.getRemoteDevice("00:11:22:33:17:01");
        // The single bonded device named RBP-9804 is the one the cuff screen connects to; the
        // connected text and the toast confirm the bind.
        shadowOf(cuff).setName("RBP-9804");
        shadowOf(adapter).setBondedDevices(Collections.singleton(cuff));
        Activity manage = Robolectric.buildActivity(ActivityXyManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xy_manage_auto_measure_tv));
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.fragment_xy_measure_auto_start_measure_iv));
        Measure.waitFor(manage, "已连接设备", AppRun.PATIENCE);
        assertEquals("设备绑定成功", ShadowToast.getTextOfLatestToast());

        // The library keeps its singleton in a private static field named instance. Reading it by
        // reflection reaches the running manager, so a measurement of 145/92 with pulse 77 can be
        // pushed in as if it came from the cuff.
        Field instance = BluetoothManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((BluetoothManager) instance.get(null)).receiveMeasurement(145, 92, 77);
        Intent next = Measure.started(manage, ActivityXyRecordDetail.class, AppRun.PATIENCE);
        Activity detail = Robolectric.buildActivity(ActivityXyRecordDetail.class, next).setup().get();
        Measure.waitFor(detail, "145", AppRun.PATIENCE);
        assertEquals("92", text(detail, R.id.tv_szy));
        assertEquals("77", text(detail, R.id.tv_heart_rate));
        assertEquals("1级高血压（轻度）", text(detail, R.id.tv_xy_standard_name));
        assertEquals("1级\n轻度", text(detail, R.id.tv_xy_status));
        assertEquals("正常", text(detail, R.id.tv_xl_status));
    }

    @Test
    public void handReadingWithPickedTimeIsUploaded() throws Exception {
        Measure.signIn("13700001801");
        Activity manage = Robolectric.buildActivity(ActivityXyManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xy_manage_manual_measure_tv));
        Measure.run(500);
        Measure.draw(manage);
        String date = Measure.pickDate(manage, R.id.fragment_xy_measure_manual_select_date);
        // One tap on the systolic right arrow must show 121; diastolic 80 and pulse 60 stay at the
        // screen's starting values and reach the detail unchanged.
        AppRun.tap(manage.findViewById(R.id.fragment_xy_measure_manual_high_right));
        Measure.draw(manage);
        assertEquals("121", text(manage, R.id.fragment_xy_measure_manual_xy_high_val));
        AppRun.tap(manage.findViewById(R.id.fragment_xy_measure_manual_confirm_btn));
        Intent next = Measure.started(manage, ActivityXyRecordDetail.class, AppRun.PATIENCE);
        Activity detail = Robolectric.buildActivity(ActivityXyRecordDetail.class, next).setup().get();
        Measure.waitFor(detail, "121", AppRun.PATIENCE);
        assertEquals("80", text(detail, R.id.tv_szy));
        assertEquals("60", text(detail, R.id.tv_heart_rate));
        // 121/80 falls in the normal-high grade.
        assertEquals("正常高值", text(detail, R.id.tv_xy_standard_name));
        // This detail puts a full-width colon after 测量时间, unlike the SpO2 detail's ASCII one.
        assertEquals("测量时间：" + date.substring(0, 16), text(detail, R.id.tv_measure_time));
    }

    @Test
    public void detailOfAMissingRecordOrClosedBeforeTheReplyShowsNothing() throws Exception {
        Measure.signIn("13700001901");
        // Built with no intent extras, so it has no recordId to load, and its systolic field must
        // stay empty.
        Activity missing = Robolectric.buildActivity(ActivityXyRecordDetail.class).setup().get();
        String stored = Measure.post(UPLOAD, "userId", Measure.userId(), "measureWay", "SD", "measureDevice", "",
                "measureTime", "2026-01-05 08:00:00", "ssyResult", "150", "szyResult", "95", "xlResult", "70");
        // An intent with no component is enough here, since buildActivity supplies the activity
        // class.
        Intent open = new Intent().putExtra("recordId", new JSONObject(stored).getJSONObject("resultObject").getLong("id"));
        // the request is held until the screen is gone
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks run through the paused shadow are collected in held instead of running, so
        // the screen's request waits while the screen is built and torn down.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity closed = Robolectric.buildActivity(ActivityXyRecordDetail.class, open).setup().pause().stop().destroy().get();
        // Running the held tasks only now delivers the reply after destroy. The 2000 ms lets any
        // follow-up work finish, and the destroyed screen must still show nothing.
        held.forEach(Runnable::run);
        Measure.run(2000);
        assertEquals("", text(missing, R.id.tv_ssy));
        assertEquals("", text(closed, R.id.tv_ssy));
    }

    @Test
    public void historyListsOwnRecordAndDeletesIt() throws Exception {
        Measure.signIn("13700002001");
        store(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), 135, 85, 70);
        Activity manage = Robolectric.buildActivity(ActivityXyManage.class).setup().get();
        Measure.run(300);
        AppRun.tap(manage.findViewById(R.id.activity_xy_manage_xy_record_tv));
        Intent open = Measure.started(manage, ActivityXyRecordStatistics.class, AppRun.PATIENCE);
        Activity history = Robolectric.buildActivity(ActivityXyRecordStatistics.class, open).setup().get();
        ListView list = Measure.listWithRecords(history, AppRun.PATIENCE);
        assertTrue(AppRun.texts(history).toString(), AppRun.texts(history).toString().contains("135/85"));
        // Calls the list's long-click listener on the first row directly, as a long press would.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Measure.run(200);
        assertEquals("[您确定要删除这条记录吗？, 取消, 确认]", Measure.dialogTexts(history));
        Measure.answer(history, "确认");
        // Polls on the scheduler clock until the adapter holds no record. The server count then
        // confirms the delete reached it, with totalCount coming back as the string 0.
        Measure.awaitOnClock("the record deleted", () -> Measure.records(list) == 0);
        assertEquals(0, Measure.records(list));
        String stored = Measure.post("/mobile/user/xy/record/queryMobileUserXyRecordCount.do", "userId", Measure.userId());
        assertTrue(stored, stored.contains("\"totalCount\":\"0\""));
    }
}
