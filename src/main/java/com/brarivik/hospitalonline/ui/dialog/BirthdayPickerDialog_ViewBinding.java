/*
 * Binds the birthday dialog's three pickers and its two buttons onto the dialog's fields from the
 * inflated layout. Each view is required, so a missing ID or a wrong type fails at bind time.
 * unbind nulls all five fields and then the target, and a repeated unbind throws.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.EasyPickerView;

public class BirthdayPickerDialog_ViewBinding<T extends BirthdayPickerDialog> implements Unbinder {
  protected T target;

  public BirthdayPickerDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The cpv_year, cpv_month and cpv_day IDs must resolve to picker views, or this throws before
    // initView can use them.
    target.cpvYear = Utils.findRequiredViewAsType(source, R.id.cpv_year, "field 'cpvYear'", EasyPickerView.class);
    target.cpvMonth = Utils.findRequiredViewAsType(source, R.id.cpv_month, "field 'cpvMonth'", EasyPickerView.class);
    target.cpvDay = Utils.findRequiredViewAsType(source, R.id.cpv_day, "field 'cpvDay'", EasyPickerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the views lets the inflated layout be released while the dialog object lives on.
    target.cpvYear = null;
    target.cpvMonth = null;
    target.cpvDay = null;
    target.tvCancel = null;
    target.tvConfirm = null;

    this.target = null;
  }
}
