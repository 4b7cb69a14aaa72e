/*
 * Binds the order screen's title, pager, indicator and back row from the inflated layout, and
 * resolves the primary color into selectColor. unbind clears the four view fields and can run only
 * once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class OrderManageActivity_ViewBinding<T extends OrderManageActivity> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType fails with an exception naming the field when the id is missing or
   * the view has another type.
   */
  public OrderManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    Context context = source.getContext();
    // The color is resolved against the context's theme.
    target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.vp = null;
    target.magicIndicator = null;
    target.rlBack = null;

    this.target = null;
  }
}
