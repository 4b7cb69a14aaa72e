/*
 * Copies four colour resources into OutpatientListAdapter's package-private fields, resolving each
 * one against the context's theme. The View constructor forwards to the Context constructor using
 * the view's context. unbind only drops the stored target.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class OutpatientListAdapter_ViewBinding<T extends OutpatientListAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public OutpatientListAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public OutpatientListAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.blue = Utils.getColor(res, theme, R.color.text_color_blue);
    target.black = Utils.getColor(res, theme, R.color.text_color_black);
    target.gray = Utils.getColor(res, theme, R.color.light_gray);
    target.red = Utils.getColor(res, theme, R.color.text_color_red);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws. The colour values already written into the adapter stay as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
