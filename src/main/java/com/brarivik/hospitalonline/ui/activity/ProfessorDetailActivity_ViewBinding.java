/*
 * Connects ProfessorDetailActivity's view fields to views in its layout and later clears them. The
 * constructor finds each id under the source view and casts it to the field's type. It throws if a
 * view is missing or of another class, so a layout mismatch fails at bind time instead of as a
 * null field in initView or updateUI. unbind nulls the same fields and releases the activity, and
 * it rejects a second call.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.TagTextView;

public class ProfessorDetailActivity_ViewBinding<T extends ProfessorDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a repeated unbind is detected.
   */
  protected T target;

  public ProfessorDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is absent or the view
    // has the wrong class.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvProfessorName = Utils.findRequiredViewAsType(source, R.id.tv_professor_name, "field 'tvProfessorName'", TextView.class);
    target.tvProfessorPosition = Utils.findRequiredViewAsType(source, R.id.tv_professor_position, "field 'tvProfessorPosition'", TextView.class);
    target.tvProfessorFwtd = Utils.findRequiredViewAsType(source, R.id.tv_professor_fwtd, "field 'tvProfessorFwtd'", TextView.class);
    target.tvProfessorZljs = Utils.findRequiredViewAsType(source, R.id.tv_professor_zljs, "field 'tvProfessorZljs'", TextView.class);
    target.tvProfessorZglx = Utils.findRequiredViewAsType(source, R.id.tv_professor_zglx, "field 'tvProfessorZglx'", TextView.class);
    target.tvProfessorText = Utils.findRequiredViewAsType(source, R.id.tv_professor_text, "field 'tvProfessorText'", TextView.class);
    target.tvProfessorVideo = Utils.findRequiredViewAsType(source, R.id.tv_professor_video, "field 'tvProfessorVideo'", TextView.class);
    target.ivProfessor = Utils.findRequiredViewAsType(source, R.id.iv_professor, "field 'ivProfessor'", ImageView.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    // Both tag views must be TagTextView, because updateUI calls setContentAndTag on them.
    target.tvDoctorSkill = Utils.findRequiredViewAsType(source, R.id.tv_doctor_skill, "field 'tvDoctorSkill'", TagTextView.class);
    target.tvDoctorInfo = Utils.findRequiredViewAsType(source, R.id.tv_doctor_info, "field 'tvDoctorInfo'", TagTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.tvProfessorName = null;
    target.tvProfessorPosition = null;
    target.tvProfessorFwtd = null;
    target.tvProfessorZljs = null;
    target.tvProfessorZglx = null;
    target.tvProfessorText = null;
    target.tvProfessorVideo = null;
    target.ivProfessor = null;
    target.llText = null;
    target.llVideo = null;
    target.tvDoctorSkill = null;
    target.tvDoctorInfo = null;

    // Dropping the reference releases the activity even if this binding object is still held.
    this.target = null;
  }
}
