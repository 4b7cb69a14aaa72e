/*
 * Edits a new account's profile through PersonInfoActivity and checks what the server store holds
 * afterwards. Sex is set by confirming its dialog. Choosing medical insurance without a card photo
 * must be refused with a toast. The photo comes back from the content picker as a temporary file
 * holding card=1100123456, after which the screen must show 1100123456 as the card number. Only
 * then is the save tapped, and the patient row found by login name must hold the sex, patient type
 * 1 and that number.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.PersonInfoActivity;
import com.google.gson.JsonObject;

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
 * The profile's sex and patient type are edited and saved; a medical-insurance patient needs the card photo,
 * whose number the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void sexAndInsuranceCard() throws Exception {
        MainActivity main = MainSession.signIn("13800000171");
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_person_info));
        Activity info = MainSession.start(main, PersonInfoActivity.class);
        // The profile fills in from the server's reply; waiting for the phone number makes sure it
        // has loaded before any field is changed.
        AppRun.await("the profile's phone", () -> "13800000171".equals(text(info, R.id.tv_phone)));

        AppRun.tap(info.findViewById(R.id.rl_sex));
        AppRun.idle(100);
        // The dialog is confirmed without picking an entry, and the sex shown afterwards must be
        // 男.
        AppRun.tap(MainSession.dialogView(R.id.tv_confirm));
        assertEquals("男", text(info, R.id.tv_sex));

        AppRun.tap(info.findViewById(R.id.rl_medical_insurance));
        AppRun.tap(info.findViewById(R.id.btn_confirm));
        AppRun.idle(100);
        // The first save must fail with this toast, since no card photo has been chosen yet.
        assertEquals("医保用户需要上传医保卡照片", ShadowToast.getTextOfLatestToast());
        AppRun.tap(info.findViewById(R.id.rl_medical_card));
        // Tapping the card row starts an activity for result; the shadow records it so the test
        // can answer it below.
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File card = File.createTempFile("card", ".png");
        Files.write(card.toPath(), "card=1100123456".getBytes(StandardCharsets.UTF_8));
        // Answers the picker with RESULT_OK and a file URI, as a gallery app would, so the screen
        // reads the card from that file.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        AppRun.await("the card number read", () -> "1100123456".equals(text(info, R.id.tv_medical_card_no)));
        // A full second of real time passes before the save tap, not only looper idling.
        Thread.sleep(1000);
        AccountRun.tapForToast(info.findViewById(R.id.btn_confirm), "保存成功");
        // The row is found by the phone number signed in above, which the server stores as
        // login_name.
        JsonObject patient = HospitalApi.STORE.get("patient", "login_name", "13800000171");
        assertEquals("男", patient.get("sex").getAsString());
        // Patient type "1" is what the insurance choice must save.
        assertEquals("1", patient.get("patient_type").getAsString());
        assertEquals("1100123456", patient.get("medicare_card").getAsString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
