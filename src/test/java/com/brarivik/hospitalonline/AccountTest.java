package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdActivity;
import com.brarivik.hospitalonline.ui.activity.ForgetPwdSuccessActivity;
import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.ModifyPwdActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterSuccessActivity;
import com.brarivik.hospitalonline.ui.dialog.AgreementDialog;
import com.brarivik.hospitalonline.ui.dialog.NoticeDialog;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.brarivik.paxz.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.HttpUrl;
import stubserver.HospitalApi;

import static com.brarivik.hospitalonline.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** H3 register, H4 reset a forgotten password, H5 change password, H6 sign out; a wrong SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void closeScreens() {
        AccountRun.closeAll();
    }

    @Test
    public void registerWithSmsCodeThenSignIn() throws Exception {
        String phone = "13766000201";
        LoginActivity login = AccountRun.open(LoginActivity.class);
        login.findViewById(R.id.tv_to_register).performClick();
        RegisterActivity register = AccountRun.open(AppRun.nextStarted(login, 2000));

        // the agreement's "同意" unlocks after 15 s: its countdown runs on a test clock
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        try {
            register.findViewById(R.id.iv_agreement).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        View agreement = AccountRun.dialog(register, AgreementDialog.class);
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        AppRun.idle(100);
        TextView agree = agreement.findViewById(R.id.tv_confirm);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();

        type(register, R.id.et_phone, phone);
        AppRun.idle(300);
        register.findViewById(R.id.tv_sms_code).performClick();
        AppRun.idle(500);
        assertNotNull("no SMS code was sent", HospitalApi.lastSmsCode(phone));
        type(register, R.id.et_sms_code, HospitalApi.lastSmsCode(phone));
        type(register, R.id.et_pwd, "135790");
        type(register, R.id.et_pwd_confirm, "135790");
        register.findViewById(R.id.btn_register).performClick();

        Intent next = AppRun.nextStarted(register, 5000);
        assertNotNull("registering went nowhere", next);
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        RegisterSuccessActivity success = AccountRun.open(next);
        success.findViewById(R.id.btn_login).performClick();
        next = AppRun.nextStarted(success, 5000);
        assertNotNull("signing in after registering went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(BaseApplication.instance.getUser_2());
    }

    @Test
    public void resetForgottenPasswordBySms() throws Exception {
        String phone = "13766000202";
        AccountRun.register(phone, "123456");
        LoginActivity login = AccountRun.open(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = AccountRun.open(AppRun.nextStarted(login, 2000));
        askSmsCode(forget, phone);
        type(forget, R.id.et_sms_code, HospitalApi.lastSmsCode(phone));
        type(forget, R.id.et_pwd, "246810");
        type(forget, R.id.et_pwd_confirm, "246810");
        forget.findViewById(R.id.btn_confirm).performClick();

        Intent next = AppRun.nextStarted(forget, 5000);
        assertNotNull("the reset went nowhere", next);
        assertEquals(ForgetPwdSuccessActivity.class.getName(), next.getComponent().getClassName());
        ForgetPwdSuccessActivity success = AccountRun.open(next);
        success.findViewById(R.id.rl_back_to_login).performClick();
        assertTrue(success.isFinishing());
        assertEquals(0, login(phone, "246810"));
        assertNotEquals(0, login(phone, "123456"));
    }

    @Test
    public void wrongOrMissingSmsCodeIsRefused() throws Exception {
        String phone = "13766000203";
        AccountRun.register(phone, "123456");
        ForgetPwdActivity forget = AccountRun.open(ForgetPwdActivity.class);
        askSmsCode(forget, phone);
        String wrong = HospitalApi.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        type(forget, R.id.et_sms_code, wrong);
        type(forget, R.id.et_pwd, "246810");
        type(forget, R.id.et_pwd_confirm, "246810");
        forget.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(1100);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_sms_code, "");
        forget.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(forget, 300));
        assertEquals(0, login(phone, "123456"));

        // a phone with no account gets no code
        type(forget, R.id.et_phone, "13766000299");
        AppRun.idle(500);
        assertEquals("当前手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        String phone = "13766000204";
        AccountRun.signIn(phone, "123456");
        MainActivity main = AccountRun.mainScreen();
        main.findViewById(R.id.tv_tab_person).performClick();
        main.findViewById(R.id.rl_pwd).performClick();
        ModifyPwdActivity modify = AccountRun.open(AppRun.nextStarted(main, 2000));
        type(modify, R.id.et_pwd_old, "123456");
        type(modify, R.id.et_pwd, "112233");
        type(modify, R.id.et_pwd_confirm, "112233");
        modify.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(1000);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertEquals(0, login(phone, "112233"));
    }

    @Test
    public void signOutFromProfile() throws Exception {
        AccountRun.signIn("13766000205", "123456");
        MainActivity main = AccountRun.mainScreen();
        AppRun.idle(300);
        assertNotNull(BaseApplication.instance.getUser_2());
        main.findViewById(R.id.tv_tab_person).performClick();
        main.findViewById(R.id.rl_exit).performClick();
        AppRun.idle(200);
        AccountRun.dialog(main, NoticeDialog.class).findViewById(R.id.tv_confirm).performClick();

        Intent next = AppRun.nextStarted(main, 5000);
        assertNotNull("signing out went nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(-1, SPUtils.getInt(main, "patient_id"));
        assertNull(BaseApplication.instance.getUser_2());
        Field jar = RetrofitClient.class.getDeclaredField("persistentCookieJar");
        jar.setAccessible(true);
        assertTrue(((PersistentCookieJar) jar.get(RetrofitClient.getInstance())).loadForRequest(HttpUrl.get(AppRun.server())).isEmpty());
    }

    /** Types a registered phone (the screen checks it) and asks for the SMS code. */
    private static void askSmsCode(Activity forget, String phone) throws Exception {
        type(forget, R.id.et_phone, phone);
        AppRun.idle(500);
        assertTrue("the SMS button stayed off", forget.findViewById(R.id.tv_sms_code).isEnabled());
        forget.findViewById(R.id.tv_sms_code).performClick();
        AppRun.idle(500);
        assertNotNull("no SMS code was sent", HospitalApi.lastSmsCode(phone));
    }

    private static int login(String phone, String pwd) {
        return RetrofitClient.getInstance().create(UserApi.class).login(phone, pwd, 1).blockingFirst().getCode();
    }
}
