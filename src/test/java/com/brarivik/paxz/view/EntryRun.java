package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brarivik.hospitalonline.AppRun;

import com.brarivik.paxz.CoreLoginTest;
import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.web.WebHttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the SDK screen tests share: a signed-in user, the H5 page host with its link handler, toasts and dialogs. */
public class EntryRun {

    /** Registers and signs in a new user through the SDK's own SMS sign-up (password abc123). */
    public static ModelUser signIn(String phone) throws Exception {
        return CoreLoginTest.signIn(phone, "abc123");
    }

    /** The texts of every row the list's adapter holds (rows are laid out only when shown). */
    public static String rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            AppRun.texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** Runs the screen until the list holds a row with this text; returns the rows. */
    public static String waitRows(ListView list, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Measure.run(50);
            if (rows(list).contains(text)) {
                return rows(list);
            }
        }
        throw new AssertionError("no " + text + " in " + rows(list));
    }

    /** The list inside a loading list view. */
    public static ListView inner(View loadingList) {
        return loadingList.findViewById(R.id.haiwaiu_loading_listview_lv);
    }

    /** Logs out as the personal centre page does (the login screen would sign the saved user in again). */
    public static void logOut() throws InterruptedException {
        ActivityWeb web = page("/hx/index.html#/personalCenter");
        link(web, "js://paxz:exit_login");
        confirm(web, "DIALOG_TAG_LOGOUT");
        drainStarted();
    }

    /** Forgets the screens started so far, so that the next one found is started by what follows. */
    public static int drainStarted() {
        int count = 0;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    /** Opens the H5 page host on a page of the stand-in, as the SDK opens it. */
    public static ActivityWeb page(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeb.class);
        intent.putExtra("URL", WebHttpRequest.HTTP_BASE_HOST + path);
        return Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
    }

    /** The page sends a link to the app, as its WebView does. */
    public static boolean link(Activity web, int webViewId, String url) throws InterruptedException {
        WebView view = web.findViewById(webViewId);
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        Measure.run(200);
        return handled;
    }

    public static boolean link(ActivityWeb web, String url) throws InterruptedException {
        return link(web, R.id.activity_web_wv, url);
    }

    /** Waits for a toast that holds this text; returns its whole text. */
    public static String toast(String part, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Measure.run(50);
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && text.contains(part)) {
                return text;
            }
        }
        throw new AssertionError("no toast with " + part + ", last: " + ShadowToast.getTextOfLatestToast());
    }

    /** The dialog shown under this tag (nested fragments included), or null. */
    public static DialogFragment dialog(Activity activity, String tag) {
        for (Fragment fragment : Measure.fragments(activity)) {
            if (fragment instanceof DialogFragment && tag.equals(fragment.getTag())) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Confirms the ensure dialog shown under this tag. */
    public static void confirm(Activity activity, String tag) throws InterruptedException {
        DialogFragment shown = dialog(activity, tag);
        if (shown == null) {
            throw new AssertionError("no dialog " + tag);
        }
        AppRun.tap(shown.getView().findViewById(R.id.ensure_dialog_ensure_btn));
        Measure.run(200);
    }

    public static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** An order for a device of the mall, placed on the H5 pages (the stand-in has no route that makes one); returns its id. */
    public static Object order(Object userId) throws Exception {
        Object entity = ((Map<?, ?>) table("entity").get(0)).get("id");
        return insert("order", "userId", userId, "entityId", entity, "orderStatus", "NORMAL",
                "payStatus", "UNPAY", "orderAmount", "99.00", "goodsType", "ENTITY").get("id");
    }

    /** The rows of a table of the health SDK's stand-in, as it keeps them. */
    public static List<?> table(String tableName) throws Exception {
        Method table = Class.forName("stubserver.PaxzApi").getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        return (List<?>) table.invoke(null, tableName);
    }

    /** Stores a row (key, value, ...) in a table of the health SDK's stand-in, as its other side would; returns the row. */
    public static Map<?, ?> insert(String tableName, Object... keyValues) throws Exception {
        Class<?> api = Class.forName("stubserver.PaxzApi");
        Method map = api.getDeclaredMethod("map", Object[].class);
        Method insert = api.getDeclaredMethod("insert", String.class, Map.class);
        map.setAccessible(true);
        insert.setAccessible(true);
        return (Map<?, ?>) insert.invoke(null, tableName, map.invoke(null, (Object) keyValues));
    }
}
