/*
 * Thin static wrappers over NIMClient services for the unread total and logout, plus a helper that
 * starts a one-to-one chat with appointment details attached.
 */
package com.brarivik.hospitalonline.utils;

import android.app.Activity;

import com.netease.nim.avchatkit.RegularInfo;
import com.netease.nim.uikit.P2PSession;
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
     * 与医生的图文问诊聊天：以云信 UIKit 打开与医生的单聊，带上本次预约的信息（RegularInfo）
     */
    public static void toChatActivity(Activity activity, String neteaseId, String doctorName, String regularId,
                                      String category, int diagnoseTime, String aptId) {
        // Only aptId, category and regularId go into the RegularInfo; the doctor's name is passed
        // to P2PSession.start separately.
        RegularInfo regularInfo = new RegularInfo();
        regularInfo.setAptId(aptId);
        regularInfo.setCategory(category);
        regularInfo.setRegular_id(regularId);
        P2PSession.start(activity, neteaseId, doctorName, regularInfo);
    }
}
