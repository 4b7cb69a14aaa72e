/*
 * Binds six clickable row layouts of a HelpFragment to views found by id, and later clears them.
 * The constructor writes each row into the target's fields. unbind sets the same fields to null
 * and then forgets the target, so unbind must follow construction and may run only once.
 */
package com.brarivik.hospitalonline.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class HelpFragment_ViewBinding<T extends HelpFragment> implements Unbinder {
  protected T target;

  /**
   * The target is stored before any lookup so that unbind can reach it later. A failed lookup
   * throws out of the constructor, leaving the fields set so far in place.
   */
  public HelpFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rlUserGuide = Utils.findRequiredViewAsType(source, R.id.rl_user_guide, "field 'rlUserGuide'", RelativeLayout.class);
    target.rlAboutApt = Utils.findRequiredViewAsType(source, R.id.rl_about_apt, "field 'rlAboutApt'", RelativeLayout.class);
    target.rlAboutDiagnose = Utils.findRequiredViewAsType(source, R.id.rl_about_diagnose, "field 'rlAboutDiagnose'", RelativeLayout.class);
    target.rlAboutAccount = Utils.findRequiredViewAsType(source, R.id.rl_about_account, "field 'rlAboutAccount'", RelativeLayout.class);
    target.rlOtherQuestion = Utils.findRequiredViewAsType(source, R.id.rl_other_question, "field 'rlOtherQuestion'", RelativeLayout.class);
    target.rlRegisterAgreement = Utils.findRequiredViewAsType(source, R.id.rl_register_agreement, "field 'rlRegisterAgreement'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check is only reached on a repeated call, because the first call nulls target at
    // its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlUserGuide = null;
    target.rlAboutApt = null;
    target.rlAboutDiagnose = null;
    target.rlAboutAccount = null;
    target.rlOtherQuestion = null;
    target.rlRegisterAgreement = null;

    // Dropping the reference stops this binding from keeping the fragment reachable after its
    // views are released.
    this.target = null;
  }
}
