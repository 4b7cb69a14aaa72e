/*
 * Checks under Robolectric that creating the application starts the SDK. The application object
 * must be published as BaseApplication.instance, the app root and image-loader directories must
 * exist, the image loader must be initialised, and both web base URLs must sit under the server
 * address from AppRun.server(). The first service started must be the medication-reminder service.
 */
package com.brarivik.paxz;

import android.app.Application;
import android.content.Intent;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.service.ServiceDrugManage;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.web.WebHttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health SDK's start inside the hospital app (MyApp extends BaseApplication). */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void appStartRunsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame requires the very object Robolectric created to be stored, so an equal but
        // separate instance would fail.
        assertSame(app, BaseApplication.instance);
        assertTrue(new File(ToolsFileOperation.obtainAppRootPath()).isDirectory());
        assertTrue(new File(ToolsFileOperation.obtainAppImageLoaderRootPath()).isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        // the host setting moved every paxz base to the backend stand-in
        assertEquals(AppRun.server() + "/cs_server", WebHttpRequest.HTTP_PYTHON_BASE);
        assertEquals(AppRun.server() + "/paxz_soa", WebHttpRequest.HTTP_BASE_URL);
        // the keep-alive's work: the medication-reminder service
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceDrugManage.class.getName(), started.getComponent().getClassName());
    }
}
