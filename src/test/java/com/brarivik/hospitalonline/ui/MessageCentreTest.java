/*
 * Follows one unread message from the home screen to its detail and back. A new account's unread
 * count must reach 1, and tapping the marquee opens the message list. Tapping the row there opens
 * the announcement, which must begin with the row's title. After the main screen is paused and
 * resumed, the count must fall to 0, and the profile's message centre must show the same row
 * without its unread marker.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.AnnoucementActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.MessageActivity;
import com.brarivik.hospitalonline.ui.activity.MessageListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The home marquee names the unread message, its list opens it, reading it clears the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void marqueeListReadAndCount() throws Exception {
        MainActivity main = MainSession.signIn("13800000141");
        TextView count = main.findViewById(R.id.tv_message_count);
        // The count fills in after the server's reply, so the test waits for it instead of
        // asserting at once.
        AppRun.await("one unread message", () -> "1".equals(count.getText().toString()));

        MainSession.click(main.findViewById(R.id.mv), "您有未读的");
        Activity list = MainSession.start(main, MessageListActivity.class);
        // The title's parent is taken as the row, because the read-status marker is its sibling
        // there.
        View row = (View) MainSession.shown(list.getWindow().getDecorView(), "欢迎使用互联网医院").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_read_status).getVisibility());
        MainSession.click(row, "欢迎使用互联网医院");
        Activity detail = MainSession.start(list, AnnoucementActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString().startsWith("欢迎使用互联网医院"));

        // The pause and resume come before the wait for 0, so the count is read again after the
        // message was opened.
        MainSession.comeBack(main);
        AppRun.await("no unread message", () -> "0".equals(count.getText().toString()));
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_msg));
        Activity centre = MainSession.start(main, MessageActivity.class);
        row = (View) MainSession.shown(centre.getWindow().getDecorView(), "欢迎使用互联网医院").getParent();
        // assertNotEquals lets the marker be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.tv_read_status).getVisibility());
    }
}
