package com.brarivik.hospitalonline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.hospitalonline.ui.activity.LoginActivity;
import com.brarivik.hospitalonline.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MyApp, then SplashActivity; with no session the splash leads to the login screen. Also the README's
 * start command: it prints the texts of the screen reached and saves its screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Runs the main looper until an activity is started (the splash waits two seconds of real time). */
    static Intent nextStarted(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashWithoutSessionReachesLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash, 10000);
        assertNotNull("the splash went nowhere", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen reached: " + login.getClass().getSimpleName());
        for (String text : texts(login.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("  " + text);
        }
        screenshot(login, "screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
