package com.brarivik.hospitalonline.utils;

import android.app.Activity;

import com.brarivik.hospitalonline.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 网易云信 IM
 */
public class NeteaseUtils {
    /**
     * 所有会话的未读消息总数
     */
    public static int getUnReadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * 与医生的图文问诊聊天：聊天界面（云信 UIKit）不在本应用中，提示用户暂不可用
     */
    public static void toChatActivity(Activity activity, String neteaseId, String doctorName, String regularId,
                                      String category, int diagnoseTime, String aptId) {
        ToastUtils.showToast(activity, activity.getString(R.string.chat_unavailable));
    }
}
