/*
 * Resolves ChooseDeptAdapter's two background colors and two text colors against the Context's
 * theme. It writes them into the adapter and keeps it until unbind.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ChooseDeptAdapter_ViewBinding<T extends ChooseDeptAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public ChooseDeptAdapter_ViewBinding(T target, View source) {
    // Called via ButterKnife.bind(target, view). It takes the Context from the view.
    this(target, source.getContext());
  }

  public ChooseDeptAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.select = Utils.getColor(res, theme, R.color.white);
    target.gray = Utils.getColor(res, theme, R.color.ysf_grey_F9F9F9);
    target.normalText = Utils.getColor(res, theme, R.color.color_black_333333);
    target.selectText = Utils.getColor(res, theme, R.color.blue_4a71e8);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
