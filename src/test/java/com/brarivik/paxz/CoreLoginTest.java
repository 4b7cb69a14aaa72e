/*
 * Drives the SDK's own registration UI. signIn opens ActivityUserLogin, switches to the register
 * fragment, asks for an SMS code and reads it back from the toast. It then fills in the password,
 * the code and the agreement and confirms. Registration signs in by itself, so signIn waits for
 * the next started activity to be ActivityEntrance and returns the user from BaseApplication.
 * Other tests reuse signIn, type and toast. The test here checks the session flag and that the
 * stored password matches the user's.
 */
package com.brarivik.paxz;

import android.content.Intent;
import android.view.View;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.view.ActivityEntrance;
import com.brarivik.paxz.view.ActivityUserLogin;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The health SDK's own sign-up and sign-in (ActivityUserLogin + FragmentUserRegister) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreLoginTest {

    @Test
    public void registerBySmsThenSignedIn() throws Exception {
        ModelUser user = signIn("13700001001", "secret1");
        assertEquals("13700001001", user.getMobilePhone());
        BaseApplication app = BaseApplication.instance;
        assertTrue(app.userDataVaildated);
        // The value stored under KEY_USER_PASSWORD_MD5 must equal the user's password field.
        assertEquals(user.getPassword(), ToolsContext.obtainStringValueByKey(app, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5"));
    }

    /**
     * Registers the phone through the SDK's SMS path (the stand-in names the code in its reply, shown as a toast),
     * then the registration signs in by itself; returns the signed-in user once the SDK moves on to its entrance.
     */
    public static ModelUser signIn(String phone, String password) throws Exception {
        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        AppRun.idle(100);
        AppRun.tap(login.findViewById(R.id.activity_user_login_user_register_btn));
        AppRun.idle(100);
        // findFragmentByTag only finds the fragment once the tap above has added it, which is why
        // the idle comes first.
        View register = login.getSupportFragmentManager().findFragmentByTag("FragmentUserRegister").getView();
        type(register, R.id.fragment_user_register_mobile_phone_et, phone);
        AppRun.tap(register.findViewById(R.id.fragment_user_register_send_sms_btn));
        String sent = toast("验证码已发送", AppRun.PATIENCE);
        type(register, R.id.fragment_user_register_password_et, password);
        // Stripping every non-digit from the toast leaves only the code, so the toast text must
        // hold no other digits.
        type(register, R.id.fragment_user_register_verify_code_et, sent.replaceAll("\\D", ""));
        AppRun.tap(register.findViewById(R.id.fragment_user_register_agreement_cb));
        AppRun.tap(register.findViewById(R.id.fragment_user_register_ensure_btn));
        // nextStarted waits up to PATIENCE for an activity that login starts; null means sign-in
        // failed, and the latest toast tells why.
        Intent next = AppRun.nextStarted(login, AppRun.PATIENCE);
        assertNotNull("sign-in went nowhere: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(ActivityEntrance.class.getName(), next.getComponent().getClassName());
        return BaseApplication.instance.getUser_2();
    }

    /**
     * Text goes into the EditText inside the custom clear-text field, reached through
     * obtainContentET.
     */
    static void type(View root, int id, String text) {
        ((HaiWaiUClearEditText) root.findViewById(id)).obtainContentET().setText(text);
    }

    /** Waits for a toast that contains the text; returns its whole text. */
    static String toast(String part, long millis) throws InterruptedException {
        // Polls every 50 ms; a matching toast shown before the call also satisfies the wait if it
        // is still the latest.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppRun.idle(50);
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && text.contains(part)) {
                return text;
            }
        }
        throw new AssertionError("no toast with " + part + ", last: " + ShadowToast.getTextOfLatestToast());
    }
}
