package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.RegularInfoActivity;
import com.brarivik.hospitalonline.ui.activity.RegularListActivity;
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
 * H16: family patients need a verified account; one is added, made default and deleted, after which the account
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
        main.findViewById(R.id.rl_regular_list).performClick();
        AppRun.idle(200);
        assertEquals("请完成实名认证，实名认证之后可正常使用本软件所有功能",
                ((TextView) MainSession.dialogView(R.id.tv_notice)).getText().toString());
        MainSession.dialogView(R.id.tv_cancel).performClick();
        assertNull(AppRun.nextStarted(main, 200));

        verified(phone, "王明", "110101198001011234");
        main.findViewById(R.id.tv_tab_person).performClick();
        AppRun.idle(500);
        Thread.sleep(1000);
        main.findViewById(R.id.rl_regular_list).performClick();
        Activity list = MainSession.start(main, RegularListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        View own = MainSession.row(rows, "王明");
        assertNotEquals(View.VISIBLE, own.findViewById(R.id.rl_delete).getVisibility());
        assertEquals("默认就诊人", label(rows, "王明"));

        list.findViewById(R.id.btn_add).performClick();
        Activity info = MainSession.start(list, RegularInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("王小红");
        ((EditText) info.findViewById(R.id.et_idcard)).setText("110101201001011226");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13900000161");
        info.findViewById(R.id.btn_save).performClick();
        AppRun.idle(500);
        MainSession.comeBack(list);
        assertEquals("设为默认", label(rows, "王小红"));

        MainSession.row(rows, "王小红").findViewById(R.id.rl_default).performClick();
        AppRun.idle(500);
        assertEquals("默认就诊人", label(rows, "王小红"));
        assertEquals("设为默认", label(rows, "王明"));

        MainSession.row(rows, "王小红").findViewById(R.id.rl_delete).performClick();
        AppRun.idle(200);
        MainSession.dialogView(R.id.tv_confirm).performClick();
        AppRun.idle(500);
        MainSession.comeBack(list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("默认就诊人", label(rows, "王明"));
    }

    /** The verification side: the account holder's name and ID number as real-name verification leaves them. */
    private static void verified(String phone, String name, String certId) {
        synchronized (HospitalApi.STORE) {
            JsonObject patient = HospitalApi.STORE.get("patient", "login_name", phone);
            patient.addProperty("patient_name", name);
            patient.addProperty("cert_id", certId);
            patient.addProperty("isreal", "1");
            for (JsonObject regular : HospitalApi.STORE.where("regular", "patient_id", patient.get("patient_id").getAsString())) {
                regular.addProperty("regular_name", name);
                regular.addProperty("regular_certid", certId);
                regular.addProperty("is_real", "1");
            }
        }
    }

    private static String label(RecyclerView rows, String name) throws Exception {
        return ((TextView) MainSession.row(rows, name).findViewById(R.id.tv_default)).getText().toString();
    }
}
