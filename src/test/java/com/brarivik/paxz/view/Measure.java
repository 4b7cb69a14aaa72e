package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.CoreLoginTest;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.web.WebHttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the measurement job tests share: a signed-in SDK user, running the screens, readings stored on the stand-in. */
public class Measure {

    /** Signs a new user in through the SDK's own login; returns the user's id. */
    public static String signIn(String phone) throws Exception {
        return String.valueOf(CoreLoginTest.signIn(phone, "abc123").getId());
    }

    /** Runs the main looper on its clock for about this long (newly added lists are laid out only so). */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the screen starts this activity; returns its Intent (others started are passed over). */
    public static Intent started(Activity from, Class<?> target, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent intent = AppRun.nextStarted(from, 100);
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        throw new AssertionError(target.getSimpleName() + " not started; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Runs the screen until its texts hold this one. */
    public static String waitFor(Activity activity, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(50);
            if (AppRun.texts(activity).toString().contains(text)) {
                return AppRun.texts(activity).toString();
            }
        }
        throw new AssertionError("no " + text + " in " + AppRun.texts(activity));
    }

    /** Draws the window a few times: the rulers report their value while drawing. */
    public static void draw(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 5; i++) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            run(20);
        }
    }

    /** Opens the date-time picker from this view, confirms its proposal and hands the result back; returns the date. */
    public static String pickDate(Activity host, int selectId) throws Exception {
        AppRun.tap(host.findViewById(selectId));
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        awaitOnClock("the date picker", () -> (asked[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        Activity picker = Robolectric.buildActivity(ActivityDateTime.class, asked[0].intent).setup().get();
        run(300);
        AppRun.tap(picker.findViewById(R.id.activity_datetime_confirm_btn));
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(host).receiveResult(asked[0].intent, shadowOf(picker).getResultCode(), result);
        run(200);
        return result.getStringExtra("date");
    }

    /** Posts a form to the backend stand-in's CS server as the SDK does (to store readings or read what it keeps). */
    public static String post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(WebHttpRequest.HTTP_PYTHON_BASE + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    public static String userId() {
        return String.valueOf(BaseApplication.instance.getUser_2().getId());
    }

    /** Every fragment of the activity, nested ones included. */
    public static List<Fragment> fragments(Activity activity) {
        List<Fragment> out = new ArrayList<>();
        collect(((FragmentActivity) activity).getSupportFragmentManager(), out);
        return out;
    }

    private static void collect(FragmentManager manager, List<Fragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            if (fragment.isAdded()) {
                collect(fragment.getChildFragmentManager(), out);
            }
        }
    }

    /** The view showing exactly this text, or null. */
    public static View byText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown list views under this view. */
    public static List<ListView> lists(View view, List<ListView> out) {
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The records a loading list shows (its adapter is wrapped with the loading footer). */
    public static int records(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : 0;
    }

    /** Runs the screen until one of its loading lists shows records; returns it. */
    public static ListView listWithRecords(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(50);
            for (ListView shown : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
                if (records(shown) > 0) {
                    return shown;
                }
            }
        }
        throw new AssertionError("no record listed: " + AppRun.texts(activity));
    }

    /** Picks an item of the select dialog that the screen shows (waits for the dialog up to AppRun.PATIENCE). */
    public static void select(Activity activity, String item) throws Exception {
        ListView[] list = new ListView[1];
        int[] position = new int[1];
        awaitOnClock("a select dialog with " + item, () -> {
            for (View dialog : dialogViews(activity)) {
                for (ListView shown : lists(dialog, new ArrayList<ListView>())) {
                    for (int i = 0; i < shown.getAdapter().getCount(); i++) {
                        if (item.equals(String.valueOf(shown.getAdapter().getItem(i)))) {
                            list[0] = shown;
                            position[0] = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        AppRun.tapRow(list[0], position[0]);
        run(100);
    }

    /** Taps the button with this text in the dialog the screen shows (waits for the dialog up to AppRun.PATIENCE). */
    public static void answer(Activity activity, String button) throws Exception {
        View[] found = new View[1];
        awaitOnClock("a dialog with " + button, () -> {
            for (View dialog : dialogViews(activity)) {
                if ((found[0] = byText(dialog, button)) != null) {
                    return true;
                }
            }
            return false;
        });
        AppRun.tap(found[0]);
        run(100);
    }

    /** The texts of the dialog the screen shows. */
    public static String dialogTexts(Activity activity) {
        List<View> dialogs = dialogViews(activity);
        return dialogs.isEmpty() ? null : AppRun.texts(dialogs.get(0), new ArrayList<String>()).toString();
    }

    /** The views of the dialogs the screen shows (nested fragments included). */
    private static List<View> dialogViews(Activity activity) {
        List<View> views = new ArrayList<>();
        for (Fragment fragment : fragments(activity)) {
            if (fragment instanceof android.support.v4.app.DialogFragment && fragment.getView() != null) {
                views.add(fragment.getView());
            }
        }
        return views;
    }

    /** Runs the main looper on its clock (the screens' handlers post with delays) until the condition holds. */
    public static void awaitOnClock(String what, Callable<Boolean> condition) throws Exception {
        AppRun.await(what, () -> {
            run(20);
            return condition.call();
        });
    }
}
