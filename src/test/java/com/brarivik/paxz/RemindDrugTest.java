/*
 * Drives the drug reminder end to end. The ServiceDrugManage start recorded at application launch
 * is replayed into a Robolectric-built service, and three drug rules are added on the test server
 * for a signed-in user. The service's check is then run by hand until an alarm is scheduled, and
 * the alarm's saved intent opens ActivityDrugRemind. Closing that screen must report the dose as
 * taken, which the server shows by leaving one of the rule's two times. The order matters: the
 * user must exist before the rules are added, and the rules must exist before the service checks.
 */
package com.brarivik.paxz;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.service.ServiceDrugManage;
import com.brarivik.paxz.view.ActivityDrugRemind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.PaxzApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The medication reminder from the server's drug rules, started through the keep-alive; taken is reported back. */
@RunWith(RobolectricTestRunner.class)
public class RemindDrugTest {

    @Test
    public void drugRuleDueRingsAndTakenIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // started by the keep-alive when the app started, before anyone signed in
        Intent keepAlive = shadowOf(app).getNextStartedService();
        assertEquals(ServiceDrugManage.class.getName(), keepAlive.getComponent().getClassName());
        ModelUser user = CoreLoginTest.signIn("13700030001", "secret1");

        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        Calendar now = Calendar.getInstance();
        // Lists this minute and the next, e.g. at 08:59 this gives "08:59,09:00", so a rule is due
        // whichever minute the polling loop lands in. DateFormat.format accepts the long because
        // it formats any Number as a date.
        String times = hm.format(now.getTime()) + "," + hm.format(now.getTimeInMillis() + 60000);
        long day = 24 * 3600 * 1000L;
        // Started yesterday and given an end of 0, this rule is still expected in the reminder
        // text below.
        Map<String, Object> aspirin = PaxzApi.addDrugRule(user.getId(), "阿司匹林", times, now.getTimeInMillis() - day, 0);
        // This rule spans ten days ago to tomorrow, so it is active now.
        PaxzApi.addDrugRule(user.getId(), "降压药", times, now.getTimeInMillis() - 10 * day, now.getTimeInMillis() + day);
        // This rule ended two days ago, so its name must not appear in the reminder.
        PaxzApi.addDrugRule(user.getId(), "已停用药", times, now.getTimeInMillis() - 10 * day, now.getTimeInMillis() - 2 * day);

        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        ServiceDrugManage service = Robolectric.buildService(ServiceDrugManage.class, keepAlive).create().startCommand(0, 1).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long end = System.currentTimeMillis() + AppRun.PATIENCE;
        // Polls for up to AppRun.PATIENCE. Each round idles 100 ms and then calls run() directly,
        // so the check happens without waiting for the service's own minute timer.
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) {
            AppRun.idle(100);
            service.run(); // the check the service posts for every whole minute, once the rules are in
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm for the due drugs", alarm);
        Intent ring = shadowOf(alarm.operation).getSavedIntent();

        ActivityDrugRemind tip = Robolectric.buildActivity(ActivityDrugRemind.class, ring).setup().get();
        String text = ((TextView) tip.findViewById(R.id.activity_remind_tip_content_tv)).getText().toString();
        // Both active drugs must be in one text, one per line, with aspirin first.
        assertTrue(text, text.contains("阿司匹林\n降压药"));
        assertFalse(text, text.contains("已停用药"));
        AppRun.idle(100);
        AppRun.tap(tip.findViewById(R.id.activity_remind_tip_close_btn));
        // the server turns the reported time off on the rule: one of its two times is left
        AppRun.await("the taken dose reported", () -> !String.valueOf(aspirin.get("reminderTime")).contains(","));
        assertEquals("the taken dose was not reported", 1, String.valueOf(aspirin.get("reminderTime")).split(",").length);
    }
}
