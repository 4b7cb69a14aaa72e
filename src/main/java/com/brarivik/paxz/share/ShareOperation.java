/*
 * Builds and sends share requests for several targets from an optional URL, thumbnail URL and
 * content, putting an app default in place of each one that is null. The constructor sets the
 * static title and description from the app name and creates the Tencent and WX API handles; the
 * setters then choose the content before a share method is called. QQ and QZone shares go through
 * the Tencent SDK with this object as its IUiListener, and those callbacks are mapped to
 * OnShareListener. The WX shares report only a refused sendReq, and the intent-based and SMS
 * shares report only exceptions. copyLink puts the chosen URL on the clipboard.
 */
package com.brarivik.paxz.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brarivik.paxz.R;
import com.brarivik.paxz.constant.ConstantApp;
import com.brarivik.paxz.tools.ToolsBitmap;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.wxapi.WXOperation;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements IUiListener so that the Tencent SDK delivers QQ and QZone share results back to this
 * object.
 */
public class ShareOperation implements IUiListener {

    /**
     * 接口：软件分享的各种回调
     */
    public interface OnShareListener {
        public void onShareFailed(String msg);

        public void onShareSuccess(String msg);

        public void onShareCancel(String msg);
    }

    /**
     * Default thumbnail for the QQ and QZone shares when shareThumbUrl is null; it is built from
     * WebHttpRequest.HTTP_BASE_URL.
     */
    public static final String APP_LOGO_THUMBNAIL = WebHttpRequest.HTTP_BASE_URL + "/system_file/paxz_logo.png";
    /**
     * Default link target whenever shareUrl is null, and the link used by shareToSMS in every
     * case.
     */
    public static final String APP_SHARE_URL = WebHttpRequest.HTTP_BASE_URL + "/mobile/app/queryPaxzAppDownloadMV.do";
    /**
     * APP_SHARE_TITLE 分享的内容的标题
     */
    private static String APP_SHARE_TITLE = "";
    /**
     * Static and rewritten by every constructor call, so all instances share the value set by the
     * most recently constructed one.
     */
    private static String APP_SHARE_DESC = "";
    /**
     * Read only in the constructor, so it must be assigned before a ShareOperation is created to
     * affect that instance's Tencent handle.
     */
    public static String APP_ID_QQ = "";


    private OnShareListener onShareListener = null;

    private IWXAPI weixin;
    // QQ分享实例
    private Tencent tencentShare;

    private Activity activity = null;
    private String shareUrl = null;
    private String shareThumbUrl = null;
    private String shareContent = null;

