package com.brarivik.paxz.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.model.ModelServiceCard;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentDetail;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentManage;
import com.selredor.lib.both3.DigestMainActivity;
import com.taltavel.doppler.DopplerJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Binding the 12-lead recorder in three steps on the ECG screen, then starting a capture with it. */
@RunWith(RobolectricTestRunner.class)
public class TwelveLeadBindTest {

    @Test
    public void threeStepsBindTheRecorderThenCaptureStarts() throws Exception {
        Intent capture = captureIntent("13900003901", "00:11:22:33:44:77");
        assertEquals(DigestMainActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("00:11:22:33:44:77", capture.getStringArrayListExtra("ecg_device_mac_list").get(0));
        // the server's session for it: offline capture with the local report, on the default service card
        assertEquals(0, capture.getIntExtra("upload_ecg_data", -1));
        assertEquals(1, capture.getIntExtra("gen_local_ecg_report", -1));
        assertEquals("EC20260001", capture.getStringExtra("ecg_card_no"));
    }

    /** With no service card marked as default and none picked, the capture starts on the session's card. */
    @Test
    public void captureWithoutADefaultCardUsesTheSessionsCard() throws Exception {
        captureIntent("13900003903", "00:11:22:33:44:79");
        List<ModelServiceCard> defaults = new ArrayList<>();
        for (ModelServiceCard card : HeartRateApi.getInstance().getModelServiceCards()) {
            if ("1".equals(card.getIsDefault())) {
                defaults.add(card);
                card.setIsDefault("0");
            }
        }
        try {
            ActivityHeartRate heart = Robolectric.buildActivity(ActivityHeartRate.class).setup().get();
            AppRun.idle(1000);
            assertEquals("", ((TextView) heart.findViewById(R.id.activity_appp_heartrate_choose_service)).getText().toString());
            AppRun.tap(heart.findViewById(R.id.activity_app_heartrate_start_btn));
            Measure.run(100);
            AppRun.tap(heart.findViewById(R.id.heartrate_help));
            Intent capture = AppRun.nextStarted(heart, AppRun.PATIENCE);
            assertNotNull("no capture started", capture);
            assertEquals("EC20260001", capture.getStringExtra("ecg_card_no"));
        } finally {
            for (ModelServiceCard card : defaults) {
                card.setIsDefault("1"); // the cards outlive this test in the shared sandbox
            }
        }
    }

    /** The assessment detail shows the pacemaker answer given at the start (无起搏器 否, 有起搏器 是). */
    @Test
    public void assessmentDetailShowsThePacemakerAnswer() throws Exception {
        captureIntent("13900003902", "00:11:22:33:44:78");
        ActivityHeartRate heart = null;
        for (int answer : new int[]{R.id.rb_main_no, R.id.rb_main_yes}) {
            heart = Robolectric.buildActivity(ActivityHeartRate.class).setup().get();
            AppRun.idle(1000);  // (also keeps the sessions a second apart: they are listed by upload time, in seconds)
            AppRun.tap(heart.findViewById(answer));
            AppRun.tap(heart.findViewById(R.id.activity_app_heartrate_start_btn));
            Measure.run(100);
            AppRun.tap(heart.findViewById(R.id.heartrate_help));
            assertNotNull("no capture started", AppRun.nextStarted(heart, AppRun.PATIENCE));
        }
        AppRun.tap(heart.findViewById(R.id.haiwaiu_app_title_right_btn));  // 评估
        Activity list = Robolectric.buildActivity(ActivityHeartAssessmentManage.class, AppRun.nextStarted(heart, AppRun.PATIENCE)).setup().get();
        // the list shows the sessions fetched by the time its refresh runs, 100 ms on the looper's clock after it opens
        AppRun.await("the sessions fetched", () -> HeartRateApi.getInstance().getModelHeartAssessesData().size() >= 3);
        Measure.run(300);
        ListView sessions = list.findViewById(R.id.activity_app_heartrate_assess_lv);
        String[] shown = {"是", "否"};  // newest first
        for (int i = 0; i < shown.length; i++) {
            AppRun.tap(sessions.getChildAt(sessions.getHeaderViewsCount() + i));
            Activity detail = Robolectric.buildActivity(ActivityHeartAssessmentDetail.class, AppRun.nextStarted(list, AppRun.PATIENCE)).setup().get();
            TextView pacemaker = detail.findViewById(R.id.activity_app_heartrate_detail_pacemaker_ind);
            AppRun.await("the session's detail", () -> pacemaker.getText().length() > 0);
            assertEquals(shown[i], pacemaker.getText().toString());
        }
    }

    /**
     * The ECG screen as a signed-in user (sex and birthday given) reaches the capture: bind the recorder in three
     * steps, then start; the server opens a session on the default service card. The Intent of the capture screen.
     */
    public static Intent captureIntent(String phone, String mac) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ModelUser user = DopplerJobsTest.signIn(phone);
        user.setSex("F");
        user.setBirthday("1990-05-01");
        ActivityHeartRate heart = Robolectric.buildActivity(ActivityHeartRate.class).setup().get();
        TextView centre = heart.findViewById(R.id.activity_appp_heartrate_choose_service);
        AppRun.await("the diagnostic centre", () -> centre.getText().length() > 0);
        for (int step : new int[]{R.id.activity_app_heartrate_bind_btn, R.id.fragment_bind_device_bind_btn, R.id.fragment_bind_device_step_two_next_btn}) {
            Measure.run(100);
            AppRun.tap(heart.findViewById(step));
        }
        Measure.run(100);

        BluetoothDevice recorder = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(recorder).setName("CC1612-0001");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(recorder, -50, new byte[0]);
        }
        AppRun.idle(100);
        ListView found = heart.findViewById(R.id.fragment_bind_device_step_three_lv);
        assertEquals(1, found.getAdapter().getCount());
        AppRun.tapRow(found, 0);
        AppRun.idle(100);
        assertEquals(mac, ToolsContext.obtainStringValueByKey(heart, "FILE_NAME_USER", "KEY_BIND_DEVICE_MAC"));
        assertNull("the binding steps stay open", heart.findViewById(R.id.fragment_bind_device_step_three_lv));

        Measure.run(100);
        AppRun.tap(heart.findViewById(R.id.activity_app_heartrate_start_btn));
        Measure.run(100);
        AppRun.tap(heart.findViewById(R.id.heartrate_help));
        Intent capture = AppRun.nextStarted(heart, AppRun.PATIENCE);
        assertNotNull(AppRun.texts(heart).toString(), capture);
        return capture;
    }
}
