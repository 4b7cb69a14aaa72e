/*
 * Starts ServiceUserDataValidate and ServiceAppVersionCheck the way ActivityEntrance does and
 * wakes them with a connectivity broadcast. The re-login tests sign up through
 * CoreLoginTest.signIn and clear the in-memory session. They then check that the service signs the
 * stored login in again, drops it after a password change elsewhere, picks up the newest stored
 * login on a later network change, and does not hold up the main looper while an earlier request
 * hangs. The version tests set the installed versionName and look for the update broadcasts. Every
 * test uses startAndWake and destroys its service at the end.
 */
package com.brarivik.paxz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.service.ServiceAppVersionCheck;
import com.brarivik.paxz.service.ServiceUserDataValidate;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services ActivityEntrance starts: the silent re-login and the app-version check, woken by the network. */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Test
    public void userDataValidateSignsInAgainOnNetwork() throws Exception {
        ModelUser user = CoreLoginTest.signIn("13700004001", "secret1");
        BaseApplication app = BaseApplication.instance;
        // what a new process starts with: the stored phone and password, no session
        app.setUser(null);
        app.userDataVaildated = false;
        ServiceController<?> service = startAndWake(ServiceUserDataValidate.class, ServiceUserDataValidate.ACTION_START_USER_DATA_VALIDATE);
        AppRun.await("the user signed in again", () -> app.getUser_2() != null);
        // The same id as the user signed up above shows that the stored login was used.
        assertEquals(user.getId(), app.getUser_2().getId());
        assertTrue(app.userDataVaildated);
        service.destroy();
    }

    @Test
    public void userDataValidateDropsARefusedSession() throws Exception {
        ModelUser user = CoreLoginTest.signIn("13700004002", "secret1");
        BaseApplication app = BaseApplication.instance;
        // the password is changed on another phone
        Map<String, String> change = new HashMap<>();
        change.put("userId", String.valueOf(user.getId()));
        // Both passwords are sent as MD5 hashes.
        change.put("oldPassword", ToolsMD5.Md5_32("secret1"));
        change.put("newPassword", ToolsMD5.Md5_32("secret2"));
        assertEquals("SUCC", WebHttpAnalyse.analyseBaseRespData(WebHttpRequest.sendPostWebRequest(
                WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/reviseMobileUserPassword.do", change)).getTransStates());
        // The in-memory user is kept this time, and the service's sign-in with the stored old
        // password is refused.
        app.userDataVaildated = false;
        ServiceController<?> service = startAndWake(ServiceUserDataValidate.class, ServiceUserDataValidate.ACTION_START_USER_DATA_VALIDATE);
        AppRun.await("the session dropped", () -> app.getUser_2() == null);
        // The refusal clears the user, the flag and the stored password, and announces
        // PAXZ_USER_DATA_INVALIDATE.
        assertFalse(app.userDataVaildated);
        assertEquals("", ToolsContext.obtainStringValueByKey(app, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5"));
        assertNotNull(broadcast("PAXZ_USER_DATA_INVALIDATE"));
        service.destroy();
    }

    @Test
    public void userDataValidateSignsInTheLoginStoredAtTheNetworkChange() throws Exception {
        CoreLoginTest.signIn("13700004003", "secret1");
        BaseApplication app = BaseApplication.instance;
        app.setUser(null);
        app.userDataVaildated = false;
        ServiceController<?> service = startAndWake(ServiceUserDataValidate.class, ServiceUserDataValidate.ACTION_START_USER_DATA_VALIDATE);
        AppRun.await("the first user signed in again", () -> app.getUser_2() != null);
        // another user signs in on this phone; the network changes before that session is checked
        ModelUser other = CoreLoginTest.signIn("13700004004", "secret1");
        app.setUser(null);
        app.userDataVaildated = false;
        // The service still runs from the first check; only this new connectivity broadcast starts
        // the second one.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.await("a user signed in again", () -> app.getUser_2() != null);
        // The id must be the second user's, so the service reads the stored login when the network
        // changes, not one it kept from its start.
        assertEquals(other.getId(), app.getUser_2().getId());
        service.destroy();
    }

    @Test
    public void networkChangeDuringTheLoginRequestNeitherWaitsNorDropsTheLogin() throws Exception {
        CoreLoginTest.signIn("13700004005", "secret1");
        BaseApplication app = BaseApplication.instance;
        app.setUser(null);
        app.userDataVaildated = false;
        String server = WebHttpRequest.HTTP_PYTHON_BASE;
        // Backlog 1 on an ephemeral loopback port: the connection is accepted but nothing is ever
        // written back, so the first login request hangs.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // the first login goes to a server that takes the request and does not answer
            WebHttpRequest.HTTP_PYTHON_BASE = "http://127.0.0.1:" + silent.getLocalPort() + "/cs_server";
            ServiceController<?> service = startAndWake(ServiceUserDataValidate.class, ServiceUserDataValidate.ACTION_START_USER_DATA_VALIDATE);
            // Runs the start work on the main looper so that the request goes out before accept
            // waits for it.
            ShadowLooper.idleMainLooper();
            // accept gives up after PATIENCE if the service never connects.
            silent.setSoTimeout((int) AppRun.PATIENCE);
            Socket request = silent.accept();
            // With the base restored, the login after the network change goes to the real server.
            WebHttpRequest.HTTP_PYTHON_BASE = server;
            // A daemon timer cannot keep the JVM alive; closing the accepted socket is what ends
            // the hung request.
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        request.close(); // the connection drops after 3 s
                    } catch (IOException ignored) {
                    }
                }
            }, 3000);
            long start = System.currentTimeMillis();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            // The broadcast and its main-looper work must finish in under 2 s, before the 3 s
            // drop, so the receiver cannot be waiting on the hung request.
            assertTrue("the screen waited for the login request", System.currentTimeMillis() - start < 2000);
            AppRun.await("signed in by the login after the network change", () -> app.getUser_2() != null);
            // The stored password is still there, so the dropped first request did not count as a
            // refusal.
            assertNotEquals("", ToolsContext.obtainStringValueByKey(app, "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5"));
            service.destroy();
        } finally {
            // HTTP_PYTHON_BASE is static, so it is restored even when an assertion fails.
            WebHttpRequest.HTTP_PYTHON_BASE = server;
        }
    }

    @Test
    public void appVersionCheckAnnouncesAForcedUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an installed SDK app older than the server's 1.9.0 by its minor number
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.8.2";
        ServiceController<?> service = startAndWake(ServiceAppVersionCheck.class, ServiceAppVersionCheck.ACTION_START_APP_VERSION_CHECK);
        AppRun.await("the forced-update broadcast", () -> broadcast("PAXZ_APP_MUST_UPDATE") != null);
        // readIntent rebuilds the ModelApp that the broadcast carries, and its latest version is
        // the server's 1.9.0.
        assertEquals("1.9.0", ModelApp.readIntent(broadcast("PAXZ_APP_MUST_UPDATE")).getLastestVersion());
        // Only the forced broadcast is sent, not the optional one.
        assertNull(broadcast("PAXZ_APP_CAN_UPDATE"));
        service.destroy();
    }

    @Test
    public void appVersionCheckLeavesANewerAppAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an installed SDK app a major version ahead of the server's 1.9.0, with a lower minor number
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
        ServiceController<?> service = startAndWake(ServiceAppVersionCheck.class, ServiceAppVersionCheck.ACTION_START_APP_VERSION_CHECK);
        Field failed = ServiceAppVersionCheck.class.getDeclaredField("getAppVersionFailed");  // cleared once a reply is handled
        failed.setAccessible(true);
        // No broadcast comes for a newer app, so the test waits on the flag instead, read by
        // reflection from the running service.
        AppRun.await("the version reply", () -> !failed.getBoolean(service.get()));
        // A major version ahead counts as newer despite the lower minor number (0 against 9), so
        // neither update is announced.
        assertNull(broadcast("PAXZ_APP_MUST_UPDATE"));
        assertNull(broadcast("PAXZ_APP_CAN_UPDATE"));
        service.destroy();
    }

    /** Starts the service as ActivityEntrance does, then the system reports the network (sticky on a device). */
    static ServiceController<?> startAndWake(Class<? extends android.app.Service> service, String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create and then startCommand with flags 0 and start id 1 delivers the action intent to
        // the service.
        ServiceController<?> started = Robolectric.buildService(service, new Intent(app, service).setAction(action)).create().startCommand(0, 1);
        // the phone is on Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName"); // the shadow leaves the name the services read unset
        typeName.setAccessible(true);
        typeName.set(wifi, "WIFI");
        // The connectivity shadow reports this Wi-Fi info as the active network before the
        // broadcast wakes the services.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Sent after the active network is set, so receivers that read it see Wi-Fi.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return started;
    }

    static Intent broadcast(String action) {
        // Goes through the broadcasts sent in this application in the order sent and returns the
        // first with the action, or null.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
