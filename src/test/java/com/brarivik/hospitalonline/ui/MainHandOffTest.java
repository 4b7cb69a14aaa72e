/*
 * Checks that each tile of the home screen's two grids starts the expected next screen. Each test
 * signs a new phone number in through MainSession.signIn and finds a tile's row in the
 * RecyclerView by its shown text, scrolling and waiting if needed. It taps the row and compares
 * the class of the Intent the main screen starts next. The @After method ends every screen the
 * test built, so none of them keeps taking app events in the next test.
 */
package com.brarivik.hospitalonline.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.paxz.view.ActivityAllFunc;
import com.brarivik.paxz.view.ActivityHealthTrend;
import com.brarivik.paxz.view.ActivityHeartRate;
import com.brarivik.paxz.view.ActivityWeb;
import com.brarivik.paxz.view.heart.ActivityHeartSingle;
import com.brarivik.paxz.view.xt.ActivityXtManage;
import com.brarivik.paxz.view.xueyang.ActivityXuyeyangManage;
import com.brarivik.paxz.view.xy.ActivityXyManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home grids hand off to the health SDK's screens, the fetal doppler and the health web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainHandOffTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void healthTestGridOpensMeasurementScreens() throws Exception {
        MainActivity main = MainSession.signIn("13800000251");
        RecyclerView grid = main.findViewById(R.id.rv_health_test);
        // Each pair is a tile's shown text and the screen class it must start. The text is also
        // the assertion message, so a failure names the tile.
        String[][] tiles = {{"单导心电", ActivityHeartSingle.class.getName()}, {"十二导心电", ActivityHeartRate.class.getName()},
                {"血压管理", ActivityXyManage.class.getName()}, {"血糖管理", ActivityXtManage.class.getName()},
                {"血氧管理", ActivityXuyeyangManage.class.getName()}, {"更多设备", ActivityAllFunc.class.getName()}};
        for (String[] tile : tiles) {
            AppRun.tap(MainSession.row(grid, tile[0]));
            // MainSession.next waits up to AppRun.PATIENCE and fails with "nothing started" before
            // any class names are compared.
            assertEquals(tile[0], tile[1], MainSession.next(main));
        }
        AppRun.tap(MainSession.row(grid, "胎心管理"));
        String doppler = MainSession.next(main);
        // Only the package prefix of the doppler screen is checked, so any class under it passes.
        assertTrue(doppler, doppler.startsWith("com.taltavel.doppler."));
    }

    @Test
    public void healthManageGridOpensFileRecordsAndTrend() throws Exception {
        MainActivity main = MainSession.signIn("13800000261");
        RecyclerView grid = main.findViewById(R.id.rv_health_manage);
        // All three record tiles start the same web screen and differ only in the URL extra. Only
        // its route suffix is checked, which leaves the host part free.
        String[][] pages = {{"健康档案", "/hx/index.html#/personalFiles"}, {"健康记录", "/hx/index.html#/healthRecord"},
                {"用药管理", "/hx/index.html#/medicineRecord"}};
        for (String[] page : pages) {
            AppRun.tap(MainSession.row(grid, page[0]));
            Intent web = AppRun.nextStarted(main, AppRun.PATIENCE);
            assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
            // The URL is the assertion message, so a mismatch prints the full address that was
            // started.
            assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").endsWith(page[1]));
        }
        AppRun.tap(MainSession.row(grid, "健康趋势"));
        assertEquals(ActivityHealthTrend.class.getName(), MainSession.next(main));
    }
}
