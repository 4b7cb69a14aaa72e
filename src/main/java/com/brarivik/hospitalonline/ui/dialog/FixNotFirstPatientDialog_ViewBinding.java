/*
 * Assigns the patient-edit dialog's two text inputs, close icon and two buttons from the inflated
 * layout. Each lookup is required and typed, so a missing ID or a wrong type throws during
 * binding. unbind nulls all five view fields and the target. Calling unbind again throws instead
 * of silently doing nothing.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FixNotFirstPatientDialog_ViewBinding<T extends FixNotFirstPatientDialog> implements Unbinder {
  protected T target;

  public FixNotFirstPatientDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Both inputs must be MaterialEditText, because the dialog sets their text and cursor
    // position.
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", MaterialEditText.class);
    target.etHospitalCardNo = Utils.findRequiredViewAsType(source, R.id.et_hospital_card_no, "field 'etHospitalCardNo'", MaterialEditText.class);
    // iv_delete is the close icon. Its click handler hides the keyboard and dismisses the dialog.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.tvPass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'tvPass'", TextView.class);
  }

  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etIdcard = null;
    target.etHospitalCardNo = null;
    target.ivDelete = null;
    target.tvConfirm = null;
    target.tvPass = null;

    // Clearing target makes any later unbind call hit the guard above.
    this.target = null;
  }
}
