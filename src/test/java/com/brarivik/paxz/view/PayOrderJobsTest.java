/*
 * Checks the user's order list and the mall screen by driving them under Robolectric. The first
 * test puts an unpaid order for a newly signed-in user straight into the backend table. It then
 * opens the order list and taps each row button in turn: pay, detail, cancel and delete. Each step
 * checks the activity started, the dialog confirmed or the status text shown. The second test
 * opens the mall from the glucose manage screen and checks that its device list opens an
 * introduction page.
 */
package com.brarivik.paxz.view;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUserOrder;
import com.brarivik.paxz.view.xt.ActivityXtManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mall and the user's orders: devices listed and opened, unpaid orders paid, shown, cancelled and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderJobsTest {

    /** The row of the order with this id as the list shows it, or null. */
    static View orderRow(ListView list, Object orderId) throws InterruptedException {
        // Matches by the string form of the id, so a numeric id and its text compare equal; for
        // example, order 5 matches an item whose id reads "5". Items that are not orders are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ModelUserOrder && String.valueOf(orderId).equals(String.valueOf(((ModelUserOrder) item).getId()))) {
                return AppRun.row(list, i);
            }
        }
        // Returning null lets the delete step poll until the row is gone.
        return null;
    }

    @Test
    public void orderPaidShownCancelledAndDeleted() throws Exception {
        // The order is stored before the screen is built, so the list's first load already holds
        // it.
        Object order = EntryRun.order(EntryRun.signIn("13700017001").getId());
        ActivityUserOrder orders = Robolectric.buildActivity(ActivityUserOrder.class).setup().get();
        ListView list = orders.findViewById(R.id.haiwaiu_loading_listview_lv);
        EntryRun.waitRows(list, "待付款", AppRun.PATIENCE);

        // The row is looked up again before each tap, so each tap reaches the row bound to the
        // list's current data.
        AppRun.tap(orderRow(list, order).findViewById(R.id.list_item_user_order_entity_pay_tv));
        Intent pay = AppRun.nextStarted(orders, AppRun.PATIENCE);
        assertEquals(ActivityWeb.class.getName(), pay.getComponent().getClassName());
        AppRun.tap(orderRow(list, order).findViewById(R.id.list_item_user_order_entity_ll));
        Intent detail = AppRun.nextStarted(orders, AppRun.PATIENCE);
        assertTrue(detail.getStringExtra("URL"), detail.getStringExtra("URL").contains("orderId=" + order));

        AppRun.tap(orderRow(list, order).findViewById(R.id.list_item_user_order_entity_cancel_tv));
        Measure.run(200);
        EntryRun.confirm(orders, "DIALOG_TAG_CANCEL_ORDER");
        // Cancelling keeps the row and turns its status to closed, which is why the delete step
        // can still find it.
        EntryRun.waitRows(list, "交易关闭", AppRun.PATIENCE);

        AppRun.tap(orderRow(list, order).findViewById(R.id.list_item_user_order_entity_delete_tv));
        Measure.run(200);
        EntryRun.confirm(orders, "DIALOG_TAG_DELETE_ORDER");
        AppRun.await("the order deleted", () -> orderRow(list, order) == null);
    }

    @Test
    public void mallListsDevicesAndOpensOne() throws Exception {
        EntryRun.signIn("13700017002");
        ActivityXtManage glucose = Robolectric.buildActivity(ActivityXtManage.class).setup().get();
        glucose.showEntityMallFragment();
        // The mall fragment is looked up by tag until it is attached.
        AppRun.await("the mall", () -> EntryRun.fragment(glucose, "FragmentEntityMall") != null);
        ListView devices = EntryRun.fragment(glucose, "FragmentEntityMall").getView().findViewById(R.id.haiwaiu_loading_listview_lv);
        AppRun.await("the devices listed", () -> devices.getAdapter() != null && devices.getAdapter().getCount() >= 3);
        assertEquals(3, devices.getAdapter().getCount());
        AppRun.tapRow(devices, 0);
        Intent page = AppRun.nextStarted(glucose, AppRun.PATIENCE);
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("queryMobileEntityIntroduceMV.do?entityId="));
    }
}
