package com.brarivik.paxz.view.heart;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.taltavel.doppler.DopplerJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single-lead recorder (P31 hub, P32 pairing): only recorders on the server's list are offered, the one picked is bound. */
@RunWith(RobolectricTestRunner.class)
public class SingleLeadJobsTest {

    @Test
    public void hubPairsListedRecorderOnly() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DopplerJobsTest.signIn("13900003201");
        Activity hub = Robolectric.buildActivity(ActivityHeartSingle.class).setup().get();
        hub.findViewById(R.id.heart_single_rt_monitor_ll).performClick();
        Intent search = AppRun.nextStarted(hub, 2000);
        assertEquals(BTDeviceListActivity.class.getName(), search.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(BTDeviceListActivity.class, search).setup().get();
        AppRun.idle(500);
        assertTrue("no discovery started", BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // a listed recorder and one the server does not know answer the discovery
        for (String[] found : new String[][]{{"DV-0002", "00:22:33:44:55:02"}, {"DV-7777", "00:22:33:44:55:77"}}) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(found[1]);
            shadowOf(device).setName(found[0]);
            list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        RecyclerView devices = list.findViewById(R.id.rv_device);
        for (int i = 0; i < 100 && devices.getAdapter().getItemCount() == 0; i++) {
            AppRun.idle(20);
        }
        assertEquals(1, devices.getAdapter().getItemCount());
        devices.measure(0, 0);
        devices.layout(0, 0, 720, 1280);
        devices.getChildAt(0).performClick();
        Intent manager = AppRun.nextStarted(list, 3000);
        assertEquals(ActivityXinZhangMgr.class.getName(), manager.getComponent().getClassName());
        assertTrue(Integer.parseInt(manager.getStringExtra("device_bind_id")) > 0);
    }
}
