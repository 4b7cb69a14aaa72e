/*
 * Connects the appointment confirmation activity's ten view fields to views in its layout by id
 * during construction, and clears them in unbind, which can succeed only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class AppointmentSuccessActivity_ViewBinding<T extends AppointmentSuccessActivity> implements Unbinder {
  protected T target;

  public AppointmentSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws with the field name
    // in the message, so the layout must contain all ten views, ll_video_tip included.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlToDetail = Utils.findRequiredViewAsType(source, R.id.rl_to_detail, "field 'rlToDetail'", RelativeLayout.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvAptId = Utils.findRequiredViewAsType(source, R.id.tv_apt_id, "field 'tvAptId'", TextView.class);
    target.tvAptTime = Utils.findRequiredViewAsType(source, R.id.tv_apt_time, "field 'tvAptTime'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPayResult = Utils.findRequiredViewAsType(source, R.id.tv_pay_result, "field 'tvPayResult'", TextView.class);
    target.tvAptTimeLeft = Utils.findRequiredViewAsType(source, R.id.tv_apt_time_left, "field 'tvAptTimeLeft'", TextView.class);
    target.llVideoTip = Utils.findRequiredViewAsType(source, R.id.ll_video_tip, "field 'llVideoTip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails loudly instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.rlToDetail = null;
    target.tvFee = null;
    target.tvAptId = null;
    target.tvAptTime = null;
    target.tvDept = null;
    target.tvPayResult = null;
    target.tvAptTimeLeft = null;
    target.llVideoTip = null;

    // Dropping the activity reference after the views are cleared marks this binder as spent for
    // the check above.
    this.target = null;
  }
}
