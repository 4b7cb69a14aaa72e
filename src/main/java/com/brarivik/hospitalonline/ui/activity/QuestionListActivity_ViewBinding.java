/*
 * Connects QuestionListActivity's title, back button and six section containers to views found by
 * id under the given root, and unbind sets all eight fields back to null. The target reference is
 * held until unbind, which may be called only once.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class QuestionListActivity_ViewBinding<T extends QuestionListActivity> implements Unbinder {
  protected T target;

  public QuestionListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not the expected class makes the
    // helper throw, and the field name string is used in the error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.viewUseGuide = Utils.findRequiredViewAsType(source, R.id.view_use_guide, "field 'viewUseGuide'", RelativeLayout.class);
    target.viewAptQuestionList = Utils.findRequiredViewAsType(source, R.id.view_apt_question_list, "field 'viewAptQuestionList'", RelativeLayout.class);
    target.viewDiagnoseQuestionList = Utils.findRequiredViewAsType(source, R.id.view_diagnose_question_list, "field 'viewDiagnoseQuestionList'", RelativeLayout.class);
    target.viewAccountQuestionList = Utils.findRequiredViewAsType(source, R.id.view_account_question_list, "field 'viewAccountQuestionList'", RelativeLayout.class);
    target.viewOtherQuestionList = Utils.findRequiredViewAsType(source, R.id.view_other_question_list, "field 'viewOtherQuestionList'", RelativeLayout.class);
    target.viewAgreement = Utils.findRequiredViewAsType(source, R.id.view_agreement, "field 'viewAgreement'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rlBack = null;
    target.viewUseGuide = null;
    target.viewAptQuestionList = null;
    target.viewDiagnoseQuestionList = null;
    target.viewAccountQuestionList = null;
    target.viewOtherQuestionList = null;
    target.viewAgreement = null;

    // Cleared last, after the fields, so the binding no longer refers to the activity.
    this.target = null;
  }
}
