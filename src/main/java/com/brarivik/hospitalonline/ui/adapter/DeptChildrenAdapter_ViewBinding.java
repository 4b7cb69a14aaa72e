/*
 * Resolves DeptChildrenAdapter's black and gray text colors against the Context's theme. It writes
 * them into the adapter's fields and keeps the adapter until unbind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class DeptChildrenAdapter_ViewBinding<T extends DeptChildrenAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public DeptChildrenAdapter_ViewBinding(T target, View source) {
    // Reached via ButterKnife.bind(target, view). The view supplies the Context.
    this(target, source.getContext());
  }

  public DeptChildrenAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.black = Utils.getColor(res, theme, R.color.color_black_333333);
    target.gray = Utils.getColor(res, theme, R.color.color_grey_999999);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
