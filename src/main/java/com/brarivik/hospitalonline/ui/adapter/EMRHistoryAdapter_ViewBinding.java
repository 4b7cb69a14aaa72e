/*
 * Resolves two color resources against the context's resources and theme and writes them into the
 * adapter's color fields. The View constructor only forwards the view's context to the Context
 * constructor.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class EMRHistoryAdapter_ViewBinding<T extends EMRHistoryAdapter> implements Unbinder  {
  protected T target;

  @Deprecated
  public EMRHistoryAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public EMRHistoryAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectColor = Utils.getColor(res, theme, R.color.text_color_blue);
    target.normalColor = Utils.getColor(res, theme, R.color.text_color_black);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works only once, because the first call clears the target and a second call throws.
    // It does not reset the colors already written into the adapter.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
