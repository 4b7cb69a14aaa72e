/*
 * Connects ModifyPwdActivity to its layout. On construction it looks up nine views under source by
 * id, each required and of a fixed type. It also resolves four colour resources against the
 * source's theme into the input colour fields. unbind clears the view fields and the target
 * reference but leaves the colour ints as they are, and calling unbind again throws
 * IllegalStateException.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyPwdActivity_ViewBinding<T extends ModifyPwdActivity> implements Unbinder {
  protected T target;

  public ModifyPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing or its view has a different class, naming
    // the quoted field in its message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPwdOld = Utils.findRequiredViewAsType(source, R.id.iv_pwd_old, "field 'ivPwdOld'", ImageView.class);
    target.etPwdOld = Utils.findRequiredViewAsType(source, R.id.et_pwd_old, "field 'etPwdOld'", MaterialEditText.class);
    target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'ivPwd'", ImageView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.ivPwdConfirm = Utils.findRequiredViewAsType(source, R.id.iv_pwd_confirm, "field 'ivPwdConfirm'", ImageView.class);
    target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", MaterialEditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // These four values are the ones changeInputColor receives in the activity, so they must be
    // set before its text watchers subscribe and fire.
    target.inputRight = Utils.getColor(res, theme, R.color.input_right);
    target.inputWrong = Utils.getColor(res, theme, R.color.input_wrong);
    target.inputIng = Utils.getColor(res, theme, R.color.input_ing);
    target.inputEmpty = Utils.getColor(res, theme, R.color.input_empty);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvTitle = null;
    target.ivPwdOld = null;
    target.etPwdOld = null;
    target.ivPwd = null;
    target.etPwd = null;
    target.ivPwdConfirm = null;
    target.etPwdConfirm = null;
    target.btnConfirm = null;

    this.target = null;
  }
}
