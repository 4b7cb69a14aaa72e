package com.brarivik.paxz.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.paxz.R;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.widget.HaiWaiUClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Friends (P43–P46): find a user by phone and ask, accept, the friends tab with its letter index, detail and delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    /** The row the list shows at this position (its listeners are set when it is bound). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** B finds A by phone and sends a request; A logs in and accepts it. A stays signed in. */
    static void befriend(String phoneA, String phoneB) throws Exception {
        EntryRun.signIn(phoneA);
        EntryRun.signIn(phoneB);
        ActivityUserSearch search = Robolectric.buildActivity(ActivityUserSearch.class).setup().get();
        ((HaiWaiUClearEditText) search.findViewById(R.id.activity_user_search_et)).setContent(phoneA);
        search.findViewById(R.id.haiwaiu_app_title_right_btn).performClick();
        Measure.run(1000);
        ListView found = search.findViewById(R.id.activity_user_search_lv);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(phoneA, ((ModelUser) found.getAdapter().getItem(0)).getMobilePhone());
        row(found, 0).findViewById(R.id.list_item_user_search_add_tv).performClick();
        Measure.run(300);
        Fragment ask = EntryRun.fragment(search, "FragmentUserFriendAuth");
        ask.getView().findViewById(R.id.haiwaiu_app_title_right_btn).performClick();
        EntryRun.toast("请求已发送", 3000);

        EntryRun.logOut();
        assertNotNull(AccountJobsTest.login(phoneA, "abc123"));
        ActivityUserMsg requests = Robolectric.buildActivity(ActivityUserMsg.class).setup().get();
        Measure.run(1000);
        ListView list = requests.findViewById(R.id.activity_user_msg_lv);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.list_item_user_msg_operated_tv).performClick();
        Measure.waitFor(requests, "已同意", 3000);
    }

    static ListView friendsTab(ActivityEntrance home) throws InterruptedException {
        ((ViewPager) home.findViewById(R.id.activity_entrance_vp)).setCurrentItem(1);
        Measure.run(1500);
        return home.findViewById(R.id.haiwaiu_loading_listview_lv);
    }

    @Test
    public void requestAcceptedThenListedByLetterAndDeleted() throws Exception {
        befriend("13700014001", "13700014002");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        ListView friends = friendsTab(home);
        String rows = AppRun.texts(row(friends, 0), new ArrayList<String>()) + "" + AppRun.texts(row(friends, 1), new ArrayList<String>());
        assertEquals(2, friends.getAdapter().getCount());
        assertTrue(rows, rows.contains("#") && rows.contains("13700014002"));

        row(friends, 1).performLongClick();
        Measure.run(200);
        EntryRun.confirm(home, "DIALOG_TAG_DELETE_FRIEND");
        Measure.run(1500);
        assertEquals(0, friends.getAdapter().getCount());
    }

    @Test
    public void friendDetailPermissionRemarkAndRecords() throws Exception {
        befriend("13700014003", "13700014004");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        ListView friends = friendsTab(home);
        row(friends, 1).performClick();
        Intent open = AppRun.nextStarted(home, 500);
        ActivityUserDetail detail = Robolectric.buildActivity(ActivityUserDetail.class, open).setup().get();
        Measure.waitFor(detail, "137****4004", 3000);

        detail.findViewById(R.id.activity_user_detail_xy_record_auth_cb).performClick();
        EntryRun.toast("权限已修改", 3000);
        detail.findViewById(R.id.activity_user_detail_xy_record_tv).performClick();
        Intent records = AppRun.nextStarted(detail, 500);
        assertTrue(records.getStringExtra("URL").endsWith("userId=" + open.getStringExtra("friendUserId")));

        detail.findViewById(R.id.haiwaiu_app_title_right_btn).performClick();
        Measure.run(300);
        View remark = EntryRun.fragment(detail, "FragmentUserReviseRemark").getView();
        ((HaiWaiUClearEditText) remark.findViewById(R.id.fragment_user_revise_remark_remark_et)).setContent("老同学");
        remark.findViewById(R.id.fragment_user_revise_remark_ensure_btn).performClick();
        EntryRun.toast("备注已修改", 3000);
    }
}
