/*
 * Binds the title, pager, indicator and back button of the appointment management activity from
 * its layout. It also resolves the activity's highlight color from the colorPrimary resource,
 * using the root view's context and theme. unbind clears the four view fields once and rejects a
 * second call.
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

public class AppointmentManageActivity_ViewBinding<T extends AppointmentManageActivity> implements Unbinder {
  protected T target;

  public AppointmentManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    Context context = source.getContext();
    // This color is resolved through the current theme and written into selectColor, which the
    // activity reads when building tab titles and the indicator line.
    target.selectColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the four view fields are cleared; selectColor is left as is, since it holds a color
    // value rather than a view.
    target.tvTitle = null;
    target.vp = null;
    target.magicIndicator = null;
    target.rlBack = null;

    this.target = null;
  }
}
