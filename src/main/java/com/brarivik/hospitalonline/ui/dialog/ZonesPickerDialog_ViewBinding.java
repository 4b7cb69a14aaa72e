/*
 * Butter Knife binding for ZonesPickerDialog. The constructor assigns the three pickers and the
 * two button TextViews found under the root view, and throws if any id is missing or has the wrong
 * type. unbind clears all five fields.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;

public class ZonesPickerDialog_ViewBinding<T extends ZonesPickerDialog> implements Unbinder {
  protected T target;

  public ZonesPickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.cpvProvince = Utils.findRequiredViewAsType(source, R.id.cpv_province, "field 'cpvProvince'", EasyPickerView.class);
    target.cpvCity = Utils.findRequiredViewAsType(source, R.id.cpv_city, "field 'cpvCity'", EasyPickerView.class);
    target.cpvArea = Utils.findRequiredViewAsType(source, R.id.cpv_area, "field 'cpvArea'", EasyPickerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws IllegalStateException, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cpvProvince = null;
    target.cpvCity = null;
    target.cpvArea = null;
    target.tvCancel = null;
    target.tvConfirm = null;

    this.target = null;
  }
}
