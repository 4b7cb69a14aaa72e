/*
 * Connects QuestionnaireStudentActivity to its layout. The constructor looks up each of the
 * eighteen views by id inside source, casts it to the field's type and assigns it to the activity,
 * and unbind clears those fields again. The binder keeps the target between the two calls, and
 * unbind can succeed only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;

public class QuestionnaireStudentActivity_ViewBinding<T extends QuestionnaireStudentActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses Butterknife's findRequiredViewAsType, which fails with the quoted field name
   * if the id is missing from the layout or the view has another type. For that reason, ed_idcard
   * must be a CustomKeyboardEditText in the layout.
   */
  public QuestionnaireStudentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    target.ivMale = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'ivMale'", ImageView.class);
    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
    target.rlMale = Utils.findRequiredViewAsType(source, R.id.rl_male, "field 'rlMale'", RelativeLayout.class);
    target.ivFemale = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'ivFemale'", ImageView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
    target.rlFemale = Utils.findRequiredViewAsType(source, R.id.rl_female, "field 'rlFemale'", RelativeLayout.class);
    target.edAge = Utils.findRequiredViewAsType(source, R.id.ed_age, "field 'edAge'", EditText.class);
    target.edSchool = Utils.findRequiredViewAsType(source, R.id.ed_school, "field 'edSchool'", EditText.class);
    target.edAcademy = Utils.findRequiredViewAsType(source, R.id.ed_academy, "field 'edAcademy'", EditText.class);
    target.edMajor = Utils.findRequiredViewAsType(source, R.id.ed_major, "field 'edMajor'", EditText.class);
    target.tvEnrollmentYear = Utils.findRequiredViewAsType(source, R.id.tv_enrollment_year, "field 'tvEnrollmentYear'", TextView.class);
    target.edStudentId = Utils.findRequiredViewAsType(source, R.id.ed_student_id, "field 'edStudentId'", EditText.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", Button.class);
    target.edIdcard = Utils.findRequiredViewAsType(source, R.id.ed_idcard, "field 'edIdcard'", CustomKeyboardEditText.class);
    target.rlEnrollmentYear = Utils.findRequiredViewAsType(source, R.id.rl_enrollment_year, "field 'rlEnrollmentYear'", RelativeLayout.class);
  }

  /**
   * Nulls every bound field so the activity stops referencing its views. target is cleared last,
   * so a second call hits the null check and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.edName = null;
    target.ivMale = null;
    target.tvMale = null;
    target.rlMale = null;
    target.ivFemale = null;
    target.tvFemale = null;
    target.rlFemale = null;
    target.edAge = null;
    target.edSchool = null;
    target.edAcademy = null;
    target.edMajor = null;
    target.tvEnrollmentYear = null;
    target.edStudentId = null;
    target.btnStart = null;
    target.edIdcard = null;
    target.rlEnrollmentYear = null;

    this.target = null;
  }
}
