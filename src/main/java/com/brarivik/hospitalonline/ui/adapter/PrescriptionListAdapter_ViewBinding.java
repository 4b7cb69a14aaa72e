/*
 * Copies four colour resources into PrescriptionListAdapter's package-private fields, resolving
 * them against the context's theme. The View constructor forwards to the Context constructor using
 * the view's context. unbind only clears the stored target.
 */
package com.brarivik.hospitalonline.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class PrescriptionListAdapter_ViewBinding<T extends PrescriptionListAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  public PrescriptionListAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  public PrescriptionListAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.red = Utils.getColor(res, theme, R.color.text_color_red);
    target.blue = Utils.getColor(res, theme, R.color.text_color_blue);
    // gray is read from text_color_light_gray, which is not the light_gray resource that
    // OutpatientListAdapter uses.
    target.gray = Utils.getColor(res, theme, R.color.text_color_light_gray);
    target.green = Utils.getColor(res, theme, R.color.text_color_green);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws. The colours already copied into the adapter are left unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}
