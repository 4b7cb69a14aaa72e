package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.SplashActivity;
import com.brarivik.hospitalonline.ui.dialog.AgreementDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the account tests share: accounts on the backend stand-in, screens opened as the app starts them, clean-up. */
public class AccountRun {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Registers the phone on the backend stand-in (with the SMS code it "sent"). */
    public static void register(String phone, String pwd) {
        UserApi api = RetrofitClient.getInstance().create(UserApi.class);
        assertEquals(0, api.getSmsAuthCode(phone).blockingFirst().getCode());
        assertEquals(0, api.register(phone, pwd, HospitalApi.lastSmsCode(phone)).blockingFirst().getCode());
    }

    /** Registers the phone and signs in through the app's client, which saves the session cookie as a sign-in does. */
    public static void signIn(String phone, String pwd) {
        register(phone, pwd);
        assertEquals(0, RetrofitClient.getInstance().create(UserApi.class).login(phone, pwd, 1).blockingFirst().getCode());
    }

    /** Opens the screen the intent names (as started by the previous screen). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        AppRun.idle(300);
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** From the splash with a saved session to the main screen. */
    public static MainActivity mainScreen() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        Intent next = AppRun.nextStarted(splash, AppRun.PATIENCE);
        assertNotNull("the splash went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The view of a dialog fragment that a screen shows. */
    public static View dialog(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Taps the view and waits for the toast with this text that the tap brings. */
    public static void tapForToast(View view, String text) throws Exception {
        int shown = ShadowToast.shownToastCount();
        AppRun.tap(view);
        AppRun.await("the toast " + text, () -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the register screen: opens the agreement and accepts it once its 15 s countdown (run on a test clock) is over. */
    public static void acceptAgreement(FragmentActivity register) throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        try {
            AppRun.tap(register.findViewById(R.id.iv_agreement));
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        View agreement = dialog(register, AgreementDialog.class);
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        AppRun.idle(100);
        TextView agree = agreement.findViewById(R.id.tv_confirm);
        assertEquals("同意", agree.getText().toString());
        AppRun.tap(agree);
    }

    /** Closes the screens a test opened (so they leave the event bus) and drops the session cookie. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // each step may have been passed already by the app itself
            try {
                controller.pause();
            } catch (RuntimeException ignored) {
            }
            try {
                controller.stop();
            } catch (RuntimeException ignored) {
            }
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        OPENED.clear();
        RetrofitClient.getInstance().clearCookie();
    }
}
