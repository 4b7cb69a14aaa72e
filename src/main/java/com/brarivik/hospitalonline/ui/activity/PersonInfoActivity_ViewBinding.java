/*
 * Binds the person-info screen's views into a PersonInfoActivity through ButterKnife's Unbinder
 * contract and resolves two colours for it. The constructor looks up each view by id in source,
 * checking its class where one is given, and reads both colours from the context's resources and
 * theme. unbind then clears every view field and the stored target. The constructor runs first and
 * unbind is meant to be called once; a second call throws.
 */
package com.brarivik.hospitalonline.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brarivik.hospitalonline.R;
import com.brarivik.hospitalonline.ui.component.CustomKeyboardEditText;

public class PersonInfoActivity_ViewBinding<T extends PersonInfoActivity> implements Unbinder {
  protected T target;

  public PersonInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every required lookup throws when the id is missing from source, and the typed ones also
    // throw when the view is of another class. Changing a view's type in the layout therefore
    // means changing the field's type too.
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'ivHeadImg'", ImageView.class);
    target.ivMedicalCardFront = Utils.findRequiredViewAsType(source, R.id.iv_medical_card_front, "field 'ivMedicalCardFront'", ImageView.class);
    target.ivMedicalInsurance = Utils.findRequiredViewAsType(source, R.id.iv_medical_insurance, "field 'ivMedicalInsurance'", ImageView.class);
    target.ivProvinceClerk = Utils.findRequiredViewAsType(source, R.id.iv_province_clerk, "field 'ivProvinceClerk'", ImageView.class);
    target.ivMedicalPublic = Utils.findRequiredViewAsType(source, R.id.iv_medical_public, "field 'ivMedicalPublic'", ImageView.class);
    target.ivMedicalOwn = Utils.findRequiredViewAsType(source, R.id.iv_medical_own, "field 'ivMedicalOwn'", ImageView.class);
    target.tvMedicalInsurance = Utils.findRequiredViewAsType(source, R.id.tv_medical_insurance, "field 'tvMedicalInsurance'", TextView.class);
    target.tvProvinceClerk = Utils.findRequiredViewAsType(source, R.id.tv_province_clerk, "field 'tvProvinceClerk'", TextView.class);
    target.tvMedicalPublic = Utils.findRequiredViewAsType(source, R.id.tv_medical_public, "field 'tvMedicalPublic'", TextView.class);
    target.tvMedicalOwn = Utils.findRequiredViewAsType(source, R.id.tv_medical_own, "field 'tvMedicalOwn'", TextView.class);
    target.rlPatientTypeNotice = Utils.findRequiredViewAsType(source, R.id.rl_patient_type_notice, "field 'rlPatientTypeNotice'", RelativeLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // Despite the tv prefix, this view must be a CustomKeyboardEditText in the layout.
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", CustomKeyboardEditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvMedicalCardNo = Utils.findRequiredViewAsType(source, R.id.tv_medical_card_no, "field 'tvMedicalCardNo'", TextView.class);
    // tvName must likewise be an EditText, not a plain TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EditText.class);
    target.rlPatientType = Utils.findRequiredViewAsType(source, R.id.rl_patient_type, "field 'rlPatientType'", RelativeLayout.class);
    target.rlMedicalCard = Utils.findRequiredViewAsType(source, R.id.rl_medical_card, "field 'rlMedicalCard'", RelativeLayout.class);
    target.rlSex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    target.rlIdcard = Utils.findRequiredViewAsType(source, R.id.rl_idcard, "field 'rlIdcard'", RelativeLayout.class);
    target.rlName = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.rlBirthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    // These two rows are fetched without a class check and assigned as plain Views, so the layout
    // may use any view type for these ids.
    target.rlMedicalInsurance = Utils.findRequiredView(source, R.id.rl_medical_insurance, "field 'rlMedicalInsurance'");
    target.rlProvinceClerk = Utils.findRequiredView(source, R.id.rl_province_clerk, "field 'rlProvinceClerk'");
    target.rlMedicalPublic = Utils.findRequiredViewAsType(source, R.id.rl_medical_public, "field 'rlMedicalPublic'", RelativeLayout.class);
    target.rlMedicalOwn = Utils.findRequiredViewAsType(source, R.id.rl_medical_own, "field 'rlMedicalOwn'", RelativeLayout.class);

    // Both colours are resolved once at bind time with the current theme, so a later theme change
    // doesn't update them.
    Context context = source.getContext();
    // The colour ints are not touched by unbind; only the view fields are cleared.
    target.blue = Utils.getColor(context.getResources(), context.getTheme(), R.color.text_color_blue);
    target.black = Utils.getColor(context.getResources(), context.getTheme(), R.color.text_color_black);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is read into a local first, and a null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHeadImg = null;
    target.ivMedicalCardFront = null;
    target.ivMedicalInsurance = null;
    target.ivProvinceClerk = null;
    target.ivMedicalPublic = null;
    target.ivMedicalOwn = null;
    target.tvMedicalInsurance = null;
    target.tvProvinceClerk = null;
    target.tvMedicalPublic = null;
    target.tvMedicalOwn = null;
    target.rlPatientTypeNotice = null;
    target.btnConfirm = null;
    target.tvTitle = null;
    target.tvPhone = null;
    target.tvIdcard = null;
    target.tvBirthday = null;
    target.tvSex = null;
    target.tvMedicalCardNo = null;
    target.tvName = null;
    target.rlPatientType = null;
    target.rlMedicalCard = null;
    target.rlSex = null;
    target.rlIdcard = null;
    target.rlName = null;
    target.rlBack = null;
    target.rlBirthday = null;
    target.rlHead = null;
    target.rlMedicalInsurance = null;
    target.rlProvinceClerk = null;
    target.rlMedicalPublic = null;
    target.rlMedicalOwn = null;

    // Dropping the target reference is what makes a second unbind call throw.
    this.target = null;
  }
}
