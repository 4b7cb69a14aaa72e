/*
 * Resolves AppointmentListAdapter's five badge colors (red, orange, light gray, green and blue)
 * against the Context's resources and theme. It writes them into the adapter's fields and keeps
 * the adapter until unbind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class AppointmentListAdapter_ViewBinding<T extends AppointmentListAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public AppointmentListAdapter_ViewBinding(T target, View source) {
    // Used by ButterKnife.bind(target, view). It reads the Context from the view and hands off to
    // the Context constructor.
    this(target, source.getContext());
  }

  public AppointmentListAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.red = Utils.getColor(res, theme, R.color.red);
    target.orange = Utils.getColor(res, theme, R.color.orange);
    target.gray = Utils.getColor(res, theme, R.color.light_gray);
    target.green = Utils.getColor(res, theme, R.color.green);
    target.blue = Utils.getColor(res, theme, R.color.blue_253CF8);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
