/*
 * Wires a doctor-detail activity to its layout. The constructor looks up each view field in the
 * given source view by resource id and casts it to the field's type, then resolves the primary
 * color through the source's theme into selectColor. unbind later drops the view references so the
 * activity no longer holds the view tree. The constructor must run first, and unbind works only
 * once: a second call throws IllegalStateException because target is already null.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.TagTextView;

public class LentivirusDoctorActivity_ViewBinding<T extends LentivirusDoctorActivity> implements Unbinder {
  /**
   * Held only between construction and unbind, and null afterwards; that null is how unbind
   * detects a repeated call.
   */
  protected T target;

  public LentivirusDoctorActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is absent from the
    // source view or the view is not of the requested class. A layout missing any of these views
    // therefore breaks at bind time, not later through a null field. The info and skill fields are
    // requested as TagTextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.ivDoctorImg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_img, "field 'ivDoctorImg'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_doctor_title, "field 'tvDoctorTitle'", TextView.class);
    target.tvDoctorInfo = Utils.findRequiredViewAsType(source, R.id.tv_doctor_info, "field 'tvDoctorInfo'", TagTextView.class);
    target.ivFocusOn = Utils.findRequiredViewAsType(source, R.id.iv_focus_on, "field 'ivFocusOn'", ImageView.class);
    target.rvDoctorTeam = Utils.findRequiredViewAsType(source, R.id.rv_doctor_team, "field 'rvDoctorTeam'", RecyclerView.class);
    target.tvDoctorSkill = Utils.findRequiredViewAsType(source, R.id.tv_doctor_skill, "field 'tvDoctorSkill'", TagTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.rlDoctorTeam = Utils.findRequiredViewAsType(source, R.id.rl_doctor_team, "field 'rlDoctorTeam'", RelativeLayout.class);
    target.tvOfficePrice = Utils.findRequiredViewAsType(source, R.id.tv_office_price, "field 'tvOfficePrice'", TextView.class);
    target.tvImagePrice = Utils.findRequiredViewAsType(source, R.id.tv_image_price, "field 'tvImagePrice'", TextView.class);
    target.tvVideoPrice = Utils.findRequiredViewAsType(source, R.id.tv_video_price, "field 'tvVideoPrice'", TextView.class);
    target.llOffice = Utils.findRequiredViewAsType(source, R.id.ll_office, "field 'llOffice'", LinearLayout.class);
    target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);

    // The color is read through the source view's context and theme, so theme-dependent color
    // resources resolve the same way they do for the layout.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.selectColor = Utils.getColor(res, theme, R.color.colorPrimary);
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the null check and the field clearing work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rlBack = null;
    target.ivDoctorImg = null;
    target.tvDoctorName = null;
    target.tvDoctorTitle = null;
    target.tvDoctorInfo = null;
    target.ivFocusOn = null;
    target.rvDoctorTeam = null;
    target.tvDoctorSkill = null;
    target.llContent = null;
    target.rlDoctorTeam = null;
    target.tvOfficePrice = null;
    target.tvImagePrice = null;
    target.tvVideoPrice = null;
    target.llOffice = null;
    target.llImage = null;
    target.llVideo = null;
    target.rlInfo = null;

    // Clearing the reference last marks the binding as spent. The int selectColor is not touched
    // by unbind.
    this.target = null;
  }
}
