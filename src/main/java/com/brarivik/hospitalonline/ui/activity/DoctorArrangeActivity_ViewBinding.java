/*
 * Connects a DoctorArrangeActivity instance to its inflated layout. The constructor looks up
 * twenty-one views in the given root by resource id, writes each into the matching field of the
 * target, then resolves one theme color. unbind reverses this by nulling those view fields and
 * dropping the target reference. It must run once, after construction, and a second call fails.
 * The target is held only between those two calls.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DoctorArrangeActivity_ViewBinding<T extends DoctorArrangeActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  protected T target;

  @UiThread
  public DoctorArrangeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.ivDoctorImg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_img, "field 'ivDoctorImg'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_doctor_title, "field 'tvDoctorTitle'", TextView.class);
    target.tvDoctorInfo = Utils.findRequiredViewAsType(source, R.id.tv_doctor_info, "field 'tvDoctorInfo'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.ivFocusOn = Utils.findRequiredViewAsType(source, R.id.iv_focus_on, "field 'ivFocusOn'", ImageView.class);
    target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow, "field 'rlArrow'", RelativeLayout.class);
    target.svDoctor = Utils.findRequiredViewAsType(source, R.id.sv_doctor, "field 'svDoctor'", NestedScrollView.class);
    target.rvDoctorTeam = Utils.findRequiredViewAsType(source, R.id.rv_doctor_team, "field 'rvDoctorTeam'", RecyclerView.class);
    target.tvDoctorSkill = Utils.findRequiredViewAsType(source, R.id.tv_doctor_skill, "field 'tvDoctorSkill'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.rlDoctorTeam = Utils.findRequiredViewAsType(source, R.id.rl_doctor_team, "field 'rlDoctorTeam'", RelativeLayout.class);
    target.llAppointmentDoctor = Utils.findRequiredViewAsType(source, R.id.ll_appointment_doctor, "field 'llAppointmentDoctor'", LinearLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.llAppointmentTeam = Utils.findRequiredViewAsType(source, R.id.ll_appointment_team, "field 'llAppointmentTeam'", LinearLayout.class);
    target.tvOutpatientDay = Utils.findRequiredViewAsType(source, R.id.tv_outpatient_day, "field 'tvOutpatientDay'", TextView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);

    // The color is read through the context's Resources and Theme, so a theme-dependent
    // colorPrimary resolves to the value of the current theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectColor = Utils.getColor(res, theme, R.color.colorPrimary);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rlBack = null;
    target.ivDoctorImg = null;
    target.tvDoctorName = null;
    target.tvDoctorTitle = null;
    target.tvDoctorInfo = null;
    target.rv = null;
    target.refreshLayout = null;
    target.ivFocusOn = null;
    target.rlArrow = null;
    target.svDoctor = null;
    target.rvDoctorTeam = null;
    target.tvDoctorSkill = null;
    target.llContent = null;
    target.rlDoctorTeam = null;
    target.llAppointmentDoctor = null;
    target.magicIndicator = null;
    target.vp = null;
    target.llAppointmentTeam = null;
    target.tvOutpatientDay = null;
    target.rlInfo = null;

    // Clearing the target last makes any later unbind call hit the check above.
    this.target = null;
  }
}
