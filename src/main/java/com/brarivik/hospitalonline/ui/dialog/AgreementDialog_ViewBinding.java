/*
 * Binds the agreement dialog's two button views and its three colour values onto the dialog's
 * fields. Both views are required, and a missing or wrongly typed view throws. unbind clears only
 * the views; the colour ints stay. It throws if called a second time.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class AgreementDialog_ViewBinding<T extends AgreementDialog> implements Unbinder {
  protected T target;

  public AgreementDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The description string is used only in the error message raised when the view is missing or
    // of the wrong type.
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Colours are resolved against the current theme, so themed colour resources take effect.
    Resources.Theme theme = context.getTheme();
    target.blue = Utils.getColor(res, theme, R.color.text_color_blue);
    target.white = Utils.getColor(res, theme, R.color.text_color_white);
    target.red = Utils.getColor(res, theme, R.color.text_color_red);
  }

  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.tvConfirm = null;

    // Dropping target marks the binding as cleared for the check above.
    this.target = null;
  }
}