    /**
     * The activity is kept for resources, starting intents, the clipboard and as the Tencent share
     * host.
     */
    public ShareOperation(Activity activity) {
        this.activity = activity;
        APP_SHARE_TITLE = activity.getResources().getString(R.string.app_name);
        APP_SHARE_DESC = "使用" + APP_SHARE_TITLE + "，为您的心脏保驾护航！";
        tencentShare = Tencent.createInstance(APP_ID_QQ, activity);
        weixin = WXOperation.wxRegister(activity);
    }


    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setShareThumbUrl(String thumbUrl) {
        shareThumbUrl = thumbUrl;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /**
     * 设置 软件分享操作的监听事件
     *
     * @param onShareListener
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * QQ好友分享
     */
    public void shareToQQ() {

        // Each of the thumbnail, link and summary falls back to its default when the matching
        // field is null. The title is always the app name.
        Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.clear();

        if (shareThumbUrl == null) {
            imageUrls.add(APP_LOGO_THUMBNAIL);
        } else {
            imageUrls.add(shareThumbUrl);
        }

        // The bundle is handed as it is to tencentShare.shareToQQ, so its keys and values follow
        // what that SDK call reads.
        params.putInt("req_type", 1);
        params.putString("title", APP_SHARE_TITLE);

        if (shareUrl == null) {
            params.putString("targetUrl", APP_SHARE_URL);
        } else {
            params.putString("targetUrl", shareUrl);
        }

        if (shareContent == null) {
            params.putString("summary", APP_SHARE_DESC);
        } else {
            params.putString("summary", shareContent);
        }

        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("cflag", APP_SHARE_TITLE);
        params.putString("appName", APP_SHARE_TITLE);

        // The outcome returns later through onComplete, onError or onCancel of this object.
        tencentShare.shareToQQ(activity, params, this);
    }


    /**
     * QQ空间分享
     */
    public void shareToQQZone() {

        // Builds the same bundle as shareToQQ; only the SDK call at the end differs.
        Bundle params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.clear();
        if (shareThumbUrl == null) {
            imageUrls.add(APP_LOGO_THUMBNAIL);
        } else {
            imageUrls.add(shareThumbUrl);
        }
        params.putInt("req_type", 1);
        params.putString("title", APP_SHARE_TITLE);


        if (shareUrl == null) {
            params.putString("targetUrl", APP_SHARE_URL);
        } else {
            params.putString("targetUrl", shareUrl);
        }

        if (shareContent == null) {
            params.putString("summary", APP_SHARE_DESC);
        } else {
            params.putString("summary", shareContent);
        }

        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("cflag", APP_SHARE_TITLE);
        params.putString("appName", APP_SHARE_TITLE);

        tencentShare.shareToQzone(activity, params, this);
    }

    /**
     * 微信好友分享
     */
    public void shareToWX() {

        // A null shareUrl falls back to APP_SHARE_URL; a null shareContent falls back to
        // APP_SHARE_DESC.
        WXWebpageObject webpage = new WXWebpageObject();
        if (shareUrl == null) {
            webpage.webpageUrl = APP_SHARE_URL;
        } else {
            webpage.webpageUrl = shareUrl;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;

        if (shareContent == null) {
            msg.description = APP_SHARE_DESC;
        } else {
            msg.description = shareContent;
        }

        // Here the title is the app name, whereas shareToTimeLine uses the content text as its
        // title.
        msg.title = APP_SHARE_TITLE;

        // The bundled logo is attached only when no thumbnail URL is set, so a set shareThumbUrl
        // leaves thumbData empty. A failure while decoding or converting, OutOfMemoryError
        // included, also leaves it empty, and the share still goes ahead.
        if (shareThumbUrl == null) {
            try {
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_app);
                if (thumb != null) {
                    msg.thumbData = ToolsBitmap.convertBitmapToByteArray(thumb, true);
                }
            } catch (Exception e) {

            } catch (OutOfMemoryError e1) {

            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds after a fixed prefix, so two requests built in the same
        // millisecond get the same transaction string.
        req.transaction = "web" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Only a false return is reported; a true one triggers no success callback from this
        // class.
        boolean success = weixin.sendReq(req);
        if (!success && onShareListener != null) {
            onShareListener.onShareFailed("微信分享失败");
        }
    }

    /**
     * 微信朋友圈分享
     */
    public void shareToTimeLine() {

        WXWebpageObject webpage = new WXWebpageObject();
        if (shareUrl == null) {
            webpage.webpageUrl = APP_SHARE_URL;
        } else {
            webpage.webpageUrl = shareUrl;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        if (shareContent == null) {
            // The chained assignment puts the same text into both title and description.
            msg.title = msg.description = APP_SHARE_DESC;
        } else {
            msg.title = msg.description = shareContent;
        }

        if (shareThumbUrl == null) {
            try {
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_app);
                if (thumb != null) {
                    msg.thumbData = ToolsBitmap.convertBitmapToByteArray(thumb, true);
                }

            } catch (Exception e) {

            } catch (OutOfMemoryError e1) {

            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "web" + System.currentTimeMillis();
        req.message = msg;
        // The only difference from shareToWX's request besides the title: the timeline scene
        // instead of the session scene.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean success = weixin.sendReq(req);
        if (!success && onShareListener != null) {
            onShareListener.onShareFailed("朋友圈分享失败");
        }
    }

    /**
     * 新浪微博分享
     */
    public void shareToSinaWeiBo() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The content is URL-encoded as UTF-8 and passed through a custom-scheme VIEW intent.
            // If no app handles it, startActivity throws ActivityNotFoundException, which the
            // catch turns into a failure callback.
            String uriString = "sinaweibo://sendweibo?content=";
            // Each null value is replaced by its default before the two are joined.
            if (shareUrl == null && shareContent == null) {
                uriString = uriString + URLEncoder.encode(APP_SHARE_DESC + APP_SHARE_URL, "UTF-8");
            } else {
                uriString = uriString + URLEncoder.encode((shareContent == null ? APP_SHARE_DESC : shareContent)
                        + (shareUrl == null ? APP_SHARE_URL : shareUrl), "UTF-8");
            }
            intent.setData(Uri.parse(uriString));
            activity.startActivity(intent);
        } catch (Exception e) {
            if (onShareListener != null) {
                onShareListener.onShareFailed("该设备未安装新浪微博");
            }
        }
    }

    /**
     * 腾讯微博分享
     */
    public void shareToTencentWeiBo() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Limits the ACTION_SEND intent to that one package, so it throws
            // ActivityNotFoundException when the package is absent rather than showing a chooser.
            intent.setPackage("com.tencent.WBlog");
            if (shareUrl == null && shareContent == null) {
                intent.putExtra(Intent.EXTRA_TEXT, APP_SHARE_DESC + APP_SHARE_URL);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, (shareContent == null ? APP_SHARE_DESC : shareContent)
                        + (shareUrl == null ? APP_SHARE_URL : shareUrl));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if (onShareListener != null) {
                onShareListener.onShareFailed("该设备未安装腾讯微博");
            }
        }
    }

    /**
     * 短信分享
     */
    public void shareToSMS() {
        try {
            // The text is APP_SHARE_DESC followed by APP_SHARE_URL, whatever shareContent and
            // shareUrl hold.
            ToolsContext.sendSms(activity, APP_SHARE_DESC + APP_SHARE_URL);
        } catch (Exception e) {
            if (onShareListener != null) {
                onShareListener.onShareFailed("该设备不支持短信功能");
            }
        }
    }

    /**
     * QQ分享 回调 出错
     *
     * @param uiError
     */
    @Override
    public void onError(UiError uiError) {
        // Tencent SDK error callback, mapped to onShareFailed with a fixed message; the UiError
        // details are not passed on.
        if (onShareListener != null) {
            onShareListener.onShareFailed("分享失败");
        }
    }

    /**
     * QQ分享 回调 完成
     *
     * @param o
     */
    @Override
    public void onComplete(Object o) {
        // Tencent SDK completion, mapped to onShareSuccess; the SDK's result object is not passed
        // on.
        if (onShareListener != null) {
            onShareListener.onShareSuccess("分享成功");
        }
    }

    /**
     * QQ分享 回调 取消
     */
    @Override
    public void onCancel() {
        // Tencent SDK cancel, mapped to onShareCancel.
        if (onShareListener != null) {
            onShareListener.onShareCancel("分享取消");
        }
    }


    /**
     * Copies shareUrl, or APP_SHARE_URL when it is null, as plain text with no label. Below
     * HONEYCOMB nothing is copied and nothing is thrown, so a caller sees the same result as a
     * success. Any exception is thrown again to the caller.
     */
    public void copyLink() throws Exception {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (shareUrl != null) {
                if (ConstantApp.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                }
            } else {
                if (ConstantApp.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, APP_SHARE_URL));
                }
            }
        } catch (Exception e) {

            throw e;
        }
    }
}
