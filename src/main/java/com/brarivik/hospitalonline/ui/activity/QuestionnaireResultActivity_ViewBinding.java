/*
 * Connects the questionnaire result screen's views to the eighteen view fields of its activity.
 * The constructor finds each view by id inside the given root view and assigns it to the target.
 * unbind() nulls exactly those fields and then drops the target. The constructor runs once and
 * unbind() at most once after it, because a second unbind throws.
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

public class QuestionnaireResultActivity_ViewBinding<T extends QuestionnaireResultActivity> implements Unbinder {
  protected T target;

  /**
   * source must be the inflated result layout, since every lookup is by id within it.
   */
  public QuestionnaireResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not the
    // requested class, and the message names the field.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvResultScore = Utils.findRequiredViewAsType(source, R.id.tv_result_score, "field 'tvResultScore'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.ivQuestionnaireMajorDepression = Utils.findRequiredViewAsType(source, R.id.iv_questionnaire_major_depression, "field 'ivQuestionnaireMajorDepression'", ImageView.class);
    target.ivQuestionnaireMiddleDepression = Utils.findRequiredViewAsType(source, R.id.iv_questionnaire_middle_depression, "field 'ivQuestionnaireMiddleDepression'", ImageView.class);
    target.tvMajorDepressionSuggestion = Utils.findRequiredViewAsType(source, R.id.tv_major_depression_suggestion, "field 'tvMajorDepressionSuggestion'", TextView.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
    target.ivResultNormal = Utils.findRequiredViewAsType(source, R.id.iv_result_normal, "field 'ivResultNormal'", ImageView.class);
    target.tvEvaluation = Utils.findRequiredViewAsType(source, R.id.tv_evaluation, "field 'tvEvaluation'", TextView.class);
    target.tvFirstResultScore = Utils.findRequiredViewAsType(source, R.id.tv_first_result_score, "field 'tvFirstResultScore'", TextView.class);
    target.tvFirstResult = Utils.findRequiredViewAsType(source, R.id.tv_first_result, "field 'tvFirstResult'", TextView.class);
    target.tvSecondResultScore = Utils.findRequiredViewAsType(source, R.id.tv_second_result_score, "field 'tvSecondResultScore'", TextView.class);
    target.tvSecondResult = Utils.findRequiredViewAsType(source, R.id.tv_second_result, "field 'tvSecondResult'", TextView.class);
    target.llTwoResult = Utils.findRequiredViewAsType(source, R.id.ll_two_result, "field 'llTwoResult'", LinearLayout.class);
    // The placeholder field is a plain View, so findRequiredView is used without any type check.
    target.viewNormalPlaceholder = Utils.findRequiredView(source, R.id.view_normal_placeholder, "field 'viewNormalPlaceholder'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so repeating unbind is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.tvResultScore = null;
    target.tvResult = null;
    target.ivQuestionnaireMajorDepression = null;
    target.ivQuestionnaireMiddleDepression = null;
    target.tvMajorDepressionSuggestion = null;
    target.llText = null;
    target.llVideo = null;
    target.rlRecommend = null;
    target.ivResultNormal = null;
    target.tvEvaluation = null;
    target.tvFirstResultScore = null;
    target.tvFirstResult = null;
    target.tvSecondResultScore = null;
    target.tvSecondResult = null;
    target.llTwoResult = null;
    target.viewNormalPlaceholder = null;

    // Clearing the reference frees the activity and makes any later unbind fail at the guard.
    this.target = null;
  }
}
