/*
 * Resolves ArrangeDateAdapter's four colors against the Context's theme. It stores them on the
 * adapter so convert can color the checked and unchecked date cells, and it holds the adapter
 * until unbind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ArrangeDateAdapter_ViewBinding<T extends ArrangeDateAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public ArrangeDateAdapter_ViewBinding(T target, View source) {
    // Reached from ButterKnife.bind(target, view). The view supplies the Context.
    this(target, source.getContext());
  }

  public ArrangeDateAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The same white resource backs both bgNormalColor and textSelectedColor.
    target.bgNormalColor = Utils.getColor(res, theme, R.color.white);
    target.bgSelectedColor = Utils.getColor(res, theme, R.color.colorPrimary);
    target.textNormalColor = Utils.getColor(res, theme, R.color.text_color_black);
    target.textSelectedColor = Utils.getColor(res, theme, R.color.white);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
