/*
 * Butter Knife binding for SinglePickerDialog. The constructor assigns the picker and the two
 * button TextViews found under the root view, throwing if an id is missing or has the wrong type.
 * unbind sets them back to null.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;

public class SinglePickerDialog_ViewBinding<T extends SinglePickerDialog> implements Unbinder {
  protected T target;

  public SinglePickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.cpv = Utils.findRequiredViewAsType(source, R.id.cpv, "field 'cpv'", EasyPickerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cpv = null;
    target.tvCancel = null;
    target.tvConfirm = null;

    this.target = null;
  }
}
