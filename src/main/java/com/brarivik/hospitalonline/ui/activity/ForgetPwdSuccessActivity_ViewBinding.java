/*
 * Binds the back button, title text and back-to-login row of a ForgetPwdSuccessActivity's layout
 * to its fields, and later clears them. The constructor looks up each view by id and checks its
 * type, failing when one is missing. unbind nulls those fields and the stored target, so each
 * binding can be unbound only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ForgetPwdSuccessActivity_ViewBinding<T extends ForgetPwdSuccessActivity> implements Unbinder {
  protected T target;

  public ForgetPwdSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBackToLogin = Utils.findRequiredViewAsType(source, R.id.rl_back_to_login, "field 'rlBackToLogin'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already nulled and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.rlBackToLogin = null;

    this.target = null;
  }
}
