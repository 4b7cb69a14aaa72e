/*
 * Resolves four color resources against the context's theme into the matching fields of a
 * FocusDeptItemAdapter and drops the adapter reference on unbind. The View constructor only
 * forwards the view's context.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class FocusDeptItemAdapter_ViewBinding<T extends FocusDeptItemAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public FocusDeptItemAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public FocusDeptItemAdapter_ViewBinding(T target, Context context) {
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
    // A second unbind throws because the first call nulls the target. The color fields keep their
    // values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
