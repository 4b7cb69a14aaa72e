/*
 * Binds the five SplashActivity views that initView positions, and clears them on unbind.
 * findRequiredViewAsType fails at bind time if an id is missing or has the wrong view type. unbind
 * nulls each field and the target, and throws IllegalStateException if called a second time.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.igSplash = Utils.findRequiredViewAsType(source, R.id.ig_splash, "field 'igSplash'", ImageView.class);
    target.tvHos = Utils.findRequiredViewAsType(source, R.id.tv_hos, "field 'tvHos'", TextView.class);
    target.tvHosInfo = Utils.findRequiredViewAsType(source, R.id.tv_hos_info, "field 'tvHosInfo'", TextView.class);
    target.llLogo = Utils.findRequiredViewAsType(source, R.id.ll_logo, "field 'llLogo'", LinearLayout.class);
    target.tvSupport = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tvSupport'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.igSplash = null;
    target.tvHos = null;
    target.tvHosInfo = null;
    target.llLogo = null;
    target.tvSupport = null;

    // Clearing the reference releases the activity and makes any repeat unbind throw.
    this.target = null;
  }
}
