/*
 * Shows a share page whose buttons send one fixed link, title and description to WeChat chat or
 * timeline, Weibo, QQ or Qzone, or copy the link to the clipboard. A long press on the QR code
 * image saves it to the gallery. initView wires each button through an RxBinding click stream,
 * throttled to one event per second, to a share method. initData creates the Tencent instance that
 * the QQ and Qzone methods need. All share methods read the same private text fields, so changing
 * the shared content means changing only those fields.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.base.BaseActivity;
import com.brarivik.hospitalonline.utils.ImageUtils;
import com.brarivik.hospitalonline.utils.ToastUtils;
import com.brarivik.hospitalonline.utils.Utils;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ShareActivity extends BaseActivity {

    /**
     * These view fields are package-private and unassigned here because ShareActivity_ViewBinding
     * writes them from the layout and nulls them again on unbind.
     */
    RelativeLayout rlBack;
    TextView tvTitle;
    ImageView ivQrcode;
    RelativeLayout rlShareWechat;
    RelativeLayout rlShareTimeline;
    RelativeLayout rlShareWeibo;
    RelativeLayout rlShareCopyLine;
    RelativeLayout rlShareQq;
    RelativeLayout rlShareQqZone;
    /**
     * Every share target sends this link, and the copy button copies it; shareThumbUrl holds the
     * same link and goes to QQ and Qzone as the image address.
     */
    private String shareUrl = "http://app.share.example/79812986825";
    private String content = "示例诊所";
    private String title = "示例诊所在线平台";
    /**
     * This drawable resource is decoded as the WeChat thumbnail.
     */
    private int icon = R.mipmap.icon_launcher;
    private String shareThumbUrl = "http://app.share.example/79812986825";
    /**
     * It stays null until initData runs, and both QQ share methods call through it.
     */
    private Tencent tencentShare;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_share;
    }

    @Override
    protected int getPageLevel() {
        return 1;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getTitle());
        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // double tap opens one share request instead of two.
        RxView.clicks(rlBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        RxView.clicks(rlShareWechat)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        shareToWechat(0);
                    }
                });
        RxView.longClicks(ivQrcode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The saved image is the bundled QR drawable, not whatever ivQrcode
                        // currently displays.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_qrcode);
                        ImageUtils.saveImageToGallery(ShareActivity.this, bitmap);
                        // The success toast is shown once saveImageToGallery returns without
                        // throwing.
                        ToastUtils.showLongToast(ShareActivity.this, "保存成功");
                    }
                });

        RxView.clicks(rlShareTimeline)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Scene 1 instead of 0 sends the same web page message to the timeline.
                        shareToWechat(1);
                    }
                });
        RxView.clicks(rlShareWeibo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        shareToSinaWeiBo();
                    }
                });
        RxView.clicks(rlShareCopyLine)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only the link is copied, without the title or description.
                        Utils.copyText(ShareActivity.this,shareUrl);
                        ToastUtils.showToast(ShareActivity.this, "复制成功");
                    }
                });
        RxView.clicks(rlShareQq)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        shareToQQ();
                    }
                });
        RxView.clicks(rlShareQqZone)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        shareToQQZone();
                    }
                });
    }

    @Override
    protected void initData() {
        // The instance is created once per activity, and both QQ share paths reuse it.
        tencentShare = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * 分享到微信
     *
     * @param mode 0：微信好友 1：朋友圈
     */
    public void shareToWechat(int mode) {
        // The web page object carries the link, and the wrapping message carries the title, the
        // description and an optional thumbnail.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = shareUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = wxWebpageObject;
        mediaMessage.description = content;
        mediaMessage.title = title;
        // Decoding or scaling the thumbnail can throw or run out of memory; both are swallowed, so
        // the message is still sent, just without a thumbnail.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
            if (bitmap != null) {
                // ImageUtils.getShareBitmap prepares the decoded icon before setThumbImage
                // attaches it.
                mediaMessage.setThumbImage(ImageUtils.getShareBitmap(bitmap));
            }
        }catch (Exception|OutOfMemoryError e) {

        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "web" followed by the current time in milliseconds, so each
        // request gets a different tag.
        req.transaction = "web" + System.currentTimeMillis();
        req.message = mediaMessage;
        // mode is passed straight through as the scene, so the caller's value picks the target and
        // nothing here checks its range.
        req.scene = mode;
        // A new API object is created on every share call rather than kept in a field.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxApi.sendReq(req);
    }


    /**
     * 分享到新浪微博
     */
    public void shareToSinaWeiBo() {
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            // content and shareUrl are joined with no separator and URL-encoded as UTF-8 into the
            // content query parameter, so spaces and Chinese characters survive in the URI.
            it.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(content + shareUrl, "UTF-8")));
            startActivity(it);
        } catch (Exception ex) {
            ToastUtils.showToast(this, "该设备未安装新浪微博");
        }
    }

    /**
     * 分享到QQ好友
     */
    public void shareToQQ() {
        // The bundle keys are plain strings read by the Tencent SDK; shareToQQZone builds an
        // identical bundle with the same req_type 1 and the same single-entry imageUrl list.
        Bundle mBundle = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.clear();
        imageUrls.add(shareThumbUrl);
        mBundle.putInt("req_type", 1);
        mBundle.putString("title", title);
        mBundle.putString("targetUrl", shareUrl);
        mBundle.putString("summary", content);
        mBundle.putStringArrayList("imageUrl", imageUrls);
        // title is reused for both cflag and appName.
        mBundle.putString("cflag", title);
        mBundle.putString("appName", title);
        // All three callbacks are empty, so completion, cancellation and errors from QQ give no
        // feedback in this activity.
        tencentShare.shareToQQ(ShareActivity.this, mBundle, new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {

            }
        });
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQQZone() {
        // The bundle matches shareToQQ and only the final call differs, so a change to one bundle
        // usually needs the same change here.
        Bundle mBundle = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.clear();
        imageUrls.add(shareThumbUrl);
        mBundle.putInt("req_type", 1);
        mBundle.putString("title", title);
        mBundle.putString("targetUrl", shareUrl);
        mBundle.putString("summary", content);
        mBundle.putStringArrayList("imageUrl", imageUrls);
        mBundle.putString("cflag", title);
        mBundle.putString("appName", title);
        // The listener for the Qzone share also ignores every outcome.
        tencentShare.shareToQzone(ShareActivity.this, mBundle, new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError e) {

            }
        });
    }

}
