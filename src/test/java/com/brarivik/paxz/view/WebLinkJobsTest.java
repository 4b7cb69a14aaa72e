package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.web.WebHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the H5 pages ask of the app through their links: pay, share, dial, open screens, log out. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkJobsTest {

    @Test
    public void orderPaidByAlipayOrWechatStaysUnpaid() throws Exception {
        // A real order is created for the user so the pay links carry an existing order id.
        Object orderId = EntryRun.order(EntryRun.signIn("13700013001").getId());
        ActivityWeb web = EntryRun.page("/hx/index.html#/orderDetail");
        // link returns true when the app handled the link, which both schemes must do.
        assertTrue(EntryRun.link(web, "js://paxz:alipay?orderid=" + orderId));
        EntryRun.toast("支付未成功", AppRun.PATIENCE);
        assertTrue(EntryRun.link(web, "http://paxz:wxpay?orderid=" + orderId));
        // The second pay link ends in the not-installed dialog rather than a toast.
        AppRun.await("WeChat Pay asking for WeChat", () -> EntryRun.dialog(web, "TAG_DIALOG_WX_NOT_INSTALL") != null);
    }

    @Test
    public void shareCopiesTheDownloadLink() throws Exception {
        EntryRun.signIn("13700013002");
        ActivityWeb web = EntryRun.page("/hx/index.html#/personalCenter");
        EntryRun.link(web, "js://paxz:share_content");
        // The share link opens its dialog under this tag; its copy entry is tapped once the dialog
        // is shown.
        DialogFragment share = EntryRun.dialog(web, "DialogShareTag");
        assertNotNull(share);
        Measure.run(100);
        AppRun.tap(share.getView().findViewById(R.id.dialog_share_copy_link_textview));
        EntryRun.toast("复制到剪切板", AppRun.PATIENCE);
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must begin with the server address, as a download link from this server
        // would.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith(AppRun.server()));
    }

    @Test
    public void pageLinksDialAndOpenScreens() throws Exception {
        EntryRun.signIn("13700013003");
        ActivityWeb web = EntryRun.page("/hx/index.html#/personalCenter");
        EntryRun.link(web, "http://paxz:tel?phone=10086");
        // Dialling asks first; only after the confirm does the dial Intent start.
        EntryRun.confirm(web, "DIALOG_TAG_ENSURE_DIAL");
        Intent dial = AppRun.nextStarted(web, AppRun.PATIENCE);
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Each screen link starts exactly one activity, and nextStarted takes them in order, so
        // the two checks must stay in this sequence.
        EntryRun.link(web, "http://paxz:user_data");
        assertEquals(ActivityUserData.class.getName(), AppRun.nextStarted(web, AppRun.PATIENCE).getComponent().getClassName());
        EntryRun.link(web, "http://paxz:user_address");
        assertEquals(ActivityUserAddress.class.getName(), AppRun.nextStarted(web, AppRun.PATIENCE).getComponent().getClassName());
        // the page closes after a successful exit and tells its opener so
        assertTrue(EntryRun.link(web, "http://paxz:exit_succ"));
        assertTrue(web.isFinishing());
        // The result code is 200, not RESULT_OK, and is what the opener receives.
        assertEquals(200, shadowOf(web).getResultCode());
    }

    @Test
    public void pageFileInputTakesAPictureFromTheGallery() throws Exception {
        EntryRun.signIn("13700013006");
        ActivityWeb web = EntryRun.page("/hx/index.html#/personalCenter");
        WebView view = web.findViewById(R.id.activity_web_wv);
        List<Uri[]> chosen = new ArrayList<>();
        // the page's file input, as the WebView of Android 5 and later asks for it
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::add, null));
        Measure.run(100);
        // Row 0 of the picture choice dialog is the gallery entry.
        AppRun.tapRow((ListView) EntryRun.dialog(web, "PicChooseTag").getView().findViewById(R.id.dialog_select_lv), 0); // 相册选择
        ShadowActivity.IntentForResult gallery = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked Uri arrives as the result's data; the page's callback must get it once, as a
        // one-element array.
        shadowOf(web).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[]{picture}, chosen.get(0));
    }

    @Test
    public void logOutFromThePageBackToLogin() throws Exception {
        EntryRun.signIn("13700013004");
        ActivityWeb web = EntryRun.page("/hx/index.html#/personalCenter");
        EntryRun.link(web, "js://paxz:exit_login");
        EntryRun.confirm(web, "DIALOG_TAG_LOGOUT");
        Intent login = AppRun.nextStarted(web, AppRun.PATIENCE);
        // Logging out reopens ActivityWeb on the login route and leaves no stored local user.
        assertEquals(ActivityWeb.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("URL").contains("#/login"));
        assertNull(ToolsLocalUserData.readLocalUserData(BaseApplication.instance));
    }

    @Test
    public void pageOpenedAgainLoadsTheNewAddress() throws Exception {
        EntryRun.signIn("13700013005");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class)
                .putExtra("URL", WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/personalCenter");
        // setup runs the whole start sequence for the first URL before the new Intent is
        // delivered.
        ActivityController<ActivityWeb> page = Robolectric.buildActivity(ActivityWeb.class, first).setup();
        String orders = WebHttpRequest.HTTP_BASE_HOST + "/hx/index.html#/orderDetail";
        // newIntent sends the second URL to the same instance; the last loaded URL must be the new
        // one, so the activity reloads on a new Intent.
        page.newIntent(new Intent(first).putExtra("URL", orders));
        assertEquals(orders, shadowOf((WebView) page.get().findViewById(R.id.activity_web_wv)).getLastLoadedUrl());
    }
}
