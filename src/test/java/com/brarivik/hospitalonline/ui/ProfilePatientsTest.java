/*
 * Follows one account's family-patient list from refusal to deletion. An unverified account that
 * taps the list gets a notice dialog, and cancelling starts no screen. Verification is then
 * written straight into the server store, and switching tabs lets the profile bring it into the
 * local database. In the list, the holder's row has no delete and is the default. An added patient
 * starts as "set default", and taking the default moves the mark from the holder. Deleting that
 * patient leaves only the holder, who is the default again.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.hospitalonline.AccountRun;
import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.RegularInfoActivity;
import com.brarivik.hospitalonline.ui.activity.RegularListActivity;
import com.brarivik.hospitalonline.utils.DBUtils;
import com.brarivik.hospitalonline.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HospitalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * Family patients need a verified account; one is added, made default and deleted, after which the account
 * holder is the default again. The holder's own record offers no delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePatientsTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void addDefaultDelete() throws Exception {
        String phone = "13800000161";
        MainActivity main = MainSession.signIn(phone);
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_regular_list));
        AppRun.idle(200);
        assertEquals("请完成实名认证，实名认证之后可正常使用本软件所有功能",
                ((TextView) MainSession.dialogView(R.id.tv_notice)).getText().toString());
        AppRun.tap(MainSession.dialogView(R.id.tv_cancel));
        // With no screen started within 200 ms, cancelling is taken to leave the user on the main
        // screen.
        assertNull(AppRun.nextStarted(main, 200));

        verified(phone, "王明", "110101198001011234");
        AppRun.tap(main.findViewById(R.id.tv_tab_home));
        // Leaving the person tab and coming back is what the wait below relies on to pick up the
        // server's verified flag.
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.await("the profile reloads the verified account",
                () -> "1".equals(DBUtils.getPatientByPatientId(SPUtils.getInt(main, "patient_id")).getIsreal()));
        Thread.sleep(1000);
        AppRun.tap(main.findViewById(R.id.rl_regular_list));
        Activity list = MainSession.start(main, RegularListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        // The holder's row shows the verified name, because verified() renamed every regular row
        // of the account.
        View own = MainSession.row(rows, "王明");
        assertNotEquals(View.VISIBLE, own.findViewById(R.id.rl_delete).getVisibility());
        MainSession.rowShows(rows, "王明", R.id.tv_default, "默认就诊人");

        AppRun.tap(list.findViewById(R.id.btn_add));
        Activity info = MainSession.start(list, RegularInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("王小红");
        ((EditText) info.findViewById(R.id.et_idcard)).setText("110101201001011226");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13900000161");
        // Saving goes through a request; tapForToast waits for the success toast before the list
        // is resumed.
        AccountRun.tapForToast(info.findViewById(R.id.btn_save), "保存成功");
        MainSession.comeBack(list);
        // A newly added patient shows the set-default label, not the default one.
        MainSession.rowShows(rows, "王小红", R.id.tv_default, "设为默认");

        AppRun.tap(MainSession.row(rows, "王小红").findViewById(R.id.rl_default));
        MainSession.rowShows(rows, "王小红", R.id.tv_default, "默认就诊人");
        // Only one row holds the default at a time: making the new patient default turns the
        // holder's row back to the set-default label.
        MainSession.rowShows(rows, "王明", R.id.tv_default, "设为默认");

        AppRun.tap(MainSession.row(rows, "王小红").findViewById(R.id.rl_delete));
        AppRun.idle(200);
        AppRun.tap(MainSession.dialogView(R.id.tv_confirm));
        // A count of 1 means only the holder's row is left after the confirmed delete.
        AppRun.await("the deletion", () -> rows.getAdapter().getItemCount() == 1);
        MainSession.comeBack(list);
        // After the list resumes and reloads, the count must still be 1, so the deletion is held
        // by the server and not only by the adapter.
        assertEquals(1, rows.getAdapter().getItemCount());
        MainSession.rowShows(rows, "王明", R.id.tv_default, "默认就诊人");
    }

    /** The verification side: the account holder's name and ID number as real-name verification leaves them. */
    private static void verified(String phone, String name, String certId) {
        // Holds the store's lock while changing rows, as the other store readers in these tests
        // do.
        synchronized (HospitalApi.STORE) {
            JsonObject patient = HospitalApi.STORE.get("patient", "login_name", phone);
            patient.addProperty("patient_name", name);
            patient.addProperty("cert_id", certId);
            patient.addProperty("isreal", "1");
            // The lookup compares patient_id as a string. Every regular row of the account gets
            // the same name, ID number and is_real, so the holder's list row reads as verified.
            for (JsonObject regular : HospitalApi.STORE.where("regular", "patient_id", patient.get("patient_id").getAsString())) {
                regular.addProperty("regular_name", name);
                regular.addProperty("regular_certid", certId);
                regular.addProperty("is_real", "1");
            }
        }
    }
}
