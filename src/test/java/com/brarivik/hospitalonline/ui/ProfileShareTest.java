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

/** H27: the share screen copies the app's link; Weibo and QQ, not installed here, share nothing. */
@RunWith(RobolectricTestRunner.class)
public class ProfileShareTest {

    @After
    public void close() {
        MainSession.close();
    }

    @Test
    public void copyLinkAndAppsNotInstalled() throws Exception {
        MainActivity main = MainSession.signIn("13800000271");
        main.findViewById(R.id.rl_share).performClick();
        Activity share = MainSession.start(main, ShareActivity.class);

        share.findViewById(R.id.rl_share_copy_line).performClick();
        AppRun.idle(100);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://app.share.example/79812986825", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        shadowOf(share.getApplication()).checkActivities(true);
        share.findViewById(R.id.rl_share_weibo).performClick();
        AppRun.idle(100);
        assertEquals("该设备未安装新浪微博", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.rl_share_qq).performClick();
        share.findViewById(R.id.rl_share_wechat).performClick();
        AppRun.idle(100);
        assertNull(AppRun.nextStarted(share, 200));
    }
}
