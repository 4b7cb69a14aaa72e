/*
 * Binds the ShareActivity view fields to views from the activity layout and clears them again on
 * unbind. The constructor resolves each id with findRequiredViewAsType, which throws if a view is
 * missing or has the wrong type, so layout changes show up at bind time. unbind works once: it
 * nulls every bound field and the stored target, and a second call throws IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error message when the lookup fails.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.rlShareWechat = Utils.findRequiredViewAsType(source, R.id.rl_share_wechat, "field 'rlShareWechat'", RelativeLayout.class);
    target.rlShareTimeline = Utils.findRequiredViewAsType(source, R.id.rl_share_timeline, "field 'rlShareTimeline'", RelativeLayout.class);
    target.rlShareWeibo = Utils.findRequiredViewAsType(source, R.id.rl_share_weibo, "field 'rlShareWeibo'", RelativeLayout.class);
    target.rlShareCopyLine = Utils.findRequiredViewAsType(source, R.id.rl_share_copy_line, "field 'rlShareCopyLine'", RelativeLayout.class);
    target.rlShareQq = Utils.findRequiredViewAsType(source, R.id.rl_share_qq, "field 'rlShareQq'", RelativeLayout.class);
    target.rlShareQqZone = Utils.findRequiredViewAsType(source, R.id.rl_share_qq_zone, "field 'rlShareQqZone'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, and null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.ivQrcode = null;
    target.rlShareWechat = null;
    target.rlShareTimeline = null;
    target.rlShareWeibo = null;
    target.rlShareCopyLine = null;
    target.rlShareQq = null;
    target.rlShareQqZone = null;

    // Dropping the reference lets the activity be garbage-collected and marks the binding as
    // cleared.
    this.target = null;
  }
}
