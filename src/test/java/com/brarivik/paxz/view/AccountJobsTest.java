/*
 * Exercises account flows on ActivityUserLogin and ActivityUserRevisePassword by typing into the
 * custom clear-edit fields and tapping buttons. Outcomes are judged from toasts and from the
 * screen each activity starts next. login() is the shared helper, and it returns null when the
 * login is refused. EntryRun.signIn and logOut create the account first, and each test uses its
 * own phone number so the server's accounts do not collide.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.view.View;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's accounts: phone login, WeChat login, reset and change of the password, refused inputs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Uses the widget's setContent rather than EditText.setText, and casts, so the id must belong
     * to a HaiWaiUClearEditText.
     */
    static void type(View root, int id, String text) {
        ((HaiWaiUClearEditText) root.findViewById(id)).setContent(text);
    }

    /** Logs in on the SDK's login screen; returns the screen it opens once the reply is shown (null if it stays). */
    static Intent login(String phone, String password) throws Exception {
        // Leftover starts are drained so that nextStarted below sees only what this login opens.
        EntryRun.drainStarted();
        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.activity_user_login_user_name_et, phone);
        type(login.getWindow().getDecorView(), R.id.activity_user_login_password_et, password);
        // The toast count is taken before the tap and the test waits for a larger one, since both
        // a success and a refusal show a toast. For example, with 3 toasts shown it waits for the
        // 4th.
        int toasts = ShadowToast.shownToastCount();
        Measure.run(100);
        AppRun.tap(login.findViewById(R.id.activity_user_login_user_login_btn));
        AppRun.await("the login reply", () -> ShadowToast.shownToastCount() > toasts);
        // The 100 ms wait gives null when the screen stays put; a successful login opens
        // ActivityEntrance.
        return AppRun.nextStarted(login, 100);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        EntryRun.signIn("13700011001");
        ActivityUserRevisePassword revise = Robolectric.buildActivity(ActivityUserRevisePassword.class).setup().get();
        View root = revise.getWindow().getDecorView();
        type(root, R.id.activity_user_revise_password_old_password_et, "abc123");
        type(root, R.id.activity_user_revise_password_new_password_et, "xyz789");
        type(root, R.id.activity_user_revise_password_ensure_new_password_et, "xyz789");
        Measure.run(100);
        AppRun.tap(revise.findViewById(R.id.activity_user_revise_password_ensure_btn));
        EntryRun.toast("密码修改成功", AppRun.PATIENCE);
        assertTrue(revise.isFinishing());
        // After the change, the password saved under FILE_NAME_USER / KEY_USER_PASSWORD must be
        // empty. It is checked again after the new login, so logging in must not store it either.
        assertEquals("", ToolsContext.obtainStringValueByKey(revise, "FILE_NAME_USER", "KEY_USER_PASSWORD"));
        EntryRun.logOut();

        Intent next = login("13700011001", "xyz789");
        assertNotNull(next);
        assertEquals(ActivityEntrance.class.getName(), next.getComponent().getClassName());
        assertEquals("13700011001", BaseApplication.instance.getUser_2().getMobilePhone());
        assertEquals("", ToolsContext.obtainStringValueByKey(revise, "FILE_NAME_USER", "KEY_USER_PASSWORD"));
    }

    @Test
    public void resetPasswordBySms() throws Exception {
        EntryRun.signIn("13700011002");
        EntryRun.logOut();
        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        Measure.run(100);
        // This button swaps the login content for the retrieve-password form, whose fields are
        // then found under activity_user_login_content.
        AppRun.tap(login.findViewById(R.id.activity_user_login_retrieve_password_btn));
        Measure.run(200);
        View form = login.findViewById(R.id.activity_user_login_content);
        type(form, R.id.fragment_user_retrieve_password_mobile_phone_et, "13700011002");
        type(form, R.id.fragment_user_retrieve_password_new_password_et, "new456");
        AppRun.tap(form.findViewById(R.id.fragment_user_retrieve_password_send_sms_btn));
        String sent = EntryRun.toast("验证码已发送", AppRun.PATIENCE);
        // The code is taken from the toast by removing every non-digit, so a toast containing
        // "123456" gives "123456".
        type(form, R.id.fragment_user_retrieve_password_verify_code_et, sent.replaceAll("\\D", ""));
        AppRun.tap(form.findViewById(R.id.fragment_user_retrieve_password_commit_btn));
        assertNotNull("reset went nowhere", AppRun.nextStarted(login, AppRun.PATIENCE));
        EntryRun.logOut();

        // The old password must be refused with the wrong-phone-or-password toast, and the new one
        // must open a screen.
        assertNull("old password still logs in", login("13700011002", "abc123"));
        EntryRun.toast("手机号或密码错误", AppRun.PATIENCE);
        assertNotNull(login("13700011002", "new456"));
    }

    @Test
    public void wrongPasswordAndWrongCodeRefused() throws Exception {
        EntryRun.signIn("13700011003");
        EntryRun.logOut();
        assertNull(login("13700011003", "nothis"));
        EntryRun.toast("手机号或密码错误", AppRun.PATIENCE);

        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        Measure.run(100);
        AppRun.tap(login.findViewById(R.id.activity_user_login_user_register_btn));
        Measure.run(200);
        View form = login.findViewById(R.id.activity_user_login_content);
        type(form, R.id.fragment_user_register_mobile_phone_et, "13700011004");
        type(form, R.id.fragment_user_register_password_et, "abc123");
        AppRun.tap(form.findViewById(R.id.fragment_user_register_send_sms_btn));
        String code = EntryRun.toast("验证码已发送", AppRun.PATIENCE).replaceAll("\\D", "");
        // Picks a code that differs from the one sent: 222222 when 111111 was sent, otherwise
        // 111111.
        type(form, R.id.fragment_user_register_verify_code_et, code.equals("111111") ? "222222" : "111111");
        AppRun.tap(form.findViewById(R.id.fragment_user_register_agreement_cb));
        AppRun.tap(form.findViewById(R.id.fragment_user_register_ensure_btn));
        EntryRun.toast("验证码错误", AppRun.PATIENCE);
        // A refused registration opens nothing, and the phone must stay unable to log in.
        assertNull(AppRun.nextStarted(login, 100));
        assertNull("unregistered phone logs in", login("13700011004", "abc123"));
    }

    @Test
    public void wechatLoginWithoutWechatAsksToInstall() throws Exception {
        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        Measure.run(100);
        AppRun.tap(login.findViewById(R.id.activity_user_login_user_login_by_wx_btn));
        // With no wx app on the device, tapping the wx login button must show the dialog tagged
        // DIALOG_TAG_WX_NOT_INSTALL instead of starting that login.
        AppRun.await("the ask to install WeChat", () -> EntryRun.dialog(login, "DIALOG_TAG_WX_NOT_INSTALL") != null);
    }
}
