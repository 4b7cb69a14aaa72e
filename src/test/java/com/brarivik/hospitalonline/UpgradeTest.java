/*
 * Checks both sides of the version check against HospitalApi's store. The first test publishes
 * version 201911060 with 20000 random bytes as its package, signs in, runs the CheckUpgradeService
 * that the main screen asks for, and follows the upgrade screen through download to the install
 * intent, comparing the saved file byte for byte. The second test publishes nothing and expects
 * the 我的 tab's upgrade row to report the app as current. The @After hook withdraws the published
 * version under the store's lock, so it cannot leak into the other test, then closes every screen.
 */
package com.brarivik.hospitalonline;

import android.content.Intent;
import android.widget.ProgressBar;

import com.brarivik.hospitalonline.service.CheckUpgradeService;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.UpgradeActivity;
import com.brarivik.hospitalonline.utils.FileUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stubserver.HospitalApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server opens the upgrade screen, which downloads the package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The version entry published by the first test; it stays null in the second.
     */
    private JsonObject version;

    @After
    public void withdrawVersion() {
        synchronized (HospitalApi.STORE) {
            HospitalApi.STORE.remove("version", version);
        }
        AccountRun.closeAll();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // A fixed seed gives the same 20000 bytes on every run.
        byte[] apk = new byte[20000];
        new Random(7).nextBytes(apk);
        version = HospitalApi.publishVersion(201911060, "0", "修复已知问题", apk);
        AccountRun.signIn("13766000301", "123456");
        MainActivity main = AccountRun.mainScreen();

        // the main screen starts the check; the system runs the service it names
        Intent check;
        // Started services are taken from the queue one by one until the upgrade check turns up;
        // running out of them fails the test.
        do {
            check = shadowOf(main.getApplication()).getNextStartedService();
            assertNotNull("the main screen started no upgrade check", check);
        } while (!CheckUpgradeService.class.getName().equals(check.getComponent().getClassName()));
        // Robolectric does not run a started service by itself, so the test creates it with the
        // captured intent and delivers one start command (flags 0, startId 1).
        Robolectric.buildService(CheckUpgradeService.class, check).create().startCommand(0, 1);
        Intent next = AppRun.nextStarted(main, AppRun.PATIENCE);
        assertNotNull("no upgrade screen was opened", next);
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());

        UpgradeActivity upgrade = AccountRun.open(next);
        assertTrue(AppRun.texts(upgrade).contains("修复已知问题"));
        // Allows package installs, so the app gets as far as the installer intent.
        shadowOf(upgrade.getPackageManager()).setCanRequestPackageInstalls(true);
        AppRun.tap(upgrade.findViewById(R.id.tv_confirm_button));
        Intent install = AppRun.nextStarted(upgrade, AppRun.PATIENCE);
        assertNotNull("the download was not handed to the installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        ProgressBar progress = upgrade.findViewById(R.id.pg_download);
        // Max and progress both equal to the 20000 bytes show the bar counts bytes and the
        // download ran to its end.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        // The package is saved as hospital_ followed by the version code and .apk under the app's
        // root directory.
        File file = new File(FileUtils.getAppRootDir(MyApp.instance), "hospital_201911060.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** With nothing newer than the app published, the upgrade row of the 我的 tab says it is up to date. */
    @Test
    public void upgradeRowSaysUpToDateWhenNothingIsNewer() throws Exception {
        AccountRun.signIn("13766000302", "123456");
        MainActivity main = AccountRun.mainScreen();
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        // Lets the profile tab lay out, so the upgrade row has a size when tapped.
        AppRun.idle(100);
        AppRun.tap(main.findViewById(R.id.rl_update));
        AppRun.await("the up-to-date toast", () -> "您已经是最新版了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
