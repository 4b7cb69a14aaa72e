/*
 * Shows the share targets and turns each tap into one call on a ShareOperation, then dismisses
 * itself. onCreateView builds that ShareOperation from the public share fields, finds the buttons
 * and makes this fragment their click listener, so those fields must be set before the view is
 * created. Share results come back later through the ShareOperation.OnShareListener callbacks.
 * They are passed on, with their message, to the OnDialogShareListener set by the caller.
 */
package com.brarivik.paxz.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.widget.HaiWaiUDialogFragment;

/**
 * 软件分享提示框<br/>
 */
public class ShareDialog extends HaiWaiUDialogFragment implements View.OnClickListener, ShareOperation.OnShareListener {

    /**
     * 接口：软件分享提示框的各种回调
     */
    public interface OnDialogShareListener {
        /**
         * The same method is called for failure, success and cancel, so the message text is what
         * tells the outcomes apart.
         */
        public void onDialogShareStateChanged(ShareDialog dialog, String msg);
    }

    public static final String TAG = "DialogShareTag";

    /**
     * Created anew in loadView each time the view is built and null before that, which is why
     * every share branch of onClick checks it first.
     */
    private ShareOperation shareOperation = null;
    /**
     * May stay null, in which case share results are dropped without notice.
     */
    private OnDialogShareListener onDialogShareListener = null;

    private TextView cancelBtn = null;
    private LinearLayout wxShareBtn = null;
    private LinearLayout timelineShareBtn = null;
    private LinearLayout qqShareBtn = null;
    private LinearLayout qqZoneShareBtn = null;
    private TextView smsShareBtn = null;
    private LinearLayout sinaWeiboBtn = null;
    private LinearLayout copyLinkBtn = null;


    /**
     * Read only once, in loadView, so changes made after the view exists do not reach the
     * ShareOperation; a null content, URL or thumbnail URL makes ShareOperation use its own
     * defaults.
     */
    public String shareTitle = null;
    public String shareContent = null;
    public String shareURL = null;
    public String shareThumbURL = null;

    /**
     * 设置 软件分享提示框的各种回调 的监听器
     *
     * @param onDialogShareListener
     */
    public void setOnDialogShareListener(OnDialogShareListener onDialogShareListener) {
        this.onDialogShareListener = onDialogShareListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root view are
        // not applied against the container.
        View contentView = inflater.inflate(R.layout.dialog_fragment_share, null);

        // Must run before setListener, because setListener dereferences the button fields that
        // loadView fills and would throw NullPointerException otherwise.
        loadView(contentView);

        setListener();

        loadContent();

        return contentView;
    }

    /**
     * Every button gets this fragment as its listener, so onClick tells them apart only by view
     * id.
     */
    private void setListener() {
        cancelBtn.setOnClickListener(this);
        wxShareBtn.setOnClickListener(this);
        timelineShareBtn.setOnClickListener(this);
        qqShareBtn.setOnClickListener(this);
        qqZoneShareBtn.setOnClickListener(this);
        smsShareBtn.setOnClickListener(this);
        sinaWeiboBtn.setOnClickListener(this);
        copyLinkBtn.setOnClickListener(this);
    }

    private void loadView(View fragmentView) {
        // ShareOperation's constructor reads resources from the activity, so this needs the
        // fragment to be attached, as it is during onCreateView.
        shareOperation = new ShareOperation(getActivity());
        shareOperation.setOnShareListener(this);
        shareOperation.setShareContent(shareContent);
        shareOperation.setShareUrl(shareURL);
        shareOperation.setShareThumbUrl(shareThumbURL);

        // Each cast must match the view type in dialog_fragment_share; a mismatch throws
        // ClassCastException when the view is built.
        cancelBtn = (TextView) fragmentView.findViewById(R.id.dialog_share_cancel_btn);

        wxShareBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_wx_textview);
        timelineShareBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_timeline_textview);
        qqShareBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_qq_textview);
        qqZoneShareBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_qq_zone_textview);
        smsShareBtn = (TextView) fragmentView.findViewById(R.id.dialog_share_sms_textview);
        sinaWeiboBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_sina_weibo_textview);
        copyLinkBtn = (LinearLayout) fragmentView.findViewById(R.id.dialog_share_copy_link_textview);
    }

    /**
     * Each share branch starts the share and dismisses right away, whatever the outcome; the
     * result, if any, arrives afterwards through the OnShareListener methods below.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        //如果是微信朋友好友分享
        if (viewId == R.id.dialog_share_wx_textview) {
            if (shareOperation != null) {
                shareOperation.shareToWX();
            }
            // Unlike dismiss(), this does not throw when the host's state has already been saved.
            dismissAllowingStateLoss();
        }
        //如果是微信朋友圈分享
        else if (viewId == R.id.dialog_share_timeline_textview) {
            if (shareOperation != null) {
                shareOperation.shareToTimeLine();
            }
            dismissAllowingStateLoss();
        }
        //如果是QQ朋友分享
        else if (viewId == R.id.dialog_share_qq_textview) {
            if (shareOperation != null) {
                shareOperation.shareToQQ();
            }
            dismissAllowingStateLoss();
        }
        //如果是QQ空间分享
        else if (viewId == R.id.dialog_share_qq_zone_textview) {
            if (shareOperation != null) {
                shareOperation.shareToQQZone();
            }
            dismissAllowingStateLoss();
        }
        //如果是短信分享
        else if (viewId == R.id.dialog_share_sms_textview) {
            if (shareOperation != null) {
                shareOperation.shareToSMS();
            }
            dismissAllowingStateLoss();
        }

        //如果是新浪微博发微博
        else if (viewId == R.id.dialog_share_sina_weibo_textview) {
            if (shareOperation != null) {
                shareOperation.shareToSinaWeiBo();
            }
            dismissAllowingStateLoss();
        }

        //拷贝链接
        else if (viewId == R.id.dialog_share_copy_link_textview) {
            // copyLink reports failure by throwing, which picks the toast shown; if shareOperation
            // is null, nothing is copied and no toast appears.
            if (shareOperation != null) {
                try {
                    shareOperation.copyLink();
                    Toast.makeText(getActivity(), "信息已成功复制到剪切板", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "信息复制失败", Toast.LENGTH_SHORT).show();
                }
            }
            dismissAllowingStateLoss();
        }

        //如果是取消按钮
        else if (viewId == R.id.dialog_share_cancel_btn) {
            dismissAllowingStateLoss();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadContent() {
    }

    /**
     * Passes the ShareOperation message on unchanged, together with this dialog.
     */
    @Override
    public void onShareFailed(String msg) {
        if (onDialogShareListener != null) {
            onDialogShareListener.onDialogShareStateChanged(this, msg);
        }
    }

    @Override
    public void onShareSuccess(String msg) {
        if (onDialogShareListener != null) {
            onDialogShareListener.onDialogShareStateChanged(this, msg);
        }
    }

    @Override
    public void onShareCancel(String msg) {
        if (onDialogShareListener != null) {
            onDialogShareListener.onDialogShareStateChanged(this, msg);
        }
    }
}
