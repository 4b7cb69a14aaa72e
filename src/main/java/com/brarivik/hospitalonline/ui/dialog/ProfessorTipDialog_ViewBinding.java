/*
 * Butter Knife binding for ProfessorTipDialog. The constructor looks up five views under the given
 * root and stores them in the target's fields. unbind clears those fields again.
 * findRequiredViewAsType throws if an id is absent or its view has another type, and the quoted
 * field name appears in that error.
 */
package com.brarivik.hospitalonline.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;

public class ProfessorTipDialog_ViewBinding<T extends ProfessorTipDialog> implements Unbinder {
  protected T target;

  public ProfessorTipDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.btnCommit = null;
    target.ivTip = null;
    target.llText = null;
    target.llVideo = null;

    this.target = null;
  }
}
