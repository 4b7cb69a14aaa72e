/*
 * Drives the doctor features through their activities: search and follow, following by a decoded
 * QR result, follow and unfollow on a doctor page, chat with a doctor and with the helper, and the
 * notice list. Screens for one doctor get the id through with(), which puts it in the "doctorId"
 * extra. Doctor 101 is the one shown as 王建国, and 102 is a second doctor. Results are read from
 * toasts, list rows, button labels and activity result codes.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctors, chats and messages: search and follow, QR follow, follow page, doctor chat, service chat, notices. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

    /**
     * Builds an intent for the given screen carrying the id as a string extra, for both starting
     * and newIntent calls.
     */
    static Intent with(Class<?> screen, String doctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("doctorId", doctorId);
        return intent;
    }

    @Test
    public void doctorFoundFollowedAndOpened() throws Exception {
        EntryRun.signIn("13700016001");
        ActivityDoctorSearch search = Robolectric.buildActivity(ActivityDoctorSearch.class).setup().get();
        ((HaiWaiUClearEditText) search.findViewById(R.id.activity_doctor_search_et)).setContent("王");
        Measure.run(100);
        // The right title button runs the search for the typed text.
        AppRun.tap(search.findViewById(R.id.haiwaiu_app_title_right_btn));
        ListView found = search.findViewById(R.id.activity_doctor_search_lv);
        EntryRun.waitRows(found, "王建国", AppRun.PATIENCE);
        // Taps the follow view inside row 0, then waits for the row text to show the followed
        // label.
        AppRun.tap(AppRun.row(found, 0).findViewById(R.id.list_item_doctor_search_collect_tv));
        EntryRun.waitRows(found, "已关注", AppRun.PATIENCE);

        AppRun.tapRow(found, 0);
        Intent page = AppRun.nextStarted(search, AppRun.PATIENCE);
        assertEquals(ActivityDoctorHomePage.class.getName(), page.getComponent().getClassName());
        AppRun.tap(search.findViewById(R.id.haiwaiu_app_title_left_btn));
        // Leaving by the left title button must set result code 200, which tells the caller to
        // refresh its doctor list.
        assertEquals("the doctor list is not told to refresh", 200, shadowOf(search).getResultCode());
    }

    @Test
    public void scannedDoctorCodeFollows() throws Exception {
        EntryRun.signIn("13700016002");
        ActivityQRCode scan = Robolectric.buildActivity(ActivityQRCode.class).setup().get();
        // handleDecode gets a Result carrying only the text "PAXZ:doctor?doctorId=102". It must
        // follow doctor 102, set result 200 and finish.
        scan.handleDecode(new Result("PAXZ:doctor?doctorId=102", null, null, null));
        EntryRun.toast("关注成功", AppRun.PATIENCE);
        assertEquals(200, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void followThenUnfollowOnTheDoctorPage() throws Exception {
        EntryRun.signIn("13700016003");
        WatchDoctorActivity watch = Robolectric.buildActivity(WatchDoctorActivity.class, with(WatchDoctorActivity.class, "101")).setup().get();
        Measure.waitFor(watch, "王建国", AppRun.PATIENCE);
        TextView button = watch.findViewById(R.id.tv_watch);
        // The same button toggles between the two labels, changing each time the server confirms
        // with a toast.
        assertEquals("关注", button.getText().toString());
        AppRun.tap(button);
        EntryRun.toast("关注成功", AppRun.PATIENCE);
        assertEquals("取消关注", button.getText().toString());
        AppRun.tap(button);
        EntryRun.toast("取消关注成功", AppRun.PATIENCE);
        assertEquals("关注", button.getText().toString());
    }

    @Test
    public void doctorChatAndServiceChatSendText() throws Exception {
        EntryRun.signIn("13700016004");
        ActivityController<ActivityDoctorDetail> page = Robolectric.buildActivity(ActivityDoctorDetail.class, with(ActivityDoctorDetail.class, "101")).setup();
        ActivityDoctorDetail doctor = page.get();
        AppRun.await("the chat page", () -> doctor.findViewById(R.id.fragment_doctor_chat_msg_et) != null);
        Measure.run(200);
        ((EditText) doctor.findViewById(R.id.fragment_doctor_chat_msg_et)).setText("医生您好");
        AppRun.tap(doctor.findViewById(R.id.fragment_doctor_chat_send_msg_btn));
        EntryRun.toast("发送成功", AppRun.PATIENCE);
        // EntryRun.inner unwraps the chat view into the ListView whose rows are read.
        ListView chat = EntryRun.inner(doctor.findViewById(R.id.fragment_doctor_chat_lv));
        EntryRun.waitRows(chat, "医生您好", AppRun.PATIENCE);
        // brought back for another doctor, the page shows that doctor's chat
        page.newIntent(with(ActivityDoctorDetail.class, "102"));
        AppRun.await("the other doctor's chat", () -> {
            Measure.run(50);
            return !EntryRun.rows(chat).contains("医生您好");
        });
        // turned, then brought back for the first doctor, the page shows that doctor's chat again
        page.recreate();
        AppRun.await("the chat page again", () -> page.get().findViewById(R.id.fragment_doctor_chat_lv) != null);
        Measure.run(200);
        page.newIntent(with(ActivityDoctorDetail.class, "101"));
        EntryRun.waitRows(EntryRun.inner(page.get().findViewById(R.id.fragment_doctor_chat_lv)), "医生您好", AppRun.PATIENCE);

        ActivityAppHelper helper = Robolectric.buildActivity(ActivityAppHelper.class).setup().get();
        // The helper screen gets a longer 1000 ms run before sending, giving its first load time.
        Measure.run(1000);
        ((EditText) helper.findViewById(R.id.activity_app_helper_msg_et)).setText("怎么绑定设备");
        AppRun.tap(helper.findViewById(R.id.activity_app_helper_send_msg_btn));
        EntryRun.toast("发送成功", AppRun.PATIENCE);
        EntryRun.waitRows(EntryRun.inner(helper.findViewById(R.id.activity_app_helper_msg_lv)), "怎么绑定设备", AppRun.PATIENCE);
    }

    @Test
    public void noticesListed() throws Exception {
        EntryRun.signIn("13700016005");
        ActivityUserNotifyMsg notices = Robolectric.buildActivity(ActivityUserNotifyMsg.class).setup().get();
        // The notice list is filled from the server and must contain a row with the welcome text.
        EntryRun.waitRows((ListView) notices.findViewById(R.id.haiwaiu_loading_listview_lv), "欢迎使用", AppRun.PATIENCE);
    }
}
