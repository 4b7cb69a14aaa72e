/*
 * Drives real-name verification from the profile tab through RealNameActivity. After sign-in the
 * test photographs the front twice, first with text the server refuses and then with readable
 * fields, then the back. It checks that the confirm area appears only once both sides are
 * accepted. photograph fakes the camera by answering the screen's pending activity-for-result with
 * a temp file whose bytes are the given text. After confirming, the test checks the patient row in
 * HospitalApi.STORE for the verified flag and certificate number, and the profile tab must show
 * the name read.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.RealNameActivity;
import com.google.gson.JsonObject;
import com.wildma.idcardcamera.camera.IDCardCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name verification from the profile: both ID-card sides photographed, the server reads the front, the
 * account is verified with the name and number read. A front the server cannot read is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileRealNameTest {

    @After
    public void close() {
        // Closes the session MainSession opened in signIn; it runs after each test whether the
        // test passed or failed.
        MainSession.close();
    }

    @Test
    public void photographBothSidesAndConfirm() throws Exception {
        MainActivity main = MainSession.signIn("13800000151");
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_real_name));
        Activity screen = MainSession.start(main, RealNameActivity.class);
        View confirmArea = screen.findViewById(R.id.ll_confirm);

        // The first front photo holds only an authority line and no ID fields, and the test
        // expects the screen to refuse it with a toast.
        photograph(screen, R.id.ig_idcard_front, "authority=北京市公安局");
        AppRun.await("the refusal of the unreadable front", () -> "未能识别身份证信息，请重新拍摄人像面".equals(ShadowToast.getTextOfLatestToast()));
        photograph(screen, R.id.ig_idcard_front, "idNum=110101199203040021\nname=李华\nsex=女\nnation=汉");
        // With only the front accepted, the confirm area stays hidden; it needs both sides.
        assertEquals(View.GONE, confirmArea.getVisibility());
        photograph(screen, R.id.ig_idcard_back, "authority=北京市公安局");
        AppRun.await("both sides read", () -> confirmArea.getVisibility() == View.VISIBLE);

        AppRun.tap(screen.findViewById(R.id.btn_confirm));
        AppRun.idle(100);
        // Confirm opens a dialog, and only its confirm button saves; the toast reports the save.
        AccountRun.tapForToast(MainSession.dialogView(R.id.tv_confirm), "保存成功");
        JsonObject patient = HospitalApi.STORE.get("patient", "login_name", "13800000151");
        // isreal "1" and a cert_id equal to the idNum line show that the account was verified with
        // the number read from the front.
        assertEquals("1", patient.get("isreal").getAsString());
        assertEquals("110101199203040021", patient.get("cert_id").getAsString());

        // The test leaves the profile tab and opens it again before it expects the updated name
        // there.
        AppRun.tap(main.findViewById(R.id.tv_tab_home));
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.await("the profile shows the name read", () -> "李华".equals(((TextView) main.findViewById(R.id.tv_patient_name)).getText().toString()));
    }

    /** Taps a card side, chooses the camera and hands back a photo carrying this text (what the server reads). */
    private static void photograph(Activity screen, int side, String text) throws Exception {
        AppRun.tap(screen.findViewById(side));
        AppRun.idle(100);
        AppRun.tap(MainSession.dialogView(R.id.tv_take_photo));
        // The tap on take-photo must have started an activity for result, and the result below is
        // delivered against that intent.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File photo = File.createTempFile("card", ".png");
        // The file need not hold an image: its text is what the server reads.
        Files.write(photo.toPath(), text.getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(camera.intent, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, photo.getPath()));
        AppRun.idle(1100); // the photo sheet takes one tap a second
    }
}
