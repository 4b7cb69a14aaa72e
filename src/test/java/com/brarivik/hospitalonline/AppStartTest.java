package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;

import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start: MyApp, then SplashActivity; with no session the splash leads to the login screen. Also the README's
 * start command: it prints the texts of the screen reached and saves its screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashWithoutSessionReachesLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppRun.nextStarted(splash, AppRun.PATIENCE);
        assertNotNull("the splash went nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        AppRun.idle(200);
        System.out.println("Screen reached: " + login.getClass().getSimpleName());
        for (String text : AppRun.texts(login.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        AppRun.screenshot(login, "screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
