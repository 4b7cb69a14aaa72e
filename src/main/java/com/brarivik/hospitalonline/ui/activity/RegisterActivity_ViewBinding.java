/*
 * Connects a RegisterActivity to its views and colours: the constructor looks up each widget by id
 * under the given root view and stores it straight into the activity's fields, then resolves six
 * colours against the context's theme. unbind later clears the widget fields and the held target.
 * Because the activity's fields are assigned directly, they must be visible within this package,
 * and every id used here must exist in the activity's layout.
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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing under source or
    // the view there is of another type, so a layout change shows up as soon as the binding is
    // made.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
    target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", MaterialEditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", MaterialEditText.class);
    target.tvSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_sms_code, "field 'tvSmsCode'", TextView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'ivPwd'", ImageView.class);
    target.ivPwdConfirm = Utils.findRequiredViewAsType(source, R.id.iv_pwd_confirm, "field 'ivPwdConfirm'", ImageView.class);
    target.ivSmsCode = Utils.findRequiredViewAsType(source, R.id.iv_sms_code, "field 'ivSmsCode'", ImageView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Colours are resolved once, with the theme, so the activity keeps plain colour ints rather
    // than resource ids.
    target.inputEmpty = Utils.getColor(res, theme, R.color.black_33);
    target.inputIng = Utils.getColor(res, theme, R.color.gray_cc);
    target.inputRight = Utils.getColor(res, theme, R.color.green_4b);
    target.inputWrong = Utils.getColor(res, theme, R.color.red_d9);
    target.blue = Utils.getColor(res, theme, R.color.blue_1b);
    target.transparent = Utils.getColor(res, theme, R.color.transparent);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the view fields are cleared; the colour ints stay, as they hold no reference to the
    // view tree.
    target.tvTitle = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etPwdConfirm = null;
    target.etSmsCode = null;
    target.tvSmsCode = null;
    target.btnRegister = null;
    target.ivPhone = null;
    target.ivPwd = null;
    target.ivPwdConfirm = null;
    target.ivSmsCode = null;
    target.tvBack = null;
    target.rlBack = null;
    target.ivAgreement = null;
    target.tvAgreement = null;

    this.target = null;
  }
}
