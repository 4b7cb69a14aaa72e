/*
 * Tests the alarm reminders kept in SQLite. Adding a reminder through ActivityRemind must list it,
 * store it for the user, and start ServiceRemind's watch. A reminder written straight into the
 * database for the current minute must make the service schedule an alarm whose intent opens
 * ActivityRemindTip with the reminder's tag. ModelRemind.isTheSameTime is checked against the
 * weekday, the minute and the on/off switch. Each test signs in its own phone number, so the rows
 * it reads belong to that user alone.
 */
package com.brarivik.paxz;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.model.ModelRemind;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.service.ServiceRemind;
import com.brarivik.paxz.sqlite.SQLiteRemindOperation;
import com.brarivik.paxz.view.ActivityRemind;
import com.brarivik.paxz.view.ActivityRemindTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm reminders kept in SQLite, the ringing screen when one falls due. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    @Test
    public void addedReminderIsStoredListedAndWatched() throws Exception {
        ModelUser user = CoreLoginTest.signIn("13700020001", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // the personal-centre page's js://paxz:clock_remind opens the reminders
        ActivityRemind remind = Robolectric.buildActivity(ActivityRemind.class, new Intent(app, ActivityRemind.class)).setup().get();
        // The page is allowed to finish loading before the started services are cleared, so the
        // service start found at the end can only come from adding the reminder.
        AppRun.idle(300);
        shadowOf(app).clearStartedServices();
        AppRun.tap(remind.findViewById(R.id.activity_remind_add_clock));
        AppRun.idle(100);
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        // The tap on fragment_remind_delete_btn is what saves the new reminder; the list and
        // database checks below depend on it.
        AppRun.tap(remind.findViewById(R.id.fragment_remind_delete_btn));

        ListView list = remind.findViewById(R.id.activity_remind_lv);
        // Waits until the adapter exists and has a row, because the list is filled after the save.
        AppRun.await("the reminder listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        SQLiteRemindOperation db = new SQLiteRemindOperation();
        // openDB must come before the query and closeDB after it; the same pair is used for the
        // insert in the next test.
        db.openDB();
        List<ModelRemind> stored = db.selectRemindListByUserId(String.valueOf(user.getId()));
        db.closeDB();
        assertEquals(1, stored.size());
        // The stored time must equal the HH:mm taken just after the add form opened, and the
        // reminder must be switched on ("Y").
        assertEquals(time, stored.get(0).getTime());
        assertEquals("Y", stored.get(0).getIsOpen());
        Intent watch = shadowOf(app).getNextStartedService();
        assertEquals(ServiceRemind.ACTION_START_REMIND, watch.getAction());
    }

    @Test
    public void dueReminderRingsTheTipScreen() throws Exception {
        ModelUser user = CoreLoginTest.signIn("13700020002", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        // Waits out the last seconds of a minute so that the HH:mm stored below is still current
        // when the service checks. For example, at 12:00:58 it sleeps until 12:01:00 and the
        // reminder is stored as "12:01".
        while (Calendar.getInstance().get(Calendar.SECOND) > 56) {
            Thread.sleep(200);
        }
        ModelRemind due = new ModelRemind();
        due.setDefaultVal();
        due.setUserId(String.valueOf(user.getId()));
        due.setTime(new SimpleDateFormat("HH:mm").format(new Date()));
        due.setTag("该量血压了");
        SQLiteRemindOperation db = new SQLiteRemindOperation();
        db.openDB();
        // insertOrUpdateRemind reports success as a boolean, which must be true before the service
        // is started.
        assertTrue(db.insertOrUpdateRemind(due));
        db.closeDB();

        Intent start = new Intent(app, ServiceRemind.class).setAction(ServiceRemind.ACTION_START_REMIND);
        Robolectric.buildService(ServiceRemind.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The service schedules the alarm after it starts, so the test polls until the alarm
        // appears.
        AppRun.await("an alarm set for the due reminder", () -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm set for the due reminder", alarm);
        // The alarm's PendingIntent keeps the intent it will fire, and that intent is what opens
        // the tip screen.
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActivityRemindTip.class.getName(), ring.getComponent().getClassName());

        ActivityRemindTip tip = Robolectric.buildActivity(ActivityRemindTip.class, ring).setup().get();
        assertEquals("该量血压了", ((TextView) tip.findViewById(R.id.activity_remind_tip_content_tv)).getText().toString());
        AppRun.idle(100);
        AppRun.tap(tip.findViewById(R.id.activity_remind_tip_close_btn));
        // Tapping close must finish the tip screen.
        assertTrue(tip.isFinishing());
    }

    @Test
    public void reminderIsDueOnItsWeekdaysAndMinuteOnly() {
        // A Sunday at 09:05:30; the seconds must not matter for a reminder set to "09:05".
        Calendar sunday = Calendar.getInstance();
        sunday.set(2026, Calendar.DECEMBER, 20, 9, 5, 30);
        ModelRemind remind = new ModelRemind();
        remind.setDefaultVal();
        remind.setTime("09:05");
        // Week "7" must match Sunday, while "1,2,3,4,5" must match Monday but not Sunday, so
        // Monday is 1 and Sunday is 7.
        remind.setWeek("7");
        assertTrue(remind.isTheSameTime(sunday.getTime()));
        remind.setWeek("1,2,3,4,5");
        assertFalse("a workday reminder rang on Sunday", remind.isTheSameTime(sunday.getTime()));
        Calendar monday = (Calendar) sunday.clone();
        monday.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(remind.isTheSameTime(monday.getTime()));
        // At 09:06 the reminder is no longer due, so it matches in one minute only.
        monday.add(Calendar.MINUTE, 1);
        assertFalse("rang a minute late", remind.isTheSameTime(monday.getTime()));
        // Stepping back to 09:05 makes the off switch the only reason for the last false.
        monday.add(Calendar.MINUTE, -1);
        remind.setIsOpen("N");
        assertFalse("a switched-off reminder rang", remind.isTheSameTime(monday.getTime()));
    }
}
