package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.bean.AptConfirmInfo;
import com.brarivik.hospitalonline.bean.ConfirmAppointment;
import com.brarivik.hospitalonline.bean.EmrInfo;
import com.brarivik.hospitalonline.bean.Patient;
import com.brarivik.hospitalonline.bean.Regular;
import com.brarivik.hospitalonline.http.api.AppointmentApi;
import com.brarivik.hospitalonline.http.api.UserApi;
import com.brarivik.hospitalonline.http.config.RetrofitClient;
import com.brarivik.hospitalonline.ui.activity.RealNameActivity;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.google.gson.JsonObject;
import com.wildma.idcardcamera.camera.IDCardCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.HospitalApi;
import stubserver.HospitalStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the hospital job tests share: a signed-in (and verified) patient, a booking, taps on texts, the server's rows. */
class Patients {
    static final String PASSWORD = "123456";
    private static int counter = (int) (System.currentTimeMillis() % 1000000) * 10;

    /** Opens a screen as the app starts it, and lets the stand-in's replies reach it; the test's end closes it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = AccountRun.open(intent.setClass(RuntimeEnvironment.getApplication(), type));
        AppRun.idle(100);
        return activity;
    }

    /** The screen this one starts next, which must be of the expected type. */
    static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent intent = AppRun.nextStarted(from, AppRun.PATIENCE);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the screen shows this text (the stand-in's reply has reached it). */
    static void shows(Activity activity, String text) throws Exception {
        AppRun.await(activity.getClass().getSimpleName() + " showing " + text, () -> AppRun.texts(activity).contains(text));
    }

    /** Signs a new phone number up and in through the app's UserApi (RetrofitClient keeps the session cookie), storing it as LoginActivity does. */
    static Patient signIn() {
        String phone = String.format("139%08d", counter++ % 100000000);
        UserApi api = RetrofitClient.getInstance().create(UserApi.class);
        api.getSmsAuthCode(phone).blockingFirst();
        assertEquals(0, api.register(phone, PASSWORD, HospitalApi.lastSmsCode(phone)).blockingFirst().getCode());
        Patient patient = api.login(phone, PASSWORD, 1).blockingFirst().getData();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "patient_id", patient.getPatient_id());
        SPUtils.put(app, "phone", phone);
        DBUtils.savePatient(patient);
        return patient;
    }

    /** Real-name verification as the user does it: RealNameActivity, both card sides photographed (the camera stand-in hands a photo), confirm. */
    static void verify(String name, String certId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class).putExtra("real_type", "0");
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        AppRun.idle(300);
        String[] sides = {"idNum=" + certId + "\nname=" + name + "\nsex=男\nnation=汉", "authority=北京市公安局"};
        int[] views = {R.id.ig_idcard_front, R.id.ig_idcard_back};
        for (int i = 0; i < 2; i++) {
            AppRun.tap(screen.findViewById(views[i]));
            AppRun.idle(100);
            AppRun.tap(dialogView(R.id.tv_take_photo));
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            File photo = File.createTempFile("card", ".png");
            Files.write(photo.toPath(), sides[i].getBytes(StandardCharsets.UTF_8));
            shadowOf(screen).receiveResult(camera.intent, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, photo.getPath()));
            AppRun.idle(1100); // the photo sheet takes one tap a second
        }
        AppRun.await("both card sides read", () -> screen.findViewById(R.id.ll_confirm).getVisibility() == View.VISIBLE);
        AppRun.tap(screen.findViewById(R.id.btn_confirm));
        AppRun.idle(100);
        AppRun.tap(dialogView(R.id.tv_confirm));
        Application app = RuntimeEnvironment.getApplication();
        AppRun.await("real-name verification", () -> "1".equals(DBUtils.getPatientByPatientId(SPUtils.getInt(app, "patient_id")).getIsreal()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the camera requests are done with
        }
    }

    /** A verified patient signed in. */
    static Patient verified() throws Exception {
        Patient patient = signIn();
        verify("张三", "110101199001011234");
        return patient;
    }

    /** Books a schedule slot through the app's AppointmentApi (the confirm screen's request); returns the reply (apt_id, order_id). */
    static ConfirmAppointment book(int arrangeInfoId) {
        Regular regular = RetrofitClient.getInstance().create(UserApi.class).getRegularInfo().blockingFirst().getData();
        EmrInfo emr = new EmrInfo();
        emr.setCurrent_medical_history("咳嗽一周");
        AptConfirmInfo info = new AptConfirmInfo(emr);
        info.setRegular_id(regular.getRegular_id());
        info.setArrange_info_id(arrangeInfoId);
        return RetrofitClient.getInstance().create(AppointmentApi.class).confirm(info).blockingFirst().getData();
    }

    /** The expert-clinic schedule of a doctor on a day (0 = today), morning or afternoon. */
    static int slot(int doctorId, int days, int period) {
        String day = LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
        for (JsonObject arrange : rows("arrange", "doctor_id", doctorId)) {
            if (day.equals(HospitalStore.text(arrange, "arrange_day")) && HospitalStore.number(arrange, "period_id") == period) {
                return HospitalStore.number(arrange, "arrange_info_id");
            }
        }
        throw new AssertionError("no schedule");
    }

    static List<JsonObject> rows(String table, String field, Object value) {
        synchronized (HospitalApi.STORE) {
            return new ArrayList<>(HospitalApi.STORE.where(table, field, value));
        }
    }

    static JsonObject row(String table, String field, Object value) {
        synchronized (HospitalApi.STORE) {
            return HospitalApi.STORE.get(table, field, value);
        }
    }

    static String text(String table, String field, Object value, String column) {
        return HospitalStore.text(row(table, field, value), column);
    }

    /** Visible text views under root showing exactly this text. */
    static List<TextView> find(View root, String text, List<TextView> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            out.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), text, out);
            }
        }
        return out;
    }

    /** Taps each view showing this text (or the list row holding it), as the user does; returns how many. */
    static int tap(View root, String text) {
        List<TextView> views = find(root, text, new ArrayList<TextView>());
        for (View view : views) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            AppRun.tap(view);
        }
        return views.size();
    }

    static int tap(Activity activity, String text) {
        return tap(activity.getWindow().getDecorView(), text);
    }

    /** The first view with this id under root (e.g. a button in the first list row). */
    static View first(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view of the newest dialog on screen that has one with this id. */
    static View dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }
}
