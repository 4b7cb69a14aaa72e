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
 * H18: delivery addresses added with the zone picker, made default, edited and deleted; an address without a zone is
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
        main.findViewById(R.id.rl_address).performClick();
        Activity list = MainSession.start(main, AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());

        list.findViewById(R.id.btn_add).performClick();
        Activity info = MainSession.start(list, AddressInfoActivity.class);
        type(info, R.id.et_name, "张三");
        type(info, R.id.et_phone, "13900000001");
        type(info, R.id.et_address_detail, "长安街1号");
        info.findViewById(R.id.btn_save).performClick();
        AppRun.idle(200);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.rl_zone).performClick();
        AppRun.idle(200);
        MainSession.dialogView(R.id.tv_confirm).performClick();
        assertTrue(((TextView) info.findViewById(R.id.tv_zone)).getText().toString().endsWith("东城区"));
        info.findViewById(R.id.rl_default).performClick();
        assertEquals("默认地址", ((TextView) info.findViewById(R.id.tv_default)).getText().toString());
        Thread.sleep(1000);
        info.findViewById(R.id.btn_save).performClick();
        AppRun.idle(500);
        assertEquals("默认地址", defaultLabel(rows, "张三"));

        list.findViewById(R.id.btn_add).performClick();
        info = MainSession.start(list, AddressInfoActivity.class);
        type(info, R.id.et_name, "李四");
        type(info, R.id.et_phone, "13900000002");
        type(info, R.id.et_address_detail, "南京路2号");
        info.findViewById(R.id.rl_zone).performClick();
        AppRun.idle(200);
        MainSession.dialogView(R.id.tv_confirm).performClick();
        info.findViewById(R.id.rl_default).performClick();
        info.findViewById(R.id.btn_save).performClick();
        AppRun.idle(500);
        assertEquals("设为默认", defaultLabel(rows, "张三"));
        assertEquals("默认地址", defaultLabel(rows, "李四"));

        MainSession.row(rows, "张三").findViewById(R.id.rl_default).performClick();
        AppRun.idle(500);
        assertEquals("默认地址", defaultLabel(rows, "张三"));
        assertEquals("设为默认", defaultLabel(rows, "李四"));

        MainSession.row(rows, "李四").findViewById(R.id.rl_edit).performClick();
        info = MainSession.start(list, AddressInfoActivity.class);
        assertEquals("南京路2号", ((EditText) info.findViewById(R.id.et_address_detail)).getText().toString());
        type(info, R.id.et_address_detail, "人民路3号");
        info.findViewById(R.id.btn_save).performClick();
        AppRun.idle(500);
        assertTrue(((TextView) MainSession.row(rows, "李四").findViewById(R.id.tv_address)).getText().toString().endsWith("人民路3号"));

        MainSession.row(rows, "张三").findViewById(R.id.rl_delete).performClick();
        AppRun.idle(200);
        MainSession.dialogView(R.id.tv_confirm).performClick();
        AppRun.idle(500);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("默认地址", defaultLabel(rows, "李四"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String defaultLabel(RecyclerView rows, String name) throws Exception {
        return ((TextView) MainSession.row(rows, name).findViewById(R.id.tv_default)).getText().toString();
    }
}
