/*
 * Copies two colour resources into RegularListAdapter's selectColor and normalColor fields,
 * resolving them against the context's theme. The View constructor delegates using the view's
 * context. unbind clears the target and throws if it was already cleared.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class RegularListAdapter_ViewBinding<T extends RegularListAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public RegularListAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public RegularListAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectColor = Utils.getColor(res, theme, R.color.text_color_blue);
    target.normalColor = Utils.getColor(res, theme, R.color.text_color_black);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
