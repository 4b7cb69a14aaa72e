/*
 * Binds the title, pager, tab indicator and back row of a HelpAndFeedbackActivity to its fields,
 * and also resolves the primary color into selectColor. Views are looked up by id and type,
 * failing when one is missing. unbind nulls the four view fields and then the target, so a second
 * call throws.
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

public class HelpAndFeedbackActivity_ViewBinding<T extends HelpAndFeedbackActivity> implements Unbinder {
  protected T target;

  public HelpAndFeedbackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    Context context = source.getContext();
    // The color is read once, at bind time, through the source view's context and theme. unbind
    // leaves this primitive field as it is.
    target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is already null after the first unbind, so calling it again throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.vp = null;
    target.magicIndicator = null;
    target.rlBack = null;

    this.target = null;
  }
}
