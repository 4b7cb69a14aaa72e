/*
 * Opens each of three help rows from HelpAndFeedbackActivity and checks that QuestionListActivity
 * shows the matching title and exactly one of its six sections. Each tap starts a new list screen
 * from the same help screen, and MainSession.start checks its class, builds it and tracks it for
 * closing.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.HelpAndFeedbackActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.QuestionListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Help rows open the usage guide, the FAQ sections and the user agreement, each alone; the feedback tab is there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHelpTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void guideFaqAndAgreement() throws Exception {
        MainActivity main = MainSession.signIn("13800000281");
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_help));
        Activity help = MainSession.start(main, HelpAndFeedbackActivity.class);
        // The feedback entry is only checked to be present and visible.
        assertNotNull(MainSession.find(help.getWindow().getDecorView(), "意见反馈"));

        // Each pair gives the row to tap and the one section that must then be visible.
        int[][] rows = {{R.id.rl_user_guide, R.id.view_use_guide}, {R.id.rl_about_apt, R.id.view_apt_question_list},
                {R.id.rl_register_agreement, R.id.view_agreement}};
        String[] titles = {"使用指南", "预约挂号问题", "用户协议"};
        int[] sections = {R.id.view_use_guide, R.id.view_apt_question_list, R.id.view_diagnose_question_list,
                R.id.view_account_question_list, R.id.view_other_question_list, R.id.view_agreement};
        for (int i = 0; i < rows.length; i++) {
            AppRun.tap(help.findViewById(rows[i][0]));
            Activity list = MainSession.start(help, QuestionListActivity.class);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            for (int section : sections) {
                // For example, at i = 1 view_apt_question_list must be VISIBLE and the other five
                // GONE. The title is the message, so a failure names the row.
                assertEquals(titles[i], section == rows[i][1] ? View.VISIBLE : View.GONE, list.findViewById(section).getVisibility());
            }
        }
    }
}
