package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
        Intent next = AppRun.nextStarted(splash, 10000);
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
