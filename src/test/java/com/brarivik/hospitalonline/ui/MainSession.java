package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterSuccessActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the main screen share: a new user signed in through the app, and taps on shown texts. */
class MainSession {
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new LinkedHashMap<>();

    /** Registers the phone (SMS code from the stand-in), logs in from the register-success screen, opens the main screen. */
    static MainActivity signIn(String phone) throws Exception {
        RegisterActivity register = track(Robolectric.buildActivity(RegisterActivity.class).setup());
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        AppRun.idle(300);
        AppRun.tap(register.findViewById(R.id.tv_sms_code));
        AppRun.await("an SMS code", () -> HospitalApi.lastSmsCode(phone) != null);
        ((EditText) register.findViewById(R.id.et_sms_code)).setText(HospitalApi.lastSmsCode(phone));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("123456");
        AccountRun.acceptAgreement(register);
        AppRun.tap(register.findViewById(R.id.btn_register));
        Activity success = start(register, RegisterSuccessActivity.class);
        AppRun.tap(success.findViewById(R.id.btn_login));
        MainActivity main = start(success, MainActivity.class);
        // Screens other tests left open may take the login event too and start the main screen again.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Waits for the screen the app starts from this one, checks which it is and builds it from that Intent. */
    static <T extends Activity> T start(Activity from, Class<T> expected) throws Exception {
        Intent next = AppRun.nextStarted(from, AppRun.PATIENCE);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = track(Robolectric.buildActivity(expected, next).setup());
        AppRun.idle(300);
        return activity;
    }

    private static <T extends Activity> T track(ActivityController<T> controller) {
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Ends the test's screens, so that none of them goes on taking the app's events in the next test. */
    static void close() {
        for (ActivityController<?> controller : CONTROLLERS.values()) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    /** The user comes back to a screen started by start(): it pauses and resumes. */
    static void comeBack(Activity activity) throws Exception {
        CONTROLLERS.get(activity).pause().resume();
        AppRun.idle(300);
    }

    /** The class name of the screen the app starts next from this one. */
    static String next(Activity from) throws Exception {
        Intent next = AppRun.nextStarted(from, AppRun.PATIENCE);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return next.getComponent().getClassName();
    }

    /** The row of a list that shows this text (waiting for the list to show it). */
    static View row(RecyclerView list, String text) throws Exception {
        View[] row = new View[1];
        AppRun.await("a row \"" + text + "\"", () -> (row[0] = shownRow(list, text)) != null);
        return row[0];
    }

    /** Waits until the row showing this text shows the expected text in its view with this id. */
    static void rowShows(RecyclerView list, String text, int id, String expected) throws Exception {
        AppRun.await("row \"" + text + "\" showing " + expected, () -> {
            View row = shownRow(list, text);
            return row != null && expected.equals(((TextView) row.findViewById(id)).getText().toString());
        });
    }

    private static View shownRow(RecyclerView list, String text) throws Exception {
        for (int position = -1; position < list.getAdapter().getItemCount(); position++) {
            if (position >= 0) {
                list.scrollToPosition(position);
                AppRun.idle(50);
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** A view of the shown dialogs (the latest that has it). */
    static View dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** The view under root that shows this text, waiting for it to come. */
    static View shown(View root, String text) throws Exception {
        AppRun.await("\"" + text + "\" on screen", () -> find(root, text) != null);
        return find(root, text);
    }

    /** Taps the list row, tile or view that shows this text (its nearest clickable view). */
    static void click(View root, String text) throws Exception {
        View view = shown(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppRun.tap(view);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
