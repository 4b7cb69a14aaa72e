package com.brarivik.paxz.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Friends: find a user by phone and ask, accept, the friends tab with its letter index, detail and delete. */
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
        Measure.run(100);
        AppRun.tap(search.findViewById(R.id.haiwaiu_app_title_right_btn));
        ListView found = search.findViewById(R.id.activity_user_search_lv);
        AppRun.await("the user found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(phoneA, ((ModelUser) found.getAdapter().getItem(0)).getMobilePhone());
        AppRun.tap(AppRun.row(found, 0).findViewById(R.id.list_item_user_search_add_tv));
        Measure.run(300);
        Fragment ask = EntryRun.fragment(search, "FragmentUserFriendAuth");
        AppRun.tap(ask.getView().findViewById(R.id.haiwaiu_app_title_right_btn));
        EntryRun.toast("请求已发送", AppRun.PATIENCE);

        EntryRun.logOut();
        assertNotNull(AccountJobsTest.login(phoneA, "abc123"));
        ActivityUserMsg requests = Robolectric.buildActivity(ActivityUserMsg.class).setup().get();
        ListView list = requests.findViewById(R.id.activity_user_msg_lv);
        AppRun.await("the friend request", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        AppRun.tap(AppRun.row(list, 0).findViewById(R.id.list_item_user_msg_operated_tv));
        Measure.waitFor(requests, "已同意", AppRun.PATIENCE);
    }

    /** The stand-in's stored friendship of the signed-in user towards this friend. */
    static Map<?, ?> grant(String friendUserId) throws Exception {
        for (Object row : EntryRun.table("friend")) {
            if (friendUserId.equals(String.valueOf(((Map<?, ?>) row).get("friendUserId")))) {
                return (Map<?, ?>) row;
            }
        }
        return null;
    }

    /** Taps the friends tab; returns its list once the two rows (letter and friend) are in. */
    static ListView friendsTab(ActivityEntrance home) throws Exception {
        Measure.run(200);
        AppRun.tap(home.findViewById(R.id.entrance_tab_friend_iv));
        ListView friends = home.findViewById(R.id.haiwaiu_loading_listview_lv);
        AppRun.await("the friends listed", () -> friends.getAdapter() != null && friends.getAdapter().getCount() >= 2);
        return friends;
    }

    @Test
    public void requestAcceptedThenListedByLetterAndDeleted() throws Exception {
        befriend("13700014001", "13700014002");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        ListView friends = friendsTab(home);
        String rows = AppRun.texts(row(friends, 0), new ArrayList<String>()) + "" + AppRun.texts(row(friends, 1), new ArrayList<String>());
        assertEquals(2, friends.getAdapter().getCount());
        assertTrue(rows, rows.contains("#") && rows.contains("13700014002"));
        // scrolling, the list hands a scrapped letter row back to be bound as a friend row
        String recycled = AppRun.texts(friends.getAdapter().getView(1, row(friends, 0), friends), new ArrayList<String>()).toString();
        assertTrue(recycled, recycled.contains("13700014002"));

        AppRun.row(friends, 1).performLongClick(); // a long press, which AppRun has no helper for
        Measure.run(200);
        EntryRun.confirm(home, "DIALOG_TAG_DELETE_FRIEND");
        AppRun.await("the friend gone", () -> friends.getAdapter().getCount() == 0);
    }

    @Test
    public void friendDetailPermissionRemarkAndRecords() throws Exception {
        befriend("13700014003", "13700014004");
        ActivityEntrance home = Robolectric.buildActivity(ActivityEntrance.class).setup().get();
        ListView friends = friendsTab(home);
        AppRun.tap(AppRun.row(friends, 1));
        Intent open = AppRun.nextStarted(home, AppRun.PATIENCE);
        ActivityUserDetail detail = Robolectric.buildActivity(ActivityUserDetail.class, open).setup().get();
        Measure.waitFor(detail, "137****4004", AppRun.PATIENCE);

        // a ticked box keeps the friend from seeing; its word says so
        CheckBox glucose = (CheckBox) Measure.byText(detail.getWindow().getDecorView(), "不允许查看血糖记录");
        AppRun.tap(glucose);
        EntryRun.toast("权限已修改", AppRun.PATIENCE);
        assertTrue(glucose.isChecked());
        assertEquals("N", grant(open.getStringExtra("friendUserId")).get("seeXtRecordAuth"));
        AppRun.tap(detail.findViewById(R.id.activity_user_detail_xy_record_tv));
        Intent records = AppRun.nextStarted(detail, AppRun.PATIENCE);
        assertTrue(records.getStringExtra("URL").endsWith("userId=" + open.getStringExtra("friendUserId")));

        AppRun.tap(detail.findViewById(R.id.haiwaiu_app_title_right_btn));
        Measure.run(300);
        View remark = EntryRun.fragment(detail, "FragmentUserReviseRemark").getView();
        ((HaiWaiUClearEditText) remark.findViewById(R.id.fragment_user_revise_remark_remark_et)).setContent("老同学");
        AppRun.tap(remark.findViewById(R.id.fragment_user_revise_remark_ensure_btn));
        EntryRun.toast("备注已修改", AppRun.PATIENCE);
    }
}
