/*
 * Finds the five views QuestionnaireFragment marks with @BindView in an inflated layout and stores
 * them in its fields. findRequiredViewAsType fails when an id is absent or its view has another
 * type. unbind nulls those fields and the stored target.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class QuestionnaireFragment_ViewBinding<T extends QuestionnaireFragment> implements Unbinder {
  protected T target;

  public QuestionnaireFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvQuestionnaire = Utils.findRequiredViewAsType(source, R.id.tv_questionnaire, "field 'tvQuestionnaire'", TextView.class);
    target.llSelectArea = Utils.findRequiredViewAsType(source, R.id.ll_select_area, "field 'llSelectArea'", RecyclerView.class);
    target.btnUp = Utils.findRequiredViewAsType(source, R.id.btn_up, "field 'btnUp'", Button.class);
    // vBottom is declared as a plain View, so no type check is applied.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvQuestionnaire = null;
    target.llSelectArea = null;
    target.btnUp = null;
    target.vBottom = null;
    target.btnCommit = null;

    this.target = null;
  }
}
