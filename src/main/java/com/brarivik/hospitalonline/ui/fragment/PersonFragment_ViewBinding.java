/*
 * Connects PersonFragment's view fields to the views of its inflated layout and later releases
 * them. The constructor looks up each view by id in source and assigns it straight into the
 * target's package-private fields. findRequiredViewAsType fails when a required id is missing or
 * has the wrong type, and the quoted field name appears in the message. unbind nulls those same
 * fields and the stored target, so it can succeed only once, and afterwards the fragment's views
 * are unusable.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class PersonFragment_ViewBinding<T extends PersonFragment> implements Unbinder {
  /**
   * Held only until unbind. A null value afterwards is what marks the bindings as cleared.
   */
  protected T target;

  public PersonFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivMainTopBg = Utils.findRequiredViewAsType(source, R.id.iv_main_top_bg, "field 'ivMainTopBg'", ImageView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvAppointmentCount = Utils.findRequiredViewAsType(source, R.id.tv_appointment_count, "field 'tvAppointmentCount'", TextView.class);
    target.tvPrescriptionCount = Utils.findRequiredViewAsType(source, R.id.tv_prescription_count, "field 'tvPrescriptionCount'", TextView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tvMessageCount'", TextView.class);
    target.rlPersonInfo = Utils.findRequiredViewAsType(source, R.id.rl_person_info, "field 'rlPersonInfo'", RelativeLayout.class);
    target.rlRegularList = Utils.findRequiredViewAsType(source, R.id.rl_regular_list, "field 'rlRegularList'", RelativeLayout.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    target.rlPwd = Utils.findRequiredViewAsType(source, R.id.rl_pwd, "field 'rlPwd'", RelativeLayout.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
    target.rlHistoryAppointment = Utils.findRequiredViewAsType(source, R.id.rl_history_appointment, "field 'rlHistoryAppointment'", RelativeLayout.class);
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", RelativeLayout.class);
    target.rlHelp = Utils.findRequiredViewAsType(source, R.id.rl_help, "field 'rlHelp'", RelativeLayout.class);
    target.rlUpdate = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    target.rlExit = Utils.findRequiredViewAsType(source, R.id.rl_exit, "field 'rlExit'", RelativeLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // These two fields are plain View, so findRequiredView is used without a type check. A missing
    // id still fails.
    target.llAppointmentRecord = Utils.findRequiredView(source, R.id.ll_appointment_record, "field 'llAppointmentRecord'");
    target.llPrescription = Utils.findRequiredView(source, R.id.ll_prescription, "field 'llPrescription'");
    target.rlRealName = Utils.findRequiredViewAsType(source, R.id.rl_real_name, "field 'rlRealName'", RelativeLayout.class);
    target.rlMSg = Utils.findRequiredViewAsType(source, R.id.rl_msg, "field 'rlMSg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the fragment's references to the view hierarchy. Any field added
    // to the constructor must also be cleared here.
    target.ivMainTopBg = null;
    target.ivHeadImg = null;
    target.tvPatientName = null;
    target.tvAppointmentCount = null;
    target.tvPrescriptionCount = null;
    target.tvMessageCount = null;
    target.rlPersonInfo = null;
    target.rlRegularList = null;
    target.rlAddress = null;
    target.rlPwd = null;
    target.rlOrder = null;
    target.rlHistoryAppointment = null;
    target.rlCheck = null;
    target.rlShare = null;
    target.rlHelp = null;
    target.rlUpdate = null;
    target.rlExit = null;
    target.tvVersion = null;
    target.llAppointmentRecord = null;
    target.llPrescription = null;
    target.rlRealName = null;
    target.rlMSg = null;

    this.target = null;
  }
}
