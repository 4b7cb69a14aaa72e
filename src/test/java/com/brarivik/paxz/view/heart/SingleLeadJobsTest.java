/*
 * Drives the single-lead recorder flows under Robolectric. A shared pick step opens the device
 * list from a hub entry, feeds discovery one unknown recorder and one listed one, checks that only
 * the listed one is offered, and taps it. The long-term test then plays the recorder over a shadow
 * BluetoothSocket: it reads the app's ASCII commands from the socket's output sink and writes
 * replies into its input feeder. It also checks the recording length kept on the server. Sign-in
 * comes from DopplerJobsTest, and the socket and the after-test reset come from
 * SingleLeadRecordTest.
 */
package com.brarivik.paxz.view.heart;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.view.EntryRun;
import com.brarivik.paxz.view.Measure;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.EasyPickerView;
import com.brarivik.paxz.widget.HaiWaiUDialogPicker;
import com.taltavel.doppler.DopplerJobsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single-lead recorder (hub, pairing, long-term recording): only recorders on the server's list are offered, the one picked is bound. */
@RunWith(RobolectricTestRunner.class)
public class SingleLeadJobsTest {

    /**
     * Runs after every test, pass or fail, so the engine that keeps the last recorder found starts
     * over for the next test.
     */
    @After
    public void forgetEngine() throws Exception {
        SingleLeadRecordTest.forget();
    }

    @Test
    public void hubPairsListedRecorderOnly() throws Exception {
        DopplerJobsTest.signIn("13900003201");
        Intent manager = pick(R.id.heart_single_rt_monitor_ll, "DV-0002");
        assertEquals(ActivityXinZhangMgr.class.getName(), manager.getComponent().getClassName());
        // A positive bind id in the extras shows that the picked recorder was bound before the
        // manager screen opened.
        assertTrue(Integer.parseInt(manager.getStringExtra("device_bind_id")) > 0);
    }

    /** Long-term recording: the recorder stores 1–7 days on its SD card; the length is kept on the server; stop, then clear the card. */
    @Test
    public void longTermRecordingIsSetStoppedAndCardCleared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DopplerJobsTest.signIn("13900003202");
        Intent opened = pick(R.id.heart_single_monitored_ll, "DV-0003");
        assertEquals(ActivityHeartLongCheck.class.getName(), opened.getComponent().getClassName());
        ActivityHeartLongCheck screen = Robolectric.buildActivity(ActivityHeartLongCheck.class, opened).setup().get();
        BluetoothSocket socket = SingleLeadRecordTest.socket();
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        OutputStream toRecorder = shadowOf(socket).getInputStreamFeeder();
        // The screen's first command is a state query of 15 bytes: the text plus CR LF.
        assertEquals("S SDREC STATE\r\n", SingleLeadRecordTest.read(fromApp, 15));
        // the recorder is idle; no length was kept for it yet
        toRecorder.write("S SDREC_OFF P".getBytes("US-ASCII"));
        TextView start = screen.findViewById(R.id.tv_start);
        AppRun.await("the start enabled", start::isEnabled);

        // three days: 72 h to the recorder and to the server; the recorder then reports 72 h left
        AppRun.tap(start);
        Measure.run(100);
        HaiWaiUDialogPicker picker = null;
        // Keeps the last HaiWaiUDialogPicker among the screen's fragments; if none is shown,
        // picker stays null.
        for (Fragment shown : Measure.fragments(screen)) {
            picker = shown instanceof HaiWaiUDialogPicker ? (HaiWaiUDialogPicker) shown : picker;
        }
        ((EasyPickerView) picker.getView().findViewById(R.id.select_piker)).moveTo(2);
        AppRun.tap(picker.getView().findViewById(R.id.dialog_select_cancel_btn));
        assertEquals("S SDREC ON 72\r\nS SDREC STATE\r\n", SingleLeadRecordTest.read(fromApp, 31));
        // The recorder's reply carries the hours left, zero-padded to five digits.
        toRecorder.write("S SDREC_ON  00072 P".getBytes("US-ASCII"));
        AppRun.await("the hours left", () -> start.getText().toString().contains("剩余"));
        assertEquals("设置时长：72h\n剩余时长：72h\n测量时长：0h", start.getText().toString());
        // The server keeps the length by device name, so asking for DV-0003 must give back 72.
        JSONObject kept = new JSONObject(WebHttpRequest.sendPostJsonWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/record/setTime_return",
                Collections.<String, Object>singletonMap("device_name", "DV-0003")));
        assertEquals("72", kept.getJSONObject("data").getString("set_time"));

        Measure.run(100);
        AppRun.tap(screen.findViewById(R.id.tv_close));
        confirm();
        // 28 bytes: "S SDREC OFF" with CR LF (13), then the state query (15).
        assertEquals("S SDREC OFF\r\nS SDREC STATE\r\n", SingleLeadRecordTest.read(fromApp, 28));
        toRecorder.write("S SDREC_OFF P".getBytes("US-ASCII"));
        assertEquals("关闭长时记录成功", EntryRun.toast("关闭", AppRun.PATIENCE));

        AppRun.tap(screen.findViewById(R.id.tv_reset_sd));
        // Clearing the card asks twice, so both dialogs are confirmed.
        confirm();
        confirm();
        // Only the first 13 characters, the format command itself, are compared.
        assertEquals("S SDTX FORMAT", SingleLeadRecordTest.read(fromApp, 13).substring(0, 13));
        toRecorder.write("S FORMATINGP".getBytes("US-ASCII"));
        EntryRun.toast("重置成功", AppRun.PATIENCE);
        assertTrue(screen.isFinishing());
    }

    /** Taps the positive button of the alert dialog shown last. */
    private static void confirm() throws InterruptedException {
        // Advancing 100 ms lets the dialog that the last tap opened be shown before the latest
        // dialog is taken.
        Measure.run(100);
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * From the hub entry to the recorder list; an unknown recorder and a listed one answer the discovery, the listed one
     * is picked. The engine keeps the last recorder found, which is the one the long-term screen connects to.
     */
    private static Intent pick(int entry, String recorder) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity hub = Robolectric.buildActivity(ActivityHeartSingle.class).setup().get();
        Measure.run(100);
        AppRun.tap(hub.findViewById(entry));
        Intent search = AppRun.nextStarted(hub, AppRun.PATIENCE);
        assertEquals(BTDeviceListActivity.class.getName(), search.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(BTDeviceListActivity.class, search).setup().get();
        AppRun.await("a discovery started", () -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The listed recorder's address ends in its name from index 5, so DV-0002 ends in 02.
        // DV-7777 plays a recorder that the server does not list.
        for (String[] found : new String[][]{{"DV-7777", "00:22:33:44:55:77"}, {recorder, "00:22:33:44:55:" + recorder.substring(5)}}) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(found[1]);
            shadowOf(device).setName(found[0]);
            list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Ends the discovery. The list must then hold exactly one entry, which shows that DV-7777
        // was left out.
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        RecyclerView devices = list.findViewById(R.id.rv_device);
        AppRun.await("the listed recorder", () -> devices.getAdapter().getItemCount() > 0);
        assertEquals(1, devices.getAdapter().getItemCount());
        Measure.run(100);
        AppRun.tap(devices.getChildAt(0));
        return AppRun.nextStarted(list, AppRun.PATIENCE);
    }
}
