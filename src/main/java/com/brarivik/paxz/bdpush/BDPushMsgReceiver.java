/*
 * Receives Baidu Cloud Push callbacks and turns pass-through messages into local notifications.
 * onBind forwards the channel and user ids to the application when binding succeeds. onMessage
 * parses the payload JSON into ModelNotifyMsg and picks a branch by msgType. Only when receiverId
 * equals the locally stored user id does it vibrate, send an in-app broadcast for some types, and
 * show a notification whose PendingIntent opens the matching screen. Each type has a fixed
 * notification ID, so a newer message of that type replaces the older one. The tag, arrival, click
 * and unbind callbacks only log.
 */
package com.brarivik.paxz.bdpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelNotifyMsg;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.ToolsNotify;
import com.brarivik.paxz.view.ActivityAppHelper;
import com.brarivik.paxz.view.ActivityDoctorDetail;
import com.brarivik.paxz.view.ActivityUserMsg;
import com.brarivik.paxz.view.ActivityWeb;
import com.brarivik.paxz.view.heart.ActivityXinzhangRecordDetail;
import com.brarivik.paxz.web.WebHttpRequest;

import java.util.List;

public class BDPushMsgReceiver extends PushMessageReceiver {
    //定义通知栏ID，同一ID将覆盖，不同则新建
    private static final int NOTIFY_ID_XY_ABNORMAL = 1001;
    private static final int NOTIFY_ID_XT_ABNORMAL = 1002;
    private static final int NOTIFY_ID_CHAT_MSG = 1003;
    private static final int NOTIFY_ID_NEW_FRIEND = 1004;
    private static final int NOTIFY_ID_REPORT_HAS_CONCLUSION = 1005;
    private static final int NOTIFY_ID_APP_HELPER_MSG = 1006;
    private static final int NOTIFY_ID_NOTIFY_MSG = 1007;
    private static final int NOTIFY_ID_XZ_CONCLUSION = 1008;

