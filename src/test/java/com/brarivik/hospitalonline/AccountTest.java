/*
 * Robolectric tests that walk the account screens as a user would. Each screen is started from the
 * intent the previous one fired, through AccountRun.open, and AppRun polls until the expected
 * toast, screen or server state appears. SMS codes are read back with HospitalApi.lastSmsCode, and
 * each test uses its own phone number so server accounts never clash. Results are checked both in
 * the UI and through the login API called directly.
 */
package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;

import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdActivity;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.ModifyPwdActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterSuccessActivity;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.brarivik.paxz.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import stubserver.HospitalApi;

import static com.brarivik.hospitalonline.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, reset a forgotten password, change password, sign out; a wrong SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test: closes every screen AccountRun opened and drops the session cookie,
     * so no sign-in carries into the next test.
     */
    @After
    public void closeScreens() {
        AccountRun.closeAll();
    }

    @Test
    public void registerWithSmsCodeThenSignIn() throws Exception {
        String phone = "13766000201";
        LoginActivity login = AccountRun.open(LoginActivity.class);
        AppRun.tap(login.findViewById(R.id.tv_to_register));
        RegisterActivity register = AccountRun.open(AppRun.nextStarted(login, AppRun.PATIENCE));
        // The agreement must be accepted before the form is filled; acceptAgreement runs its
        // countdown on a test clock.
        AccountRun.acceptAgreement(register);

        type(register, R.id.et_phone, phone);
        // Gives the screen time to react to the typed number before the SMS button is tapped.
        AppRun.idle(300);
        AppRun.tap(register.findViewById(R.id.tv_sms_code));
        // The code is read only after the server has issued it, so the wait avoids typing a null.
        AppRun.await("an SMS code", () -> HospitalApi.lastSmsCode(phone) != null);
        type(register, R.id.et_sms_code, HospitalApi.lastSmsCode(phone));
        type(register, R.id.et_pwd, "135790");
        type(register, R.id.et_pwd_confirm, "135790");
        AppRun.tap(register.findViewById(R.id.btn_register));

        Intent next = AppRun.nextStarted(register, AppRun.PATIENCE);
        assertNotNull("registering went nowhere", next);
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        RegisterSuccessActivity success = AccountRun.open(next);
        AppRun.tap(success.findViewById(R.id.btn_login));
        next = AppRun.nextStarted(success, AppRun.PATIENCE);
        assertNotNull("signing in after registering went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Signing in after registering leaves a user in BaseApplication and a patient record with
        // no stored login password.
        assertNotNull(BaseApplication.instance.getUser_2());
        assertNull(DBUtils.getPatientByPatientId(SPUtils.getInt(success, "patient_id")).getLogin_passwd());
    }

    @Test
    public void resetForgottenPasswordBySms() throws Exception {
        String phone = "13766000202";
        AccountRun.register(phone, "123456");
        LoginActivity login = AccountRun.open(LoginActivity.class);
        AppRun.tap(login.findViewById(R.id.tv_forget_pwd));
        ForgetPwdActivity forget = AccountRun.open(AppRun.nextStarted(login, AppRun.PATIENCE));
        askSmsCode(forget, phone);
        // the number typed again while the countdown runs is checked again; the SMS button stays off
        type(forget, R.id.et_phone, phone);
        // Waits for the repeated check to finish before asserting that the SMS button is still
        // disabled.
        AppRun.idle(1000);
        assertFalse(forget.findViewById(R.id.tv_sms_code).isEnabled());
        type(forget, R.id.et_sms_code, HospitalApi.lastSmsCode(phone));
        type(forget, R.id.et_pwd, "246810");
        type(forget, R.id.et_pwd_confirm, "246810");
        AppRun.tap(forget.findViewById(R.id.btn_confirm));

        Intent next = AppRun.nextStarted(forget, AppRun.PATIENCE);
        assertNotNull("the reset went nowhere", next);
        assertEquals(ForgetPwdSuccessActivity.class.getName(), next.getComponent().getClassName());
        ForgetPwdSuccessActivity success = AccountRun.open(next);
        AppRun.tap(success.findViewById(R.id.rl_back_to_login));
        // Going back to login only closes the success screen.
        assertTrue(success.isFinishing());
        // The new password signs in and the old one is refused, both checked through the API
        // without the screens.
        assertEquals(0, login(phone, "246810"));
        assertNotEquals(0, login(phone, "123456"));
    }

    @Test
    public void wrongOrMissingSmsCodeIsRefused() throws Exception {
        String phone = "13766000203";
        AccountRun.register(phone, "123456");
        ForgetPwdActivity forget = AccountRun.open(ForgetPwdActivity.class);
        askSmsCode(forget, phone);
        // Picks a code that is sure to differ from the issued one.
        String wrong = HospitalApi.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        type(forget, R.id.et_sms_code, wrong);
        type(forget, R.id.et_pwd, "246810");
        type(forget, R.id.et_pwd_confirm, "246810");
        AccountRun.tapForToast(forget.findViewById(R.id.btn_confirm), "短信验证码错误");

        type(forget, R.id.et_sms_code, "");
        AppRun.idle(1000); // the button takes one tap a second
        AppRun.tap(forget.findViewById(R.id.btn_confirm));
        // The screen refuses an empty code itself and at once, so the latest toast can be checked
        // without waiting.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No screen may start within 300 ms of the refused tap.
        assertNull(AppRun.nextStarted(forget, 300));
        // Neither refused attempt changed the password.
        assertEquals(0, login(phone, "123456"));

        // a phone with no account gets no code
        type(forget, R.id.et_phone, "13766000299");
        // The screen checks the changed number and answers with a toast, so the wait polls until
        // it is the latest one.
        AppRun.await("the toast 当前手机号未注册", () -> "当前手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        String phone = "13766000204";
        // Registers and signs in through the API so the splash finds a saved session and
        // mainScreen lands on the main screen.
        AccountRun.signIn(phone, "123456");
        MainActivity main = AccountRun.mainScreen();
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_pwd));
        ModifyPwdActivity modify = AccountRun.open(AppRun.nextStarted(main, AppRun.PATIENCE));
        type(modify, R.id.et_pwd_old, "123456");
        type(modify, R.id.et_pwd, "112233");
        type(modify, R.id.et_pwd_confirm, "112233");
        AccountRun.tapForToast(modify.findViewById(R.id.btn_confirm), "密码修改成功");
        // The screen closes itself after the success toast; the wait polls isFinishing.
        AppRun.await("the screen closes", modify::isFinishing);
        assertEquals(0, login(phone, "112233"));
    }

    @Test
    public void signOutFromProfile() throws Exception {
        AccountRun.signIn("13766000205", "123456");
        MainActivity main = AccountRun.mainScreen();
        // Waiting for the user first means the later null check shows that sign-out cleared it,
        // not that it was never set.
        AppRun.await("the health SDK signs in", () -> BaseApplication.instance.getUser_2() != null);
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_exit));
        AppRun.idle(200);
        AppRun.tap(AccountRun.dialog(main, NoticeDialog.class).findViewById(R.id.tv_confirm));

        Intent next = AppRun.nextStarted(main, AppRun.PATIENCE);
        assertNotNull("signing out went nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out resets the stored patient_id to -1.
        assertEquals(-1, SPUtils.getInt(main, "patient_id"));
        assertNull(BaseApplication.instance.getUser_2());
        // The cookie jar is private, so it is read by reflection to check that no cookie is left
        // for the server's URL.
        Field jar = RetrofitClient.class.getDeclaredField("persistentCookieJar");
        jar.setAccessible(true);
        assertTrue(((PersistentCookieJar) jar.get(RetrofitClient.getInstance())).loadForRequest(HttpUrl.get(AppRun.server())).isEmpty());
    }

    /** Types a registered phone (the screen checks it) and asks for the SMS code. */
    private static void askSmsCode(Activity forget, String phone) throws Exception {
        type(forget, R.id.et_phone, phone);
        // The button turns on only after the screen has checked the number, so it is awaited
        // rather than tapped at once.
        AppRun.await("the SMS button turns on", () -> forget.findViewById(R.id.tv_sms_code).isEnabled());
        AppRun.tap(forget.findViewById(R.id.tv_sms_code));
        AppRun.await("an SMS code", () -> HospitalApi.lastSmsCode(phone) != null);
    }

    /**
     * Signs in through UserApi directly and returns the server's result code; the tests treat 0 as
     * accepted.
     */
    private static int login(String phone, String pwd) {
        return RetrofitClient.getInstance().create(UserApi.class).login(phone, pwd, 1).blockingFirst().getCode();
    }
}
