// Stand-in for NetEase's IM UI kit (com.netease.nim.uikit): its start of a one-to-one chat session only. There is no
// NetEase IM service and no chat screen here: it keeps the session it was asked to start and tells the user that chat
// isn't available here.
package com.netease.nim.uikit;

import android.content.Context;
import android.widget.Toast;

import com.brarivik.hospitalonline.R;
import com.netease.nim.avchatkit.RegularInfo;

public class P2PSession {
    /** The session asked for last (null before the first). */
    public static P2PSession last;

    public final String account;
    public final String name;
    public final RegularInfo regularInfo;

    private P2PSession(String account, String name, RegularInfo regularInfo) {
        this.account = account;
        this.name = name;
        this.regularInfo = regularInfo;
    }

    /** A one-to-one chat with the IM account (shown under this name), about the appointment in regularInfo. */
    public static void start(Context context, String account, String name, RegularInfo regularInfo) {
        last = new P2PSession(account, name, regularInfo);
        Toast.makeText(context, context.getString(R.string.chat_unavailable), Toast.LENGTH_SHORT).show();
    }
}
