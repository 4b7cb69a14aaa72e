/*
 * Connects UpgradeActivity's seven view fields to the inflated layout and releases them again. The
 * constructor looks up each id under source and casts it to the field's type; unbind sets every
 * field back to null and drops the target.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class UpgradeActivity_ViewBinding<T extends UpgradeActivity> implements Unbinder {
  protected T target;

  public UpgradeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing under source, so
    // the layout must contain all of these views.
    target.tvUpgradeFeature = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_feature, "field 'tvUpgradeFeature'", TextView.class);
    target.tvCancelButton = Utils.findRequiredViewAsType(source, R.id.tv_cancel_button, "field 'tvCancelButton'", TextView.class);
    target.tvConfirmButton = Utils.findRequiredViewAsType(source, R.id.tv_confirm_button, "field 'tvConfirmButton'", TextView.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.pgDownload = Utils.findRequiredViewAsType(source, R.id.pg_download, "field 'pgDownload'", ProgressBar.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUpgradeFeature = null;
    target.tvCancelButton = null;
    target.tvConfirmButton = null;
    target.llBtn = null;
    target.pgDownload = null;
    target.tvDownload = null;
    target.rlProgress = null;

    this.target = null;
  }
}
