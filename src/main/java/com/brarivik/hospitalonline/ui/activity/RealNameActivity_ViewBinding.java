/*
 * Binds the seven views of RealNameActivity, including the two id-card images, the help icon and
 * the confirm controls, from a layout root by id, and releases them on unbind. The binder holds
 * the activity until unbind, which clears target at its end, so a second unbind throws.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class RealNameActivity_ViewBinding<T extends RealNameActivity> implements Unbinder {
  protected T target;

  /**
   * If any of the seven ids is missing or its view has another type, the lookup fails and reports
   * that field's name.
   */
  public RealNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.igIdcardFront = Utils.findRequiredViewAsType(source, R.id.ig_idcard_front, "field 'igIdcardFront'", ImageView.class);
    target.igIdcardBack = Utils.findRequiredViewAsType(source, R.id.ig_idcard_back, "field 'igIdcardBack'", ImageView.class);
    target.igHelp = Utils.findRequiredViewAsType(source, R.id.ig_help, "field 'igHelp'", ImageView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.llConfirm = Utils.findRequiredViewAsType(source, R.id.ll_confirm, "field 'llConfirm'", LinearLayout.class);
  }

  /**
   * Sets each bound field to null so the activity no longer references its views after unbinding.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.igIdcardFront = null;
    target.igIdcardBack = null;
    target.igHelp = null;
    target.btnConfirm = null;
    target.llConfirm = null;

    this.target = null;
  }
}