    /**
     * 绑定百度云推送的结果回调，成功时将channelId和userId绑定到设备。
     *
     * @param context   上下文
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;

        Log.e("paxz", "绑定百度云 = " + responseString);

        // Zero means the SDK bound successfully; any other code is only logged, and the ids are
        // not forwarded.
        if (errorCode == 0) {
            // 绑定成功
            Log.e("paxz", "绑定百度云 = " + "绑定成功");
            // When the static application instance is null, the channel and user ids are not
            // forwarded and this callback does nothing more.
            if (BaseApplication.instance != null) {
                BaseApplication.instance.bindingMobileDevice(channelId, userId, null);
            }
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(final Context context, String message, String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        // This is read once at the top; only the XZ_CONCLUSION branch compares against it, while
        // the other branches read the local user data again.
        String localUserId = String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId());

        Log.e("paxz", "透传消息 localUserId= " + localUserId);
        Log.e("paxz", "透传消息 = " + messageString);

        if (message != null) {
            // fastjson maps payload fields onto ModelNotifyMsg by property name, e.g.
            // {"msgType":"CHAT_MSG","receiverId":"7","id":"3","title":"Hi"} gives type CHAT_MSG,
            // receiver 7, id 3.
            ModelNotifyMsg modelNotifyMsg = JSONObject.parseObject(message, ModelNotifyMsg.class);

            if (modelNotifyMsg != null) {
                // Each type string is compared with the constant first, so a null or unknown
                // msgType matches no branch and the message is dropped without a notification.
                if ("CHAT_MSG".equals(modelNotifyMsg.getMsgType())) {     //收到聊天消息
                    // Every branch runs in its own try block, so a null receiverId throws
                    // NullPointerException on equals and that message is silently discarded, as is
                    // any other failure while building the notification.
                    try {
                        // Pushes addressed to another account are ignored, e.g. receiverId "8"
                        // when the stored id is 7; String.valueOf turns the numeric id into text
                        // so that two strings are compared.
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);
                            //发送广播更新未读数
                            Intent broadcast = new Intent();
                            // The broadcast is sent before, and independently of, the
                            // notification, so listeners are told even when the notification is
                            // suppressed below; it carries no extras.
                            broadcast.setAction("PAXZ_CHAT_MSG");
                            if (context != null) {
                                context.sendBroadcast(broadcast);
                            }
                            // While the static ActivityDoctorDetail.isActivityStart flag is true,
                            // only the broadcast goes out and no notification is shown.
                            if (!ActivityDoctorDetail.isActivityStart) {
                                Intent intent = new Intent(context, ActivityDoctorDetail.class);
                                // SINGLE_TOP reuses the screen when it is already at the top of
                                // its task instead of stacking a second copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The message id is passed under the key doctorId.
                                intent.putExtra("doctorId", modelNotifyMsg.getId());
                                // FLAG_ONE_SHOT lets this intent be sent only once. Web branches
                                // use their notification ID as request code.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                                // Because NOTIFY_ID_CHAT_MSG is fixed, a second chat push replaces
                                // the first notification rather than adding another.
                                ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_CHAT_MSG, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                            }
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("NEW_FRIEND_REQ".equals(modelNotifyMsg.getMsgType())) {     //新好友请求
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);
                            //发送广播更新未读数
                            Intent broadcast = new Intent();
                            broadcast.setAction("PAXZ_NEW_FRIEND_REQ");
                            if (context != null) {
                                context.sendBroadcast(broadcast);
                            }
                            // Unlike the chat branch, the notification here is shown even if the
                            // target screen is open, since no start flag is checked.
                            Intent intent = new Intent(context, ActivityUserMsg.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // This intent carries no extras, so FLAG_UPDATE_CURRENT is not used;
                            // although it shares request code 1, it is still a separate
                            // PendingIntent because its target class differs from the chat and
                            // record-detail intents.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_NEW_FRIEND, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("XY_ABNORMAL".equals(modelNotifyMsg.getMsgType())) {     //血压异常
                    // The abnormal-reading branches send no broadcast; they only vibrate and post
                    // a notification that opens a web page.
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);

                            Intent intent = new Intent(context, ActivityWeb.class);
                            // e.g. id 42 and receiver 7 give HTTP_BASE_URL +
                            // "/mobile/user/xy/record/queryMobileUserFriendXyRecordResultMV.do?recordId=42&seeUserId=7".
                            intent.putExtra("URL", WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xy/record/queryMobileUserFriendXyRecordResultMV.do?recordId=" + modelNotifyMsg.getId() + "&seeUserId=" + modelNotifyMsg.getReceiverId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // All four ActivityWeb intents would otherwise match, because extras
                            // do not count when PendingIntents are compared. A shared request code
                            // plus FLAG_UPDATE_CURRENT would then rewrite the URL behind the other
                            // notifications, so the distinct codes keep each URL intact.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_XY_ABNORMAL, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_XY_ABNORMAL, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("XT_ABNORMAL".equals(modelNotifyMsg.getMsgType())) {
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);

                            Intent intent = new Intent(context, ActivityWeb.class);
                            // The same shape as the blood-pressure branch, pointing at the xt
                            // record page: id 42 and receiver 7 give
                            // ...queryMobileUserFriendXtRecordResultMV.do?recordId=42&seeUserId=7.
                            intent.putExtra("URL", WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xt/record/queryMobileUserFriendXtRecordResultMV.do?recordId=" + modelNotifyMsg.getId() + "&seeUserId=" + modelNotifyMsg.getReceiverId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Request code 1002 keeps this web intent apart from the other
                            // ActivityWeb intents.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_XT_ABNORMAL, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_XT_ABNORMAL, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("REPORT_HAS_CONCLUSION".equals(modelNotifyMsg.getMsgType())) {     //上传的检查报告已产生结论
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);

                            Intent intent = new Intent(context, ActivityWeb.class);
                            // Here the message id is sent as reportId, so the page loads a report
                            // detail rather than a record result.
                            intent.putExtra("URL", WebHttpRequest.HTTP_BASE_URL + "/mobile/user/xy/report/queryMobileUserXyReportDetailMV.do?reportId=" + modelNotifyMsg.getId() + "&seeUserId=" + modelNotifyMsg.getReceiverId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_REPORT_HAS_CONCLUSION, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_REPORT_HAS_CONCLUSION, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("APP_HELPER_MSG".equals(modelNotifyMsg.getMsgType())) {     //App帮助消息
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);
                            //发送广播更新未读数
                            Intent broadcast = new Intent();
                            broadcast.setAction("PAXZ_APP_HELPER_MSG");
                            if (context != null) {
                                context.sendBroadcast(broadcast);
                            }
                            // Like the chat branch, the notification is suppressed while
                            // ActivityAppHelper.isActivityStart is true, and only the broadcast
                            // goes out.
                            if (!ActivityAppHelper.isActivityStart) {
                                // No launch flags are set here, unlike the other branches, so
                                // tapping the notification starts the screen with default launch
                                // behavior.
                                Intent intent = new Intent(context, ActivityAppHelper.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT);

                                ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_APP_HELPER_MSG, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                            }
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("NOTIFY_MSG".equals(modelNotifyMsg.getMsgType())) {     //通知消息
                    try {
                        if (modelNotifyMsg.getReceiverId().equals(String.valueOf(ToolsLocalUserData.readLocalUserData(context).getId()))) {
                            ToolsContext.vibrate(context, 1000);
                            Intent intent = new Intent(context, ActivityWeb.class);
                            // The message id is passed as msgId, e.g. id 9 and receiver 7 give
                            // ...queryMobilePushMsgDetailMV.do?msgId=9&seeUserId=7.
                            intent.putExtra("URL", WebHttpRequest.HTTP_BASE_URL + "/mobile/push/msg/queryMobilePushMsgDetailMV.do?msgId=" + modelNotifyMsg.getId() + "&seeUserId=" + modelNotifyMsg.getReceiverId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_NOTIFY_MSG, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_NOTIFY_MSG, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                } else if ("XZ_CONCLUSION".equals(modelNotifyMsg.getMsgType())) {//心脏诊断完成
                    try {
                        // This compares against localUserId captured at the top of onMessage
                        // instead of reading the local user data again.
                        if (modelNotifyMsg.getReceiverId().equals(localUserId)) {
                            ToolsContext.vibrate(context, 1000);
                            //发送广播更新未读数
                            Intent broadcast = new Intent();
                            broadcast.setAction("PAXZ_XZ_CONCLUSION");
                            if (context != null) {
                                context.sendBroadcast(broadcast);
                            }
                            Intent intent = new Intent(context, ActivityXinzhangRecordDetail.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The message id is passed to the detail screen as recordId.
                            intent.putExtra("recordId", modelNotifyMsg.getId());
                            // The detail screen switches on "diagnose"; the push does not carry the
                            // record state, so it gets an empty one instead of none.
                            intent.putExtra("diagnose", "");
                            // Request code 1 targets ActivityXinzhangRecordDetail, and
                            // FLAG_UPDATE_CURRENT rewrites recordId in any matching pending
                            // intent, so the single 1008 notification opens the most recently
                            // pushed record.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                            ToolsNotify.showNotify(context, pendingIntent, NOTIFY_ID_XZ_CONCLUSION, R.mipmap.logo_app, "您收到一条通知", modelNotifyMsg.getTitle());
                        }
                    } catch (Exception e) {
                        // 忽略处理失败的消息
                    }
                }
            }
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;

        // This only logs; no screen is opened and no state changes.
        Log.e("paxz", "通知消息 = " + notifyString);
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;

        // A click arriving here is only logged and starts no activity.
        Log.e("paxz", "点击通知 = " + notifyString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context      上下文
     * @param errorCode    错误码
     * @param successTags  设置成功的tag
     * @param failTags     设置失败的tag
     * @param requestId    请求id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;

        // The outcome, including errorCode and the failed tags, is only logged; nothing is
        // retried.
        Log.e("paxz", "设置分组 = " + responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context      上下文
     * @param errorCode    错误码
     * @param successTags  成功删除的tag
     * @param failTags     删除失败的tag
     * @param requestId    请求id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;

        // Deletion results are only logged, whatever the errorCode.
        Log.e("paxz", "删除分组 = " + responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context      上下文
     * @param errorCode    错误码
     * @param tags         当前应用设置的所有tag
     * @param requestId    请求id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;

        // The tag list is only logged and not stored anywhere.
        Log.e("paxz", "分组列表 = " + responseString);
    }

    /**
     * 解除绑定的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码，0表示解绑成功
     * @param requestId 请求id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;

        Log.e("paxz", "解除绑定百度云 = " + responseString);
        // A successful unbind is only logged; unlike onBind, nothing is passed to the application.
        if (errorCode == 0) {
            // 解绑定成功
            Log.e("paxz", "绑定百度云 = " + "解绑成功");
        }
    }
}
