/*
 * Binds the login activity's view fields by resource id and resolves the four input_* colors
 * through the source view's theme into its int fields. unbind clears the view references once and
 * throws IllegalStateException if it is called again.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // rlBack is looked up as a plain View without a cast because the field is declared as View.
    // Like the typed lookups, it fails with an exception naming the field when the id is missing.
    target.rlBack = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
    target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'ivPwd'", ImageView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.tvToRegister = Utils.findRequiredViewAsType(source, R.id.tv_to_register, "field 'tvToRegister'", TextView.class);
    target.tvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // These ints are the colors LoginActivity passes to changeInputColor for the text, underline
    // and icon of each input.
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
    target.ivPhone = null;
    target.etPhone = null;
    target.ivPwd = null;
    target.etPwd = null;
    target.btnLogin = null;
    target.tvToRegister = null;
    target.tvForgetPwd = null;

    // unbind leaves the four color ints as they were; only the view references and target are
    // cleared.
    this.target = null;
  }
}
