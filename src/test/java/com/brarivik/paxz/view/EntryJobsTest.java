package com.brarivik.paxz.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.bdpush.BDPushMsgReceiver;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.widget.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import stubserver.PaxzApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's entry: welcome and guide, web login, home dashboard, all functions, update, re-login, push. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Builds a complete user JSON in which the phone fills both mobilePhone and userName and the
     * id is fixed at 990001; only the phone varies between tests.
     */
    static String userJson(String phone) {
        return "{\"id\":990001,\"mobilePhone\":\"" + phone + "\",\"email\":\"\",\"userName\":\"" + phone + "\","
                + "\"password\":\"e9a5b934db6905019371cfe0d9a9ede8\",\"realName\":\"张三\",\"nickName\":\"张三\",\"sex\":\"M\","
                + "\"idCard\":\"\",\"birthday\":\"1980-01-01\",\"headImg\":\"\",\"area\":\"\",\"height\":\"170\",\"weight\":\"65\","
                + "\"personalSign\":\"\",\"phone\":\"\",\"wxOpenId\":\"\",\"qqOpenId\":\"\",\"qq\":\"\",\"insertBy\":\"APP\","
                + "\"updateTime\":0,\"sortOrder\":0,\"state\":1,\"insertTime\":0,\"updateBy\":\"\",\"bmi\":\"22.5\"}";
    }

    @Test
    public void welcomeGuideThenWebLoginThenSavedUserEntersHome() throws Exception {
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        // Advances the main looper by 1.3 s, so anything the welcome screen posted for that span
        // runs before the guide button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        View guide = welcome.findViewById(R.id.fragment_welcome_guide_enter_app_btn);
        assertNotNull("no first-run guide", guide);
        ViewPager pages = welcome.findViewById(R.id.fragment_welcome_guide_vp);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1); // swiped to the last page, which shows the button
        Measure.run(200);
        AppRun.tap(guide);
        Intent page = AppRun.nextStarted(welcome, AppRun.PATIENCE);
        assertEquals(ActivityWeb.class.getName(), target(page));
        // The login page must be the web screen with a URL extra ending in the login route.
        assertTrue(page.getStringExtra("URL").endsWith("/hx/index.html#/login"));

        ActivityWeb login = Robolectric.buildActivity(ActivityWeb.class, page).setup().get();
        // EntryRun.link must report the link as handled; the user JSON is URL-encoded so that its
        // quotes and braces survive the query string.
        assertTrue(EntryRun.link(login, "js://paxz:index?userInfo=" + URLEncoder.encode(userJson("13700012001"), "UTF-8")));
        Intent home = AppRun.nextStarted(login, AppRun.PATIENCE);
        assertEquals(ActivityEntrance.class.getName(), target(home));
        assertEquals("13700012001", BaseApplication.instance.getUser_2().getMobilePhone());

        // This second welcome finds the user saved by the web login above, so it skips the guide
        // and goes home.
        Activity again = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent next = AppRun.nextStarted(again, AppRun.PATIENCE);
        assertEquals("saved user goes straight home", ActivityEntrance.class.getName(), target(next));
    }

    /** A user that the page sends without the fields left empty (no e-mail, no QQ) signs in too. */
    @Test
    public void webLoginWithoutEmptyFieldsEntersHome() throws Exception {
        ActivityWeb login = EntryRun.page("/hx/index.html#/login");
        // Each removal includes the trailing comma, so the JSON stays valid without the email and
        // qq pairs.
        String user = userJson("13700012007").replace("\"email\":\"\",", "").replace("\"qq\":\"\",", "");
        assertTrue(EntryRun.link(login, "js://paxz:index?userInfo=" + URLEncoder.encode(user, "UTF-8")));
        assertEquals(ActivityEntrance.class.getName(), target(AppRun.nextStarted(login, AppRun.PATIENCE)));
        assertEquals("13700012007", BaseApplication.instance.getUser_2().getMobilePhone());
    }

    @Test
    public void homeTilesAndLinksOpenTheirScreens() throws Exception {
        EntryRun.signIn("13700012002");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        Measure.run(1000);
        List<String> opened = new ArrayList<>();
        ViewGroup tiles = home.findViewById(R.id.fragment_home_test_parent_ll);
        // Each tile is tapped and followed by one nextStarted. A tile that opens nothing records
        // null, and the checks below only need the three screens to appear somewhere in the list.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            AppRun.tap(tiles.getChildAt(i));
            Intent next = AppRun.nextStarted(home, AppRun.PATIENCE);
            opened.add(next == null ? null : next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(com.brarivik.paxz.view.heart.ActivityHeartSingle.class.getName()));
        assertTrue(opened.toString(), opened.contains(com.brarivik.paxz.view.xy.ActivityXyManage.class.getName()));
        assertTrue(opened.toString(), opened.contains(ActivityAllFunc.class.getName()));

        AppRun.tap(home.findViewById(R.id.fragment_home_word_explain_rl));
        Intent explain = AppRun.nextStarted(home, AppRun.PATIENCE);
        assertEquals(ActivityWeb.class.getName(), target(explain));
        assertTrue(explain.getStringExtra("URL").endsWith("#/explainList"));
    }

    @Test
    public void allFunctionsReorderIsSavedOnHome() throws Exception {
        EntryRun.signIn("13700012003");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        Measure.run(500);
        AppRun.tap(home.findViewById(R.id.fragment_home_manage_more));
        // The request is taken as a for-result start so that its intent can be handed back to
        // receiveResult below.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(asked);
        ActivityAllFunc all = Robolectric.buildActivity(ActivityAllFunc.class, asked.intent).setup().visible().get();
        View root = all.getWindow().getDecorView();
        // Measures and lays out at 720x1280 so the grid's children get real positions; without
        // layout, the drag target's coordinates would all be zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        DragGridView grid = all.findViewById(R.id.all_func_dragGridView);
        String first = label(grid.getChildAt(0));
        String second = label(grid.getChildAt(1));
        // The long click on item 0 starts the drag, the move to the centre of child 1 carries it
        // there, and the up event drops it. For example, a child at left 240 and width 240 gives x
        // = 360.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View to = grid.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Measure.run(100);

        AppRun.tap(all.findViewById(R.id.haiwaiu_app_title_right_btn));
        Measure.run(200);
        // Saving asks for confirmation, and answering it is what sets RESULT_OK with the new
        // order.
        Measure.answer(all, "确认");
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        // "newData" holds the new order as maps keyed "item_text"; after the drag the first two
        // entries must be swapped.
        List<HashMap<String, Object>> order = (List<HashMap<String, Object>>) shadowOf(all).getResultIntent().getSerializableExtra("newData");
        assertEquals(second, order.get(0).get("item_text"));
        assertEquals(first, order.get(1).get("item_text"));

        // Feeding the result back to home with the original request intent makes home save the
        // order under KEY_HOME_MANAGE_SEQUENCE.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        Measure.run(200);
        String saved = ToolsContext.obtainStringValueByKey(home, "FILE_NAME_USER", "KEY_HOME_MANAGE_SEQUENCE");
        assertTrue(saved, saved.indexOf(second) < saved.indexOf(first));
    }

    /**
     * Returns the first text found in the grid item, used as its label.
     */
    static String label(View item) {
        List<String> texts = AppRun.texts(item, new ArrayList<String>());
        return texts.get(0);
    }

    /** The version check's broadcast reaches the home screen; returns the offer it shows, with the package published. */
    static View offerUpdate(ActivityEntrance home, String action, ModelApp app, byte[] apk) throws Exception {
        Intent update = new Intent(action);
        // ModelApp.saveIntent writes the version data into the broadcast, which the update offer
        // then displays.
        app.saveIntent(update);
        home.sendBroadcast(update);
        // The offer appears as the fragment tagged "FragmentUpdate" once the broadcast has been
        // handled.
        AppRun.await("the update offer", () -> home.getSupportFragmentManager().findFragmentByTag("FragmentUpdate") != null);
        Measure.run(200);
        // the package's fixed address is reached through the JVM's proxy setting, pointed at the stand-in
        PaxzApi.publishApk(apk);
        URI server = URI.create(AppRun.server());
        // These system properties stay set in the JVM after this method returns, so later HTTP in
        // the same run also goes through that host and port.
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return home.getSupportFragmentManager().findFragmentByTag("FragmentUpdate").getView();
    }

    @Test
    public void updateOfferedAndInvalidUserForcedToLogInAgain() throws Exception {
        EntryRun.signIn("13700012004");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        Measure.run(500);
        ModelApp app = new ModelApp();
        app.setLastestVersion("1.9.0");
        app.setFileName("paxz.apk");
        app.setFileSize("12M");
        app.setUpdateSign("修复问题");
        // Random with seed 3 fills the 9000 bytes, and the downloaded file must match them byte
        // for byte.
        byte[] apk = new byte[9000];
        new Random(3).nextBytes(apk);
        View offer = offerUpdate(home, "PAXZ_APP_MUST_UPDATE", app, apk);
        String texts = AppRun.texts(offer, new ArrayList<String>()).toString();
        assertTrue(texts, texts.contains("1.9.0") && texts.contains("12M") && texts.contains("修复问题"));
        AppRun.tap(offer.findViewById(R.id.dialog_fragment_app_update_ensure_btn));
        Intent install = AppRun.nextStarted(home, AppRun.PATIENCE);
        assertNotNull("the download was not handed to the installer", install);
        // The installer is recognised by the package-archive MIME type on the started intent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(ToolsFileOperation.obtainAppRootPath(), "paxz.apk").toPath()));

        // This broadcast must make home ask the user to log in again; confirming the dialog opens
        // the web login screen.
        home.sendBroadcast(new Intent("PAXZ_USER_DATA_INVALIDATE"));
        AppRun.await("the ask to log in again", () -> EntryRun.dialog(home, "DIALOG_TAG_USER_INFO_INVALIDATE") != null);
        assertTrue(Measure.dialogTexts(home).contains("请重新登录"));
        AppRun.tap(EntryRun.dialog(home, "DIALOG_TAG_USER_INFO_INVALIDATE").getView().findViewById(R.id.dialog_toast_ensure_btn));
        Intent login = AppRun.nextStarted(home, AppRun.PATIENCE);
        assertEquals(ActivityWeb.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void updateCancelledBeforeTheReplyDownloadsNothing() throws Exception {
        EntryRun.signIn("13700012006");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        Measure.run(500);
        ModelApp app = new ModelApp();
        app.setLastestVersion("1.9.0");
        app.setFileName("paxz-later.apk");
        // This uses the optional PAXZ_APP_CAN_UPDATE action, unlike the must-update action in the
        // test above.
        View offer = offerUpdate(home, "PAXZ_APP_CAN_UPDATE", app, new byte[9000]);
        AppRun.tap(offer.findViewById(R.id.dialog_fragment_app_update_ensure_btn));
        // Cancel is tapped straight after ensure, before the download reply, so no installer may
        // start within 3 s and no file may be written.
        AppRun.tap(offer.findViewById(R.id.dialog_fragment_app_update_cancel_btn));
        assertNull("the cancelled download went to the installer", AppRun.nextStarted(home, 3000));
        assertFalse(new File(ToolsFileOperation.obtainAppRootPath(), "paxz-later.apk").exists());
    }

    @Test
    public void pushMessagesOpenTheirScreens() throws Exception {
        Object id = EntryRun.signIn("13700012005").getId();
        Context context = RuntimeEnvironment.getApplication();
        BDPushMsgReceiver receiver = new BDPushMsgReceiver();
        // Pairs each msgType with the simple class name of the screen its notification must open;
        // matching with endsWith("." + name) ignores the package.
        String[][] cases = {{"NEW_FRIEND_REQ", "ActivityUserMsg"}, {"CHAT_MSG", "ActivityDoctorDetail"},
                {"APP_HELPER_MSG", "ActivityAppHelper"}, {"NOTIFY_MSG", "ActivityWeb"}};
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String[] c : cases) {
            // Each message is counted against the total just before it and must add exactly one
            // notification.
            int before = shadowOf(manager).getAllNotifications().size();
            receiver.onMessage(context, "{\"msgType\":\"" + c[0] + "\",\"receiverId\":\"" + id + "\",\"id\":\"7\",\"title\":\"标题" + c[0] + "\"}", null);
            Measure.run(100);
            List<Notification> all = shadowOf(manager).getAllNotifications();
            assertEquals(c[0], before + 1, all.size());
            boolean found = false;
            for (Notification n : all) {
                Intent opens = shadowOf(n.contentIntent).getSavedIntent();
                // A notification counts when its text is the message title and its intent targets
                // the expected screen; any one match is enough.
                found |= ("标题" + c[0]).contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))
                        && opens.getComponent().getClassName().endsWith("." + c[1]);
            }
            assertTrue(c[0] + " does not open " + c[1], found);
        }
        // receiverId "1" is not the signed-in user. The total must stay at cases.length (4), which
        // assumes no notifications existed before the loop.
        receiver.onMessage(context, "{\"msgType\":\"NOTIFY_MSG\",\"receiverId\":\"1\",\"id\":\"8\",\"title\":\"别人的\"}", null);
        Measure.run(100);
        assertEquals("another user's message shown", cases.length, shadowOf(manager).getAllNotifications().size());
    }
}
