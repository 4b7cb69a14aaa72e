/*
 * Connects the questionnaire management screen's views to its activity fields. The constructor
 * finds each view by id inside the given root view and assigns it to a field of the target.
 * unbind() sets those same five fields back to null. The constructor runs once and unbind() runs
 * at most once after it, because a second unbind throws.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class QuestionnaireManageActivity_ViewBinding<T extends QuestionnaireManageActivity> implements Unbinder {
  protected T target;

  /**
   * Each id must exist in source with the stated widget type; otherwise findRequiredViewAsType
   * throws, and the message names the field.
   */
  public QuestionnaireManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlQuestionDepressed = Utils.findRequiredViewAsType(source, R.id.rl_question_depressed, "field 'rlQuestionDepressed'", RelativeLayout.class);
    target.rlQuestionAnxiety = Utils.findRequiredViewAsType(source, R.id.rl_question_anxiety, "field 'rlQuestionAnxiety'", RelativeLayout.class);
    target.rlQuestionScreening = Utils.findRequiredViewAsType(source, R.id.rl_question_screening, "field 'rlQuestionScreening'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeat call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.rlQuestionDepressed = null;
    target.rlQuestionAnxiety = null;
    target.rlQuestionScreening = null;

    // Dropping the target reference lets the activity be collected and makes any later unbind call
    // hit the guard above.
    this.target = null;
  }
}
