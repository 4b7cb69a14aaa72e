/*
 * Drives the user's own-data screens end to end under Robolectric, each test first signing in with
 * a phone number no other test here uses. Results from pickers, the camera and the page's file
 * chooser never come from real activities: the test captures the Intent the screen started, builds
 * or fakes the other side, and hands the result back through the shadow. photo writes a small JPEG
 * wherever the app will look for the camera's output, and listed waits for a list's rows before a
 * test taps one. Checks look at toasts, visible text and the signed-in user held by
 * BaseApplication.
 */
package com.brarivik.paxz.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own data: family members, avatar from the personal centre, profile, addresses, check pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** A photo where the camera was told to put it. */
    static void photo(String path) throws Exception {
        // getParentFile is null for a bare file name, so the path must contain a directory; mkdirs
        // lets the stream open even when the app's image folder does not exist yet.
        new File(path).getParentFile().mkdirs();
        // The content does not matter, only that the file decodes as an image: a solid 64×64
        // bitmap is enough.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // try-with-resources closes the stream, so the JPEG is fully on disk before the test
            // delivers the camera result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The list once its rows are in. */
    static ListView listed(ListView list) throws Exception {
        // Waits for more than one row, not more than zero, because the province and district lists
        // are tapped at index 1, the second row.
        AppRun.await("rows in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void profileNameChanged() throws Exception {
        EntryRun.signIn("13700015001");
        ActivityUserData data = Robolectric.buildActivity(ActivityUserData.class).setup().get();
        Measure.run(100);
        // The real-name row opens a revise fragment inside the same activity, which is then found
        // by its name.
        AppRun.tap(data.findViewById(R.id.activity_user_data_real_name_layout));
        Measure.run(300);
        View form = EntryRun.fragment(data, "FragmentUserReviseRealName").getView();
        ((HaiWaiUClearEditText) form.findViewById(R.id.fragment_user_revise_real_name_real_name_et)).setContent("李四");
        // The toast shows the server accepted the change; the user assertion then proves the
        // in-memory user was updated as well as the screen.
        AppRun.tap(form.findViewById(R.id.fragment_user_revise_real_name_ensure_btn));
        EntryRun.toast("修改成功", AppRun.PATIENCE);
        assertEquals("李四", BaseApplication.instance.getUser_2().getRealName());
        Measure.waitFor(data, "李四", AppRun.PATIENCE);
    }

    @Test
    public void addressAddedWithAreaPicker() throws Exception {
        EntryRun.signIn("13700015002");
        ActivityUserAddress addresses = Robolectric.buildActivity(ActivityUserAddress.class).setup().get();
        Measure.run(500);
        // Adding an address also opens a fragment in place, so the form's views are read from that
        // fragment's view.
        AppRun.tap(addresses.findViewById(R.id.activity_user_address_add_address_layout));
        Measure.run(300);
        View form = EntryRun.fragment(addresses, "FragmentUserAddressDetail").getView();
        ((TextView) form.findViewById(R.id.user_address_detail_fragment_name_et)).setText("张三");
        ((TextView) form.findViewById(R.id.user_address_detail_fragment_phone_et)).setText("13700015002");
        ((TextView) form.findViewById(R.id.user_address_detail_fragment_address_et)).setText("天河路1号");
        // The area field starts ActivityArea for a result; Robolectric does not run it, so the
        // test builds it from the captured Intent.
        AppRun.tap(form.findViewById(R.id.user_address_detail_fragment_area_tv));
        ShadowActivity.IntentForResult asked = shadowOf(addresses).getNextStartedActivityForResult();

        ActivityArea area = Robolectric.buildActivity(ActivityArea.class, asked.intent).setup().get();
        // The row indexes choose province, city and district; the expected text below is those
        // three names joined with no separator, so it depends on the order of the lists the server
        // returns.
        AppRun.tapRow(listed(area.findViewById(R.id.activity_area_province_lv)), 1);
        AppRun.await("the cities", () -> EntryRun.fragment(area, "FragmentAreaCity") != null);
        AppRun.tapRow(listed(EntryRun.fragment(area, "FragmentAreaCity").getView().findViewById(R.id.fragment_area_city_lv)), 0);
        AppRun.await("the districts", () -> EntryRun.fragment(area, "FragmentAreaDistrict") != null);
        AppRun.tapRow(listed(EntryRun.fragment(area, "FragmentAreaDistrict").getView().findViewById(R.id.fragment_area_district_lv)), 1);
        // Picking a district finishes the picker, which is the point where its result code and
        // Intent are set.
        AppRun.await("the area picked", area::isFinishing);
        // Passes the picker's result back by hand so the address form's result handler fills in
        // the area field.
        shadowOf(addresses).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        Measure.run(200);
        String picked = ((TextView) form.findViewById(R.id.user_address_detail_fragment_area_tv)).getText().toString();
        assertEquals("广东省广州市天河区", picked);

        AppRun.tap(form.findViewById(R.id.user_address_detail_fragment_save_btn));
        // Saving returns to the address list, which must show a row holding the street text.
        EntryRun.waitRows((ListView) addresses.findViewById(R.id.activity_user_address_lv), "天河路1号", AppRun.PATIENCE);
    }

    @Test
    public void familyMemberAddedAndCounted() throws Exception {
        EntryRun.signIn("13700015003");
        Measure.run(500);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ActivityAddFamilyUser.class);
        // The add-member form needs the parent user id, read from the HeartRateApi singleton after
        // sign-in.
        add.putExtra("parentUserId", HeartRateApi.getInstance().getParentUserId());
        Activity form = Robolectric.buildActivity(ActivityAddFamilyUser.class, add).setup().get();
        ((EditText) form.findViewById(R.id.activity_app_familyuser_name_et)).setText("王五");
        ((EditText) form.findViewById(R.id.activity_app_familyuser_contact_et)).setText("王五");
        ((EditText) form.findViewById(R.id.activity_app_familyuser_contact_phone_et)).setText("13700015009");
        ((TextView) form.findViewById(R.id.activity_app_familyuser_brithday_tv)).setText("1990-01-01");
        Measure.run(100);
        // The sex choice is tapped after the text fields are set and before save.
        AppRun.tap(form.findViewById(R.id.user_nan));
        AppRun.tap(form.findViewById(R.id.activity_app_familyuser_save_btn));
        // A successful save finishes the form.
        AppRun.await("the member saved", form::isFinishing);

        Intent manage = new Intent(RuntimeEnvironment.getApplication(), ActivityFamilyManage.class);
        manage.putExtra("parentUserId", HeartRateApi.getInstance().getParentUserId());
        // A fresh manage screen loads the members from the server; the account is new, so the
        // count of one can only be the member just added.
        Activity family = Robolectric.buildActivity(ActivityFamilyManage.class, manage).setup().get();
        Measure.waitFor(family, "已添加1人", AppRun.PATIENCE);
        Measure.waitFor(family, "王五", AppRun.PATIENCE);
    }

    @Test
    public void checkPictureUploadedBrowsedAndDeleted() throws Exception {
        // The pictures screen takes the user id as a String extra, hence the conversion of the
        // signed-in user's id.
        String userId = String.valueOf(EntryRun.signIn("13700015004").getId());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityUserCheckPicData.class);
        open.putExtra("userId", userId);
        ActivityUserCheckPicData pictures = Robolectric.buildActivity(ActivityUserCheckPicData.class, open).setup().get();
        Measure.run(1000);
        AppRun.tap(pictures.findViewById(R.id.activity_user_check_pic_data_upload_pic_btn));
        Measure.run(200);
        // The upload button opens a choice list; picking the camera entry starts the capture for a
        // result.
        Measure.select(pictures, "拍摄照片");
        ShadowActivity.IntentForResult camera = shadowOf(pictures).getNextStartedActivityForResult();
        assertNotNull("no camera", camera);
        // The app reads the capture from a fixed temp file under its image root, so the file must
        // exist before the result arrives.
        photo(ToolsFileOperation.obtainAppImageLoaderRootPath() + "PicCameraTempFile.jpg");
        // The data Intent is null, as with a real camera writing to a given file; the app must go
        // by the file alone.
        shadowOf(pictures).receiveResult(camera.intent, Activity.RESULT_OK, null);
        GridView grid = pictures.findViewById(R.id.activity_user_check_pic_data_pic_gv);
        // Waits for at least one picture, then asserts exactly one, so a duplicate upload would
        // fail.
        AppRun.await("the picture uploaded", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());

        // Tapping the thumbnail opens a browser fragment; the delete label on the same grid row
        // then asks for confirmation by dialog tag.
        AppRun.tap(AppRun.row(grid, 0).findViewById(R.id.grid_item_check_pic_img_iv));
        AppRun.await("the picture browser", () -> EntryRun.fragment(pictures, "FragmentPicBrowser") != null);
        AppRun.tap(AppRun.row(grid, 0).findViewById(R.id.grid_item_check_pic_delete_tv));
        Measure.run(200);
        EntryRun.confirm(pictures, "TAG_DIALOG_DELETE_USER_CASE_CHECK_PIC");
        AppRun.await("the picture deleted", () -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void avatarTakenOnThePersonalCentre() throws Exception {
        EntryRun.signIn("13700015005");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        Measure.run(200);
        AppRun.tap(home.findViewById(R.id.entrance_tab_my_iv));
        // Both the WebView and a loaded URL are awaited, since the view may exist before the
        // personal centre page is loaded.
        AppRun.await("the personal centre", () -> home.findViewById(R.id.fragment_web_wv) != null
                && shadowOf((WebView) home.findViewById(R.id.fragment_web_wv)).getLastLoadedUrl() != null);
        WebView page = home.findViewById(R.id.fragment_web_wv);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#/personalCenter"));
        // A one-slot array lets the anonymous callback store what the chooser hands back.
        final Uri[][] chosen = new Uri[1][];
        // Calls the page's chrome client directly, as the WebView would for a file input; the
        // chooser parameters are null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        Measure.run(300);
        Measure.select(home, "拍摄照片");
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no camera", camera);
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Drops the first path segment of the output Uri and re-roots the rest at "/": for
        // "/root/data/a.jpg", indexOf("/", 1) is 5, giving "/data/a.jpg".
        photo("/" + output.getPath().substring(output.getPath().indexOf("/", 1) + 1));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        EntryRun.toast("头像修改成功", AppRun.PATIENCE);
        assertNotNull(chosen[0]);
        // A head image beginning with the server address shows the photo was uploaded, not kept as
        // a local path.
        assertTrue(BaseApplication.instance.getUser_2().getHeadImg().startsWith(AppRun.server()));
    }
}
