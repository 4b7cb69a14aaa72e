/*
 * Binds the views of a ConfirmAppointmentActivity layout into the activity's fields: the
 * constructor looks up each id under source and casts it to the field's type, then resolves two
 * step colours through the context's theme. unbind sets every one of those view fields back to
 * null and drops the target, so a second call throws. A view field added to the activity needs a
 * lookup here and a matching null in unbind.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ConfirmAppointmentActivity_ViewBinding<T extends ConfirmAppointmentActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * source is the root view searched for every id; findRequiredViewAsType throws if an id is
   * missing, and the quoted field name appears in that error.
   */
  public ConfirmAppointmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRegularName = Utils.findRequiredViewAsType(source, R.id.tv_regular_name, "field 'tvRegularName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.rlChooseRegular = Utils.findRequiredViewAsType(source, R.id.rl_choose_regular, "field 'rlChooseRegular'", RelativeLayout.class);
    target.tvAppointmentTime = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tvAppointmentTime'", TextView.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorInfo = Utils.findRequiredViewAsType(source, R.id.tv_doctor_info, "field 'tvDoctorInfo'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
    target.tvAppointmentType = Utils.findRequiredViewAsType(source, R.id.tv_appointment_type, "field 'tvAppointmentType'", TextView.class);
    target.rvStep = Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'rvStep'", RecyclerView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.tvDescLength = Utils.findRequiredViewAsType(source, R.id.tv_desc_length, "field 'tvDescLength'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    // Looked up without a type, so the field receives a plain View.
    target.rlAddImg = Utils.findRequiredView(source, R.id.rl_add_img, "field 'rlAddImg'");
    target.rvEmrInfo = Utils.findRequiredViewAsType(source, R.id.rv_emr_info, "field 'rvEmrInfo'", RecyclerView.class);
    target.tvSelectTime = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'tvSelectTime'", TextView.class);
    target.llSelectTime = Utils.findRequiredViewAsType(source, R.id.ll_select_time, "field 'llSelectTime'", LinearLayout.class);
    target.llSelectTimeAll = Utils.findRequiredViewAsType(source, R.id.ll_select_time_all, "field 'llSelectTimeAll'", LinearLayout.class);

    Context context = source.getContext();
    // The colours are read with the theme so themed colour resources resolve; they are ints and
    // are not cleared in unbind.
    target.colorStepFinish = Utils.getColor(context.getResources(), context.getTheme(), R.color.colorPrimary);
    target.colorStepUnFinish = Utils.getColor(context.getResources(), context.getTheme(), R.color.light_gray);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be freed while the activity object itself may still exist.
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRegularName = null;
    target.tvPhone = null;
    target.rlChooseRegular = null;
    target.tvAppointmentTime = null;
    target.nsv = null;
    target.btnConfirm = null;
    target.tvDoctorName = null;
    target.tvDoctorInfo = null;
    target.tvFee = null;
    target.tvIdcard = null;
    target.tvAppointmentType = null;
    target.rvStep = null;
    target.etDesc = null;
    target.tvDescLength = null;
    target.rvImg = null;
    target.rlAddImg = null;
    target.rvEmrInfo = null;
    target.tvSelectTime = null;
    target.llSelectTime = null;
    target.llSelectTimeAll = null;

    // Clearing target is what makes the check above reject a repeated unbind.
    this.target = null;
  }
}
