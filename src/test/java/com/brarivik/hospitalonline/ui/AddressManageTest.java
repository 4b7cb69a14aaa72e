/*
 * Walks one account's delivery addresses through their whole life on the address list reached from
 * the profile tab. MainSession signs in with a fresh phone number, follows the started screens and
 * dialogs, and checks the list's rows by name and default label; AppRun taps and runs the looper
 * between steps. The @After hook closes the session.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.AddressInfoActivity;
import com.brarivik.hospitalonline.ui.activity.AddressListActivity;
import com.brarivik.hospitalonline.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Delivery addresses added with the zone picker, made default, edited and deleted; an address without a zone is
 * refused, and deleting the default address hands the default to the one left.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void addDefaultEditDelete() throws Exception {
        MainActivity main = MainSession.signIn("13800000181");
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_address));
        Activity list = MainSession.start(main, AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        // A new account starts with no addresses, which the list shows with its empty view.
        AppRun.await("the empty list", () -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        AppRun.tap(list.findViewById(R.id.btn_add));
        Activity info = MainSession.start(list, AddressInfoActivity.class);
        type(info, R.id.et_name, "张三");
        type(info, R.id.et_phone, "13900000001");
        type(info, R.id.et_address_detail, "长安街1号");
        AppRun.tap(info.findViewById(R.id.btn_save));
        AppRun.idle(200);
        // Saving without a zone is refused with a toast before any request.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        AppRun.tap(info.findViewById(R.id.rl_zone));
        AppRun.idle(200);
        // Confirming the zone picker as it opens is enough; the zone text must then end with 东城区.
        AppRun.tap(MainSession.dialogView(R.id.tv_confirm));
        assertTrue(((TextView) info.findViewById(R.id.tv_zone)).getText().toString().endsWith("东城区"));
        AppRun.tap(info.findViewById(R.id.rl_default));
        assertEquals("默认地址", ((TextView) info.findViewById(R.id.tv_default)).getText().toString());
        // A second of real time passes before this save button, already tapped once above, is
        // tapped again.
        Thread.sleep(1000);
        AppRun.tap(info.findViewById(R.id.btn_save));
        MainSession.rowShows(rows, "张三", R.id.tv_default, "默认地址");

        AppRun.tap(list.findViewById(R.id.btn_add));
        info = MainSession.start(list, AddressInfoActivity.class);
        type(info, R.id.et_name, "李四");
        type(info, R.id.et_phone, "13900000002");
        type(info, R.id.et_address_detail, "南京路2号");
        AppRun.tap(info.findViewById(R.id.rl_zone));
        AppRun.idle(200);
        AppRun.tap(MainSession.dialogView(R.id.tv_confirm));
        AppRun.tap(info.findViewById(R.id.rl_default));
        AppRun.tap(info.findViewById(R.id.btn_save));
        // Saving a second address as default takes the default from the first: 张三's row now offers
        // 设为默认.
        MainSession.rowShows(rows, "张三", R.id.tv_default, "设为默认");
        MainSession.rowShows(rows, "李四", R.id.tv_default, "默认地址");

        // Tapping a row's own default control moves the default back, and the other row loses it.
        AppRun.tap(MainSession.row(rows, "张三").findViewById(R.id.rl_default));
        MainSession.rowShows(rows, "张三", R.id.tv_default, "默认地址");
        MainSession.rowShows(rows, "李四", R.id.tv_default, "设为默认");

        AppRun.tap(MainSession.row(rows, "李四").findViewById(R.id.rl_edit));
        info = MainSession.start(list, AddressInfoActivity.class);
        // The edit screen opens filled with the stored address.
        assertEquals("南京路2号", ((EditText) info.findViewById(R.id.et_address_detail)).getText().toString());
        type(info, R.id.et_address_detail, "人民路3号");
        AppRun.tap(info.findViewById(R.id.btn_save));
        // The list refreshes only after the save reply, so the looper runs until the new street
        // appears.
        AppRun.await("the edited address", () -> MainSession.find(rows, "人民路3号") != null);
        assertTrue(((TextView) MainSession.row(rows, "李四").findViewById(R.id.tv_address)).getText().toString().endsWith("人民路3号"));

        AppRun.tap(MainSession.row(rows, "张三").findViewById(R.id.rl_delete));
        AppRun.idle(200);
        // Deletion goes through a confirmation dialog.
        AppRun.tap(MainSession.dialogView(R.id.tv_confirm));
        AppRun.await("the deletion", () -> rows.getAdapter().getItemCount() == 1);
        // With the default address gone, the one left becomes the default.
        MainSession.rowShows(rows, "李四", R.id.tv_default, "默认地址");
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
