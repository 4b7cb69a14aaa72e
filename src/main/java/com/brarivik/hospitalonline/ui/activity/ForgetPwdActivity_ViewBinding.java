/*
 * Connects a ForgetPwdActivity to its layout: the constructor looks up each required view by id in
 * the source view, casts it to the declared type and stores it on the target's fields, then
 * resolves the four input-state colours against the context's theme. unbind() clears the view
 * fields and its own target reference, so calling it a second time throws IllegalStateException.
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

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> implements Unbinder {
    protected T target;

    public ForgetPwdActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
        target.ivSmsCode = Utils.findRequiredViewAsType(source, R.id.iv_sms_code, "field 'ivSmsCode'", ImageView.class);
        target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", MaterialEditText.class);
        target.ivPwd = Utils.findRequiredViewAsType(source, R.id.iv_pwd, "field 'ivPwd'", ImageView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", MaterialEditText.class);
        target.ivPwdConfirm = Utils.findRequiredViewAsType(source, R.id.iv_pwd_confirm, "field 'ivPwdConfirm'", ImageView.class);
        target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", MaterialEditText.class);
        target.tvSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_sms_code, "field 'tvSmsCode'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);

        // Colours are resolved with the context's theme so theme-dependent colour resources get
        // the current values.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.inputRight = Utils.getColor(res, theme, R.color.input_right);
        target.inputWrong = Utils.getColor(res, theme, R.color.input_wrong);
        target.inputIng = Utils.getColor(res, theme, R.color.input_ing);
        target.inputEmpty = Utils.getColor(res, theme, R.color.input_empty);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a repeated call fails here instead of
        // touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only view references are cleared; the four colour ints stay as they are.
        target.rlBack = null;
        target.tvTitle = null;
        target.ivPhone = null;
        target.etPhone = null;
        target.ivSmsCode = null;
        target.etSmsCode = null;
        target.ivPwd = null;
        target.etPwd = null;
        target.ivPwdConfirm = null;
        target.etPwdConfirm = null;
        target.tvSmsCode = null;
        target.btnConfirm = null;
        target.tvBack = null;

        this.target = null;
    }
}
