/*
 * Opens ShareActivity from the profile tab and checks three outcomes. Copying puts the app link on
 * the clipboard and shows a success toast. With activity checking on, Weibo reports that the app
 * is missing. QQ and WeChat start no activity within 200 ms.
 */
package com.brarivik.hospitalonline.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarivik.hospitalonline.AppRun;
import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.activity.MainActivity;
import com.brarivik.hospitalonline.ui.activity.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The share screen copies the app's link; Weibo and QQ, not installed here, share nothing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileShareTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void copyLinkAndAppsNotInstalled() throws Exception {
        MainActivity main = MainSession.signIn("13800000271");
        AppRun.tap(main.findViewById(R.id.tv_tab_person));
        AppRun.tap(main.findViewById(R.id.rl_share));
        Activity share = MainSession.start(main, ShareActivity.class);

        AppRun.tap(share.findViewById(R.id.rl_share_copy_line));
        AppRun.idle(100);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.share.example/79812986825", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // With activity checking on, an intent that no installed activity can handle fails instead
        // of being recorded, which is why Weibo counts as not installed here.
        shadowOf(share.getApplication()).checkActivities(true);
        AppRun.tap(share.findViewById(R.id.rl_share_weibo));
        AppRun.idle(100);
        assertEquals("该设备未安装新浪微博", ShadowToast.getTextOfLatestToast());

        // QQ and WeChat are both tapped before the single wait below, so neither of them may start
        // anything.
        AppRun.tap(share.findViewById(R.id.rl_share_qq));
        AppRun.tap(share.findViewById(R.id.rl_share_wechat));
        AppRun.idle(100);
        // nextStarted finds no started intent within 200 ms and gives null.
        assertNull(AppRun.nextStarted(share, 200));
    }
}
