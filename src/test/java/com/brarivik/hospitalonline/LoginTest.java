package com.brarivik.hospitalonline;

import android.content.Intent;
import android.widget.EditText;

import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.brarivik.paxz.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start and stay signed in, sign in; the refusals of the login screen; a session that ends while in the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void closeScreens() {
        AccountRun.closeAll();
    }

    @Test
    public void splashWithSavedSessionSignsInByItself() throws Exception {
        AccountRun.signIn("13766000101", "123456");
        MainActivity main = AccountRun.mainScreen();
        // The SDK user appears only after a reply reaches the main looper, so the looper is run
        // until it does; await gives up after PATIENCE (30 s).
        AppRun.await("the health SDK signs in", () -> BaseApplication.instance.getUser_2() != null);
        // A signed-in session keeps a positive patient_id; the ended-session test below expects -1
        // once it is cleared.
        assertTrue(SPUtils.getInt(main, "patient_id") > 0);
        assertNotNull("the health SDK was not signed in", BaseApplication.instance.getUser_2());
    }

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        AccountRun.register("13766000102", "123456");
        LoginActivity login = AccountRun.open(LoginActivity.class);
        type(login, R.id.et_phone, "13766000102");
        type(login, R.id.et_pwd, "123456");
        AppRun.tap(login.findViewById(R.id.btn_login));

        // nextStarted returns the first intent started by either the application or this activity,
        // so the route to MainActivity is seen whichever context starts it.
        Intent next = AppRun.nextStarted(login, AppRun.PATIENCE);
        assertNotNull("sign-in went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNotNull("the health SDK was not signed in", BaseApplication.instance.getUser_2());
        assertEquals("13766000102", SPUtils.getString(login, "phone"));
        // The patient record stored locally must not keep the login password.
        assertNull("the password was saved with the patient",
                DBUtils.getPatientByPatientId(SPUtils.getInt(login, "patient_id")).getLogin_passwd());
    }

    @Test
    public void wrongPasswordAndShortFieldsAreRefused() throws Exception {
        AccountRun.register("13766000103", "123456");
        LoginActivity login = AccountRun.open(LoginActivity.class);
        type(login, R.id.et_phone, "13766000103");
        type(login, R.id.et_pwd, "654321");
        AccountRun.tapForToast(login.findViewById(R.id.btn_login), "密码错误");

        // The 5-character password is refused by the screen itself: the toast is read straight
        // after the tap, with no looper run for a reply.
        type(login, R.id.et_pwd, "12345");
        AppRun.idle(1100); // the button takes one tap a second
        AppRun.tap(login.findViewById(R.id.btn_login));
        assertEquals("请输入6位密码", ShadowToast.getTextOfLatestToast());

        // Ten digits instead of eleven.
        type(login, R.id.et_phone, "1376600010");
        AppRun.idle(1100);
        AppRun.tap(login.findViewById(R.id.btn_login));
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // A short 300 ms wait is enough to show that no screen was started; nothing was signed in
        // either.
        assertNull(AppRun.nextStarted(login, 300));
        assertNull(BaseApplication.instance.getUser_2());
    }

    @Test
    public void sessionEndedOnTheServerLeadsBackToLogin() throws Exception {
        AccountRun.signIn("13766000104", "123456");
        MainActivity main = AccountRun.mainScreen();
        HospitalApi.endSessions("13766000104");
        // the profile tab refreshes the account from the server, which now answers 110
        AppRun.tap(main.findViewById(R.id.tv_tab_person));

        Intent next = AppRun.nextStarted(main, AppRun.PATIENCE);
        assertNotNull("the expired session was not noticed", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Ending the session resets patient_id to -1 and clears the SDK user.
        assertEquals(-1, SPUtils.getInt(main, "patient_id"));
        assertNull(BaseApplication.instance.getUser_2());
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
