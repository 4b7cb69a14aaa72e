package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterActivity;
import com.brarivik.hospitalonline.ui.activity.RegisterSuccessActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the tests of the main screen share: a new user signed in through the app, and taps on shown texts. */
class MainSession {

    /** Registers the phone (SMS code from the stand-in), logs in from the register-success screen, opens the main screen. */
    static MainActivity signIn(String phone) throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        AppRun.idle(300);
        register.findViewById(R.id.tv_sms_code).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (HospitalApi.lastSmsCode(phone) == null && System.currentTimeMillis() < end) {
            AppRun.idle(50);
        }
        ((EditText) register.findViewById(R.id.et_sms_code)).setText(HospitalApi.lastSmsCode(phone));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("123456");
        register.findViewById(R.id.iv_agreement).performClick();
        AppRun.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        register.findViewById(R.id.btn_register).performClick();
        Activity success = start(register, RegisterSuccessActivity.class);
        success.findViewById(R.id.btn_login).performClick();
        return start(success, MainActivity.class);
    }

    /** Waits for the screen the app starts from this one, checks which it is and builds it from that Intent. */
    static <T extends Activity> T start(Activity from, Class<T> expected) throws Exception {
        Intent next = AppRun.nextStarted(from, 10000);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        AppRun.idle(300);
        return activity;
    }

    /** The latest dialog shown (dialog fragments included). */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the list row, tile or view that shows this text (its nearest clickable view). */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
